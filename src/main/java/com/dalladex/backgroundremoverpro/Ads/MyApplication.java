/*
 * Application entry point that starts the Mobile Ads SDK and then creates the app-open manager.
 * The manager registers itself for lifecycle events in its constructor, so no reference to it is
 * kept here.
 */
package com.dalladex.backgroundremoverpro.Ads;

import android.app.Application;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MyApplication extends Application{

    @Override
    public void onCreate() {
        super.onCreate();

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        new AppOpenManager(this);
    }
}
