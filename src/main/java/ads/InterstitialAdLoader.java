package ads;

import android.content.Context;

import com.dalladex.backgroundremoverpro.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * Loads one interstitial into the static interstitialAd that the screens show. The screens build a
 * new loader after each show, so the shown ad is dropped here and never shown again.
 */
public class InterstitialAdLoader {
    public static InterstitialAd interstitialAd;

    public InterstitialAdLoader(Context context) {
        // Cleared first, so while the new load runs the screens find no ad rather than the one
        // already shown.
        interstitialAd = null;
        InterstitialAd.load(context, context.getString(R.string.interstitial_ad), new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        interstitialAd = ad;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        // A failed load leaves null, so screens have to check for null before
                        // showing.
                        interstitialAd = null;
                    }
                });
    }
}
