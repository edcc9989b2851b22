/*
 * Checks the SavedWork screen against images saved through the MediaStore shadow, just as the
 * editing screens save theirs. Each test inserts rows with a RELATIVE_PATH, then builds the screen
 * and reads its outputPaths and autoCutPaths lists. Cells are read after forcing a measure and
 * layout of the grid. Taps are expected to open ShareImage for the output tab, open CutEditOptions
 * for the auto-cut tab, and remove a listed image only after the delete dialog is confirmed.
 */
package com.dalladex.backgroundremoverpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;

import com.dalladex.backgroundremoverpro.Cut.CutEditOptions;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.OutputStream;
import java.time.Duration;

/** My work: the two tabs list the saved images, a thumbnail opens its screen, delete removes one. */
@RunWith(RobolectricTestRunner.class)
public class SavedWorkTest {
    Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Robolectric gives each test a fresh application and content resolver, so no saved rows
        // carry over between tests.
        MainActivity.isSubscriptionPremiumUser = false;
    }

    /** Saves a PNG through MediaStore into the folder, as the screens do, and returns its path. */
    String save(String name, String folder) throws Exception {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        values.put(MediaStore.Images.Media.RELATIVE_PATH, folder);
        // The returned row Uri is used for both the write and the query below.
        Uri row = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (OutputStream out = context.getContentResolver().openOutputStream(row)) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Returns the DATA column, the file path the row was given. The assertions compare the
        // screen's lists against these paths.
        try (Cursor cursor = context.getContentResolver().query(row, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            cursor.moveToFirst();
            return cursor.getString(0);
        }
    }

    View cell(SavedWork screen, int position) {
        GridView grid = screen.gridView;
        // A GridView creates no child views until it is measured and laid out. The exact 480 by
        // 800 size makes room for the cells under test.
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 800);
        // The child index equals the adapter position only while the grid sits unscrolled at the
        // top.
        return grid.getChildAt(position);
    }

    @Test
    public void theTabsListTheSavedImagesAndOpenThem() throws Exception {
        String output = save("background_remover_pro1.png", "Pictures/BackgroundRemoverPro");
        String autoCut = save("auto_cut_images2.png", "Pictures/BackgroundRemoverPro/AutoCutImages");
        SavedWork screen = Robolectric.buildActivity(SavedWork.class).setup().get();
        // The auto-cut image lies in a subfolder of the output folder, yet the output tab lists
        // just one image, so the subfolder is kept apart.
        assertEquals(1, screen.outputPaths.size());
        assertEquals(output, screen.outputPaths.get(0));
        assertEquals(autoCut, screen.autoCutPaths.get(0));
        // With one image listed, the empty-tab text is expected to be hidden.
        assertEquals(View.INVISIBLE, screen.noImagesText.getVisibility());

        cell(screen, 0).findViewById(R.id.thumbImage).performClick();
        // Waits 500 ms of looper time so the delayed open runs before the started activity is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(ShareImage.class.getName(), open.getComponent().getClassName());
        // The screen passes the plain file path, not a content Uri, under image_Uri.
        assertEquals(output, open.getStringExtra("image_Uri"));

        // After switching tabs, cell 0 of the same grid holds the auto-cut image.
        screen.autoCutTab.performClick();
        cell(screen, 0).findViewById(R.id.share_image).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        open = shadowOf(screen).getNextStartedActivity();
        assertEquals(CutEditOptions.class.getName(), open.getComponent().getClassName());
        assertEquals(autoCut, open.getStringExtra("image_Uri"));
    }

    @Test
    public void deleteAsksThenRemovesTheImage() throws Exception {
        save("background_remover_pro1.png", "Pictures/BackgroundRemoverPro");
        String kept = save("background_remover_pro2.png", "Pictures/BackgroundRemoverPro");
        SavedWork screen = Robolectric.buildActivity(SavedWork.class).setup().get();
        assertEquals(2, screen.outputPaths.size());

        cell(screen, 0).findViewById(R.id.delete_image).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Cancelling keeps both images.
        assertEquals(2, screen.outputPaths.size());

        cell(screen, 0).findViewById(R.id.delete_image).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, screen.outputPaths.size());
        // The remaining entry is the second save, which shows that cell 0 held the first.
        assertEquals(kept, screen.outputPaths.get(0));
    }

    @Test
    public void anEmptyTabSaysSo() {
        SavedWork screen = Robolectric.buildActivity(SavedWork.class).setup().get();
        assertEquals(View.VISIBLE, screen.noImagesText.getVisibility());
        // With no saved rows, the adapter is empty and the empty-tab text is visible.
        assertEquals(0, screen.gridView.getAdapter().getCount());
    }
}
