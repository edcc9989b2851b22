/*
 * Robolectric tests for the creative-stickers screen, each started on a 200x100 red PNG served for
 * a MediaStore row inserted with empty values. Helpers count the children of a given type, count
 * the thumbnail strip, and send single touch events. The tests cover category switching and the
 * six-sticker limit, adding and reselecting text stickers, dragging the photo through its image
 * matrix, and saving, including a failed write that must not reach the share screen. Stickers are
 * read through the screen's static stickerRootLayout.
 */
package com.dalladex.backgroundremoverpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import com.dalladex.backgroundremoverpro.Cut.CreatieveStickers;
import com.dalladex.backgroundremoverpro.CuttingOptions.EraserTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import sticker.StickerTextView;
import sticker.StickerView;

/** The creative-stickers screen, started as CutEditOptions starts it, on a cut-out the test made. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CreatieveStickersTest {

    static CreatieveStickers start() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // Inserting a row yields a real content Uri. The stream registered for it afterwards is
        // what the resolver returns when the screen opens the cut-out.
        Uri cutOut = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(resolver).registerInputStream(cutOut, new ByteArrayInputStream(png.toByteArray()));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreatieveStickers.class)
                .putExtra("image_Uri", cutOut.toString()).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        CreatieveStickers screen = Robolectric.buildActivity(CreatieveStickers.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /**
     * isInstance also matches subclasses of the given type.
     */
    static List<View> children(ViewGroup group, Class<?> type) {
        List<View> found = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            if (type.isInstance(group.getChildAt(i))) {
                found.add(group.getChildAt(i));
            }
        }
        return found;
    }

    static int thumbnails(CreatieveStickers screen) {
        HorizontalScrollView strip = screen.findViewById(R.id.sticker_images_scrollView);
        // The strip's single child holds one view per thumbnail.
        return ((ViewGroup) strip.getChildAt(0)).getChildCount();
    }

    static void touch(View view, int action, float x, float y) {
        // Each event has its down time equal to its event time, so every call stands on its own.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void aCategoryFillsTheStripAndATapAddsASticker() {
        CreatieveStickers screen = start();
        // The default category shows 18 thumbnails. After choosing the men category, the strip
        // holds 41.
        assertEquals(18, thumbnails(screen));
        screen.findViewById(R.id.men_stickers).performClick();
        assertEquals(41, thumbnails(screen));

        // The thumbnails are found by the plain ids 1, 2, 3 and 4.
        screen.findViewById(1).performClick();
        assertEquals(1, children(CreatieveStickers.stickerRootLayout, StickerView.class).size());

        // six at a time: with five more placed, the sixth is added and the seventh refused
        screen.stickerCount = 5;
        screen.findViewById(2).performClick();
        screen.findViewById(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, children(CreatieveStickers.stickerRootLayout, StickerView.class).size());

        // a touch selects the last sticker; its delete handle (the image's top-left corner) frees a place
        StickerView current = screen.currentSticker;
        int side = BitmapFactory.decodeResource(screen.getResources(), R.drawable.men_sticker_1).getWidth();
        // A down/up at the centre selects the sticker. The following down at ((w - side)/2, (h -
        // side)/2) hits the image's top-left corner when the image is centred; for example, a 300
        // px view with a 100 px image gives (100,100).
        touch(current, MotionEvent.ACTION_DOWN, current.getWidth() / 2f, current.getHeight() / 2f);
        touch(current, MotionEvent.ACTION_UP, current.getWidth() / 2f, current.getHeight() / 2f);
        touch(current, MotionEvent.ACTION_DOWN, (current.getWidth() - side) / 2f, (current.getHeight() - side) / 2f);
        assertEquals(1, children(CreatieveStickers.stickerRootLayout, StickerView.class).size());
        // The freed place lets thumbnail 4 add a sticker again.
        screen.findViewById(4).performClick();
        assertEquals(2, children(CreatieveStickers.stickerRootLayout, StickerView.class).size());
    }

    @Test
    public void addTextAddsATextStickerThatIsColouredAndSelectedAgain() {
        CreatieveStickers screen = start();
        // Each add-text click creates a new text sticker and makes it textSticker.
        screen.findViewById(R.id.addText_sticker).performClick();
        StickerTextView first = screen.textSticker;
        screen.findViewById(R.id.addText_sticker).performClick();
        StickerTextView second = screen.textSticker;
        assertNotSame(first, second);
        assertEquals(2, children(CreatieveStickers.stickerRootLayout, StickerTextView.class).size());

        // Colour buttons act only on the selected text sticker, here the second.
        screen.findViewById(R.id.red).performClick();
        assertEquals(Color.RED, second.textView.getCurrentTextColor());

        // A down touch on the first sticker selects it again, so the next colour goes to it while
        // the second keeps red.
        touch(first, MotionEvent.ACTION_DOWN, first.getWidth() / 2f, first.getHeight() / 2f);
        assertSame(first, screen.textSticker);
        screen.findViewById(R.id.blue).performClick();
        assertEquals(Color.BLUE, first.textView.getCurrentTextColor());
        assertEquals(Color.RED, second.textView.getCurrentTextColor());
    }

    @Test
    public void aDragMovesThePhoto() {
        CreatieveStickers screen = start();
        View photo = screen.findViewById(R.id.sticker_imageView);
        float[] before = new float[9];
        screen.imageMatrix.getValues(before);
        // Moving from (100,100) to (130,120) must add exactly 30 and 20 to the matrix's
        // translation.
        touch(photo, MotionEvent.ACTION_DOWN, 100, 100);
        touch(photo, MotionEvent.ACTION_MOVE, 130, 120);
        touch(photo, MotionEvent.ACTION_UP, 130, 120);
        float[] after = new float[9];
        screen.imageMatrix.getValues(after);
        assertEquals(30, after[Matrix.MTRANS_X] - before[Matrix.MTRANS_X], 0.01);
        assertEquals(20, after[Matrix.MTRANS_Y] - before[Matrix.MTRANS_Y], 0.01);
    }

    @Test
    public void aFailedWriteIsNotHandedToSharing() throws Exception {
        CreatieveStickers screen = start();
        // the cut-out is row 1, the saved picture row 2
        shadowOf(screen.getContentResolver()).registerOutputStream(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "2"), EraserTest.failingStream(screen));
        screen.findViewById(R.id.save_creatieve_sticker).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void saveWritesAPngAndStartsShareImage() throws Exception {
        CreatieveStickers screen = start();
        screen.findViewById(R.id.save_creatieve_sticker).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(ShareImage.class.getName(), next.getComponent().getClassName());
        Uri saved = Uri.parse(next.getStringExtra("image_Uri"));
        // the square canvas, the red cut-out on it and no checkerboard around it
        Bitmap png = BitmapFactory.decodeStream(screen.getContentResolver().openInputStream(saved));
        // The saved square is as wide as the screen on each side. Its centre pixel is red and its
        // corner pixel fully transparent.
        assertEquals(screen.getResources().getDisplayMetrics().widthPixels, png.getWidth());
        assertEquals(png.getWidth(), png.getHeight());
        assertEquals(Color.RED, png.getPixel(png.getWidth() / 2, png.getHeight() / 2));
        assertEquals(0, Color.alpha(png.getPixel(2, 2)));
    }
}
