/*
 * Tests the hand crop screen, where a finger lasso on cropView cuts the photo before it goes on to
 * the eraser. Before each test, start writes a 200 x 200 blue photo with EraserTest.folder, opens
 * the screen on that folder and waits 600 ms of simulated time. lasso traces a square outline as a
 * run of move events, and done presses done with the same wait. Tests check the cut's size and
 * inside, a triangle's cut-away outside, the toasts for too few points, the magnifier on a wide
 * short strip, a missing photo and the exit panel.
 */
package com.dalladex.backgroundremoverpro.CuttingOptions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.dalladex.backgroundremoverpro.MainActivity;
import com.dalladex.backgroundremoverpro.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

/** The hand crop: a closed lasso cuts the photo and hands it to the eraser; too few points are refused. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HandCropTest {
    Context context;
    /**
     * The screen under test, rebuilt by start before each test.
     */
    HandCrop screen;

    @Before
    public void start() throws Exception {
        context = RuntimeEnvironment.getApplication();
        MainActivity.isSubscriptionPremiumUser = false;
        Bitmap photo = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        Intent intent = new Intent(context, HandCrop.class).putExtra("image_Uri", EraserTest.folder(photo));
        screen = Robolectric.buildActivity(HandCrop.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /** Draws the outline of a square from (left, top) with the given side, point by point, then lifts. */
    void lasso(int left, int top, int side, int pointsPerSide) {
        View view = screen.cropView;
        // This is integer division: a side of 100 with 5 points per side gives a step of 20, and
        // with a side of 101 the last point still stops 1 px short of the corner.
        int step = side / pointsPerSide;
        EraserTest.touch(view, MotionEvent.ACTION_DOWN, left, top);
        for (int i = 1; i <= pointsPerSide; i++) EraserTest.touch(view, MotionEvent.ACTION_MOVE, left + i * step, top);
        for (int i = 1; i <= pointsPerSide; i++) EraserTest.touch(view, MotionEvent.ACTION_MOVE, left + side, top + i * step);
        for (int i = 1; i <= pointsPerSide; i++) EraserTest.touch(view, MotionEvent.ACTION_MOVE, left + side - i * step, top + side);
        // The left side gets one point fewer, and the lift repeats the last point one step below
        // the start, so the outline ends just short of its first point.
        for (int i = 1; i < pointsPerSide; i++) EraserTest.touch(view, MotionEvent.ACTION_MOVE, left, top + side - i * step);
        EraserTest.touch(view, MotionEvent.ACTION_UP, left, top + step);
    }

    void done() {
        screen.findViewById(R.id.done).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    @Test
    public void aClosedLassoReachesTheEraserWithOnlyItsInside() throws Exception {
        // scale is originalBitmap's width over the 200 px photo; at a width of 400 it is 2, giving
        // a square from (100, 100) with side 200, so the cut must be about 200 wide.
        float scale = screen.originalBitmap.getWidth() / 200f;
        lasso((int) (50 * scale), (int) (50 * scale), (int) (100 * scale), 5);
        done();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(Eraser.class.getName(), next.getComponent().getClassName());
        Bitmap cut = BitmapFactory.decodeFile(new File(next.getStringExtra("image_Uri"), "temp_img.png").getPath());
        // cropped to the lasso's bounds; the square's inside is the photo
        assertEquals(100 * scale, cut.getWidth(), 3);
        assertEquals(Color.BLUE, cut.getPixel(cut.getWidth() / 2, cut.getHeight() / 2));

        Eraser eraser = Robolectric.buildActivity(Eraser.class, next).setup().get();
        Bitmap shown = eraser.eraserView.getBitmap();
        assertEquals(Color.BLUE, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
    }

    @Test
    public void aTriangleLeavesItsOutsideTransparent() throws Exception {
        View view = screen.cropView;
        // The path goes right along y 10 from x 10 to 90, then down x 90 to y 90, and lifts at
        // (50, 50) on the diagonal, which gives the triangle above the line from (10, 10) to (90,
        // 90).
        EraserTest.touch(view, MotionEvent.ACTION_DOWN, 10, 10);
        for (int i = 1; i <= 8; i++) EraserTest.touch(view, MotionEvent.ACTION_MOVE, 10 + i * 10, 10);
        for (int i = 1; i <= 8; i++) EraserTest.touch(view, MotionEvent.ACTION_MOVE, 90, 10 + i * 10);
        EraserTest.touch(view, MotionEvent.ACTION_UP, 50, 50);
        done();
        Intent next = shadowOf(screen).getNextStartedActivity();
        Bitmap cut = BitmapFactory.decodeFile(new File(next.getStringExtra("image_Uri"), "temp_img.png").getPath());
        // the triangle's corner below the diagonal is cut away
        assertEquals(Color.TRANSPARENT, cut.getPixel(5, cut.getHeight() - 5));
        // The top-right corner lies inside the triangle and keeps the photo's blue.
        assertEquals(Color.BLUE, cut.getPixel(cut.getWidth() - 5, 5));
    }

    @Test
    public void doneWithTooFewPointsSaysSoAndStays() {
        // With no touches at all the toast asks for a crop; a three-event stroke still has too few
        // points and gets a different message.
        done();
        assertEquals("Please crop it", ShadowToast.getTextOfLatestToast());
        EraserTest.touch(screen.cropView, MotionEvent.ACTION_DOWN, 10, 10);
        EraserTest.touch(screen.cropView, MotionEvent.ACTION_MOVE, 20, 10);
        EraserTest.touch(screen.cropView, MotionEvent.ACTION_UP, 30, 10);
        done();
        assertEquals("Please crop it properly", ShadowToast.getTextOfLatestToast());
        // Neither refusal starts the eraser.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void theMagnifierFollowsAFingerOnAStripShorterThanItsWindow() throws Exception {
        // The 400 x 20 strip is shorter than the magnifier's window; the magnified bitmap must be
        // exactly as tall as originalBitmap.
        Bitmap strip = Bitmap.createBitmap(400, 20, Bitmap.Config.ARGB_8888);
        strip.eraseColor(Color.RED);
        Intent intent = new Intent(context, HandCrop.class).putExtra("image_Uri", EraserTest.folder(strip));
        HandCrop wide = Robolectric.buildActivity(HandCrop.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // onDraw is called by hand on an off-screen 400 x 400 canvas, so the view has drawn once
        // before the touch.
        wide.cropView.onDraw(new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)));
        EraserTest.touch(wide.cropView, MotionEvent.ACTION_DOWN, 10, 10);
        Bitmap magnified = ((BitmapDrawable) wide.magnifierImage.getDrawable()).getBitmap();
        assertEquals(wide.originalBitmap.getHeight(), magnified.getHeight());
    }

    @Test
    public void aMissingPhotoClosesTheScreen() {
        Intent intent = new Intent(context, HandCrop.class).putExtra("image_Uri", new File(context.getFilesDir(), "none").getPath());
        ActivityController<HandCrop> controller = Robolectric.buildActivity(HandCrop.class, intent).create();
        // Here the wait follows create alone, and the screen must be finishing once the 600 ms
        // have passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(controller.get().isFinishing());
        controller.destroy();
    }

    @Test
    public void backShowsTheExitPanelAndYesLeaves() {
        // Back shows exitLayout instead of leaving; no hides it as INVISIBLE and yes finishes the
        // screen.
        screen.onBackPressed();
        assertEquals(View.VISIBLE, screen.exitLayout.getVisibility());
        screen.findViewById(R.id.no).performClick();
        assertEquals(View.INVISIBLE, screen.exitLayout.getVisibility());
        screen.onBackPressed();
        screen.findViewById(R.id.yes).performClick();
        assertTrue(screen.isFinishing());
    }
}
