/*
 * Exercises ShareImage, which takes an image_Uri extra that may be a content Uri, a plain path, or
 * a file Uri. shownWidth reads the width of the displayed bitmap, so PNGs of different widths (all
 * 20 px high) tell the test which image was shown. The tests check the share chooser, the home
 * button, and how the screen turns a path into imageUri: the MediaStore row when one has that
 * path, otherwise a file Uri.
 */
package com.dalladex.backgroundremoverpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/** The share screen: it shows the saved image, shares it and goes home. */
@RunWith(RobolectricTestRunner.class)
public class ShareImageTest {

    /**
     * Encodes a blank PNG whose width serves as a marker for the image the screen displays.
     */
    static byte[] png(int width) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(width, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    static ShareImage start(String image) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareImage.class).putExtra("image_Uri", image);
        return Robolectric.buildActivity(ShareImage.class, intent).setup().get();
    }

    static int shownWidth(ShareImage screen) {
        return ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.share_image)).getDrawable()).getBitmap().getWidth();
    }

    @Test
    public void showsASavedImageAndSharesItsUri() throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "saved.png");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        Uri saved = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (OutputStream out = resolver.openOutputStream(saved)) {
            out.write(png(30));
        }

        ShareImage screen = start(saved.toString());
        // The 30 px width shows the bytes written through the MediaStore row are the ones
        // displayed.
        assertEquals(30, shownWidth(screen));

        screen.findViewById(R.id.share_image_share).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps an ACTION_SEND whose stream is expected to be the original row Uri
        // itself.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertEquals(saved, send.getParcelableExtra(Intent.EXTRA_STREAM));

        screen.findViewById(R.id.share_image_home).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // Going home is expected to start MainActivity and finish the share screen.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aPathIsLookedUpInMediaStoreElseOpenedAsAFile() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File file = new File(context.getFilesDir(), "work.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(png(40));
        }
        // Without a MediaStore row the file itself is shown and shared.
        ShareImage screen = start(file.getAbsolutePath());
        assertEquals(40, shownWidth(screen));
        // With no row matching the path, imageUri falls back to a file Uri of that path.
        assertEquals(Uri.fromFile(file), screen.imageUri);

        // My work lists the paths of images saved through MediaStore.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "work.png");
        values.put(MediaStore.Images.Media.RELATIVE_PATH, "Pictures/BackgroundRemoverPro");
        // The row gets no image bytes; only its DATA path is used, to check the lookup.
        Uri row = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        String path;
        try (Cursor cursor = context.getContentResolver().query(row, new String[] { MediaStore.Images.Media.DATA }, null, null, null)) {
            cursor.moveToFirst();
            path = cursor.getString(0);
        }
        assertEquals(row, start(path).imageUri);
        // Both the bare path and its file Uri are expected to resolve to the same MediaStore row.
        assertEquals(row, start(Uri.fromFile(new File(path)).toString()).imageUri);
    }
}
