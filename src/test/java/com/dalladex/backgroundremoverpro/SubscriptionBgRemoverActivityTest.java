/*
 * Tests the paywall against the stub billing client, which connects on the main looper, lists no
 * products and owns only the purchases a test installs. Each test starts non-premium with the
 * monthly plan selected. tearDown clears installed purchases, because the stub keeps them in a
 * static list that would carry over into later tests. The tests check the status text and toasts,
 * that the premium flag stays false both in shared preferences and in MainActivity's static field,
 * that closing the screen ends its scroll-timer thread, and that PurchaseVerifier accepts only a
 * signature made by the matching key.
 */
package com.dalladex.backgroundremoverpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.dalladex.backgroundremoverpro.Utils.PurchaseVerifier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.time.Duration;
import java.util.Collections;

/** The subscription screen: the store answers unpaid and the purchase check stays in force. */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionBgRemoverActivityTest {
    /**
     * Application context, used for preferences and resources.
     */
    Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Building a new activity does not reset these static fields, so each test sets them
        // itself.
        MainActivity.isSubscriptionPremiumUser = false;
        SubscriptionBgRemoverActivity.selectedSku = "monthly_subscription";
    }

    @After
    public void tearDown() {
        // The stub's owned purchases are a static list and stay set for every later test unless
        // replaced here.
        BillingClient.setOwnedPurchasesForTest(Collections.<Purchase>emptyList());
    }

    boolean premiumStored() {
        // The default false means an absent key counts as not premium.
        return context.getSharedPreferences("BgRemoverMyPref", Context.MODE_PRIVATE).getBoolean(HomeScreenTest.PREMIUM_KEY, false);
    }

    @Test
    public void subscribingAsANewUserEndsWithoutPremium() {
        // The paywall is reached through the home screen's premium button, so it receives the same
        // intent MainActivity builds.
        ActivityController<MainActivity> homeController = Robolectric.buildActivity(MainActivity.class).setup();
        homeController.get().findViewById(R.id.premium).performClick();
        // Robolectric only records the started intent; the next activity is built by hand below.
        Intent next = shadowOf(homeController.get()).getNextStartedActivity();
        homeController.destroy();
        SubscriptionBgRemoverActivity screen = Robolectric.buildActivity(SubscriptionBgRemoverActivity.class, next).setup().get();
        // The stub posts setup and query replies to the main looper, so the status text is set
        // only after the looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Subscription Status : Not Subscribed", screen.statusText.getText().toString());

        // With the stub listing no products, the click ends in the toast checked below, which
        // appears only after the looper runs again.
        screen.findViewById(R.id.btn_subscibe).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Item not Found", ShadowToast.getTextOfLatestToast());
        // The price prefetch after 2.5 s finds no plans either.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The stub answers the price query with an empty list, so no monthly price is ever set.
        assertNull(screen.monthlyPrice);
        assertFalse(premiumStored());
        assertFalse(MainActivity.isSubscriptionPremiumUser);
    }

    /**
     * Counts live threads by name across the whole JVM, because the test cannot reach the thread
     * object itself.
     */
    static int scrollTimers() {
        int count = 0;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.isAlive() && thread.getName().equals("horizontalScrollViewTimer")) count++;
        }
        return count;
    }

    @Test
    public void closingThePaywallStopsItsScrollTimer() throws Exception {
        // Counting against a baseline tolerates timers left over from other tests.
        int before = scrollTimers();
        ActivityController<SubscriptionBgRemoverActivity> controller = Robolectric.buildActivity(SubscriptionBgRemoverActivity.class).setup();
        // Building the paywall starts exactly one timer.
        assertEquals(before + 1, scrollTimers());
        controller.get().findViewById(R.id.close_subscription).performClick();
        // Robolectric does not run the later lifecycle by itself after the close click, so pause,
        // stop and destroy are driven here.
        controller.pause().stop().destroy();
        // The timer thread ends asynchronously, so this polls up to 100 times at 20 ms each (about
        // 2 s) before asserting.
        for (int i = 0; i < 100 && scrollTimers() > before; i++) Thread.sleep(20);
        assertEquals(before, scrollTimers());
    }

    @Test
    public void aPurchaseWithoutTheStoreSignatureLeavesTheUserNonPremium() throws Exception {
        // An unacknowledged purchase in state 1, which the stub reads as purchased. The license
        // key resource is empty, and the last test shows that an empty key rejects every
        // signature.
        BillingClient.setOwnedPurchasesForTest(Collections.singletonList(new Purchase(
                "{\"productId\":\"monthly_subscription\",\"purchaseState\":1,\"purchaseToken\":\"token\",\"acknowledged\":false}", "c2lnbmF0dXJl")));
        // setup() triggers the purchase query on connection, so the owned purchase is checked at
        // start without any click.
        SubscriptionBgRemoverActivity screen = Robolectric.buildActivity(SubscriptionBgRemoverActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Error : invalid Purchase", ShadowToast.getTextOfLatestToast());
        assertFalse(premiumStored());
        assertFalse(MainActivity.isSubscriptionPremiumUser);
        // A rejected purchase leaves the screen open.
        assertFalse(screen.isFinishing());
    }

    @Test
    public void thePurchaseCheckPassesOnlyWhatTheKeySigned() throws Exception {
        // Confirms the license key resource is empty in this build, which the unsigned-purchase
        // test relies on.
        assertEquals("", context.getString(R.string.license_key));
        // A fresh 1024-bit pair on each run means the test needs no stored key.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        // getEncoded gives the X.509 form of the public key; NO_WRAP keeps the Base64 on one line.
        String key = Base64.encodeToString(pair.getPublic().getEncoded(), Base64.NO_WRAP);
        String json = "{\"productId\":\"monthly_subscription\"}";
        // The assertion below shows that verifyPurchase accepts SHA1withRSA signatures.
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(pair.getPrivate());
        signer.update(json.getBytes());
        String signature = Base64.encodeToString(signer.sign(), Base64.NO_WRAP);

        assertTrue(PurchaseVerifier.verifyPurchase(key, json, signature));
        // Changing one word of the signed JSON must make verification fail.
        assertFalse(PurchaseVerifier.verifyPurchase(key, json.replace("monthly", "yearly"), signature));
        // An empty key gives false rather than an exception.
        assertFalse(PurchaseVerifier.verifyPurchase("", json, signature));
    }
}
