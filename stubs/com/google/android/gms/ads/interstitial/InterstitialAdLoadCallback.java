/* Stand-in for the Google Mobile Ads SDK (not served): the members the app calls, no network; every load succeeds on the main looper. */
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.AdLoadCallback;

public abstract class InterstitialAdLoadCallback extends AdLoadCallback<InterstitialAd> {
}
