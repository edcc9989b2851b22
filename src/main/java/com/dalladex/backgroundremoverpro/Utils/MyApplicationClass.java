/*
 * Holds process-wide static slots for loaded ads and an image Uri shared between screens. Every
 * field starts null. FacebookNativeAd fills the two native-ad slots and the loader builder when
 * its loads succeed.
 */
package com.dalladex.backgroundremoverpro.Utils;

import android.app.Application;
import android.net.Uri;

import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;

public class MyApplicationClass extends Application {
    public static  AdLoader.Builder adLoaderBuilder;
    public static NativeAppInstallAd nativeAppInstallAd;
    public static NativeAd nativeAd;
    public static InterstitialAd interstitialAd_admob;
    public static com.facebook.ads.InterstitialAd interstitialAd_facebook;
    public static Uri galleryAndCropViewImage = null;
}
