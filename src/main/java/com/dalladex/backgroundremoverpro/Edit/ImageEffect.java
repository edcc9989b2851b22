/*
 * Shows an image taken from the intent's "image_Uri" extra, scaled to fit the screen, and lets the
 * user preview colour changes on it before saving. Four rows of presets feed the preview. Filter
 * chains run on the UI thread starting from snapshotBitmap (applyFilter). Pixel effects and tints
 * run in AsyncTasks over originalBitmap (applyEffect, applyFilterSecond). Overlays are blended
 * onto originalBitmap with an adjustable alpha (applyOverlay), and three sliders adjust
 * saturation, contrast and brightness through workingBitmap. The done button draws the image's
 * layout into a PNG and adds it to the media store; it then either opens the share screen
 * (category "edit") or returns the new URI to the caller and finishes (category "free_collage"). A
 * premium flag read from shared preferences decides whether some presets open the subscription
 * screen, whether a watermark shows and whether ads load.
 */
package com.dalladex.backgroundremoverpro.Edit;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.dalladex.backgroundremoverpro.MainActivity;
import com.dalladex.backgroundremoverpro.R;
import com.dalladex.backgroundremoverpro.ShareImage;
import com.dalladex.backgroundremoverpro.SubscriptionBgRemoverActivity;
import com.google.android.gms.ads.nativead.NativeAdView;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.AdError;

import ads.AdCache;
import ads.AdLoader;
import ads.InterstitialAdLoader;
import ads.NativeAdBinder;

import androidx.appcompat.app.AppCompatActivity;

import fileutils.FileUriHelper;

import geometry.CurvePoint;

import imaging.BitmapEffects;
import imaging.ConvolutionMatrix;

import presets.FilterPresets;

import processors.BitmapEffect;

import subfilters.ColorTintFilter;
import subfilters.ContrastFilter;
import subfilters.CurveFilter;
import subfilters.SaturationFilter;
import subfilters.ThresholdFilter;
import subfilters.VignetteFilter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Objects;
import java.util.Random;

/**
 * Keeps four selection pairs, a button and its label, one per preset row:
 * filterButton/filterLabel, secondFilterButton/secondFilterLabel, effectButtonSelected/effectLabel
 * and overlayButtonSelected/overlayLabel. A tap in any row highlights the new pair and clears the
 * other three, so at most one preset looks selected. selectedOverlayLayout separately tracks which
 * toolbar entry is highlighted. The premium-marked buttons are redrawn by lockPremiumFilters after
 * most selections, because a highlight replaces the background those buttons use for their preview
 * image.
 */
public class ImageEffect extends AppCompatActivity {
    /**
     * originalBitmap is the decoded image after scaling to the screen and the base for effects,
     * tints and overlays. workingBitmap is the base the sliders draw from and is rebuilt when the
     * user switches sliders. snapshotBitmap is an ARGB_8888 redraw of the image that applyFilter
     * chains start from. resultBitmap holds the last AsyncTask output, layoutBitmap the last saved
     * capture, and overlayBitmap the decoded overlay, null until one is chosen or after the empty
     * choice.
     */
    public Bitmap originalBitmap, workingBitmap, snapshotBitmap, resultBitmap, layoutBitmap, overlayBitmap;
    public ImageView effectImageView;
    /**
     * The three preset rows and the overlay row sit in these scroll views; together with the
     * adjust panel, the toolbar handlers keep at most one of them visible.
     */
    public HorizontalScrollView effectScrollView, effectScrollViewSecond, effectScrollViewThree, overlayScrollView;
    public RelativeLayout progressLayout, colorEffectSeekBarLayout, rootEffectLayout, exitLayout;
    /**
     * The parent layout of the highlighted toolbar button, managed only by highlightSelection.
     */
    public RelativeLayout selectedOverlayLayout;
    public int screenWidth, screenHeight;
    /**
     * Alpha from 0 to 255 for the overlay in blendOverlay; 125 is about half strength. The opacity
     * slider updates it and applyOverlay reuses it, so a newly picked overlay keeps the last
     * chosen opacity.
     */
    public int overlayOpacity = 125;
    /**
     * Pixels per dp, used in onCreate to take 120 dp off the height the image may use.
     */
    public float screenDensity;
    public ImageButton doneButton, adjustButton, effectButton, effectTwoButton, effectThreeButton, overlayButton, backButton,
            effectButtonSelected, filterButton, secondFilterButton, effect16Button, effect17Button, effect18Button,
            overlayButtonSelected, overlaySeekButton;
    /**
     * The five premium overlays; applyOverlay gates overlay numbers above 11, and
     * lockPremiumFilters marks these buttons.
     */
    public ImageButton overlay12Button, overlay13Button, overlay14Button, overlay15Button, overlay16Button;
    public TextView doneText, filterLabel, secondFilterLabel, effectLabel, watermarkText, overlayLabel;
    public TextView overlaySeekText;
    /**
     * Created in onCreate so that onRestart can call isShowing before the done button has been
     * pressed; the done handler replaces it with a dialog shown on this activity.
     */
    public ProgressDialog progressDialog;
    public SeekBar saturationSeek, contrastSeek, brightnessSeek, opacitySeek;
    public Uri imageUri;
    public Button yesButton, noButton;
    /**
     * Created when the activity is constructed, so it posts to the main thread; the done button
     * uses it to delay saving by 500 ms.
     */
    public Handler handler = new Handler();
    /**
     * Intent extra that selects what the done button does: "edit" saves to the gallery and opens
     * the share screen, while "free_collage" saves to a temp folder and returns the URI. Any other
     * value only shows and then dismisses the progress dialog. onCreate calls equals on it, so the
     * extra must be present.
     */
    public String category = null;
    /**
     * The three touched flags remember which sliders have been dragged since workingBitmap was
     * last rebuilt. When a drag starts on one slider and another flag is set, workingBitmap is
     * rebuilt from originalBitmap with all three current values. Adjustments made on different
     * sliders then combine instead of replacing each other.
     */
    public boolean brightnessTouched = false;
    public boolean contrastTouched = false;
    /**
     * The premium-marked buttons that lockPremiumFilters and the premium branch of onCreate
     * redraw. Their ids are also the gated cases in applyFilter, SecondFilterTask and EffectTask.
     */
    public ImageButton filter11Button, filter12Button, filter13Button, filter14Button, filter15Button, filter16Button,
            filter17Button, filter18Button, filter19Button, filter20Button, filter2_4Button, filter2_6Button,
            filter2_7Button, filter2_8Button, filter2_10Button;
    public boolean saturationTouched = false;
    /**
     * Static so that it outlives the activity instance. onCreate sets it to the premium state at
     * creation, and onRestart relaunches the screen only while it is false, which keeps the
     * relaunch from repeating.
     */
    public static boolean activityRecalled;

    static {
        // Runs once, when the class is first loaded, so the native library is in place before any
        // instance is created. If the library can't be found, class initialization fails with
        // UnsatisfiedLinkError and the activity can't start.
        System.loadLibrary("NativeImageProcessor");
        activityRecalled = false;
    }

    /**
     * Draws bitmap through a saturation ColorMatrix into a new ARGB_8888 bitmap of the same size
     * and does not draw into the input. A level of 0 gives greyscale, 1 leaves colours as they
     * are, and values above 1 strengthen them. The saturation slider passes progress / 256, so its
     * range of 0 to 512 maps to 0.0 to 2.0, with 256 giving 1.0.
     */
    public static Bitmap desaturate(ImageEffect imageEffect, Bitmap bitmap, float level) {
        Bitmap bmRes = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmRes);
        Paint paint = new Paint();
        ColorMatrix saturation = new ColorMatrix();
        saturation.setSaturation(level);
        paint.setColorFilter(new ColorMatrixColorFilter(saturation));
        canvas.drawBitmap(bitmap, 0.0f, 0.0f, paint);
        return bmRes;
    }

    /**
     * Handles taps on the first filter row. It resets the sliders and moves the highlight to the
     * tapped button. Then, by view id, it builds a chain of BitmapEffect objects: the list from
     * FilterPresets.newFilterList with one more filter appended, which runs last. Each effect
     * processes the output of the one before, starting from snapshotBitmap, and the final bitmap
     * becomes the preview.
     */
    public void applyFilter(View view) {
        // The sliders are reset first because setProgress fires their change listeners whenever a
        // value actually changes, and those listeners redraw the preview from workingBitmap; the
        // filter result set below then replaces that redraw. Saturation 256 maps to level 1.0 and
        // contrast 50 to factor 1.0. Brightness 25, half of its maximum of 50, gives an offset of
        // 12.5.
        saturationSeek.setProgress(256);
        brightnessSeek.setProgress(25);
        contrastSeek.setProgress(50);

        if (filterButton != null) {
            filterButton.setBackgroundResource(0);
        }
        filterButton = (ImageButton) view;
        // bg_button_shape marks the chosen preset. On a premium-marked button it replaces the
        // preview image that lockPremiumFilters put in the background, which is why the markers
        // are drawn again at the end of this method.
        filterButton.setBackgroundResource(R.drawable.bg_button_shape);
        if (filterLabel != null) {
            filterLabel.setTextColor(getResources().getColor(R.color.unselected_color));
        }
        // The label is taken as child 1 of the button's parent RelativeLayout, so each preset
        // button needs its TextView at index 1 of such a parent; any other layout makes the cast
        // fail.
        filterLabel = (TextView) ((RelativeLayout) filterButton.getParent()).getChildAt(1);
        filterLabel.setTextColor(getResources().getColor(R.color.selected_color));
        if (secondFilterButton != null) {
            secondFilterButton.setBackgroundResource(0);
        }
        if (secondFilterLabel != null) {
            secondFilterLabel.setTextColor(getResources().getColor(R.color.unselected_color));
        }
        if (effectButtonSelected != null) {
            effectButtonSelected.setBackgroundResource(0);
        }
        if (effectLabel != null) {
            effectLabel.setTextColor(getResources().getColor(R.color.unselected_color));
        }
        if (overlayButtonSelected != null) {
            overlayButtonSelected.setBackgroundResource(0);
        }
        if (overlayLabel != null) {
            overlayLabel.setTextColor(getResources().getColor(R.color.unselected_color));
        }
        List<BitmapEffect> effectList;
        // Chains start from snapshotBitmap, not from the current preview, so a new pick begins
        // from the unfiltered snapshot. If it is null, the chain is skipped and the view is given
        // null, which leaves it empty.
        Bitmap res = snapshotBitmap;
        switch (view.getId()) {
            // filter0 shows the scaled image with no chain.
            case R.id.filter0:
                effectImageView.setImageBitmap(originalBitmap);
                break;
            case R.id.filter1:
                // A list is requested on every tap and one filter is appended to it; the added
                // SaturationFilter runs after whatever the preset list already holds.
                effectList = FilterPresets.newFilterList(ImageEffect.this);
                effectList.add(new SaturationFilter(2.3f));
                if(res!=null) {
                    for (BitmapEffect effect : effectList) {
                        try {
                            res = effect.process(res);
                        } catch (OutOfMemoryError e) {
                            System.gc();
                            try {
                                res = effect.process(res);
                            } catch (OutOfMemoryError memoryError) { }
                        }
                    }
                }
                effectImageView.setImageBitmap(res);
                break;
            case R.id.filter2:
                effectList = FilterPresets.newFilterList(ImageEffect.this);
                effectList.add(new ColorTintFilter(100,0.7f, 0f, 1f));
                if(res!=null) {
                    for (BitmapEffect effect : effectList) {
                        try {
                            res = effect.process(res);
                        } catch (OutOfMemoryError e) {
                            System.gc();
                            try {
                                res = effect.process(res);
                            } catch (OutOfMemoryError memoryError) { }
                        }
                    }
                }
                effectImageView.setImageBitmap(res);
                break;
            case R.id.filter3:
                effectList = FilterPresets.newFilterList(ImageEffect.this);
                effectList.add(new ColorTintFilter(100,0.2f, 0.2f, 0f));
                if(res!=null) {
                    for (BitmapEffect effect : effectList) {
                        try {
                            res = effect.process(res);
                        } catch (OutOfMemoryError e) {
                            System.gc();
                            try {
                                res = effect.process(res);
                            } catch (OutOfMemoryError memoryError) { }
                        }
                    }
                }
                effectImageView.setImageBitmap(res);
                break;
            case R.id.filter4:
                effectList = FilterPresets.newFilterList(ImageEffect.this);
                effectList.add(new ContrastFilter(1.2f));
                if(res!=null) {
                    for (BitmapEffect effect : effectList) {
                        try {
                            res = effect.process(res);
                        } catch (OutOfMemoryError e) {
                            System.gc();
                            try {
                                res = effect.process(res);
                            } catch (OutOfMemoryError memoryError) { }
                        }
                    }
                }
                effectImageView.setImageBitmap(res);
                break;
            case R.id.filter5:
                effectList = FilterPresets.newFilterList(ImageEffect.this);
                effectList.add(new ThresholdFilter(30));
                if(res!=null) {
                    for (BitmapEffect effect : effectList) {
                        try {
                            res = effect.process(res);
                        } catch (OutOfMemoryError e) {
                            System.gc();
                            try {
                                res = effect.process(res);
                            } catch (OutOfMemoryError memoryError) { }
                        }
                    }
                }
                effectImageView.setImageBitmap(res);
                break;
            case R.id.filter6:
                effectList = FilterPresets.newFilterList(ImageEffect.this);
                effectList.add(new ColorTintFilter(100,0f, 0.4f, 1f));
                if(res!=null) {
                    for (BitmapEffect effect : effectList) {
                        try {
                            res = effect.process(res);
                        } catch (OutOfMemoryError e) {
                            System.gc();
                            try {
                                res = effect.process(res);
                            } catch (OutOfMemoryError memoryError) { }
                        }
                    }
                }
                effectImageView.setImageBitmap(res);
                break;
            case R.id.filter7:
                effectList = FilterPresets.newFilterList(ImageEffect.this);
                effectList.add(new ColorTintFilter(100,0.5f, 0.5f, 0.5f));
                if(res!=null) {
                    for (BitmapEffect effect : effectList) {
                        try {
                            res = effect.process(res);
                        } catch (OutOfMemoryError e) {
                            System.gc();
                            try {
                                res = effect.process(res);
                            } catch (OutOfMemoryError memoryError) { }
                        }
                    }
                }
                effectImageView.setImageBitmap(res);
                break;
            case R.id.filter8:
                effectList = FilterPresets.newFilterList(ImageEffect.this);
                effectList.add(new ColorTintFilter(100,0.1f, 1f, 0.8f));
                if(res!=null) {
                    for (BitmapEffect effect : effectList) {
                        try {
                            res = effect.process(res);
                        } catch (OutOfMemoryError e) {
                            System.gc();
                            try {
                                res = effect.process(res);
                            } catch (OutOfMemoryError memoryError) { }
                        }
                    }
                }
                effectImageView.setImageBitmap(res);
                break;
            case R.id.filter9:
                effectList = FilterPresets.newFilterList(ImageEffect.this);
                effectList.add(new ColorTintFilter(100,0.3f, 0.5f, 0f));
                if(res!=null) {
                    for (BitmapEffect effect : effectList) {
                        try {
                            res = effect.process(res);
                        } catch (OutOfMemoryError e) {
                            System.gc();
                            try {
                                res = effect.process(res);
                            } catch (OutOfMemoryError memoryError) { }
                        }
                    }
                }
                effectImageView.setImageBitmap(res);
                break;
            case R.id.filter10:
                effectList = FilterPresets.newFilterList(ImageEffect.this);
                effectList.add(new ColorTintFilter(100,0.8f, 0f, 0.5f));
                if(res!=null) {
                    for (BitmapEffect effect : effectList) {
                        try {
                            res = effect.process(res);
                        } catch (OutOfMemoryError e) {
                            System.gc();
                            try {
                                res = effect.process(res);
                            } catch (OutOfMemoryError memoryError) { }
                        }
                    }
                }
                effectImageView.setImageBitmap(res);
                break;
            case R.id.filter11:
                // Premium gate for filter11 to filter20. A non-premium user is sent to the
                // subscription screen, the markers are redrawn and the preview stays as it was.
                // The break leaves the switch, so no chain is built.
                if(!MainActivity.isSubscriptionPremiumUser) {
                    Intent intent = new Intent(this, SubscriptionBgRemoverActivity.class);
                    startActivity(intent);
                    lockPremiumFilters();
                    break;
                } else {
                    effectList = FilterPresets.newFilterList(ImageEffect.this);
                    effectList.add(new ColorTintFilter(100, 1.0f, 0.5f, 0));
                    if (res != null) {
                        for (BitmapEffect effect : effectList) {
                            try {
                                res = effect.process(res);
                            } catch (OutOfMemoryError e) {
                                System.gc();
                                try {
                                    res = effect.process(res);
                                } catch (OutOfMemoryError memoryError) {
                                }
                            }
                        }
                    }
                    effectImageView.setImageBitmap(res);
                    break;
                }
            case R.id.filter12:
                if(!MainActivity.isSubscriptionPremiumUser) {
                    Intent intent = new Intent(this, SubscriptionBgRemoverActivity.class);
                    startActivity(intent);
                    lockPremiumFilters();
                    break;
                } else {
                    effectList = FilterPresets.newFilterList(ImageEffect.this);
                    effectList.add(new ColorTintFilter(100, 0.0f, 0.0f, 1.0f));
                    if (res != null) {
                        for (BitmapEffect effect : effectList) {
                            try {
                                res = effect.process(res);
                            } catch (OutOfMemoryError e) {
                                System.gc();
                                try {
                                    res = effect.process(res);
                                } catch (OutOfMemoryError memoryError) {
                                }
                            }
                        }
                    }
                    effectImageView.setImageBitmap(res);
                    break;
                }
            case R.id.filter13:
                if(!MainActivity.isSubscriptionPremiumUser) {
                    Intent intent = new Intent(this, SubscriptionBgRemoverActivity.class);
                    startActivity(intent);
                    lockPremiumFilters();
                    break;
                } else {
                    effectList = FilterPresets.newFilterList(ImageEffect.this);
                    effectList.add(new ColorTintFilter(100, 1.0f, 0.5f, 0f));
                    if (res != null) {
                        for (BitmapEffect effect : effectList) {
                            try {
                                res = effect.process(res);
                            } catch (OutOfMemoryError e) {
                                System.gc();
                                try {
                                    res = effect.process(res);
                                } catch (OutOfMemoryError memoryError) {
                                }
                            }
                        }
                    }
                    effectImageView.setImageBitmap(res);
                    break;
                }
            case R.id.filter14:
                if(!MainActivity.isSubscriptionPremiumUser) {
                    Intent intent = new Intent(this, SubscriptionBgRemoverActivity.class);
                    startActivity(intent);
                    lockPremiumFilters();
                    break;
                } else {
                    effectList = FilterPresets.newFilterList(ImageEffect.this);
                    effectList.add(new ColorTintFilter(100, 0.3f, 0f, 0.8f));
                    if (res != null) {
                        for (BitmapEffect effect : effectList) {
                            try {
                                res = effect.process(res);
                            } catch (OutOfMemoryError e) {
                                System.gc();
                                try {
                                    res = effect.process(res);
                                } catch (OutOfMemoryError memoryError) {
                                }
                            }
                        }
                    }
                    effectImageView.setImageBitmap(res);
                    break;
                }
            case R.id.filter15:
                if(!MainActivity.isSubscriptionPremiumUser) {
                    Intent intent = new Intent(this, SubscriptionBgRemoverActivity.class);
                    startActivity(intent);
                    lockPremiumFilters();
                    break;
                } else {
                    effectList = FilterPresets.newFilterList(ImageEffect.this);
                    effectList.add(new VignetteFilter(getApplicationContext(), 200));
                    if (res != null) {
                        for (BitmapEffect effect : effectList) {
                            try {
                                res = effect.process(res);
                            } catch (OutOfMemoryError e) {
                                System.gc();
                                try {
                                    res = effect.process(res);
                                } catch (OutOfMemoryError memoryError) {
                                }
                            }
                        }
                    }
                    effectImageView.setImageBitmap(res);
                    break;
                }
            case R.id.filter16:
                if(!MainActivity.isSubscriptionPremiumUser) {
                    Intent intent = new Intent(this, SubscriptionBgRemoverActivity.class);
                    startActivity(intent);
                    lockPremiumFilters();
                    break;
                } else {
                    effectList = FilterPresets.newFilterList(ImageEffect.this);
                    // The curve is given as three CurvePoint objects passed as CurveFilter's first
                    // argument, with the other three arguments left null. Only the middle point
                    // differs between filter16 (100, 159) and filter19 (100, 200).
                    CurvePoint[] points = new CurvePoint[3];
                    points[0] = new CurvePoint(0.0f, 0.0f);
                    points[1] = new CurvePoint(100.0f, 159.0f);
                    points[2] = new CurvePoint(255.0f, 255.0f);
                    effectList.add(new CurveFilter(points, null, null, null));
                    if (res != null) {
                        for (BitmapEffect effect : effectList) {
                            try {
                                res = effect.process(res);
                            } catch (OutOfMemoryError e) {
                                System.gc();
                                try {
                                    res = effect.process(res);
                                } catch (OutOfMemoryError memoryError) {
                                }
                            }
                        }
                    }
                    effectImageView.setImageBitmap(res);
                    break;
                }
            case R.id.filter17:
                if(!MainActivity.isSubscriptionPremiumUser) {
                    Intent intent = new Intent(this, SubscriptionBgRemoverActivity.class);
                    startActivity(intent);
                    lockPremiumFilters();
                    break;
                } else {
                    effectList = FilterPresets.newFilterList(ImageEffect.this);
                    effectList.add(new ColorTintFilter(100, 0.8f, 0f, 0f));
                    if (res != null) {
                        for (BitmapEffect effect : effectList) {
                            try {
                                res = effect.process(res);
                            } catch (OutOfMemoryError e) {
                                System.gc();
                                try {
                                    res = effect.process(res);
                                } catch (OutOfMemoryError memoryError) {
                                }
                            }
                        }
                    }
                    effectImageView.setImageBitmap(res);
                    break;
                }
            case R.id.filter18:
                if(!MainActivity.isSubscriptionPremiumUser) {
                    Intent intent = new Intent(this, SubscriptionBgRemoverActivity.class);
                    startActivity(intent);
                    lockPremiumFilters();
                    break;
                } else {
                    effectList = FilterPresets.newFilterList(ImageEffect.this);
                    effectList.add(new ColorTintFilter(100, 0f, 0.6f, 0f));
                    if (res != null) {
                        for (BitmapEffect effect : effectList) {
                            try {
                                res = effect.process(res);
                            } catch (OutOfMemoryError e) {
                                System.gc();
                                try {
                                    res = effect.process(res);
                                } catch (OutOfMemoryError memoryError) {
                                }
                            }
                        }
                    }
                    effectImageView.setImageBitmap(res);
                    break;
                }
            case R.id.filter19:
                if(!MainActivity.isSubscriptionPremiumUser) {
                    Intent intent = new Intent(this, SubscriptionBgRemoverActivity.class);
                    startActivity(intent);
                    lockPremiumFilters();
                    break;
                } else {
                    effectList = FilterPresets.newFilterList(ImageEffect.this);
                    CurvePoint[] points = new CurvePoint[3];
                    points[0] = new CurvePoint(0.0f, 0.0f);
                    points[1] = new CurvePoint(100.0f, 200.0f);
                    points[2] = new CurvePoint(255.0f, 255.0f);
                    effectList.add(new CurveFilter(points, null, null, null));
                    if (res != null) {
                        for (BitmapEffect effect : effectList) {
                            try {
                                res = effect.process(res);
                            } catch (OutOfMemoryError e) {
                                System.gc();
                                try {
                                    res = effect.process(res);
                                } catch (OutOfMemoryError memoryError) {
                                }
                            }
                        }
                    }
                    effectImageView.setImageBitmap(res);
                    break;
                }
            case R.id.filter20:
                if(!MainActivity.isSubscriptionPremiumUser) {
                    Intent intent = new Intent(this, SubscriptionBgRemoverActivity.class);
                    startActivity(intent);
                    lockPremiumFilters();
                    break;
                } else {
                    effectList = FilterPresets.newFilterList(ImageEffect.this);
                    effectList.add(new SaturationFilter(4.3f));
                    if (res != null) {
                        for (BitmapEffect effect : effectList) {
                            try {
                                res = effect.process(res);
                            } catch (OutOfMemoryError e) {
                                System.gc();
                                try {
                                    res = effect.process(res);
                                } catch (OutOfMemoryError memoryError) {
                                }
                            }
                        }
                    }
                    effectImageView.setImageBitmap(res);
                    break;
                }
        }

        // Runs after every branch, gated ones included, because the highlight set above replaced a
        // premium button's background preview; lockPremiumFilters puts the markers back.
        if(!MainActivity.isSubscriptionPremiumUser) {
            lockPremiumFilters();
        }
    }

    /**
     * Sets up the screen in order: window flags and layout, premium flag and interstitial, exit
     * panel, views, then the image. The image must be decoded and scaled before workingBitmap,
     * snapshotBitmap and the root layout size are derived from it. Listeners for the toolbar,
     * sliders and done button are attached after that. Premium users get plain preset images last.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both window changes come before setContentView; requestWindowFeature throws once content
        // has been set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_image_effect);
        // Mode 0 is private mode. The premium flag is read under a fixed key, with false as the
        // default, and stored in the static MainActivity field that the rest of this class reads
        // whenever it checks premium access.
        SharedPreferences sharedPref = getApplicationContext().getSharedPreferences("BgRemoverMyPref", 0);
        MainActivity.isSubscriptionPremiumUser = sharedPref.getBoolean("MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAwsE66LGX/eLPHAGp4OnarzAlxqga5y1e7DogTETqi6GQHsphXem1g52cyIdYiIxljb9TdzQUD+BfDwdGEFmf8F2llf0DV4MS3vWK/WxnwE1Cz/vFU1kKBU1oaiE+BBBRK9nc/X5h05HC9RgK6AAFskOtDsUfocmf1a70/B07FTODiWc9PQrt1tLRrCc14oJjESQSGWqroPYpZPrySjNfo3GMGw3HGITzoCHsIFXmynWouJrwa8prpIHiylTb7BUVxHgzYiwunU3swgarf7PJResUJWRxS3r09IauAjTrcu7Q5BK/fw1ZoETzDvXj4hqfxndoEggm0ZXtH8b8somUxwIDAQAB", false);
        // Recording the state at creation lets onRestart notice a later change to premium and
        // relaunch only then.
        activityRecalled=MainActivity.isSubscriptionPremiumUser;

        watermarkText = (TextView) findViewById(R.id.watermark_text_image_effect);


        if(!MainActivity.isSubscriptionPremiumUser) {
            try {
                // An interstitial is shown only if one is already cached. Every callback creates a
                // new InterstitialAdLoader, so the next ad is requested whether this one showed, failed or
                // was dismissed.
                if (InterstitialAdLoader.interstitialAd != null) {
                    InterstitialAdLoader.interstitialAd.show(this);
                    // The showing flag is set right after show and cleared by the dismiss and
                    // failure callbacks. The surrounding catch drops any exception from the ad
                    // code, so the editor still opens.
                    MainActivity.isInterstitialAdShowing=true;
                    InterstitialAdLoader.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            new InterstitialAdLoader(getApplicationContext());
                            MainActivity.isInterstitialAdShowing=false;
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            new InterstitialAdLoader(getApplicationContext());
                            MainActivity.isInterstitialAdShowing=false;
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            new InterstitialAdLoader(getApplicationContext());
                            MainActivity.isInterstitialAdShowing=true;
                        }
                    });
                } else {
                    // With no cached ad, a loader is created so that one may be ready next time.
                    new InterstitialAdLoader(this);
                }
            }catch(Exception e){}
        }

        progressDialog = new ProgressDialog(getApplicationContext());
        noButton = findViewById(R.id.no);
        yesButton = findViewById(R.id.yes);

        exitLayout = findViewById(R.id.exit_layout);
        exitLayout.setVisibility(View.INVISIBLE);
        // Declining closes the confirmation and requests a native ad through AdLoader.
        noButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                exitLayout.setVisibility(View.INVISIBLE);
                new AdLoader(ImageEffect.this);
            }
        });
        // Confirming closes the panel and passes back handling to the OnBackPressedDispatcher, not
        // to the onBackPressed override below, which would only reopen this panel. This class adds
        // no callbacks, so the dispatcher falls back to the default back handling and the activity
        // closes.
        yesButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                exitLayout.setVisibility(View.INVISIBLE);
                new AdLoader(ImageEffect.this);
                getOnBackPressedDispatcher().onBackPressed();
            }
        });

        this.screenWidth = getResources().getDisplayMetrics().widthPixels;
        this.screenHeight = getResources().getDisplayMetrics().heightPixels;
        this.screenDensity = getResources().getDisplayMetrics().density;

        effectImageView = findViewById(R.id.effect_imageview);
        rootEffectLayout = findViewById(R.id.root_effect_layout);
        effectScrollView = findViewById(R.id.effect_scrollView);
        progressLayout = findViewById(R.id.progress_layout);
        effectScrollViewSecond = findViewById(R.id.effect_scrollView_second);
        colorEffectSeekBarLayout = findViewById(R.id.ColorEffect_seekBar_layout);
        effectScrollViewThree = findViewById(R.id.effect_scrollView_three);
        overlayScrollView = findViewById(R.id.overlay_scrollView);
        opacitySeek = findViewById(R.id.opacity_bar);
        overlaySeekButton = (ImageButton) findViewById(R.id.overlay_seek);
        overlaySeekText = (TextView) findViewById(R.id.overlay_seek_text);
        // All panels, the progress layout and the opacity bar start hidden; the toolbar handlers
        // reveal one panel at a time.
        colorEffectSeekBarLayout.setVisibility(View.INVISIBLE);
        progressLayout.setVisibility(View.INVISIBLE);
        effectScrollView.setVisibility(View.INVISIBLE);
        effectScrollViewSecond.setVisibility(View.INVISIBLE);
        effectScrollViewThree.setVisibility(View.INVISIBLE);
        overlayScrollView.setVisibility(View.INVISIBLE);
        opacitySeek.setVisibility(View.INVISIBLE);

        backButton = (ImageButton) findViewById(R.id.back_effects);
        doneButton = (ImageButton) findViewById(R.id.done);
        adjustButton = (ImageButton) findViewById(R.id.adjust);
        effectButton = (ImageButton) findViewById(R.id.effect);
        effectTwoButton = (ImageButton) findViewById(R.id.effect_two);
        effectThreeButton = (ImageButton) findViewById(R.id.effect_three);
        overlayButton = (ImageButton) findViewById(R.id.overlay);
        ImageButton flipButton = (ImageButton) findViewById(R.id.flip);
        TextView backText = (TextView) findViewById(R.id.back_text);
        doneText = (TextView) findViewById(R.id.done_text);
        TextView adjustText = (TextView) findViewById(R.id.adjust_text);
        TextView effectText = (TextView) findViewById(R.id.effect_text);
        TextView effectTwoText = (TextView) findViewById(R.id.effect_two_text);
        TextView effectThreeText = (TextView) findViewById(R.id.effect_three_text);
        TextView overlayText = (TextView) findViewById(R.id.overlay_text);
        TextView flipText = (TextView) findViewById(R.id.flip_text);

        saturationSeek = (SeekBar) findViewById(R.id.saturationseek);
        contrastSeek = (SeekBar) findViewById(R.id.contrastseek);
        brightnessSeek = (SeekBar) findViewById(R.id.brightseek);

        Intent intent = getIntent();
        String imageUriStr = intent.getStringExtra("image_Uri");
        category  = getIntent().getStringExtra("category");

        // The button text and icon follow the category; the done handler sets them again the same
        // way on each press.
        if(category.equals("edit")){

            doneButton.setImageResource(R.drawable.save);
            doneText.setText("save");
        }else {

            doneButton.setImageResource(R.drawable.done);
            doneText.setText("Done");
        }

        // decodeStream returns null for data it can't decode, and a missing file leaves
        // originalBitmap null through the catch. In both cases the activity finishes before
        // anything derived from the image is built.
        imageUri = Uri.parse(imageUriStr);
        try {
            originalBitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(imageUri));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if (originalBitmap == null) {
            super.finish();
            return;
        }
        // The image may use the full screen width and the height less 120 dp. Density converts the
        // dp to pixels: for example, 120 × 3.0 = 360 px on a 3.0-density screen.
        int width = screenWidth;
        int height = (int) (screenHeight - (screenDensity * 120));

        // Fit the image inside the available area, keeping its aspect ratio
        Bitmap scaledBitmap = originalBitmap;
        try {
            int bitmapWidth = scaledBitmap.getWidth();
            int bitmapHeight = scaledBitmap.getHeight();
            float newWidth = width;
            float newHeight = height;
            // Scales by the smaller of the two ratios, so both sides fit and the aspect ratio is
            // kept. Example: a 4000×3000 bitmap in a 1080×1980 area gives ratios 0.27 and 0.66;
            // 0.27 is used and the result is 1080×810. Small bitmaps are scaled up the same way,
            // since the ratio can exceed 1.
            if (bitmapHeight != height || bitmapWidth != width) {
                float widthRatio = newWidth / bitmapWidth;
                float heightRatio = newHeight / bitmapHeight;
                float ratio = widthRatio < heightRatio ? widthRatio : heightRatio;
                newHeight = bitmapHeight * ratio;
                newWidth = bitmapWidth * ratio;
            }
            // If scaling throws, the catch keeps the unscaled bitmap and the rest of onCreate
            // works on that.
            scaledBitmap = Bitmap.createScaledBitmap(scaledBitmap, (int) newWidth, (int) newHeight, true);
        } catch (Exception e) { }
        originalBitmap = scaledBitmap;
        // A mutable copy, so the sliders have their own base, while originalBitmap stays the
        // source every slider rebuild starts from.
        workingBitmap = originalBitmap.copy(originalBitmap.getConfig(), true);
        effectImageView.setImageBitmap(originalBitmap);
        // Must follow setting originalBitmap, because the snapshot is drawn from the ImageView's
        // drawable.
        snapshotEffectImage();
        // Sizing the root layout to the bitmap makes captureRootLayout, which draws this layout,
        // produce an image of the preview's size.
        rootEffectLayout.getLayoutParams().width = originalBitmap.getWidth();
        rootEffectLayout.getLayoutParams().height = originalBitmap.getHeight();

        // The watermark is visible only while a non-premium user edits; for other categories the
        // done handler also hides it before saving.
        if (category.equals("edit") && !MainActivity.isSubscriptionPremiumUser) {
            watermarkText.setVisibility(View.VISIBLE);
        } else {
            watermarkText.setVisibility(View.INVISIBLE);
        }


        // Saving shows a dialog and highlights the done entry, then after 500 ms captures the
        // layout and writes a PNG. "edit" saves to Pictures/BackgroundRemoverPro and opens
        // ShareImage; "free_collage" saves to a Temp subfolder and returns the URI as the activity
        // result. A write failure dismisses the dialog and returns without handing anything on.
        doneButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View view) {
                if(category.equals("edit")){

                    doneButton.setImageResource(R.drawable.save);
                    doneText.setText("save");
                    // ProgressDialog.show takes this activity as its context, since a dialog
                    // window has to be attached to an activity window.
                    progressDialog = ProgressDialog.show(ImageEffect.this, "Please Wait", "Image is saving");
                }else {

                    doneButton.setImageResource(R.drawable.done);
                    doneText.setText("Done");
                    progressDialog = ProgressDialog.show(ImageEffect.this, "Please Wait", "Image is processing");
                    watermarkText.setVisibility(View.INVISIBLE);
                }


                RelativeLayout doneLayout = (RelativeLayout) ImageEffect.this.findViewById(R.id.done).getParent();
                doneLayout.setBackgroundResource(R.drawable.gradient_selected);
                // The delay hands control back to the main thread first, so the dialog and the
                // highlight can be drawn before the capture and file write block it; those also
                // run on the main thread.
                handler.postDelayed(new Runnable() {
                    public void run() {
                        ActivityManager am = (ActivityManager) ImageEffect.this.getApplicationContext().
                                getSystemService(Context.ACTIVITY_SERVICE);
                        // If another app's activity is on top when the delay ends, nothing is
                        // saved and only the toolbar highlight is cleared. getRunningTasks(1) asks
                        // for just the top task, and an empty list is handled the same as this app
                        // being in front.
                        List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
                        if (!taskInfo.isEmpty() && !taskInfo.get(0).topActivity.getPackageName()
                                .equals(getApplicationContext().getPackageName())) {
                            highlightSelection(view, false);
                        }
                        else if (category.equals("edit")){
                            Bitmap temp = captureRootLayout();
                            Uri savedImageUri = null;
                            // A random number from 0 to 9999 names the file. Before Android 10,
                            // FileOutputStream replaces an existing file, so a number drawn again
                            // overwrites the earlier save with that name.
                            int name = new Random().nextInt(10000);
                            // From Android 10 the image is written through a new media store row
                            // under Pictures/BackgroundRemoverPro. Older versions write a file
                            // directly under external storage and then register it with the media
                            // store.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                // Add the image to the system gallery
                                ContentValues values = new ContentValues();
                                values.put(MediaStore.Images.Media.DISPLAY_NAME, "background_remover_pro" + name + ".png");
                                values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
                                values.put(MediaStore.MediaColumns.RELATIVE_PATH,
                                        Environment.DIRECTORY_PICTURES + File.separator + "BackgroundRemoverPro");
                                savedImageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                                System.out.println("#### savedImageUri >Q " + savedImageUri);

                                try {
                                    FileOutputStream fos = (FileOutputStream) getContentResolver().openOutputStream(Objects.requireNonNull(savedImageUri));
                                    // PNG is lossless, so the quality argument of 100 has no
                                    // effect and transparency in the capture is kept.
                                    temp.compress(Bitmap.CompressFormat.PNG, 100, fos);
                                    Objects.requireNonNull(fos);
                                    fos.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    // Nothing was written, so nothing is handed on.
                                    progressDialog.dismiss();
                                    return;
                                }
                            } else {
                                // The result of mkdirs isn't checked; if the folder can't be made,
                                // the FileOutputStream below throws and the catch ends the save.
                                File downloadDirectory = new File(Environment.getExternalStorageDirectory() + "/BackgroundRemoverPro");
                                if (!downloadDirectory.exists()) {
                                    downloadDirectory.mkdirs();
                                }
                                String fileName = String.format("%s_%d.png", "background_remover_pro", name);
                                File file = new File(downloadDirectory, fileName);
                                try {
                                    FileOutputStream out = new FileOutputStream(file);
                                    temp.compress(Bitmap.CompressFormat.PNG, 100, out);
                                    out.close();
                                } catch (Exception e) {
                                    // Nothing was written, so nothing is registered or handed on.
                                    progressDialog.dismiss();
                                    return;
                                }

                                //  updating the file on gallery
                                ContentValues values = new ContentValues(3);
                                values.put(MediaStore.MediaColumns.TITLE, "background_remover_pro");
                                values.put(MediaStore.Images.Media.MIME_TYPE, "image/*");
                                savedImageUri = FileUriHelper.toMediaUri(file, values, MediaStore.MediaColumns.DATA);
                                ImageEffect.this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

                                System.out.println("#### savedImageUri <Q " + savedImageUri);
                            }
                            // For "edit" the activity stays open beneath ShareImage. The URI
                            // travels under "image_Uri", the same key this activity reads in
                            // onCreate.
                            Intent share = new Intent(ImageEffect.this, ShareImage.class);
                            share.putExtra("image_Uri", savedImageUri.toString());
                            startActivity(share);
                            RelativeLayout doneLayout = (RelativeLayout) ImageEffect.this.findViewById(R.id.done).getParent();
                            doneLayout.setBackgroundResource(0);
                        }
                        else if (category.equals("free_collage")){
                            Bitmap temp = captureRootLayout();
                            Uri savedImageUri = null;
                            int name = new Random().nextInt(10000);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                // Add the image to the system gallery
                                ContentValues values = new ContentValues();
                                values.put(MediaStore.Images.Media.DISPLAY_NAME, "temp" + name + ".png");
                                values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
                                values.put(MediaStore.MediaColumns.RELATIVE_PATH,
                                        Environment.DIRECTORY_PICTURES + File.separator + "BackgroundRemoverPro" + File.separator + "Temp");
                                savedImageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                                System.out.println("#### savedImageUri >Q " + savedImageUri);

                                try {
                                    FileOutputStream fos = (FileOutputStream) getContentResolver().openOutputStream(Objects.requireNonNull(savedImageUri));
                                    temp.compress(Bitmap.CompressFormat.PNG, 100, fos);
                                    Objects.requireNonNull(fos);
                                    fos.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    // Nothing was written, so nothing is handed on.
                                    progressDialog.dismiss();
                                    return;
                                }
                            } else {
                                File downloadDirectory = new File(Environment.getExternalStorageDirectory() + "/BackgroundRemoverPro/Temp");
                                if (!downloadDirectory.exists()) {
                                    downloadDirectory.mkdirs();
                                }
                                String fileName = String.format("%s_%d.png", "temp", name);
                                File file = new File(downloadDirectory, fileName);
                                try {
                                    FileOutputStream out = new FileOutputStream(file);
                                    temp.compress(Bitmap.CompressFormat.PNG, 100, out);
                                    out.close();
                                } catch (Exception e) {
                                    // Nothing was written, so nothing is registered or handed on.
                                    progressDialog.dismiss();
                                    return;
                                }

                                //  updating the file on gallery
                                ContentValues values = new ContentValues(3);
                                values.put(MediaStore.MediaColumns.TITLE, "temp");
                                values.put(MediaStore.Images.Media.MIME_TYPE, "image/*");
                                savedImageUri = FileUriHelper.toMediaUri(file, values, MediaStore.MediaColumns.DATA);
                                ImageEffect.this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

                                System.out.println("#### savedImageUri <Q " + savedImageUri);
                            }
                            // An empty Intent serves only to carry the result extra.
                            Intent share = new Intent();
                            share.putExtra("effects_imageUri", savedImageUri.toString());
                            setResult(RESULT_OK, share);
                            RelativeLayout doneLayout = (RelativeLayout) ImageEffect.this.findViewById(R.id.done).getParent();
                            doneLayout.setBackgroundResource(0);
                            finish();
                        }
                        // Reached on every path that didn't return early. That includes the path
                        // that skipped saving and categories other than "edit" and "free_collage";
                        // the early returns dismiss the dialog themselves.
                        progressDialog.dismiss();
                    }
                },500);
            }
        });

        // The five panel buttons (effect, effect two, effect three, adjust and overlay) share one
        // pattern. Each hides every other panel and the opacity bar, then toggles its own panel
        // and the toolbar highlight, so at most one panel is open.
        effectButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                overlayScrollView.setVisibility(View.INVISIBLE);
                colorEffectSeekBarLayout.setVisibility(View.INVISIBLE);
                effectScrollViewSecond.setVisibility(View.INVISIBLE);
                effectScrollViewThree.setVisibility(View.INVISIBLE);
                resetOverlayControls();
                if (effectScrollView.getVisibility() == View.INVISIBLE) {
                    highlightSelection(view, true);
                    effectScrollView.setVisibility(View.VISIBLE);
                } else {
                    effectScrollView.setVisibility(View.INVISIBLE);
                    highlightSelection(view, false);
                }
            }
        });


        effectTwoButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                colorEffectSeekBarLayout.setVisibility(View.INVISIBLE);
                effectScrollView.setVisibility(View.INVISIBLE);
                effectScrollViewThree.setVisibility(View.INVISIBLE);
                overlayScrollView.setVisibility(View.INVISIBLE);
                resetOverlayControls();
                if (effectScrollViewSecond.getVisibility() == View.INVISIBLE) {
                    effectScrollViewSecond.setVisibility(View.VISIBLE);
                    highlightSelection(view, true);
                } else {
                    effectScrollViewSecond.setVisibility(View.INVISIBLE);
                    highlightSelection(view, false);
                }
            }
        });

        effectThreeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                colorEffectSeekBarLayout.setVisibility(View.INVISIBLE);
                effectScrollView.setVisibility(View.INVISIBLE);
                effectScrollViewSecond.setVisibility(View.INVISIBLE);
                overlayScrollView.setVisibility(View.INVISIBLE);
                resetOverlayControls();
                if (effectScrollViewThree.getVisibility() == View.INVISIBLE) {
                    effectScrollViewThree.setVisibility(View.VISIBLE);
                    highlightSelection(view, true);
                } else {
                    effectScrollViewThree.setVisibility(View.INVISIBLE);
                    highlightSelection(view, false);
                }
            }
        });

        adjustButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                effectScrollView.setVisibility(View.INVISIBLE);
                effectScrollViewSecond.setVisibility(View.INVISIBLE);
                effectScrollViewThree.setVisibility(View.INVISIBLE);
                overlayScrollView.setVisibility(View.INVISIBLE);
                resetOverlayControls();
                if (colorEffectSeekBarLayout.getVisibility() == View.INVISIBLE) {
                    colorEffectSeekBarLayout.setVisibility(View.VISIBLE);
                    highlightSelection(view, true);
                } else {
                    colorEffectSeekBarLayout.setVisibility(View.INVISIBLE);
                    highlightSelection(view, false);
                }
            }
        });

        overlayButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                effectScrollView.setVisibility(View.INVISIBLE);
                effectScrollViewSecond.setVisibility(View.INVISIBLE);
                effectScrollViewThree.setVisibility(View.INVISIBLE);
                colorEffectSeekBarLayout.setVisibility(View.INVISIBLE);
                resetOverlayControls();
                if (overlayScrollView.getVisibility() == View.INVISIBLE) {
                    overlayScrollView.setVisibility(View.VISIBLE);
                    highlightSelection(view, true);
                } else {
                    overlayScrollView.setVisibility(View.INVISIBLE);
                    highlightSelection(view, false);
                }
            }
        });

        overlaySeekButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opacity only applies once an overlay has been picked; without one, the tap only
                // shows a message.
                if(effectImageView.getDrawable()==null || overlayBitmap==null){
                    Toast.makeText(ImageEffect.this, "Please select overlay image to update opacity", Toast.LENGTH_SHORT).show();
                }else {
                    if (opacitySeek.getVisibility() == View.INVISIBLE) {
                        opacitySeek.setVisibility(View.VISIBLE);
                        overlaySeekButton.setBackgroundResource(R.drawable.bg_button_shape);
                        overlaySeekText.setTextColor(ImageEffect.this.getResources().getColor(R.color.selected_color));
                    } else {
                        opacitySeek.setVisibility(View.INVISIBLE);
                        overlaySeekButton.setBackgroundResource(0);
                        overlaySeekText.setTextColor(ImageEffect.this.getResources().getColor(R.color.unselected_color));
                    }
                }
            }
        });

        opacitySeek.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // The value is stored even with no overlay, so applyOverlay uses it later. Each
                // move blends from originalBitmap, so a filter or effect preview is replaced by
                // the plain image with the overlay.
                overlayOpacity = progress;
                if(overlayBitmap!=null) {
                    effectImageView.setImageBitmap(blendOverlay(originalBitmap, overlayBitmap, progress));
                }else {
                    Toast.makeText(ImageEffect.this, "Please select overlay image to update opacity", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Same as onBackPressed: opens the exit confirmation and, for non-premium users, fills the
        // ad slot.
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                exitLayout.setVisibility(View.VISIBLE);
                if(!MainActivity.isSubscriptionPremiumUser) {
                    loadAd();
                }
            }
        });

        // filter0, the unfiltered preview, starts highlighted to match the image shown.
        filterLabel = (TextView) findViewById(R.id.filter0_text);
        filterLabel.setTextColor(getResources().getColor(R.color.selected_color));
        filterButton = (ImageButton) findViewById(R.id.filter0);
        filterButton.setBackgroundResource(R.drawable.bg_button_shape);

        final LottieAnimationView animationView = (LottieAnimationView) findViewById(R.id.animation_view);
        // The animator drives the Lottie view's progress from 0 to 1 over 10 seconds, once, since
        // no repeat is set.
        ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        animator.setDuration(10000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                animationView.setProgress((Float) animation.getAnimatedValue());
            }
        });
        animator.start();

        // A maximum of 512 with 256 as the middle gives desaturate levels from 0.0 to 2.0.
        saturationSeek.setMax(512);
        brightnessSeek.setProgress(256);
        // Tracks and thumbs are tinted with unselected_color through SRC_IN, which keeps each
        // drawable's shape and replaces its colour.
        saturationSeek.getProgressDrawable().setColorFilter(getResources().getColor(R.color.unselected_color), PorterDuff.Mode.SRC_IN);
        saturationSeek.getThumb().setColorFilter(getResources().getColor(R.color.unselected_color), PorterDuff.Mode.SRC_IN);
        saturationSeek.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                System.out.println("@@@@@@ progress saturation  " + (progress / 256));
                // Each move recomputes from workingBitmap, so moves don't accumulate; the result
                // is shown but not stored.
                effectImageView.setImageBitmap(desaturate(ImageEffect.this, workingBitmap, saturationSeek.getProgress() / 256F));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                saturationTouched = true;
                // Rebuilds workingBitmap only when another slider was used since the last rebuild.
                // Contrast and then brightness are applied to a fresh copy of originalBitmap, so
                // the saturation drag that follows works on top of both. The other two flags are
                // cleared so the rebuild happens once per switch.
                if(contrastTouched || brightnessTouched) {
                    workingBitmap = originalBitmap.copy(originalBitmap.getConfig(), true);
                    // This is integer division: contrast progress from 0 to 100 gives 75 to 125,
                    // so the factor runs from 0.75 to 1.25. For example, 51 / 2 = 25, plus 75, is
                    // 100, a factor of 1.0.
                    float level = contrastSeek.getProgress() / 2 + 75;
                    workingBitmap = applyContrastBrightness(workingBitmap, 1f * level / 100, 1);
                    workingBitmap = applyContrastBrightness(workingBitmap, 1, brightnessSeek.getProgress() / 2f);
                    effectImageView.setImageBitmap(desaturate(ImageEffect.this, workingBitmap, saturationSeek.getProgress() / 256F));
                    brightnessTouched = false;
                    contrastTouched = false;
                }
            }
        });

        // Maximum 50 with a start of 25. progress / 2f gives an offset of 0 to 25 added to each
        // colour channel; 25 gives 12.5.
        brightnessSeek.setMax(50);
        brightnessSeek.setProgress(25);
        brightnessSeek.getProgressDrawable().setColorFilter(getResources().getColor(R.color.unselected_color), PorterDuff.Mode.SRC_IN);
        brightnessSeek.getThumb().setColorFilter(getResources().getColor(R.color.unselected_color), PorterDuff.Mode.SRC_IN);
        brightnessSeek.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                System.out.println("@@@@@@ progress brightness  " + (progress / 2));
                // Recomputes from workingBitmap each time with contrast 1, so only the brightness
                // offset changes between moves.
                effectImageView.setImageBitmap(applyContrastBrightness(workingBitmap, 1, progress / 2f));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                brightnessTouched = true;
                // For a brightness drag the rebuild order is contrast, saturation, then
                // brightness, with the current brightness value applied last.
                if(contrastTouched || saturationTouched) {
                    workingBitmap = originalBitmap.copy(originalBitmap.getConfig(), true);
                    float level = contrastSeek.getProgress() / 2 + 75;
                    workingBitmap = applyContrastBrightness(workingBitmap, 1f * level / 100, 1);
                    workingBitmap = desaturate(ImageEffect.this, workingBitmap, saturationSeek.getProgress() / 256F);
                    workingBitmap = applyContrastBrightness(workingBitmap, 1, brightnessSeek.getProgress() / 2f);
                    effectImageView.setImageBitmap(workingBitmap);
                    contrastTouched = false;
                    saturationTouched = false;
                }
            }
        });

        contrastSeek.setMax(100);
        contrastSeek.setProgress(50);

        contrastSeek.getProgressDrawable().setColorFilter(getResources().getColor(R.color.unselected_color), PorterDuff.Mode.SRC_IN);
        contrastSeek.getThumb().setColorFilter(getResources().getColor(R.color.unselected_color), PorterDuff.Mode.SRC_IN);
        contrastSeek.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Worked example: progress 80 gives 80 / 2 + 75 = 115, so each channel is
                // multiplied by 1.15, plus the 1 that the brightness argument adds.
                int level = progress / 2 + 75;
                effectImageView.setImageBitmap(applyContrastBrightness(workingBitmap, 1f * level / 100, 1));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                contrastTouched = true;
                // For a contrast drag the rebuild order is saturation, brightness, then contrast,
                // from a fresh copy of originalBitmap.
                if(brightnessTouched || saturationTouched) {
                    workingBitmap = originalBitmap.copy(originalBitmap.getConfig(), true);
                    workingBitmap = desaturate(ImageEffect.this, workingBitmap, saturationSeek.getProgress() / 256F);
                    workingBitmap = applyContrastBrightness(workingBitmap, 1, brightnessSeek.getProgress() / 2f);
                    float level = contrastSeek.getProgress() / 2 + 75;
                    workingBitmap = applyContrastBrightness(workingBitmap, 1f * level / 100, 1);
                    effectImageView.setImageBitmap(workingBitmap);
                    brightnessTouched = false;
                    saturationTouched = false;
                }
            }
        });
        //----- Filter Buttons
        filter11Button = (ImageButton) findViewById(R.id.filter11);
        // These references must be set before lockPremiumFilters runs; it is called only from tap
        // handlers and task callbacks, which come after onCreate.
        filter12Button = (ImageButton) findViewById(R.id.filter12);
        filter13Button = (ImageButton) findViewById(R.id.filter13);
        filter14Button = (ImageButton) findViewById(R.id.filter14);
        filter15Button = (ImageButton) findViewById(R.id.filter15);
        filter16Button = (ImageButton) findViewById(R.id.filter16);
        filter17Button = (ImageButton) findViewById(R.id.filter17);
        filter18Button = (ImageButton) findViewById(R.id.filter18);
        filter19Button = (ImageButton) findViewById(R.id.filter19);
        filter20Button = (ImageButton) findViewById(R.id.filter20);
        filter2_4Button = (ImageButton) findViewById(R.id.filter2_4);
        filter2_6Button = (ImageButton) findViewById(R.id.filter2_6);
        filter2_7Button = (ImageButton) findViewById(R.id.filter2_7);
        filter2_8Button = (ImageButton) findViewById(R.id.filter2_8);
        filter2_10Button = (ImageButton) findViewById(R.id.filter2_10);
        effect16Button = (ImageButton) findViewById(R.id.effect16);
        effect17Button = (ImageButton) findViewById(R.id.effect17);
        effect18Button = (ImageButton) findViewById(R.id.effect18);

        overlay12Button = (ImageButton) findViewById(R.id.overlay_12);
        overlay13Button = (ImageButton) findViewById(R.id.overlay_13);
        overlay14Button = (ImageButton) findViewById(R.id.overlay_14);
        overlay15Button = (ImageButton) findViewById(R.id.overlay_15);
        overlay16Button = (ImageButton) findViewById(R.id.overlay_16);

        // Premium users get the plain preview images with no background, replacing the star marker
        // that lockPremiumFilters draws. lockPremiumFilters holds the reverse mapping for the same
        // 23 buttons.
        if (MainActivity.isSubscriptionPremiumUser) {
            //filter's button changed
            filter11Button.setImageResource(R.drawable.effects_11);
            filter11Button.setBackgroundResource(0);
            filter12Button.setImageResource(R.drawable.effects_12);
            filter12Button.setBackgroundResource(0);
            filter13Button.setImageResource(R.drawable.effects_13);
            filter13Button.setBackgroundResource(0);
            filter14Button.setImageResource(R.drawable.effects_14);
            filter14Button.setBackgroundResource(0);
            filter15Button.setImageResource(R.drawable.effects_15);
            filter15Button.setBackgroundResource(0);
            filter16Button.setImageResource(R.drawable.effects_16);
            filter16Button.setBackgroundResource(0);
            filter17Button.setImageResource(R.drawable.effects_17);
            filter17Button.setBackgroundResource(0);
            filter18Button.setImageResource(R.drawable.effects_18);
            filter18Button.setBackgroundResource(0);
            filter19Button.setImageResource(R.drawable.effects_19);
            filter19Button.setBackgroundResource(0);
            filter20Button.setImageResource(R.drawable.effects_20);
            filter20Button.setBackgroundResource(0);

            filter2_4Button.setImageResource(R.drawable.filter__4);
            filter2_4Button.setBackgroundResource(0);
            filter2_6Button.setImageResource(R.drawable.filter__6);
            filter2_6Button.setBackgroundResource(0);
            filter2_7Button.setImageResource(R.drawable.filter__7);
            filter2_7Button.setBackgroundResource(0);
            filter2_8Button.setImageResource(R.drawable.filter__8);
            filter2_8Button.setBackgroundResource(0);
            filter2_10Button.setImageResource(R.drawable.filter__10);
            filter2_10Button.setBackgroundResource(0);

            effect16Button.setImageResource(R.drawable.coloreffect__16);
            effect16Button.setBackgroundResource(0);
            effect17Button.setImageResource(R.drawable.coloreffect__17);
            effect17Button.setBackgroundResource(0);
            effect18Button.setImageResource(R.drawable.coloreffect__18);
            effect18Button.setBackgroundResource(0);

            overlay12Button.setImageResource(R.drawable.overlay12);
            overlay12Button.setBackgroundResource(0);
            overlay13Button.setImageResource(R.drawable.overlay13);
            overlay13Button.setBackgroundResource(0);
            overlay14Button.setImageResource(R.drawable.overlay14);
            overlay14Button.setBackgroundResource(0);
            overlay15Button.setImageResource(R.drawable.overlay15);
            overlay15Button.setBackgroundResource(0);
            overlay16Button.setImageResource(R.drawable.overlay16);
            overlay16Button.setBackgroundResource(0);
        }
    }

    /**
     * Applies a 4×5 ColorMatrix. Red, green and blue are each multiplied by contrast and then
     * offset by brightness in 0 to 255 units. Alpha is left alone, and results are clamped to 0 to
     * 255. Scaling is about 0 rather than mid-grey, so a factor above 1 also brightens. Example:
     * channel 100 with contrast 1.25 and brightness 1 gives 126. The output is a new bitmap with
     * src's config.
     */
    public static Bitmap applyContrastBrightness(Bitmap src, float contrast, float brightness) {
        ColorMatrix cm = new ColorMatrix(new float[]
                {
                        contrast, 0, 0, 0, brightness,
                        0, contrast, 0, 0, brightness,
                        0, 0, contrast, 0, brightness,
                        0, 0, 0, 1, 0
                });
        Bitmap ret = Bitmap.createBitmap(src.getWidth(), src.getHeight(), src.getConfig());
        Canvas canvas = new Canvas(ret);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(cm));
        canvas.drawBitmap(src, 0, 0, paint);
        return ret;
    }

    /**
     * After the guarded recycling, empties the preset rows and the effect layout and deletes the
     * cache directory. It then asks the runtime for finalization and garbage collection.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The bitmaps are recycled after super.onDestroy. None of them may be touched once the
        // activity is destroyed. While an effect task still runs (its progress layout is shown),
        // it reads them, so they are left to the garbage collector instead.
        if (progressLayout.getVisibility() == View.VISIBLE) {
            return;
        }
        if (workingBitmap != null) {
            // Each field is nulled after recycling, so a later null check sees the bitmap is gone.
            workingBitmap.recycle();
            workingBitmap = null;
        }
        if (originalBitmap != null) {
            originalBitmap.recycle();
            originalBitmap = null;
        }
        if (snapshotBitmap != null) {
            snapshotBitmap.recycle();
            snapshotBitmap = null;
        }
        if (resultBitmap != null) {
            resultBitmap.recycle();
            resultBitmap = null;
        }
        if (layoutBitmap != null) {
            layoutBitmap.recycle();
            layoutBitmap = null;
        }
        effectScrollView.removeAllViews();
        effectScrollViewSecond.removeAllViews();
        effectScrollViewThree.removeAllViews();

        RelativeLayout rootView = (RelativeLayout) findViewById(R.id.effect_layout);
        rootView.removeAllViewsInLayout();
        try {
            // Any exception from the cache cleanup is dropped so destruction completes.
            deleteRecursive(getCacheDir());
        } catch (Exception e) { }
        // Both calls are requests that the runtime may act on later or not at all.
        Runtime.getRuntime().runFinalization();
        Runtime.getRuntime().gc();
    }

    /**
     * Deletes depth-first, children before the directory itself, so when given getCacheDir the
     * cache folder is removed too. It returns false for null or for a path that is neither a file
     * nor a directory. It stops at the first child that fails and leaves the rest in place.
     */
    public static boolean deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory != null && fileOrDirectory.isDirectory()) {
            String[] children = fileOrDirectory.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteRecursive(new File(fileOrDirectory, children[i]));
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
     * Runs when the user comes back, for example from ShareImage or the subscription screen. It
     * dismisses a leftover save dialog and re-reads the premium flag. If the user became premium
     * after creation and no relaunch has happened yet, the activity finishes and starts again with
     * the same intent, so buttons, watermark and ads follow the new state.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        // Not null here, since onCreate assigns a placeholder dialog before anything that can end
        // setup early.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        SharedPreferences sharedPref = getApplicationContext().getSharedPreferences("BgRemoverMyPref", 0);
        MainActivity.isSubscriptionPremiumUser = sharedPref.getBoolean("MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAwsE66LGX/eLPHAGp4OnarzAlxqga5y1e7DogTETqi6GQHsphXem1g52cyIdYiIxljb9TdzQUD+BfDwdGEFmf8F2llf0DV4MS3vWK/WxnwE1Cz/vFU1kKBU1oaiE+BBBRK9nc/X5h05HC9RgK6AAFskOtDsUfocmf1a70/B07FTODiWc9PQrt1tLRrCc14oJjESQSGWqroPYpZPrySjNfo3GMGw3HGITzoCHsIFXmynWouJrwa8prpIHiylTb7BUVxHgzYiwunU3swgarf7PJResUJWRxS3r09IauAjTrcu7Q5BK/fw1ZoETzDvXj4hqfxndoEggm0ZXtH8b8somUxwIDAQAB", false);
        if(!activityRecalled) {
            if (MainActivity.isSubscriptionPremiumUser) {
                System.out.println("########### Mirror message onRestart isSubscriptionPremiumUser " + MainActivity.isSubscriptionPremiumUser);
                Intent intent = getIntent();
                // Finishing and starting with the same intent rebuilds the screen, so the image
                // and extras are loaded again from that intent.
                finish();
                startActivity(intent);
                activityRecalled = true;
            }
            System.out.println("########### RecallActivity " + activityRecalled);
        } else {
            System.out.println("########### RecallActivity Don't Recall " + activityRecalled);
        }
    }

    /**
     * Back opens the exit confirmation instead of closing; the panel's yes button is what leaves
     * the screen.
     */
    @Override
    public void onBackPressed() {
        exitLayout.setVisibility(View.VISIBLE);
        if(!MainActivity.isSubscriptionPremiumUser) {
            loadAd();
        }
    }

    /**
     * Uses a cached native ad when both the cached loader and the ad exist. The ad layout is
     * inflated, bound by NativeAdBinder and placed in the placeholder, and exceptions are dropped.
     * Otherwise a new AdLoader starts a load for this activity.
     */
    public void loadAd(){
        System.out.println("!!!!!!!!!!! ------------------------ ");
        if(AdCache.nativeAdLoader != null && AdCache.nativeAd != null) {
            try {
                FrameLayout frameLayout = findViewById(R.id.fl_adplaceholder2);
                @SuppressLint("InflateParams") NativeAdView adView = (NativeAdView) getLayoutInflater().inflate(R.layout.ad_unified_layout, null);
                if(AdCache.nativeAd == null){
                    return;
                }
                new NativeAdBinder(AdCache.nativeAd,adView);
                // Removing old views first keeps a single ad in the placeholder across repeated
                // back presses.
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
            } catch (Exception e) { }
        }else {
            System.out.println("!!!!!!!!!!! Admob Ad NOT  loded in imageselection ");
            new AdLoader(this).load(ImageEffect.this);
        }

    }

    /**
     * Marks the 23 premium buttons: ten in the first filter row, five tints, three effects and
     * five overlays. The star is drawn as the image and the preset's preview as the background. It
     * checks nothing itself; callers decide when the user isn't premium, and the premium branch of
     * onCreate does the reverse.
     */
    public void lockPremiumFilters() {
        filter11Button.setImageResource(R.drawable.subscription_star_1);
        filter11Button.setBackgroundResource(R.drawable.effects_11);
        filter12Button.setImageResource(R.drawable.subscription_star_1);
        filter12Button.setBackgroundResource(R.drawable.effects_12);
        filter13Button.setImageResource(R.drawable.subscription_star_1);
        filter13Button.setBackgroundResource(R.drawable.effects_13);
        filter14Button.setImageResource(R.drawable.subscription_star_1);
        filter14Button.setBackgroundResource(R.drawable.effects_14);
        filter15Button.setImageResource(R.drawable.subscription_star_1);
        filter15Button.setBackgroundResource(R.drawable.effects_15);
        filter16Button.setImageResource(R.drawable.subscription_star_1);
        filter16Button.setBackgroundResource(R.drawable.effects_16);
        filter17Button.setImageResource(R.drawable.subscription_star_1);
        filter17Button.setBackgroundResource(R.drawable.effects_17);
        filter18Button.setImageResource(R.drawable.subscription_star_1);
        filter18Button.setBackgroundResource(R.drawable.effects_18);
        filter19Button.setImageResource(R.drawable.subscription_star_1);
        filter19Button.setBackgroundResource(R.drawable.effects_19);
        filter20Button.setImageResource(R.drawable.subscription_star_1);
        filter20Button.setBackgroundResource(R.drawable.effects_20);

        filter2_4Button.setImageResource(R.drawable.subscription_star_1);
        filter2_4Button.setBackgroundResource(R.drawable.filter__4);
        filter2_6Button.setImageResource(R.drawable.subscription_star_1);
        filter2_6Button.setBackgroundResource(R.drawable.filter__6);
        filter2_7Button.setImageResource(R.drawable.subscription_star_1);
        filter2_7Button.setBackgroundResource(R.drawable.filter__7);
        filter2_8Button.setImageResource(R.drawable.subscription_star_1);
        filter2_8Button.setBackgroundResource(R.drawable.filter__8);
        filter2_10Button.setImageResource(R.drawable.subscription_star_1);
        filter2_10Button.setBackgroundResource(R.drawable.filter__10);

        effect16Button.setImageResource(R.drawable.subscription_star_1);
        effect16Button.setBackgroundResource(R.drawable.coloreffect__16);
        effect17Button.setImageResource(R.drawable.subscription_star_1);
        effect17Button.setBackgroundResource(R.drawable.coloreffect__17);
        effect18Button.setImageResource(R.drawable.subscription_star_1);
        effect18Button.setBackgroundResource(R.drawable.coloreffect__18);

        overlay12Button.setImageResource(R.drawable.subscription_star_1);
        overlay12Button.setBackgroundResource(R.drawable.overlay12);
        overlay13Button.setImageResource(R.drawable.subscription_star_1);
        overlay13Button.setBackgroundResource(R.drawable.overlay13);
        overlay14Button.setImageResource(R.drawable.subscription_star_1);
        overlay14Button.setBackgroundResource(R.drawable.overlay14);
        overlay15Button.setImageResource(R.drawable.subscription_star_1);
        overlay15Button.setBackgroundResource(R.drawable.overlay15);
        overlay16Button.setImageResource(R.drawable.subscription_star_1);
        overlay16Button.setBackgroundResource(R.drawable.overlay16);
    }

    /**
     * Sets originalBitmap on the view and draws its drawable into a new ARGB_8888 bitmap of the
     * drawable's intrinsic size. This gives applyFilter a separate bitmap to start its chains
     * from.
     */
    public void snapshotEffectImage() {
        effectImageView.setImageBitmap(originalBitmap);
        Drawable drawable = effectImageView.getDrawable();
        snapshotBitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(snapshotBitmap);
        drawable.setBounds(0, 0, snapshotBitmap.getWidth(), snapshotBitmap.getHeight());
        drawable.draw(canvas);
    }

    /**
     * Hides the opacity bar and clears its button's highlight; each toolbar panel button calls it
     * before toggling its own panel.
     */
    public void resetOverlayControls() {
        opacitySeek.setVisibility(View.INVISIBLE);
        overlaySeekButton.setBackgroundResource(0);
        overlaySeekText.setTextColor(ImageEffect.this.getResources().getColor(R.color.unselected_color));
    }

    /**
     * Keeps one highlighted toolbar entry. Selecting resets the previous parent to button_default
     * and highlights the new one. Deselecting resets the current one but keeps the reference, so
     * the next selection resets it again. The view's parent must be a RelativeLayout.
     */
    public void highlightSelection(View view, boolean isSelected){
        if(isSelected){
            if (selectedOverlayLayout != null) {
                selectedOverlayLayout.setBackgroundResource(R.color.button_default);
            }
            selectedOverlayLayout = (RelativeLayout) view.getParent();
            selectedOverlayLayout.setBackgroundResource(R.drawable.gradient_selected);
        }else{
            if (selectedOverlayLayout != null) {
                selectedOverlayLayout.setBackgroundResource(R.color.button_default);
            }
        }

    }

    /**
     * Draws root_effect_layout at its laid-out size into a new ARGB_8888 bitmap, so the saved
     * image is what the layout shows, including a preview set as a tinted drawable. The result is
     * kept in layoutBitmap for recycling in onDestroy. A layout of zero width or height makes
     * createBitmap throw.
     */
    public Bitmap captureRootLayout() {
        View vCrop = findViewById(R.id.root_effect_layout);
        vCrop.setDrawingCacheEnabled(true);
        layoutBitmap = Bitmap.createBitmap(vCrop.getWidth(), vCrop.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(layoutBitmap);
        vCrop.draw(canvas);
        return layoutBitmap;
    }

    /**
     * Returns a new bitmap of bmp1's size and config. bmp1 is drawn as it is, then bmp2, stretched
     * to the same size whatever its aspect ratio, is drawn on top in OVERLAY mode with opacity as
     * the paint alpha. Example: opacity 125 applies the overlay at 125/255, about 49%.
     */
    public Bitmap blendOverlay(Bitmap bmp1, Bitmap bmp2, int opacity) {
        Bitmap bmOverlay = Bitmap.createBitmap(bmp1.getWidth(), bmp1.getHeight(), bmp1.getConfig());
        // When bmp2 already has bmp1's size, createScaledBitmap may hand back bmp2 itself;
        // otherwise filtering smooths the stretch.
        Bitmap resizedBmp2 = Bitmap.createScaledBitmap(bmp2, bmp1.getWidth(), bmp1.getHeight(), true);
        System.out.println("#### bmp1.w "+bmp1.getWidth()+" bmp1.h "+bmp1.getHeight()+" bmp2.w "+resizedBmp2.getWidth()+" bmp2.h "+resizedBmp2.getHeight());
        Canvas canvas = new Canvas(bmOverlay);
        Paint paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.OVERLAY));
        paint.setAlpha(opacity);
        canvas.drawBitmap(bmp1, new Matrix(), null);
        canvas.drawBitmap(resizedBmp2, 0, 0, paint);
        return bmOverlay;
    }

    /**
     * Resets the sliders, starts an EffectTask for the tapped view and moves the highlight at
     * once, while the result arrives later. AsyncTask.execute runs tasks one after another on a
     * single background thread, so rapid taps queue up and each result replaces the preview when
     * it finishes.
     */
    public void applyEffect(View view) {
        saturationSeek.setProgress(256);
        brightnessSeek.setProgress(25);
        contrastSeek.setProgress(50);

        new EffectTask().execute(new View[]{view});
        if (effectButtonSelected != null) {
            effectButtonSelected.setBackgroundResource(0);
        }
        // The tapped view is cast to ImageButton, so only image buttons may be wired to this
        // handler.
        effectButtonSelected = (ImageButton) view;
        effectButtonSelected.setBackgroundResource(R.drawable.bg_button_shape);
        if (effectLabel != null) {
            effectLabel.setTextColor(getResources().getColor(R.color.unselected_color));
        }
        RelativeLayout parentView = (RelativeLayout) effectButtonSelected.getParent();
        effectLabel = (TextView) parentView.getChildAt(1);
        effectLabel.setTextColor(getResources().getColor(R.color.selected_color));
        if (filterButton != null) {
            filterButton.setBackgroundResource(0);
        }
        if (filterLabel != null) {
            filterLabel.setTextColor(getResources().getColor(R.color.unselected_color));
        }
        if (secondFilterButton != null) {
            secondFilterButton.setBackgroundResource(0);
        }
        if (secondFilterLabel != null) {
            secondFilterLabel.setTextColor(getResources().getColor(R.color.unselected_color));
        }
        if (overlayButtonSelected != null) {
            overlayButtonSelected.setBackgroundResource(0);
        }
        if (overlayLabel != null) {
            overlayLabel.setTextColor(getResources().getColor(R.color.unselected_color));
        }
    }

    /**
     * Same flow as applyEffect, for the tint row, run through SecondFilterTask.
     */
    public void applyFilterSecond(View view) {
        saturationSeek.setProgress(256);
        brightnessSeek.setProgress(25);
        contrastSeek.setProgress(50);

        new SecondFilterTask().execute(new View[]{view});
        if (secondFilterButton != null) {
            secondFilterButton.setBackgroundResource(0);
        }
        secondFilterButton = (ImageButton) view;
        secondFilterButton.setBackgroundResource(R.drawable.bg_button_shape);
        if (secondFilterLabel != null) {
            secondFilterLabel.setTextColor(getResources().getColor(R.color.unselected_color));
        }
        RelativeLayout parentView = (RelativeLayout) secondFilterButton.getParent();
        secondFilterLabel = (TextView) parentView.getChildAt(1);
        secondFilterLabel.setTextColor(getResources().getColor(R.color.selected_color));
        if (filterButton != null) {
            filterButton.setBackgroundResource(0);
        }
        if (filterLabel != null) {
            filterLabel.setTextColor(getResources().getColor(R.color.unselected_color));
        }
        if (effectButtonSelected != null) {
            effectButtonSelected.setBackgroundResource(0);
        }
        if (effectLabel != null) {
            effectLabel.setTextColor(getResources().getColor(R.color.unselected_color));
        }
        if (overlayButtonSelected != null) {
            overlayButtonSelected.setBackgroundResource(0);
        }
        if (overlayLabel != null) {
            overlayLabel.setTextColor(getResources().getColor(R.color.unselected_color));
        }
    }

    /**
     * Handles overlay taps. The button's tag must be an integer string naming the drawable
     * overlay_b_ plus that number; tag "3" looks up overlay_b_3. getIdentifier returns 0 when no
     * such drawable exists, and that choice removes the overlay and shows the plain image. Overlay
     * numbers above 11 require premium. For the others, non-premium users get the markers redrawn,
     * since clearing the previous highlight set that button's background to none.
     */
    public void applyOverlay(View view) {
        saturationSeek.setProgress(256);
        brightnessSeek.setProgress(25);
        contrastSeek.setProgress(50);

        if (filterButton != null) {
            filterButton.setBackgroundResource(0);
        }
        if (filterLabel != null) {
            filterLabel.setTextColor(getResources().getColor(R.color.unselected_color));
        }
        if (secondFilterButton != null) {
            secondFilterButton.setBackgroundResource(0);
        }
        if (secondFilterLabel != null) {
            secondFilterLabel.setTextColor(getResources().getColor(R.color.unselected_color));
        }
        if (effectButtonSelected != null) {
            effectButtonSelected.setBackgroundResource(0);
        }
        if (effectLabel != null) {
            effectLabel.setTextColor(getResources().getColor(R.color.unselected_color));
        }
        if (overlayButtonSelected != null) {
            overlayButtonSelected.setBackgroundResource(0);
        }
        overlayButtonSelected = (ImageButton) view;
        overlayButtonSelected.setBackgroundResource(R.drawable.bg_button_shape);
        if (overlayLabel != null) {
            overlayLabel.setTextColor(getResources().getColor(R.color.unselected_color));
        }
        RelativeLayout parentView = (RelativeLayout) overlayButtonSelected.getParent();
        overlayLabel = (TextView) parentView.getChildAt(1);
        overlayLabel.setTextColor(getResources().getColor(R.color.selected_color));
        int index = Integer.parseInt(String.valueOf(view.getTag()));
        int overlayId = this.getResources().getIdentifier("overlay_b_"+(index), "drawable", this.getPackageName());
        if(overlayId==0) {
            overlayBitmap = null;
            effectImageView.setImageBitmap(originalBitmap);
        }else {
            // For overlays 12 and up, a non-premium user sees the subscription screen and the
            // markers again, while the preview and overlayBitmap stay as they were.
            if(index>11){
                if(!MainActivity.isSubscriptionPremiumUser){
                    Intent intent = new Intent(this, SubscriptionBgRemoverActivity.class);
                    startActivity(intent);
                    lockPremiumFilters();
                    return;
                }else{
                    // The overlay is decoded at its resource size; blendOverlay then stretches it
                    // to originalBitmap's size.
                    overlayBitmap = BitmapFactory.decodeResource(this.getResources(), overlayId);
                    effectImageView.setImageBitmap(blendOverlay(originalBitmap,overlayBitmap, overlayOpacity));
                }
            }else {
                if (!MainActivity.isSubscriptionPremiumUser) {
                    lockPremiumFilters();
                }
                overlayBitmap = BitmapFactory.decodeResource(this.getResources(), overlayId);
                effectImageView.setImageBitmap(blendOverlay(originalBitmap,overlayBitmap, overlayOpacity));
            }
        }
    }

    /**
     * Runs the tint row in the background. doInBackground stores the tapped button and a
     * BitmapDrawable over originalBitmap in fields, so onPostExecute can use them on the UI
     * thread. Ids filter2_14 to filter2_20 are not handled in doInBackground; they get a MULTIPLY
     * colour filter on that drawable in onPostExecute instead.
     */
    public class SecondFilterTask extends AsyncTask {
        public ImageButton selectedButton = null;
        public Drawable drawable = null;

        /**
         * Pixel work runs off the UI thread. Locked items post LockedItemRunnable through
         * runOnUiThread, because it starts an activity and changes button images, which belongs on
         * the UI thread.
         */
        @Override
        @SuppressLint("WrongThread")
        public Object doInBackground(Object[] params) {
            // params is the View[] given to execute; its first entry is the tapped button.
            selectedButton = (ImageButton) ((View[]) params)[0];
            // Setting a colour filter on this drawable changes how it is drawn, not
            // originalBitmap's pixels.
            drawable = new BitmapDrawable(getResources(), originalBitmap);
            switch (selectedButton.getId()) {
                case R.id.filter2_0:
                    // filter2_0 returns the scaled image unchanged.
                    resultBitmap = originalBitmap;
                    break;
                case R.id.filter2_1: {
                    Bitmap bmp = ImageEffect.this.originalBitmap;
                    int w = bmp.getWidth();
                    int h = bmp.getHeight();
                    // The corner radius works out to 180 / 4 = 45 px.
                    int radius = 180;
                    radius = radius / 4;
                    Bitmap roundedBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                    Canvas cnvs = new Canvas(roundedBitmap);
                    // A black rounded rectangle is drawn first, then the image with SRC_IN. SRC_IN
                    // keeps image pixels only where the rectangle is opaque, so the four corners
                    // stay transparent.
                    cnvs.drawARGB(0, 0, 0, 0);
                    Paint pnt = new Paint();
                    pnt.setAntiAlias(true);
                    pnt.setColor(Color.BLACK);
                    final Rect r = new Rect(0, 0, w, h);
                    final RectF rf = new RectF(r);
                    cnvs.drawRoundRect(rf, radius, radius, pnt);
                    pnt.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                    cnvs.drawBitmap(bmp, r, r, pnt);
                    resultBitmap = roundedBitmap;
                    break;
                }
                case R.id.filter2_2: {
                    Bitmap emptyBitmap = ImageEffect.this.originalBitmap;
                    int width = emptyBitmap.getWidth();
                    int height = emptyBitmap.getHeight();
                    int[] pixels = new int[width * height];
                    emptyBitmap.getPixels(pixels, 0, width, 0, 0, width, height);

                    // Each pixel is compared with its own random threshold from 0 to 254 and
                    // turned opaque black when all three channels fall below it, so darker pixels
                    // are hit more often. Example: (40, 60, 30) turns black when the draw exceeds
                    // 60, which happens in 194 of 255 draws, about 76%.
                    Random random = new Random();
                    for (int y = 0; y < height; y++) {
                        for (int x = 0; x < width; x++) {
                            int index = y * width + x;
                            int R = Color.red(pixels[index]);
                            int G = Color.green(pixels[index]);
                            int B = Color.blue(pixels[index]);
                            int rand = random.nextInt(255);
                            if (R < rand && G < rand && B < rand) {
                                pixels[index] = Color.rgb(0, 0, 0);
                            }
                        }
                    }
                    Bitmap bm = Bitmap.createBitmap(width, height,
                            Bitmap.Config.ARGB_8888);
                    bm.setPixels(pixels, 0, width, 0, 0, width, height);
                    resultBitmap = bm;
                    break;
                }
                case R.id.filter2_3: {
                    Bitmap tempBitmap = ImageEffect.this.originalBitmap;
                    int wd = tempBitmap.getWidth();
                    int hg = tempBitmap.getHeight();
                    int[] pi = new int[wd * hg];
                    tempBitmap.getPixels(pi, 0, wd, 0, 0, wd, hg);

                    Random ran = new Random();
                    for (int y = 0; y < hg; y++) {
                        for (int x = 0; x < wd; x++) {
                            int index = y * wd + x;
                            int R = Color.red(pi[index]);
                            int G = Color.green(pi[index]);
                            int B = Color.blue(pi[index]);
                            int rand = ran.nextInt(255);
                            // The mirror of filter2_2: a pixel turns white when all three channels
                            // exceed the draw, so bright pixels are hit more often.
                            if (R > rand && G > rand && B > rand) {
                                pi[index] = Color.rgb(255, 255, 255);
                            }
                        }
                    }
                    // RGB_565 has no alpha channel, so transparency is not kept in this output.
                    Bitmap bim = Bitmap.createBitmap(wd, hg,
                            Bitmap.Config.RGB_565);
                    bim.setPixels(pi, 0, wd, 0, 0, wd, hg);
                    resultBitmap = bim;
                    break;
                }
                case R.id.filter2_4:
                    // Premium tint: non-premium users get LockedItemRunnable posted to the UI
                    // thread, and no new result is computed here.
                    if (!MainActivity.isSubscriptionPremiumUser) {
                        runOnUiThread(new LockedItemRunnable());
                    } else {
                        Bitmap aBitmap = originalBitmap;
                        int wi = aBitmap.getWidth();
                        int he = aBitmap.getHeight();
                        int[] pixels = new int[wi * he];
                        aBitmap.getPixels(pixels, 0, wi, 0, 0, wi, he);

                        // Rotates hue by about 100 degrees in a luma/chroma space using integer
                        // maths. a and b are the sine and cosine scaled by 256 and truncated,
                        // giving 252 and -44.
                        double M_PI = 3.14159;

                        int a = (int) (Math.sin(100 * M_PI / 180) * 256);
                        int b = (int) (Math.cos(100 * M_PI / 180) * 256);
                        for (int yy = 0; yy < he; yy++) {
                            for (int xx = 0; xx < wi; xx++) {
                                int index = yy * wi + xx;
                                int r = pixels[index] >> 16 & 0xFF;
                                int g = pixels[index] >> 8 & 0xFF;
                                int bs = pixels[index] & 0xFF;

                                // Y is luma with weights 0.30, 0.59 and 0.11; Cr and Cb are red
                                // minus Y and blue minus Y. After the rotation, CgT is solved from
                                // the luma weights so Y is kept: 0.30·Cr + 0.59·Cg + 0.11·Cb = 0
                                // gives Cg ≈ -0.51·Cr - 0.19·Cb.
                                int Y = (r * 30 + g * 59 + bs * 11) / 100;
                                int Cr = (r * 70 + g * (-59) + bs * (-11)) / 100;
                                int Cg = (r * (-30) + g * 41 + bs * (-11)) / 100;
                                int Cb = (r * (-30) + g * (-59) + bs * 89) / 100;

                                // Worked example for pure red (255, 0, 0): Y is 76, Cr 178 and Cb
                                // -76; CrT comes to -105, CbT to -162 and CgT to 84. The channels
                                // become -29, 160 and -86, which clamp to (0, 160, 0).
                                int CrT = (b * Cr + a * Cb) / 256;
                                int CbT = (b * Cb - a * Cr) / 256;
                                int CgT = (-51 * CrT - 19 * CbT) / 100;
                                r = Y + CrT;
                                if (r < 0) r = 0;
                                else if (r > 255) r = 255;
                                g = Y + CgT;
                                if (g < 0) g = 0;
                                else if (g > 255) g = 255;
                                bs = Y + CbT;
                                if (bs < 0) bs = 0;
                                else if (bs > 255) bs = 255;
                                // Alpha is forced to 255, so transparent pixels come out opaque.
                                pixels[index] = 0xff << 24 | r << 16 | g << 8 | bs;
                            }
                        }
                        Bitmap hueBitmap = Bitmap.createBitmap(wi, he,
                                aBitmap.getConfig());
                        hueBitmap.setPixels(pixels, 0, wi, 0, 0, wi, he);
                        resultBitmap = hueBitmap;
                    }
                    break;
                case R.id.filter2_5:
                    resultBitmap = BitmapEffects.tintWithColor(originalBitmap, Color.DKGRAY);
                    break;
                case R.id.filter2_6:
                    if (!MainActivity.isSubscriptionPremiumUser) {
                        runOnUiThread(new LockedItemRunnable());
                    } else {
                        resultBitmap = BitmapEffects.tintWithColor(originalBitmap, Color.GREEN);
                    }
                    break;
                case R.id.filter2_7:
                    if (!MainActivity.isSubscriptionPremiumUser) {
                        runOnUiThread(new LockedItemRunnable());
                    } else {
                        resultBitmap = BitmapEffects.tintWithColor(originalBitmap, Color.CYAN);
                    }
                    break;
                case R.id.filter2_8:
                    if (!MainActivity.isSubscriptionPremiumUser) {
                        runOnUiThread(new LockedItemRunnable());
                    } else {
                        resultBitmap = BitmapEffects.tintWithColor(originalBitmap, Color.YELLOW);
                    }
                    break;
                case R.id.filter2_9:
                    resultBitmap = BitmapEffects.tintWithColor(originalBitmap, Color.BLUE);
                    break;
                case R.id.filter2_10:
                    if (!MainActivity.isSubscriptionPremiumUser) {
                        runOnUiThread(new LockedItemRunnable());
                    } else {
                        resultBitmap = BitmapEffects.tintWithColor(originalBitmap, Color.LTGRAY);
                    }
                    break;
                case R.id.filter2_11:
                    resultBitmap = BitmapEffects.tintWithColor(originalBitmap, Color.GRAY);
                    break;
                case R.id.filter2_12:
                    resultBitmap = BitmapEffects.tintWithColor(originalBitmap, Color.MAGENTA);
                    break;
                case R.id.filter2_13:
                    resultBitmap = BitmapEffects.tintWithColor(originalBitmap, Color.RED);
                    break;
                default:
                    break;
            }
            return resultBitmap;
        }

        /**
         * Hides the progress layout and shows a non-null result. For ids filter2_14 to filter2_20
         * it replaces that with originalBitmap under a MULTIPLY colour filter; the view then holds
         * a drawable, which captureRootLayout still draws when saving. Markers are redrawn for
         * non-premium users, since the highlight replaced a marked background.
         */
        @Override
        public void onPostExecute(Object result) {
            progressLayout.setVisibility(View.INVISIBLE);
            Bitmap res = (Bitmap) result;
            if (res != null) {
                effectImageView.setImageBitmap(res);
            }
            switch (selectedButton.getId()) {
                case R.id.filter2_14:
                    // parseColor turns the hex string into an opaque ARGB int, and MULTIPLY scales
                    // each channel of the image by that colour's channel out of 255, which darkens
                    // it toward the colour.
                    drawable.setColorFilter(Color.parseColor("#283593"), PorterDuff.Mode.MULTIPLY);
                    effectImageView.setImageDrawable(drawable);
                    break;
                case R.id.filter2_15:
                    drawable.setColorFilter(Color.parseColor("#D500F9"), PorterDuff.Mode.MULTIPLY);
                    effectImageView.setImageDrawable(drawable);
                    break;
                case R.id.filter2_16:
                    drawable.setColorFilter(Color.parseColor("#DD2C00"), PorterDuff.Mode.MULTIPLY);
                    effectImageView.setImageDrawable(drawable);
                    break;
                case R.id.filter2_17:
                    drawable.setColorFilter(Color.parseColor("#004D40"), PorterDuff.Mode.MULTIPLY);
                    effectImageView.setImageDrawable(drawable);
                    break;
                case R.id.filter2_18:
                    drawable.setColorFilter(Color.parseColor("#C0CA33"), PorterDuff.Mode.MULTIPLY);
                    effectImageView.setImageDrawable(drawable);
                    break;
                case R.id.filter2_19:
                    drawable.setColorFilter(Color.parseColor("#E91E63"), PorterDuff.Mode.MULTIPLY);
                    effectImageView.setImageDrawable(drawable);
                    break;
                case R.id.filter2_20:
                    drawable.setColorFilter(Color.parseColor("#6200EA"), PorterDuff.Mode.MULTIPLY);
                    effectImageView.setImageDrawable(drawable);
                    break;
            }
            if (!MainActivity.isSubscriptionPremiumUser) {
                lockPremiumFilters();
            }
            super.onPostExecute(res);
        }

        /**
         * The visible progress layout also tells onDestroy that a task is still running.
         */
        @Override
        public void onPreExecute() {
            progressLayout.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }
    }

    /**
     * Runs the effect row in the background. doInBackground picks the effect by button id and
     * builds a new bitmap from originalBitmap. onPostExecute shows it and redraws markers for
     * non-premium users.
     */
    public class EffectTask extends AsyncTask {

        /**
         * Reads originalBitmap from the background thread; effect0 returns it unchanged. The
         * hand-written effects below read and write one pixel per call with getPixel and setPixel.
         */
        @Override
        @SuppressLint("WrongThread")
        public Object doInBackground(Object[] params) {
            ImageButton selectedButton = (ImageButton) ((View[]) params)[0];
            switch (selectedButton.getId()) {
                case R.id.effect0:
                    resultBitmap = originalBitmap;
                    break;
                case R.id.effect1:
                    resultBitmap = BitmapEffects.applyChannelShade(originalBitmap, 1, 40);
                    break;
                case R.id.effect2:
                    resultBitmap = BitmapEffects.applyChannelShade(originalBitmap, 2, 30);
                    break;
                case R.id.effect3:
                    resultBitmap = BitmapEffects.applyChannelShade(originalBitmap, 3, 67);
                    break;
                case R.id.effect4: {
                    final Bitmap brightBitmap = originalBitmap;
                    int brightWidth = brightBitmap.getWidth();
                    int brightHeight = brightBitmap.getHeight();
                    Bitmap bmOut = Bitmap.createBitmap(brightWidth, brightHeight, brightBitmap.getConfig());
                    int A, R, G, B;
                    // Adds 80 to each colour channel, clamps at 255 and keeps alpha: 100 becomes
                    // 180 and 200 becomes 255.
                    int brightIntensity = 80;
                    int brightPixel;
                    for (int x = 0; x < brightWidth; ++x) {
                        for (int y = 0; y < brightHeight; ++y) {
                            // get pixel color
                            brightPixel = brightBitmap.getPixel(x, y);
                            A = Color.alpha(brightPixel);
                            R = Color.red(brightPixel);
                            G = Color.green(brightPixel);
                            B = Color.blue(brightPixel);
                            // increase/decrease each channel
                            R += brightIntensity;
                            if (R > 255) {
                                R = 255;
                            } else if (R < 0) {
                                R = 0;
                            }

                            G += brightIntensity;
                            if (G > 255) {
                                G = 255;
                            } else if (G < 0) {
                                G = 0;
                            }

                            B += brightIntensity;
                            if (B > 255) {
                                B = 255;
                            } else if (B < 0) {
                                B = 0;
                            }

                            // apply new pixel color to output bitmap
                            bmOut.setPixel(x, y, Color.argb(A, R, G, B));
                        }
                    }
                    resultBitmap = bmOut;
                    break;
                }
                case R.id.effect5:
                    resultBitmap = BitmapEffects.applyColorFilter(originalBitmap, 255.0, 0.0, 0.0);
                    break;
                case R.id.effect6:
                    resultBitmap = BitmapEffects.applyColorFilter(originalBitmap, 0.0, 255.0, 0.0);
                    break;
                case R.id.effect7:
                    resultBitmap = BitmapEffects.applyColorFilter(originalBitmap, 0.0, 0.0, 255.0);
                    break;
                case R.id.effect8:
                    resultBitmap = BitmapEffects.reduceColorDepth(originalBitmap, 64);
                    break;
                case R.id.effect9:
                    resultBitmap = BitmapEffects.reduceColorDepth(originalBitmap, 32);
                    break;
                case R.id.effect10: {
                    final Bitmap constrastBitmap = originalBitmap;
                    int constrastWidth = constrastBitmap.getWidth();
                    int constrastHeight = constrastBitmap.getHeight();
                    Bitmap bitmapConImage = Bitmap.createBitmap(constrastWidth, constrastHeight, constrastBitmap.getConfig());
                    // Scales each channel's distance from mid-grey by 1.3² = 1.69 and clamps the
                    // result. Example: red 200 becomes 250, and red 50 becomes -3, which clamps to
                    // 0.
                    double constrastLimit = 1.3;
                    double contrastValue = Math.pow(constrastLimit, 2);

                    int A, R, G, B;
                    int constrastPixel;
                    for (int i = 0; i < constrastWidth; i++) {
                        for (int j = 0; j < constrastHeight; j++) {
                            constrastPixel = constrastBitmap.getPixel(i, j);
                            A = Color.alpha(constrastPixel);

                            R = (int) (((((Color.red(constrastPixel) / 255.0) - 0.5) * contrastValue) + 0.5) * 255.0);
                            if (R < 0) {
                                R = 0;
                            } else if (R > 255) {
                                R = 255;
                            }

                            G = (int) (((((Color.green(constrastPixel) / 255.0) - 0.5) * contrastValue) + 0.5) * 255.0);
                            if (G < 0) {
                                G = 0;
                            } else if (G > 255) {
                                G = 255;
                            }

                            B = (int) (((((Color.blue(constrastPixel) / 255.0) - 0.5) * contrastValue) + 0.5) * 255.0);
                            if (B < 0) {
                                B = 0;
                            } else if (B > 255) {
                                B = 255;
                            }
                            bitmapConImage.setPixel(i, j, Color.argb(A, R, G, B));
                        }
                    }
                    resultBitmap = bitmapConImage;
                    break;
                }
                case R.id.effect11: {
                    Bitmap gammaBitmap = originalBitmap;
                    Bitmap bitmapGammaImg = Bitmap.createBitmap(gammaBitmap.getWidth(), gammaBitmap.getHeight(), gammaBitmap.getConfig());
                    int gammaWidth = gammaBitmap.getWidth();
                    int gammaHeight = gammaBitmap.getHeight();

                    int[] gammaRed = new int[256];
                    int[] gammaGreen = new int[256];
                    int[] gammaBlue = new int[256];

                    // The lookup tables map each level i to 255·(i/255)^(1/1.8), rounded, and the
                    // three tables are identical. Example: 64 maps to 118, while 0 and 255 stay as
                    // they are.
                    double gammaCorrection = 1.8;
                    for (int i = 0; i < 256; i++) {
                        gammaRed[i] = (int) Math.min(255, (int) ((255.0 * Math.pow((i / 255.0), 1.0 / gammaCorrection)) + 0.5));
                        gammaGreen[i] = (int) Math.min(255, (int) ((255.0 * Math.pow((i / 255.0), 1.0 / gammaCorrection)) + 0.5));
                        gammaBlue[i] = (int) Math.min(255, (int) ((255.0 * Math.pow((i / 255.0), 1.0 / gammaCorrection)) + 0.5));
                    }

                    int A;
                    int gammaPixel;
                    for (int i = 0; i < gammaWidth; i++) {
                        for (int j = 0; j < gammaHeight; j++) {
                            gammaPixel = gammaBitmap.getPixel(i, j);
                            A = Color.alpha(gammaPixel);
                            bitmapGammaImg.setPixel(i, j, Color.argb(A, gammaRed[Color.red(gammaPixel)], gammaGreen[Color.green(gammaPixel)], gammaBlue[Color.blue(gammaPixel)]));
                        }
                    }
                    resultBitmap = bitmapGammaImg;
                    break;
                }
                case R.id.effect12: {
                    Bitmap greyBitmap = originalBitmap;
                    Bitmap bitmapGreyImg = Bitmap.createBitmap(greyBitmap.getWidth(), greyBitmap.getHeight(), greyBitmap.getConfig());
                    int greyWidth = greyBitmap.getWidth();
                    int greyHeight = greyBitmap.getHeight();
                    int A;
                    int greyPixel, greyAvg;
                    for (int i = 0; i < greyWidth; i++) {
                        for (int j = 0; j < greyHeight; j++) {
                            greyPixel = greyBitmap.getPixel(i, j);
                            A = Color.alpha(greyPixel);
                            // Uses luma weights 0.299, 0.587 and 0.114, truncated; pure red (255,
                            // 0, 0) becomes grey 76.
                            greyAvg = (int) (0.299 * Color.red(greyPixel) + 0.587 * Color.green(greyPixel) + 0.114 * Color.blue(greyPixel));
                            bitmapGreyImg.setPixel(i, j, Color.argb(A, greyAvg, greyAvg, greyAvg));
                        }
                    }
                    resultBitmap = bitmapGreyImg;
                    break;
                }
                case R.id.effect13: {
                    Bitmap colorBitmap = originalBitmap;
                    int w = colorBitmap.getWidth();
                    int h = colorBitmap.getHeight();
                    int[] pixelsColor = new int[w * h];
                    // Doubles each pixel's hue and clamps it to 0–360, so 100° becomes 200° and
                    // any hue of 180° or more ends at 360. Saturation, value and alpha are kept,
                    // and the output is ARGB_8888.
                    float hueF = 2;
                    colorBitmap.getPixels(pixelsColor, 0, w, 0, 0, w, h);
                    float[] hsvF = new float[3];

                    for (int xy = 0; xy < w * h; xy++) {
                        Color.colorToHSV(pixelsColor[xy], hsvF);
                        hsvF[0] *= hueF;
                        hsvF[0] = (float) Math.max(0, Math.min(hsvF[0], 360));
                        pixelsColor[xy] = Color.HSVToColor(Color.alpha(pixelsColor[xy]), hsvF);
                    }
                    Bitmap bmpColor = Bitmap.createBitmap(w, h,
                            Bitmap.Config.ARGB_8888);
                    bmpColor.setPixels(pixelsColor, 0, w, 0, 0, w, h);
                    resultBitmap = bmpColor;
                    break;
                }
                case R.id.effect14: {
                    Bitmap nsBitmap = originalBitmap;
                    Bitmap bitmapNSImg = Bitmap.createBitmap(nsBitmap.getWidth(), nsBitmap.getHeight(), nsBitmap.getConfig());
                    int nsHeight = nsBitmap.getHeight();
                    int nsWidth = nsBitmap.getWidth();

                    int nsA, nsR, nsG, nsB;
                    int nsPixel;

                    for (int y = 0; y < nsHeight; ++y) {
                        for (int x = 0; x < nsWidth; ++x) {
                            nsPixel = nsBitmap.getPixel(x, y);
                            nsA = Color.alpha(nsPixel);
                            nsR = Color.red(nsPixel);
                            nsG = Color.green(nsPixel);
                            nsB = Color.blue(nsPixel);
                            // Inverts red, green and blue; alpha is kept.
                            nsR = 255 - nsR;
                            nsG = 255 - nsG;
                            nsB = 255 - nsB;
                            bitmapNSImg.setPixel(x, y, Color.argb(nsA, nsR, nsG, nsB));
                        }
                    }
                    resultBitmap = bitmapNSImg;
                    break;
                }
                case R.id.effect15: {
                    Bitmap bmpOriginal = originalBitmap;
                    // A 3×3 sharpen kernel whose weights sum to 1, so flat areas keep their value:
                    // nine pixels of 100 give 9·100 - 8·100 = 100. A centre of 120 among 100s
                    // gives 1080 - 800 = 280, which clamps to 255. A factor of 1 and an offset of
                    // 0 leave the sum as it is.
                    double[][] shrpen = new double[][]{{-1, -1, -1}, {-1, 9, -1}, {-1, -1, -1}};
                    ConvolutionMatrix filter = new ConvolutionMatrix(3);
                    for (int i = 0; i < 3; i++)
                        for (int j = 0; j < 3; j++)
                            filter.matrix[i][j] = shrpen[i][j];
                    filter.factor = 1;
                    filter.offset = 0;
                    int wdth = bmpOriginal.getWidth();
                    int hgth = bmpOriginal.getHeight();
                    Bitmap bmpOut = Bitmap.createBitmap(wdth, hgth, bmpOriginal.getConfig());
                    int A;
                    int redF, greenF, blueF;
                    int[][] pixelsF = new int[3][3];
                    // The loops stop two short of each edge and write to (x + 1, y + 1), so the
                    // one-pixel border of bmpOut is never set and stays transparent black, the
                    // value a new bitmap starts with.
                    for (int ySf = 0; ySf < hgth - 2; ySf++) {
                        for (int xSf = 0; xSf < wdth - 2; xSf++) {
                            for (int iSf = 0; iSf < 3; iSf++) {
                                for (int jSf = 0; jSf < 3; jSf++) {
                                    pixelsF[iSf][jSf] = bmpOriginal.getPixel(xSf + iSf, ySf + jSf);
                                }
                            }
                            // Alpha comes from the centre pixel of the 3×3 window.
                            A = Color.alpha(pixelsF[1][1]);
                            blueF = 0;
                            redF = 0;
                            greenF = 0;
                            for (int ixF = 0; ixF < 3; ixF++) {
                                for (int jxF = 0; jxF < 3; jxF++) {
                                    redF += Color.red(pixelsF[ixF][jxF]) * filter.matrix[ixF][jxF];
                                    greenF += Color.green(pixelsF[ixF][jxF]) * filter.matrix[ixF][jxF];
                                    blueF += Color.blue(pixelsF[ixF][jxF]) * filter.matrix[ixF][jxF];
                                }
                            }
                            //factor red
                            redF = (int) ((double) redF / filter.factor + filter.offset);
                            //constraint to range 0-255
                            if (redF < 0) redF = 0;
                            else if (redF > 255) redF = 255;

                            //factor green
                            greenF = (int) ((double) greenF / filter.factor + filter.offset);
                            //constraint to range 0-255
                            if (greenF < 0) greenF = 0;
                            else if (greenF > 255) greenF = 255;

                            //factor blue
                            blueF = (int) ((double) blueF / filter.factor + filter.offset);
                            //constraint to range 0-255
                            if (blueF < 0) blueF = 0;
                            else if (blueF > 255) blueF = 255;

                            bmpOut.setPixel(xSf + 1, ySf + 1, Color.argb(A, redF, greenF, blueF));
                        }
                    }
                    resultBitmap = bmpOut;
                    break;
                }
                // Premium effects: non-premium users get LockedItemRunnable on the UI thread, and
                // no new result is computed here.
                case R.id.effect16:
                    if (!MainActivity.isSubscriptionPremiumUser) {
                        runOnUiThread(new LockedItemRunnable());
                    } else {
                        resultBitmap = BitmapEffects.adjustChannels(originalBitmap, 10, 1.5, 0.6, 0.12);
                    }
                    break;
                case R.id.effect17:
                    if (!MainActivity.isSubscriptionPremiumUser) {
                        runOnUiThread(new LockedItemRunnable());
                    } else {
                        resultBitmap = BitmapEffects.adjustChannels(originalBitmap, 10, 0.88, 2.45, 1.43);
                    }
                    break;
                case R.id.effect18:
                    if (!MainActivity.isSubscriptionPremiumUser) {
                        runOnUiThread(new LockedItemRunnable());
                    } else {
                        resultBitmap = BitmapEffects.adjustChannels(originalBitmap, 10, 1.2, 0.87, 2.1);
                    }
                    break;
                default:
                    break;
            }
            return resultBitmap;
        }

        /**
         * Hides the progress layout and shows a non-null result. Markers are redrawn for
         * non-premium users because the highlight replaced a marked background.
         */
        @Override
        public void onPostExecute(Object result) {
            progressLayout.setVisibility(View.INVISIBLE);
            Bitmap res = (Bitmap) result;
            if (res != null) {
                effectImageView.setImageBitmap(res);
            }
            if (!MainActivity.isSubscriptionPremiumUser) {
                lockPremiumFilters();
            }
            super.onPostExecute(res);
        }

        /**
         * Showing the progress layout here, on the UI thread before the work starts, is what
         * onDestroy checks before recycling bitmaps.
         */
        @Override
        public void onPreExecute() {
            progressLayout.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }
    }

    /**
     * Posted to the UI thread when a non-premium user picks a premium tint or effect: opens the
     * subscription screen and marks the premium buttons again.
     */
    public class LockedItemRunnable implements Runnable {
        @Override
        public void run() {
            startActivity(new Intent(ImageEffect.this, SubscriptionBgRemoverActivity.class));
            lockPremiumFilters();
        }
    }
}
