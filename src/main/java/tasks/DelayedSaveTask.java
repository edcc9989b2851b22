/*
 * Renders the mirror screen's preview container into an ARGB_8888 bitmap, writes it as a PNG to
 * shared storage, and gives the resulting Uri to the share screen. On Android Q and later, the
 * image is written through a MediaStore row that has a relative Pictures path. On older releases,
 * it is written as a plain file under the external storage root and then registered with
 * MediaStore. Any exception while writing leaves the Uri null, so sharing is skipped. The save tab
 * is still reset and the dialog dismissed. The task changes views owned by the Mirror it holds,
 * which Android allows only on the main thread.
 */
package tasks;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.dalladex.backgroundremoverpro.Edit.Mirror;
import com.dalladex.backgroundremoverpro.R;
import com.dalladex.backgroundremoverpro.ShareImage;

import fileutils.FileUriHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Random;

/**
 * The mirror screen's save, run shortly after its "Image is saving" dialog appears: it captures the
 * preview container (the mirrored picture) as a PNG in Pictures/BackgroundRemoverPro, opens the
 * share screen with it, then clears the save tab's highlight and closes the dialog.
 */
public class DelayedSaveTask implements Runnable {
    public final Mirror mirror;

    public DelayedSaveTask(Mirror mirror) {
        this.mirror = mirror;
    }

    @Override
    public void run() {
        // The container must already be laid out. createBitmap rejects a width or height of zero,
        // and this call sits outside the try below.
        Bitmap picture = Bitmap.createBitmap(mirror.previewContainer.getWidth(), mirror.previewContainer.getHeight(), Bitmap.Config.ARGB_8888);
        mirror.previewContainer.draw(new Canvas(picture));
        Uri savedImageUri = null;
        // The random number, in 0..9999, separates file names. For example, 4821 gives
        // background_remover_pro4821.png on Q and later, and background_remover_pro_4821.png
        // before Q.
        int name = new Random().nextInt(10000);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DISPLAY_NAME, "background_remover_pro" + name + ".png");
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + "BackgroundRemoverPro");
                // The Uri returned by insert is both the target of the write below and the value
                // later handed to the share screen.
                savedImageUri = mirror.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                try (OutputStream out = mirror.getContentResolver().openOutputStream(savedImageUri)) {
                    // The quality argument is ignored for PNG, which is lossless.
                    // Try-with-resources closes the stream, so the bytes are complete before the
                    // Uri is shared.
                    picture.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
            } else {
                // Before Q, the folder sits directly under the external storage root, not under
                // Pictures. The result of mkdirs is not checked: if the directory cannot exist,
                // FileOutputStream throws into the catch.
                File directory = new File(Environment.getExternalStorageDirectory() + "/BackgroundRemoverPro");
                directory.mkdirs();
                File file = new File(directory, String.format("%s_%d.png", "background_remover_pro", name));
                try (OutputStream out = new FileOutputStream(file)) {
                    picture.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                ContentValues values = new ContentValues(3);
                values.put(MediaStore.MediaColumns.TITLE, "background_remover_pro");
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/*");
                // On this branch, the share Uri comes from FileUriHelper rather than from the
                // insert on the next line.
                savedImageUri = FileUriHelper.toMediaUri(file, values, MediaStore.MediaColumns.DATA);
                mirror.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
        } catch (Exception e) {
            // A failure after the row was inserted is treated like any other: no Uri, so no share
            // screen opens.
            savedImageUri = null;
        }
        // isOtherAppInFront is the Mirror's own check. The share screen starts only when the save
        // worked and that check returns false.
        if (savedImageUri != null && !mirror.isOtherAppInFront(mirror.getApplicationContext())) {
            Intent share = new Intent(mirror, ShareImage.class);
            share.putExtra("image_Uri", savedImageUri.toString());
            mirror.startActivity(share);
        }
        // These lines run whether or not the save worked. They return the save tab to the
        // unselected colour and close the dialog.
        mirror.saveButton.setColorFilter(mirror.getResources().getColor(R.color.unselected_color));
        mirror.saveText.setTextColor(mirror.getResources().getColor(R.color.unselected_color));
        mirror.progressDialog.dismiss();
    }
}
