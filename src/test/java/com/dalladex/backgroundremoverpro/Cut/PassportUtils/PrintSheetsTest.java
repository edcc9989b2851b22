/*
 * Checks each print-sheet screen with one shared photo. Every sheet receives the photo's Uri under
 * the SingleImage extra and lays copies out in its grid_view; on save it starts ShareImage with
 * the Uri of the written page. The first test loops over five sheet classes, each paired with its
 * expected copy count, and idles the main looper so the grid builds its children before they are
 * counted. The second test gives three sheets an unreadable Uri and expects each one to be
 * finishing once setup ends.
 */
package com.dalladex.backgroundremoverpro.Cut.PassportUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.widget.GridView;

import com.dalladex.backgroundremoverpro.R;
import com.dalladex.backgroundremoverpro.ShareImage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/** The print sheets: each shows its copies of a 35 x 45 mm photo (at twice 96 dpi) and saves the page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PrintSheetsTest {

    @Test
    public void eachSheetShowsItsCopiesAndSaves() throws Exception {
        // 264 x 340 is 35 x 45 mm at 192 dpi: 35 / 25.4 * 192 ≈ 264.6 and 45 / 25.4 * 192 ≈ 340.2.
        String photo = PassportSuitEraserTest.photo(264, 340, Color.RED).toString();
        // Each row pairs a sheet activity with the number of grid children it must show.
        Object[][] sheets = {{TwoImages.class, 2}, {FourImages.class, 4}, {EightImages.class, 8}, {TwentyImages.class, 20}, {SingleImage.class, 1}};
        for (Object[] sheet : sheets) {
            @SuppressWarnings("unchecked") Class<? extends Activity> type = (Class<? extends Activity>) sheet[0];
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("SingleImage", photo);
            Activity screen = Robolectric.buildActivity(type, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            GridView grid = screen.findViewById(R.id.grid_view);
            // The class's simple name is the assertion message, so a failure names the sheet that
            // broke.
            assertEquals(type.getSimpleName(), sheet[1], grid.getChildCount());

            screen.findViewById(R.id.save).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // The page Uri comes back under image_Uri with a capital U, unlike the SingleImage
            // extra that goes in.
            Intent share = shadowOf(screen).getNextStartedActivity();
            assertEquals(ShareImage.class.getName(), share.getComponent().getClassName());
            Bitmap page = BitmapFactory.decodeStream(screen.getContentResolver().openInputStream(Uri.parse(share.getStringExtra("image_Uri"))));
            // The page is exactly as wide in pixels as the grid, and its pixel (5, 5) falls on a
            // red copy of the photo.
            assertEquals(grid.getWidth(), page.getWidth());
            assertEquals(Color.RED, page.getPixel(5, 5));
        }
    }

    @Test
    public void aPhotoThatCannotBeReadClosesTheSheet() {
        String missing = Uri.fromFile(new File(RuntimeEnvironment.getApplication().getCacheDir(), "missing.png")).toString();
        List<Class<? extends Activity>> types = Arrays.asList(FourImages.class, EightImages.class, SingleImage.class);
        for (Class<? extends Activity> type : types) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("SingleImage", missing);
            Activity screen = Robolectric.buildActivity(type, intent).setup().get();
            // No looper idling is needed here, because each sheet must already be finishing when
            // setup returns.
            assertTrue(type.getSimpleName(), screen.isFinishing());
        }
    }
}
