/*
 * Drives the CutEditOptions screen on a 60 x 30 PNG saved in MediaStore. It checks that the
 * cut-out is shown at the display width and that each tool button starts the expected activity.
 * Every test starts the screen through start(), which hands the saved Uri string over as the
 * image_Uri extra. Taps are checked through open(), which runs the main looper and reads the
 * intent that was started. Premium state is the static MainActivity.isSubscriptionPremiumUser, so
 * setup and teardown both reset it and no test inherits another's value.
 */
package com.dalladex.backgroundremoverpro.Cut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.dalladex.backgroundremoverpro.MainActivity;
import com.dalladex.backgroundremoverpro.R;
import com.dalladex.backgroundremoverpro.SubscriptionBgRemoverActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.time.Duration;

/** The cut options: the cut-out is shown and each tool opens its screen; three are premium only. */
@RunWith(RobolectricTestRunner.class)
public class CutEditOptionsTest {
    Context context;
    /**
     * Content Uri string of the PNG inserted before each test; start() passes it in, and open()
     * expects it back in every non-subscription tool's intent.
     */
    String saved;

    @Before
    public void saveACutOut() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // The flag is static and shared across tests in the process, so it is cleared before the
        // screen can read it.
        MainActivity.isSubscriptionPremiumUser = false;
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "auto_cut_images1.png");
        // The returned row Uri is both where the PNG bytes are written and what the screen is
        // given to show.
        Uri row = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (OutputStream out = context.getContentResolver().openOutputStream(row)) {
            // 60 x 30 is smaller than the display, so the width check in the first test shows the
            // screen scaled the image up to the display width.
            Bitmap.createBitmap(60, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        saved = row.toString();
    }

    @After
    public void notPremium() {
        // Reset again because premiumToolsOpenForAPremiumUser sets the flag to true.
        MainActivity.isSubscriptionPremiumUser = false;
    }

    CutEditOptions start() {
        Intent intent = new Intent(context, CutEditOptions.class).putExtra("image_Uri", saved);
        // setup() runs create, start and resume, so the layout and its click handlers exist before
        // any tap.
        return Robolectric.buildActivity(CutEditOptions.class, intent).setup().get();
    }

    /** Taps the tool and returns the screen it opened, with the image handed on. */
    String open(CutEditOptions screen, int tool) {
        screen.findViewById(tool).performClick();
        // Advances 600 ms of main-looper time, so work posted by the click with a delay up to that
        // has run before the started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // getNextStartedActivity removes the intent it returns, so consecutive calls each see the
        // intent from their own tap.
        Intent next = shadowOf(screen).getNextStartedActivity();
        // The subscription screen is not expected to receive the image, so the image_Uri extra is
        // only checked for the other targets.
        if (!next.getComponent().getClassName().equals(SubscriptionBgRemoverActivity.class.getName())) {
            assertEquals(saved, next.getStringExtra("image_Uri"));
        }
        return next.getComponent().getClassName();
    }

    @Test
    public void theCutOutFitsTheScreenAndTheFreeToolsOpen() {
        CutEditOptions screen = start();
        Bitmap shown = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.result_image)).getDrawable()).getBitmap();
        assertNotNull(shown);
        // The shown bitmap's width equals the display width in pixels, not the PNG's width of 60.
        assertEquals(context.getResources().getDisplayMetrics().widthPixels, shown.getWidth());
        assertEquals(AddBg.class.getName(), open(screen, R.id.add_bg));
        assertEquals(EchoMirror.class.getName(), open(screen, R.id.echo_mirror));
        assertEquals(CreatieveStickers.class.getName(), open(screen, R.id.creative_stickers));
    }

    @Test
    public void premiumToolsOpenTheSubscriptionForAFreeUser() {
        CutEditOptions screen = start();
        // For a free user, each of these three buttons leads to the subscription screen instead of
        // its tool.
        for (int tool : new int[]{R.id.passport, R.id.movie_effect, R.id.motion_draw}) {
            assertEquals(SubscriptionBgRemoverActivity.class.getName(), open(screen, tool));
        }
    }

    @Test
    public void premiumToolsOpenForAPremiumUser() {
        // Premium is set both in BgRemoverMyPref under the key PassportTest shares and in the
        // static flag, before the screen is started.
        context.getSharedPreferences("BgRemoverMyPref", Context.MODE_PRIVATE).edit().putBoolean(PassportTest.PREMIUM_KEY, true).commit();
        MainActivity.isSubscriptionPremiumUser = true;
        CutEditOptions screen = start();
        assertEquals(Passport.class.getName(), open(screen, R.id.passport));
        assertEquals(MovieEffects.class.getName(), open(screen, R.id.movie_effect));
        assertEquals(MotionBlur.class.getName(), open(screen, R.id.motion_draw));
    }
}
