/*
 * Drives the passport suit eraser screen under Robolectric with native graphics, so bitmaps hold
 * real pixels. photo writes a solid PNG into the app's data folder and returns its file Uri, which
 * is passed to the screen as the image_uri extra. touch sends raw touch events straight to the
 * screen's eraserView. One test erases a horizontal stroke, steps through undo and redo, then
 * presses done and decodes the image the screen returns; the other passes a Uri to a file that
 * does not exist and expects the screen to be finishing once setup ends. photo is also used by the
 * other passport tests.
 */
package com.dalladex.backgroundremoverpro.Cut.PassportUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;

import com.dalladex.backgroundremoverpro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** The suit eraser: erasing makes pixels transparent, undo brings them back, Done returns the picture. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PassportSuitEraserTest {

    /** A solid picture of the given size and colour, written as a PNG file; returns its file Uri. */
    public static Uri photo(int width, int height, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        // The file goes in the parent of the cache folder, and createTempFile picks a unique name
        // on each call, so repeated calls never overwrite an earlier photo.
        File file = File.createTempFile("photo", ".png", RuntimeEnvironment.getApplication().getCacheDir().getParentFile());
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so decoded pixels match the colour exactly; the quality value 100
            // has no effect on PNG.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    static void touch(PassportSuitEraser screen, int action, float x, float y) {
        // Down time and event time are both zero, and each event is recycled after dispatch
        // because obtain takes it from a shared pool.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        screen.eraserView.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void eraseUndoAndReturnThePicture() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PassportSuitEraser.class)
                .putExtra("image_uri", photo(320, 320, Color.BLUE).toString());
        PassportSuitEraser screen = Robolectric.buildActivity(PassportSuitEraser.class, intent).setup().get();

        // The eraser tool is chosen before the stroke, and the erase check below depends on that
        // choice.
        screen.findViewById(R.id.eraser).performClick();
        // The stroke runs along view y 250 from x 60 to 260, yet the check reads bitmap pixel
        // (160, 150): 160 is midway along the stroke and 100 px above the touch row.
        touch(screen, MotionEvent.ACTION_DOWN, 60, 250);
        touch(screen, MotionEvent.ACTION_MOVE, 260, 250);
        touch(screen, MotionEvent.ACTION_UP, 260, 250);
        assertEquals(Color.TRANSPARENT, screen.eraserView.getBitmap().getPixel(160, 150));

        // Undo must bring back the original blue at the same pixel, and redo must clear it again.
        screen.findViewById(R.id.undo).performClick();
        assertEquals(Color.BLUE, screen.eraserView.getBitmap().getPixel(160, 150));
        screen.findViewById(R.id.redo).performClick();
        assertEquals(Color.TRANSPARENT, screen.eraserView.getBitmap().getPixel(160, 150));

        screen.findViewById(R.id.done_eraser).performClick();
        // This runs up to one second of simulated main-thread time, so posted or delayed save work
        // finishes before the result is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(13131, shadowOf(screen).getResultCode());
        Uri saved = Uri.parse(shadowOf(screen).getResultIntent().getStringExtra("image_uri"));
        Bitmap result = BitmapFactory.decodeStream(screen.getContentResolver().openInputStream(saved));
        // In the saved file the stroked pixel stays transparent and row 10, well away from the
        // stroke, stays blue, so the image is written with its alpha intact.
        assertEquals(Color.TRANSPARENT, result.getPixel(160, 150));
        assertEquals(Color.BLUE, result.getPixel(160, 10));
    }

    @Test
    public void aPictureThatCannotBeReadClosesTheScreen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PassportSuitEraser.class)
                .putExtra("image_uri", Uri.fromFile(new File(RuntimeEnvironment.getApplication().getCacheDir(), "missing.png")).toString());
        // setup runs create, start and resume, and the screen must already be finishing
        // afterwards; destroy then tears it down through the controller.
        ActivityController<PassportSuitEraser> controller = Robolectric.buildActivity(PassportSuitEraser.class, intent).setup();
        assertTrue(controller.get().isFinishing());
        controller.destroy();
    }
}
