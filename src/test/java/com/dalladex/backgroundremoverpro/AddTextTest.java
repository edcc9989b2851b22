/*
 * Robolectric tests for the add-text screen. Each test builds the screen with start(), which
 * registers a solid-colour 300x200 PNG behind a MediaStore Uri, passes it as image_Uri and idles
 * the main looper. The stickers helper reads AddText's static rootLayout, so it sees the most
 * recently created screen. The tests cover the starting sticker; the colour, font, size, bold and
 * underline controls; saving to a PNG handed to ShareImage; the premium gate on curved text; and
 * double-tap editing with deletion through the X handle.
 */
package com.dalladex.backgroundremoverpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalladex.backgroundremoverpro.Edit.AddText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import sticker.StickerTextView;

/** The add-text screen, started as the edit hub starts it, and its text stickers. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AddTextTest {
    /**
     * The photo colour is a distinctive opaque colour, so the save test can tell photo pixels from
     * sticker pixels.
     */
    static final int PHOTO_COLOUR = Color.rgb(30, 90, 200);

    Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // The premium flag is static on MainActivity, so it is reset before every test. Otherwise
        // a value set in one test would carry into the next.
        MainActivity.isSubscriptionPremiumUser = false;
    }

    /** Starts AddText on a plain photo with the intent EditCategories sends (a content Uri string). */
    AddText start() {
        Bitmap photo = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(PHOTO_COLOUR);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.PNG, 100, png);
        // No row with this id is inserted. The shadow resolver serves the registered stream for
        // this exact Uri string.
        Uri uri = Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/500");
        shadowOf(context.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        Intent intent = new Intent(context, AddText.class).putExtra("image_Uri", uri.toString())
                .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        AddText addText = Robolectric.buildActivity(AddText.class, intent).setup().get();
        // Idling runs any work posted during setup before the test inspects views.
        shadowOf(Looper.getMainLooper()).idle();
        return addText;
    }

    static List<StickerTextView> stickers(AddText addText) {
        List<StickerTextView> stickers = new ArrayList<>();
        // rootLayout is static. Only StickerTextView children are collected, in child order, so
        // index 0 is the starting sticker and later indexes are added ones.
        for (int i = 0; i < AddText.rootLayout.getChildCount(); i++) {
            if (AddText.rootLayout.getChildAt(i) instanceof StickerTextView) {
                stickers.add((StickerTextView) AddText.rootLayout.getChildAt(i));
            }
        }
        return stickers;
    }

    @Test
    public void entryStickerIsThere() {
        AddText addText = start();
        List<StickerTextView> stickers = stickers(addText);
        // Exactly one sticker exists at start. It is the current one and carries the placeholder
        // prompt.
        assertEquals(1, stickers.size());
        assertSame(addText.currentText, stickers.get(0));
        assertEquals("Double tap to Edit", stickers.get(0).textView.getText().toString());
    }

    @Test
    public void addedStickerTakesColourFontSizeAndFormat() {
        AddText addText = start();
        // Adding a sticker appends it after the first and makes it current, so the controls below
        // act on index 1.
        addText.findViewById(R.id.add_text).performClick();
        List<StickerTextView> stickers = stickers(addText);
        assertEquals(2, stickers.size());
        StickerTextView sticker = stickers.get(1);
        assertSame(sticker, addText.currentText);

        addText.findViewById(R.id.red).performClick();
        assertEquals(Color.RED, sticker.textView.getCurrentTextColor());
        // Each colour click replaces the last one: color1 overrides the red just set.
        addText.findViewById(R.id.color1).performClick();
        assertEquals(Color.parseColor("#8E388E"), sticker.textView.getCurrentTextColor());

        addText.findViewById(R.id.font8).performClick();
        // A font button sets a non-default typeface, which the sticker both records and applies to
        // its text view.
        assertNotEquals(Typeface.DEFAULT, sticker.getTypefaceFonts());
        assertSame(sticker.getTypefaceFonts(), sticker.textView.getTypeface());

        // Progress is taken as sp. The text view gets 40 sp converted to pixels by the display
        // metrics; for example, a scaled density of 2 would give 80 px. The sticker itself stores
        // the raw 40.
        addText.textSizeSeekBar.setProgress(40);
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 40, context.getResources().getDisplayMetrics());
        assertEquals(px, sticker.textView.getTextSize(), 0.01f);
        assertEquals(40f, sticker.getTextSize(), 0f);
        // The first sticker keeps its own colour.
        assertEquals(Color.BLACK, stickers.get(0).textView.getCurrentTextColor());

        // Bold toggles. The first click sets the flag and a bold typeface. The second clears it,
        // and the sticker's font type falls back to the chosen typeface.
        addText.findViewById(R.id.bold).performClick();
        assertTrue(sticker.getFonttype());
        assertTrue(sticker.textView.getTypeface().isBold());
        addText.findViewById(R.id.bold).performClick();
        assertFalse(sticker.getFonttype());
        assertSame(sticker.getTypefaceFonts(), sticker.getFontType());

        // The underline state starts at 1, and each click flips it between 1 and 0.
        assertEquals(1, sticker.getUnderlineFind());
        addText.findViewById(R.id.underline).performClick();
        assertEquals(0, sticker.getUnderlineFind());
        addText.findViewById(R.id.underline).performClick();
        assertEquals(1, sticker.getUnderlineFind());
    }

    @Test
    public void saveWritesThePictureWithItsStickerAndOpensShareImage() throws IOException {
        AddText addText = start();
        addText.findViewById(R.id.save_add_text).performClick();
        // The clock is advanced one second, so any delayed save work posted by the click runs and
        // starts the share screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        Intent next = shadowOf(addText).getNextStartedActivity();
        assertEquals(ShareImage.class.getName(), next.getComponent().getClassName());
        Uri saved = Uri.parse(next.getStringExtra("image_Uri"));
        Bitmap picture = BitmapFactory.decodeStream(context.getContentResolver().openInputStream(saved));
        // Pixel (2,2) is in a corner, away from the sticker, so it keeps the photo colour.
        assertEquals(PHOTO_COLOUR, picture.getPixel(2, 2));
        // This counts the pixels in the centre region that differ from the photo colour. For a
        // 300x200 picture, the region is x 75..224 and y 66..132. More than 20 such pixels shows
        // that the sticker's text was drawn into the saved image.
        int differing = 0;
        for (int x = picture.getWidth() / 4; x < picture.getWidth() * 3 / 4; x++) {
            for (int y = picture.getHeight() / 3; y < picture.getHeight() * 2 / 3; y++) {
                if (picture.getPixel(x, y) != PHOTO_COLOUR) {
                    differing++;
                }
            }
        }
        assertTrue(differing > 20);
    }

    @Test
    public void curvedTextSendsNonPremiumUsersToSubscription() {
        AddText addText = start();
        // Without premium, curved text only opens the subscription screen and adds no sticker, so
        // the single starting one remains.
        addText.findViewById(R.id.curve_text).performClick();
        Intent next = shadowOf(addText).getNextStartedActivity();
        assertEquals(SubscriptionBgRemoverActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, stickers(addText).size());
    }

    @Test
    public void premiumUserAddsCurvedText() {
        // Premium is read from shared preferences here. The value is committed before start() so
        // the screen sees it when it is created.
        context.getSharedPreferences("BgRemoverMyPref", Context.MODE_PRIVATE).edit().putBoolean(HomeScreenTest.PREMIUM_KEY, true).commit();
        AddText addText = start();
        // Premium users get no watermark.
        assertEquals(View.INVISIBLE, addText.findViewById(R.id.watermark_addText).getVisibility());
        addText.findViewById(R.id.curve_text).performClick();
        assertEquals(2, stickers(addText).size());
        // A curved sticker is 600 px wide. The curve controls replace the format controls, and the
        // curve seek bar starts at 450.
        assertEquals(600, addText.currentText.getLayoutParams().width);
        assertEquals(View.VISIBLE, addText.curveLayout.getVisibility());
        assertEquals(View.GONE, addText.formatLayout.getVisibility());
        assertEquals(450, addText.curveSeekBar.getProgress());
    }

    @Test
    public void doubleTapEditsTheTextAndTheHandleDeletes() {
        AddText addText = start();
        StickerTextView sticker = addText.currentText;
        long t = SystemClock.uptimeMillis();
        // Two down/up pairs at one point form a double tap: the second down comes 100 ms after the
        // first up, inside Android's double-tap timeout. All four events share the down time t.
        long[] times = {t, t + 50, t + 150, t + 200};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP};
        for (int i = 0; i < 4; i++) {
            sticker.dispatchTouchEvent(MotionEvent.obtain(t, times[i], actions[i], 200, 200, 0));
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        ((EditText) shadowOf(dialog).getView()).setText("Hello");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Hello", sticker.textView.getText().toString());

        // The delete handle is the TextView child, other than the text view itself, whose text is
        // X. Clicking it removes the sticker.
        for (int i = 0; i < sticker.getChildCount(); i++) {
            View child = sticker.getChildAt(i);
            if (child instanceof TextView && child != sticker.textView && "X".contentEquals(((TextView) child).getText())) {
                child.performClick();
            }
        }
        // Deleting the only sticker leaves none and brings textCount to 0.
        assertEquals(0, stickers(addText).size());
        assertEquals(0, addText.textCount);
    }
}
