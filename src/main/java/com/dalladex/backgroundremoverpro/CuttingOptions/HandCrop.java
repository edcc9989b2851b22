/*
 * Lets the user trace a free-hand outline over an image and sends that outline on for processing.
 * onCreate may show a cached interstitial ad, reads temp_img.png from the directory named by the
 * "image_Uri" extra, and scales it to fit the screen less fixed margins. After half a second it
 * places a FreeCropView of that size in the crop area. The done button checks how many points
 * FreeCropView has collected: with more than ten it posts ProcessImageTask, and with fewer it
 * warns the user. Back presses show an exit prompt with a native ad, and onDestroy cancels pending
 * posts, recycles bitmaps and empties the cache directory.
 */
package com.dalladex.backgroundremoverpro.CuttingOptions;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dalladex.backgroundremoverpro.Utils.FreeCropView;
import crop.ProcessImageTask;

import com.dalladex.backgroundremoverpro.MainActivity;
import com.dalladex.backgroundremoverpro.R;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import ads.AdCache;
import ads.AdLoader;
import ads.InterstitialAdLoader;
import ads.NativeAdBinder;

/**
 * Fields are public so that helper tasks given this activity, such as ProcessImageTask, can reach
 * its views and bitmaps.
 */
public class HandCrop extends AppCompatActivity {


    /**
     * Holds a file URI built from the directory path in the intent extra, not from the image file
     * itself.
     */
    public Uri selectedUri; // selected Image URI

    /**
     * After onCreate this holds the screen-fitted copy, which both the crop view and resetCrop
     * depend on.
     */
    public Bitmap originalBitmap; // Original Image Bitmap
    public Bitmap resultBitmap;
    public ImageView ourImage;
    public ProgressDialog progressDialog;
    public RelativeLayout rootLayout;
    public ImageButton resetButton, doneButton, closeViewButton;
    public FreeCropView cropView;
    public RelativeLayout magnifierLayout;
    public ImageView magnifierImage;
    public RelativeLayout cropArea, closeViewLayout;
    public TextView resetText, doneText;
    public RelativeLayout exitLayout;
    public Button noButton, yesButton;

    /**
     * Raw display size in pixels, read once in onCreate to work out the space left for the image.
     */
    public int screenWidth, screenHeight;

    /**
     * One shared handler for every delayed post, so onDestroy can cancel all of them in one call.
     */
    public Handler handler = new Handler();

    /**
     * Replaces the default back behaviour: a back press only reveals the exit prompt, and leaving
     * happens through the yes button.
     */
    @Override
    public void onBackPressed() {
        exitLayout.setVisibility(View.VISIBLE);

        // Ads are skipped entirely for premium subscribers, so for them the prompt shows with
        // nothing added.
        if (!MainActivity.isSubscriptionPremiumUser) {
            System.out.println("!!!!!!!!!!! ------------------------ ");

            // A cached native ad is shown only when both the shared loader and the ad exist. Any
            // failure while inflating or binding is swallowed, so the prompt still appears without
            // the ad.
            if (AdCache.nativeAdLoader != null && AdCache.nativeAd != null) {
                try {
                    FrameLayout adContainer = findViewById(R.id.fl_adplaceholder2);

                    NativeAdView adView = (NativeAdView) getLayoutInflater().inflate(R.layout.ad_unified_layout, null);

                    NativeAd currentAd = AdCache.nativeAd;

                    if (currentAd != null) {
                        new NativeAdBinder(currentAd, adView);


                        // Old views are cleared first, so repeated back presses never stack
                        // several ad views in the placeholder.
                        adContainer.removeAllViews();
                        adContainer.addView(adView);
                    }
                } catch (Exception e) {
                }

            } else {
                System.out.println("!!!!!!!!!!! Admob Ad NOT  loded in imageselection ");
                // With no cached ad, a load is started for later prompts; the current prompt opens
                // without one.
                new AdLoader(HandCrop.this).load(HandCrop.this);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_hand_crop);

        // A cached interstitial is shown as the screen opens, and MainActivity's shared flag
        // records whether an ad is on screen.
        if (!MainActivity.isSubscriptionPremiumUser) {
            try {

                InterstitialAd ad = InterstitialAdLoader.interstitialAd;
                if (ad != null) {
                    ad.show(this);
                    MainActivity.isInterstitialAdShowing = true;
                    // Each outcome of the ad starts a new InterstitialAdLoader so that another ad
                    // is prepared; only dismissal and failure clear the showing flag.
                    InterstitialAdLoader.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            new InterstitialAdLoader(getApplicationContext());
                            MainActivity.isInterstitialAdShowing = false;
                        }


                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            new InterstitialAdLoader(getApplicationContext());
                            MainActivity.isInterstitialAdShowing = false;

                        }


                        @Override
                        public void onAdShowedFullScreenContent() {
                            new InterstitialAdLoader(getApplicationContext());
                            MainActivity.isInterstitialAdShowing = true;
                        }
                    });
                } else {
                    // No ad was ready, so a load is started and nothing is shown this time.
                    new InterstitialAdLoader(HandCrop.this);
                }
            } catch (Exception e) {

            }

        }
        noButton = findViewById(R.id.no);
        yesButton = findViewById(R.id.yes);
        exitLayout = findViewById(R.id.exit_layout);
        // The exit prompt starts hidden and is revealed only by onBackPressed.
        exitLayout.setVisibility(View.INVISIBLE);

        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitLayout.setVisibility(View.INVISIBLE);
                new AdLoader(HandCrop.this);

            }
        });
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitLayout.setVisibility(View.INVISIBLE);
                new AdLoader(HandCrop.this);

                // The prompt is hidden first, then the back press is handed to the activity's
                // dispatcher instead of calling the overridden method again.
                HandCrop.this.getOnBackPressedDispatcher().onBackPressed();
            }
        });
        cropArea = findViewById(R.id.crop_it);
        resetButton = findViewById(R.id.reset);
        doneButton = findViewById(R.id.done);
        closeViewLayout = findViewById(R.id.closeView);
        closeViewButton = findViewById(R.id.CloseView);
        ImageView show = findViewById(R.id.show);
        ourImage = findViewById(R.id.our_image);
        resetText = findViewById(R.id.reset_text);
        doneText = findViewById(R.id.done_text);
        rootLayout = findViewById(R.id.rootRelative_hand_crop);
        rootLayout.setVisibility(View.INVISIBLE);

        magnifierImage = findViewById(R.id.imageview_magnifire);
        magnifierLayout = findViewById(R.id.magnifire_layout);



        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        float scale = getResources().getDisplayMetrics().density;
        System.out.println("************" + scale);

        // The image area is the screen less 40 dp across and 100 dp down. At density 3 on a 1080 x
        // 2340 screen this gives 960 x 2040 px.
        int mWidth = screenWidth - (int)(40*scale);
        int mHeight = screenHeight -(int)(100*scale);




        String image_Uri = getIntent().getStringExtra("image_Uri");
        selectedUri = Uri.parse("file://" + image_Uri);
        System.out.println("##### selectedImage " + selectedUri);

        try {
                // The extra is a directory path, and the image is always read from temp_img.png
                // inside it. An IOException is only printed, leaving originalBitmap null for the
                // check below.
                File f = new File(image_Uri, "temp_img.png");
                FileInputStream in = new FileInputStream(f);
                originalBitmap = BitmapFactory.decodeStream(in);
                in.close();
            System.out.println("##### OriginalImages " + originalBitmap);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Without a decoded image the crop view could not be built, so the activity closes at
        // once.
        if (originalBitmap == null) {
            System.out.println("##### finish ");
            finish();
            return;
        }

        Bitmap bitmap = originalBitmap;
        float originalWidth, originalHeight;
        try {
            originalWidth = bitmap.getWidth();
            originalHeight = bitmap.getHeight();
            int newHeight = mHeight;
            int newWidth = mWidth;

            if (originalHeight != mHeight || originalWidth != mWidth) {
                // The float width and height make these true divisions, so the ratios keep their
                // fractions.
                float widthRatio = newWidth / originalWidth;
                float heightRatio = newHeight / originalHeight;

                // The smaller ratio scales both sides, which keeps the aspect ratio and fits both
                // limits. A 2000 x 1000 image in 960 x 2040 gives ratios 0.48 and 2.04, so it
                // becomes 960 x 480; smaller images are scaled up the same way.
                if (widthRatio < heightRatio) {
                    heightRatio = widthRatio;
                } else {
                    widthRatio = heightRatio;
                }
                newWidth = (int) (widthRatio * originalWidth);
                newHeight = (int) (heightRatio * originalHeight);

            }
            // If scaling throws, the exception is swallowed and the unscaled image is kept.
            bitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);

        } catch (Exception e) {
        }
        originalBitmap = bitmap;


        // Half a second later the crop area takes the bitmap's exact size and gets a new
        // FreeCropView drawn over it. It uses the same magnifier views that resetCrop passes.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) cropArea.getLayoutParams();
                layoutParams.height = originalBitmap.getHeight();
                layoutParams.width = originalBitmap.getWidth();
                cropArea.setLayoutParams(layoutParams);
                cropView = new FreeCropView(HandCrop.this, originalBitmap, magnifierImage, magnifierLayout);
                cropArea.addView(cropView);

            }
        }, 500);


        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetButton.setColorFilter(getResources().getColor(R.color.selected_color));
                resetText.setTextColor(getResources().getColor(R.color.selected_color));
                // The crop is rebuilt at once, while the highlight on the reset button is cleared
                // 300 ms later as visual feedback.
                resetCrop();

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        resetButton.setColorFilter(getResources().getColor(R.color.unselected_color));
                        resetText.setTextColor(getResources().getColor(R.color.unselected_color));
                    }
                }, 300);

            }
        });

        closeViewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeViewLayout.setVisibility(View.INVISIBLE);
            }
        });

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doneButton.setColorFilter(getResources().getColor(R.color.selected_color));
                doneText.setTextColor(getResources().getColor(R.color.selected_color));
                rootLayout.setVisibility(View.VISIBLE);
                // The collected points are read from a static list on FreeCropView, not from the
                // cropView instance.
                int size = FreeCropView.points.size();

                // Zero points means nothing was traced, so only a hint is shown and the current
                // crop view stays.
                if (size == 0) {
                    Toast.makeText(HandCrop.this, "Please crop it", Toast.LENGTH_SHORT).show();
                } else if (size > 10) {

                    progressDialog = ProgressDialog.show(HandCrop.this, "Please Wait", "Image is processing");

                    // The early return leaves the done button highlighted while ProcessImageTask
                    // runs, which is posted 500 ms after the progress dialog appears.
                    handler.postDelayed(new ProcessImageTask(HandCrop.this), 500); // 500 milliseconds delay
                    return;

                } else {
                    Toast.makeText(HandCrop.this, "Please crop it properly", Toast.LENGTH_SHORT).show(); // error toast
                    // A short trace of one to ten points is thrown away by rebuilding the crop
                    // view.
                    resetCrop();
                }
                doneButton.setColorFilter(getResources().getColor(R.color.unselected_color));
                doneText.setTextColor(getResources().getColor(R.color.unselected_color));
            }
        });

        ImageButton drawOnImageButton = findViewById(R.id.draw_on_image);

        drawOnImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(HandCrop.this, "Draw on Image ", Toast.LENGTH_SHORT).show(); // error toast
            }
        });


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending posts are removed first, so the delayed crop-view setup or button resets cannot
        // run against the bitmaps released below.
        handler.removeCallbacksAndMessages(null);

        // Bitmaps are recycled and nulled, so any later use must check for null.
        if (originalBitmap != null) {
            originalBitmap.recycle();
            originalBitmap = null;
        }
        if (resultBitmap != null) {
            resultBitmap.recycle();
            resultBitmap = null;
        }

        RelativeLayout mainLayout = findViewById(R.id.activity_crop_view);
        mainLayout.removeAllViews();
        // Deletes the whole app cache directory, which includes the directory itself; any failure
        // is ignored.
        try {
            deleteRecursive(getCacheDir());
        } catch (Exception ignored) {
        }
        // Both calls only ask the runtime to run finalizers and collect garbage; neither is
        // guaranteed to free memory at once.
        Runtime.getRuntime().runFinalization();
        Runtime.getRuntime().gc();
    }

    /**
     * Deletes depth-first: every child is removed before its parent directory. It returns false at
     * the first child that cannot be deleted, leaving the rest in place, and returns false for
     * null or for a path that is neither a directory nor a file.
     */
    public static boolean deleteRecursive(File fileOrDirectory) {
        if ((fileOrDirectory != null) && (fileOrDirectory.isDirectory())) {
            String[] children = fileOrDirectory.list();
            // The loop ends only through a return: the directory is deleted once all children are
            // gone, so an empty directory is deleted straight away.
            for (int i = 0; ; i++) {
                if (i >= children.length) {
                    return fileOrDirectory.delete();
                }
                if (!deleteRecursive(new File(fileOrDirectory, children[i]))) {
                    return false;
                }
            }
        }
        if ((fileOrDirectory != null) && (fileOrDirectory.isFile())) {
            return fileOrDirectory.delete();
        }
        return false;
    }

    /**
     * Throws away the current trace by replacing the crop view with a new one over the same fitted
     * bitmap, and clears the result image. It needs originalBitmap to be non-null, so it must not
     * run after onDestroy.
     */
    public void resetCrop() {
        cropArea.removeAllViews();
        ourImage.setImageBitmap(null);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) cropArea.getLayoutParams();
        layoutParams.height = originalBitmap.getHeight();
        layoutParams.width = originalBitmap.getWidth();
        cropArea.setLayoutParams(layoutParams);
        cropView = new FreeCropView(HandCrop.this, originalBitmap, magnifierImage, magnifierLayout);
        cropArea.addView(cropView);
    }
}
