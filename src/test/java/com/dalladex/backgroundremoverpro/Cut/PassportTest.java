/*
 * Runs the premium Passport screen on a 300 x 300 cut-out file whose left half is transparent and
 * right half green. It covers choosing a size (custom or by country), cropping, background colour,
 * brightness and contrast, saving, printed copies and the suit result. Before each test, premium
 * is marked both in BgRemoverMyPref and in the static MainActivity flag; the PNG is written next
 * to the cache folder and the screen is started with its file Uri. click() taps a view and then
 * drains the main looper, so handlers and posted work have finished before anything is asserted.
 * Most flows pick a size first and then call cropAndConfirm().
 */
package com.dalladex.backgroundremoverpro.Cut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalladex.backgroundremoverpro.Cut.PassportUtils.FourImages;
import com.dalladex.backgroundremoverpro.Cut.PassportUtils.PassportSuitEraserTest;
import com.dalladex.backgroundremoverpro.Cut.PassportUtils.SuitForPassport;
import com.dalladex.backgroundremoverpro.MainActivity;
import com.dalladex.backgroundremoverpro.R;
import com.dalladex.backgroundremoverpro.ShareImage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** The passport screen (premium): size, crop, background colour, save, copies and the suit. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PassportTest {
    /**
     * Preference key in BgRemoverMyPref that marks a premium user; CutEditOptionsTest reuses it.
     */
    static final String PREMIUM_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAwsE66LGX/eLPHAGp4OnarzAlxqga5y1e7DogTETqi6GQHsphXem1g52cyIdYiIxljb9TdzQUD+BfDwdGEFmf8F2llf0DV4MS3vWK/WxnwE1Cz/vFU1kKBU1oaiE+BBBRK9nc/X5h05HC9RgK6AAFskOtDsUfocmf1a70/B07FTODiWc9PQrt1tLRrCc14oJjESQSGWqroPYpZPrySjNfo3GMGw3HGITzoCHsIFXmynWouJrwa8prpIHiylTb7BUVxHgzYiwunU3swgarf7PJResUJWRxS3r09IauAjTrcu7Q5BK/fw1ZoETzDvXj4hqfxndoEggm0ZXtH8b8somUxwIDAQAB";

    /**
     * Rebuilt before every test; aPhotoThatCannotBeReadKeepsTheExitPromptInsteadOfCropping
     * replaces it with a screen on a missing file.
     */
    Passport screen;

    @Before
    public void startPremium() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // commit() writes at once, so premium is recorded before the screen is created.
        context.getSharedPreferences("BgRemoverMyPref", Context.MODE_PRIVATE).edit().putBoolean(PREMIUM_KEY, true).commit();
        MainActivity.isSubscriptionPremiumUser = true;
        // a cut-out: the left half is transparent, the right half green
        Bitmap photo = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        for (int x = 150; x < 300; x++) {
            for (int y = 0; y < 300; y++) {
                photo.setPixel(x, y, Color.GREEN);
            }
        }
        // The file lives in the app's data folder, the parent of the cache folder, and is passed
        // as a file Uri.
        File file = new File(context.getCacheDir().getParentFile(), "cut.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(context, Passport.class).putExtra("image_Uri", Uri.fromFile(file).toString());
        screen = Robolectric.buildActivity(Passport.class, intent).setup().get();
        // Drains work posted while the screen starts, so each test begins from a settled screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    void click(int id) {
        screen.findViewById(id).performClick();
        // Runs everything the click posted before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The first click ends the size choice and the second confirms the crop; every test that
     * checks the edited photo goes through both.
     */
    void cropAndConfirm() {
        click(R.id.category_selection_done);
        click(R.id.done);
    }

    @Test
    public void customSizeCropsToItsAspectAndTheBackgroundColourIsSaved() throws Exception {
        click(R.id.radio_customSize);
        click(R.id.select_country_layout);
        ((EditText) screen.findViewById(R.id.editText_width)).setText("35");
        ((EditText) screen.findViewById(R.id.editText_height)).setText("45");
        click(R.id.ok);
        cropAndConfirm();
        // 35 / 45 is about 0.778; the 0.02 tolerance allows for the crop's rounding to whole
        // pixels.
        assertEquals(35f / 45f, (float) screen.editedBitmap.getWidth() / screen.editedBitmap.getHeight(), 0.02f);

        click(R.id.image_bg_color_change);
        // The fifth colour button gives the #3F51B5 checked on the saved picture.
        screen.colorButtons[4].performClick();
        click(R.id.save_passport);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent share = shadowOf(screen).getNextStartedActivity();
        assertEquals(ShareImage.class.getName(), share.getComponent().getClassName());
        Bitmap saved = BitmapFactory.decodeStream(screen.getContentResolver().openInputStream(Uri.parse(share.getStringExtra("image_Uri"))));
        // The saved picture keeps the edited bitmap's width.
        assertEquals(screen.editedBitmap.getWidth(), saved.getWidth());
        // x = 10 lies in the cut-out's transparent left half, so the chosen background shows
        // there, while the green right half stays green.
        assertEquals(Color.parseColor("#3F51B5"), saved.getPixel(10, saved.getHeight() / 2));
        assertEquals(Color.GREEN, saved.getPixel(saved.getWidth() - 10, saved.getHeight() / 2));
    }

    void chooseFirstPassportCountry() {
        click(R.id.radio_passport);
        click(R.id.select_country_layout);
        RecyclerView list = screen.findViewById(R.id.recyclerview);
        // Picks the first country in the list; the size label then reads Afghanistan(35 * 45 mm).
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
    }

    @Test
    public void effectsRebuiltFromTwoSlidersKeepTheColours() {
        chooseFirstPassportCountry();
        cropAndConfirm();
        // Starts tracking on both sliders in turn, so the effect is built from both values at
        // once.
        shadowOf(screen.brightnessSeek).getOnSeekBarChangeListener().onStartTrackingTouch(screen.brightnessSeek);
        shadowOf(screen.contrastSeek).getOnSeekBarChangeListener().onStartTrackingTouch(screen.contrastSeek);
        Bitmap shown = ((BitmapDrawable) screen.previewView.getDrawable()).getBitmap();
        int pixel = shown.getPixel(shown.getWidth() - 10, shown.getHeight() / 2);
        // A green minus red difference above 200 means the green half was not washed out by the
        // rebuilt effect.
        assertTrue(Color.green(pixel) - Color.red(pixel) > 200);
    }

    @Test
    public void aPhotoThatCannotBeReadKeepsTheExitPromptInsteadOfCropping() {
        Context context = RuntimeEnvironment.getApplication();
        // No file exists at this path, so the photo cannot be read.
        Intent intent = new Intent(context, Passport.class).putExtra("image_Uri", Uri.fromFile(new File(context.getCacheDir(), "missing.png")).toString());
        screen = Robolectric.buildActivity(Passport.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // No closes the exit panel first, so its visibility at the end comes from the crop step.
        click(R.id.no);
        chooseFirstPassportCountry();
        click(R.id.category_selection_done);
        assertEquals(View.VISIBLE, screen.exitLayout.getVisibility());
        // The crop panel never opens for a photo that could not be read.
        assertEquals(View.INVISIBLE, screen.cropLayout.getVisibility());
    }

    @Test
    public void countrySizeOpensCopiesAndTheSuitResultReplacesThePhoto() throws Exception {
        chooseFirstPassportCountry();
        assertEquals("Afghanistan(35 * 45 mm)", ((android.widget.TextView) screen.findViewById(R.id.select_country)).getText().toString());
        cropAndConfirm();

        click(R.id.copies_passport);
        ((ListView) screen.findViewById(R.id.listview)).performItemClick(null, 1, 1);
        Intent sheet = shadowOf(screen).getNextStartedActivity();
        assertEquals(FourImages.class.getName(), sheet.getComponent().getClassName());
        // The single copy's Uri is carried in the SingleImage extra.
        Bitmap copy = BitmapFactory.decodeStream(screen.getContentResolver().openInputStream(Uri.parse(sheet.getStringExtra("SingleImage"))));
        // the copy fits twice the photo's pixels at 96 dpi: 35 x 45 mm is 132 x 170 px
        assertEquals(2 * 132, copy.getWidth(), 2);
        // A delta of 2 pixels allows for rounding when millimetres are converted to pixels.
        assertEquals(2 * 170, copy.getHeight(), 2);

        click(R.id.suit_passport);
        // Gives the suit button 500 ms of looper time before the started activity is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        ShadowActivity.IntentForResult toSuit = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(SuitForPassport.class.getName(), toSuit.intent.getComponent().getClassName());
        // The suit screen is started for a result with request code 1001.
        assertEquals(1001, toSuit.requestCode);
        Intent result = new Intent().putExtra("image_Uri", PassportSuitEraserTest.photo(100, 100, Color.RED).toString());
        // Returns a 100 x 100 red photo with result code 12121; the screen takes it as the new
        // edited bitmap, so its centre turns red.
        shadowOf(screen).receiveResult(toSuit.intent, 12121, result);
        assertEquals(Color.RED, screen.editedBitmap.getPixel(50, 50));
    }
}
