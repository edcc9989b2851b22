/*
 * Builds a Mobile Ads loader for the native_ad unit, records it in AdCache and starts loading as
 * soon as the constructor runs, so each delivered ad lands in AdCache.nativeAd. load(Activity)
 * only records a screen. The ad is shown only if that screen was recorded before the ad arrives;
 * show then puts it in the screen's placeholder.
 */
package ads;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

import com.dalladex.backgroundremoverpro.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.nativead.NativeAdView;

/**
 * Loads a native ad into AdCache as soon as it is built; with load(Activity) the ad is also shown
 * in that screen's fl_adplaceholder2 once it arrives.
 */
public class AdLoader {
    public Activity activity;

    public AdLoader(Context context) {
        // Written out in full because this class is also named AdLoader.
        com.google.android.gms.ads.AdLoader loader = new com.google.android.gms.ads.AdLoader.Builder(context, context.getString(R.string.native_ad))
                .forNativeAd(ad -> {
                    AdCache.nativeAd = ad;
                    // Null until load is called, so an early ad is only cached.
                    if (activity != null) {
                        show(activity);
                    }
                })
                .build();
        AdCache.nativeAdLoader = loader;
        loader.loadAd(new AdRequest.Builder().build());
    }

    public void load(Activity activity) {
        this.activity = activity;
    }

    void show(Activity activity) {
        FrameLayout frameLayout = activity.findViewById(R.id.fl_adplaceholder2);
        // A screen without the placeholder, or one that is closing, gets nothing.
        if (frameLayout == null || activity.isFinishing()) {
            return;
        }
        NativeAdView adView = (NativeAdView) activity.getLayoutInflater().inflate(R.layout.ad_unified_layout, null);
        new NativeAdBinder(AdCache.nativeAd, adView);
        // Cleared first so a later ad replaces the earlier one instead of stacking beside it.
        frameLayout.removeAllViews();
        frameLayout.addView(adView);
    }
}
