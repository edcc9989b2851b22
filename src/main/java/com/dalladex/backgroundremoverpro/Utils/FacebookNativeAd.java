/*
 * Starts two native ad loads when constructed, one through Facebook Audience Network and one
 * through Google Mobile Ads. Each loaded ad is published into static fields of MyApplicationClass
 * for other screens to read. The view draws nothing of its own. Both loads finish asynchronously,
 * so those fields stay null until a callback runs.
 */
package com.dalladex.backgroundremoverpro.Utils;

import android.content.Context;
import android.view.View;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;

public class FacebookNativeAd extends View {

    private static final String ADMOB_APP_ID = "YOUR_ADMOB_APP_ID";
    private static final String ADMOB_AD_UNIT_ID = "YOUR_ADMOB_NATIVE_AD_UNIT_ID";
    private NativeAd nativeAd;

    public FacebookNativeAd(Context context)
    {
        super(context);
        // The Facebook load starts first, but the two loads run independently and either may
        // finish first.
        SplashNativeAd(context);
        AdmobNativeAddLoad(context);

    }

    public void AdmobNativeAddLoad(Context context){
        MobileAds.initialize(context,ADMOB_APP_ID);
        final AdLoader.Builder builder = new AdLoader.Builder(context, ADMOB_AD_UNIT_ID);
        new AdRequest.Builder()
                .addTestDevice("YOUR_ADMOB_TEST_DEVICE_ID");
        // Only app-install format ads are accepted. On load, the builder and the ad are stored
        // together in the application class.
        builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
            @Override
            public void onAppInstallAdLoaded(NativeAppInstallAd ad) {

                System.out.println("!!!!!!!!!!! admob ad loded ---- "+ad);
                MyApplicationClass.adLoaderBuilder = builder;
                MyApplicationClass.nativeAppInstallAd = ad;

            }
        });

        /********* video ads ************/
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();

        // Video inside the native ad starts muted.
        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();

        builder.withNativeAdOptions(adOptions);
        /********* video ads ************/
        /********* listener for failed to load ************/
        AdLoader.Builder builder_new = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }
        });
        /********* listener for failed to load ************/

        builder_new.build().loadAd(new AdRequest.Builder().build());
    }

    public void SplashNativeAd(Context context){
        // native ad
        nativeAd = new NativeAd(context, "YOUR_FACEBOOK_PLACEMENT_ID");
        AdSettings.addTestDevice("YOUR_FACEBOOK_TEST_DEVICE_ID");
        nativeAd.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onError(Ad ad, AdError error) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Ignores callbacks for any ad object other than the one this view created.
                if (ad != nativeAd) {
                    return;
                }
                if (nativeAd != null) {
                    // Unbinds the ad from any view before publishing it, so the screen that reads
                    // it later can register its own layout.
                    nativeAd.unregisterView();
                    MyApplicationClass.nativeAd = nativeAd;
                    System.out.println("!!!!!!!!!!! facebook ad loded "+ad);
                }
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        // ALL asks the SDK to cache all of the ad's media assets.
        nativeAd.loadAd(NativeAd.MediaCacheFlag.ALL);
    }
}
