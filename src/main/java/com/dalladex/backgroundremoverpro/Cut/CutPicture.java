/*
 * Holds static helpers that share no state. load turns the "image_Uri" string into a bitmap: first
 * as a Uri, then as a file path matched against MediaStore's DATA column. addBackgrounds decodes
 * every stored image of the given categories into tap-to-show buttons. saveAndShare renders a
 * laid-out view to PNG and stores it through MediaStore on API 29+, or as a file plus a MediaStore
 * row below that. It then opens ShareImage with the result's Uri.
 */
package com.dalladex.backgroundremoverpro.Cut;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalladex.backgroundremoverpro.ShareImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Random;

import storage.BgImageStore;

/**
 * What the add-background, echo and motion screens share: the cut-out that CutEditOptions hands on,
 * the row of stored backgrounds, and saving the finished picture as a PNG that ShareImage then shows.
 */
public class CutPicture {

    /** The cut-out from "image_Uri", read as CutEditOptions reads it: a Uri, else a path looked up in MediaStore; null when neither opens. */
    public static Bitmap load(Context context, String imagePath) {
        // When the string does not open as a Uri, decode yields null and the path lookup below is
        // tried.
        Bitmap bitmap = decode(context, Uri.parse(imagePath));
        if (bitmap != null) {
            return bitmap;
        }
        String[] projection = { MediaStore.Images.Media._ID };
        // Made absolute so it can match the full paths stored in the DATA column.
        String[] selectionArgs = { new File(imagePath).getAbsolutePath() };
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                MediaStore.Images.Media.DATA + " = ?", selectionArgs, null)) {
            // The query may return null; only the first matching row is used.
            if (cursor != null && cursor.moveToFirst()) {
                return decode(context, ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0)));
            }
        }
        return null;
    }

    private static Bitmap decode(Context context, Uri uri) {
        // Only IOException is caught; other failures from the resolver propagate to the caller.
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }

    /** Adds a button to row for each stored background of the categories; a tap shows it in background, which starts with the first. */
    public static void addBackgrounds(Context context, LinearLayout row, final ImageView background, List<String> categories) {
        BgImageStore bgImageStore = new BgImageStore(context);
        // 56 dp in pixels, for example 112 px square buttons at density 2.0.
        int size = (int) (56 * context.getResources().getDisplayMetrics().density);
        for (String category : categories) {
            for (String imageName : bgImageStore.getBgImageNames(category)) {
                // Every image is decoded in full up front, and each button keeps its own bitmap
                // for its click.
                byte[] image = bgImageStore.getImageBytes(imageName);
                final Bitmap bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
                ImageButton button = new ImageButton(context);
                button.setLayoutParams(new LinearLayout.LayoutParams(size, size));
                button.setScaleType(ImageView.ScaleType.CENTER_CROP);
                button.setImageBitmap(bitmap);
                button.setOnClickListener(v -> background.setImageBitmap(bitmap));
                // The row is empty only before its first button, so the first stored background
                // shows at the start. With no stored images, background is left untouched.
                if (row.getChildCount() == 0) {
                    background.setImageBitmap(bitmap);
                }
                row.addView(button);
            }
        }
        // The store's helper is closed only after every image has been read.
        bgImageStore.helper.close();
    }

    /** Draws picture into a PNG under Pictures/BackgroundRemoverPro, as the other screens save, and starts ShareImage with it. */
    public static void saveAndShare(Activity activity, View picture) {
        // The view must already be laid out; a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(picture.getWidth(), picture.getHeight(), Bitmap.Config.ARGB_8888);
        picture.draw(new Canvas(bitmap));
        // A suffix from 0 to 9999. A repeated number gives the same file name, and the file branch
        // then overwrites that file.
        int n = new Random().nextInt(10000);
        Uri savedImageUri;
        // From API 29 the image goes through a MediaStore row with a relative path instead of a
        // direct file write.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, "background_remover_pro" + n + ".png");
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + "BackgroundRemoverPro");
            savedImageUri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            try (OutputStream out = activity.getContentResolver().openOutputStream(savedImageUri)) {
                // PNG is lossless, so the quality value 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // Below API 29 the file is written to a BackgroundRemoverPro folder at the top of
            // external storage.
            File file = new File(Environment.getExternalStorageDirectory().toString() + "/BackgroundRemoverPro");
            // The result is ignored; an existing folder is fine.
            file.mkdirs();
            file = new File(file, String.format("%s_%d.png", "background_remover_pro", n));
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Registers the written file in MediaStore, while the share below gets a file Uri.
            ContentValues values = new ContentValues(3);
            values.put(MediaStore.Images.Media.TITLE, "background_remover_pro");
            values.put(MediaStore.MediaColumns.MIME_TYPE, "image/*");
            values.put(MediaStore.Images.Media.DATA, file.toString());
            activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            savedImageUri = Uri.fromFile(file);
        }
        Intent intent = new Intent(activity, ShareImage.class);
        // Passed under the same "image_Uri" key the cut screens read their input from.
        intent.putExtra("image_Uri", savedImageUri.toString());
        activity.startActivity(intent);
    }
}
