/*
 * Shows an app-open ad each time the whole process comes to the foreground, unless the user is
 * premium or an interstitial is on screen. The constructor registers the instance twice: activity
 * callbacks keep currentActivity pointing at the latest started or resumed activity, and the
 * process lifecycle observer runs onStart on each foreground entry. onStart either shows a cached,
 * fresh ad on currentActivity or calls loadAd. The load callback stores the ad and its load time,
 * so that ad is shown on a later start.
 */
package com.dalladex.backgroundremoverpro.Ads;

import adhelper.AppOpenAdCallback;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.dalladex.backgroundremoverpro.MainActivity;
import com.dalladex.backgroundremoverpro.R;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.Date;

public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {

    /**
     * Non-null only after a successful load, and read together with loadTimeMillis by
     * isAdAvailable.
     */
    public AppOpenAd appOpenAd = null;
    public AppOpenAd.AppOpenAdLoadCallback adLoadCallback;
    public final MyApplication myApplication;
    /**
     * Static, so code outside this instance can see and change it; onStart shows no ad while it is
     * true.
     */
    public static boolean isShowingAd = false;
    /**
     * Static, and overwritten from the app_open_ad string resource by every manager that is
     * constructed.
     */
    public static String adUnitId;
    public long loadTimeMillis = 0;
    public Activity currentActivity;

    public AppOpenManager(MyApplication myApplication) {
        adUnitId = myApplication.getResources().getString(R.string.app_open_ad);
        this.myApplication = myApplication;
        // Both registrations are needed: the activity callbacks supply the activity that show
        // needs, and the process observer triggers onStart once per return to the foreground
        // rather than once per activity.
        myApplication.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }


    public void loadAd() {
        // A fresh ad is already cached, so no second request is made.
        if (isAdAvailable()) {
          return;
        }

        adLoadCallback =
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        // Storing the ad together with its load time is what makes isAdAvailable
                        // true.
                        appOpenAd = ad;
                        loadTimeMillis = (new Date()).getTime();
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Failed loads are ignored; the next start tries again.
                    }
                };

        // The load runs asynchronously, and its result arrives only through adLoadCallback.
        AppOpenAd.load(myApplication, adUnitId, new AdRequest.Builder().build(), AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, adLoadCallback);
    }

    public boolean isAdAvailable() {
        if (this.appOpenAd != null) {
            // Fresh means loaded less than 14,400,000 ms (4 × 60 × 60 × 1000, four hours) ago. For
            // example, an ad loaded at t=0 is still usable at t=14,399,999 ms and is stale from
            // t=14,400,000.
            return ((new Date()).getTime() - loadTimeMillis < 14400000L);
        }
        return false;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart()  {

        // Premium users, and starts that happen while an interstitial is up, get no app-open ad,
        // and no load is started either.
        if (!(MainActivity.isSubscriptionPremiumUser) && !(MainActivity.isInterstitialAdShowing)) {

            System.out.println("^^^^^^^^^^^^^^^ isShowingAd "+isShowingAd);
            System.out.println("^^^^^^^^^^^^^^^ isAdAvailable() "+isAdAvailable());

            if (!isShowingAd && isAdAvailable()) {
                Log.d("AppOpenManager", "Will show ad.");

                // The callback is handed this manager so it can act on the ad's full-screen
                // events.
                AppOpenAdCallback fullScreenContentCallback = new AppOpenAdCallback(this);

                appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
                // Shows on whichever activity the lifecycle callbacks recorded last.
                appOpenAd.show(currentActivity);

            } else {
                Log.d("AppOpenManager", "Can not show ad.");
                System.out.println("^^^^^^^^^^^^^^^ error ");
                // Loading at this point means the ad can only appear on a later foreground entry,
                // not this one.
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
        // Records the started activity as the target for show.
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
        // Clears the target when any activity is destroyed, even if another activity is still
        // visible; the next start or resume sets it again.
        currentActivity = null;
    }
}
