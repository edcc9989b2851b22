/*
 * Robolectric tests for the background store screens, run against a BackgroundServer that serves
 * files from a temporary folder, arranged in category subfolders. setUp writes three 64x36 PNG
 * images under .webp names (two movie, one echo), starts the server on a free port and points the
 * bgserver.host property at it. tearDown stops the server and restores the property. openStore
 * reaches BgStore by clicking through MainActivity and waits until both category rows are filled.
 * The tests check the thumbnail rows, downloads into BgImageStore, the more-images grid, and that
 * failed downloads store nothing.
 */
package com.dalladex.backgroundremoverpro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.dalladex.backgroundremoverpro.BgStoreUtils.MoreImagesDownload;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import server.BackgroundServer;
import storage.BgImageStore;

/** The background store and its grid against the replacement server on 127.0.0.1; the local store. */
@RunWith(RobolectricTestRunner.class)
public class BgStoreTest {
    /**
     * Each test gets a fresh server root, which is removed afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    Context context;
    BackgroundServer server;
    BgImageStore store;
    String hostSetting;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        MainActivity.isSubscriptionPremiumUser = false;
        // Only pixel (0,0) differs between the images. This keeps each file's bytes distinct, so
        // downloads can be compared byte for byte.
        image("MovieBgs/movie_bg_6.webp", 0xFF0000);
        image("MovieBgs/movie_bg_7.webp", 0x00FF00);
        image("EchoBgs/echo_bg_6.webp", 0x0000FF);
        // Port 0 lets the system pick a free port. The previous host property is saved so tearDown
        // can put it back.
        server = new BackgroundServer(folder.getRoot(), 0);
        hostSetting = System.getProperty("bgserver.host");
        System.setProperty("bgserver.host", server.host());
        store = new BgImageStore(context);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        System.setProperty("bgserver.host", hostSetting);
    }

    void image(String path, int rgb) throws Exception {
        // The image is written as PNG regardless of the extension, and any missing category folder
        // is created.
        BufferedImage image = new BufferedImage(64, 36, BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, rgb);
        File file = new File(folder.getRoot(), path);
        file.getParentFile().mkdirs();
        ImageIO.write(image, "png", file);
    }

    byte[] served(String path) throws Exception {
        // These are the exact bytes the server offers for a path, used to prove a download arrived
        // unchanged.
        return Files.readAllBytes(new File(folder.getRoot(), path).toPath());
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polling runs at most 400 rounds. Each round advances the Android clock 100 ms and sleeps
        // 25 ms of real time, so the wait tops out near 10 s real and 40 s simulated. The
        // condition is then asserted once more.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            // Picasso's dispatcher batches on Android's clock: advance it too.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(25);
        }
        assertTrue(condition.getAsBoolean());
    }

    BgStore openStore() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.bg_store).performClick();
        // The store is built from the intent the home screen's button produced, so its extras
        // match a real launch.
        Intent next = shadowOf(home).getNextStartedActivity();
        BgStore bgStore = Robolectric.buildActivity(BgStore.class, next).setup().get();
        // Each scroll gets a single LinearLayout row once its category has loaded.
        waitFor(() -> bgStore.movie_bgsScroll.getChildCount() == 1 && bgStore.echo_bgsScroll.getChildCount() == 1);
        return bgStore;
    }

    @Test
    public void storeShowsTheServedThumbnailsInTheirRows() throws Exception {
        BgStore bgStore = openStore();
        // The movie row has one button per served movie image (two); the echo row has one.
        assertEquals(2, ((LinearLayout) bgStore.movie_bgsScroll.getChildAt(0)).getChildCount());
        assertEquals(1, ((LinearLayout) bgStore.echo_bgsScroll.getChildAt(0)).getChildCount());
        ImageButton thumbnail = bgStore.movie_bgs_buttons[1];
        // A 320 px width differs from the 64 px source, showing the thumbnail was resized while
        // loading.
        waitFor(() -> thumbnail.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getWidth() == 320);
        // For a non-premium user, the banner container holds one child.
        assertEquals(1, ((android.widget.FrameLayout) bgStore.findViewById(R.id.banner_adapter_view_bg)).getChildCount());
    }

    @Test
    public void downloadStoresTheImageAndASecondTapShowsIt() throws Exception {
        BgStore bgStore = openStore();
        // The first tap on an image not yet stored downloads it. The downloading layout stays
        // visible until the bytes are in the store.
        bgStore.movie_bgs_buttons_action[1].performClick();
        assertEquals(View.VISIBLE, bgStore.downloadingLayout.getVisibility());
        waitFor(() -> store.getImageBytes("movie_bg_7") != null && bgStore.downloadingLayout.getVisibility() == View.INVISIBLE);
        assertArrayEquals(served("MovieBgs/movie_bg_7.webp"), store.getImageBytes("movie_bg_7"));
        assertEquals("Downloaded successfully", ShadowToast.getTextOfLatestToast());

        // A second tap on a stored image shows it in the selected-image layout, with its category
        // name and the first category description.
        bgStore.movie_bgs_buttons_action[1].performClick();
        assertEquals(View.VISIBLE, bgStore.selectedImageLayout.getVisibility());
        assertEquals("MovieBgs", bgStore.categoryText.getText().toString());
        assertEquals(context.getResources().getStringArray(R.array.category_description)[0], bgStore.selectedDescriptionText.getText().toString());
    }

    @Test
    public void aSecondCategoryTappedDuringADownloadKeepsTheFirstImageName() throws Exception {
        BgStore bgStore = openStore();
        // The echo tap can come while the movie download is still running. Both images still end
        // up stored under their own names, and each category lists exactly one name.
        bgStore.movie_bgs_buttons_action[1].performClick();
        bgStore.echo_bgs_buttons_action[0].performClick();
        waitFor(() -> store.getImageBytes("echo_bg_6") != null && bgStore.downloadingLayout.getVisibility() == View.INVISIBLE);
        assertArrayEquals(served("MovieBgs/movie_bg_7.webp"), store.getImageBytes("movie_bg_7"));
        assertEquals("[movie_bg_7]", store.getBgImageNames("MovieBgs").toString());
        assertEquals("[echo_bg_6]", store.getBgImageNames("EchoBgs").toString());
    }

    @Test
    public void moreImagesListsACategoryAndDownloadsACell() throws Exception {
        BgStore bgStore = openStore();
        // The echo category's more button opens the grid activity, whose adapter fills with the
        // one served echo image.
        bgStore.findViewById(R.id.echo_bg_more).performClick();
        Intent next = shadowOf(bgStore).getNextStartedActivity();
        MoreImagesDownload more = Robolectric.buildActivity(MoreImagesDownload.class, next).setup().get();
        GridView grid = more.findViewById(R.id.gridView_categories);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
        assertEquals("EchoBgs", more.categoryNameView.getText().toString());

        // The cell is built straight from the adapter so that its download button can be clicked.
        View cell = grid.getAdapter().getView(0, null, grid);
        cell.findViewById(R.id.download_server_image).performClick();
        waitFor(() -> store.getImageBytes("echo_bg_6") != null && more.downloadingLayout.getVisibility() == View.INVISIBLE);
        assertArrayEquals(served("EchoBgs/echo_bg_6.webp"), store.getImageBytes("echo_bg_6"));
        assertEquals("Saved to home page", ShadowToast.getTextOfLatestToast());

        // Once the image is stored, the same button shows it instead of downloading again.
        cell.findViewById(R.id.download_server_image).performClick();
        assertEquals(View.VISIBLE, more.selectedImageLayout.getVisibility());
    }

    @Test
    public void failedDownloadsStoreNothing() throws Exception {
        BgStore bgStore = openStore();
        // With the server stopped, the request fails. The downloading layout hides again, an
        // Incomplete File Download toast appears, and no bytes are stored.
        server.stop();
        bgStore.movie_bgs_buttons_action[0].performClick();
        waitFor(() -> bgStore.downloadingLayout.getVisibility() == View.INVISIBLE);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Incomplete File Download"));
        assertNull(store.getImageBytes("movie_bg_6"));

        // The connection check fails: ping refuses a broadcast address and sends nothing.
        System.setProperty("bgserver.host", "255.255.255.255");
        bgStore.movie_bgs_buttons_action[0].performClick();
        waitFor(() -> "Poor Internet connection".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.INVISIBLE, bgStore.downloadingLayout.getVisibility());
        assertNull(store.getImageBytes("movie_bg_6"));
        // A name that was never stored reads back as an empty string, not null.
        assertEquals("", store.getImageName("movie_bg_6"));
    }
}
