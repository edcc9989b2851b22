package com.dalladex.backgroundremoverpro.Edit;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.dalladex.backgroundremoverpro.Edit.MirrorUtils.TouchImageView;
import com.dalladex.backgroundremoverpro.MainActivity;
import com.dalladex.backgroundremoverpro.R;
import com.dalladex.backgroundremoverpro.SubscriptionBgRemoverActivity;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import ads.AdCache;
import ads.AdLoader;
import ads.InterstitialAdLoader;
import ads.NativeAdBinder;
import tasks.DelayedSaveTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class Mirror extends AppCompatActivity {

    /**
     * Panes of the current layout, reassigned by applyDesign after every inflate, so they always
     * point at the views of the most recently added template; tertiaryImage and quaternaryImage
     * are only set by modes 19 to 22.
     */
    public TouchImageView primaryImage;
    public TouchImageView secondaryImage;
    public TouchImageView tertiaryImage;
    public TouchImageView quaternaryImage;
    public RelativeLayout previewContainer;
    /**
     * Static so the value survives the finish-and-restart done in onRestart; onCreate seeds it
     * with the premium flag, so a session that starts as premium never triggers that restart, and
     * one that upgrades later restarts once.
     */
    public static boolean recalled = false;
    /**
     * Layout number read by applyDesign, 1 to 22; it starts at 1 to match the mirror1 thumbnail
     * that onCreate frames as selected.
     */
    public int effectMode = 1;
    public HorizontalScrollView optionsScroll;
    /**
     * Display width in pixels, used by applyDesign as both width and height of the square preview
     * container.
     */
    public int screenWidth;
    public Uri imageUri;
    public Uri effectUri;
    /**
     * Replaced by ProgressDialog.show in the effects and save branches; onRestart dismisses
     * whichever instance is current, so a dialog still up when another screen came to the front is
     * cleared on return.
     */
    public ProgressDialog progressDialog;
    /**
     * Decoded once in onCreate and only read afterwards; the effects tab always exports this
     * bitmap, not currentBitmap, so edits returned earlier from MirrorEffects are not fed back
     * into the next export.
     */
    public Bitmap originalBitmap;
    /**
     * Bitmap the panes display: first a mutable copy of originalBitmap, later replaced by the
     * image MirrorEffects returns, and recycled in onDestroy.
     */
    public Bitmap currentBitmap;

    public ImageButton mirrorButton, effectsButton, saveButton;
    public TextView mirrorText, effectsText, saveText;
    /**
     * Thumbnail that currently carries the shape_border background; mirrorClick clears this one
     * before framing the newly tapped thumbnail.
     */
    public ImageButton selectedOptionButton;
    /**
     * Request code passed to startActivityForResult for MirrorEffects and matched again in
     * onActivityResult.
     */
    public int mirrorRequestCode = 300;

    /**
     * Banner host and ad view, created only in the non-premium branch of onCreate, so both stay
     * null for premium users.
     */
    public FrameLayout bannerContainer;
    public AdView adView;

    /**
     * Only a result with this activity's request code and result code 3 is handled; the string
     * extra mirror_effect_result names a directory, and the file mirror_effect.png inside it is
     * decoded into currentBitmap before the preview is redrawn.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {


        super.onActivityResult(requestCode, resultCode, data);
        System.out.println("@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@ data  "+data);
        if (requestCode == mirrorRequestCode) {
            if (resultCode == 3) {


                try
                {

                    String mirrorPath = data.getStringExtra("mirror_effect_result");


                    System.out.println("######### path erase_image_result  "+mirrorPath);


                    try {


                        // Same file name the effects branch of onbottomlayot writes, joined to
                        // whatever directory the result extra names.
                        File f=new File(mirrorPath, "mirror_effect.png");
                        FileInputStream input = new FileInputStream(f);
                        Bitmap loaded_b = BitmapFactory.decodeStream(input);
                        input.close();
                        // decodeStream returns null for data it cannot decode, and that null then
                        // replaces the bitmap previously shown.
                        currentBitmap=loaded_b;





                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        System.out.println("######### path echo e----------- " + mirrorPath);

                        ErrorHandler.onFileNotFound();

                    }

                    // Runs after a successful load and also after a missing file, when the
                    // previous bitmap is kept; any other exception, such as a null result intent,
                    // lands in the outer catch and skips the redraw.
                    applyDesign();

                } catch (Exception ek) {

                }

            }
        }



    }



    /**
     * Back does not finish the activity here, since super is never called; it only reveals the
     * exit confirmation layer, whose yes and no buttons set up in onCreate decide whether to
     * leave.
     */
    @Override
    public void onBackPressed() {

        exitLayout.setVisibility(View.VISIBLE);




        // For non-premium users the confirmation layer also carries a native ad taken from the
        // static AdCache; when none is cached, a new AdLoader is created instead and nothing is
        // placed in the ad slot on this press.
        if (!MainActivity.isSubscriptionPremiumUser) {


            System.out.println("!!!!!!!!!!! ------------------------ ");

            if (AdCache.nativeAdLoader != null && AdCache.nativeAd != null) {

                try {


                    FrameLayout frameLayout =
                            findViewById(R.id.fl_adplaceholder2);
                    // A fresh NativeAdView is inflated on each back press; it is added only if the
                    // cached ad is present, replacing whatever the placeholder held before.
                    NativeAdView adView = (NativeAdView) getLayoutInflater()
                            .inflate(R.layout.ad_unified_layout, null);

                    NativeAd nativeAd = AdCache.nativeAd;


                    if (nativeAd != null) {

                        new NativeAdBinder(nativeAd, adView);

                        frameLayout.removeAllViews();
                        frameLayout.addView(adView);

                    }


                } catch (Exception x) {

                }
            } else {
                System.out.println("!!!!!!!!!!! Admob Ad NOT  loded in imageselection ");
                new AdLoader(this);

            }


        }


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature has to run before setContentView, which is why the no-title and
        // fullscreen window setup comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_mirror);

        // Reloads the premium flag from the BgRemoverMyPref preferences under a fixed key into the
        // static field on MainActivity, defaulting to false, so every later check in this class
        // reflects the stored state.
        MainActivity.isSubscriptionPremiumUser = getApplicationContext().getSharedPreferences("BgRemoverMyPref", 0).getBoolean("MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAwsE66LGX/eLPHAGp4OnarzAlxqga5y1e7DogTETqi6GQHsphXem1g52cyIdYiIxljb9TdzQUD+BfDwdGEFmf8F2llf0DV4MS3vWK/WxnwE1Cz/vFU1kKBU1oaiE+BBBRK9nc/X5h05HC9RgK6AAFskOtDsUfocmf1a70/B07FTODiWc9PQrt1tLRrCc14oJjESQSGWqroPYpZPrySjNfo3GMGw3HGITzoCHsIFXmynWouJrwa8prpIHiylTb7BUVxHgzYiwunU3swgarf7PJResUJWRxS3r09IauAjTrcu7Q5BK/fw1ZoETzDvXj4hqfxndoEggm0ZXtH8b8somUxwIDAQAB", false);
        // Seeding recalled with the current flag means the one-time restart in onRestart only
        // happens for a session that began as non-premium.
        recalled = MainActivity.isSubscriptionPremiumUser;

        System.out.println("########### onCreate RecallActivity " + recalled);




        // The initialization callback is left empty; ad loading below does not wait for it.
        MobileAds.initialize(
                this,
                new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(@NonNull InitializationStatus initializationStatus) {
                    }
                });


        if (!MainActivity.isSubscriptionPremiumUser) {


            try {

                // A preloaded interstitial held statically by InterstitialAdLoader is shown on
                // entry and the shared isInterstitialAdShowing flag is set right away, before any
                // callback arrives.
                InterstitialAd mInterstitialAd = InterstitialAdLoader.interstitialAd;
                if (mInterstitialAd != null) {
                    mInterstitialAd.show(this);
                    MainActivity.isInterstitialAdShowing = true;


                    // Each callback creates a new InterstitialAdLoader with the application
                    // context, and sets isInterstitialAdShowing to false after failure or
                    // dismissal and to true once the ad is shown.
                    InterstitialAdLoader.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {

                        /*
                         * Called when the ad failed to show full screen content.
                         */
                        @Override
                        public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                            // Called when fullscreen content failed to show.

                            new InterstitialAdLoader(Mirror.this.getApplicationContext());


                            MainActivity.isInterstitialAdShowing = false;

                        }

                        /*
                         * Called when fullscreen content is dismissed.
                         */
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Called when fullscreen content is dismissed.


                            new InterstitialAdLoader(Mirror.this.getApplicationContext());

                            MainActivity.isInterstitialAdShowing = false;


                        }

                        /*
                         * Called when fullscreen content is shown.
                         */
                        @Override
                        public void onAdShowedFullScreenContent() {
                            // Called when fullscreen content is shown.

                            new InterstitialAdLoader(Mirror.this.getApplicationContext());
                            MainActivity.isInterstitialAdShowing = true;


                        }


                    });

                } else {

                    // With no preloaded interstitial nothing is shown now; a new
                    // InterstitialAdLoader is constructed instead.
                    new InterstitialAdLoader(this);


                }


            } catch (Exception ex) {

            }


            // The AdView is built in code, given its unit id from resources and attached to the
            // container; its size must be set before loadAd is called, which is why the size
            // calculation sits between building the request and loading.
            bannerContainer = (FrameLayout) findViewById(R.id.adaptive_banner_ad);
            adView = new AdView(this);
            adView.setAdUnitId(getString(R.string.adaptive_banner_ad_unit_id));
            bannerContainer.addView(adView);

            AdRequest.Builder builder = new AdRequest.Builder();
            AdRequest adRequest = builder.build();



            Display display = this.getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);

            float widthPixels = outMetrics.widthPixels;
            float density = outMetrics.density;

            // Converts the screen width to dp for the adaptive size; for example 1080 pixels at
            // density 3.0 gives 360.
            int adWidth = (int) (widthPixels / density);

            // Adaptive banner size for the screen width in dp.
            AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);

            // Set the ad size and load the banner.
            adView.setAdSize(adSize);
            adView.loadAd(adRequest);


        }


        // Created with the application context and not shown, so that onRestart can call isShowing
        // on a non-null dialog even when the effects or save tab was never used.
        progressDialog = new ProgressDialog(getApplicationContext());

        // The launching intent is expected to carry the picture's URI as the string extra
        // image_Uri.
        imageUri = Uri.parse(getIntent().getStringExtra("image_Uri"));
        System.out.println("#### selectedImage " + imageUri);

        try {

            InputStream input = getContentResolver().openInputStream(imageUri);
            originalBitmap = BitmapFactory.decodeStream(input);
            input.close();
            if (originalBitmap != null) {
                // copy with mutable set to true allocates a separate bitmap, so recycling
                // currentBitmap in onDestroy does not affect originalBitmap.
                currentBitmap = originalBitmap.copy(originalBitmap.getConfig(), true);
            }


        } catch (IOException e) {
            e.printStackTrace();
        }

        // finish does not return from onCreate; the setup below still runs before the activity
        // closes.
        if(currentBitmap==null)
        {
            this.finish();
        }

        mirrorButton = findViewById(R.id.mirror_main);
        effectsButton = findViewById(R.id.effects_main);
        saveButton = findViewById(R.id.save_main);

        mirrorText = findViewById(R.id.icon_mirror_text);
        effectsText = findViewById(R.id.effects_text);
        saveText = findViewById(R.id.save_text);

        // The mirror tab starts highlighted, matching the thumbnail strip being visible at launch.
        mirrorButton.setColorFilter(getResources().getColor(R.color.selected_color));
        mirrorText.setTextColor(getResources().getColor(R.color.selected_color));

        optionsScroll = findViewById(R.id.mirror_scroll);
        previewContainer = findViewById(R.id.frame_container);
        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;

        noButton=findViewById(R.id.no);

        yesButton=findViewById(R.id.yes);



        exitLayout=findViewById(R.id.exit_layout);

        // The exit confirmation layer stays hidden until onBackPressed reveals it.
        exitLayout.setVisibility(View.INVISIBLE);


        // No hides the confirmation and constructs a new InterstitialAdLoader; the activity stays
        // open.
        noButton.setOnClickListener(v -> {

            exitLayout.setVisibility(View.INVISIBLE);


            new InterstitialAdLoader(this);



        });

        // Yes hides the confirmation, constructs a new InterstitialAdLoader and then finishes the
        // activity.
        yesButton.setOnClickListener(v -> {

            exitLayout.setVisibility(View.INVISIBLE);


            new InterstitialAdLoader(this);

            this.finish();



        });

        // First draw uses the default effectMode 1, a single pane showing currentBitmap.
        applyDesign();

        selectedOptionButton=findViewById(R.id.mirror1);
        selectedOptionButton.setBackgroundResource(R.drawable.shape_border);


        mirrorOption11=findViewById(R.id.mirror11);
        mirrorOption12=findViewById(R.id.mirror12);
        mirrorOption13=findViewById(R.id.mirror13);
        mirrorOption14=findViewById(R.id.mirror14);
        mirrorOption15=findViewById(R.id.mirror15);
        mirrorOption16=findViewById(R.id.mirror16);
        mirrorOption17=findViewById(R.id.mirror17);
        mirrorOption18=findViewById(R.id.mirror18);
        mirrorOption19=findViewById(R.id.mirror19);
        mirrorOption20=findViewById(R.id.mirror20);
        mirrorOption21=findViewById(R.id.mirror21);
        mirrorOption22=findViewById(R.id.mirror22);



        // Premium users get plain thumbnails for layouts 11 to 22 with no background; the locked
        // look with the star is applied only by applyLockedIcons, which is first called from
        // mirrorClick.
        if (MainActivity.isSubscriptionPremiumUser) {
            System.out.println("#### ReDesignButtons calling * ");



            System.out.println("#### ReDesignButtons calling ** ");

            mirrorOption11.setImageResource(R.drawable.mirrorss_11);
            mirrorOption11.setBackgroundResource(0);

            mirrorOption12.setImageResource(R.drawable.mirrorss_12);
            mirrorOption12.setBackgroundResource(0);

            mirrorOption13.setImageResource(R.drawable.mirrorss_13);
            mirrorOption13.setBackgroundResource(0);

            mirrorOption14.setImageResource(R.drawable.mirrorss_14);
            mirrorOption14.setBackgroundResource(0);


            mirrorOption15.setImageResource(R.drawable.mirrorss_15);
            mirrorOption15.setBackgroundResource(0);

            mirrorOption16.setImageResource(R.drawable.mirrorss_16);
            mirrorOption16.setBackgroundResource(0);


            mirrorOption17.setImageResource(R.drawable.mirrorss_17);
            mirrorOption17.setBackgroundResource(0);



            mirrorOption18.setImageResource(R.drawable.mirrorss_18);
            mirrorOption18.setBackgroundResource(0);


            mirrorOption19.setImageResource(R.drawable.mirrorss_19);
            mirrorOption19.setBackgroundResource(0);


            mirrorOption20.setImageResource(R.drawable.mirrorss_20);
            mirrorOption20.setBackgroundResource(0);

            mirrorOption21.setImageResource(R.drawable.mirrorss_21);
            mirrorOption21.setBackgroundResource(0);

            mirrorOption22.setImageResource(R.drawable.mirrorss_22);
            mirrorOption22.setBackgroundResource(0);
        }





    }

    /**
     * Exit confirmation layer and its two buttons, looked up in onCreate and shown by
     * onBackPressed.
     */
    public RelativeLayout exitLayout;
    public Button noButton;
    public Button yesButton;



    /**
     * Frees currentBitmap, asks the runtime to finalize and collect, and removes the cache
     * directory; originalBitmap is not recycled here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();


        if (currentBitmap != null) {
            currentBitmap.recycle();
            currentBitmap = null;
        }

        Runtime.getRuntime().runFinalization();
        Runtime.getRuntime().gc();

        try {

            // deleteRecursive also deletes the cache directory itself, not only its contents; a
            // false result or any exception is ignored. The PNG from the effects step is written
            // under getDir rather than the cache, so it is not removed here.
            deleteRecursive(getCacheDir());

        } catch (Exception ex) {

        }

        System.gc();


    }

    /**
     * Clears a leftover progress dialog and re-reads the premium flag each time the activity comes
     * back from being stopped.
     */
    @Override
    public void onRestart() {
        super.onRestart();

        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }





        MainActivity.isSubscriptionPremiumUser = getApplicationContext().getSharedPreferences("BgRemoverMyPref", 0).getBoolean("MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAwsE66LGX/eLPHAGp4OnarzAlxqga5y1e7DogTETqi6GQHsphXem1g52cyIdYiIxljb9TdzQUD+BfDwdGEFmf8F2llf0DV4MS3vWK/WxnwE1Cz/vFU1kKBU1oaiE+BBBRK9nc/X5h05HC9RgK6AAFskOtDsUfocmf1a70/B07FTODiWc9PQrt1tLRrCc14oJjESQSGWqroPYpZPrySjNfo3GMGw3HGITzoCHsIFXmynWouJrwa8prpIHiylTb7BUVxHgzYiwunU3swgarf7PJResUJWRxS3r09IauAjTrcu7Q5BK/fw1ZoETzDvXj4hqfxndoEggm0ZXtH8b8somUxwIDAQAB", false);

        // Restart the activity once when the user has become premium in the meantime
        if (!recalled) {

            // When the user became premium while away and no restart has happened yet, finishing
            // and starting the same intent recreates the screen, so onCreate skips the ads and
            // leaves layouts 11 to 22 unlocked; recalled is set true so this happens at most once.
            if (MainActivity.isSubscriptionPremiumUser) {


                System.out.println("########### Mirror message onRestart isSubscriptionPremiumUser " + MainActivity.isSubscriptionPremiumUser);

                Intent intent = getIntent();
                this.finish();
                startActivity(intent);

                recalled = true;


            }

            System.out.println("########### RecallActivity " + recalled);


        } else {

            System.out.println("########### RecallActivity Don't Recall " + recalled);
        }



    }

    /**
     * Click handler for the three bottom bar containers, switching on the clicked view's id; any
     * other id leaves everything unchanged.
     */
    public void onbottomlayot(View view) {

        switch (view.getId()) {

            case R.id.mirrorbtn_layout:
                resetBottomTints();

               // Toggles the thumbnail strip: hiding it leaves all three tabs tinted as
               // unselected, while showing it re-highlights the mirror tab.
               if(optionsScroll.getVisibility() == View.VISIBLE)
               {
                   optionsScroll.setVisibility(View.INVISIBLE);
                   resetBottomTints();
               }
               else

               {
                   optionsScroll.setVisibility(View.VISIBLE);
                   mirrorButton.setColorFilter(getResources().getColor(R.color.selected_color));
                   mirrorText.setTextColor(getResources().getColor(R.color.selected_color));

               }



                break;
            case R.id.effectbtn_layout:

                resetBottomTints();

                effectsButton.setColorFilter(getResources().getColor(R.color.selected_color));
                effectsText.setTextColor(getResources().getColor(R.color.selected_color));
                optionsScroll.setVisibility(View.INVISIBLE);

                // The export work is posted 500 ms later on a Handler created on the main thread,
                // so it runs on the UI thread after the dialog has had a chance to appear.
                progressDialog = ProgressDialog.show(this, "Please Wait", "Image is processing");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {


                        // Exports originalBitmap, the picture as first decoded, not the bitmap
                        // currently on screen.
                        Bitmap image = originalBitmap;


                        File dir = null;

                        ContextWrapper cw = new ContextWrapper(Mirror.this.getApplicationContext());

                        dir = cw.getDir("BackgroundRemoverPro", Context.MODE_PRIVATE);
                        System.out.println("#### dir " + dir);
                        String[] children;

                        // Clear previous files before writing the new image
                        if (dir.isDirectory()) {
                            // list returns names only and File.delete does not recurse, so only
                            // plain files inside the directory are removed before the new PNG is
                            // written.
                            children = dir.list();
                            System.out.println("#### children " + children);

                            for (int i = 0; i < children.length; i++) {
                                new File(dir, children[i]).delete();
                            }
                        }


                        // getDir with the same name returns the same directory as above, creating
                        // it if it does not exist.
                        File directory = cw.getDir("BackgroundRemoverPro", Context.MODE_PRIVATE);

                        File path = new File(directory, "mirror_effect" + ".png");

                        FileOutputStream fos = null;

                        try {

                            fos = new FileOutputStream(path);
                            // PNG is lossless, so the quality argument of 100 has no effect on the
                            // output.
                            image.compress(Bitmap.CompressFormat.PNG, 100, fos);

                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            try {
                                fos.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                        // The extra carries the directory path, not the file path;
                        // onActivityResult likewise appends mirror_effect.png to the directory it
                        // receives back.
                        String mirrorPath = directory.getAbsolutePath();

                        // MirrorEffects is started only when the front task's top activity belongs
                        // to this package; otherwise the PNG is still written but no screen opens,
                        // and the dialog is dismissed either way.
                        if (!isOtherAppInFront(Mirror.this.getApplicationContext())) {

                            Intent intent = new Intent(Mirror.this, MirrorEffects.class);
                            intent.putExtra("effect_Uri", mirrorPath);
                            startActivityForResult(intent, mirrorRequestCode);
                        }


                        progressDialog.dismiss();

                        // After the hand-off the effects tab returns to white, not to
                        // unselected_color as resetBottomTints would set.
                        effectsButton.setColorFilter(getResources().getColor(R.color.white));
                        effectsText.setTextColor(getResources().getColor(R.color.white));



                    }
                }, 500);

                break;
            case R.id.savebtn_layout:
                optionsScroll.setVisibility(View.INVISIBLE);
                resetBottomTints();
                saveButton.setColorFilter(getResources().getColor(R.color.selected_color));
                saveText.setTextColor(getResources().getColor(R.color.selected_color));


                progressDialog = ProgressDialog.show(this, "Please Wait", "Image is saving");
                // The save itself is carried out by DelayedSaveTask, given this activity, posted
                // one second later on the main thread; the dialog shown just before is the one
                // onRestart later dismisses if it is still up.
                new Handler().postDelayed(new DelayedSaveTask(this), 1000);

                break;


        }


    }
    /**
     * Deletes depth-first, children before their parent, because File.delete fails on a non-empty
     * directory. It stops at the first child that cannot be deleted and returns false, leaving the
     * rest in place. A null argument or a path that is neither a file nor a directory, such as one
     * that does not exist, returns false. For a directory holding files a and b it deletes a, then
     * b, then the directory itself, and returns true.
     */
    public static boolean deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory != null && fileOrDirectory.isDirectory()) {
            for (String child : fileOrDirectory.list()) {
                boolean success = deleteRecursive(new File(fileOrDirectory, child));
                if (!success) {
                    return false;
                }
            }
            return fileOrDirectory.delete();
        } else if (fileOrDirectory != null && fileOrDirectory.isFile()) {
            return fileOrDirectory.delete();
        } else {
            return false;
        }
    }
    /**
     * Thumbnails of the premium layouts 11 to 22, restyled as locked or unlocked by onCreate and
     * applyLockedIcons.
     */
    public ImageButton mirrorOption11,mirrorOption12,mirrorOption13,mirrorOption14,mirrorOption15,mirrorOption16,mirrorOption17,mirrorOption18,mirrorOption19, mirrorOption20,mirrorOption21,mirrorOption22;

    /**
     * For non-premium users, puts a star image on each premium thumbnail and moves the layout
     * picture into its background; for premium users it changes nothing, so this never restores
     * the unlocked look.
     */
    public void applyLockedIcons() {

        if (!MainActivity.isSubscriptionPremiumUser) {
            System.out.println("#### ReDesignButtons calling ** ");

            mirrorOption11.setImageResource(R.drawable.subscription_star_1);
            mirrorOption11.setBackgroundResource(R.drawable.mirrorss_11);

            mirrorOption12.setImageResource(R.drawable.subscription_star_1);
            mirrorOption12.setBackgroundResource(R.drawable.mirrorss_12);

            mirrorOption13.setImageResource(R.drawable.subscription_star_1);
            mirrorOption13.setBackgroundResource(R.drawable.mirrorss_13);

            mirrorOption14.setImageResource(R.drawable.subscription_star_1);
            mirrorOption14.setBackgroundResource(R.drawable.mirrorss_14);


            mirrorOption15.setImageResource(R.drawable.subscription_star_1);
            mirrorOption15.setBackgroundResource(R.drawable.mirrorss_15);

            mirrorOption16.setImageResource(R.drawable.subscription_star_1);
            mirrorOption16.setBackgroundResource(R.drawable.mirrorss_16);


            mirrorOption17.setImageResource(R.drawable.subscription_star_1);
            mirrorOption17.setBackgroundResource(R.drawable.mirrorss_17);



            mirrorOption18.setImageResource(R.drawable.subscription_star_1);
            mirrorOption18.setBackgroundResource(R.drawable.mirrorss_18);


            mirrorOption19.setImageResource(R.drawable.subscription_star_1);
            mirrorOption19.setBackgroundResource(R.drawable.mirrorss_19);


            mirrorOption20.setImageResource(R.drawable.subscription_star_1);
            mirrorOption20.setBackgroundResource(R.drawable.mirrorss_20);

            mirrorOption21.setImageResource(R.drawable.subscription_star_1);
            mirrorOption21.setBackgroundResource(R.drawable.mirrorss_21);

            mirrorOption22.setImageResource(R.drawable.subscription_star_1);
            mirrorOption22.setBackgroundResource(R.drawable.mirrorss_22);
        }


    }

    /**
     * Tints all three tabs and their labels with unselected_color; callers then re-tint the one
     * that should look active.
     */
    public void resetBottomTints() {
        mirrorButton.setColorFilter(getResources().getColor(R.color.unselected_color));
        effectsButton.setColorFilter(getResources().getColor(R.color.unselected_color));
        saveButton.setColorFilter(getResources().getColor(R.color.unselected_color));

        mirrorText.setTextColor(getResources().getColor(R.color.unselected_color));
        effectsText.setTextColor(getResources().getColor(R.color.unselected_color));
        saveText.setTextColor(getResources().getColor(R.color.unselected_color));
    }

    // type 1 flips vertically, type 2 horizontally
    public Bitmap flipBitmap(Bitmap source, int type) {

        // Type 1 mirrors top to bottom and type 2 left to right by scaling one axis by -1;
        // createBitmap applies the matrix and returns a new bitmap of the same width and height.
        Matrix matrix = new Matrix();

        switch (type) {
            case 1:
                matrix.preScale(1.0f, -1.0f);
                break;
            case 2:
                matrix.preScale(-1.0f, 1.0f);
                break;
            // Any other type returns null; applyDesign only ever passes 1 or 2.
            default:
                return null;
        }

        // Each call allocates a new bitmap; applyDesign nests a type 2 flip inside a type 1 flip
        // to turn the picture 180 degrees, as in modes 7, 8, 9, 10, 14 and 17.
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * Reads the top activity of the first task returned by getRunningTasks and compares its
     * package with this app's; since Android 5.0 that call only returns the caller's own tasks. An
     * empty list or any exception, such as a null top activity, yields false.
     */
    public boolean isOtherAppInFront(Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
            if (!taskInfo.isEmpty() && !taskInfo.get(0).topActivity.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }
    public void applyDesign()

    {
        View shape;
        System.out.println("@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@ entered ");


        // Sizes the preview to a square of screenWidth by screenWidth placed above the thumbnail
        // strip; on a 1080-pixel-wide screen the preview is 1080 by 1080.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth, screenWidth);
        layoutParams.addRule(RelativeLayout.ABOVE, R.id.mirror_scroll);
        previewContainer.setLayoutParams(layoutParams);


        // Mode 1 uses shape_design1 with the single pane img1; modes 2 to 10 use shape_design2, 11
        // to 18 shape_design3, and 19 to 22 shape_design4 with four panes. Modes with no matching
        // branch keep the old template and only get resized.
        if (effectMode == 1) {
            shape = getLayoutInflater().inflate(R.layout.shape_design1, null);
            // The old template is removed before the new one is added, because findViewById
            // searches the whole window and duplicate img1 or img2 ids could otherwise resolve to
            // views from the previous layout.
            previewContainer.removeAllViewsInLayout();
            previewContainer.addView(shape);

            primaryImage = findViewById(R.id.img1);
            primaryImage.setImageBitmap(currentBitmap);
        } else if (effectMode == 2) {
            System.out.println("@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@ entered  2 ");

            shape = getLayoutInflater().inflate(R.layout.shape_design2, null);
            previewContainer.removeAllViewsInLayout();
            previewContainer.addView(shape);

            System.out.println("@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@ entered  2 " + currentBitmap);

            primaryImage = findViewById(R.id.img1);
            secondaryImage = findViewById(R.id.img2);

            primaryImage.setImageBitmap(currentBitmap);
            // Mode 2: img1 shows the picture and img2 its left-to-right flip, linked with x
            // inverted.
            secondaryImage.setImageBitmap(flipBitmap(currentBitmap, 2));

            linkPairMirrorX();
        } else if (effectMode == 3) {
            shape = getLayoutInflater().inflate(R.layout.shape_design2, null);
            previewContainer.removeAllViewsInLayout();
            previewContainer.addView(shape);

            primaryImage = findViewById(R.id.img1);
            secondaryImage = findViewById(R.id.img2);



            // Mode 3: both panes show the left-to-right flip, each from its own flipBitmap call,
            // and move together unchanged.
            primaryImage.setImageBitmap(flipBitmap(currentBitmap,2));
            secondaryImage.setImageBitmap(flipBitmap(currentBitmap,2));

            linkPairDirect();
        }

        else if (effectMode == 4) {
            shape = getLayoutInflater().inflate(R.layout.shape_design2, null);
            previewContainer.removeAllViewsInLayout();
            previewContainer.addView(shape);

            primaryImage = findViewById(R.id.img1);
            secondaryImage = findViewById(R.id.img2);



            // Mode 4: both panes show the same currentBitmap instance, linked directly.
            primaryImage.setImageBitmap(currentBitmap);
            secondaryImage.setImageBitmap(currentBitmap);

            linkPairDirect();
        }

        else if (effectMode == 5) {
            shape = getLayoutInflater().inflate(R.layout.shape_design2, null);
            previewContainer.removeAllViewsInLayout();
            previewContainer.addView(shape);

            primaryImage = findViewById(R.id.img1);
            secondaryImage = findViewById(R.id.img2);



            // Mode 5 swaps mode 2: the flipped picture goes to img1 and the original to img2,
            // still linked with x inverted.
            primaryImage.setImageBitmap(flipBitmap(currentBitmap,2));
            secondaryImage.setImageBitmap(currentBitmap);

            linkPairMirrorX();
        }

        else if (effectMode == 6) {
            shape = getLayoutInflater().inflate(R.layout.shape_design2, null);
            previewContainer.removeAllViewsInLayout();
            previewContainer.addView(shape);

            primaryImage = findViewById(R.id.img1);
            secondaryImage = findViewById(R.id.img2);



            // Mode 6: img2 shows the top-to-bottom flip, and the two panes are linked directly,
            // without inversion.
            primaryImage.setImageBitmap(currentBitmap);
            secondaryImage.setImageBitmap(flipBitmap( currentBitmap,1));

            linkPairDirect();
        }

        else if (effectMode == 7) {
            shape = getLayoutInflater().inflate(R.layout.shape_design2, null);
            previewContainer.removeAllViewsInLayout();
            previewContainer.addView(shape);

            primaryImage = findViewById(R.id.img1);
            secondaryImage = findViewById(R.id.img2);



            // Mode 7: img1 shows the picture turned 180 degrees and img2 the original, linked with
            // x inverted.
            primaryImage.setImageBitmap(flipBitmap( flipBitmap(currentBitmap,2),1));
            secondaryImage.setImageBitmap(currentBitmap);

            linkPairMirrorX();
        }

        else if (effectMode == 8) {
            shape = getLayoutInflater().inflate(R.layout.shape_design2, null);
            previewContainer.removeAllViewsInLayout();
            previewContainer.addView(shape);

            primaryImage = findViewById(R.id.img1);
            secondaryImage = findViewById(R.id.img2);



            // Mode 8 swaps mode 7: original in img1, the 180-degree turn in img2, linked with x
            // inverted.
            primaryImage.setImageBitmap(currentBitmap);
            secondaryImage.setImageBitmap(flipBitmap( flipBitmap( currentBitmap,2),1));

            linkPairMirrorX();
        }


        else if (effectMode == 9) {
            shape = getLayoutInflater().inflate(R.layout.shape_design2, null);
            previewContainer.removeAllViewsInLayout();
            previewContainer.addView(shape);

            primaryImage = findViewById(R.id.img1);
            secondaryImage = findViewById(R.id.img2);



            // Mode 9: img1 turned 180 degrees, img2 flipped top to bottom, linked with x inverted.
            primaryImage.setImageBitmap( flipBitmap(flipBitmap( currentBitmap,2),1));
            secondaryImage.setImageBitmap(flipBitmap( currentBitmap,1));

            linkPairMirrorX();
        }


        else if (effectMode == 10) {
            shape = getLayoutInflater().inflate(R.layout.shape_design2, null);
            previewContainer.removeAllViewsInLayout();
            previewContainer.addView(shape);

            primaryImage = findViewById(R.id.img1);
            secondaryImage = findViewById(R.id.img2);



            // Mode 10: both panes turned 180 degrees and linked directly.
            primaryImage.setImageBitmap( flipBitmap(flipBitmap( currentBitmap,2),1));
            secondaryImage.setImageBitmap( flipBitmap(flipBitmap( currentBitmap,2),1));

            linkPairDirect();
        }

        else if (effectMode == 11) {
            shape = getLayoutInflater().inflate(R.layout.shape_design3, null);
            previewContainer.removeAllViewsInLayout();
            previewContainer.addView(shape);

            primaryImage = findViewById(R.id.img1);
            secondaryImage = findViewById(R.id.img2);





            // Mode 11: shape_design3 with the original in img1 and its top-to-bottom flip in img2,
            // linked with y inverted.
            primaryImage.setImageBitmap( currentBitmap);
            secondaryImage.setImageBitmap( flipBitmap(currentBitmap,1));

            linkPairMirrorY();
        }

        else if (effectMode == 12) {
            shape = getLayoutInflater().inflate(R.layout.shape_design3, null);
            previewContainer.removeAllViewsInLayout();
            previewContainer.addView(shape);

            primaryImage = findViewById(R.id.img1);
            secondaryImage = findViewById(R.id.img2);



            // Mode 12: the same currentBitmap in both panes, linked directly.
            primaryImage.setImageBitmap( currentBitmap);
            secondaryImage.setImageBitmap( currentBitmap);

            linkPairDirect();
        }

        else if (effectMode == 13) {
            shape = getLayoutInflater().inflate(R.layout.shape_design3, null);
            previewContainer.removeAllViewsInLayout();
            previewContainer.addView(shape);

            primaryImage = findViewById(R.id.img1);
            secondaryImage = findViewById(R.id.img2);



            // Mode 13: both panes flipped top to bottom, linked directly.
            primaryImage.setImageBitmap( flipBitmap(currentBitmap,1));
            secondaryImage.setImageBitmap( flipBitmap(currentBitmap,1));

            linkPairDirect();
        }
        else if (effectMode == 14) {
            shape = getLayoutInflater().inflate(R.layout.shape_design3, null);
            previewContainer.removeAllViewsInLayout();
            previewContainer.addView(shape);

            primaryImage = findViewById(R.id.img1);
            secondaryImage = findViewById(R.id.img2);



            // Mode 14: original in img1 and the 180-degree turn in img2, linked with y inverted.
            primaryImage.setImageBitmap( currentBitmap);
            secondaryImage.setImageBitmap( flipBitmap( flipBitmap( currentBitmap,2),1));

            linkPairMirrorY();
        }

        else if (effectMode == 15) {
            shape = getLayoutInflater().inflate(R.layout.shape_design3, null);
            previewContainer.removeAllViewsInLayout();
            previewContainer.addView(shape);

            primaryImage = findViewById(R.id.img1);
            secondaryImage = findViewById(R.id.img2);



            // Mode 15: img1 flipped left to right and img2 flipped top to bottom, linked with y
            // inverted.
            primaryImage.setImageBitmap(  flipBitmap( currentBitmap,2));
            secondaryImage.setImageBitmap( flipBitmap( currentBitmap,1));

            linkPairMirrorY();
        }

        else if (effectMode == 16) {
            shape = getLayoutInflater().inflate(R.layout.shape_design3, null);
            previewContainer.removeAllViewsInLayout();
            previewContainer.addView(shape);

            primaryImage = findViewById(R.id.img1);
            secondaryImage = findViewById(R.id.img2);



            // Mode 16: both panes flipped left to right, linked directly.
            primaryImage.setImageBitmap(  flipBitmap( currentBitmap,2));
            secondaryImage.setImageBitmap( flipBitmap( currentBitmap,2));

            linkPairDirect();
        }

        else if (effectMode == 17) {
            shape = getLayoutInflater().inflate(R.layout.shape_design3, null);
            previewContainer.removeAllViewsInLayout();
            previewContainer.addView(shape);

            primaryImage = findViewById(R.id.img1);
            secondaryImage = findViewById(R.id.img2);



            // Mode 17: both panes turned 180 degrees, linked directly.
            primaryImage.setImageBitmap(  flipBitmap( flipBitmap( currentBitmap,2),1));
            secondaryImage.setImageBitmap( flipBitmap( flipBitmap( currentBitmap,2),1));

            linkPairDirect();
        }

        else if (effectMode == 18) {
            shape = getLayoutInflater().inflate(R.layout.shape_design3, null);
            previewContainer.removeAllViewsInLayout();
            previewContainer.addView(shape);

            primaryImage = findViewById(R.id.img1);
            secondaryImage = findViewById(R.id.img2);



            // Mode 18: both panes flipped top to bottom, linked directly, the same content as mode
            // 13 on this template.
            primaryImage.setImageBitmap(  flipBitmap( currentBitmap,1));
            secondaryImage.setImageBitmap( flipBitmap( currentBitmap,1));

            linkPairDirect();
        }

        else if (effectMode == 19) {
            shape = getLayoutInflater().inflate(R.layout.shape_design4, null);
            previewContainer.removeAllViewsInLayout();
            previewContainer.addView(shape);

            primaryImage = findViewById(R.id.img1);
            secondaryImage = findViewById(R.id.img2);
            // The four-pane template uses the ids img1, img2, imge3 and imge4; all four must be
            // looked up before quadViewsLink runs.
            tertiaryImage = findViewById(R.id.imge3);
            quaternaryImage = findViewById(R.id.imge4);


            // Mode 19: all four panes show the same currentBitmap, yet quadViewsLink still inverts
            // positions between them.
            primaryImage.setImageBitmap(  currentBitmap);
            secondaryImage.setImageBitmap(  currentBitmap);
            tertiaryImage.setImageBitmap( currentBitmap);
            quaternaryImage.setImageBitmap( currentBitmap);

            quadViewsLink();
        }

        else if (effectMode == 20) {
            shape = getLayoutInflater().inflate(R.layout.shape_design4, null);
            previewContainer.removeAllViewsInLayout();
            previewContainer.addView(shape);

            primaryImage = findViewById(R.id.img1);
            secondaryImage = findViewById(R.id.img2);
            tertiaryImage = findViewById(R.id.imge3);
            quaternaryImage = findViewById(R.id.imge4);


            primaryImage.setImageBitmap(  currentBitmap);
            // Mode 20: panes 1 and 3 hold the original and panes 2 and 4 the left-to-right flip.
            secondaryImage.setImageBitmap(  flipBitmap(currentBitmap,2));
            tertiaryImage.setImageBitmap( currentBitmap);
            quaternaryImage.setImageBitmap( flipBitmap(currentBitmap,2));

            quadViewsLink();
        }

        else if (effectMode == 21) {
            shape = getLayoutInflater().inflate(R.layout.shape_design4, null);
            previewContainer.removeAllViewsInLayout();
            previewContainer.addView(shape);

            primaryImage = findViewById(R.id.img1);
            secondaryImage = findViewById(R.id.img2);
            tertiaryImage = findViewById(R.id.imge3);
            quaternaryImage = findViewById(R.id.imge4);


            // Mode 21 swaps mode 20: panes 1 and 3 flipped, panes 2 and 4 original.
            primaryImage.setImageBitmap(  flipBitmap( currentBitmap,2));
            secondaryImage.setImageBitmap(  currentBitmap);
            tertiaryImage.setImageBitmap( flipBitmap( currentBitmap,2));
            quaternaryImage.setImageBitmap( currentBitmap);

            quadViewsLink();
        }

        else if (effectMode == 22) {
            shape = getLayoutInflater().inflate(R.layout.shape_design4, null);
            previewContainer.removeAllViewsInLayout();
            previewContainer.addView(shape);

            primaryImage = findViewById(R.id.img1);
            secondaryImage = findViewById(R.id.img2);
            tertiaryImage = findViewById(R.id.imge3);
            quaternaryImage = findViewById(R.id.imge4);


            // Mode 22: original on one diagonal (panes 1 and 4) and the left-to-right flip on the
            // other (panes 2 and 3).
            primaryImage.setImageBitmap(  currentBitmap);
            secondaryImage.setImageBitmap(  flipBitmap(currentBitmap,2));
            tertiaryImage.setImageBitmap( flipBitmap(currentBitmap,2));
            quaternaryImage.setImageBitmap( currentBitmap);

            quadViewsLink();
        }




    }


    // Keeps zoom and scroll of both views in sync, mirrored horizontally
    public void linkPairMirrorX() {
        // The zoom is copied as is, and the x read from one pane is written to the other as 1 - x
        // with y unchanged: a reading of (0.3, 0.5) becomes (0.7, 0.5). Applied in both
        // directions, the same mapping brings 0.7 back to 0.3.
        primaryImage.setOnTouchImageViewListener(new TouchImageView.OnTouchImageViewListener() {
            @Override
            public void onImageChanged() {

                if (secondaryImage.getDrawable() != null) {
                    secondaryImage.setZoom(primaryImage.getCurrentZoom());
                    PointF point = new PointF();
                    point = primaryImage.getScrollPosition();
                    float x = point.x;
                    float y = point.y;
                    secondaryImage.setScrollFraction(1 - x, y);
                }
            }
        });

        // The reverse listener is attached only if img2 already has a drawable at link time; the
        // forward listener instead checks img2's drawable on every change.
        if (secondaryImage.getDrawable() != null) {
            secondaryImage.setOnTouchImageViewListener(new TouchImageView.OnTouchImageViewListener() {
                @Override
                public void onImageChanged() {

                    if (primaryImage.getDrawable() != null) {
                        primaryImage.setZoom(secondaryImage.getCurrentZoom());
                        PointF point = new PointF();
                        point = secondaryImage.getScrollPosition();
                        float x = point.x;
                        float y = point.y;

                        primaryImage.setScrollFraction(1 - x, y);
                    }
                }
            });
        }
    }

    /**
     * Links four panes as a two-by-two grid in which panes 1 and 2, and 3 and 4, differ in x,
     * while 1 and 3, and 2 and 4, differ in y. Whichever pane changes copies its zoom to the other
     * three and inverts the matching axes. From pane 1 at (0.2, 0.4): pane 2 gets (0.8, 0.4), pane
     * 3 (0.2, 0.6) and pane 4 (0.8, 0.6).
     */
    public void quadViewsLink() {
        primaryImage.setOnTouchImageViewListener(new TouchImageView.OnTouchImageViewListener() {
            @Override
            public void onImageChanged() {

                // Unlike the pair helpers, the listener on pane 1 does not check the other panes
                // for a drawable before updating them.
                secondaryImage.setZoom(primaryImage.getCurrentZoom());
                tertiaryImage.setZoom(primaryImage.getCurrentZoom());
                quaternaryImage.setZoom(primaryImage.getCurrentZoom());
                PointF point = new PointF();
                point = primaryImage.getScrollPosition();
                float x = point.x;
                float y = point.y;
                secondaryImage.setScrollFraction(1 - x, y);
                tertiaryImage.setScrollFraction(x, 1 - y);
                quaternaryImage.setScrollFraction(1 - x, 1 - y);

            }
        });

        // From pane 2 at (x, y): pane 1 gets (1 - x, y), pane 3 the diagonal (1 - x, 1 - y) and
        // pane 4 (x, 1 - y).
        if (secondaryImage.getDrawable() != null) {
            secondaryImage.setOnTouchImageViewListener(new TouchImageView.OnTouchImageViewListener() {
                @Override
                public void onImageChanged() {

                    primaryImage.setZoom(secondaryImage.getCurrentZoom());
                    tertiaryImage.setZoom(secondaryImage.getCurrentZoom());
                    quaternaryImage.setZoom(secondaryImage.getCurrentZoom());
                    PointF point = new PointF();
                    point = secondaryImage.getScrollPosition();
                    float x = point.x;
                    float y = point.y;

                    primaryImage.setScrollFraction(1 - x, y);
                    tertiaryImage.setScrollFraction(1 - x, 1 - y);
                    quaternaryImage.setScrollFraction(x, 1 - y);

                }
            });
        }

        // From pane 3 at (x, y): pane 1 gets (x, 1 - y), pane 2 the diagonal (1 - x, 1 - y) and
        // pane 4 (1 - x, y).
        if (tertiaryImage.getDrawable() != null) {
            tertiaryImage.setOnTouchImageViewListener(new TouchImageView.OnTouchImageViewListener() {
                @Override
                public void onImageChanged() {

                    primaryImage.setZoom(tertiaryImage.getCurrentZoom());
                    secondaryImage.setZoom(tertiaryImage.getCurrentZoom());
                    quaternaryImage.setZoom(tertiaryImage.getCurrentZoom());
                    PointF point = new PointF();
                    point = tertiaryImage.getScrollPosition();
                    float x = point.x;
                    float y = point.y;

                    primaryImage.setScrollFraction(x, 1 - y);
                    secondaryImage.setScrollFraction(1 - x, 1 - y);
                    quaternaryImage.setScrollFraction(1 - x, y);

                }
            });
        }

        // From pane 4 at (x, y): pane 1 gets the diagonal (1 - x, 1 - y), pane 2 (x, 1 - y) and
        // pane 3 (1 - x, y).
        if (quaternaryImage.getDrawable() != null) {
            quaternaryImage.setOnTouchImageViewListener(new TouchImageView.OnTouchImageViewListener() {
                @Override
                public void onImageChanged() {

                    primaryImage.setZoom(quaternaryImage.getCurrentZoom());
                    secondaryImage.setZoom(quaternaryImage.getCurrentZoom());
                    tertiaryImage.setZoom(quaternaryImage.getCurrentZoom());
                    PointF point = new PointF();
                    point = quaternaryImage.getScrollPosition();
                    float x = point.x;
                    float y = point.y;

                    primaryImage.setScrollFraction(1 - x, 1 - y);
                    secondaryImage.setScrollFraction(x, 1 - y);
                    tertiaryImage.setScrollFraction(1 - x, y);

                }
            });
        }
    }


    // Keeps zoom and scroll of both views in sync, mirrored vertically
    public void linkPairMirrorY() {
        // Mirror of linkPairMirrorX on the other axis: the zoom is copied, x is kept and y becomes
        // 1 - y, so a reading of (0.5, 0.25) is written as (0.5, 0.75).
        primaryImage.setOnTouchImageViewListener(new TouchImageView.OnTouchImageViewListener() {
            @Override
            public void onImageChanged() {

                if (secondaryImage.getDrawable() != null) {
                    secondaryImage.setZoom(primaryImage.getCurrentZoom());
                    PointF point = new PointF();
                    point = primaryImage.getScrollPosition();
                    float x = point.x;
                    float y = point.y;
                    secondaryImage.setScrollFraction(x, 1 - y);
                }
            }
        });

        // As in linkPairMirrorX, the reverse listener is attached only when img2 has a drawable at
        // link time.
        if (secondaryImage.getDrawable() != null) {
            secondaryImage.setOnTouchImageViewListener(new TouchImageView.OnTouchImageViewListener() {
                @Override
                public void onImageChanged() {

                    if (primaryImage.getDrawable() != null) {
                        primaryImage.setZoom(secondaryImage.getCurrentZoom());
                        PointF point = new PointF();
                        point = secondaryImage.getScrollPosition();
                        float x = point.x;
                        float y = point.y;
                        primaryImage.setScrollFraction(x, 1 - y);
                    }
                }
            });
        }
    }

    /**
     * Copies zoom and position unchanged in both directions, so a reading of (0.3, 0.6) on one
     * pane is written as (0.3, 0.6) on the other; each direction first checks that the target pane
     * has a drawable.
     */
    public void linkPairDirect() {
        primaryImage.setOnTouchImageViewListener(new TouchImageView.OnTouchImageViewListener() {
            @Override
            public void onImageChanged() {

                if (secondaryImage.getDrawable() != null) {
                    secondaryImage.setZoom(primaryImage.getCurrentZoom());
                    PointF point = new PointF();
                    point = primaryImage.getScrollPosition();
                    float x = point.x;
                    float y = point.y;
                    secondaryImage.setScrollFraction(x, y);
                }
            }
        });

        if (secondaryImage.getDrawable() != null) {
            secondaryImage.setOnTouchImageViewListener(new TouchImageView.OnTouchImageViewListener() {
                @Override
                public void onImageChanged() {

                    if (primaryImage.getDrawable() != null) {
                        primaryImage.setZoom(secondaryImage.getCurrentZoom());
                        PointF point = new PointF();
                        point = secondaryImage.getScrollPosition();
                        float x = point.x;
                        float y = point.y;
                        primaryImage.setScrollFraction(x, y);

                    }
                }
            });
        }
    }

    /**
     * Click handler for the layout thumbnails; the border moves to the tapped thumbnail first, for
     * locked layouts too, while effectMode changes only where a case sets it.
     */
    public void mirrorClick(View view) {

        if (selectedOptionButton != null) {
            selectedOptionButton.setBackgroundResource(0);

        }

        selectedOptionButton = (ImageButton) view;
        selectedOptionButton.setBackgroundResource(R.drawable.shape_border);

        Intent intent;

        switch (view.getId()) {
            // Layouts 1 to 10 are open to everyone: each case stores its number and redraws.
            case R.id.mirror1:
                effectMode = 1;
                applyDesign();
                break;
            case R.id.mirror2:
                effectMode = 2;
                applyDesign();
                break;
            case R.id.mirror3:
                effectMode = 3;
                applyDesign();
                break;
            case R.id.mirror4:
                effectMode = 4;
                applyDesign();
                break;
            case R.id.mirror5:
                effectMode = 5;
                applyDesign();
                break;
            case R.id.mirror6:
                effectMode = 6;
                applyDesign();
                break;
            case R.id.mirror7:
                effectMode = 7;
                applyDesign();
                break;
            case R.id.mirror8:
                effectMode = 8;
                applyDesign();
                break;
            case R.id.mirror9:
                effectMode = 9;
                applyDesign();
                break;
            case R.id.mirror10:
                effectMode = 10;
                applyDesign();
                break;
            case R.id.mirror11:
                // Without premium, the subscription screen opens and effectMode keeps its previous
                // value; with premium the layout is applied. Layouts 12 and 14 to 22 follow the
                // same pattern.
                if (!MainActivity.isSubscriptionPremiumUser) {

                    intent = new Intent(this, SubscriptionBgRemoverActivity.class);
                    startActivity(intent);

                }
                else
                {
                    effectMode = 11;
                    applyDesign();
                    break;


                }

                break;
            case R.id.mirror12:
                if (!MainActivity.isSubscriptionPremiumUser) {

                    intent = new Intent(this, SubscriptionBgRemoverActivity.class);
                    startActivity(intent);

                }
                else
                {
                    effectMode = 12;
                    applyDesign();
                    break;


                }
                break;
            case R.id.mirror13:
                // Unlike the other locked cases, mirror13 without premium also applies the locked
                // icons and redraws the current layout itself, then returns before the shared call
                // at the end.
                if (!MainActivity.isSubscriptionPremiumUser) {

                    startActivity(new Intent(this,SubscriptionBgRemoverActivity.class));
                    applyLockedIcons();
                    applyDesign();
                    return;
                }
                else
                {
                    effectMode = 13;
                    applyDesign();
                    break;


                }
            case R.id.mirror14:
                if (!MainActivity.isSubscriptionPremiumUser) {

                    intent = new Intent(this, SubscriptionBgRemoverActivity.class);
                    startActivity(intent);

                }
                else
                {
                    effectMode = 14;
                    applyDesign();
                    break;


                }
                break;
            case R.id.mirror15:
                if (!MainActivity.isSubscriptionPremiumUser) {

                    intent = new Intent(this, SubscriptionBgRemoverActivity.class);
                    startActivity(intent);

                }
                else
                {
                    effectMode = 15;
                    applyDesign();
                    break;


                }
                break;
            case R.id.mirror16:
                if (!MainActivity.isSubscriptionPremiumUser) {

                    intent = new Intent(this, SubscriptionBgRemoverActivity.class);
                    startActivity(intent);

                }
                else
                {
                    effectMode = 16;
                    applyDesign();
                    break;


                }
                break;
            case R.id.mirror17:
                if (!MainActivity.isSubscriptionPremiumUser) {

                    intent = new Intent(this, SubscriptionBgRemoverActivity.class);
                    startActivity(intent);

                }
                else
                {
                    effectMode = 17;
                    applyDesign();
                    break;


                }
                break;
            case R.id.mirror18:
                if (!MainActivity.isSubscriptionPremiumUser) {

                    intent = new Intent(this, SubscriptionBgRemoverActivity.class);
                    startActivity(intent);

                }
                else
                {
                    effectMode = 18;
                    applyDesign();
                    break;


                }
                break;
            case R.id.mirror19:
                if (!MainActivity.isSubscriptionPremiumUser) {

                    intent = new Intent(this, SubscriptionBgRemoverActivity.class);
                    startActivity(intent);

                }
                else
                {
                    effectMode = 19;
                    applyDesign();
                    break;


                }
                break;
            case R.id.mirror20:
                if (!MainActivity.isSubscriptionPremiumUser) {

                    intent = new Intent(this, SubscriptionBgRemoverActivity.class);
                    startActivity(intent);

                }
                else
                {
                    effectMode = 20;
                    applyDesign();
                    break;


                }
                break;
            case R.id.mirror21:
                if (!MainActivity.isSubscriptionPremiumUser) {

                    intent = new Intent(this, SubscriptionBgRemoverActivity.class);
                    startActivity(intent);

                }
                else
                {
                    effectMode = 21;
                    applyDesign();
                    break;


                }
                break;
            case R.id.mirror22:
                if (!MainActivity.isSubscriptionPremiumUser) {

                    intent = new Intent(this, SubscriptionBgRemoverActivity.class);
                    startActivity(intent);

                }
                else
                {
                    effectMode = 22;
                    applyDesign();
                    break;


                }
                break;
            // An id that matches no thumbnail returns early, after the border has already moved to
            // the clicked view.
            default:
                return;
        }

        // Reached after every handled case except the locked mirror13 path; for premium users it
        // changes nothing.
        applyLockedIcons();
    }
}
