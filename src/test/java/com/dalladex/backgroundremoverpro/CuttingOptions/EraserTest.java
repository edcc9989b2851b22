/*
 * Tests the background eraser screen and how the home screen reaches it. folder writes a photo as
 * temp_img.png into a picked folder whose path travels as image_Uri. fittingPhoto sizes a photo to
 * the eraser's fitting area, and touch and stroke send timed events to the eraser view. Before
 * each test the LocalBroadcastManager singleton and the static premium flag are reset, because
 * both are static and would otherwise carry over between tests. Tests cover the gallery pick from
 * home, erase and repair with undo and redo, auto erase by colour, the cropped MediaStore save,
 * failures that keep the screen open, the ad panel, back confirmation and the premium layout.
 */
package com.dalladex.backgroundremoverpro.CuttingOptions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import com.dalladex.backgroundremoverpro.Cut.CutEditOptions;
import com.dalladex.backgroundremoverpro.MainActivity;
import com.dalladex.backgroundremoverpro.R;
import com.dalladex.backgroundremoverpro.SavedWork;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** The eraser: reached from the home screen, erase, undo/redo, auto erase, done, the ad panel and back. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EraserTest {
    /**
     * The application context, set in setUp and used by start and several tests.
     */
    Context context;

    @Before
    public void setUp() throws Exception {
        // mInstance is the library's private static singleton; nulling it by reflection makes the
        // next getInstance build a fresh manager with no receivers left over from an earlier test.
        java.lang.reflect.Field instance = androidx.localbroadcastmanager.content.LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        context = RuntimeEnvironment.getApplication();
        // aPremiumUserHasNoAdButton sets this flag to true, so it is cleared both before and after
        // every test.
        MainActivity.isSubscriptionPremiumUser = false;
    }

    @After
    public void notPremium() {
        MainActivity.isSubscriptionPremiumUser = false;
    }

    /** A folder holding the photo as temp_img.png, as the home screen hands it on. */
    static String folder(Bitmap photo) throws Exception {
        // The same folder is used on every call, so each call replaces the previous temp_img.png;
        // mkdirs does nothing when the folder already exists.
        File folder = new File(RuntimeEnvironment.getApplication().getFilesDir(), "picked");
        folder.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(folder, "temp_img.png"))) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return folder.getAbsolutePath();
    }

    /** A photo of exactly the eraser's fitting area, so it is shown unscaled. */
    static Bitmap fittingPhoto(int color) {
        android.util.DisplayMetrics metrics = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
        // 120 * density converts 120 dp to pixels; at density 2 the photo is 240 px shorter than
        // the display, and the cast drops any fraction.
        Bitmap photo = Bitmap.createBitmap(metrics.widthPixels, (int) (metrics.heightPixels - 120 * metrics.density), Bitmap.Config.ARGB_8888);
        photo.eraseColor(color);
        return photo;
    }

    Eraser start(Bitmap photo) throws Exception {
        Intent intent = new Intent(context, Eraser.class).putExtra("image_Uri", folder(photo));
        Eraser screen = Robolectric.buildActivity(Eraser.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    static void touch(View view, int action, float x, float y) {
        // Down time and event time both take the current uptime, so events later in a stroke carry
        // later times.
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** A finger stroke; the brush works the offset (100 px) above the finger. */
    static void stroke(View view, float x1, float x2, float y) {
        // Every y is shifted down by 100 so that the brush, working 100 px above the finger, lands
        // on row y; the midpoint move adds a point between the two ends.
        touch(view, MotionEvent.ACTION_DOWN, x1, y + 100);
        touch(view, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, y + 100);
        touch(view, MotionEvent.ACTION_MOVE, x2, y + 100);
        touch(view, MotionEvent.ACTION_UP, x2, y + 100);
    }

    void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        // Idling after the click runs whatever the click posted to the main thread before the next
        // step reads state.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void homeScreenEntriesHandAPickedPhotoOn() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        File photo = new File(context.getFilesDir(), "gallery.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            fittingPhoto(Color.RED).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent toEraser = null;
        // Each row pairs a home-screen button with the screen the picked photo must open; both go
        // through the same gallery pick.
        for (Object[] entry : new Object[][]{{R.id.erase_background, Eraser.class}, {R.id.hand_crop, HandCrop.class}}) {
            home.findViewById((Integer) entry[0]).performClick();
            ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
            // The home screen asks for a result with ACTION_PICK, and the test answers with the
            // file Uri of gallery.png.
            assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
            shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
            Intent next = shadowOf(home).getNextStartedActivity();
            // Only the eraser's intent is kept, so the eraser can be opened from it at the end.
            if (entry[1] == Eraser.class) {
                toEraser = next;
            }
            assertEquals(((Class<?>) entry[1]).getName(), next.getComponent().getClassName());
            // Both screens receive a folder path, not an image Uri, and read temp_img.png from
            // inside it.
            Bitmap handed = BitmapFactory.decodeFile(new File(next.getStringExtra("image_Uri"), "temp_img.png").getPath());
            assertEquals(Color.RED, handed.getPixel(5, 5));
        }
        home.findViewById(R.id.my_work).performClick();
        assertEquals(SavedWork.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // the eraser shows the photo of the folder it is handed
        Eraser screen = Robolectric.buildActivity(Eraser.class, toEraser).setup().get();
        assertEquals(Color.RED, screen.eraserView.getBitmap().getPixel(5, 5));
    }

    @Test
    public void aStrokeErasesAndUndoAndRedoMoveBetweenTheStates() throws Exception {
        Eraser screen = start(fittingPhoto(Color.RED));
        click(screen, R.id.eraser);
        // With the 100 px offset, the stroke clears row 100 from x 40 to 120, so (80, 100) turns
        // transparent while (80, 200) stays red.
        stroke(screen.eraserView, 40, 120, 100);
        assertEquals(Color.TRANSPARENT, screen.eraserView.getBitmap().getPixel(80, 100));
        assertEquals(Color.RED, screen.eraserView.getBitmap().getPixel(80, 200));

        click(screen, R.id.undo);
        assertEquals(Color.RED, screen.eraserView.getBitmap().getPixel(80, 100));
        click(screen, R.id.redo);
        assertEquals(Color.TRANSPARENT, screen.eraserView.getBitmap().getPixel(80, 100));

        // repair paints the photo back where the finger goes
        click(screen, R.id.repair);
        stroke(screen.eraserView, 40, 120, 100);
        assertEquals(Color.RED, screen.eraserView.getBitmap().getPixel(80, 100));
    }

    @Test
    public void autoEraseClearsTheTappedColourWithinTheThreshold() throws Exception {
        Bitmap photo = fittingPhoto(Color.BLUE);
        // The left half alternates rows of pure red and rgb(250, 3, 2), which differ by at most 5
        // in any channel; the right half stays blue.
        for (int x = 0; x < photo.getWidth() / 2; x++) {
            for (int y = 0; y < photo.getHeight(); y++) {
                photo.setPixel(x, y, y % 2 == 0 ? Color.RED : Color.rgb(250, 3, 2));
            }
        }
        Eraser screen = start(photo);
        click(screen, R.id.auto_eraser);
        // A tap with no movement at (20, 150), inside the striped left half.
        touch(screen.eraserView, MotionEvent.ACTION_DOWN, 20, 150);
        touch(screen.eraserView, MotionEvent.ACTION_UP, 20, 150);
        Bitmap result = screen.eraserView.getBitmap();
        // Row 10 (red) and row 11 (near red) both clear, so the threshold covers that small
        // difference, while the blue right half stays.
        assertEquals(Color.TRANSPARENT, result.getPixel(10, 10));
        assertEquals(Color.TRANSPARENT, result.getPixel(10, 11));
        assertEquals(Color.BLUE, result.getPixel(result.getWidth() - 10, 10));
    }

    @Test
    public void doneSavesTheVisiblePixelsAndOpensTheCutOptions() throws Exception {
        // The photo is transparent except for a green block in columns 0 to 49 and rows 20 to 99,
        // which is 50 x 80 px.
        Bitmap photo = fittingPhoto(Color.TRANSPARENT);
        for (int x = 0; x < 50; x++) {
            for (int y = 20; y < 100; y++) {
                photo.setPixel(x, y, Color.GREEN);
            }
        }
        Eraser screen = start(photo);
        click(screen, R.id.done_eraser);
        // 600 ms of simulated time lets the save finish and the next screen start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(CutEditOptions.class.getName(), next.getComponent().getClassName());
        Uri saved = Uri.parse(next.getStringExtra("image_Uri"));
        Bitmap png = BitmapFactory.decodeStream(context.getContentResolver().openInputStream(saved));
        // the crop keeps the first column and the last row and column
        assertEquals(50, png.getWidth());
        assertEquals(80, png.getHeight());
        assertEquals(Color.GREEN, png.getPixel(0, 0));
        // The first insert recorded by the shadow content resolver carries the MediaStore relative
        // path the screen saves under.
        android.content.ContentValues values = shadowOf(context.getContentResolver()).getInsertStatements().get(0).getContentValues();
        assertEquals("Pictures/BackgroundRemoverPro/AutoCutImages", values.getAsString(android.provider.MediaStore.MediaColumns.RELATIVE_PATH));
    }

    /** A stream whose writes fail, as on full or removed storage. */
    public static FileOutputStream failingStream(Context context) throws Exception {
        // Closing the stream before handing it out makes every later write throw an IOException.
        FileOutputStream stream = new FileOutputStream(new File(context.getFilesDir(), "unwritten.png"));
        stream.close();
        return stream;
    }

    @Test
    public void doneStaysWhenNothingIsLeftOrTheWriteFails() throws Exception {
        // A fully transparent photo leaves nothing visible to save, so no next screen starts and
        // the progress dialog must be gone.
        Eraser erased = start(fittingPhoto(Color.TRANSPARENT));
        click(erased, R.id.done_eraser);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertNull(shadowOf(erased).getNextStartedActivity());
        assertFalse(erased.progressDialog.isShowing());

        // the screen's first MediaStore row is 1
        shadowOf(context.getContentResolver()).registerOutputStream(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"), failingStream(context));
        // The green photo has visible pixels, so this time the save runs and hits the closed
        // stream registered for row 1; the screen must stay, with its dialog dismissed.
        Eraser screen = start(fittingPhoto(Color.GREEN));
        click(screen, R.id.done_eraser);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertFalse(screen.progressDialog.isShowing());
    }

    @Test
    public void aMissingPhotoClosesTheScreen() {
        Intent intent = new Intent(context, Eraser.class).putExtra("image_Uri", new File(context.getFilesDir(), "none").getPath());
        // Only create runs, since the screen must already be finishing when the folder holds no
        // temp_img.png.
        ActivityController<Eraser> controller = Robolectric.buildActivity(Eraser.class, intent).create();
        assertTrue(controller.get().isFinishing());
        controller.destroy();
    }

    @Test
    public void theAdPanelOpensOnceTheNativeAdIsInAndBackAsksFirst() throws Exception {
        Eraser screen = start(fittingPhoto(Color.RED));
        // After setup and idling, adExpanded is already true and the native ad's headline view is
        // inside adLayout.
        assertTrue(screen.adExpanded);
        assertNotNull(screen.adLayout.findViewById(R.id.ad_headline));
        // Opening and then closing the panel switches adLayout between VISIBLE and INVISIBLE, not
        // GONE.
        click(screen, R.id.ad);
        assertEquals(View.VISIBLE, screen.adLayout.getVisibility());
        click(screen, R.id.close_ad);
        assertEquals(View.INVISIBLE, screen.adLayout.getVisibility());

        // Back does not leave at once: it shows an AlertDialog whose negative button keeps the
        // screen and whose positive button finishes it.
        screen.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!screen.isFinishing());
        screen.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aPremiumUserHasNoAdButton() throws Exception {
        MainActivity.isSubscriptionPremiumUser = true;
        Eraser screen = start(fittingPhoto(Color.RED));
        // For premium users the ad button's parent container, not the button itself, is set to
        // GONE.
        assertEquals(View.GONE, ((View) screen.findViewById(R.id.ad).getParent()).getVisibility());
    }
}
