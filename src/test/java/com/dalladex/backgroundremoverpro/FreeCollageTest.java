/*
 * Exercises the free collage screen under Robolectric. Photos arrive either from the home screen's
 * multi-pick or preloaded into CollageState.imagePaths, and each one becomes a CollageEditView
 * layer. The tests then drive the background, crop, effects and save tools and the back button
 * through real clicks and touch events. MediaStore writes are caught by registering streams on the
 * shadow content resolver, so exported and saved bitmaps can be decoded from plain files. Idling
 * the main looper after clicks lets posted and delayed work finish before results are checked.
 */
package com.dalladex.backgroundremoverpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.dalladex.backgroundremoverpro.Edit.FreeCollagePack.FreeCollageActivity;
import com.dalladex.backgroundremoverpro.Edit.ImageEffect;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import collage.CollageState;
import collageview.CollageEditView;

/** The free collage: photos from the home screen, backgrounds, crop, the effects round trip and Save. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FreeCollageTest {
    Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        MainActivity.isSubscriptionPremiumUser = true;
        // imagePaths is static, so without this clear one test's photos would turn into the next
        // test's layers.
        CollageState.imagePaths.clear();
    }

    /** A photo: its left part red, the middle green, the right part blue, as a file:// Uri. */
    Uri photo(String name, int width, int height) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // clipRect intersects with the current clip, so each fill covers a narrower right-hand
        // band. For width 200, red stays on x 0 to 74, green covers 75 to 124 and blue covers 125
        // to 199.
        canvas.drawColor(Color.RED);
        canvas.clipRect(width * 3 / 8, 0, width, height);
        canvas.drawColor(Color.GREEN);
        canvas.clipRect(width * 5 / 8, 0, width, height);
        canvas.drawColor(Color.BLUE);
        // The file goes in the app's data directory, the parent of its cache directory.
        File file = new File(context.getCacheDir().getParentFile(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    FreeCollageActivity collage(Uri... photos) {
        for (Uri uri : photos) {
            // The list is filled before the activity is built because the activity takes its
            // photos from it during setup.
            CollageState.imagePaths.add(uri.toString());
        }
        FreeCollageActivity activity = Robolectric.buildActivity(FreeCollageActivity.class).setup().get();
        // Idling lets work posted during setup finish, so callers can index editViews and
        // canvasLayout sizes right away.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** MediaStore has no provider here: the n-th inserted picture is written to (and read from) a file. */
    File mediaFile(int n) throws IOException {
        // Row n is the external images Uri with n appended, which matches how the shadow numbers
        // inserts from 1.
        File file = new File(context.getCacheDir().getParentFile(), "media" + n + ".png");
        Uri uri = Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/" + n);
        ShadowContentResolver resolver = shadowOf(context.getContentResolver());
        // registerOutputStream hands over one stream opened now, which creates the file empty at
        // once. Reads get a fresh stream on every open.
        resolver.registerOutputStream(uri, new FileOutputStream(file));
        resolver.registerInputStreamSupplier(uri, () -> {
            try {
                return new FileInputStream(file);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        });
        return file;
    }

    static Bitmap decode(File file) throws IOException {
        try (FileInputStream in = new FileInputStream(file)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    /**
     * The event is a single-pointer event whose down time and event time are both now, with meta
     * state 0. It is dispatched through the view, so the view's own touch handling runs as it
     * would for a tap.
     */
    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void twoPickedPhotosBecomeTwoLayers() throws IOException {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.collage).performClick();
        Intent pick = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The pick must allow several images, since the collage takes more than one photo.
        assertTrue(pick.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));

        Intent picked = new Intent();
        // Two photos in the clip: one 200x100 landscape and one 100x200 portrait.
        ClipData clip = ClipData.newRawUri("photos", photo("a.png", 200, 100));
        clip.addItem(new ClipData.Item(photo("b.png", 100, 200)));
        picked.setClipData(clip);
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, picked);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(FreeCollageActivity.class.getName(), next.getComponent().getClassName());

        FreeCollageActivity activity = Robolectric.buildActivity(FreeCollageActivity.class, next).setup().get();
        assertEquals(2, activity.editViews.size());
        // The last layer added becomes the current one.
        assertSame(activity.editViews.get(1), activity.currentEditView);
        // 200 / 100 integer-divides to 2, which confirms the first layer kept the first photo's
        // landscape shape and order.
        assertEquals(2, ((CollageEditView) activity.editViews.get(0)).getBitmap().getWidth() / ((CollageEditView) activity.editViews.get(0)).getBitmap().getHeight());

        // Add photo picks one more from MediaStore's images.
        activity.findViewById(R.id.add_photo).performClick();
        // Add photo uses startActivityForResult with the images table as its data, and its answer
        // is a single Uri rather than a clip.
        ShadowActivity.IntentForResult add = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, add.intent.getData());
        shadowOf(activity).receiveResult(add.intent, Activity.RESULT_OK, new Intent().setData(photo("c.png", 100, 100)));
        assertEquals(3, activity.editViews.size());
        // The new layer is appended as the third and made current.
        assertSame(activity.editViews.get(2), activity.currentEditView);
    }

    @Test
    public void touchingALayerOpensItsPanelAndTouchingBesideClosesIt() throws IOException {
        FreeCollageActivity activity = collage(photo("a.png", 200, 100), photo("b.png", 20, 200));
        CollageEditView first = (CollageEditView) activity.editViews.get(0);
        // The narrow second photo lies in the middle; the wide first one reaches further left.
        touch(activity.canvasLayout, MotionEvent.ACTION_DOWN, activity.canvasLayout.getWidth() / 2f - 80, activity.canvasLayout.getHeight() / 2f);
        assertSame(first, activity.currentEditView);
        assertEquals(View.VISIBLE, activity.editPanel.getVisibility());
        assertEquals(View.INVISIBLE, activity.mainToolsLayout.getVisibility());
        // The UP ends this gesture, so the next DOWN starts a fresh one.
        touch(activity.canvasLayout, MotionEvent.ACTION_UP, activity.canvasLayout.getWidth() / 2f - 80, activity.canvasLayout.getHeight() / 2f);

        // Point (2, 2) is near the corner, outside both layers, so the panel closes and the main
        // tools come back.
        touch(activity.canvasLayout, MotionEvent.ACTION_DOWN, 2, 2);
        assertEquals(View.INVISIBLE, activity.editPanel.getVisibility());
        assertEquals(View.VISIBLE, activity.mainToolsLayout.getVisibility());
    }

    @Test
    public void aBackgroundClickChangesTheCanvas() throws IOException {
        FreeCollageActivity activity = collage(photo("a.png", 200, 100));
        Drawable before = activity.imageView.getDrawable();
        activity.findViewById(R.id.background).performClick();
        activity.findViewById(R.id.Images).performClick();
        // Child 4 is the fifth thumbnail, and the selected pattern resource is expected to be
        // collage_bg_5, looked up by name.
        activity.backgroundsContainer.getChildAt(4).performClick();
        assertNotSame(before, activity.imageView.getDrawable());
        assertEquals(context.getResources().getIdentifier("collage_bg_5", "drawable", context.getPackageName()), activity.selectedPatternRes);

        activity.findViewById(R.id.gradient).performClick();
        // In the same way, child 2 is the third gradient and maps to gradient3.
        activity.gradientsContainer.getChildAt(2).performClick();
        assertEquals(context.getResources().getIdentifier("gradient3", "drawable", context.getPackageName()), activity.selectedGradientRes);
    }

    @Test
    public void squareCropKeepsTheMiddleOfTheLayer() throws IOException {
        // A 400x100 photo is red on x 0 to 149, green on 150 to 249 and blue on 250 to 399. A
        // centred 100x100 square is therefore all green, so green at 1/8 and at 7/8 of its width
        // means no red or blue edge was kept.
        FreeCollageActivity activity = collage(photo("a.png", 400, 100));
        activity.findViewById(R.id.crop).performClick();
        assertEquals(View.VISIBLE, activity.cropLayout.getVisibility());
        activity.findViewById(R.id.square).performClick();
        activity.findViewById(R.id.done_crop).performClick();
        // The crop's result is checked only after two seconds of looper time, so any delayed work
        // from Done has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        Bitmap layer = activity.currentEditView.getBitmap();
        assertEquals(layer.getWidth(), layer.getHeight());
        assertEquals(Color.GREEN, layer.getPixel(layer.getWidth() / 8, layer.getHeight() / 2));
        assertEquals(Color.GREEN, layer.getPixel(layer.getWidth() * 7 / 8, layer.getHeight() / 2));
        assertEquals(View.INVISIBLE, activity.cropLayout.getVisibility());
    }

    @Test
    public void effectsRoundTripReplacesTheLayer() throws IOException {
        FreeCollageActivity activity = collage(photo("a.png", 200, 100));
        // Registered before the click, so the layer exported for ImageEffect is written to
        // media1.png.
        File sent = mediaFile(1);
        activity.findViewById(R.id.effects).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ImageEffect.class.getName(), request.intent.getComponent().getClassName());
        // Request code 10 is the one the activity's result handling has to match when the answer
        // arrives.
        assertEquals(10, request.requestCode);
        assertEquals("free_collage", request.intent.getStringExtra("category"));
        // The exported picture has the same width as the current layer.
        assertEquals(activity.currentEditView.getBitmap().getWidth(), decode(sent).getWidth());

        // A 100x100 answer is red on x 0 to 36, so a square layer with red at (1, 1) shows the
        // layer was replaced by the returned picture.
        Uri answer = photo("answer.png", 100, 100);
        // The answer arrives as a Uri string in the effects_imageUri extra, not as the intent's
        // data.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra("effects_imageUri", answer.toString()));
        Bitmap layer = activity.currentEditView.getBitmap();
        assertEquals(layer.getWidth(), layer.getHeight());
        assertEquals(Color.RED, layer.getPixel(1, 1));
    }

    @Test
    public void saveWritesAPngAndStartsShareImage() throws IOException {
        FreeCollageActivity activity = collage(photo("a.png", 200, 100));
        // Saving is the test's first insert, so it lands on row 1 and is written to media1.png.
        File saved = mediaFile(1);
        activity.findViewById(R.id.save).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        Bitmap png = decode(saved);
        // The saved PNG is exactly the size of the canvas layout, so the whole canvas is drawn
        // into it.
        assertEquals(activity.canvasLayout.getWidth(), png.getWidth());
        assertEquals(activity.canvasLayout.getHeight(), png.getHeight());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareImage.class.getName(), next.getComponent().getClassName());
        // ShareImage gets the saved row's content Uri as a string.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1", next.getStringExtra("image_Uri"));
    }

    @Test
    public void backClosesTheCropThenThePanelThenAsks() throws IOException {
        FreeCollageActivity activity = collage(photo("a.png", 200, 100));
        activity.findViewById(R.id.crop).performClick();
        // With the crop open, the first back press only closes the crop.
        activity.onBackPressed();
        assertEquals(View.INVISIBLE, activity.cropLayout.getVisibility());
        // The panel is shown directly so the second press has a panel to close.
        activity.editPanel.setVisibility(View.VISIBLE);
        activity.onBackPressed();
        assertEquals(View.INVISIBLE, activity.editPanel.getVisibility());
        // With nothing left open, back shows the exit prompt instead of finishing.
        activity.onBackPressed();
        assertEquals(View.VISIBLE, activity.exitLayout.getVisibility());
        // Confirming with yes finishes the activity.
        activity.findViewById(R.id.yes).performClick();
        assertTrue(activity.isFinishing());
    }
}
