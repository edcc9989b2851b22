/*
 * Looks up the three text views of an ad_unified_layout view and fills them from the ad. It then
 * registers them with the NativeAdView.
 */
package ads;

import android.widget.Button;
import android.widget.TextView;

import com.dalladex.backgroundremoverpro.R;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

/**
 * Fills the headline, body and call-to-action of an ad_unified_layout view from a native ad.
 */
public class NativeAdBinder {

    public NativeAdBinder(NativeAd nativeAd, NativeAdView adView) {
        TextView headline = adView.findViewById(R.id.ad_headline);
        TextView body = adView.findViewById(R.id.ad_body);
        Button callToAction = adView.findViewById(R.id.ad_call_to_action);
        headline.setText(nativeAd.getHeadline());
        body.setText(nativeAd.getBody());
        callToAction.setText(nativeAd.getCallToAction());
        // The asset views are registered before setNativeAd, so the ad is attached to a view that
        // already knows its parts.
        adView.setHeadlineView(headline);
        adView.setBodyView(body);
        adView.setCallToActionView(callToAction);
        adView.setNativeAd(nativeAd);
    }
}
