package ads;

import android.app.Activity;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.nativead.NativeAd;

/**
 * Holds the last native ad that AdLoader loaded and its loader, for the screens' exit panels.
 */
public class AdCache {
    /**
     * Static and shared by every screen; null until something sets it.
     */
    public static NativeAd nativeAd;
    public static AdLoader nativeAdLoader;
    public static Activity currentActivity;
    public static AdRequest.Builder adRequestBuilder;
}
