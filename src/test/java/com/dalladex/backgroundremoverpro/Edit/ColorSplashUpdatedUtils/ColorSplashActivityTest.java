/*
 * Tests the colour splash screen, which shows a photo in grey and lets strokes on editView reveal
 * the layer underneath. start writes a photo that is red on the left half and blue on the right to
 * the cache folder and opens the screen with its file Uri. stroke sends down, move and up near a
 * point and returns the result bitmap's pixel there; isGrey accepts opaque colours whose channels
 * are nearly equal. Tests cover the grey start and saving, switching the bottom layer to grey,
 * blur or a picked tint, an unreadable file, and an effect with its undo.
 */
package com.dalladex.backgroundremoverpro.Edit.ColorSplashUpdatedUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.dalladex.backgroundremoverpro.R;
import com.dalladex.backgroundremoverpro.ShareImage;
import com.jrummyapps.android.colorpicker.ColorPickerDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.time.Duration;

/** The colour splash: grey at first, strokes bring the bottom layer through, effects, undo and save. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ColorSplashActivityTest {

    /** A red-left, blue-right photo as EditCategories sends it; the screen (320 px wide) fits it to 320x256. */
    static ColorSplashActivity start() throws Exception {
        // Scaling 100 x 80 by 3.2 to the 320 px width gives 320 x 256, so the red half covers x 0
        // to 159 and the blue half x 160 to 319.
        Bitmap photo = Bitmap.createBitmap(100, 80, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        for (int x = 0; x < 50; x++) {
            for (int y = 0; y < 80; y++) {
                photo.setPixel(x, y, Color.RED);
            }
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "splash.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ColorSplashActivity.class)
                .putExtra("image_Uri", Uri.fromFile(file).toString()).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        ColorSplashActivity screen = Robolectric.buildActivity(ColorSplashActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /** A short stroke at (x, y) on the painting view; gives the painted picture's pixel there. */
    static int stroke(ColorSplashActivity screen, float x, float y) {
        for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP }) {
            // The down lands on (x, y) and the move and up land 4 px to the right, so the stroke
            // covers the point that is read afterwards.
            MotionEvent event = MotionEvent.obtain(0, 0, action, x + (action == MotionEvent.ACTION_DOWN ? 0 : 4), y, 0);
            screen.editView.dispatchTouchEvent(event);
            event.recycle();
        }
        return screen.editView.getResultBitmap().getPixel((int) x, (int) y);
    }

    static int pixel(ColorSplashActivity screen, int x, int y) {
        return screen.editView.getResultBitmap().getPixel(x, y);
    }

    /** Grey as the screen's RGB_565 grey copy keeps it: the channels within a few steps of each other. */
    static boolean isGrey(int color) {
        // A tolerance below 8 is needed because RGB_565 keeps 5 bits of red and blue but 6 of
        // green, so a grey loses different low bits in each channel.
        return Math.abs(Color.red(color) - Color.green(color)) < 8 && Math.abs(Color.green(color) - Color.blue(color)) < 8 && Color.alpha(color) == 255;
    }

    static void click(ColorSplashActivity screen, int id) {
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void greyAtFirstAStrokeBringsColourBackAndSaveSharesThePng() throws Exception {
        ColorSplashActivity screen = start();
        // (80, 128) lies in the red half and (240, 128) in the blue half, and both start grey.
        assertTrue(isGrey(pixel(screen, 80, 128)));
        assertTrue(isGrey(pixel(screen, 240, 128)));

        assertEquals(Color.RED, stroke(screen, 80, 128));
        assertTrue(isGrey(pixel(screen, 240, 128)));

        click(screen, R.id.save);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Intent share = shadowOf(screen).getNextStartedActivity();
        assertEquals(ShareImage.class.getName(), share.getComponent().getClassName());
        Bitmap saved;
        try (InputStream in = screen.getContentResolver().openInputStream(Uri.parse(share.getStringExtra("image_Uri")))) {
            saved = BitmapFactory.decodeStream(in);
        }
        // The saved PNG has the shown size, 320 x 256, not the 100 x 80 source size.
        assertEquals(320, saved.getWidth());
        assertEquals(256, saved.getHeight());
        assertEquals(Color.RED, saved.getPixel(80, 128));
        assertTrue(isGrey(saved.getPixel(240, 128)));
    }

    @Test
    public void greyBlurAndPickedTintBecomeTheBottomLayer() throws Exception {
        ColorSplashActivity screen = start();
        assertEquals(Color.RED, stroke(screen, 80, 128));

        // grey underneath: painting takes the colour away again
        click(screen, R.id.Gray);
        assertTrue(isGrey(stroke(screen, 80, 128)));

        // blurred underneath: near the red/blue edge the greys run together
        click(screen, R.id.Blur);
        // (150, 128) is 10 px left of the red/blue boundary at x 160; sharp is read before the
        // stroke, and the blurred grey's red channel must come out more than 4 below it.
        int sharp = pixel(screen, 150, 128), blurred = stroke(screen, 150, 128);
        assertTrue(isGrey(blurred));
        assertTrue(Color.red(blurred) < Color.red(sharp) - 4);

        // the picker's colour (red at first) tints the grey underneath
        click(screen, R.id.color);
        // The picker is looked up by its tag through getFragmentManager.
        ColorPickerDialog picker = (ColorPickerDialog) screen.getFragmentManager().findFragmentByTag("color-picker-dialog");
        ((AlertDialog) picker.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Painting at (80, 40), in the red half, must show a tint whose red exceeds green by more
        // than 20.
        int tinted = stroke(screen, 80, 40);
        assertTrue(Color.red(tinted) > Color.green(tinted) + 20);

        // a nearly clear colour (alpha below 16) from the picker's alpha bar tints as well
        Bitmap redTint = screen.tintedBitmap;
        // Calling onColorSelected directly with alpha 8 checks that such a colour still builds a
        // new tintedBitmap instead of keeping the red one.
        screen.onColorSelected(0, Color.argb(8, 0, 0, 255));
        assertNotSame(redTint, screen.tintedBitmap);
    }

    @Test
    public void aPhotoThatCannotBeReadLeavesThroughTheExitPanel() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "not_a_photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("not a picture".getBytes());
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ColorSplashActivity.class)
                .putExtra("image_Uri", Uri.fromFile(file).toString());
        ColorSplashActivity screen = Robolectric.buildActivity(ColorSplashActivity.class, intent).setup().get();
        // The unreadable file leaves the screen open with exit_layout showing, and yes then
        // finishes it.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.exit_layout).getVisibility());
        click(screen, R.id.yes);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void anEffectChangesThePixelsAndUndoRestoresThem() throws Exception {
        ColorSplashActivity screen = start();
        click(screen, R.id.Effects);
        // the effects task waits 2 s (after any earlier tasks), then opens the effects on the shown layers
        for (int wait = 0; wait < 300 && screen.baseBitmap == null; wait++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(screen.baseBitmap);

        // Filter12 tints the top (grey) layer blue
        click(screen, R.id.Filter12);
        int tinted = pixel(screen, 80, 40);
        assertTrue(Color.blue(tinted) > Color.red(tinted) + 20);

        // notDone undoes the effect, so (80, 40) is grey again.
        click(screen, R.id.notDone);
        assertTrue(isGrey(pixel(screen, 80, 40)));
    }
}
