/*
 * Builds a free-form collage. Each image becomes a CollageEditView layer, stacked on a canvas as
 * wide as the screen, above a background ImageView whose picture comes from built-in backgrounds,
 * patterns, gradients or colors. Touching a layer makes it current through its OperationListener
 * and swaps the main toolbar for an edit panel with border, crop and effects tools; touching
 * uncovered canvas swaps back. The crop, effects, layer-border and activity-result paths all act
 * on the shared currentEditView, which addImageLayer sets, so a layer must exist before those
 * tools run. Effects and save write a PNG through MediaStore on Android 10+ or into a folder on
 * external storage before that, then open the effects screen (request 10) or the share screen;
 * gallery picks return with request 20 and add a new layer.
 */
package com.dalladex.backgroundremoverpro.Edit.FreeCollagePack;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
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
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import at.markushi.ui.CircleButton;

import com.dalladex.backgroundremoverpro.Edit.ImageEffect;
import com.dalladex.backgroundremoverpro.MainActivity;
import com.dalladex.backgroundremoverpro.R;
import com.dalladex.backgroundremoverpro.ShareImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.AdError;

import fileutils.FileUriHelper;

import collage.CollageState;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import ads.InterstitialAdLoader;

import collageview.CollageEditView;

import textcolor.ColorTextHelper;

public class FreeCollageActivity extends AppCompatActivity {
    public LinearLayout backgroundsContainer;
    public RelativeLayout canvasLayout;
    public CollageEditView currentEditView;
    public RelativeLayout exitLayout;
    public ImageButton imagesButton;
    public LinearLayout mainToolsLayout;
    public LinearLayout colorPanel;
    public LinearLayout colorBorderContainer;
    public HorizontalScrollView colorBorderScrollView;
    public LinearLayout borderSeekbarLayout;
    public LinearLayout gradientsContainer;
    public HorizontalScrollView gradientsScrollView;
    public LinearLayout patternsContainer;
    public HorizontalScrollView patternsScrollView;
    public ImageButton patternsButton;
    public ImageButton gradientButton;
    public HorizontalScrollView imagesScrollView;
    public CircleButton selectedColorButton;
    public ImageButton[] thumbnailButtons;
    public ImageButton selectedItemButton;
    public ImageButton[] gradientButtons;
    /**
     * Palette for the color buttons; a button's id and tag are its index here, which is how
     * colorClickListener finds its color. Entry 0 is shown as the white_color image rather than a
     * filled circle, but clicking it still yields "#FFFFFF".
     */
    public String[] colorHexValues = {"#FFFFFF", "#d50000", "#f44336", "#212121", "#4DB6AC", "#536DFE", "#C0CA33", "#80CBC4", "#7E57C2", "#EC407A", "#69F0AE", "#651FFF", "#FFB300", "#303F9F", "#ff5252", "#CDDC39", "#80DEEA", "#69F0AE", "#FFAB00", "#6200EA", "#64DD17"};
    public CircleButton[] colorButtons;
    /**
     * Set from the clicked CircleButton's id, so it always indexes colorHexValues directly, e.g.
     * the fourth button gives 3 and "#212121".
     */
    public int selectedColorIndex;
    public int selectedPatternRes;
    public int selectedGradientRes;
    /**
     * True while the main toolbar is shown and the edit panel hidden; onEdit sets it false, and
     * the back arrow, canvas touch, back press and saveImage set it true again.
     */
    public boolean isMainPanelShown = true;
    public LinearLayout editPanel;
    public LinearLayout backgroundPanel;

    /**
     * Every layer added by addImageLayer, in add order; its size is compared with
     * CollageState.maxImages before the gallery is opened for another image.
     */
    public ArrayList<View> editViews;

    /**
     * crop_bitmap is reused for the crop result, gallery picks and images returned from the
     * effects or sticker screens; workingBitmap holds the last image decoded at start-up.
     * onDestroy recycles both.
     */
    public Bitmap crop_bitmap, workingBitmap;
    public Button rotateButton, doneCropButton, yesButton, noButton;
    public Button freeSize, square;
    public CropImageView cropImageView;
    public RelativeLayout cropLayout;
    /**
     * The field initializer runs at construction, so this is the activity itself; it is used as
     * the Toast context.
     */
    public Context context = this;
    /**
     * Screen size in pixels, read in onCreate; w and h are the box that scaleBitmapToFit fits
     * start-up, cropped and returned images into.
     */
    public int w, h;
    public int imageWidth, imageHeight;
    public ImageView imageView;
    /**
     * Always the layer most recently created by addImageLayer; currentEditView is what the tools
     * act on.
     */
    public CollageEditView newEditView;
    /**
     * Chooses what the border seekbar and color palette edit: true (set by the border-image
     * button) frames the background, false (set by the layer border button) edits the current
     * layer's border.
     */
    public boolean isBorderImageMode = false;
    public ImageView backgroundImageView;
    public ImageButton saveButton, addPhotoButton, backgroundButton, borderImgButton, backButton,
            cropButton, borderButton, effectsButton, backArrowButton, down;
    public SeekBar borderWidthSeekBar;
    public TextView borderLabelText;
    /**
     * Padding in pixels applied around imageView in border-image mode; kept so the seekbar can be
     * put back to it when that mode is reopened.
     */
    public int borderWidth = 0;
    public TextView backText, saveText, cropText, borderImgText, effectText, borderText, backgroundText, addPhotoText, imagesText, patternsText, gradientText;

    public static boolean isfreeCollageOpen = false;
    /**
     * Shared by the effects and save flows; each shows it before its delayed work and dismisses it
     * at the end or on a write failure.
     */
    public ProgressDialog progressDialog;

    /**
     * Sets up the full-screen layout, builds the color, gradient, pattern and background pickers
     * in code, turns every image in CollageState.imagePaths into a layer, and wires all toolbar
     * buttons. Picker buttons and layers must exist before the listeners that read
     * selectedItemButton, selectedColorButton and currentEditView can fire.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Window features must be requested before setContentView, or the platform throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_free_collage);
        // Created before the image loop below, because addImageLayer appends to this list.
        this.editViews = new ArrayList<View>();
        this.canvasLayout = (RelativeLayout) this.findViewById(R.id.relative);
        this.saveButton = (ImageButton) this.findViewById(R.id.save);
        this.backgroundButton = (ImageButton) this.findViewById(R.id.background);
        this.imageView = (ImageView) this.findViewById(R.id.image_bottom);
        this.imagesScrollView = (HorizontalScrollView) this.findViewById(R.id.scrollViewImages);
        this.colorBorderScrollView = (HorizontalScrollView) this.findViewById(R.id.scrollview_color_border);
        this.addPhotoButton = (ImageButton) this.findViewById(R.id.add_photo);
        this.borderWidthSeekBar = (SeekBar) this.findViewById(R.id.seekbar_borderwidth);
        this.borderLabelText = (TextView) this.findViewById(R.id.textview_border);
        this.canvasLayout = (RelativeLayout) this.findViewById(R.id.relative);
        this.mainToolsLayout = (LinearLayout) this.findViewById(R.id.linearLayout);
        this.backgroundPanel = (LinearLayout) this.findViewById(R.id.linearLayout_backgrpounds);
        this.imagesButton = (ImageButton) this.findViewById(R.id.Images);
        this.patternsButton = (ImageButton) this.findViewById(R.id.Patterns);
        this.gradientButton = (ImageButton) this.findViewById(R.id.gradient);
        this.gradientsScrollView = (HorizontalScrollView) this.findViewById(R.id.scrollView_gradients);
        this.patternsScrollView = (HorizontalScrollView) this.findViewById(R.id.scrollView_pattrens);
        this.colorBorderContainer = (LinearLayout) this.findViewById(R.id.linear_colorBorder_scrollView);
        this.backgroundsContainer = (LinearLayout) this.findViewById(R.id.linear_bg);
        this.colorPanel = (LinearLayout) this.findViewById(R.id.linear_pc);
        this.gradientsContainer = (LinearLayout) this.findViewById(R.id.linear_gradients);
        this.patternsContainer = (LinearLayout) this.findViewById(R.id.linear_patterns);
        this.borderSeekbarLayout = (LinearLayout) this.findViewById(R.id.linear_seekbar);
        this.editPanel = (LinearLayout) this.findViewById(R.id.linear1);
        this.backgroundImageView = (ImageView) this.findViewById(R.id.img_bg);
        this.backButton = (ImageButton) this.findViewById(R.id.back);
        this.backText = (TextView) this.findViewById(R.id.back_text);
        TextView txt = (TextView) this.findViewById(R.id.text);
        this.borderImgButton = (ImageButton) this.findViewById(R.id.border_img);
        this.borderImgText = (TextView) this.findViewById(R.id.border_img_text);
        this.borderButton = (ImageButton) this.findViewById(R.id.border);
        this.cropButton = (ImageButton) this.findViewById(R.id.crop);
        this.effectsButton = (ImageButton) this.findViewById(R.id.effects);
        this.saveText = (TextView) this.findViewById(R.id.save_text);
        this.borderText = (TextView) this.findViewById(R.id.border_text);
        this.cropText = (TextView) this.findViewById(R.id.crop_text);
        this.effectText = (TextView) this.findViewById(R.id.effects_text);
        this.backgroundText = (TextView) this.findViewById(R.id.background_text);
        this.addPhotoText = (TextView) this.findViewById(R.id.add_photo_text);
        this.imagesText = (TextView) this.findViewById(R.id.Images_text);
        this.patternsText = (TextView) this.findViewById(R.id.Patterns_text);
        this.gradientText = (TextView) this.findViewById(R.id.gradient_text);
        this.backArrowButton = (ImageButton) this.findViewById(R.id.back_arrow);
        this.down = (ImageButton) this.findViewById(R.id.down);
        this.cropLayout = (RelativeLayout) this.findViewById(R.id.Crop_Activity);
        // The crop overlay stays hidden until the crop tool fills it with the current layer's
        // bitmap.
        this.cropLayout.setVisibility(View.INVISIBLE);
        this.cropImageView = (CropImageView) this.findViewById(R.id.CropImageView);
        this.freeSize = (Button) this.findViewById(R.id.free_size);
        this.square = (Button) this.findViewById(R.id.square);
        this.rotateButton = (Button) this.findViewById(R.id.rotate);
        this.doneCropButton = (Button) this.findViewById(R.id.done_crop);
        this.yesButton = (Button) this.findViewById(R.id.yes);
        this.noButton = (Button) this.findViewById(R.id.no);
        this.exitLayout = (RelativeLayout) this.findViewById(R.id.exit_layout);

        // "Yes" on the exit confirmation closes the activity.
        yesButton.setOnClickListener(new OnClickListener() {
            @Override

            public void onClick(View v) {
                finish();
            }
        });
        // "No" hides the exit confirmation and returns the back button and its label to their
        // unselected look.
        noButton.setOnClickListener(new OnClickListener() {
            @Override

            public void onClick(View v) {
                exitLayout.setVisibility(View.INVISIBLE);
                backButton.setColorFilter(null);
                backButton.setImageResource(R.drawable.back);
                ColorTextHelper.applyTint(FreeCollageActivity.this, R.color.white, backText);
            }
        });

        //INCLUDE ADDS
        if (!MainActivity.isSubscriptionPremiumUser) {


            // Shows an already loaded interstitial for non-premium users, or constructs a loader
            // so one is fetched for later. Each callback constructs a fresh loader, so another ad
            // is requested once this one is dismissed, fails or shows, and keeps
            // MainActivity.isInterstitialAdShowing in step. Any exception is swallowed so an ad
            // problem never stops the screen from opening.
            try {

                if (InterstitialAdLoader.interstitialAd != null) {
                    InterstitialAdLoader.interstitialAd.show(this);
                    MainActivity.isInterstitialAdShowing = true;
                    InterstitialAdLoader.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            new InterstitialAdLoader(getApplicationContext());
                            MainActivity.isInterstitialAdShowing = false;
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError error) {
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

                    new InterstitialAdLoader(FreeCollageActivity.this);
                }
            } catch (Exception e) {
            }

        }
        // The canvas is the full screen width and the screen height minus 120 dp for the toolbars;
        // e.g. 1080x2340 px at density 2.75 gives 2340 - 330 = 2010 px high.
        DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();
        this.w = displayMetrics.widthPixels;
        this.h = displayMetrics.heightPixels;
        this.canvasLayout.getLayoutParams().width = this.w;
        this.canvasLayout.getLayoutParams().height = (int) ((float) this.h - 120.0f * displayMetrics.density);
        this.imageView.getLayoutParams().width = this.w;
        this.imageView.getLayoutParams().height = (int) ((float) this.h - 120.0f * displayMetrics.density);
        // Removes itself on the first layout pass and does nothing else.
        this.canvasLayout.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
            @SuppressLint("NewApi")
            @Override

            public void onGlobalLayout() {
                canvasLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }

        });
        // Publishes the same canvas size through CollageState for code that reads it there.
        CollageState.canvasWidth = this.w;
        CollageState.canvasHeight = (int) ((float) this.h - 120.0f * displayMetrics.density);
        this.imageView.setImageResource(R.drawable.collage_bg_1);
        // addView throws if a view still has a parent, and a HorizontalScrollView takes only one
        // child, so the scroll views are emptied before the containers are added back below.
        this.gradientsScrollView.removeAllViews();
        this.patternsScrollView.removeAllViews();
        this.colorBorderScrollView.removeAllViews();
        this.imagesScrollView.removeAllViews();
        //-- adding color
        int length = this.colorHexValues.length;
        this.colorButtons = new CircleButton[length];
        // 45 dp square cells, e.g. about 124 px at density 2.75.
        int colorSize = (int) (45.0f * this.getResources().getDisplayMetrics().density);
        LinearLayout.LayoutParams colorParams = new LinearLayout.LayoutParams(colorSize, colorSize);
        colorParams.gravity = Gravity.CENTER;
        for (int i = 0; i < length; i++) {
            this.colorButtons[i] = new CircleButton(this.getApplicationContext());
            this.colorButtons[i].setLayoutParams(colorParams);
            this.colorButtons[i].setScaleType(ScaleType.CENTER_CROP);
            // Tag and id both hold the index i; colorClickListener reads the id as the palette
            // index. The same small ids are reused by the gradient, pattern and background
            // buttons, which is fine because each listener reads only the id of the view it was
            // handed.
            this.colorButtons[i].setTag(Integer.valueOf(i));
            this.colorButtons[i].setId(i);
            this.colorButtons[i].setColor(Color.parseColor(this.colorHexValues[i]));
            this.colorButtons[i].setPadding(8, 8, 8, 8);
            this.colorButtons[i].setBackgroundColor(Color.TRANSPARENT);
            this.colorButtons[i].setOnClickListener(this.colorClickListener);
            this.colorBorderContainer.addView(this.colorButtons[i]);
            // The first color starts selected: it gets the selection ring and shows the
            // white_color drawable with its fill color cleared to 0.
            if (i == 0) {
                this.selectedColorButton = this.colorButtons[i];
                this.selectedColorButton.setBackgroundResource(R.drawable.circle_select_bg);
                this.colorButtons[i].setColor(0);
                this.colorButtons[i].setImageResource(R.drawable.white_color);
            }
        }
        this.colorBorderScrollView.addView(this.colorBorderContainer);
        //-- adding gradient
        this.gradientButtons = new ImageButton[20];
        // Twenty gradient buttons, same 45 dp cell as the colors.
        int gradientSize = (int) (45.0f * this.getResources().getDisplayMetrics().density);
        LinearLayout.LayoutParams gradientParams = new LinearLayout.LayoutParams(gradientSize, gradientSize);
        gradientParams.gravity = Gravity.CENTER;
        for (int i = 0; i < 20; i += 1) {
            this.gradientButtons[i] = new ImageButton(this.getApplicationContext());
            this.gradientButtons[i].setLayoutParams(gradientParams);
            this.gradientButtons[i].setScaleType(ScaleType.CENTER_CROP);
            this.gradientButtons[i].setBackgroundColor(Color.TRANSPARENT);
            this.gradientButtons[i].setTag(Integer.valueOf(i));
            this.gradientButtons[i].setId(i);
            this.gradientButtons[i].setPadding(8, 8, 8, 8);
            // Resource names are built from the index, "gradient1" to "gradient20";
            // gradientClickListener rebuilds the same name from the button id, so the two must
            // stay in step.
            int drawableId = this.getResources().getIdentifier("gradient" + (i + 1), "drawable", this.getPackageName());
            this.gradientButtons[i].setImageResource(drawableId);
            this.gradientButtons[i].setOnClickListener(this.gradientClickListener);
            this.gradientsContainer.addView(this.gradientButtons[i]);
            // selectedItemButton is overwritten again by the pattern and background loops, so
            // after onCreate it is the first background button.
            if (i == 0) {
                this.selectedItemButton = this.gradientButtons[i];
            }
        }
        this.gradientsScrollView.addView(this.gradientsContainer);
        //adding patterns button
        this.thumbnailButtons = new ImageButton[40];
        // Forty pattern buttons named "app_pattern1" to "app_pattern40". thumbnailButtons is
        // reassigned by the background loop below, so the pattern buttons stay reachable only
        // through patternsContainer.
        int patternSize = (int) (45.0f * this.getResources().getDisplayMetrics().density);
        LinearLayout.LayoutParams patternParams = new LinearLayout.LayoutParams(patternSize, patternSize);
        patternParams.gravity = Gravity.CENTER;
        for (int i = 0; i < 40; i += 1) {
            this.thumbnailButtons[i] = new ImageButton(this.getApplicationContext());
            this.thumbnailButtons[i].setLayoutParams(patternParams);
            this.thumbnailButtons[i].setScaleType(ScaleType.CENTER_CROP);
            this.thumbnailButtons[i].setBackgroundColor(Color.TRANSPARENT);
            this.thumbnailButtons[i].setTag(Integer.valueOf(i));
            this.thumbnailButtons[i].setId(i);
            this.thumbnailButtons[i].setPadding(8, 8, 8, 8);
            int drawableId = this.getResources().getIdentifier("app_pattern" + (i + 1), "drawable", this.getPackageName());
            this.thumbnailButtons[i].setImageResource(drawableId);
            this.thumbnailButtons[i].setOnClickListener(this.patternClickListener);
            this.patternsContainer.addView(this.thumbnailButtons[i]);
            if (i == 0) {
                this.selectedItemButton = this.thumbnailButtons[i];
            }
        }
        this.patternsScrollView.addView(this.patternsContainer);

        //---- adding  background button

        this.thumbnailButtons = new ImageButton[30];
        // Background thumbnails are 30x49 dp, taller than wide, and FIT_XY stretches each drawable
        // to fill that cell.
        int backgroundWidth = (int) (30.0f * this.getResources().getDisplayMetrics().density);
        int backgroundHeight = (int) (49.0f * this.getResources().getDisplayMetrics().density);
        LinearLayout.LayoutParams backgroundParams = new LinearLayout.LayoutParams(backgroundWidth, backgroundHeight);
        backgroundParams.gravity = Gravity.CENTER;
        for (int i = 0; i < 30; i += 1) {
            this.thumbnailButtons[i] = new ImageButton(this.getApplicationContext());
            this.thumbnailButtons[i].setLayoutParams(backgroundParams);
            this.thumbnailButtons[i].setScaleType(ScaleType.FIT_XY);
            this.thumbnailButtons[i].setBackgroundColor(Color.TRANSPARENT);
            this.thumbnailButtons[i].setTag(Integer.valueOf(i));
            this.thumbnailButtons[i].setId(i);
            this.thumbnailButtons[i].setPadding(5, 5, 5, 5);
            // Thumbnails use the names "collage_bg1" to "collage_bg30".
            int drawableId = this.getResources().getIdentifier("collage_bg" + (i + 1), "drawable", this.getPackageName());
            this.thumbnailButtons[i].setImageResource(drawableId);
            this.thumbnailButtons[i].setOnClickListener(this.backgroundClickListener);
            this.backgroundsContainer.addView(this.thumbnailButtons[i]);
            if (i == 0) {
                this.selectedItemButton = this.thumbnailButtons[i];
            }
        }

        this.imagesScrollView.addView(this.backgroundsContainer);

        // On Android 10+ each entry of CollageState.imagePaths is read as a URI string and opened
        // through the ContentResolver; on older versions each is a file path decoded directly.
        // Every image is scaled to fit w by h and becomes a layer, so the last one ends up on top
        // and current.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            for (int j = 0; j < CollageState.imagePaths.size(); j += 1) {
                InputStream inputStream = null;
                try {
                    inputStream = this.getContentResolver().openInputStream(Uri.parse(CollageState.imagePaths.get(j)));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                this.workingBitmap = BitmapFactory.decodeStream(inputStream);
                // Scaled to fit the whole screen box, not the shorter canvas; e.g. 4000x3000 into
                // 1080x2340 gives 1080x810.
                this.workingBitmap = this.scaleBitmapToFit(this.workingBitmap, this.w, this.h);
                this.imageWidth = this.workingBitmap.getWidth();
                this.imageHeight = this.workingBitmap.getHeight();
                this.addImageLayer(this.workingBitmap);
            }
        } else {
            for (int j = 0; j < CollageState.imagePaths.size(); j += 1) {
                this.workingBitmap = BitmapFactory.decodeFile(CollageState.imagePaths.get(j));
                this.workingBitmap = this.scaleBitmapToFit(this.workingBitmap, this.w, this.h);
                this.imageWidth = this.workingBitmap.getWidth();
                this.imageHeight = this.workingBitmap.getHeight();
                System.out.println("###################Image" + imageWidth);
                System.out.println("###################" + imageHeight);
                this.addImageLayer(this.workingBitmap);
            }
        }

        // The down arrow closes the color/pattern/gradient panel and returns to the background
        // tool row with its buttons unselected.
        this.down.setOnClickListener(new OnClickListener() {
            @SuppressLint("NewApi")
            @Override

            public void onClick(View v) {
                colorPanel.setVisibility(View.INVISIBLE);
                backgroundPanel.setVisibility(View.VISIBLE);
                resetBackgroundToolbar();

            }
        });
        // Leaves edit mode: the current layer is deselected, border tools hidden and the main
        // toolbar shown again.
        this.backArrowButton.setOnClickListener(new OnClickListener() {
            @Override

            public void onClick(View v) {
                currentEditView.setInEdit(false);
                colorBorderScrollView.setVisibility(View.INVISIBLE);
                borderSeekbarLayout.setVisibility(View.INVISIBLE);
                mainToolsLayout.setVisibility(View.VISIBLE);
                editPanel.setVisibility(View.INVISIBLE);
                resetEditToolbar();
                editPanel.clearAnimation();
                isMainPanelShown = true;
            }
        });

        // Receives touches that no layer view consumes, so a tap on uncovered canvas deselects the
        // current layer and restores the main toolbar. Returning true consumes the event.
        this.canvasLayout.setOnTouchListener(new OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override

            public boolean onTouch(View v, MotionEvent event) {
                currentEditView.setInEdit(false);
                resetEditToolbar();
                // In border-image mode the palette and seekbar edit the background frame, not a
                // layer, so they stay open.
                if (!isBorderImageMode) {
                    colorBorderScrollView.setVisibility(View.INVISIBLE);
                    borderSeekbarLayout.setVisibility(View.INVISIBLE);
                }
                mainToolsLayout.setVisibility(View.VISIBLE);
                editPanel.setVisibility(View.INVISIBLE);
                editPanel.clearAnimation();
                isMainPanelShown = true;
                return true;
            }
        });


        this.borderWidthSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is used directly as pixels, with no scaling for density.
                float width = progress;
                if (isBorderImageMode) {
                    borderWidth = progress;
                    // Pads the background image inward by the same amount on all four sides, e.g.
                    // 20 insets it 20 px from every edge.
                    imageView.setPadding(progress, progress, progress, progress);
                } else if (currentEditView != null) {
                    // Otherwise the value sets the current layer's border width; nothing happens
                    // if no layer exists.
                    currentEditView.setWidthOfBorder(width);
                }
            }
        });
        this.backButton.setOnClickListener(new OnClickListener() {
            @SuppressLint("NewApi")
            @Override

            public void onClick(View v) {

                // Highlights the back button while the exit confirmation is shown; "No" removes
                // the highlight.
                backButton.setColorFilter(getResources().getColor(R.color.selected_color));

                ColorTextHelper.applyTint(FreeCollageActivity.this, R.color.selected_color, backText);
                exitLayout.setVisibility(View.VISIBLE);
            }
        });

        // Toggles the background row. With both panels hidden it opens the row; with the row open
        // and the color panel hidden it closes the row and returns early, leaving the button
        // unhighlighted; with the color panel open it leaves the panels as they are and only
        // highlights the button.
        this.backgroundButton.setOnClickListener(new OnClickListener() {
            @SuppressLint("NewApi")
            @Override

            public void onClick(View v) {
                resetAddPhotoToolbar();
                resetBackgroundToolbar();
                colorBorderScrollView.setVisibility(View.INVISIBLE);
                borderSeekbarLayout.setVisibility(View.INVISIBLE);
                if (backgroundPanel.getVisibility() == View.INVISIBLE && colorPanel.getVisibility() == View.INVISIBLE)
                    backgroundPanel.setVisibility(View.VISIBLE);

                else if (colorPanel.getVisibility() != View.VISIBLE) {
                    backgroundPanel.setVisibility(View.INVISIBLE);
                    return;
                }

                backgroundButton.setColorFilter(getResources().getColor(R.color.selected_color));

                ColorTextHelper.applyTint(FreeCollageActivity.this, R.color.selected_color, backgroundText);
            }
        });
        // Images, gradients and patterns share one color panel; each button shows its own scroll
        // view there and hides the other two.
        this.imagesButton.setOnClickListener(new OnClickListener() {
            @SuppressLint("NewApi")
            @Override

            public void onClick(View v) {
                resetBackgroundToolbar();
                colorBorderScrollView.setVisibility(View.INVISIBLE);
                borderSeekbarLayout.setVisibility(View.INVISIBLE);
                imagesButton.setColorFilter(getResources().getColor(R.color.selected_color));

                ColorTextHelper.applyTint(FreeCollageActivity.this, R.color.selected_color, imagesText);

                backgroundPanel.setVisibility(View.INVISIBLE);
                colorPanel.setVisibility(View.VISIBLE);

                patternsScrollView.setVisibility(View.INVISIBLE);
                gradientsScrollView.setVisibility(View.INVISIBLE);
                imagesScrollView.setVisibility(View.VISIBLE);
            }
        });
        // Same switch as the images button, but showing the gradient list.
        this.gradientButton.setOnClickListener(new OnClickListener() {
            @SuppressLint("NewApi")
            @Override

            public void onClick(View v) {
                resetBackgroundToolbar();
                colorBorderScrollView.setVisibility(View.INVISIBLE);
                borderSeekbarLayout.setVisibility(View.INVISIBLE);
                gradientButton.setColorFilter(getResources().getColor(R.color.selected_color));

                ColorTextHelper.applyTint(FreeCollageActivity.this, R.color.selected_color, gradientText);

                backgroundPanel.setVisibility(View.INVISIBLE);
                colorPanel.setVisibility(View.VISIBLE);

                patternsScrollView.setVisibility(View.INVISIBLE);
                gradientsScrollView.setVisibility(View.VISIBLE);
                imagesScrollView.setVisibility(View.INVISIBLE);
            }
        });
        // Same switch, showing the pattern list.
        this.patternsButton.setOnClickListener(new OnClickListener() {
            @SuppressLint("NewApi")
            @Override

            public void onClick(View v) {
                resetBackgroundToolbar();
                colorBorderScrollView.setVisibility(View.INVISIBLE);
                borderSeekbarLayout.setVisibility(View.INVISIBLE);
                patternsButton.setColorFilter(getResources().getColor(R.color.selected_color));

                ColorTextHelper.applyTint(FreeCollageActivity.this, R.color.selected_color, patternsText);

                backgroundPanel.setVisibility(View.INVISIBLE);
                colorPanel.setVisibility(View.VISIBLE);

                patternsScrollView.setVisibility(View.VISIBLE);
                gradientsScrollView.setVisibility(View.INVISIBLE);
                imagesScrollView.setVisibility(View.INVISIBLE);
            }
        });
        // Closes every other panel first, then opens the gallery only while the layer count is
        // below CollageState.maxImages.
        this.addPhotoButton.setOnClickListener(new OnClickListener() {
            @SuppressLint("NewApi")
            @Override

            public void onClick(View v) {
                resetAddPhotoToolbar();
                backgroundPanel.setVisibility(View.INVISIBLE);
                colorPanel.setVisibility(View.INVISIBLE);
                borderSeekbarLayout.setVisibility(View.INVISIBLE);
                colorBorderScrollView.setVisibility(View.INVISIBLE);
                if (editViews.size() < CollageState.maxImages)
                    openGallery(v);
                else
                    Toast.makeText(context, "Maximum images selected", Toast.LENGTH_SHORT).show();
            }
        });

        // Enters border-image mode: the seekbar and palette now frame the background, and the
        // seekbar is restored to the last frame width.
        this.borderImgButton.setOnClickListener(new OnClickListener() {
            @SuppressLint("NewApi")
            @Override

            public void onClick(View v) {
                resetAddPhotoToolbar();
                backgroundPanel.setVisibility(View.INVISIBLE);
                colorPanel.setVisibility(View.INVISIBLE);
                isBorderImageMode = true;
                borderSeekbarLayout.setVisibility(View.VISIBLE);
                colorBorderScrollView.setVisibility(View.VISIBLE);
                // Re-marks the chosen color, whose ring the layer border button clears.
                if (selectedColorButton != null) {
                    selectedColorButton.setBackgroundResource(R.drawable.circle_select_bg);
                }
                borderWidthSeekBar.setProgress(borderWidth);
                borderImgButton.setColorFilter(getResources().getColor(R.color.selected_color));

                ColorTextHelper.applyTint(FreeCollageActivity.this, R.color.selected_color, borderImgText);
            }
        });

        // Renders the current layer after a 2 s delay, writes it as a temporary PNG, and opens
        // ImageEffect for result with request code 10; onActivityResult then swaps the edited
        // image back into the layer.
        this.effectsButton.setOnClickListener(new OnClickListener() {
            @SuppressLint("NewApi")
            @Override

            public void onClick(View v) {
                progressDialog = ProgressDialog.show(FreeCollageActivity.this, "Please wait", "image is processing");
                resetEditToolbar();
                effectsButton.setColorFilter(getResources().getColor(R.color.selected_color));

                ColorTextHelper.applyTint(FreeCollageActivity.this, R.color.selected_color, effectText);

                borderSeekbarLayout.setVisibility(View.INVISIBLE);
                colorBorderScrollView.setVisibility(View.INVISIBLE);

                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {


                        // Only the current layer's bitmap is sent, not the whole collage.
                        Bitmap output = currentEditView.getBitmap();

                        Intent intent = new Intent(FreeCollageActivity.this, ImageEffect.class);
                        // nextInt(10000) gives 0 to 9999, e.g. 4821 yields "temp4821.png".
                        Random generator = new Random();
                        int n = 10000;
                        n = generator.nextInt(n);
                        String fname = "temp" + n + ".png";
                        FileOutputStream out = null;
                        Uri savedImageUri;
                        // Android 10+ writes through MediaStore into a Temp subfolder of Pictures;
                        // insert returns the new row's URI, which is then opened for writing.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.MediaColumns.DISPLAY_NAME, fname);
                            values.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
                            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + "BackgroundRemoverPro" + File.separator + "Temp");


                            savedImageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

                            System.out.println("#### savedImageUri >Q " + savedImageUri);
                            try {

                                out = (FileOutputStream) getContentResolver().openOutputStream(savedImageUri);
                                output.compress(Bitmap.CompressFormat.PNG, 100, out);
                                // PNG is a lossless format, the compression factor (100) is ignored
                            } catch (FileNotFoundException e2) {
                                e2.printStackTrace();
                                // Nothing was written, so the effects screen is not opened.
                                progressDialog.dismiss();
                                return;
                            }

                        } else {
                            // Before Android 10 the PNG goes into a Temp folder on external
                            // storage, created on first use.
                            String fullPath = Environment.getExternalStorageDirectory()
                                    + "/BackgroundRemoverPro/Temp";
                            File dir = new File(fullPath);
                            if (!dir.exists()) {
                                dir.mkdirs();
                            }


                            // The file name uses an underscore, e.g. "temp_4821.png", unlike the
                            // display name in the MediaStore branch.
                            File file = new File(dir, String.format("%s_%d.png", "temp", Integer.valueOf(n)));
                            try {
                                out = new FileOutputStream(file);
                                output.compress(Bitmap.CompressFormat.PNG, 100, out);
                                // PNG is a lossless format, the compression factor (100) is ignored

                            } catch (Exception e2) {
                                // Nothing was written, so nothing is registered or opened.
                                progressDialog.dismiss();
                                return;
                            }
                            ContentValues values = new ContentValues(3);
                            values.put(MediaStore.MediaColumns.TITLE, "temp");
                            values.put(MediaStore.Images.Media.MIME_TYPE, "image/*");
                            // Only a title and MIME type are put in the values before insert; the
                            // URI passed on is the one FileUriHelper returns, and the insert
                            // result is not used.
                            savedImageUri = FileUriHelper.toMediaUri(file, values, MediaStore.MediaColumns.DATA);
                            getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                            System.out.println("#### savedImageUri <Q " + savedImageUri);
                        }


                        // The effects screen is opened only while this app's task is on top;
                        // otherwise the dialog is still dismissed and the button reset below.
                        if (!isOtherAppOnTop(getApplicationContext())) {
                            intent.putExtra("image_Uri", savedImageUri.toString());
                            intent.putExtra("category", "free_collage");
                            // REORDER_TO_FRONT brings an existing ImageEffect instance forward
                            // instead of stacking a new one.
                            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            startActivityForResult(intent, 10);
                        }

                        // Runs on both paths so the spinner and button highlight always clear once
                        // the write has succeeded.
                        progressDialog.dismiss();
                        effectsButton.setColorFilter(null);
                        effectsButton.setImageResource(R.drawable.filter);
                        ColorTextHelper.applyTint(FreeCollageActivity.this, R.color.white, effectText);
                    }


                }, 2000);
            }
        });

        // Switches the palette and seekbar to the current layer's border and removes the ring from
        // the chosen color, since colors now apply to the layer.
        this.borderButton.setOnClickListener(new OnClickListener() {
            @SuppressLint("NewApi")
            @Override

            public void onClick(View v) {
                resetEditToolbar();


                if (selectedColorButton != null) {
                    selectedColorButton.setBackgroundResource(0);
                }
                isBorderImageMode = false;
                borderSeekbarLayout.setVisibility(View.VISIBLE);
                colorBorderScrollView.setVisibility(View.VISIBLE);

                borderButton.setColorFilter(getResources().getColor(R.color.selected_color));

                ColorTextHelper.applyTint(FreeCollageActivity.this, R.color.selected_color, borderText);
            }
        });
        // Opens the crop overlay on the current layer's bitmap, starting in free-size mode.
        this.cropButton.setOnClickListener(new OnClickListener() {
            @SuppressLint("NewApi")
            @Override

            public void onClick(View v) {
                resetEditToolbar();

                cropButton.setColorFilter(getResources().getColor(R.color.selected_color));

                ColorTextHelper.applyTint(FreeCollageActivity.this, R.color.selected_color, cropText);

                borderSeekbarLayout.setVisibility(View.INVISIBLE);
                colorBorderScrollView.setVisibility(View.INVISIBLE);
                cropLayout.setVisibility(View.VISIBLE);
                crop_bitmap = currentEditView.getBitmap();
                // The crop view is sized to the bitmap's pixel size, e.g. 1080x810.
                cropImageView.getLayoutParams().width = crop_bitmap.getWidth();
                cropImageView.getLayoutParams().height = crop_bitmap.getHeight();
                cropImageView.setImageBitmap(crop_bitmap);
                // The 5:5 ratio is 1:1 and takes effect only when the square button turns fixed
                // aspect on.
                cropImageView.setAspectRatio(5, 5);
                cropImageView.setFixedAspectRatio(false);
                freeSize.setTextColor(getResources().getColor(R.color.selected_color));
                square.setTextColor(getResources().getColor(R.color.white));

                // Clears the crop button highlight after one second while the overlay stays open.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {

                    @SuppressLint("NewApi")
                    @Override
                    public void run() {

                        cropButton.setColorFilter(null);
                        cropButton.setImageResource(R.drawable.crop);
                        ColorTextHelper.applyTint(FreeCollageActivity.this, R.color.white, cropText);


                    }
                }, 1000);


            }
        });
        // Free size starts highlighted to match setFixedAspectRatio(false).
        freeSize.setTextColor(getResources().getColor(R.color.selected_color));
        // Free size and square toggle the crop aspect lock and swap which label is highlighted.
        this.findViewById(R.id.free_size).setOnClickListener(new OnClickListener() {
            @Override

            public void onClick(View v) {
                cropImageView.setFixedAspectRatio(false);
                square.setTextColor(getResources().getColor(R.color.white));
                freeSize.setTextColor(getResources().getColor(R.color.selected_color));
            }
        });
        this.findViewById(R.id.square).setOnClickListener(new OnClickListener() {
            @Override

            public void onClick(View v) {
                cropImageView.setFixedAspectRatio(true);
                square.setTextColor(getResources().getColor(R.color.selected_color));
                freeSize.setTextColor(getResources().getColor(R.color.white));
            }
        });
        // Each press rotates the crop image by 90 degrees, flashing the label for 200 ms.
        this.findViewById(R.id.rotate).setOnClickListener(new OnClickListener() {
            @SuppressLint("NewApi")
            @Override

            public void onClick(View v) {
                rotateButton.setTextColor(getResources().getColor(R.color.selected_color));
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {

                    @SuppressLint("NewApi")
                    @Override
                    public void run() {
                        rotateButton.setTextColor(getResources().getColor(R.color.white));
                    }
                }, 200);


                cropImageView.rotateImage(90);
            }
        });
        //-------DONE CROP-----------------------
        this.findViewById(R.id.done_crop).setOnClickListener(new OnClickListener() {
            // After 250 ms the cropped area is scaled to fit w by h and replaces the current
            // layer's bitmap, then the overlay closes.
            @SuppressLint("NewApi")
            @Override

            public void onClick(View v) {
                doneCropButton.setTextColor(getResources().getColor(R.color.selected_color));

                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {

                    @SuppressLint("NewApi")
                    @Override
                    public void run() {
                        crop_bitmap = cropImageView.getCroppedImage();
                        crop_bitmap = scaleBitmapToFit(crop_bitmap, w, h);
                        currentEditView.replaceBitmap(crop_bitmap);
                        cropLayout.setVisibility(View.INVISIBLE);
                        doneCropButton.setTextColor(getResources().getColor(R.color.white));
                    }
                }, 250);


            }
        });
    }

    /**
     * Returns the crop, effects and border buttons and their labels to the unselected look; called
     * whenever the edit panel changes tool or closes.
     */
    public void resetEditToolbar() {
        cropButton.setColorFilter(null);
        effectsButton.setColorFilter(null);
        borderButton.setColorFilter(null);

        cropButton.setImageResource(R.drawable.crop);
        effectsButton.setImageResource(R.drawable.filter);
        borderButton.setImageResource(R.drawable.border_color);

        ColorTextHelper.applyTint(FreeCollageActivity.this, R.color.white, cropText);
        ColorTextHelper.applyTint(FreeCollageActivity.this, R.color.white, effectText);
        ColorTextHelper.applyTint(FreeCollageActivity.this, R.color.white, borderText);
    }

    /**
     * Unselects the images, patterns and gradient buttons so only the tool chosen next is
     * highlighted.
     */
    public void resetBackgroundToolbar() {
        imagesButton.setColorFilter(null);
        patternsButton.setColorFilter(null);
        gradientButton.setColorFilter(null);

        imagesButton.setImageResource(R.drawable.background_image);
        patternsButton.setImageResource(R.drawable.pattern);
        gradientButton.setImageResource(R.drawable.gradient);

        ColorTextHelper.applyTint(FreeCollageActivity.this, R.color.white, imagesText);
        ColorTextHelper.applyTint(FreeCollageActivity.this, R.color.white, patternsText);
        ColorTextHelper.applyTint(FreeCollageActivity.this, R.color.white, gradientText);

    }

    /**
     * Unselects the add photo, background and border-image buttons and their labels, and also
     * resets the seekbar's label.
     */
    public void resetAddPhotoToolbar() {
        addPhotoButton.setColorFilter(null);
        backgroundButton.setColorFilter(null);
        borderImgButton.setColorFilter(null);

        addPhotoButton.setImageResource(R.drawable.add_photo_free_collage);
        backgroundButton.setImageResource(R.drawable.gallery);
        borderImgButton.setImageResource(R.drawable.border_color);

        ColorTextHelper.applyTint(FreeCollageActivity.this, R.color.white, borderLabelText);
        ColorTextHelper.applyTint(FreeCollageActivity.this, R.color.white, addPhotoText);
        ColorTextHelper.applyTint(FreeCollageActivity.this, R.color.white, backgroundText);
        ColorTextHelper.applyTint(FreeCollageActivity.this, R.color.white, borderImgText);

    }

    // Adds a new edit view for the bitmap and makes it the current one
    public final void addImageLayer(Bitmap bitmap) {
        // The new view fills the whole canvas. It takes the top of the
        // z-order because it is added last.
        newEditView = new CollageEditView(getApplicationContext());
        newEditView.getWidth();
        newEditView.getHeight();
        // Layers are added last to the canvas, so each new one draws above the others.
        newEditView.setSourceBitmap(bitmap);
        newEditView.bringToFront();
        // Called by a layer when the user selects it: the old current layer leaves edit mode, the
        // selected one becomes current, and the edit panel replaces the main toolbar.
        newEditView.setOperationListener(new CollageEditView.OperationListener() {
            @Override
            public void onEdit(CollageEditView editView) {
                currentEditView.setInEdit(false);
                currentEditView = editView;
                mainToolsLayout.setVisibility(View.INVISIBLE);
                editPanel.setVisibility(View.VISIBLE);
                isMainPanelShown = false;
            }
        });
        // MATCH_PARENT makes each layer view cover the whole canvas.
        RelativeLayout.LayoutParams localLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        this.canvasLayout.addView(newEditView, localLayoutParams);
        this.editViews.add(newEditView);
        CollageEditView addedView = newEditView;
        // At start-up currentEditView is null for the first layer, so the null check skips
        // deselecting.
        CollageEditView lastEdit = currentEditView;
        if (lastEdit != null) {
            lastEdit.setInEdit(false);
            System.out.println("!!!!!!!!!setCurrentEdit!!!   if");
        }
        currentEditView = addedView;
        System.out.println("  !!!!!!!!!setCurrentEdit!!!  ");
    }

    /**
     * Deletes depth-first: a directory is removed only after all its children, and the first child
     * that fails to delete makes the call return false at once. A null or nonexistent path returns
     * false.
     */
    public static boolean deleteRecursively(File file) {
        if (file != null && file.isDirectory()) {
            String[] children = file.list();

            for (int i = 0; i < children.length; ++i) {
                if (!deleteRecursively(new File(file, children[i]))) {
                    return false;
                }
            }

            return file.delete();
        } else {
            return file != null && file.isFile() ? file.delete() : false;
        }
    }

    /**
     * Recycles the bitmaps held in fields, clears the cache directory, and asks for finalization
     * and garbage collection.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.workingBitmap != null) {
            this.workingBitmap.recycle();
            this.workingBitmap = null;
        }

        if (this.crop_bitmap != null) {
            this.crop_bitmap.recycle();
            this.crop_bitmap = null;
        }

        try {
            // The cache directory itself is deleted along with its contents; any exception is
            // ignored.
            deleteRecursively(this.getCacheDir());
        } catch (Exception e) {
        }

        Runtime.getRuntime().runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }

    /**
     * Reads the top task from ActivityManager and returns true only when its top activity belongs
     * to another package. An empty list or any exception gives false.
     */
    public boolean isOtherAppOnTop(Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
            if (!tasks.isEmpty()) {
                ComponentName topActivity = tasks.get(0).topActivity;
                if (!topActivity.getPackageName().equals(context.getPackageName())) {
                    return true;
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    //--- method to resize the bitmap
    public Bitmap scaleBitmapToFit(Bitmap bitmap, int w, int h) {
        //-- determine image width/height values
        int bWidth = bitmap.getWidth();
        // Scales by one factor, the smaller of the width and height ratios, so the result fits
        // inside w by h with its aspect ratio kept. 4000x3000 into 1080x2010: rw = 0.27, rh =
        // 0.67, so both become 0.27 and the result is 1080x810. Small images are enlarged: 500x500
        // gives 1080x1080. Sizes are truncated to int, and a bitmap already exactly w by h keeps
        // its size.
        int bHeight = bitmap.getHeight();
        //-- vars for height/width values
        float nw = 0.0f;
        float nh = 0.0f;
        //-- determine if bitmap needs scaled
        if (bHeight != h || bWidth != w) {
            float rw = 0.0f;
            float rh = 0.0f;
            //-- determine ratio
            rw = (float) w / (float) bWidth;
            rh = (float) h / (float) bHeight;
            //-- check proportion
            if (rw < rh) {
                rh = rw;
            } else rw = rh;
            //-- set new height and width
            nh = rh * (float) bHeight;
            nw = rw * (float) bWidth;
        } else {
            nh = bHeight;
            nw = bWidth;
        }
        //-- define scaled bitmap with new values
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, (int) nw, (int) nh, true);
        return scaledBitmap;
    }

    public void openGallery(View v) {
        String path = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES).getPath();
        // ACTION_PICK on image content; the result comes back to onActivityResult with request
        // code 20.
        Intent pickIntent = new Intent(Intent.ACTION_PICK);
        pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(pickIntent, 20);
    }

    /**
     * Code 20 adds the picked gallery image as a new layer; codes 10 and 15 replace the current
     * layer's bitmap with the image whose URI string comes back in the "effects_imageUri" or
     * "sticker_imageUri" extra.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent returnedIntent) {
        super.onActivityResult(requestCode, resultCode, returnedIntent);
        InputStream is = null;
        if (requestCode == 20) {
            //-- product gallery photo
            if (resultCode == RESULT_OK) {
                Uri selectedImage = returnedIntent.getData();
                // A result with no data URI adds nothing.
                if (selectedImage == null) return;
                try {
                    try {
                        is = this.getContentResolver().openInputStream(
                                selectedImage);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    this.crop_bitmap = BitmapFactory.decodeStream(is);
                    DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();
                    int winwidth = displayMetrics.widthPixels;
                    int winheight = displayMetrics.heightPixels;
                    // Picked images fit the screen height minus 50 dp, not the full screen box
                    // used for start-up images; e.g. 1080x2340 at 2.75 gives a 1080x2203 box.
                    int toolbarHeight = (int) (50.0f * this.getResources().getDisplayMetrics().density);
                    if (crop_bitmap != null) {
                        this.crop_bitmap = this.scaleBitmapToFit(this.crop_bitmap, winwidth, winheight - toolbarHeight);
                        this.addImageLayer(this.crop_bitmap);
                    } else {
                        Toast.makeText(context, "Incompatible image", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(this, "Incompatible image", Toast.LENGTH_SHORT).show();
                }
            }
        }
        else if (requestCode == 10){
            // The effects screen returns its edited image's URI, which is decoded, fitted to w by
            // h and swapped into the layer it was made from.
            if (resultCode == RESULT_OK) {
                String imageUrl = returnedIntent.getStringExtra("effects_imageUri");
                Uri uri = Uri.parse(imageUrl);
                try {
                    is = this.getContentResolver().openInputStream(
                            uri);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                crop_bitmap = BitmapFactory.decodeStream(is);
                crop_bitmap = this.scaleBitmapToFit(crop_bitmap, w, h);
                currentEditView.replaceBitmap(crop_bitmap);

            }
        }
        else if (requestCode == 15){
            // Handled the same way as the effects result, reading the "sticker_imageUri" extra.
            if (resultCode == RESULT_OK) {
                String imageUrl = returnedIntent.getStringExtra("sticker_imageUri");
                Uri uri = Uri.parse(imageUrl);
                try {
                    is = this.getContentResolver().openInputStream(
                            uri);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                crop_bitmap = BitmapFactory.decodeStream(is);
                crop_bitmap = this.scaleBitmapToFit(crop_bitmap, w, h);
                currentEditView.replaceBitmap(crop_bitmap);

            }
        }
    }

    /**
     * Renders the whole canvas to a PNG, stores it in the Pictures folder, and opens ShareImage
     * with its URI.
     */
    public void saveImage(View view) {
        progressDialog = ProgressDialog.show(this, "Please wait", "image is saving");
        // Leaving edit mode and hiding the panels before the 500 ms delay gives the screen time to
        // apply these changes before the canvas is drawn.
        this.currentEditView.setInEdit(false);
        this.colorBorderScrollView.setVisibility(View.INVISIBLE);
        this.borderSeekbarLayout.setVisibility(View.INVISIBLE);
        this.mainToolsLayout.setVisibility(View.VISIBLE);
        this.editPanel.clearAnimation();
        this.editPanel.setVisibility(View.INVISIBLE);
        this.saveButton.setColorFilter(this.getResources().getColor(R.color.selected_color));
        this.saveText.setTextColor(this.getResources().getColor(R.color.selected_color));
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @SuppressLint("NewApi")
            @Override
            public void run() {
                String fullPath;

                // R.id.relative is the same canvas layout as canvasLayout.
                View canvasView = findViewById(R.id.relative);
                canvasView.setDrawingCacheEnabled(true);
                // Only the size of the drawing-cache copy is used. The pixels written out come
                // from canvasView.draw into output.
                Bitmap bitmap = Bitmap.createBitmap(canvasView.getDrawingCache());
                canvasView.setDrawingCacheEnabled(false);
                // An ARGB_8888 bitmap of the cache's size, e.g. 1080x2010, receives the canvas and
                // all its child views.
                Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas c = new Canvas(output);

                canvasView.draw(c);

                Random generator = new Random();
                int n = 10000;
                // n is 0 to 9999, e.g. "background_remover_pro4821.png".
                n = generator.nextInt(n);
                String fname = "background_remover_pro" + n + ".png";
                FileOutputStream out = null;
                Uri savedImageUri;
                // Same two storage paths as the effects flow, but without the Temp subfolder.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.MediaColumns.DISPLAY_NAME, fname);
                    values.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
                    values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + "BackgroundRemoverPro");


                    savedImageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

                    System.out.println("#### savedImageUri >Q " + savedImageUri);
                    try {

                        out = (FileOutputStream) getContentResolver().openOutputStream(savedImageUri);
                        output.compress(Bitmap.CompressFormat.PNG, 100, out);
                        // PNG is a lossless format, the compression factor (100) is ignored
                    } catch (FileNotFoundException e2) {
                        e2.printStackTrace();
                        // Nothing was written, so nothing is shared.
                        progressDialog.dismiss();
                        return;
                    }

                } else {
                    fullPath = Environment.getExternalStorageDirectory()
                            + "/BackgroundRemoverPro";
                    File dir = new File(fullPath);
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }


                    File file = new File(dir, String.format("%s_%d.png", "background_remover_pro", Integer.valueOf(n)));
                    try {
                        out = new FileOutputStream(file);
                        output.compress(Bitmap.CompressFormat.PNG, 100, out);
                        // PNG is a lossless format, the compression factor (100) is ignored

                    } catch (Exception e2) {
                        // Nothing was written, so nothing is registered or shared.
                        progressDialog.dismiss();
                        return;
                    }
                    ContentValues values = new ContentValues(3);
                    values.put(MediaStore.MediaColumns.TITLE, "background_remover_pro");
                    values.put(MediaStore.Images.Media.MIME_TYPE, "image/*");
                    savedImageUri = FileUriHelper.toMediaUri(file, values, MediaStore.MediaColumns.DATA);
                    getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    System.out.println("#### savedImageUri <Q " + savedImageUri);
                }

                // While this app is on top, the saved image goes to the share screen. Otherwise a
                // background task deletes the file at the URI's path and rescans that path so the
                // media index drops it.
                if (!isOtherAppOnTop(getApplicationContext())) {
                    Intent intent = new Intent(FreeCollageActivity.this, ShareImage.class);
                    intent.putExtra("image_Uri", savedImageUri.toString());
                    startActivity(intent);
                } else {
                    File tempFile = new File(savedImageUri.getPath());
                    Uri finalUri = savedImageUri;
                    AsyncTask deleteTask = new AsyncTask() {
                        @Override
                        public Object doInBackground(Object[] params) {

                            String imageUri = finalUri.getPath();
                            tempFile.delete();
                            if (tempFile.exists()) {
                                tempFile.delete();
                            }
                            MediaScannerConnection.scanFile(getApplicationContext(), new String[]{imageUri}, null, null);
                            return null;
                        }
                    };
                    // The task runs off the main thread, so the dialog and button are reset below
                    // without waiting for it.
                    deleteTask.execute(new Void[0]);
                }

                progressDialog.dismiss();
                saveButton.setColorFilter(null);
                saveButton.setImageResource(R.drawable.save);
                ColorTextHelper.applyTint(FreeCollageActivity.this, R.color.white, saveText);


            }
        }, 500);


    }

    @Override
    public void onBackPressed() {
        // Back closes the innermost open layer first: the crop overlay, then the edit panel, and
        // otherwise shows the exit confirmation.
        if (cropLayout.getVisibility() == View.VISIBLE) {
            cropLayout.setVisibility(View.INVISIBLE);
        } else if (editPanel.getVisibility() == View.VISIBLE) {
            this.currentEditView.setInEdit(false);
            this.colorBorderScrollView.setVisibility(View.INVISIBLE);
            this.borderSeekbarLayout.setVisibility(View.INVISIBLE);
            this.mainToolsLayout.setVisibility(View.VISIBLE);
            this.editPanel.setVisibility(View.INVISIBLE);
            resetEditToolbar();
            this.editPanel.clearAnimation();
            isMainPanelShown = true;
        } else {
            exitLayout.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Moves the selection ring to the clicked pattern, removes it from any chosen color, and shows
     * "app_pattern" plus (id + 1) as the background, e.g. id 4 gives app_pattern5.
     */
    public OnClickListener patternClickListener = new OnClickListener() {
        @SuppressLint("NewApi")
        @Override
        public void onClick(View v) {
            ImageButton btn = (ImageButton) v;
            int id = btn.getId();
            if (selectedColorButton != null) {
                selectedColorButton.setBackgroundResource(0);
            }
            if (selectedItemButton != null) {
                selectedItemButton.setBackgroundResource(0);
            }
            selectedItemButton = btn;
            selectedItemButton.setBackgroundResource(R.drawable.select_bg);
            selectedPatternRes = getResources().getIdentifier("app_pattern" + (id + 1), "drawable", getPackageName());
            imageView.setImageResource(selectedPatternRes);
        }
    };
    /**
     * Moves the selection ring to the clicked thumbnail and loads "collage_bg_" plus (id + 1) into
     * the background image.
     */
    public OnClickListener backgroundClickListener = new OnClickListener() {
        @SuppressLint("NewApi")
        @Override
        public void onClick(View v) {
            ImageButton btn = (ImageButton) v;
            int id = btn.getId();
            if (selectedColorButton != null) {
                selectedColorButton.setBackgroundResource(0);
            }
            if (selectedItemButton != null) {
                selectedItemButton.setBackgroundResource(0);
            }
            selectedItemButton = btn;
            selectedItemButton.setBackgroundResource(R.drawable.select_bg);
            selectedPatternRes = getResources().getIdentifier("collage_bg_" + (id + 1), "drawable", getPackageName());
            imageView.setImageResource(selectedPatternRes);
        }
    };


    /**
     * Same selection steps for gradients; id 0 shows gradient1.
     */
    public OnClickListener gradientClickListener = new OnClickListener() {
        @SuppressLint("NewApi")
        @Override
        public void onClick(View v) {
            ImageButton btn = (ImageButton) v;
            int id = btn.getId();
            if (selectedColorButton != null) {
                selectedColorButton.setBackgroundResource(0);
            }
            if (selectedItemButton != null) {
                selectedItemButton.setBackgroundResource(0);
            }
            selectedItemButton = btn;
            selectedItemButton.setBackgroundResource(R.drawable.select_bg);
            selectedGradientRes = getResources().getIdentifier("gradient" + (id + 1), "drawable", getPackageName());
            imageView.setImageResource(selectedGradientRes);
        }
    };

    /**
     * In border-image mode the clicked color gets the ring and fills backgroundImageView's
     * background; otherwise it becomes the current layer's border color. Either way any ring on a
     * background, pattern or gradient thumbnail is removed.
     */
    public OnClickListener colorClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            CircleButton colorButton = (CircleButton) v;
            selectedColorIndex = colorButton.getId();
            if (selectedItemButton != null) {
                selectedItemButton.setBackgroundResource(0);
            }
            if (selectedColorButton != null) {
                selectedColorButton.setBackgroundResource(0);
            }
            if (isBorderImageMode) {
                selectedColorButton = colorButton;
                selectedColorButton.setBackgroundResource(R.drawable.circle_select_bg);
                backgroundImageView.setBackgroundColor(Color.parseColor(colorHexValues[selectedColorIndex]));
            } else {
                // No ring is drawn in layer-border mode; the color goes straight to the current
                // layer.
                currentEditView.setBoarderColor(Color.parseColor(colorHexValues[selectedColorIndex]));
            }
        }
    };

}
