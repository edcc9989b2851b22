/*
 * Drives the ImageEffect activity under Robolectric with native graphics. Each test feeds it a 40
 * by 30 gradient PNG through the image_Uri and category extras, then reads back the bitmap shown
 * in effectImageView. Interactions go through click, which clicks and then drains the main looper,
 * and changed, which compares the shown bitmap pixel by pixel with originalBitmap. setUp makes
 * AsyncTask work synchronous, so an effect's result is on screen by the time click returns; one
 * test swaps in a queueing executor instead. Saving is checked by routing the output stream of the
 * inserted MediaStore row into a local file and decoding it.
 */
package com.dalladex.backgroundremoverpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;

import com.dalladex.backgroundremoverpro.Edit.ImageEffect;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The effects screen: filters, effects and overlays change the picture; save, collage result and the premium gate. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w120dp-h320dp")
public class ImageEffectTest {
    Context context;
    File saved;
    /**
     * Kept in a field so a test can drive the lifecycle after start returns. The leaving test
     * pauses, stops and destroys the screen while an effect is still queued.
     */
    ActivityController<ImageEffect> controller;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Both the static flag and HomeScreenTest's premium setting are cleared, so every test
        // starts as a non-premium user. The premium test then switches this on itself.
        MainActivity.isSubscriptionPremiumUser = false;
        HomeScreenTest.setPremium(context, false);
        // AsyncTask background work now runs on the calling thread, so an effect finishes inside
        // performClick. The looper idle in click then delivers its result to the view.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The file that pressDone routes the MediaStore output stream into, and that savedPng
        // decodes.
        saved = new File(context.getFilesDir(), "saved.png");
    }

    /** Starts the screen as EditCategories (category "edit") or FreeCollageActivity ("free_collage") does, on a test picture. */
    ImageEffect start(String category) throws Exception {
        // Red is x*6 (0 to 234), green is y*8 (0 to 232) and blue is fixed at 120, so every pixel
        // is distinct. For example, (0, 29) is rgb(0, 232, 120).
        Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 40; x++) {
            for (int y = 0; y < 30; y++) {
                picture.setPixel(x, y, Color.rgb(x * 6, y * 8, 120));
            }
        }
        // PNG is lossless, so originalBitmap should hold exactly these pixel values, which the
        // exact hue assertion relies on.
        File file = new File(context.getFilesDir(), "effect_input.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(context, ImageEffect.class);
        intent.putExtra("image_Uri", Uri.fromFile(file).toString());
        intent.putExtra("category", category);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        controller = Robolectric.buildActivity(ImageEffect.class, intent);
        ImageEffect screen = controller.setup().get();
        // Drains work posted to the main thread during setup, so the picture is decoded and shown
        // before any test reads effectImageView.
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /**
     * Returns true as soon as any pixel differs, comparing over originalBitmap's width and height.
     * It assumes the drawable is a BitmapDrawable and that the shown bitmap is at least that size,
     * otherwise the cast or getPixels throws.
     */
    static boolean changed(ImageEffect screen) {
        Bitmap shown = ((BitmapDrawable) screen.effectImageView.getDrawable()).getBitmap();
        Bitmap original = screen.originalBitmap;
        int width = original.getWidth(), height = original.getHeight();
        int[] before = new int[width * height], after = new int[width * height];
        original.getPixels(before, 0, width, 0, 0, width, height);
        shown.getPixels(after, 0, width, 0, 0, width, height);
        return !java.util.Arrays.equals(before, after);
    }

    /**
     * Idling after the click lets posted work, such as a finished effect's result, reach the views
     * before the test asserts.
     */
    static void click(ImageEffect screen, View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void filterEffectAndOverlayChangeThePicture() throws Exception {
        ImageEffect screen = start("edit");
        // A freshly started screen shows the picture unchanged.
        assertFalse(changed(screen));
        click(screen, screen.findViewById(R.id.filter1));
        assertTrue(changed(screen));
        // A first-row filter works on the photo itself: opaque, with its far corners still apart.
        Bitmap filtered = ((BitmapDrawable) screen.effectImageView.getDrawable()).getBitmap();
        // Checking that the corners differ rules out a filter that paints one flat colour over the
        // picture.
        int corner = filtered.getPixel(0, 0), farCorner = filtered.getPixel(filtered.getWidth() - 1, filtered.getHeight() - 1);
        assertEquals(255, Color.alpha(corner));
        assertEquals(255, Color.alpha(farCorner));
        assertNotEquals(corner, farCorner);
        // filter0 brings the shown picture back to the original pixels.
        click(screen, screen.findViewById(R.id.filter0));
        assertFalse(changed(screen));
        click(screen, screen.findViewById(R.id.effect1));
        assertTrue(changed(screen));
        click(screen, screen.findViewById(R.id.filter2_5));
        assertTrue(changed(screen));
        click(screen, screen.findViewById(R.id.overlay_scrollView).findViewWithTag("1"));
        assertTrue(changed(screen));
        // After the reset to filter0, a saturation change of the seek bar alone is still enough to
        // alter the picture.
        click(screen, screen.findViewById(R.id.filter0));
        screen.saturationSeek.setProgress(0);
        assertTrue(changed(screen));
        // None of the free items clicked above opens another screen.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void rowOneFiltersReplaceEachOther() throws Exception {
        ImageEffect screen = start("edit");
        click(screen, screen.findViewById(R.id.filter5));
        Bitmap first = ((BitmapDrawable) screen.effectImageView.getDrawable()).getBitmap();
        click(screen, screen.findViewById(R.id.filter2));
        // filter2 is applied in between, so getting the same pixels back shows a row-one filter
        // replaces the previous one instead of stacking on it. sameAs compares both size and
        // pixels.
        click(screen, screen.findViewById(R.id.filter5));
        Bitmap again = ((BitmapDrawable) screen.effectImageView.getDrawable()).getBitmap();
        assertTrue(first.sameAs(again));
    }

    @Test
    public void contrastAndHueEffectsWorkOnEachPixelsOwnColour() throws Exception {
        ImageEffect screen = start("edit");
        // The pixel at (0, 29) is rgb(0, 232, 120). Its channels hit both clamps and the middle:
        // contrast gives 0, 255 and 114.
        int original = screen.originalBitmap.getPixel(0, screen.originalBitmap.getHeight() - 1);
        click(screen, screen.findViewById(R.id.effect10));
        int contrast = ((BitmapDrawable) screen.effectImageView.getDrawable()).getBitmap().getPixel(0, screen.originalBitmap.getHeight() - 1);
        assertEquals(stretched(Color.red(original)), Color.red(contrast), 1);
        assertEquals(stretched(Color.green(original)), Color.green(contrast), 1);
        assertEquals(stretched(Color.blue(original)), Color.blue(contrast), 1);

        click(screen, screen.findViewById(R.id.effect13));
        float[] hsv = new float[3];
        Color.colorToHSV(original, hsv);
        // The hue of rgb(0, 232, 120) is about 151 degrees, so the expected hue is about 302. The
        // cap at 360 only matters for hues above 180.
        hsv[0] = Math.min(hsv[0] * 2, 360);
        assertEquals(Color.HSVToColor(hsv), ((BitmapDrawable) screen.effectImageView.getDrawable()).getBitmap().getPixel(0, screen.originalBitmap.getHeight() - 1));
    }

    /** The contrast effect's stretch of one channel around mid-grey, by 1.3 squared. */
    static int stretched(int channel) {
        // Scales the channel to 0..1, moves it away from 0.5 by 1.69, then truncates and clamps to
        // 0..255. For example, 120 gives (0.4706 - 0.5) * 1.69 + 0.5 = 0.4503, which becomes 114.
        // A value of 232 gives 304, which clamps to 255.
        return Math.max(0, Math.min(255, (int) (((channel / 255.0 - 0.5) * 1.69 + 0.5) * 255.0)));
    }

    @Test
    public void leavingWhileAnEffectRunsLetsItFinish() throws Exception {
        ImageEffect screen = start("edit");
        List<Runnable> running = new ArrayList<>();
        // Background work is queued instead of run, so the effect is still pending when the screen
        // is torn down.
        ShadowPausedAsyncTask.overrideExecutor(running::add);
        click(screen, screen.findViewById(R.id.effect14));
        controller.pause().stop().destroy();
        // Runs the effect only after destroy; the idle then delivers its result. The test expects
        // resultBitmap to be set even though the activity is gone.
        running.get(0).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(screen.resultBitmap);
    }

    /** Presses save or done; the MediaStore row the screen inserts is written to a file of the test. */
    Intent pressDone(ImageEffect screen) {
        // The test expects the screen's insert to get row id 1, so only that Uri is given an
        // output stream.
        Uri row = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1");
        shadowOf(context.getContentResolver()).registerOutputStreamSupplier(row, () -> {
            try {
                return new FileOutputStream(saved);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        screen.findViewById(R.id.done).performClick();
        // Waits 600 ms of looper time so delayed work after the click runs before the started
        // activity is read. In collage mode the screen starts none, so this returns null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        return shadowOf(screen).getNextStartedActivity();
    }

    /** The saved PNG, after checking it went to the folder under the Uri the screen hands on. */
    Bitmap savedPng(String uri, String folder) throws Exception {
        assertEquals(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1").toString(), uri);
        // Only the first insert is read; each test starts with one save.
        ContentValues values = shadowOf(context.getContentResolver()).getInsertStatements().get(0).getContentValues();
        assertEquals(folder, values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
        assertEquals("image/png", values.getAsString(MediaStore.MediaColumns.MIME_TYPE));
        return BitmapFactory.decodeStream(new FileInputStream(saved));
    }

    @Test
    public void saveWritesAPngAndOpensSharing() throws Exception {
        ImageEffect screen = start("edit");
        click(screen, screen.findViewById(R.id.effect14));
        Intent share = pressDone(screen);
        assertEquals(ShareImage.class.getName(), share.getComponent().getClassName());
        Bitmap png = savedPng(share.getStringExtra("image_Uri"), "Pictures/BackgroundRemoverPro");
        assertEquals(screen.originalBitmap.getWidth(), png.getWidth());
        assertEquals(screen.originalBitmap.getHeight(), png.getHeight());
        int inverted = png.getPixel(0, 0);
        int original = screen.originalBitmap.getPixel(0, 0);
        // Only the red channel of one corner is compared, with a tolerance of 2. The original red
        // there is 0, so effect14's output is expected near 255.
        assertEquals(255 - Color.red(original), Color.red(inverted), 2);
    }

    @Test
    public void collageModeReturnsTheEditedImage() throws Exception {
        ImageEffect screen = start("free_collage");
        assertNull(pressDone(screen));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // In collage mode the image goes to the Temp subfolder and comes back under the
        // effects_imageUri extra instead of image_Uri.
        assertNotNull(savedPng(shadowOf(screen).getResultIntent().getStringExtra("effects_imageUri"), "Pictures/BackgroundRemoverPro/Temp"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void premiumItemsOpenTheSubscriptionScreenUnlessPremium() throws Exception {
        ImageEffect screen = start("edit");
        // Each item is checked in turn. Every one must open the subscription screen and leave the
        // picture exactly as loaded.
        for (int id : new int[]{R.id.filter11, R.id.filter2_4, R.id.effect16}) {
            click(screen, screen.findViewById(id));
            assertEquals(SubscriptionBgRemoverActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
            assertFalse(changed(screen));
        }
        click(screen, screen.findViewById(R.id.overlay_12));
        assertEquals(SubscriptionBgRemoverActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // The refused overlay does not come in through the opacity bar either.
        screen.opacitySeek.setProgress(200);
        assertFalse(changed(screen));

        HomeScreenTest.setPremium(context, true);
        // A new screen is built after the premium switch, so the check runs on a freshly created
        // screen; the field controller now points at it.
        screen = start("edit");
        click(screen, screen.findViewById(R.id.filter11));
        assertTrue(changed(screen));
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void backShowsTheExitPanelWithTheNativeAd() throws Exception {
        ImageEffect screen = start("edit");
        screen.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.exit_layout).getVisibility());
        // The exit panel is expected to have put at least one child view into the ad placeholder.
        assertTrue(((ViewGroup) screen.findViewById(R.id.fl_adplaceholder2)).getChildCount() > 0);
        screen.findViewById(R.id.yes).performClick();
        assertTrue(screen.isFinishing());
    }
}
