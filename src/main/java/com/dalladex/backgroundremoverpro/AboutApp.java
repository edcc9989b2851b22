/*
 * Shows a full-screen about screen and, for users without a premium subscription, first tries to
 * show the interstitial held in the static InterstitialAdLoader.interstitialAd. It shares state
 * with MainActivity through the static isSubscriptionPremiumUser and isInterstitialAdShowing
 * flags, and sets isInterstitialAdShowing while an ad is on screen. When no interstitial is ready
 * it creates a new InterstitialAdLoader instead, so a later screen can show one. The close button
 * goes back.
 */
package com.dalladex.backgroundremoverpro;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import ads.InterstitialAdLoader;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

public class AboutApp extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // remove title
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The title request above and these flags both come before setContentView, because a
        // window feature requested after content is set makes Android throw.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_about_app);

        // Premium users skip every ad. The flag is MainActivity's static field, which MyReceiver
        // also writes.
        if (!MainActivity.isSubscriptionPremiumUser) {


            // Any exception while showing the ad is caught and ignored, so the about screen still
            // opens.
            try {

                if (InterstitialAdLoader.interstitialAd!=null)
                {
                    InterstitialAdLoader.interstitialAd.show(AboutApp.this);
                    // The flag is set right after show(), before any callback arrives, so other
                    // screens see the ad as showing at once.
                    MainActivity.isInterstitialAdShowing = true;

                    // Each callback starts a new InterstitialAdLoader so the next screen has a fresh
                    // interstitial; the shown ad is single use.
                    InterstitialAdLoader.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdShowedFullScreenContent() {
                            new InterstitialAdLoader(getApplicationContext());
                            MainActivity.isInterstitialAdShowing = true;
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError error) {
                            new InterstitialAdLoader(getApplicationContext());
                            MainActivity.isInterstitialAdShowing = false;
                        }

                        @Override
                        public void onAdDismissedFullScreenContent() {
                            new InterstitialAdLoader(getApplicationContext());
                            MainActivity.isInterstitialAdShowing = false;
                        }
                    });
                }
                else
                {
                    // A null ad means nothing can be shown now, so only a new loader is created.
                    // It gets the activity context here, while the callbacks above use the
                    // application context.
                    new InterstitialAdLoader(this);
                }


            } catch (Exception e) {

            }


        }

        // close about app
        findViewById(R.id.close_about_app).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing goes through onBackPressed, so it behaves like the system back key.
                onBackPressed();
            }
        });
    }




}
