package eraser;

import com.dalladex.backgroundremoverpro.CuttingOptions.Eraser;
import com.dalladex.backgroundremoverpro.R;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import ads.NativeAdBinder;

/**
 * Puts the loaded native ad into the eraser's ad panel, under its close button, and lets the ad
 * button open the panel.
 */
public class EraserNativeAdListener implements NativeAd.OnNativeAdLoadedListener {
    public Eraser activity;

    public EraserNativeAdListener(Eraser activity) {
        this.activity = activity;
    }

    @Override
    public void onNativeAdLoaded(NativeAd nativeAd) {
        // The ad can arrive after the screen has closed, so nothing is inflated into a finishing
        // or destroyed activity.
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        NativeAdView adView = (NativeAdView) activity.getLayoutInflater().inflate(R.layout.ad_unified_layout, activity.adLayout, false);
        new NativeAdBinder(nativeAd, adView);
        // Index 0 draws the ad first, beneath the panel's other children such as its close button.
        activity.adLayout.addView(adView, 0);
        activity.adExpanded = true;
    }
}
