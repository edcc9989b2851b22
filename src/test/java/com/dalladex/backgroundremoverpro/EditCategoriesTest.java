/*
 * Drives the photo-edit hub under Robolectric: a photo picked on the home screen, or a gallery
 * path, reaches EditCategories, which inserts a PNG copy into MediaStore. The tests check that
 * copy's row, its relative path and its pixels, then check that each editor button starts its
 * activity with the copy's Uri. The shadow content resolver keeps inserted rows but no file
 * contents, so setUp routes the first row's streams to one file in the app's files directory. That
 * lets the hub's write and the editors' read meet in the same real PNG. Premium is switched off in
 * both the static flag and the stored preference before each test.
 */
package com.dalladex.backgroundremoverpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;

import com.dalladex.backgroundremoverpro.Edit.AddText;
import com.dalladex.backgroundremoverpro.Edit.ColorSplashUpdatedUtils.ColorSplashActivity;
import com.dalladex.backgroundremoverpro.Edit.EditCategories;
import com.dalladex.backgroundremoverpro.Edit.ImageEffect;
import com.dalladex.backgroundremoverpro.Edit.Mirror;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/** The edit hub: a picked photo reaches it, it keeps a PNG copy in MediaStore, and each button opens its editor on the copy. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w120dp-h320dp")
public class EditCategoriesTest {
    /**
     * The hub's first insert is expected to land at row 1 of the external images table, so this
     * row's streams are wired before any activity starts.
     */
    static final Uri FIRST_ROW = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1");
    Context context;
    File copy;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Both the static flag and the stored preference are cleared, so whichever one the
        // activities read, the free-user path runs.
        MainActivity.isSubscriptionPremiumUser = false;
        HomeScreenTest.setPremium(context, false);
        copy = new File(context.getFilesDir(), "hub_copy.png");
        store(FIRST_ROW, copy);
    }

    /** The MediaStore row's picture is written to and read from the file (the test's media provider keeps rows, not files). */
    void store(Uri row, File file) {
        ShadowContentResolver resolver = shadowOf(context.getContentResolver());
        // Each open creates a new FileOutputStream, which truncates the file, so a later write
        // replaces the picture instead of appending to it. Checked exceptions are rethrown
        // unchecked because the supplier cannot declare them.
        resolver.registerOutputStreamSupplier(row, () -> {
            try {
                return new FileOutputStream(file);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        resolver.registerInputStreamSupplier(row, () -> {
            try {
                return new FileInputStream(file);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /**
     * The width of 50 is the value later asserts look for in the copy and in Mirror's bitmap,
     * showing that the picked picture got through.
     */
    File photo(String name) throws Exception {
        Bitmap picture = Bitmap.createBitmap(50, 20, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.MAGENTA);
        File file = new File(context.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void aPickedPhotoReachesTheHubAndEachButtonOpensItsEditor() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.edit_photo).performClick();
        Intent pick = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo("gallery.png"))));
        Intent toHub = shadowOf(home).getNextStartedActivity();
        assertEquals(EditCategories.class.getName(), toHub.getComponent().getClassName());

        EditCategories hub = Robolectric.buildActivity(EditCategories.class, toHub).setup().get();
        assertFalse(hub.isFinishing());
        assertEquals(FIRST_ROW, hub.imageUri);
        // The first recorded insert is the hub's copy, and its RELATIVE_PATH puts it in a Temp
        // folder under Pictures.
        assertEquals("Pictures/BackgroundRemoverPro/Temp", shadowOf(context.getContentResolver()).getInsertStatements().get(0)
                .getContentValues().getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
        // Decoding the file behind row 1 and finding width 50 proves the hub wrote the picture
        // through the registered output stream.
        assertEquals(50, BitmapFactory.decodeFile(copy.getPath()).getWidth());

        // These are parallel arrays: a click on buttons[i] must start editors[i] and pass the
        // copy's Uri as a string in the image_Uri extra.
        int[] buttons = {R.id.color_splash, R.id.mirror, R.id.add_text, R.id.image_effects};
        Class<?>[] editors = {ColorSplashActivity.class, Mirror.class, AddText.class, ImageEffect.class};
        Intent toMirror = null;
        for (int i = 0; i < buttons.length; i++) {
            hub.findViewById(buttons[i]).performClick();
            Intent next = shadowOf(hub).getNextStartedActivity();
            assertEquals(editors[i].getName(), next.getComponent().getClassName());
            assertEquals(FIRST_ROW.toString(), next.getStringExtra("image_Uri"));
            // Only Mirror's intent is kept, so that one editor can be built below on the same
            // copy.
            toMirror = editors[i] == Mirror.class ? next : toMirror;
        }
        hub.findViewById(R.id.image_effects).performClick();
        // ImageEffect's start also carries category "edit"; FreeCollageTest expects "free_collage"
        // in the same extra when the collage starts it.
        assertEquals("edit", shadowOf(hub).getNextStartedActivity().getStringExtra("category"));

        // The editors read the copy through its content Uri.
        Mirror mirror = Robolectric.buildActivity(Mirror.class, toMirror).setup().get();
        // Width 50 again shows Mirror decoded the copy written by the hub, not some other picture.
        assertEquals(50, mirror.currentBitmap.getWidth());
    }

    @Test
    public void aGalleryPathIsLookedUpInMediaStore() throws Exception {
        File photo = photo("DCIM_photo.png");
        // A gallery photo: MediaStore gives its row a file path, and the hub is handed that path.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "photo.png");
        values.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/Camera");
        // This insert is the test's first, so it takes row 1. The hub's own copy must then go to
        // row 2, which is why row 2 is wired to the copy file below.
        Uri row = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // Registering row 1 again points its reads at the gallery photo instead of the copy file
        // set up in setUp.
        store(row, photo);
        String path;
        // The DATA column gives the file path that MediaStore assigned to the row.
        try (Cursor cursor = context.getContentResolver().query(row, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            cursor.moveToFirst();
            path = cursor.getString(0);
        }
        Uri second = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "2");
        store(second, copy);
        // The hub receives a plain path string in image_Uri, not a content Uri.
        Intent intent = new Intent(context, EditCategories.class).putExtra("image_Uri", path);
        EditCategories hub = Robolectric.buildActivity(EditCategories.class, intent).setup().get();
        assertFalse(hub.isFinishing());
        // An imageUri of row 2 shows the hub made its own copy instead of reusing the gallery row.
        assertEquals(second, hub.imageUri);
        assertEquals(50, BitmapFactory.decodeFile(copy.getPath()).getWidth());
    }
}
