/* Stand-in for the Google Mobile Ads SDK (not served): the members the app calls, no network; every load succeeds on the main looper. */
package com.google.android.gms.ads;

public abstract class AdLoadCallback<T> {
    public void onAdLoaded(T ad) {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
