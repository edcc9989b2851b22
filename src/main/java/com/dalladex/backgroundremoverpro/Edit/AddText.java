/*
 * Loads an image from a Uri passed in the launching intent, scales it to fit the screen, and lets
 * the user place movable text stickers over it, then captures the image and stickers as a PNG in
 * the device gallery. onCreate does the wiring in order: it reads the subscription flag from
 * shared preferences, shows or queues an interstitial for non-subscribers, resolves view
 * references, registers button and seek bar listeners, and finally adds one starting sticker. The
 * field currentText is the shared selection: the toolbar buttons, seek bars, onClick,
 * applyShadowColor and settextfont act on whichever sticker it points to, and sticker callbacks
 * reassign it when a sticker is edited. Before a panel is shown, hideOptionPanels and
 * resetToolbarColors clear the other panels and highlights, so one option panel is highlighted at
 * a time. onRestart relaunches the screen when a subscription appears after it was created.
 */
package com.dalladex.backgroundremoverpro.Edit;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dalladex.backgroundremoverpro.Cut.PassportUtils.TwoImages;
import com.dalladex.backgroundremoverpro.MainActivity;
import com.dalladex.backgroundremoverpro.R;
import com.dalladex.backgroundremoverpro.ShareImage;
import com.dalladex.backgroundremoverpro.SubscriptionBgRemoverActivity;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

import ads.AdCache;
import ads.InterstitialAdLoader;

import listener.TextStickerListener;

import sticker.StickerTextView;
import sticker.BaseStickerView;
import sticker.TextOptionsMenu;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Objects;
import java.util.Random;

public class AddText extends AppCompatActivity {
    /**
     * Container for the fitted image and every sticker added by this class; it is resized to the
     * scaled bitmap in onCreate and is the view drawn into the saved PNG. Being static, it can be
     * reached without an instance of this activity and keeps pointing at the last created layout
     * until onCreate assigns it again.
     */
    public static RelativeLayout rootLayout;
    /**
     * Set to true by the curve-text button and by curve stickers' onEdit, and to false by the
     * plain add-text paths and plain stickers' onEdit; within this class it is only written, never
     * read.
     */
    public static boolean curveMode = false;
    /**
     * Snapshot of the subscription flag taken in onCreate. onRestart compares the freshly read
     * flag against it so that the relaunch on a new subscription happens once; it is static, so
     * the value also carries over to the relaunched instance.
     */
    public static boolean subscribedFlag = false;
    /**
     * Marker on the curve-text button, made visible in onCreate for non-subscribers whose
     * curve-text taps are redirected to the subscription screen.
     */
    public ImageView premiumIcon = null;
    public TextView watermarkView;
    public int screenWidth;
    public int screenHeight;
    public ImageView imageView;
    public LinearLayout textScrollLayout, formatScrollLayout, curveSeekBarLayout, formatLayout, curveLayout;
    public HorizontalScrollView colorScrollView, fontScrollView, shadowScrollView;
    public TextView fontLabel, sizeLabel, shadowLabel, colorLabel, formatLabel, curveLabel, saveTextView;
    public ImageButton fontChooserButton, sizeButton, shadowButton, colorButton, formatButton, curveButton, boldButton, underlineButton, leftAlignButton, rightAlignButton, centerAlignButton, saveButton;
    /**
     * The sticker that toolbar actions apply to. It starts null, is set to each newly created
     * sticker, and is switched by a sticker's onEdit callback; handlers that can run before a
     * sticker exists check it and show a "Please add text" toast instead.
     */
    public StickerTextView currentText;
    /**
     * List consulted by the onTop callbacks, which move the tapped sticker to the end of this list
     * when it is not already last.
     */
    public ArrayList<View> viewList;
    public TextOptionsMenu optionsMenu;
    public ExtendedFloatingActionButton addTextButton, curveTextButton;
    /**
     * Last typeface picked for the current sticker. settextfont replaces it, refreshButtonStates
     * reloads it from the selected sticker, and the bold toggle in onClick compares the sticker's
     * font against it by reference.
     */
    public Typeface currentTypeface = Typeface.DEFAULT;
    public SeekBar textSizeSeekBar, shadowSeekBar, curveSeekBar, leftCurveSeekBar, topCurveSeekBar;
    public ProgressDialog progressDialog;
    /**
     * Source image after fitting to the screen; its width and height also size rootLayout and
     * imageView. onDestroy recycles it.
     */
    public Bitmap imageBitmap = null;
    /**
     * shadowColor and shadowWidth hold the last shadow choice so the colour swatches and the
     * shadow seek bar can each reapply the other's value. radius is the curve amount derived from
     * curveSeekBar. idCounter gives successive stickers distinct view ids, textCount tracks how
     * many stickers were added minus deleted, and boldEnabled (1 or 0) carries the bold choice
     * across font changes in settextfont.
     */
    public int shadowColor, radius, idCounter = 0, textCount = 0, shadowWidth = 0, boldEnabled = 0;
    /**
     * Source image location, read from the "image_Uri" intent extra; the share screen receives the
     * saved result under the same extra name.
     */
    public Uri imageUri;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);  //will hide the title
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_add_text);
        // The subscription state is stored as a boolean in the "BgRemoverMyPref" preferences under
        // the long string key below; a missing entry reads as false, which treats the user as not
        // subscribed.
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("BgRemoverMyPref", Context.MODE_PRIVATE);
        String base64EncodedPublicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAwsE66LGX/eLPHAGp4OnarzAlxqga5y1e7DogTETqi6GQHsphXem1g52cyIdYiIxljb9TdzQUD+BfDwdGEFmf8F2llf0DV4MS3vWK/WxnwE1Cz/vFU1kKBU1oaiE+BBBRK9nc/X5h05HC9RgK6AAFskOtDsUfocmf1a70/B07FTODiWc9PQrt1tLRrCc14oJjESQSGWqroPYpZPrySjNfo3GMGw3HGITzoCHsIFXmynWouJrwa8prpIHiylTb7BUVxHgzYiwunU3swgarf7PJResUJWRxS3r09IauAjTrcu7Q5BK/fw1ZoETzDvXj4hqfxndoEggm0ZXtH8b8somUxwIDAQAB";
        MainActivity.isSubscriptionPremiumUser = sharedPreferences.getBoolean(base64EncodedPublicKey, false);
        subscribedFlag = MainActivity.isSubscriptionPremiumUser;
        // The premium marker starts hidden and is shown in the non-subscriber branch below, so
        // subscribers never see it.
        premiumIcon = findViewById(R.id.premium_curve_text_icon_id);
        premiumIcon.setVisibility(View.INVISIBLE);

        // Watermark overlay inside the captured layout: visible for non-subscribers, invisible for
        // subscribers, so it appears in saved images only for non-subscribers.
        watermarkView = findViewById(R.id.watermark_addText);

        if (!MainActivity.isSubscriptionPremiumUser) {
            premiumIcon.setVisibility(View.VISIBLE);

            try {
                // The interstitial is shown only if one was preloaded; otherwise a load is started
                // for next time. Each callback path creates a new InterstitialAdLoader so another ad is
                // queued after this one is consumed or fails.
                if (InterstitialAdLoader.interstitialAd != null) {
                    InterstitialAdLoader.interstitialAd.show(AddText.this);
                    MainActivity.isInterstitialAdShowing = true;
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
                            // This callback sets isInterstitialAdShowing to true while the others clear it, so
                            // other screens reading MainActivity.isInterstitialAdShowing see the ad as still
                            // up on this path.
                            MainActivity.isInterstitialAdShowing = true;
                        }
                    });
                } else {
                    new InterstitialAdLoader(this);
                }
            } catch (Exception e) {
            }
            watermarkView.setVisibility(View.VISIBLE);

        } else {
            watermarkView.setVisibility(View.INVISIBLE);
        }

        // Assigned here so that onRestart can call isShowing() before any save has happened; the
        // save handler replaces it with the dialog it actually shows.
        progressDialog = new ProgressDialog(getApplicationContext());

        // Screen size in pixels is the target box the source image is fitted into; density is read
        // but not used afterwards.
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        float density = displayMetrics.density;

        rootLayout = findViewById(R.id.root_Relative_layout);

        imageView = findViewById(R.id.imageView);
        // The launching screen must supply the source Uri as a string under "image_Uri"; it is
        // opened through the ContentResolver, so content and file Uris both work.
        imageUri = Uri.parse(getIntent().getStringExtra("image_Uri"));

        // decodeStream returns null when the data cannot be decoded, and a FileNotFoundException
        // leaves imageBitmap null as well; both cases are handled by the null check that follows.
        try {
            imageBitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(imageUri));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        // Without an image there is nothing to edit: onBackPressed shows the exit confirmation,
        // and the early return skips every view lookup and listener setup below, so no other
        // handler in this class is wired in that case.
        if(imageBitmap == null){
            onBackPressed();
            return;
        }

        // Fits the bitmap inside the screen while keeping its aspect ratio. Any exception is
        // swallowed, which leaves the unscaled bitmap in place and the rest of onCreate still
        // runs.
        try {
            // Get the source image's dimensions
            int desiredWidth = screenWidth;
            int desiredHeight = screenHeight;

            int srcWidth = imageBitmap.getWidth();
            int srcHeight = imageBitmap.getHeight();

            float newWidth = desiredWidth;
            float newHeight = desiredHeight;

            // Only resize if the source image differs from the screen size
            // This will maintain the image's aspect ratio
            if (srcHeight != desiredHeight || srcWidth != desiredWidth) {
                // The smaller ratio fits the whole image into the screen
                float widthRatio = (float) desiredWidth / (float) srcWidth;
                float heightRatio = (float) desiredHeight / (float) srcHeight;
                // Taking the smaller ratio makes the larger relative side touch the screen edge.
                // Example: a 1080x1920 screen and a 4000x3000 image give widthRatio 0.27 and
                // heightRatio 0.64, so ratio 0.27 and a 1080x810 result; a 500x500 image gives
                // ratios 2.16 and 3.84, so it is scaled up to 1080x1080. The later (int) casts
                // truncate fractions.
                float ratio = (widthRatio < heightRatio) ? widthRatio : heightRatio;

                newHeight = srcHeight * ratio;
                newWidth = srcWidth * ratio;
            }

            // Create a bitmap of the fitted dimensions from the source
            imageBitmap = Bitmap.createScaledBitmap(imageBitmap, (int) newWidth, (int) newHeight, true);

        } catch (Exception e) {
        }


        imageView.setImageBitmap(imageBitmap);


        // Sizing the container and the ImageView to the bitmap, rather than to the screen, makes
        // the saved capture cover just the image area and lets centred stickers sit in the middle
        // of the picture.
        rootLayout.getLayoutParams().width = imageBitmap.getWidth();
        rootLayout.getLayoutParams().height = imageBitmap.getHeight();
        imageView.getLayoutParams().width = imageBitmap.getWidth();
        imageView.getLayoutParams().height = imageBitmap.getHeight();

        curveSeekBarLayout = findViewById(R.id.curve_seekbar_layout);
        curveSeekBarLayout.setVisibility(View.INVISIBLE);

        curveSeekBar = findViewById(R.id.curve_seekbar);
        leftCurveSeekBar = findViewById(R.id.left_curve_seekbar);
        topCurveSeekBar = findViewById(R.id.top_curve_seekbar);

        // Converts the curve seek bar position into a signed radius: progress minus 360, with
        // values from -1 to -8 pushed to -8. Here the seek bar still has its layout-defined range,
        // because setMax(720) and setProgress(360) are applied further down. Example: progress 355
        // gives -5, which becomes -8; progress 300 gives -60 and is kept.
        radius = curveSeekBar.getProgress() - 360;
        if (radius < 0 && radius >= -8)
            radius = -8;

        // Publishes this activity through the shared ad cache before the options menu is built.
        AdCache.currentActivity = AddText.this;
        // One options menu is created per activity and reused; sticker callbacks call setSticker
        // on it before show() so it edits the sticker that was double-tapped.
        optionsMenu = new TextOptionsMenu(this);

        viewList = new ArrayList<>();

        // The shadow colour strip and shadow seek bar start hidden and are revealed together by
        // the shadow button.
        shadowScrollView = findViewById(R.id.shadow_colors);
        shadowScrollView.setVisibility(View.INVISIBLE);
        shadowSeekBar = findViewById(R.id.textshadowseekbar);
        shadowSeekBar.setVisibility(View.INVISIBLE);

        // Fonts
        TextView font0 = null;
        TextView font1 = null;
        TextView font3 = null;
        TextView font4 = null;
        TextView font5 = null;
        TextView font6 = null;
        TextView font7 = null;
        TextView font8 = null;
        TextView font9 = null;
        TextView font10 = null;
        TextView font11 = null;
        TextView font12 = null;
        TextView font13 = null;
        TextView font14 = null;
        TextView font15 = null;
        TextView font16 = null;
        TextView font17 = null;
        TextView font18 = null;
        TextView font19 = null;
        TextView font20 = null;
        TextView font21 = null;
        TextView font22 = null;
        TextView font23 = null;
        TextView font24 = null;
        TextView font26 = null;
        TextView font27 = null;
        TextView font28 = null;
        TextView font29 = null;
        TextView font30 = null;
        TextView font31 = null;
        TextView font32 = null;
        TextView font33 = null;
        TextView font34 = null;
        TextView font35 = null;
        TextView font36 = null;
        TextView font37 = null;
        TextView font38 = null;
        TextView font39 = null;
        TextView font40 = null;
        TextView font41 = null;
        TextView font42 = null;
        TextView font43 = null;
        TextView font44 = null;
        TextView font45 = null;


        //font[0]
        font0 = findViewById(R.id.font0);
        // Each font preview TextView is rendered in the typeface it selects. The same asset paths
        // are loaded again in settextfont when a preview is tapped, so renaming or adding a font
        // file means changing both places and keeping the view ids in step.
        font0.setTypeface(Typeface.createFromAsset(this.getAssets(), "fonts/ALGER.TTF"));
        font1 = findViewById(R.id.font1);
        font1.setTypeface(Typeface.createFromAsset(this.getAssets(), "fonts/arialbd.ttf"));
        font3 = findViewById(R.id.font3);
        font3.setTypeface(Typeface.createFromAsset(this.getAssets(), "fonts/arizonia_regular_0.ttf"));
        font4 = findViewById(R.id.font4);
        font4.setTypeface(Typeface.createFromAsset(this.getAssets(), "fonts/bernhc.TTF"));
        font5 = findViewById(R.id.font5);
        font5.setTypeface(Typeface.createFromAsset(this.getAssets(), "fonts/showg.TTF"));
        font6 = findViewById(R.id.font6);
        font6.setTypeface(Typeface.createFromAsset(this.getAssets(), "fonts/brushsci.TTF"));
        font7 = findViewById(R.id.font7);
        font7.setTypeface(Typeface.createFromAsset(this.getAssets(), "fonts/castelar.TTF"));
        font8 = findViewById(R.id.font8);
        font8.setTypeface(Typeface.createFromAsset(this.getAssets(), "fonts/dancingScript-Regular.otf"));
        font9 = findViewById(R.id.font9);
        font9.setTypeface(Typeface.createFromAsset(this.getAssets(), "fonts/forte.TTF"));
        font10 = findViewById(R.id.font10);
        font10.setTypeface(Typeface.createFromAsset(this.getAssets(), "fonts/harangton.TTF"));
        font11 = findViewById(R.id.font11);
        font11.setTypeface(Typeface.createFromAsset(this.getAssets(), "fonts/rage.TTF"));
        font12 = findViewById(R.id.font12);
        font12.setTypeface(Typeface.createFromAsset(this.getAssets(), "fonts/misteral.TTF"));
        font13 = findViewById(R.id.font13);
        font13.setTypeface(Typeface.createFromAsset(this.getAssets(), "fonts/magnet.TTF"));
        font14 = findViewById(R.id.font14);
        font14.setTypeface(Typeface.createFromAsset(this.getAssets(), "fonts/showg.TTF"));
        font15 = findViewById(R.id.font15);
        font15.setTypeface(Typeface.createFromAsset(this.getAssets(), "fonts/BOD_B.TTF"));
        font16 = findViewById(R.id.font16);
        font16.setTypeface(Typeface.createFromAsset(this.getAssets(), "fonts/BOD_BI.TTF"));
        font17 = findViewById(R.id.font17);
        font17.setTypeface(Typeface.createFromAsset(this.getAssets(), "fonts/BOD_BLAR.TTF"));
        font18 = findViewById(R.id.font18);
        font18.setTypeface(Typeface.createFromAsset(this.getAssets(), "fonts/BOD_CB.TTF"));
        font19 = findViewById(R.id.font19);
        font19.setTypeface(Typeface.createFromAsset(this.getAssets(), "fonts/BOD_CBI.TTF"));
        font20 = findViewById(R.id.font20);
        font20.setTypeface(Typeface.createFromAsset(this.getAssets(), "fonts/BOD_CI.TTF"));
        font21 = findViewById(R.id.font21);
        font21.setTypeface(Typeface.createFromAsset(this.getAssets(), "fonts/BOD_CR.TTF"));
        font22 = findViewById(R.id.font22);
        font22.setTypeface(Typeface.createFromAsset(this.getAssets(), "fonts/BOD_I.TTF"));
        font23 = findViewById(R.id.font23);
        font23.setTypeface(Typeface.createFromAsset(this.getAssets(), "fonts/BOD_R.TTF"));
        font24 = findViewById(R.id.font24);
        font24.setTypeface(Typeface.createFromAsset(this.getAssets(), "fonts/BACK_TO_BLACK_DEMO_REGULAR.TTF"));
        font26 = findViewById(R.id.font26);
        font26.setTypeface(Typeface.createFromAsset(this.getAssets(), "fonts/GIGI.TTF"));
        font27 = findViewById(R.id.font27);
        font27.setTypeface(Typeface.createFromAsset(this.getAssets(), "fonts/Hugs & Kisses xoxo Demo.ttf"));
        font28 = findViewById(R.id.font28);
        font28.setTypeface(Typeface.createFromAsset(this.getAssets(), "fonts/Mathlete-Bulky.otf"));
        font29 = findViewById(R.id.font29);
        font29.setTypeface(Typeface.createFromAsset(this.getAssets(), "fonts/MTCORSVA.TTF"));
        font30 = findViewById(R.id.font30);
        font30.setTypeface(Typeface.createFromAsset(this.getAssets(), "fonts/mtscriptcapitals.ttf"));
        font31 = findViewById(R.id.font31);
        font31.setTypeface(Typeface.createFromAsset(this.getAssets(), "fonts/NIAGENG.TTF"));
        font32 = findViewById(R.id.font32);
        font32.setTypeface(Typeface.createFromAsset(this.getAssets(), "fonts/SCRIPTBL.TTF"));
        font33 = findViewById(R.id.font33);
        font33.setTypeface(Typeface.createFromAsset(this.getAssets(), "fonts/SNAP____.TTF"));
        font34 = findViewById(R.id.font34);
        font34.setTypeface(Typeface.createFromAsset(this.getAssets(), "fonts/Sofia-Regular.otf"));
        font35 = findViewById(R.id.font35);
        font35.setTypeface(Typeface.createFromAsset(this.getAssets(), "fonts/ufonts.com_matura-mt-script-capitals.ttf"));
        font36 = findViewById(R.id.font36);
        font36.setTypeface(Typeface.createFromAsset(this.getAssets(), "fonts/VINERITC.TTF"));
        font37 = findViewById(R.id.font37);
        font37.setTypeface(Typeface.createFromAsset(this.getAssets(), "fonts/VIVALDII.TTF"));
        font38 = findViewById(R.id.font38);
        font38.setTypeface(Typeface.createFromAsset(this.getAssets(), "fonts/VLADIMIR.TTF"));
        font39 = findViewById(R.id.font39);
        font39.setTypeface(Typeface.createFromAsset(this.getAssets(), "fonts/campfire.ttf"));
        font40 = findViewById(R.id.font40);
        font40.setTypeface(Typeface.createFromAsset(this.getAssets(), "fonts/cleptograph3d.ttf"));
        font41 = findViewById(R.id.font41);
        font41.setTypeface(Typeface.createFromAsset(this.getAssets(), "fonts/driftwood.ttf"));
        font42 = findViewById(R.id.font42);
        font42.setTypeface(Typeface.createFromAsset(this.getAssets(), "fonts/drumm3d.ttf"));
        font43 = findViewById(R.id.font43);
        font43.setTypeface(Typeface.createFromAsset(this.getAssets(), "fonts/dum3shad.ttf"));
        font44 = findViewById(R.id.font44);
        font44.setTypeface(Typeface.createFromAsset(this.getAssets(), "fonts/floral_dawn.ttf"));
        font45 = findViewById(R.id.font45);
        font45.setTypeface(Typeface.createFromAsset(this.getAssets(), "fonts/fonarto_xt.ttf"));

        // The view lookups below must complete before hideOptionPanels and resetToolbarColors run,
        // because both methods dereference these fields directly.
        addTextButton = findViewById(R.id.add_text);
        curveTextButton = findViewById(R.id.curve_text);
        curveLayout = findViewById(R.id.curve_text_layout);
        formatLayout = findViewById(R.id.format_layout);

        textScrollLayout = findViewById(R.id.textscrollview);
        colorScrollView = findViewById(R.id.textcolorscrollview);
        formatScrollLayout = findViewById(R.id.textformatscrollview);
        fontScrollView = findViewById(R.id.textfontscrollview);

        textSizeSeekBar = findViewById(R.id.textsizeseekbar);

        fontChooserButton = findViewById(R.id.text_font);
        sizeButton = findViewById(R.id.text_size);
        shadowButton = findViewById(R.id.text_shadow);
        colorButton = findViewById(R.id.text_color);
        formatButton = findViewById(R.id.text_format);
        curveButton = findViewById(R.id.text_curve);

        boldButton = findViewById(R.id.bold);
        underlineButton = findViewById(R.id.underline);
        leftAlignButton = findViewById(R.id.left_Align);
        rightAlignButton = findViewById(R.id.right_align);
        centerAlignButton = findViewById(R.id.center_align);

        colorLabel = findViewById(R.id.text_color_text);
        formatLabel = findViewById(R.id.text_format_text);
        fontLabel = findViewById(R.id.text_font_text);
        sizeLabel = findViewById(R.id.text_size_text);
        shadowLabel = findViewById(R.id.text_shadow_text);
        curveLabel = findViewById(R.id.text_curve_text);


        // Every option panel and the main text toolbar start hidden; the starting sticker setup at
        // the end of onCreate makes the text toolbar visible again.
        hideOptionPanels();
        textScrollLayout.setVisibility(View.INVISIBLE);

        saveButton = findViewById(R.id.save_add_text);
        saveTextView = findViewById(R.id.save_add_text_text);

        // Save flow: hide the selected sticker's handles, show a progress dialog, tint the save
        // button, then capture and write the image after a one second delay. The delay lets the UI
        // redraw without the handles before rootLayout is drawn into a bitmap; capturing
        // immediately could include them.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentText != null) {
                    currentText.setControlItemsHidden(true);
                }
                progressDialog = ProgressDialog.show(AddText.this, "Please Wait", "Image is saving");

                //set button bckground or button icon color when save clicked
                saveButton.setColorFilter(getColor(R.color.selected_color));
                saveTextView.setTextColor(getResources().getColor(R.color.selected_color));

                // for saving image capture full screen layout
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The drawing cache copy b is used only for its width and height; the
                        // saved pixels come from drawing the container directly into a fresh
                        // ARGB_8888 bitmap, which keeps transparency from the image and stickers.
                        RelativeLayout v = findViewById(R.id.root_Relative_layout);
                        v.setDrawingCacheEnabled(true);
                        Bitmap b = Bitmap.createBitmap(v.getDrawingCache());
                        v.setDrawingCacheEnabled(false); // clear drawing cache
                        Bitmap newBitmap = Bitmap.createBitmap(Bitmap.createBitmap(b.getWidth(), b.getHeight(), Bitmap.Config.ARGB_8888));
                        Canvas canvas = new Canvas(newBitmap);
                        v.draw(canvas);

                        Random random = new Random();
                        // nextInt(10000) yields 0 to 9999 for the file name, for example
                        // background_remover_pro4821.png on Android Q and later, or
                        // background_remover_pro_4821.png on older versions.
                        int number = random.nextInt(10000);

                        Uri savedImageUri = null;
                        // From Android Q on, the file is created through MediaStore under
                        // Pictures/BackgroundRemoverPro, and the returned content Uri is both the
                        // write target and the value passed on to the share screen.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                            ContentValues contentValues = new ContentValues();
                            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, "background_remover_pro" + number + ".png");

                            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");

                            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + "BackgroundRemoverPro");
                            // Insert the image into MediaStore
                            savedImageUri = AddText.this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                            System.out.println("#### savedImageUri >Q " + savedImageUri);
                            // Write the image content to the URI
                            try {
                                // The stream is opened for the MediaStore row just inserted;
                                // requireNonNull throws if the insert returned null. PNG ignores
                                // the quality argument of 100, so the image is stored losslessly.
                                FileOutputStream outputStream = (FileOutputStream) getContentResolver().openOutputStream(Objects.requireNonNull(savedImageUri));
                                newBitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                                Objects.requireNonNull(outputStream);
                                outputStream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                                // Nothing was written, so nothing is shared.
                                progressDialog.dismiss();
                                // Returning here skips the share step and also the button tint
                                // reset further down, so the save button keeps its selected colour
                                // after a failed write.
                                return;
                            }

                        } else {

                            // Before Android Q, the PNG is written straight into a
                            // BackgroundRemoverPro folder at the root of external storage, created
                            // on first use, and then registered with MediaStore by inserting a row
                            // whose DATA column holds the absolute path.
                            String path = Environment.getExternalStorageDirectory().toString() + "/BackgroundRemoverPro";
                            File directory = new File(path);

                            if (!directory.exists()) {
                                directory.mkdirs(); // Create the directory if it doesn't exist
                            }

                            File imageFile = new File(directory, String.format("%s_%d.png", "background_remover_pro", number));
                            try {
                                FileOutputStream fos = new FileOutputStream(imageFile);
                                newBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                                fos.close();
                            } catch (Exception e) {
                                // Nothing was written, so nothing is registered or shared.
                                progressDialog.dismiss();
                                return;
                            }

                            ContentValues values = new ContentValues(3);
                            values.put(MediaStore.Images.Media.TITLE, "background_remover_pro");
                            values.put(MediaStore.Images.Media.MIME_TYPE, "image/*");
                            values.put(MediaStore.Images.Media.DATA, imageFile.getAbsolutePath());
                            // Here the Uri handed on is a file Uri for the written PNG rather than
                            // the MediaStore row inserted below.
                            savedImageUri = Uri.fromFile(imageFile);
                            getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                            System.out.println("#### savedImageUri <Q " + savedImageUri);

                        }

                        // When the app is in the foreground, the share screen opens with the saved
                        // Uri under "image_Uri", the same extra name this activity reads. When the
                        // app has gone to the background during the delay, the saved image is
                        // removed again instead of being shared.
                        if (!TwoImages.isAppInBackground(getApplicationContext())) {
                            Intent intent = new Intent(AddText.this, ShareImage.class);
                            intent.putExtra("image_Uri", savedImageUri.toString());
                            startActivity(intent);

                        } else {

                            // Path-based cleanup for the background case, run on an AsyncTask
                            // thread: the file at the Uri's path is deleted, on Android Q and
                            // later the MediaStore row is also deleted through the content Uri,
                            // and a media scan of the path then lets the gallery drop its entry.
                            File oldfile = new File(savedImageUri.getPath());
                            final Uri uri = savedImageUri;
                            new AsyncTask() {
                                @Override
                                public Object doInBackground(Object[] objects) {
                                    String imagePath = uri.getPath();

                                    // Delete image from gallery. From Android Q on, the Uri is a
                                    // MediaStore row and not a file path, so the row is deleted.
                                    oldfile.delete();
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                        getContentResolver().delete(uri, null, null);
                                    }

                                    // Second delete attempt in case the first call left the file
                                    // in place.
                                    if (oldfile.exists()) {
                                        oldfile.delete();
                                    }

                                    MediaScannerConnection.scanFile(getApplicationContext(), new String[]{imagePath},
                                            null, null);
                                    return null;
                                }
                            }.execute(new Void[0]);
                        }



                        //set button color back to normal
                        saveButton.setColorFilter(getColor(R.color.unselected_color));
                        // Restores the save button to its idle colours and closes the dialog once
                        // writing and the share or cleanup step have been started.
                        saveTextView.setTextColor(getResources().getColor(R.color.unselected_color));

                        progressDialog.dismiss();
                    }

                }, 1000);
            }
        });

        // Add New Text Button
        addTextButton.setOnClickListener(new View.OnClickListener() {
            // Creates a new plain text sticker centred in the image and makes it the current one.
            // The previous sticker's handles are hidden first so only the new sticker shows
            // controls, and the format layout replaces the curve layout in the toolbar.
            @Override
            public void onClick(View view) {
                //set all bottom icons white
                hideOptionPanels();
                resetToolbarColors();
                curveMode = false;
                curveLayout.setVisibility(View.GONE);
                formatLayout.setVisibility(View.VISIBLE);
                textScrollLayout.setVisibility(View.VISIBLE);

                if (currentText != null) {
                    if (currentText != null) {
                        currentText.setControlItemsHidden(true);
                    }
                }
                if (textSizeSeekBar.getVisibility() == View.VISIBLE) {
                    textSizeSeekBar.setVisibility(View.INVISIBLE);
                }

                // NEW STICKER
                final StickerTextView currentTextView = new StickerTextView(getApplicationContext());
                // The text colour is set to white here and to black further down; the later call
                // wins, so new plain stickers start black with a zero-width black shadow.
                currentTextView.setText("Double tap to Edit");
                currentTextView.setTextColor(Color.WHITE);
                currentTextView.setTextShadow(Color.BLACK, 0);
                currentTextView.setTextSize(24);
                currentText = currentTextView;
                // Because the size seek bar listener forwards progress to currentText, and
                // currentText already points at the new sticker, this call also resizes the
                // sticker whenever the progress value actually changes.
                textSizeSeekBar.setProgress(10);
                // Starting the shared shadow state from the new sticker keeps the shadow seek bar
                // and later colour picks consistent with what the sticker already draws.
                shadowColor = currentTextView.getShadowColor();
                shadowWidth = currentTextView.getShadowWidth();
                shadowSeekBar.setProgress(shadowWidth);

                refreshButtonStates();

                // Callbacks capture the final local currentTextView, so every sticker's callbacks
                // refer to that sticker even after currentText has moved to another one.
                currentTextView.setOperationListener(new BaseStickerView.OperationListener() {
                    @Override
                    public void onTop(View.OnTouchListener view) {
                        // onTop moves this sticker to the end of viewList; when it is already
                        // last, the list is left unchanged.
                        int index = viewList.indexOf(currentTextView);
                        if (index == viewList.size() - 1)
                            return;
                        StickerTextView sticker = (StickerTextView) viewList.remove(index);
                        viewList.add(viewList.size(), sticker);
                    }

                    @Override
                    public void onEdit(View.OnTouchListener view) {
                        // Selecting a plain sticker for editing switches the toolbar back to the
                        // format layout, closes and un-highlights the curve controls, hides the
                        // previous selection's handles, then makes this sticker current and shows
                        // its handles.
                        curveMode = false;
                        curveLayout.setVisibility(View.GONE);
                        formatLayout.setVisibility(View.VISIBLE);


                        curveSeekBarLayout.setVisibility(View.INVISIBLE);
                        curveButton.setColorFilter(getResources().getColor(R.color.unselected_color));
                        curveLabel.setTextColor(getResources().getColor(R.color.unselected_color));
                        if (currentText != null) {
                            if (currentText != null) {
                                currentText.setControlItemsHidden(true);
                            }
                        }
                        textScrollLayout.setVisibility(View.VISIBLE);
                        currentText = currentTextView;
                        currentText.setControlItemsHidden(false);
                        optionsMenu.setSticker(currentTextView);
                        // refreshButtonStates re-reads alignment, underline, bold and typeface
                        // from the sticker that has just become current, so the toolbar reflects
                        // it rather than the previously selected sticker.
                        refreshButtonStates();
                        textSizeSeekBar.setProgress((int) currentText.getTextSize());
                    }

                    @Override
                    public void onDelete() {
                        // Deleting a sticker lowers the live count and hides every panel,
                        // including the main text toolbar; currentText is left as it was.
                        textCount--;
                        hideOptionPanels();
                        resetToolbarColors();
                        hideAllPanels();
                    }

                    @Override
                    public void onDoubleTap(MotionEvent event) {
                        // Double tap opens the shared options menu for this specific sticker,
                        // which is why setSticker runs before show().
                        optionsMenu.setSticker(currentTextView);
                        optionsMenu.show();
                    }
                });

                //default set font
                currentTextView.setTypefaceStyle(currentTypeface = Typeface.DEFAULT, 0);
                // Resets the typeface to the default and stores it in currentTypeface, so a later
                // bold toggle compares against this default rather than a font from the previous
                // sticker.
                currentTextView.setTextColor(Color.BLACK);
                // idCounter starts at 0 and grows by one per sticker created here, giving distinct
                // ids; it is not reduced on delete, so ids are not reused.
                currentTextView.setId(idCounter);
                currentText.setId(idCounter);
                idCounter += 1;
                textCount++;

                // Stickers are placed in a 400x400 pixel box centred in rootLayout; because
                // rootLayout matches the image size, the box lands in the middle of the picture.
                RelativeLayout.LayoutParams paramsSticker =  new RelativeLayout.LayoutParams(400, 400);
                paramsSticker.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                rootLayout.addView(currentTextView,paramsSticker);

                //set all bottom buttons color white
                boldButton.setColorFilter(getResources().getColor(R.color.unselected_color));
                underlineButton.setColorFilter(getResources().getColor(R.color.unselected_color));


                // Syncs the size seek bar with the sticker's reported text size; this setProgress
                // also passes through the size listener and applies that value back to the
                // sticker.
                textSizeSeekBar.setProgress((int) currentText.getTextSize());
            }
        });
        //add curve text
        curveTextButton.setOnClickListener(new View.OnClickListener() {
            // Curve text is a subscriber feature: non-subscribers are sent to the subscription
            // screen and no sticker is created. Subscribers get a sticker shaped like the plain
            // one but in curve mode, with the curve layout shown in place of the format layout.
            @Override
            public void onClick(View view) {
                if (!MainActivity.isSubscriptionPremiumUser) {
                    startActivity(new Intent(AddText.this, SubscriptionBgRemoverActivity.class));
                } else {
                    //set all bottom icons white
                    hideOptionPanels();
                    resetToolbarColors();
                    curveMode = true;
                    formatLayout.setVisibility(View.GONE);
                    curveLayout.setVisibility(View.VISIBLE);
                    textScrollLayout.setVisibility(View.VISIBLE);
                    if (currentText != null) {
                        if (currentText != null) {
                            currentText.setControlItemsHidden(true);
                        }
                    }
                    if (textSizeSeekBar.getVisibility() == View.VISIBLE) {
                        textSizeSeekBar.setVisibility(View.INVISIBLE);
                    }

                    // NEW STICKER
                    final StickerTextView currentTextView = new StickerTextView(getApplicationContext());
                    currentTextView.setText("Double tap to Edit");
                    currentTextView.setTextColor(Color.WHITE);
                    currentTextView.setTextShadow(Color.BLACK, 0);
                    // Curve stickers start at size 30 in a 600x600 box, larger than the plain 24
                    // in a 400x400 box, to leave room for the arc.
                    currentTextView.setTextSize(30);
                    currentText = currentTextView;
                    textSizeSeekBar.setProgress(10);

                    // The sticker is given radius 90, and the seek bar is moved to 450 so its
                    // listener computes 450 - 360 = 90 and applies the same value, keeping slider
                    // and sticker in agreement.
                    currentText.setRaduis(90);
                    curveSeekBar.setProgress(450);

                    shadowColor = currentTextView.getShadowColor();
                    shadowWidth = currentTextView.getShadowWidth();
                    shadowSeekBar.setProgress(shadowWidth);

                    currentTextView.setOperationListener(new BaseStickerView.OperationListener() {
                        @Override
                        public void onTop(View.OnTouchListener view) {
                            int index = viewList.indexOf(currentTextView);
                            if (index == viewList.size() - 1)
                                return;
                            StickerTextView sticker = (StickerTextView) viewList.remove(index);
                            viewList.add(viewList.size(), sticker);
                        }

                        @Override
                        public void onEdit(View.OnTouchListener view) {
                            // Editing a curve sticker keeps curve mode, shows the curve layout
                            // instead of the format layout, and closes the format panel, then
                            // makes this sticker current as the plain path does.
                            curveMode = true;
                            formatLayout.setVisibility(View.GONE);
                            curveLayout.setVisibility(View.VISIBLE);
                            formatScrollLayout.setVisibility(View.INVISIBLE);
                            if (currentText != null) {
                                if (currentText != null) {
                                    currentText.setControlItemsHidden(true);
                                }
                            }
                            textScrollLayout.setVisibility(View.VISIBLE);
                            currentText = currentTextView;
                            currentText.setControlItemsHidden(false);
                            optionsMenu.setSticker(currentTextView);
                            refreshButtonStates();
                            textSizeSeekBar.setProgress((int) currentText.getTextSize());
                        }

                        @Override
                        public void onDelete() {
                            textCount--;
                            hideOptionPanels();
                            resetToolbarColors();
                            hideAllPanels();
                        }

                        @Override
                        public void onDoubleTap(MotionEvent event) {
                            optionsMenu.setSticker(currentTextView);
                            optionsMenu.show();
                        }
                    });

                    //default set font
                    currentTextView.setTypefaceStyle(currentTypeface = Typeface.DEFAULT, 0);
                    // Curve stickers end up blue and centre-aligned, because this call comes after
                    // the earlier white text colour.
                    currentTextView.setTextColor(Color.BLUE);
                    currentText.setTextAlignmentType(Gravity.CENTER);
                    currentTextView.setId(idCounter);
                    currentText.setId(idCounter);
                    idCounter += 1;
                    textCount++;

                    RelativeLayout.LayoutParams paramsSticker =  new RelativeLayout.LayoutParams(600, 600);
                    paramsSticker.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    rootLayout.addView(currentTextView,paramsSticker);

                    //set all bottom buttons color white
                    boldButton.setColorFilter(getResources().getColor(R.color.unselected_color));
                    underlineButton.setColorFilter(getResources().getColor(R.color.unselected_color));


                    textSizeSeekBar.setProgress((int) currentText.getTextSize());
                }
            }
        });

        // Set Color Button
        colorButton.setOnClickListener(new View.OnClickListener() {
            // The colour strip opens with the colour button and label highlighted. Without a
            // current sticker the user gets a toast and no panel opens.
            @Override
            public void onClick(View view) {
                hideOptionPanels();
                resetToolbarColors();
                if (currentText == null) {
                    Toast.makeText(AddText.this, "Please add text", Toast.LENGTH_SHORT).show();
                } else {

                    if (colorScrollView.getVisibility() == View.INVISIBLE) {
                        colorButton.setColorFilter(getResources().getColor(R.color.selected_color));
                        colorLabel.setTextColor(getResources().getColor(R.color.selected_color));
                        colorScrollView.setVisibility(View.VISIBLE);
                    } else {
                        colorScrollView.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });

        // Set Format Button
        formatButton.setOnClickListener(new View.OnClickListener() {
            // Opens the bold, underline and alignment panel for the current sticker and highlights
            // its button and label; without a sticker a toast asks the user to add text.
            @Override
            public void onClick(View view) {
                hideOptionPanels();
                resetToolbarColors();
                if (currentText == null) {
                    Toast.makeText(AddText.this, "Please add text", Toast.LENGTH_SHORT).show();
                } else {

                    if (formatScrollLayout.getVisibility() == View.INVISIBLE) {
                        formatButton.setColorFilter(getResources().getColor(R.color.selected_color));
                        formatLabel.setTextColor(getResources().getColor(R.color.selected_color));
                    }
                    formatScrollLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        // Choose Font Button
        fontChooserButton.setOnClickListener(new View.OnClickListener() {
            // Opens the strip of font previews; a preview tap is handled by settextfont, which
            // loads and applies that font to the current sticker.
            @Override
            public void onClick(View view) {
                hideOptionPanels();
                resetToolbarColors();
                if (currentText == null) {
                    Toast.makeText(AddText.this, "Please add text", Toast.LENGTH_SHORT).show();
                } else {

                    if (fontScrollView.getVisibility() == View.INVISIBLE) {
                        fontChooserButton.setColorFilter(getResources().getColor(R.color.selected_color));
                        fontLabel.setTextColor(getResources().getColor(R.color.selected_color));
                        fontScrollView.setVisibility(View.VISIBLE);
                    } else {
                        fontScrollView.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });

        // Set Size Button
        sizeButton.setOnClickListener(new View.OnClickListener() {
            // Shows the text size seek bar and highlights the size button; a sticker must exist
            // first.
            @Override
            public void onClick(View view) {
                hideOptionPanels();
                resetToolbarColors();
                if (currentText == null) {
                    Toast.makeText(AddText.this, "Please add text", Toast.LENGTH_SHORT).show();
                } else {

                    if (textSizeSeekBar.getVisibility() == View.INVISIBLE) {
                        textSizeSeekBar.setVisibility(View.VISIBLE);
                        sizeButton.setColorFilter(getResources().getColor(R.color.selected_color));
                        sizeLabel.setTextColor(getResources().getColor(R.color.selected_color));
                    } else if (textSizeSeekBar.getVisibility() == View.VISIBLE) {
                        textSizeSeekBar.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });

        // Shadow Color Button
        shadowButton.setOnClickListener(new View.OnClickListener() {
            // The shadow button reveals both the colour strip and the width seek bar, since a
            // shadow needs both a colour and a radius.
            @Override
            public void onClick(View view) {
                hideOptionPanels();
                resetToolbarColors();
                if (currentText == null) {
                    Toast.makeText(AddText.this, "Please add text", Toast.LENGTH_SHORT).show();
                } else {

                    if (shadowScrollView.getVisibility() == View.INVISIBLE) {
                        shadowButton.setColorFilter(getResources().getColor(R.color.selected_color));
                        shadowLabel.setTextColor(getResources().getColor(R.color.selected_color));
                        shadowScrollView.setVisibility(View.VISIBLE);
                        shadowSeekBar.setVisibility(View.VISIBLE);

                    } else {
                        shadowScrollView.setVisibility(View.INVISIBLE);
                        shadowSeekBar.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });

        // Curve Button
        curveButton.setOnClickListener(new View.OnClickListener() {
            // Shows the curve seek bar group (radius plus the two tilt bars) for the current
            // sticker.
            @Override
            public void onClick(View view) {
                hideOptionPanels();
                resetToolbarColors();
                if (currentText == null) {
                    Toast.makeText(AddText.this, "Please add text", Toast.LENGTH_SHORT).show();
                } else {

                    if (curveSeekBarLayout.getVisibility() == View.INVISIBLE) {
                        curveButton.setColorFilter(getResources().getColor(R.color.selected_color));
                        curveLabel.setTextColor(getResources().getColor(R.color.selected_color));
                        curveSeekBarLayout.setVisibility(View.VISIBLE);
                    } else {
                        curveSeekBarLayout.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });

        // TextSize Seekbar Listener
        textSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // The progress value is passed unchanged as the text size. This also fires for
            // programmatic setProgress calls that change the value, which the add-sticker paths
            // rely on to resize the new sticker.
            @Override
            public void onProgressChanged(SeekBar seekBar, int newTextSize, boolean userSet) {
                if (currentText != null) {
                    currentText.setTextSize(newTextSize);
                } else {
                    hideOptionPanels();
                    resetToolbarColors();
                    Toast.makeText(AddText.this, "Please add text", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // Shadow Seekbar Listener
        shadowSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int newShadowRadius, boolean userSet) {
                // The width is stored before the null check, so a value picked with no sticker is
                // still used by the next shadow colour pick.
                shadowWidth = newShadowRadius;

                if (currentText == null) {
                    hideOptionPanels();
                    resetToolbarColors();
                    Toast.makeText(AddText.this, "Please add text", Toast.LENGTH_SHORT).show();
                } else {

                    if (currentText != null) {
                        // Applies the radius together with the last chosen shadow colour, so
                        // moving the slider keeps the current colour.
                        currentText.setTextShadow(shadowColor, newShadowRadius);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });


        // The range 0 to 720 with the thumb at 360 maps to radii from -360 to 360 with 0 in the
        // middle. At this point currentText is still null, so the listener triggered by
        // setProgress only updates radius.
        curveSeekBar.setMax(720);
        curveSeekBar.setProgress(360);
        curveSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int newProgress, boolean userSet) {
                // Example: progress 720 gives radius 360, progress 0 gives -360, and progress 356
                // gives -4, which is raised to -8; small negative radii are held at -8 while small
                // positive ones pass through.
                radius = seekBar.getProgress() - 360;
                if (radius < 0 && radius >= -8)
                    radius = -8;

                if (currentText != null) {
                    currentText.setRaduis(radius);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });


        // The tilt bars run from 0 to 50 with the thumb at 25, so the sticker's rotation spans -25
        // to +25 degrees with 0 in the middle. setProgress(25) is set before setMax(50); 25 fits
        // both the default and the new maximum, so the thumb stays centred.
        leftCurveSeekBar.setProgress(25);
        leftCurveSeekBar.setMax(50);
        leftCurveSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int newProgress, boolean userSet) {

                // Rotation about the X axis tilts the sticker's top and bottom toward or away from
                // the viewer; progress 40, for example, gives 15 degrees.
                currentText.setRotationX(newProgress - 25);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        topCurveSeekBar.setProgress(25);
        topCurveSeekBar.setMax(50);
        topCurveSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int newProgress, boolean userSet) {
                // Rotation about the Y axis tilts the sticker's sides; progress 10 gives -15
                // degrees.
                currentText.setRotationY(newProgress - 25);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        //Colouring The Seekbars
        textSizeSeekBar.getProgressDrawable().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);
        // SRC_IN tints both the track and the thumb of every seek bar white while keeping their
        // shapes.
        textSizeSeekBar.getThumb().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);
        shadowSeekBar.getProgressDrawable().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);
        shadowSeekBar.getThumb().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);
        curveSeekBar.getProgressDrawable().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);
        curveSeekBar.getThumb().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);
        leftCurveSeekBar.getProgressDrawable().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);
        leftCurveSeekBar.getThumb().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);
        topCurveSeekBar.getProgressDrawable().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);
        topCurveSeekBar.getThumb().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);

        // Adding first text
        resetAlignmentButtons();

        // Adds the starting sticker with the same steps as the add-text button, so the screen
        // opens with one editable plain sticker already selected and the text toolbar showing.
        hideOptionPanels();
        resetToolbarColors();
        curveMode = false;
        curveLayout.setVisibility(View.GONE);
        formatLayout.setVisibility(View.VISIBLE);
        textScrollLayout.setVisibility(View.VISIBLE);
        if (currentText != null) {
            if (currentText != null) {
                currentText.setControlItemsHidden(true);
            }
        }
        if (textSizeSeekBar.getVisibility() == View.VISIBLE) {
            textSizeSeekBar.setVisibility(View.INVISIBLE);
        }

        // NEW STICKER
        final StickerTextView currentTextView = new StickerTextView(getApplicationContext());
        currentTextView.setText("Double tap to Edit");
        currentTextView.setTextColor(Color.WHITE);
        currentTextView.setTextShadow(Color.BLACK, 0);
        currentTextView.setTextSize(24);
        currentText = currentTextView;
        // The size seek bar listener is already registered at this point, so this call and the
        // later sync to getTextSize() also resize the starting sticker, exactly as in the add-text
        // button.
        textSizeSeekBar.setProgress(10);
        shadowColor = currentTextView.getShadowColor();
        shadowWidth = currentTextView.getShadowWidth();
        shadowSeekBar.setProgress(shadowWidth);

        refreshButtonStates();

        // Unlike the stickers added by the buttons, the starting sticker uses a separate
        // TextStickerListener that receives this activity and the sticker instead of an inline
        // listener.
        currentTextView.setOperationListener(new TextStickerListener(this, currentTextView));

        //default set font
        currentTextView.setTypefaceStyle(currentTypeface = Typeface.DEFAULT, 0);
        currentTextView.setTextColor(Color.BLACK);
        currentTextView.setId(idCounter);
        currentText.setId(idCounter);
        idCounter += 1;
        textCount++;

        // Same 400x400 centred placement as plain stickers added later.
        RelativeLayout.LayoutParams paramsSticker =  new RelativeLayout.LayoutParams(400, 400);
        paramsSticker.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        rootLayout.addView(currentTextView,paramsSticker);

        //set all bottom buttons color white
        boldButton.setColorFilter(getResources().getColor(R.color.unselected_color));
        underlineButton.setColorFilter(getResources().getColor(R.color.unselected_color));


        textSizeSeekBar.setProgress((int) currentText.getTextSize());

    }

    /**
     * Releases the fitted bitmap's pixel memory, requests finalization and garbage collection,
     * then deletes the app cache directory with its contents. A failure during cache deletion is
     * ignored so that destruction completes.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (imageBitmap != null) {
            imageBitmap.recycle();
            imageBitmap = null;
        }
        Runtime.getRuntime().runFinalization();
        Runtime.getRuntime().gc();
        try {
            deleteRecursive(getCacheDir());
        } catch (Exception e) {
        }

    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Closes a progress dialog that may still be showing when the user returns, for example
        // after leaving for the share screen before the save handler dismissed it.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        String key = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAwsE66LGX/eLPHAGp4OnarzAlxqga5y1e7DogTETqi6GQHsphXem1g52cyIdYiIxljb9TdzQUD+BfDwdGEFmf8F2llf0DV4MS3vWK/WxnwE1Cz/vFU1kKBU1oaiE+BBBRK9nc/X5h05HC9RgK6AAFskOtDsUfocmf1a70/B07FTODiWc9PQrt1tLRrCc14oJjESQSGWqroPYpZPrySjNfo3GMGw3HGITzoCHsIFXmynWouJrwa8prpIHiylTb7BUVxHgzYiwunU3swgarf7PJResUJWRxS3r09IauAjTrcu7Q5BK/fw1ZoETzDvXj4hqfxndoEggm0ZXtH8b8somUxwIDAQAB";
        SharedPreferences sharedPreference = getApplicationContext().getSharedPreferences("BgRemoverMyPref", MODE_PRIVATE);

        // Re-reads the subscription flag with the same preference key as onCreate, so a purchase
        // completed on another screen is seen when the user comes back.
        MainActivity.isSubscriptionPremiumUser = sharedPreference.getBoolean(key, false);
        //Mirror message
        if (!subscribedFlag) {
            // When the user was not subscribed at creation but is now, the activity finishes and
            // restarts with its original intent so onCreate runs again with the watermark and
            // premium marker hidden. Setting subscribedFlag to true stops later restarts from
            // relaunching again.
            if (MainActivity.isSubscriptionPremiumUser) {
                System.out.println("########### Mirror message onRestart isSubscriptionPremiumUser " + MainActivity.isSubscriptionPremiumUser);
                Intent intent = getIntent();
                finish();
                startActivity(intent);
                subscribedFlag = true;
            }
            System.out.println("########### RecallActivity " + subscribedFlag);
        } else {
            System.out.println("########### RecallActivity Don't Recall " + subscribedFlag);
        }
    }


    /**
     * Deletes a file, or a directory depth-first with its contents and then itself. It returns
     * true when the target was removed, stops at the first child that fails and returns false, and
     * returns false for null or for a path that is neither a file nor a directory, such as a
     * missing one. An empty directory is deleted directly.
     */
    static public boolean deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory != null && fileOrDirectory.isDirectory()) {
            String[] children = fileOrDirectory.list();
            for (int i = 0; i < children.length; i++) {
                boolean b = deleteRecursive(new File(fileOrDirectory, children[i]));
                if (b == false) {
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
     * Un-highlights the three alignment buttons; the alignment handlers in onClick call it before
     * highlighting their own button so only one alignment shows as selected.
     */
    public void resetAlignmentButtons() {
        leftAlignButton.setColorFilter(getResources().getColor(R.color.unselected_color));
        rightAlignButton.setColorFilter(getResources().getColor(R.color.unselected_color));
        centerAlignButton.setColorFilter(getResources().getColor(R.color.unselected_color));
    }

    /**
     * Brings the toolbar in line with the current sticker: alignment codes 1, 2 and 3 highlight
     * right, centre and left, matching the codes stored by onClick, and any other value leaves all
     * three unselected. currentText must be non-null on entry, since the switch reads it before
     * the null check below.
     */
    public void refreshButtonStates() {
        rightAlignButton.setColorFilter(getResources().getColor(R.color.unselected_color));
        centerAlignButton.setColorFilter(getResources().getColor(R.color.unselected_color));
        leftAlignButton.setColorFilter(getResources().getColor(R.color.unselected_color));

        switch (currentText.getAllignmentIntValue()) {
            case 1:
                rightAlignButton.setColorFilter(getResources().getColor(R.color.selected_color));
                break;
            case 2:
                centerAlignButton.setColorFilter(getResources().getColor(R.color.selected_color));
                break;

            case 3:
                leftAlignButton.setColorFilter(getResources().getColor(R.color.selected_color));
                break;

            default:
                rightAlignButton.setColorFilter(getResources().getColor(R.color.unselected_color));
                centerAlignButton.setColorFilter(getResources().getColor(R.color.unselected_color));
                leftAlignButton.setColorFilter(getResources().getColor(R.color.unselected_color));
                break;
        }

        if (currentText != null) {
            // Taking the typeface from the selected sticker keeps the bold toggle's reference
            // comparison working when switching between stickers with different fonts.
            currentTypeface = currentText.getTypefaceFonts();

            // A value of 0 from getUnderlineFind highlights the underline button and any other
            // value clears it; true from getFonttype highlights bold.
            if (currentText.getUnderlineFind() == 0) {
                underlineButton.setColorFilter(getResources().getColor(R.color.selected_color));
            } else {
                underlineButton.setColorFilter(getResources().getColor(R.color.unselected_color));
            }
            if (currentText.getFonttype()) {
                boldButton.setColorFilter(getResources().getColor(R.color.selected_color));
            } else {
                boldButton.setColorFilter(getResources().getColor(R.color.unselected_color));
            }
        }
    }

    /**
     * Returns the size, font, format, colour, shadow and curve buttons and their labels to the
     * unselected colour and hides the size seek bar. It changes no panel other than that seek bar,
     * so callers pair it with hideOptionPanels.
     */
    public void resetToolbarColors() {

        if (textSizeSeekBar.getVisibility() == View.VISIBLE) {
            textSizeSeekBar.setVisibility(View.INVISIBLE);
        }
        sizeButton.setColorFilter(getResources().getColor(R.color.unselected_color));
        fontChooserButton.setColorFilter(getResources().getColor(R.color.unselected_color));
        formatButton.setColorFilter(getResources().getColor(R.color.unselected_color));
        colorButton.setColorFilter(getResources().getColor(R.color.unselected_color));
        shadowButton.setColorFilter(getResources().getColor(R.color.unselected_color));
        curveButton.setColorFilter(getResources().getColor(R.color.unselected_color));

        colorLabel.setTextColor(getResources().getColor(R.color.unselected_color));
        formatLabel.setTextColor(getResources().getColor(R.color.unselected_color));
        fontLabel.setTextColor(getResources().getColor(R.color.unselected_color));
        sizeLabel.setTextColor(getResources().getColor(R.color.unselected_color));
        shadowLabel.setTextColor(getResources().getColor(R.color.unselected_color));
        curveLabel.setTextColor(getResources().getColor(R.color.unselected_color));
    }

    /**
     * Hides the option panels that sit above the main text toolbar (size and shadow seek bars,
     * colour, format, font and shadow strips, curve controls) but leaves the toolbar itself
     * visible.
     */
    public void hideOptionPanels() {

        if (textSizeSeekBar.getVisibility() == View.VISIBLE) {
            textSizeSeekBar.setVisibility(View.INVISIBLE);
        }
        if (shadowSeekBar.getVisibility() == View.VISIBLE) {
            shadowSeekBar.setVisibility(View.INVISIBLE);
        }
        colorScrollView.setVisibility(View.INVISIBLE);
        formatScrollLayout.setVisibility(View.INVISIBLE);
        fontScrollView.setVisibility(View.INVISIBLE);
        shadowScrollView.setVisibility(View.INVISIBLE);
        curveSeekBarLayout.setVisibility(View.INVISIBLE);

    }

    /**
     * Like hideOptionPanels but also hides the main text toolbar and does not touch the curve
     * controls; used after a sticker is deleted.
     */
    public void hideAllPanels() {

        textScrollLayout.setVisibility(View.INVISIBLE);
        colorScrollView.setVisibility(View.INVISIBLE);
        formatScrollLayout.setVisibility(View.INVISIBLE);
        fontScrollView.setVisibility(View.INVISIBLE);
        shadowScrollView.setVisibility(View.INVISIBLE);
        textSizeSeekBar.setVisibility(View.INVISIBLE);
        shadowSeekBar.setVisibility(View.INVISIBLE);
        System.out.println("%%%%%%%%%% textviewsCount " + textCount);

    }

    /**
     * Back asks for confirmation. onCreate also calls this when the image cannot be loaded, so in
     * that case the user sees the prompt rather than an immediate exit.
     */
    @Override
    public void onBackPressed() {

        new AlertDialog.Builder(this)
                .setMessage("Do you want to exit ?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        // "Yes" hands the press to the OnBackPressedDispatcher instead of calling
                        // this override again, which would reopen the dialog; with no other
                        // callbacks registered, the dispatcher's default handling closes the
                        // activity.
                        getOnBackPressedDispatcher().onBackPressed();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                })
                .show();

    }

    //OnClick Function
    public void onClick(View v) {

        // Single click handler for the colour swatches and the bold, underline and alignment
        // buttons, selected by view id. Without a current sticker it hides the panels and shows a
        // toast, and ids not listed below do nothing.
        if (currentText != null) {
            switch (v.getId()) {

                case R.id.red:
                    if (currentText == null)
                        return;
                    // The named swatches use the platform colour constants; the numbered swatches
                    // below parse fixed "#RRGGBB" strings with Color.parseColor, which gives an
                    // opaque colour.
                    currentText.setTextColor(Color.RED);
                    break;

                case R.id.green:
                    if (currentText == null)
                        return;
                    currentText.setTextColor(Color.GREEN);
                    break;

                case R.id.blue:
                    if (currentText == null)
                        return;
                    currentText.setTextColor(Color.BLUE);
                    break;

                case R.id.black:
                    if (currentText == null)
                        return;
                    currentText.setTextColor(Color.BLACK);
                    break;

                case R.id.white:
                    if (currentText == null)
                        return;
                    currentText.setTextColor(Color.WHITE);
                    break;

                case R.id.color1:
                    if (currentText == null)
                        return;
                    currentText.setTextColor(Color.parseColor("#8E388E"));

                    break;

                case R.id.color2:
                    if (currentText == null)
                        return;
                    currentText.setTextColor(Color.parseColor("#7171C6"));
                    break;

                case R.id.color3:
                    if (currentText == null)
                        return;
                    currentText.setTextColor(Color.parseColor("#8E8E38"));
                    break;

                case R.id.color4:
                    if (currentText == null)
                        return;
                    currentText.setTextColor(Color.parseColor("#C67171"));
                    break;

                case R.id.color5:
                    if (currentText == null)
                        return;
                    currentText.setTextColor(Color.parseColor("#FFA500"));
                    break;


                case R.id.color6:
                    if (currentText == null)
                        return;
                    currentText.setTextColor(Color.parseColor("#2e9f83"));
                    break;


                case R.id.color7:
                    if (currentText == null)
                        return;
                    currentText.setTextColor(Color.parseColor("#666633"));
                    break;

                case R.id.color8:
                    if (currentText == null)
                        return;
                    currentText.setTextColor(Color.parseColor("#f9a825"));
                    break;

                case R.id.color9:
                    if (currentText == null)
                        return;
                    currentText.setTextColor(Color.parseColor("#006699"));
                    break;

                case R.id.color10:
                    if (currentText == null)
                        return;
                    currentText.setTextColor(Color.parseColor("#f58996"));
                    break;

                case R.id.color11:
                    if (currentText == null)
                        return;
                    currentText.setTextColor(Color.parseColor("#900c3e"));
                    break;


                case R.id.color12:
                    if (currentText == null)
                        return;
                    currentText.setTextColor(Color.parseColor("#FF8000"));
                    break;



                case R.id.color13:
                    if (currentText == null)
                        return;
                    currentText.setTextColor(Color.parseColor("#F0E68C"));
                    break;

                case R.id.color14:
                    if (currentText == null)
                        return;
                    currentText.setTextColor(Color.parseColor("#97E075"));
                    break;

                case R.id.color15:
                    if (currentText == null)
                        return;
                    currentText.setTextColor(Color.parseColor("#FF83FA"));
                    break;

                case R.id.color16:
                    if (currentText == null)
                        return;
                    currentText.setTextColor(Color.parseColor("#E6CEA8"));
                    break;

                case R.id.color17:
                    if (currentText == null)
                        return;
                    currentText.setTextColor(Color.parseColor("#A56B46"));
                    break;

                case R.id.color18:
                    if (currentText == null)
                        return;
                    currentText.setTextColor(Color.parseColor("#B55239"));
                    break;

                case R.id.color19:
                    if (currentText == null)
                        return;
                    currentText.setTextColor(Color.parseColor("#FFAEB9"));
                    break;

                case R.id.color20:
                    if (currentText == null)
                        return;
                    currentText.setTextColor(Color.parseColor("#8D4A43"));
                    break;

                case R.id.color21:
                    if (currentText == null)
                        return;
                    currentText.setTextColor(Color.parseColor("#75E0A3"));
                    break;

                case R.id.color22:
                    if (currentText == null)
                        return;
                    currentText.setTextColor(Color.parseColor("#91553D"));
                    break;

                case R.id.color23:
                    if (currentText == null)
                        return;
                    currentText.setTextColor(Color.parseColor("#35ABE5"));
                    break;

                case R.id.color24:
                    if (currentText == null)
                        return;
                    currentText.setTextColor(Color.parseColor("#E2BF88"));
                    break;

                case R.id.color25:
                    if (currentText == null)
                        return;
                    currentText.setTextColor(Color.parseColor("#0E7C62"));
                    break;

                case R.id.color26:
                    if (currentText == null)
                        return;
                    currentText.setTextColor(Color.parseColor("#5ADBED"));
                    break;

                case R.id.color27:
                    if (currentText == null)
                        return;
                    currentText.setTextColor(Color.parseColor("#B7B7B7"));
                    break;

                case R.id.color28:
                    if (currentText == null)
                        return;
                    currentText.setTextColor(Color.parseColor("#D435E5"));
                    break;

                case R.id.color29:
                    if (currentText == null)
                        return;
                    currentText.setTextColor(Color.parseColor("#212121"));
                    break;

                case R.id.color30:
                    if (currentText == null)
                        return;
                    currentText.setTextColor(Color.parseColor("#A035E5"));
                    break;

                case R.id.color31:
                    if (currentText == null)
                        return;
                    currentText.setTextColor(Color.parseColor("#E5502E"));
                    break;


                case R.id.color32:
                    if (currentText == null)
                        return;
                    currentText.setTextColor(Color.parseColor("#ef9a9a"));
                    break;

                case R.id.color33:
                    if (currentText == null)
                        return;
                    currentText.setTextColor(Color.parseColor("#4a148c"));
                    break;


                case R.id.color34:
                    if (currentText == null)
                        return;
                    currentText.setTextColor(Color.parseColor("#f8bbd0"));
                    break;


                case R.id.color35:
                    if (currentText == null)
                        return;
                    currentText.setTextColor(Color.parseColor("#00e5ff"));
                    break;


                case R.id.color36:
                    if (currentText == null)
                        return;
                    currentText.setTextColor(Color.parseColor("#b39ddb"));
                    break;


                case R.id.color37:
                    if (currentText == null)
                        return;
                    currentText.setTextColor(Color.parseColor("#ffea00"));
                    break;


                case R.id.color38:
                    if (currentText == null)
                        return;
                    currentText.setTextColor(Color.parseColor("#ff9800"));
                    break;


                case R.id.color39:
                    if (currentText == null)
                        return;
                    currentText.setTextColor(Color.parseColor("#00c853"));
                    break;


                case R.id.color40:
                    if (currentText == null)
                        return;
                    currentText.setTextColor(Color.parseColor("#f50057"));
                    break;


                case R.id.color41:
                    if (currentText == null)
                        return;
                    currentText.setTextColor(Color.parseColor("#80cbc4"));
                    break;


                case R.id.bold:
                    if (currentText == null)
                        return;

                    // Bold toggle: when the sticker's font is the same Typeface object as
                    // currentTypeface, style 1 is applied and boldEnabled becomes 1; otherwise
                    // style 0 is applied and boldEnabled becomes 0. boldEnabled is what
                    // settextfont uses to keep or drop bold when the font changes.
                    if (currentText.getFontType() == currentTypeface) {

                        currentText.setTypefaceStyle(currentTypeface, 1);
                        boldEnabled = 1;
                        boldButton.setColorFilter(getResources().getColor(R.color.selected_color));
                        System.out.println("&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&& CASE 1");
                    } else {
                        currentText.setTypefaceStyle(currentTypeface, 0);
                        boldEnabled = 0;
                        boldButton.setColorFilter(getResources().getColor(R.color.unselected_color));
                        System.out.println("&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&& CASE 2");

                    }
                    break;
                case R.id.underline:
                    if (currentText == null)
                        return;
                    // The underline button is passed in so the sticker can update its highlight
                    // along with the underline state.
                    currentText.setUnderline(underlineButton);
                    break;

                // The alignment handlers set the text gravity and store a code (left 3, right 1,
                // centre 2) that refreshButtonStates reads back to highlight the matching button
                // when the sticker is selected again.
                case R.id.left_Align:
                    if (currentText == null)
                        return;
                    resetAlignmentButtons();
                    leftAlignButton.setColorFilter(getResources().getColor(R.color.selected_color));
                    currentText.setTextAlignmentType(Gravity.START);
                    currentText.setAllignmentIntValue(3);
                    break;

                case R.id.right_align:
                    if (currentText == null)
                        return;
                    resetAlignmentButtons();
                    rightAlignButton.setColorFilter(getResources().getColor(R.color.selected_color));
                    currentText.setTextAlignmentType(Gravity.END);
                    currentText.setAllignmentIntValue(1);
                    break;

                case R.id.center_align:
                    if (currentText == null)
                        return;
                    resetAlignmentButtons();
                    centerAlignButton.setColorFilter(getResources().getColor(R.color.selected_color));
                    currentText.setTextAlignmentType(Gravity.CENTER);
                    currentText.setAllignmentIntValue(2);
                    break;
            }
        } else {
            hideOptionPanels();
            resetToolbarColors();
            Toast.makeText(AddText.this, "Please add text", Toast.LENGTH_SHORT).show();
        }
    }

    //Shadow Textview
    public void applyShadowColor(View view) {

        // A shadow colour needs a sticker to apply to; without one, the panels close and a toast
        // asks the user to add text.
        if (currentText == null) {
            hideOptionPanels();
            resetToolbarColors();
            Toast.makeText(AddText.this, "Please add text", Toast.LENGTH_SHORT).show();
            return;
        }

        String color = "";
        // Maps the tapped swatch to a colour string; an unknown id returns at the default branch
        // before shadowColor is changed.
        switch (view.getId()) {
            case R.id.shadow_color1:
                color = "#4CAF50";
                break;
            case R.id.shadow_color2:
                color = "#2196F3";
                break;
            case R.id.shadow_color3:
                color = "#00BCD4";
                break;
            case R.id.shadow_color4:
                color = "#000000";
                break;

            case R.id.shadow_color5:
                color = "#FFEB3B";
                break;
            case R.id.shadow_color6:
                color = "#BDBDBD";
                break;
            case R.id.shadow_color7:
                color = "#444444";
                break;
            case R.id.shadow_color8:
                color = "#E91E63";
                break;
            case R.id.shadow_color9:
                color = "#009688";
                break;
            case R.id.shadow_color10:
                color = "#9C27B0";
                break;
            case R.id.shadow_color11:
                color = "#3F51B5";
                break;
            case R.id.shadow_color12:
                color = "#f9a825";
                break;
            case R.id.shadow_color13:
                color = "#795548";
                break;
            case R.id.shadow_color14:
                color = "#f58996";
                break;
            case R.id.shadow_color15:
                color = "#FF5722";
                break;
            default:
                return;
        }

        // The colour is kept in shadowColor so later shadow seek bar moves reuse it.
        shadowColor = Color.parseColor(color);
        // The shadow layer is set directly on the sticker's inner text view with radius
        // shadowWidth and an offset of -2 pixels on both axes, which puts it up and to the left.
        // Example: the black swatch with width 5 gives a 5-pixel black shadow at (-2, -2), and a
        // width of 0 makes it invisible.
        currentText.textView.setShadowLayer(shadowWidth, -2, -2, shadowColor);
    }

    /**
     * Applies the font whose preview was tapped to the current sticker: the matching asset is
     * loaded, stored in currentTypeface, and applied with style 1 when boldEnabled is 1, otherwise
     * style 0, so bold carries over to the new font. The asset paths match the previews set up in
     * onCreate.
     */
    public void settextfont(View v) {

        Typeface x = null;
        if (currentText == null) {
            hideOptionPanels();
            resetToolbarColors();
            Toast.makeText(AddText.this, "Please add text", Toast.LENGTH_SHORT).show();
        } else {

            // The ids skip font2 and font25, in step with the previews created in onCreate; an id
            // with no case leaves the sticker unchanged.
            switch (v.getId()) {

                case R.id.font0:
                    if (currentText == null)
                        return;
                    // Each tap loads the font file from assets again instead of reusing the
                    // Typeface built for the preview, so a font that fails to load would throw
                    // here as well.
                    x = Typeface.createFromAsset(this.getAssets(), "fonts/ALGER.TTF");
                    currentTypeface = x;
                    if (boldEnabled == 1)
                        currentText.setTypefaceStyle(x, 1);
                    else
                        currentText.setTypefaceStyle(x, 0);
                    break;

                case R.id.font1:
                    if (currentText == null)
                        return;
                    x = Typeface.createFromAsset(this.getAssets(), "fonts/arialbd.ttf");
                    currentTypeface = x;
                    if (boldEnabled == 1)
                        currentText.setTypefaceStyle(x, 1);
                    else
                        currentText.setTypefaceStyle(x, 0);
                    break;

                case R.id.font3:
                    if (currentText == null)
                        return;
                    x = Typeface.createFromAsset(this.getAssets(), "fonts/arizonia_regular_0.ttf");
                    currentTypeface = x;
                    if (boldEnabled == 1)
                        currentText.setTypefaceStyle(x, 1);
                    else
                        currentText.setTypefaceStyle(x, 0);
                    break;

                case R.id.font4:
                    if (currentText == null)
                        return;
                    x = Typeface.createFromAsset(this.getAssets(), "fonts/bernhc.TTF");
                    currentTypeface = x;
                    if (boldEnabled == 1)
                        currentText.setTypefaceStyle(x, 1);
                    else
                        currentText.setTypefaceStyle(x, 0);
                    break;

                case R.id.font5:
                    if (currentText == null)
                        return;
                    x = Typeface.createFromAsset(this.getAssets(), "fonts/showg.TTF");
                    currentTypeface = x;
                    if (boldEnabled == 1)
                        currentText.setTypefaceStyle(x, 1);
                    else
                        currentText.setTypefaceStyle(x, 0);
                    break;

                case R.id.font6:
                    if (currentText == null)
                        return;
                    x = Typeface.createFromAsset(this.getAssets(), "fonts/brushsci.TTF");
                    currentTypeface = x;
                    if (boldEnabled == 1)
                        currentText.setTypefaceStyle(x, 1);
                    else
                        currentText.setTypefaceStyle(x, 0);
                    break;

                case R.id.font7:
                    if (currentText == null)
                        return;
                    x = Typeface.createFromAsset(this.getAssets(), "fonts/castelar.TTF");
                    currentTypeface = x;
                    if (boldEnabled == 1)
                        currentText.setTypefaceStyle(x, 1);
                    else
                        currentText.setTypefaceStyle(x, 0);
                    break;

                case R.id.font8:
                    if (currentText == null)
                        return;
                    x = Typeface.createFromAsset(this.getAssets(), "fonts/dancingScript-Regular.otf");
                    currentTypeface = x;
                    if (boldEnabled == 1)
                        currentText.setTypefaceStyle(x, 1);
                    else
                        currentText.setTypefaceStyle(x, 0);
                    break;

                case R.id.font9:
                    if (currentText == null)
                        return;
                    x = Typeface.createFromAsset(this.getAssets(), "fonts/forte.TTF");
                    currentTypeface = x;
                    if (boldEnabled == 1)
                        currentText.setTypefaceStyle(x, 1);
                    else
                        currentText.setTypefaceStyle(x, 0);
                    break;


                case R.id.font10:
                    if (currentText == null)
                        return;
                    x = Typeface.createFromAsset(this.getAssets(), "fonts/harangton.TTF");
                    currentTypeface = x;
                    if (boldEnabled == 1)
                        currentText.setTypefaceStyle(x, 1);
                    else
                        currentText.setTypefaceStyle(x, 0);
                    break;


                case R.id.font11:
                    if (currentText == null)
                        return;
                    x = Typeface.createFromAsset(this.getAssets(), "fonts/rage.TTF");
                    currentTypeface = x;
                    if (boldEnabled == 1)
                        currentText.setTypefaceStyle(x, 1);
                    else
                        currentText.setTypefaceStyle(x, 0);
                    break;


                case R.id.font12:
                    if (currentText == null)
                        return;
                    x = Typeface.createFromAsset(this.getAssets(), "fonts/misteral.TTF");
                    currentTypeface = x;
                    if (boldEnabled == 1)
                        currentText.setTypefaceStyle(x, 1);
                    else
                        currentText.setTypefaceStyle(x, 0);
                    break;


                case R.id.font13:
                    if (currentText == null)
                        return;
                    x = Typeface.createFromAsset(this.getAssets(), "fonts/magnet.TTF");
                    currentTypeface = x;
                    if (boldEnabled == 1)
                        currentText.setTypefaceStyle(x, 1);
                    else
                        currentText.setTypefaceStyle(x, 0);
                    break;


                case R.id.font14:
                    if (currentText == null)
                        return;
                    x = Typeface.createFromAsset(this.getAssets(), "fonts/showg.TTF");
                    currentTypeface = x;
                    if (boldEnabled == 1)
                        currentText.setTypefaceStyle(x, 1);
                    else
                        currentText.setTypefaceStyle(x, 0);
                    break;


                case R.id.font15:
                    if (currentText == null)
                        return;
                    x = Typeface.createFromAsset(this.getAssets(), "fonts/BOD_B.TTF");
                    currentTypeface = x;
                    if (boldEnabled == 1)
                        currentText.setTypefaceStyle(x, 1);
                    else
                        currentText.setTypefaceStyle(x, 0);
                    break;


                case R.id.font16:
                    if (currentText == null)
                        return;
                    x = Typeface.createFromAsset(this.getAssets(), "fonts/BOD_BI.TTF");
                    currentTypeface = x;
                    if (boldEnabled == 1)
                        currentText.setTypefaceStyle(x, 1);
                    else
                        currentText.setTypefaceStyle(x, 0);
                    break;


                case R.id.font17:
                    if (currentText == null)
                        return;
                    x = Typeface.createFromAsset(this.getAssets(), "fonts/BOD_BLAR.TTF");
                    currentTypeface = x;
                    if (boldEnabled == 1)
                        currentText.setTypefaceStyle(x, 1);
                    else
                        currentText.setTypefaceStyle(x, 0);
                    break;


                case R.id.font18:
                    if (currentText == null)
                        return;
                    x = Typeface.createFromAsset(this.getAssets(), "fonts/BOD_CB.TTF");
                    currentTypeface = x;
                    if (boldEnabled == 1)
                        currentText.setTypefaceStyle(x, 1);
                    else
                        currentText.setTypefaceStyle(x, 0);
                    break;


                case R.id.font19:
                    if (currentText == null)
                        return;
                    x = Typeface.createFromAsset(this.getAssets(), "fonts/BOD_CBI.TTF");
                    currentTypeface = x;
                    if (boldEnabled == 1)
                        currentText.setTypefaceStyle(x, 1);
                    else
                        currentText.setTypefaceStyle(x, 0);
                    break;


                case R.id.font20:
                    if (currentText == null)
                        return;
                    x = Typeface.createFromAsset(this.getAssets(), "fonts/BOD_CI.TTF");
                    currentTypeface = x;
                    if (boldEnabled == 1)
                        currentText.setTypefaceStyle(x, 1);
                    else
                        currentText.setTypefaceStyle(x, 0);
                    break;


                case R.id.font21:
                    if (currentText == null)
                        return;
                    x = Typeface.createFromAsset(this.getAssets(), "fonts/BOD_CR.TTF");
                    currentTypeface = x;
                    if (boldEnabled == 1)
                        currentText.setTypefaceStyle(x, 1);
                    else
                        currentText.setTypefaceStyle(x, 0);
                    break;


                case R.id.font22:
                    if (currentText == null)
                        return;
                    x = Typeface.createFromAsset(this.getAssets(), "fonts/BOD_I.TTF");
                    currentTypeface = x;
                    if (boldEnabled == 1)
                        currentText.setTypefaceStyle(x, 1);
                    else
                        currentText.setTypefaceStyle(x, 0);
                    break;


                case R.id.font23:
                    if (currentText == null)
                        return;
                    x = Typeface.createFromAsset(this.getAssets(), "fonts/BOD_R.TTF");
                    currentTypeface = x;
                    if (boldEnabled == 1)
                        currentText.setTypefaceStyle(x, 1);
                    else
                        currentText.setTypefaceStyle(x, 0);
                    break;


                case R.id.font24:
                    if (currentText == null)
                        return;
                    x = Typeface.createFromAsset(this.getAssets(), "fonts/BACK_TO_BLACK_DEMO_REGULAR.TTF");
                    currentTypeface = x;
                    if (boldEnabled == 1)
                        currentText.setTypefaceStyle(x, 1);
                    else
                        currentText.setTypefaceStyle(x, 0);
                    break;


                case R.id.font26:
                    if (currentText == null)
                        return;
                    x = Typeface.createFromAsset(this.getAssets(), "fonts/GIGI.TTF");
                    currentTypeface = x;
                    if (boldEnabled == 1)
                        currentText.setTypefaceStyle(x, 1);
                    else
                        currentText.setTypefaceStyle(x, 0);
                    break;


                case R.id.font27:
                    if (currentText == null)
                        return;
                    x = Typeface.createFromAsset(this.getAssets(), "fonts/Hugs & Kisses xoxo Demo.ttf");
                    currentTypeface = x;
                    if (boldEnabled == 1)
                        currentText.setTypefaceStyle(x, 1);
                    else
                        currentText.setTypefaceStyle(x, 0);
                    break;


                case R.id.font28:
                    if (currentText == null)
                        return;
                    x = Typeface.createFromAsset(this.getAssets(), "fonts/Mathlete-Bulky.otf");
                    currentTypeface = x;
                    if (boldEnabled == 1)
                        currentText.setTypefaceStyle(x, 1);
                    else
                        currentText.setTypefaceStyle(x, 0);
                    break;


                case R.id.font29:
                    if (currentText == null)
                        return;
                    x = Typeface.createFromAsset(this.getAssets(), "fonts/MTCORSVA.TTF");
                    currentTypeface = x;
                    if (boldEnabled == 1)
                        currentText.setTypefaceStyle(x, 1);
                    else
                        currentText.setTypefaceStyle(x, 0);
                    break;


                case R.id.font30:
                    if (currentText == null)
                        return;
                    x = Typeface.createFromAsset(this.getAssets(), "fonts/mtscriptcapitals.ttf");
                    currentTypeface = x;
                    if (boldEnabled == 1)
                        currentText.setTypefaceStyle(x, 1);
                    else
                        currentText.setTypefaceStyle(x, 0);
                    break;


                case R.id.font31:
                    if (currentText == null)
                        return;
                    x = Typeface.createFromAsset(this.getAssets(), "fonts/NIAGENG.TTF");
                    currentTypeface = x;
                    if (boldEnabled == 1)
                        currentText.setTypefaceStyle(x, 1);
                    else
                        currentText.setTypefaceStyle(x, 0);
                    break;


                case R.id.font32:
                    if (currentText == null)
                        return;
                    x = Typeface.createFromAsset(this.getAssets(), "fonts/SCRIPTBL.TTF");
                    currentTypeface = x;
                    if (boldEnabled == 1)
                        currentText.setTypefaceStyle(x, 1);
                    else
                        currentText.setTypefaceStyle(x, 0);
                    break;


                case R.id.font33:
                    if (currentText == null)
                        return;
                    x = Typeface.createFromAsset(this.getAssets(), "fonts/SNAP____.TTF");
                    currentTypeface = x;
                    if (boldEnabled == 1)
                        currentText.setTypefaceStyle(x, 1);
                    else
                        currentText.setTypefaceStyle(x, 0);
                    break;


                case R.id.font34:
                    if (currentText == null)
                        return;
                    x = Typeface.createFromAsset(this.getAssets(), "fonts/Sofia-Regular.otf");
                    currentTypeface = x;
                    if (boldEnabled == 1)
                        currentText.setTypefaceStyle(x, 1);
                    else
                        currentText.setTypefaceStyle(x, 0);
                    break;


                case R.id.font35:
                    if (currentText == null)
                        return;
                    x = Typeface.createFromAsset(this.getAssets(), "fonts/ufonts.com_matura-mt-script-capitals.ttf");
                    currentTypeface = x;
                    if (boldEnabled == 1)
                        currentText.setTypefaceStyle(x, 1);
                    else
                        currentText.setTypefaceStyle(x, 0);
                    break;


                case R.id.font36:
                    if (currentText == null)
                        return;
                    x = Typeface.createFromAsset(this.getAssets(), "fonts/VINERITC.TTF");
                    currentTypeface = x;
                    if (boldEnabled == 1)
                        currentText.setTypefaceStyle(x, 1);
                    else
                        currentText.setTypefaceStyle(x, 0);
                    break;


                case R.id.font37:
                    if (currentText == null)
                        return;
                    x = Typeface.createFromAsset(this.getAssets(), "fonts/VIVALDII.TTF");
                    currentTypeface = x;
                    if (boldEnabled == 1)
                        currentText.setTypefaceStyle(x, 1);
                    else
                        currentText.setTypefaceStyle(x, 0);
                    break;


                case R.id.font38:
                    if (currentText == null)
                        return;
                    x = Typeface.createFromAsset(this.getAssets(), "fonts/VLADIMIR.TTF");
                    currentTypeface = x;
                    if (boldEnabled == 1)
                        currentText.setTypefaceStyle(x, 1);
                    else
                        currentText.setTypefaceStyle(x, 0);
                    break;


                case R.id.font39:
                    if (currentText == null)
                        return;
                    x = Typeface.createFromAsset(this.getAssets(), "fonts/campfire.ttf");
                    currentTypeface = x;
                    if (boldEnabled == 1)
                        currentText.setTypefaceStyle(x, 1);
                    else
                        currentText.setTypefaceStyle(x, 0);
                    break;


                case R.id.font40:
                    if (currentText == null)
                        return;
                    x = Typeface.createFromAsset(this.getAssets(), "fonts/cleptograph3d.ttf");
                    currentTypeface = x;
                    if (boldEnabled == 1)
                        currentText.setTypefaceStyle(x, 1);
                    else
                        currentText.setTypefaceStyle(x, 0);
                    break;


                case R.id.font41:
                    if (currentText == null)
                        return;
                    x = Typeface.createFromAsset(this.getAssets(), "fonts/driftwood.ttf");
                    currentTypeface = x;
                    if (boldEnabled == 1)
                        currentText.setTypefaceStyle(x, 1);
                    else
                        currentText.setTypefaceStyle(x, 0);
                    break;


                case R.id.font42:
                    if (currentText == null)
                        return;
                    x = Typeface.createFromAsset(this.getAssets(), "fonts/drumm3d.ttf");
                    currentTypeface = x;
                    if (boldEnabled == 1)
                        currentText.setTypefaceStyle(x, 1);
                    else
                        currentText.setTypefaceStyle(x, 0);
                    break;


                case R.id.font43:
                    if (currentText == null)
                        return;
                    x = Typeface.createFromAsset(this.getAssets(), "fonts/dum3shad.ttf");
                    currentTypeface = x;
                    if (boldEnabled == 1)
                        currentText.setTypefaceStyle(x, 1);
                    else
                        currentText.setTypefaceStyle(x, 0);
                    break;


                case R.id.font44:
                    if (currentText == null)
                        return;
                    x = Typeface.createFromAsset(this.getAssets(), "fonts/floral_dawn.ttf");
                    currentTypeface = x;
                    if (boldEnabled == 1)
                        currentText.setTypefaceStyle(x, 1);
                    else
                        currentText.setTypefaceStyle(x, 0);
                    break;


                case R.id.font45:
                    if (currentText == null)
                        return;
                    x = Typeface.createFromAsset(this.getAssets(), "fonts/fonarto_xt.ttf");
                    currentTypeface = x;
                    if (boldEnabled == 1)
                        currentText.setTypefaceStyle(x, 1);
                    else
                        currentText.setTypefaceStyle(x, 0);
                    break;

            }
        }
    }


}
