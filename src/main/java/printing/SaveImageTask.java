/*
 * Runs one save of a print sheet, with everything it needs taken at construction. Each public
 * constructor takes a passport sheet and passes its captureScreenshot method, progress dialog and
 * Save button to the private one. run captures the page, picks a storage path by Android version
 * and writes the PNG. It then dismisses the dialog and resets the button whether or not the write
 * worked. ShareImage opens only when a Uri was obtained.
 */
package printing;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Button;

import com.dalladex.backgroundremoverpro.Cut.PassportUtils.EightImages;
import com.dalladex.backgroundremoverpro.Cut.PassportUtils.FourImages;
import com.dalladex.backgroundremoverpro.Cut.PassportUtils.SingleImage;
import com.dalladex.backgroundremoverpro.Cut.PassportUtils.TwentyImages;
import com.dalladex.backgroundremoverpro.Cut.PassportUtils.TwoImages;
import com.dalladex.backgroundremoverpro.R;
import com.dalladex.backgroundremoverpro.ShareImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Random;
import java.util.concurrent.Callable;

/**
 * Saves a print sheet: captures its page, writes it as a PNG to Pictures/BackgroundRemoverPro the
 * way the passport screen saves, closes the sheet's progress dialog, resets its Save button and
 * opens ShareImage with the saved picture.
 */
public class SaveImageTask implements Runnable {
    private final Activity activity;
    private final Callable<Bitmap> capture;
    private final ProgressDialog progressDialog;
    private final Button saveButton;

    public SaveImageTask(TwoImages sheet) {
        // The method reference defers the capture, so the page is read when run is called rather
        // than when the task is built.
        this(sheet, sheet::captureScreenshot, sheet.progressDialog, sheet.saveButton);
    }

    public SaveImageTask(FourImages sheet) {
        this(sheet, sheet::captureScreenshot, sheet.progressDialog, sheet.saveButton);
    }

    public SaveImageTask(EightImages sheet) {
        this(sheet, sheet::captureScreenshot, sheet.progressDialog, sheet.saveButton);
    }

    public SaveImageTask(TwentyImages sheet) {
        this(sheet, sheet::captureScreenshot, sheet.progressDialog, sheet.saveButton);
    }

    public SaveImageTask(SingleImage sheet) {
        this(sheet, sheet::captureScreenshot, sheet.progressDialog, sheet.saveButton);
    }

    private SaveImageTask(Activity activity, Callable<Bitmap> capture, ProgressDialog progressDialog, Button saveButton) {
        this.activity = activity;
        this.capture = capture;
        this.progressDialog = progressDialog;
        this.saveButton = saveButton;
    }

    @Override
    public void run() {
        Uri savedImageUri = null;
        try {
            Bitmap page = capture.call();
            // The name carries a random number from 0 to 9999: with 42, the file is
            // background_remover_pro42.png on Q and later and background_remover_pro_42.png below.
            int number = new Random().nextInt(10000);
            OutputStream out;
            // From Android Q the image goes through MediaStore into Pictures/BackgroundRemoverPro,
            // and the content Uri that insert returns is both written to and shared.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DISPLAY_NAME, "background_remover_pro" + number + ".png");
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
                values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + "BackgroundRemoverPro");
                savedImageUri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                out = activity.getContentResolver().openOutputStream(savedImageUri);
            } else {
                // Below Q the file is written straight into a BackgroundRemoverPro folder at the
                // storage root. It is registered in MediaStore by its path, and mkdirs creates the
                // folder on the first save.
                File dir = new File(Environment.getExternalStorageDirectory() + "/BackgroundRemoverPro");
                dir.mkdirs();
                File file = new File(dir, String.format("%s_%d.png", "background_remover_pro", number));
                out = new FileOutputStream(file);
                ContentValues values = new ContentValues(3);
                values.put(MediaStore.Images.Media.TITLE, "background_remover_pro");
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/*");
                values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
                activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                savedImageUri = Uri.fromFile(file);
            }
            try {
                // PNG is lossless, so the quality of 100 has no effect; the finally closes the
                // stream even when compress throws.
                page.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                out.close();
            }
        } catch (Exception e) {
            // Any exception from the capture, the insert or the write clears the Uri, so the
            // dialog and button still reset but ShareImage does not open.
            savedImageUri = null;
        }
        progressDialog.dismiss();
        saveButton.setTextColor(activity.getResources().getColor(R.color.unselected_color));
        if (savedImageUri != null) {
            Intent intent = new Intent(activity, ShareImage.class);
            // The Uri travels as a string under the extra key image_Uri.
            intent.putExtra("image_Uri", savedImageUri.toString());
            activity.startActivity(intent);
        }
    }
}
