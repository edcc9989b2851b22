/*
 * Exercises the suit screen, which lays a chosen suit over a white photo. open starts the screen
 * with a 320 x 320 white PNG. throughTheEraser presses the suit-eraser button, builds
 * PassportSuitEraser from the intent that was started for a result, presses the eraser's done and
 * feeds its result back into the suit screen. done presses the screen's own done and decodes the
 * image_Uri it returns. The tests pick a suit or drag the photo before the round trip, then check
 * pixels of the returned picture.
 */
package com.dalladex.backgroundremoverpro.Cut.PassportUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

/** The suit: chosen, through the suit eraser and back, and returned on the picture. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SuitForPassportTest {

    static SuitForPassport open() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SuitForPassport.class)
                .putExtra("image_uri", PassportSuitEraserTest.photo(320, 320, Color.WHITE).toString());
        return Robolectric.buildActivity(SuitForPassport.class, intent).setup().get();
    }

    /** Opens the suit eraser, presses its done and hands its result back; gives the eraser's start. */
    static ShadowActivity.IntentForResult throughTheEraser(SuitForPassport screen) {
        screen.findViewById(R.id.p_suit_eraser).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ShadowActivity.IntentForResult toEraser = shadowOf(screen).getNextStartedActivityForResult();
        // The eraser is built from the exact intent the suit screen sent, so it sees whatever
        // extras that screen packed.
        PassportSuitEraser eraser = Robolectric.buildActivity(PassportSuitEraser.class, toEraser.intent).setup().get();
        eraser.findViewById(R.id.done_eraser).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // receiveResult replays the eraser's result code and intent into the suit screen as the
        // answer to that same request.
        shadowOf(screen).receiveResult(toEraser.intent, shadowOf(eraser).getResultCode(), shadowOf(eraser).getResultIntent());
        return toEraser;
    }

    /** Presses done and reads the picture the screen hands back. */
    static Bitmap done(SuitForPassport screen) throws Exception {
        screen.findViewById(R.id.done).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The result extra is image_Uri, while the screen is opened with image_uri.
        Uri saved = Uri.parse(shadowOf(screen).getResultIntent().getStringExtra("image_Uri"));
        return BitmapFactory.decodeStream(screen.getContentResolver().openInputStream(saved));
    }

    @Test
    public void suitRoundTripReturnsThePictureWithTheSuit() throws Exception {
        SuitForPassport screen = open();
        // img1 picks a suit; the eraser must later receive suit_position 1 for it.
        screen.findViewById(R.id.img1).performClick();
        ShadowActivity.IntentForResult toEraser = throughTheEraser(screen);
        assertEquals(13131, toEraser.requestCode);
        // The default of 0 means a missing extra fails this check instead of passing it.
        assertEquals(1, toEraser.intent.getIntExtra("suit_position", 0));

        Bitmap picture = done(screen);
        assertEquals(12121, shadowOf(screen).getResultCode());
        // (160, 300) is near the bottom middle of the 320 px picture; the pixel there must be
        // non-white and fully opaque.
        int pixel = picture.getPixel(160, 300);
        assertNotEquals(Color.WHITE, pixel);
        assertEquals(255, Color.alpha(pixel));
    }

    @Test
    public void aMovedPhotoComesBackFromTheEraserWhereItWasPut() throws Exception {
        SuitForPassport screen = open();
        // Queued main-thread work runs before the drag begins.
        shadowOf(Looper.getMainLooper()).idle();
        // drag the photo 40 px to the right
        float[][] drag = {{MotionEvent.ACTION_DOWN, 100}, {MotionEvent.ACTION_MOVE, 140}, {MotionEvent.ACTION_UP, 140}};
        for (float[] step : drag) {
            // Each event takes its action and x from the table, which stores the action as a float
            // and casts it back; y stays at 100.
            MotionEvent event = MotionEvent.obtain(0, 0, (int) step[0], step[1], 100, 0);
            screen.imageView.dispatchTouchEvent(event);
            event.recycle();
        }
        throughTheEraser(screen);

        Bitmap picture = done(screen);
        // After a 40 px move to the right, column 20 is left uncovered and transparent while
        // column 60 shows the white photo, so the offset survives the trip through the eraser.
        assertEquals(Color.TRANSPARENT, picture.getPixel(20, 160));
        assertEquals(Color.WHITE, picture.getPixel(60, 160));
    }
}
