/* Stand-in for the Google Mobile Ads SDK (not served): the members the app calls, no network; every load succeeds on the main looper. */
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

/** A plain FrameLayout that takes a unit, a size and a request and shows nothing. */
public class AdView extends FrameLayout {
    private String adUnitId;
    private AdSize adSize;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    /**
     * Does nothing here; the SDK fetches an ad and shows it.
     */
    public void loadAd(AdRequest request) {
    }
}
