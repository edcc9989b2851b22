/*
 * Exercises MovieEffects in landscape against a local BackgroundServer that serves three solid
 * images from a temporary folder, with BgImageStore as the on-device store. Before each test the
 * served files are written, the server is started and the bgserver.host system property is pointed
 * at it. After each test the server is stopped and the property restored. Each test opens the
 * screen through open() or build(). These record the premium flag in preferences and put a 100 x
 * 100 cut-out into MediaStore. Asynchronous work such as the catalogue and downloads is awaited
 * with waitFor, which alternates running the main looper with short real sleeps.
 */
package com.dalladex.backgroundremoverpro.Cut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalladex.backgroundremoverpro.R;
import com.dalladex.backgroundremoverpro.ShareImage;
import com.dalladex.backgroundremoverpro.SubscriptionBgRemoverActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import server.BackgroundServer;
import sticker.StickerView;
import storage.BgImageStore;

/** The movie-effect poster: backgrounds built in, stored and downloaded, stickers, flip, save, exit, the premium badge. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "land")
public class MovieEffectsTest {
    /**
     * Preference key in BgRemoverMyPref under which build() stores whether the user is premium.
     */
    static final String KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAwsE66LGX/eLPHAGp4OnarzAlxqga5y1e7DogTETqi6GQHsphXem1g52cyIdYiIxljb9TdzQUD+BfDwdGEFmf8F2llf0DV4MS3vWK/WxnwE1Cz/vFU1kKBU1oaiE+BBBRK9nc/X5h05HC9RgK6AAFskOtDsUfocmf1a70/B07FTODiWc9PQrt1tLRrCc14oJjESQSGWqroPYpZPrySjNfo3GMGw3HGITzoCHsIFXmynWouJrwa8prpIHiylTb7BUVxHgzYiwunU3swgarf7PJResUJWRxS3r09IauAjTrcu7Q5BK/fw1ZoETzDvXj4hqfxndoEggm0ZXtH8b8somUxwIDAQAB";
    /**
     * Centre colour of the background after tapping bgButtons[3]; the save test also expects it at
     * the saved poster's corner.
     */
    static final int BUILT_IN_3 = 0xFF004D40;

    /**
     * Root of the files the server serves, deleted again after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    Context context;
    BackgroundServer server;
    BgImageStore store;
    /**
     * Value of bgserver.host before the test, put back in tearDown.
     */
    String hostSetting;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // The three served backgrounds differ in colour (red, green, blue), so a sampled pixel
        // tells which one was applied.
        png(new File(folder.getRoot(), "MovieBgs/movie_bg_6.webp"), Color.RED);
        png(new File(folder.getRoot(), "MovieBgs/movie_bg_7.webp"), Color.GREEN);
        png(new File(folder.getRoot(), "MovieBgs/movie_bg_8.webp"), Color.BLUE);
        // The server serves the folder's files; host() gives the address written into
        // bgserver.host below.
        server = new BackgroundServer(folder.getRoot(), 0);
        hostSetting = System.getProperty("bgserver.host");
        // The previous value is saved above before the property is pointed at this test's server.
        System.setProperty("bgserver.host", server.host());
        // Built on the same application context as the screen, so the tests can seed images and
        // inspect the same store the screen reads and writes.
        store = new BgImageStore(context);
    }

    @After
    public void tearDown() {
        // Stopping the server each time keeps it from outliving its temporary folder.
        server.stop();
        System.setProperty("bgserver.host", hostSetting);
    }

    /**
     * Makes a 64 x 36 PNG of one colour and returns its bytes; when a file is given, it also
     * writes the bytes there, creating the parent folders. png(null, c) only returns bytes, which
     * is how the store is seeded.
     */
    static byte[] png(File file, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
        // With a null file, only the byte array is produced.
        if (file != null) {
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(bytes.toByteArray());
            }
        }
        return bytes.toByteArray();
    }

    /** Opens the screen as CutEditOptions does, on a cut-out (transparent, a yellow square in the middle) in MediaStore. */
    MovieEffects open(boolean premium) throws Exception {
        // setup() takes the activity through create, start and resume.
        return build(premium).setup().get();
    }

    /**
     * Returns the controller before any lifecycle call, so theOrientationTimerStopsWithTheScreen
     * and the failing-decode test can drive the lifecycle themselves.
     */
    ActivityController<MovieEffects> build(boolean premium) throws Exception {
        // commit() writes at once, so the flag is in place before the activity reads preferences
        // in create.
        context.getSharedPreferences("BgRemoverMyPref", Context.MODE_PRIVATE).edit().putBoolean(KEY, premium).commit();
        // Transparent 100 x 100 image with a yellow square covering x and y from 30 to 69.
        Bitmap cutOut = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        for (int x = 30; x < 70; x++) {
            for (int y = 30; y < 70; y++) {
                cutOut.setPixel(x, y, Color.YELLOW);
            }
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "cut.png");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (OutputStream out = context.getContentResolver().openOutputStream(uri)) {
            cutOut.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The Uri goes over as a string in image_Uri, the same extra CutEditOptions uses.
        Intent intent = new Intent(context, MovieEffects.class).putExtra("image_Uri", uri.toString());
        return Robolectric.buildActivity(MovieEffects.class, intent);
    }

    /**
     * Samples the centre pixel of the background ImageView's bitmap; each background used here is
     * a single colour, so one pixel identifies it.
     */
    static int backgroundColor(MovieEffects screen) {
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.background_img)).getDrawable()).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 400 rounds, each advancing 100 ms of looper time and sleeping 25 ms of real time,
        // which gives worker threads about ten seconds in total; the assert after the loop fails
        // if the condition never held.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Running the main looper alone does not move other threads forward, so a real sleep
            // gives the server and download threads time to run.
            Thread.sleep(25);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Opens the store grid and waits for the served catalogue. */
    static GridView storeGrid(MovieEffects screen) throws Exception {
        screen.findViewById(R.id.addbg_Bg_store_button).performClick();
        GridView grid = screen.findViewById(R.id.addBg_gridView);
        // The adapter is set only once the served catalogue has arrived.
        waitFor(() -> grid.getAdapter() != null);
        // One cell per file served from the folder: movie_bg_6, 7 and 8.
        assertEquals(3, grid.getAdapter().getCount());
        return grid;
    }

    @Test
    public void opensInLandscapeAndBuiltInAndStoredBackgroundsApply() throws Exception {
        // Seeded before the screen opens, so movie_bg_7 is already in the store when the screen
        // looks up its backgrounds.
        store.insertImage("MovieBgs", "movie_bg_7", png(null, Color.GREEN));
        MovieEffects screen = open(true);
        assertEquals(Configuration.ORIENTATION_LANDSCAPE, screen.getResources().getConfiguration().orientation);
        // The screen requests sensor landscape itself, not just the land qualifier set on the test
        // class.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, screen.getRequestedOrientation());
        // Background shown before any button is tapped.
        assertEquals(0xFF1A237E, backgroundColor(screen));

        screen.findViewById(R.id.backgrounds_movie).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.movie_bg_images_layout).getVisibility());
        // bgButtons has seven entries and the tests tap indices 1 to 6; index 6 shows the stored
        // movie_bg_7.
        assertEquals(6, screen.bgButtons.length - 1);
        screen.bgButtons[3].performClick();
        assertEquals(BUILT_IN_3, backgroundColor(screen));
        screen.bgButtons[6].performClick();
        // Green is the stored movie_bg_7, not one of the built-in colours.
        assertEquals(Color.GREEN, backgroundColor(screen));
    }

    @Test
    public void theGridListsTheServedBackgroundsAndADownloadIsStoredAndApplied() throws Exception {
        MovieEffects screen = open(true);
        GridView grid = storeGrid(screen);
        // Builds cell 0 (movie_bg_6) straight from the adapter instead of waiting for the grid to
        // lay out its children.
        View cell = grid.getAdapter().getView(0, null, grid);
        cell.findViewById(R.id.download_server_image).performClick();
        // The downloading overlay is shown as soon as the download starts.
        assertEquals(View.VISIBLE, screen.downloadingLayout.getVisibility());
        // Done when the bytes are stored under movie_bg_6 and the overlay has been hidden again.
        waitFor(() -> store.getImageBytes("movie_bg_6") != null && screen.downloadingLayout.getVisibility() == View.INVISIBLE);
        assertEquals(Color.RED, backgroundColor(screen));
        // Applying the download also closes the grid panel.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.addBg_gridView_layout).getVisibility());

        // A stored one is applied from the store: a stopped server changes nothing.
        screen.bgButtons[1].performClick();
        // With the server stopped, showing red again can only come from the stored bytes.
        server.stop();
        // bgButtons[1] above moved the background off red, so red in the next check shows the
        // stored image was re-applied.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.bg_imageView).performClick();
        assertEquals(Color.RED, backgroundColor(screen));
    }

    @Test
    public void aBadgedItemSendsANonPremiumUserToTheSubscriptionScreen() throws Exception {
        MovieEffects screen = open(false);
        GridView grid = storeGrid(screen);
        // The third served item, movie_bg_8, carries the premium badge.
        View badged = grid.getAdapter().getView(2, null, grid);
        badged.findViewById(R.id.download_server_image).performClick();
        assertEquals(SubscriptionBgRemoverActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // The badged image is not downloaded for a free user.
        assertNull(store.getImageBytes("movie_bg_8"));
    }

    @Test
    public void stickersAreAddedUpToSix() throws Exception {
        MovieEffects screen = open(true);
        screen.findViewById(R.id.stickers_movie).performClick();
        // The scroll's first child holds one button per sticker, 66 in all.
        LinearLayout strip = (LinearLayout) screen.stickerScroll.getChildAt(0);
        assertEquals(66, strip.getChildCount());
        // Child count before adding, so the new sticker's index is known.
        int children = screen.rootLayout.getChildCount();
        strip.getChildAt(0).performClick();
        // A tapped sticker is added as a new StickerView at the end of the root layout.
        assertTrue(screen.rootLayout.getChildAt(children) instanceof StickerView);

        // Pretends five stickers are already placed: a sixth is still allowed, and a seventh is
        // refused with a toast.
        screen.addedStickerCount = 5;
        strip.getChildAt(1).performClick();
        assertEquals(children + 2, screen.rootLayout.getChildCount());
        strip.getChildAt(2).performClick();
        assertEquals(children + 2, screen.rootLayout.getChildCount());
        assertEquals("Please remove some stickers to add New stickers", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void flipMirrorsTheCutOut() throws Exception {
        MovieEffects screen = open(true);
        ImageView top = screen.findViewById(R.id.top_image);
        Bitmap before = ((BitmapDrawable) top.getDrawable()).getBitmap();
        screen.findViewById(R.id.flip_movie).performClick();
        Bitmap after = ((BitmapDrawable) top.getDrawable()).getBitmap();
        // Compares a pixel one third across the middle row with its mirror position after the
        // flip.
        int y = before.getHeight() / 2;
        assertEquals(before.getPixel(before.getWidth() / 3, y), after.getPixel(after.getWidth() - 1 - before.getWidth() / 3, y));
        screen.findViewById(R.id.flip_movie).performClick();
        // Flipping a second time brings back the original bitmap.
        assertEquals(before, ((BitmapDrawable) top.getDrawable()).getBitmap());
    }

    @Test
    public void saveWritesThePosterAndStartsShareImage() throws Exception {
        MovieEffects screen = open(true);
        // A known built-in background, so the saved poster can be checked by colour.
        screen.bgButtons[3].performClick();
        screen.findViewById(R.id.save_movie).performClick();
        // Gives the save step a second of looper time to write the file and start ShareImage.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(ShareImage.class.getName(), next.getComponent().getClassName());
        // The share intent carries the saved poster's Uri in image_Uri.
        Uri saved = Uri.parse(next.getStringExtra("image_Uri"));
        Bitmap poster = BitmapFactory.decodeStream(screen.getContentResolver().openInputStream(saved));
        // The poster is saved at the screen's screenWidth.
        assertEquals(screen.screenWidth, poster.getWidth());
        // (2, 2) lies on the background, which carries BUILT_IN_3.
        assertEquals(BUILT_IN_3, poster.getPixel(2, 2));
    }

    @Test
    public void aPictureThatDoesNotDecodeClosesTheScreen() {
        Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        // The row's content is text bytes, so decoding it as a bitmap fails.
        shadowOf(context.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream("not a picture".getBytes()));
        Intent intent = new Intent(context, MovieEffects.class).putExtra("image_Uri", uri.toString());
        // Only create() runs; the screen finishes itself during create when the picture cannot be
        // decoded.
        ActivityController<MovieEffects> controller = Robolectric.buildActivity(MovieEffects.class, intent).create();
        assertTrue(controller.get().isFinishing());
        controller.destroy();
    }

    @Test
    public void theOrientationTimerStopsWithTheScreen() throws Exception {
        // Threads alive before the screen starts, so that only new threads are counted below.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        ActivityController<MovieEffects> controller = build(true).setup();
        List<Thread> timers = new ArrayList<>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // java.util.Timer names its thread "Timer-" followed by a number, so a new thread with
            // that prefix is the screen's timer.
            if (!before.contains(thread) && thread.getName().startsWith("Timer-")) {
                timers.add(thread);
            }
        }
        // Exactly one timer thread is started with the screen.
        assertEquals(1, timers.size());
        controller.pause().stop().destroy();
        // Waits up to two seconds for the timer thread to end after destroy.
        timers.get(0).join(2000);
        assertFalse(timers.get(0).isAlive());
    }

    @Test
    public void backShowsTheExitPanelAndYesLeaves() throws Exception {
        MovieEffects screen = open(true);
        // Back opens the exit panel instead of leaving at once.
        screen.onBackPressed();
        assertEquals(View.VISIBLE, screen.exitLayout.getVisibility());
        // No hides the panel and keeps the screen open.
        screen.findViewById(R.id.no).performClick();
        assertEquals(View.INVISIBLE, screen.exitLayout.getVisibility());
        screen.onBackPressed();
        screen.findViewById(R.id.yes).performClick();
        assertTrue(screen.isFinishing());
    }
}
