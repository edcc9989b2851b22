/*
 * Robolectric tests for the AddBg screen, which places a cut-out over a background. The static
 * helpers write a cut-out PNG through MediaStore, put solid backgrounds into BgImageStore, and
 * start a screen with an image_Uri extra. They also click Save and return the decoded PNG handed
 * to ShareImage, and dispatch touch events. The tests drag the cut-out and check the saved pixels,
 * replace the background with a gallery pick, and check that an unreadable path closes the screen.
 */
package com.dalladex.backgroundremoverpro.Cut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.dalladex.backgroundremoverpro.R;
import com.dalladex.backgroundremoverpro.ShareImage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import storage.BgImageStore;

/** Add Bg: the cut-out moved over a stored background, saved and shared. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AddBgTest {

    /** A 100x100 cut-out, transparent but for a red square from 40 to 60, put in MediaStore as the cutting screens save it. */
    static Uri cutOut() throws Exception {
        return cutOut(40, 60);
    }

    /** A 100x100 cut-out, transparent but for a red square from `from` to `to`. */
    static Uri cutOut(int from, int to) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        // Pixels from from to to-1 are set; for example, 40..59 is a 20x20 square. All other
        // pixels keep the transparency createBitmap gives them.
        for (int x = from; x < to; x++) {
            for (int y = from; y < to; y++) {
                bitmap.setPixel(x, y, Color.RED);
            }
        }
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "cut.png");
        values.put(MediaStore.Images.Media.RELATIVE_PATH, "Pictures/BackgroundRemoverPro");
        // The row is inserted first and then written through the resolver, like a save on Q and
        // later.
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (OutputStream out = resolver.openOutputStream(uri)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return uri;
    }

    /** Puts a solid background in the local store as the background store does. */
    static void storeBackground(String category, String imageName, int color) {
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        new BgImageStore(RuntimeEnvironment.getApplication()).insertImage(category, imageName, out.toByteArray());
    }

    /** Starts a screen with the intent CutEditOptions sends it. */
    static <T extends Activity> T start(Class<T> screen, String imagePath) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("image_Uri", imagePath);
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Clicks Save; checks that ShareImage starts and returns the PNG it is handed. */
    static Bitmap save(Activity screen, int saveId) throws Exception {
        screen.findViewById(saveId).performClick();
        Intent share = shadowOf(screen).getNextStartedActivity();
        assertEquals(ShareImage.class.getName(), share.getComponent().getClassName());
        try (InputStream in = screen.getContentResolver().openInputStream(Uri.parse(share.getStringExtra("image_Uri")))) {
            byte[] bytes = in.readAllBytes();
            // The first two bytes are checked against the PNG signature, 0x89 then 'P', so that a
            // JPEG or empty file fails before decoding.
            assertEquals(0x89, bytes[0] & 0xFF);
            assertEquals('P', bytes[1]);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        }
    }

    static void touch(View view, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void theCutOutMovesOverAStoredBackgroundAndIsSaved() throws Exception {
        storeBackground("AbstractBgs", "abstract_bg_6", Color.BLUE);
        storeBackground("MovieBgs", "movie_bg_6", Color.GREEN);
        AddBg screen = start(AddBg.class, cutOut().toString());
        // Of the two stored backgrounds, only one adds a child to the background strip.
        assertEquals(1, ((LinearLayout) screen.findViewById(R.id.add_bg_backgrounds)).getChildCount());

        float[] before = { 50, 50 };
        // before is the cut-out's centre pixel (50,50), mapped to screen coordinates through the
        // view's current image matrix.
        screen.cutOutImage.getImageMatrix().mapPoints(before);
        touch(screen.cutOutImage, MotionEvent.ACTION_DOWN, 100, 100);
        touch(screen.cutOutImage, MotionEvent.ACTION_MOVE, 200, 100);
        touch(screen.cutOutImage, MotionEvent.ACTION_UP, 200, 100);
        // after maps the same centre and a transparent point (5,5) through transformMatrix. A 100
        // px drag in x must move the centre by 100, within half a pixel.
        float[] after = { 50, 50, 5, 5 };
        screen.transformMatrix.mapPoints(after);
        assertEquals(before[0] + 100, after[0], 0.5f);

        Bitmap picture = save(screen, R.id.add_bg_save);
        // The mapped screen coordinates are read straight from the saved picture, so both must
        // share one coordinate space.
        assertEquals(Color.RED, picture.getPixel((int) after[0], (int) after[1]));
        // Where the cut-out is transparent, and where it was before the drag, the background shows.
        assertEquals(Color.BLUE, picture.getPixel((int) after[2], (int) after[3]));
        assertEquals(Color.BLUE, picture.getPixel((int) before[0], (int) before[1]));
    }

    @Test
    public void aPhotoFromTheGalleryBecomesTheBackground() throws Exception {
        AddBg screen = start(AddBg.class, cutOut().toString());
        screen.findViewById(R.id.add_bg_gallery).performClick();
        // The gallery button starts an ACTION_PICK for a result. The test answers it with a fresh
        // 100x100 cut-out's Uri.
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(cutOut()));
        // The picked image becomes the background at its own 100 px width.
        assertEquals(100, ((BitmapDrawable) screen.backgroundImage.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void aCutOutThatDoesNotOpenClosesTheScreen() {
        // A path that cannot be opened makes the screen finish during setup.
        assertTrue(start(AddBg.class, "/no/such/cut.png").isFinishing());
    }
}
