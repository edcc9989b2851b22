/*
 * Checks the home screen and its app-wide hooks under Robolectric. MainActivity must copy the
 * stored premium flag into its static field, and About must start AboutApp, which shows a
 * preloaded interstitial and can be closed. The app-open ad must load on the first start and show
 * when the app comes back to the foreground, and the subscription broadcast must set premium and
 * start the home screen again. The static flags and the broadcast manager's singleton are reset
 * before each test because they outlive any single activity.
 */
package com.dalladex.backgroundremoverpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import org.robolectric.RuntimeEnvironment;

import com.dalladex.backgroundremoverpro.Ads.AppOpenManager;
import com.dalladex.backgroundremoverpro.Ads.MyApplication;
import com.google.android.gms.ads.appopen.AppOpenAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import ads.InterstitialAdLoader;

/** The start, the home screen's flags, About, the app-open ad and the subscription broadcast. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    /**
     * The preference key under which the premium boolean is stored, shared with EditCategoriesTest
     * through setPremium.
     */
    static final String PREMIUM_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAwsE66LGX/eLPHAGp4OnarzAlxqga5y1e7DogTETqi6GQHsphXem1g52cyIdYiIxljb9TdzQUD+BfDwdGEFmf8F2llf0DV4MS3vWK/WxnwE1Cz/vFU1kKBU1oaiE+BBBRK9nc/X5h05HC9RgK6AAFskOtDsUfocmf1a70/B07FTODiWc9PQrt1tLRrCc14oJjESQSGWqroPYpZPrySjNfo3GMGw3HGITzoCHsIFXmynWouJrwa8prpIHiylTb7BUVxHgzYiwunU3swgarf7PJResUJWRxS3r09IauAjTrcu7Q5BK/fw1ZoETzDvXj4hqfxndoEggm0ZXtH8b8somUxwIDAQAB";

    Context context;

    @Before
    public void setUp() throws Exception {
        // LocalBroadcastManager is a singleton that would keep an earlier test's application.
        java.lang.reflect.Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        // Nulling the static field makes the next getInstance build a manager bound to this test's
        // application.
        instance.set(null, null);
        context = RuntimeEnvironment.getApplication();
        MainActivity.isSubscriptionPremiumUser = false;
        MainActivity.isInterstitialAdShowing = false;
    }

    static void setPremium(Context context, boolean premium) {
        // commit writes synchronously, so an activity built right afterwards reads the new value.
        context.getSharedPreferences("BgRemoverMyPref", Context.MODE_PRIVATE).edit().putBoolean(PREMIUM_KEY, premium).commit();
    }

    @Test
    public void homeScreenReadsThePremiumFlag() {
        assertTrue(context instanceof MyApplication);
        setPremium(context, true);
        // Each build runs onCreate again, so the flag is read fresh from preferences every time.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(MainActivity.isSubscriptionPremiumUser);
        setPremium(context, false);
        Robolectric.buildActivity(MainActivity.class).setup();
        assertFalse(MainActivity.isSubscriptionPremiumUser);
    }

    @Test
    public void aboutShowsTheInterstitialAndCloses() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.about_app).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(AboutApp.class.getName(), next.getComponent().getClassName());

        // Building the loader starts a load, and idling lets its callback store the ad in the
        // static interstitialAd.
        new InterstitialAdLoader(context);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(InterstitialAdLoader.interstitialAd);
        // Only create runs, and the flag is already true because the ad is shown from there;
        // idling lets the show end, which clears the flag.
        AboutApp about = Robolectric.buildActivity(AboutApp.class, next).create().get();
        assertTrue(MainActivity.isInterstitialAdShowing);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(MainActivity.isInterstitialAdShowing);

        about.findViewById(R.id.close_about_app).performClick();
        assertTrue(about.isFinishing());
    }

    @Test
    public void appOpenAdLoadsOnFirstStartAndShowsOnALaterOne() {
        // Robolectric starts no manifest provider by itself: start lifecycle-process's as Android does.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class, "com.dalladex.backgroundremoverpro.lifecycle-process");
        // The manager is built after the lifecycle provider, so it has a process lifecycle to
        // observe.
        AppOpenManager manager = new AppOpenManager((MyApplication) context);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        AppOpenAd first = manager.appOpenAd;
        assertNotNull(first);

        // Stopping and then starting the activity again brings the app back to the foreground,
        // which is when a loaded ad is expected to show.
        controller.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        controller.start();
        // Other start-up tasks may come first on the looper: run them one by one until the ad shows.
        while (!AppOpenManager.isShowingAd && !shadowOf(Looper.getMainLooper()).isIdle()) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertTrue(AppOpenManager.isShowingAd);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AppOpenManager.isShowingAd);
        // A different ad object after dismissal shows a new ad is loaded to replace the one that
        // was shown.
        assertNotSame(first, manager.appOpenAd);
    }

    @Test
    public void subscribedBroadcastSetsTheFlagAndReturnsHome() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The stored flag is set true before the broadcast, and the static flag is expected to
        // follow it.
        setPremium(context, true);
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("isSubscribedUser").putExtra("message", "isSubscribedUser"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(MainActivity.isSubscriptionPremiumUser);
        // The restart is started from the application context, so it is read from the
        // application's shadow; the existing home activity is not finished.
        Intent next = shadowOf((android.app.Application) context).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(home.isFinishing());
    }
}
