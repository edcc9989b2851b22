package com.dalladex.backgroundremoverpro.Ads;

import a6.n_2;

import adhelper.AppOpenAdCallback;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.dalladex.backgroundremoverpro.MainActivity;
import com.dalladex.backgroundremoverpro.R;

import e5.l;

import g5.a_2;

import i6.ao;
import i6.dp;
import i6.go;
import i6.h10;
import i6.io;
import i6.mn;
import i6.nn;
import i6.sq;
import i6.tn;
import i6.tq;
import i6.zi;

import java.util.Date;
import java.util.Objects;

import m5.i1_2;

/**
 * Observes process start through ProcessLifecycleOwner and tracks the current activity through
 * activity callbacks, so an app-open ad can be shown on whichever activity is in front when the
 * app returns to the foreground.
 */
public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {

    public a_2 appOpenAd = null;
    public a_2.a_3 adLoadCallback;
    public final MyApplication myApplication;
    /**
     * Static so other classes can read it, and shared by every instance; onStart never shows an ad
     * while it is true.
     */
    public static boolean isShowingAd = false;
    public static String adUnitId;
    /**
     * Wall-clock time of the last successful load; only meaningful while appOpenAd is non-null.
     */
    public long loadTimeMillis = 0;
    public Activity currentActivity;

    /**
     * Registers both observers at once, so one instance created per process is enough; a second
     * instance would observe and load ads in parallel.
     */
    public AppOpenManager(MyApplication myApplication) {
        adUnitId = myApplication.getResources().getString(R.string.app_open_ad);
        this.myApplication = myApplication;
        myApplication.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }


    /**
     * Does nothing while a loaded ad is still fresh, so repeated starts do not stack requests.
     */
    public void loadAd() {
        if (isAdAvailable2()) {
          return;
        }

        adLoadCallback =
                new a_2.a_3() {
                    @Override
                    public void b(Object ad) {
                        // Storing the ad together with its load time is what makes isAdAvailable2
                        // true.
                        appOpenAd = (a_2) ad;
                        loadTimeMillis = (new Date()).getTime();
                    }

                    @Override
                    public void a(l loadAdError) {
                        // Failed loads are ignored; the next start tries again.
                    }
                };

        sq testDeviceIds = new sq();
        testDeviceIds.d.add("B3EEABB8EE11C2BE770B684D95219ECB");

        tq request = new tq(testDeviceIds);

        n_2.g(myApplication, "Context cannot be null.");
        n_2.g(adUnitId, "adUnitId cannot be null.");
        h10 adapterCreator = new h10();
        mn requestFactory = mn.a;
        try {
            // Creates the ad manager and hands it the callback and the request.
            nn adSize = nn.b();
            go adClient = io.f.b;
            Objects.requireNonNull(adClient);
            dp adManager = (dp) new ao(adClient, myApplication, adSize, adUnitId, adapterCreator).d(myApplication, false);
            tn orientation = new tn(1);
            // If the manager cannot be created, no request is sent and appOpenAd stays null, so
            // the next start simply tries again.
            if (adManager != null) {
                adManager.r3(orientation);
                adManager.P2(new zi(adLoadCallback, adUnitId));
                adManager.a2(requestFactory.a(myApplication, request));
            }
        } catch (RemoteException e) {
            i1_2.l("#007 Could not call remote method.", e);
        }
    }

    /**
     * An ad counts as usable for 4 hours after loading: 14400000 ms = 4 × 60 × 60 × 1000. After
     * that it is treated as unavailable and reloaded.
     */
    public boolean isAdAvailable2() {
        if (this.appOpenAd != null) {
            return ((new Date()).getTime() - loadTimeMillis < 14400000L);
        }
        return false;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart()  {

        // Premium users and starts that happen during an interstitial get neither a show nor a
        // load.
        if (!(MainActivity.isSubscriptionPremiumUser) && !(MainActivity.isInterstitialAdShowing)) {

            System.out.println("^^^^^^^^^^^^^^^ isShowingAd "+isShowingAd);
            System.out.println("^^^^^^^^^^^^^^^ isAdAvailable() "+isAdAvailable2());

            if (!isShowingAd && isAdAvailable2()) {
                Log.d("AppOpenManager", "Will show ad.");

                AppOpenAdCallback fullScreenContentCallback = new AppOpenAdCallback(this);

                // The callback is attached before the show so that dismiss and failure events
                // reach this manager.
                appOpenAd.a(fullScreenContentCallback);
                // currentActivity comes from the activity callbacks; it is null after any activity
                // is destroyed, until another one starts or resumes.
                appOpenAd.b(currentActivity);

            } else {
                Log.d("AppOpenManager", "Can not show ad.");
                System.out.println("^^^^^^^^^^^^^^^ error ");
                // A failed or blocked show falls through to loadAd, which is itself a no-op while
                // a fresh ad exists.
                this.loadAd();
            }
        }
        Log.d("AppOpenManager", "onStart");

    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Clears the reference on any destroy, even if another activity is still in front, so a
        // later onStart may pass null to the show call.
        currentActivity = null;
    }
}
