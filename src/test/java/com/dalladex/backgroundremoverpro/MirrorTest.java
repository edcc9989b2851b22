/*
 * Drives the Mirror activity on a 40 by 30 picture whose red rises from left to right, so
 * mirroring shows up as red values matching across the centre line. Layout buttons set effectMode
 * and fill the TouchImageView copies (primaryImage to quaternaryImage). A touch drag on one copy
 * is expected to carry its zoom and scroll centre to the others, reflected by the layout's axes.
 * Other tests cover the premium gate, the MediaStore save handed on to ShareImage, and the round
 * trip through MirrorEffects, where the test replays the request and result by hand.
 */
package com.dalladex.backgroundremoverpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.dalladex.backgroundremoverpro.Edit.Mirror;
import com.dalladex.backgroundremoverpro.Edit.MirrorEffects;
import com.dalladex.backgroundremoverpro.Edit.MirrorUtils.TouchImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.time.Duration;

import ads.AdLoader;

/** The mirror screen: layouts mirror the picture, linked copies, the premium gate, save, and the effects screen's round trip. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w120dp-h320dp")
public class MirrorTest {
    Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        MainActivity.isSubscriptionPremiumUser = false;
        // Both premium stores are cleared so layouts beyond the free ones are refused unless a
        // test turns premium on itself.
        HomeScreenTest.setPremium(context, false);
    }

    /** Starts the screen as EditCategories does, on a picture whose colour changes from left to right. */
    Mirror start() throws Exception {
        Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 40; x++) {
            for (int y = 0; y < 30; y++) {
                // Red is x*6 and so rises to the right, green falls from 200 down the picture, and
                // blue stays 60. For example, (30, 10) is rgb(180, 150, 60).
                picture.setPixel(x, y, Color.rgb(x * 6, 200 - y * 5, 60));
            }
        }
        File file = new File(context.getFilesDir(), "mirror_input.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(context, Mirror.class).putExtra("image_Uri", Uri.fromFile(file).toString());
        Mirror screen = Robolectric.buildActivity(Mirror.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    static void click(Mirror screen, int id) {
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aMirrorLayoutIsSavedAsAMirroredPngAndShared() throws Exception {
        Mirror screen = start();
        click(screen, R.id.mirror2);
        // Layout mirror2 is expected to set effectMode to 2.
        assertEquals(2, screen.effectMode);
        File saved = new File(context.getFilesDir(), "mirror_saved.png");
        // The test expects the save to insert row 1; its bytes go into a local file so they can be
        // decoded.
        shadowOf(context.getContentResolver()).registerOutputStreamSupplier(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"), () -> {
            try {
                return new FileOutputStream(saved);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        click(screen, R.id.savebtn_layout);
        // Waits 1100 ms of looper time for delayed save work to run before ShareImage is expected
        // to be started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        Intent share = shadowOf(screen).getNextStartedActivity();
        assertEquals(ShareImage.class.getName(), share.getComponent().getClassName());
        assertEquals(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1").toString(), share.getStringExtra("image_Uri"));
        assertEquals("Pictures/BackgroundRemoverPro", shadowOf(context.getContentResolver()).getInsertStatements().get(0)
                .getContentValues().getAsString(MediaStore.MediaColumns.RELATIVE_PATH));

        Bitmap png = BitmapFactory.decodeStream(new FileInputStream(saved));
        // The saved image is as wide as the screen, not the 40 px input.
        assertEquals(screen.screenWidth, png.getWidth());
        int y = png.getHeight() / 2, width = png.getWidth();
        // Two points inside the left half differ, so the symmetry check below cannot pass on a
        // flat image.
        assertNotEquals(png.getPixel(5, y), png.getPixel(width / 2 - 5, y));
        for (int x = 0; x < width / 2; x += 7) {
            // Samples every 7th column of the left half against its mirror column from the right
            // edge. Red must match within 2, which holds only if the right half is the left one
            // flipped.
            assertEquals(Color.red(png.getPixel(x, y)), Color.red(png.getPixel(width - 1 - x, y)), 2);
        }
    }

    @Test
    public void aTouchedCopyMovesItsMirroredTwin() throws Exception {
        Mirror screen = start();
        click(screen, R.id.mirror2);
        TouchImageView left = screen.primaryImage, right = screen.secondaryImage;
        left.setZoom(3f);
        // setZoom by itself does not reach the twin; only the touch events below are expected to
        // link the two copies.
        assertEquals(1f, right.getCurrentZoom(), 0f);

        long now = SystemClock.uptimeMillis();
        left.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 30, 60, 0));
        // With a 10 px drag to the right on a view zoomed to 3, the visible centre moves left of
        // the image middle, which the next assertion checks.
        left.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 40, 60, 0));
        PointF leftCentre = left.getScrollPosition(), rightCentre = right.getScrollPosition();
        assertTrue(leftCentre.x < 0.5f);
        assertEquals(3f, right.getCurrentZoom(), 0f);
        // The twin gets the same zoom, and its centre is flipped horizontally as 1 - x while y is
        // kept.
        assertEquals(1 - leftCentre.x, rightCentre.x, 0.001f);
        assertEquals(leftCentre.y, rightCentre.y, 0.001f);
    }

    @Test
    public void aTouchedQuadCopyMovesTheOtherThree() throws Exception {
        // Premium is switched on before start because mirror19 is a premium layout.
        HomeScreenTest.setPremium(context, true);
        Mirror screen = start();
        click(screen, R.id.mirror19);
        TouchImageView fourth = screen.quaternaryImage;
        fourth.setZoom(4f);
        long now = SystemClock.uptimeMillis();
        fourth.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 20, 0));
        fourth.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 30, 35, 0));
        PointF touched = fourth.getScrollPosition();
        assertTrue(touched.x < 0.5f);
        assertTrue(touched.y < 0.5f);
        PointF first = screen.primaryImage.getScrollPosition(), second = screen.secondaryImage.getScrollPosition(),
                third = screen.tertiaryImage.getScrollPosition();
        // The first copy is flipped in both axes, the second only vertically and the third only
        // horizontally, relative to the touched fourth copy.
        assertEquals(1 - touched.x, first.x, 0.001f);
        assertEquals(1 - touched.y, first.y, 0.001f);
        assertEquals(touched.x, second.x, 0.001f);
        assertEquals(1 - touched.y, second.y, 0.001f);
        assertEquals(1 - touched.x, third.x, 0.001f);
        assertEquals(touched.y, third.y, 0.001f);
    }

    @Test
    public void premiumLayoutsOpenTheSubscriptionScreenUnlessPremium() throws Exception {
        Mirror screen = start();
        click(screen, R.id.mirror19);
        assertEquals(SubscriptionBgRemoverActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // After the refusal the screen stays on effectMode 1.
        assertEquals(1, screen.effectMode);

        HomeScreenTest.setPremium(context, true);
        screen = start();
        click(screen, R.id.mirror19);
        assertEquals(19, screen.effectMode);
        // With premium on, the fourth copy gets a picture, which only the four-way layout is
        // expected to fill.
        assertTrue(screen.quaternaryImage.getDrawable() != null);
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void effectsScreenChangesThePictureAndMirrorShowsIt() throws Exception {
        Mirror screen = start();
        click(screen, R.id.effectbtn_layout);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Intent request = shadowOf(screen).getNextStartedActivity();
        assertEquals(MirrorEffects.class.getName(), request.getComponent().getClassName());

        // The effects screen is built from the very intent Mirror started, so it receives the same
        // extras.
        MirrorEffects effects = Robolectric.buildActivity(MirrorEffects.class, request).setup().get();
        effects.findViewById(R.id.mirror_effect_grey).performClick();
        effects.findViewById(R.id.mirror_effect_done).performClick();
        assertTrue(effects.isFinishing());
        // MirrorEffects finishes with result code 3, which Mirror expects instead of RESULT_OK.
        assertEquals(3, shadowOf(effects).getResultCode());

        // Delivers the result by hand, because Robolectric does not pass a result from one built
        // activity to another.
        shadowOf(screen).receiveResult(request, 3, shadowOf(effects).getResultIntent());
        Bitmap shown = ((BitmapDrawable) screen.primaryImage.getDrawable()).getBitmap();
        int pixel = shown.getPixel(30, 10);
        assertNotEquals(screen.originalBitmap.getPixel(30, 10), pixel);
        assertEquals(Color.red(pixel), Color.green(pixel), 2);
        // The pixel originally at (30, 10) is rgb(180, 150, 60). After the grey effect its three
        // channels must agree within 2.
        assertEquals(Color.green(pixel), Color.blue(pixel), 2);
    }

    @Test
    public void backShowsTheExitPanelWithTheNativeAd() throws Exception {
        Mirror screen = start();
        new AdLoader(context);
        // The AdLoader is created and the looper drained before back is pressed. After that the
        // exit panel is expected to hold an ad view.
        shadowOf(Looper.getMainLooper()).idle();
        screen.onBackPressed();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.exit_layout).getVisibility());
        assertTrue(((ViewGroup) screen.findViewById(R.id.fl_adplaceholder2)).getChildCount() > 0);
        screen.findViewById(R.id.yes).performClick();
        assertTrue(screen.isFinishing());
    }
}
