/*
 * Runs a photo editing screen: an image is loaded from the URI passed in the launching Intent,
 * fitted to the screen and paired with a desaturated copy, then shown as two layers in a
 * SplashView that the user paints, recolors, blurs, zooms and filters. Each tool button follows
 * one pattern: it snapshots the view's zoom and pan with saveEditState, takes the painted result,
 * and rebuilds the SplashView through updatePreview or showBitmapPreview at that same zoom and
 * pan. The filter panel depends on the effects button running first, because that button's delayed
 * task captures the layers into baseBitmap and seeds the per-layer histories in SplashState that
 * the notDone button reads back. Saving draws the root layout into a PNG in shared storage and
 * then opens ShareImage with the new URI. The static mode flags here and the static SplashState
 * fields outlive any one instance, so onCreate and onDestroy reset some of them.
 */
package com.dalladex.backgroundremoverpro.Edit.ColorSplashUpdatedUtils;

import android.app.ActivityManager;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dalladex.backgroundremoverpro.MainActivity;
import com.dalladex.backgroundremoverpro.R;
import com.dalladex.backgroundremoverpro.ShareImage;
import com.jrummyapps.android.colorpicker.ColorPickerDialog;
import com.jrummyapps.android.colorpicker.ColorPickerDialogListener;

import ads.InterstitialAdLoader;
import blur.BitmapBlurer;
import fileutils.FileUriHelper;
import geometry.CurvePoint;
import processors.BitmapEffect;
import splash.SplashState;
import splash.SplashView;
import subfilters.ColorTintFilter;
import subfilters.ContrastFilter;
import subfilters.CurveFilter;
import subfilters.ThresholdFilter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Random;

/**
 * Implements ColorPickerDialogListener so that the picker opened by the color button reports its
 * result to onColorSelected and its closing to onDialogDismissed.
 */
public class ColorSplashActivity extends AppCompatActivity implements ColorPickerDialogListener {
    /**
     * These five flags are static, so they keep their values from one instance to the next.
     * onCreate resets only isOriginalMode, isPreviewEnabled and isEffectsMode. isBlurSelected and
     * isMaskMode keep whatever value the last tool button gave them.
     */
    public static boolean isBlurSelected = false;
    public static boolean isEffectsMode = false;
    public static boolean isMaskMode = false;
    public static boolean isOriginalMode = true;
    public static boolean isPreviewEnabled = true;

    static {
        // Runs once, when the class is initialized and before onCreate. If the native library
        // cannot be found, class initialization fails with UnsatisfiedLinkError and the activity
        // cannot start.
        System.loadLibrary("NativeImageProcessor");
    }

    public ImageButton effectsButton;
    public HorizontalScrollView effectsScrollView;
    public ImageButton grayButton;
    public ImageButton originalButton;
    /**
     * Starts as red and is handed to the picker as its initial color. Each pick from the dialog
     * with id 0 replaces it, so the picker reopens on the last color chosen.
     */
    public int selectedColor = Color.RED;
    public Button yesResetButton;
    public ImageButton animationBarButton1;
    public ImageButton animationBarButton2;
    public ImageButton animationBarButton3;
    public ImageButton animationBarButton4;
    public ImageButton animationBarButton5;
    public ImageButton animationBarButton6;
    public ImageButton animationBarButton7;
    public ImageButton animationBarButton8;
    public ImageButton animationBarButton9;
    public Bitmap backgroundBitmap;
    public Bitmap baseBitmap;
    public ImageButton blurButton;
    /**
     * Radius passed to BitmapBlurer. It starts at 20, the same value the reset dialog restores,
     * and the blur slider (max 80) then sets it anywhere from 0 to 80.
     */
    public int blurRadius = 20;
    public Bitmap blurredBitmap;
    public SeekBar blurSeekBar;
    public ImageButton brushButton;
    public SeekBar brushSeekBar;
    public LinearLayout brushSeekBarsLayout;
    public Bitmap cachedBitmap1;
    public Bitmap cachedBitmap2;
    public ImageButton colorButton;
    public SplashView editView;
    public RelativeLayout exitLayout;
    public Bitmap grayBitmap;
    /**
     * Mirrors the switch. When true, filters act on and record into the bottom (background) layer;
     * when false, they act on and record into the top layer.
     */
    public boolean isBackgroundMode = false;
    /**
     * Set to true only by the zoom button and to false by the color, original, blur, gray and
     * reset buttons. The brush button reads it to decide whether to hide the other indicator bars.
     */
    public boolean isForegroundMode = false;
    /**
     * Passed to setDrawingEnabled on every view that updatePreview builds. The zoom button sets it
     * to false, so the view it builds does not accept painting.
     */
    public boolean isMaskVisible = true;
    public Uri imageUri = null;
    /**
     * maskBitmap and overlayBitmap hold the layer pair captured when the effects panel opened.
     * Filter1 puts that pair back.
     */
    public Bitmap maskBitmap;
    public Bitmap originalBitmap;
    public Button noButton;
    public Button noResetButton;
    public Bitmap overlayBitmap;
    public ProgressDialog progressDialog;
    /**
     * scaleFactor, scalePointX, scalePointY, posX and posY are a snapshot of the view's zoom and
     * pan taken by saveEditState. Every rebuilt SplashView receives them, so switching tools keeps
     * the image where the user left it.
     */
    public float scaleFactor;
    public float scalePointX;
    public float scalePointY;
    /**
     * After onCreate this is the display height minus 160 dp, the area left for the image once the
     * tool bars are taken out.
     */
    public int screenHeight;
    public int screenWidth;
    public Bitmap secondaryBitmap;
    public ImageButton notDoneButton;
    public ImageButton doneButton;
    public ImageButton saveButton;
    public ImageButton resetButton;
    public ImageButton zoomButton;
    public Switch switchButton;
    public LinearLayout switchLayout;
    public TextView switchText;
    public RelativeLayout rootLayout;
    public float posX;
    public float posY;
    public LinearLayout toolLayout;
    public TextView toastText;
    /**
     * Set by saveImageInGallery. It stays null, or is reset to null, when nothing could be
     * written, and the save handler checks it before sharing.
     */
    public Uri savedImageUri;
    public RelativeLayout resetLayout;
    public SeekBar offsetSeekBar;
    public Button yesButton;

    /**
     * Holds the output of the most recent filter that stores its result.
     */
    public Bitmap effectBitmap;
    /**
     * A fresh mutable copy of baseBitmap made before each filter. Because every filter starts
     * again from baseBitmap, picking a second filter replaces the first rather than stacking on
     * top of it.
     */
    public Bitmap workingBitmap;
    /**
     * The filter thumbnail that currently carries the highlight background. It starts at Filter1.
     */
    public ImageButton selectedFilterButton;
    public Bitmap tintedBitmap;
    /**
     * The painted result taken from the view by each tool. When the view returns null it falls
     * back to grayBitmap, or to originalBitmap in onColorSelected.
     */
    public Bitmap resultBitmap;

    /**
     * Shows a blocking progress dialog, sleeps for the number of seconds given as the first
     * parameter, and then has EffectProcessRunnable capture the layers on the main thread.
     */
    public class EffectProcessTask extends AsyncTask {
        public String resultText;

        public ProgressDialog progressDialog;

        @Override
        public void onPreExecute() {
            // The dialog is kept in the task's own field, not in the activity's progressDialog, so
            // a save dialog and this one do not overwrite each other.
            this.progressDialog = ProgressDialog.show(ColorSplashActivity.this, "Please wait", "Effects are processing");
        }

        @Override
        public Object doInBackground(Object[] params) {
            // Callers pass a String[] to execute. That array becomes params itself, which is why
            // the cast succeeds.
            String[] paramStrings = (String[]) params;
            publishProgress(new String[]{"Sleeping..."});
            try {
                // With the argument "2" this sleeps 2 * 1000 = 2000 ms. A value that is not a
                // number throws NumberFormatException, which the second catch handles, so there is
                // no sleep at all.
                Thread.sleep((long) (Integer.parseInt(paramStrings[0]) * 1000));
                this.resultText = "Slept for " + paramStrings[0] + " seconds";
            } catch (InterruptedException ie) {
                ie.printStackTrace();
                this.resultText = ie.getMessage();
            } catch (Exception e) {
                e.printStackTrace();
                this.resultText = e.getMessage();
            }
            // Posted whether or not the sleep succeeded, because layer capture touches views and
            // must run on the main thread. It is queued before doInBackground returns.
            ColorSplashActivity.this.runOnUiThread(new EffectProcessRunnable(this));
            return this.resultText;
        }

        @Override
        public void onProgressUpdate(Object[] values) {
        }

        @Override
        public void onPostExecute(Object o) {
            // Closes the dialog opened in onPreExecute.
            this.progressDialog.dismiss();
        }
    }

    /**
     * Same sleep-then-post pattern as EffectProcessTask. It runs after the switch is toggled and
     * ends by posting ColorProcessRunnable.
     */
    public class ColorProcessTask extends AsyncTask {
        public String resultText;

        public ProgressDialog progressDialog;

        @Override
        public void onPreExecute() {
            this.progressDialog = ProgressDialog.show(ColorSplashActivity.this, "Please wait", "Image is getting processed");
        }

        @Override
        public Object doInBackground(Object[] params) {
            String[] paramStrings = (String[]) params;
            publishProgress(new String[]{"Sleeping..."});
            try {
                Thread.sleep((long) (Integer.parseInt(paramStrings[0]) * 1000));
                this.resultText = "Slept for " + paramStrings[0] + " seconds";
            } catch (InterruptedException ie) {
                ie.printStackTrace();
                this.resultText = ie.getMessage();
            } catch (Exception e) {
                e.printStackTrace();
                this.resultText = e.getMessage();
            }
            // Captures the layers again on the main thread, so baseBitmap follows the side the
            // switch now names.
            ColorSplashActivity.this.runOnUiThread(new ColorProcessRunnable(this));
            return this.resultText;
        }

        @Override
        public void onProgressUpdate(Object[] values) {
        }

        @Override
        public void onPostExecute(Object o) {
            this.progressDialog.dismiss();
        }
    }

    /**
     * Opens the effects panel: the current layers become the pair the effects act on and the pair
     * Filter1 brings back, and they start both undo histories.
     */
    public class EffectProcessRunnable implements Runnable {
        public EffectProcessTask task;

        public EffectProcessRunnable(EffectProcessTask task) {
            this.task = task;
        }

        @Override
        public void run() {
            // Capture comes first because the pair and histories below are filled from the fields
            // that captureLayers sets.
            captureLayers();
            maskBitmap = backgroundBitmap;
            overlayBitmap = secondaryBitmap;
            // Both histories are cleared and restarted with the untouched layers, so index 0 of
            // each is the state at the moment the panel opened. That is the entry notDone falls
            // back to.
            SplashState.backgroundHistory.clear();
            SplashState.foregroundHistory.clear();
            SplashState.backgroundHistory.add(backgroundBitmap);
            SplashState.foregroundHistory.add(secondaryBitmap);
        }
    }

    /**
     * After the switch: the effects act on the layer the switch now names, over the layers as
     * they are shown.
     */
    public class ColorProcessRunnable implements Runnable {
        public ColorProcessTask task;

        public ColorProcessRunnable(ColorProcessTask task) {
            this.task = task;
        }

        @Override
        public void run() {
            captureLayers();
            // Redraws the current view. The view itself is not rebuilt here; the new baseBitmap
            // only affects the next filter.
            editView.refresh();
        }
    }

    /** Takes the shown bottom and top layers (the top with its painted holes) and picks the one the effects act on. */
    public void captureLayers() {
        // Records the zoom and pan first, so the view that showBitmapPreview builds after a filter
        // opens at the same place.
        saveEditState();
        backgroundBitmap = editView.bottomBitmap;
        // copy returns a separate immutable bitmap, so later painting on the view's top bitmap
        // does not change the captured layer. The bottom layer is kept by reference.
        secondaryBitmap = editView.topBitmap.copy(Bitmap.Config.ARGB_8888, false);
        // For example, with the switch on, filters read from the bottom layer; with it off, they
        // read from the copied top layer.
        baseBitmap = isBackgroundMode ? backgroundBitmap : secondaryBitmap;
    }

    /**
     * Shows the overlay layout rel_effectsDailog for the requested number of seconds while a tool
     * or filter runs, then hides it again.
     */
    public class DelayTask extends AsyncTask {
        public String resultText;
        /**
         * This initializer runs when the task is constructed, so a DelayTask has to be created on
         * the main thread, after setContentView has inflated the layout.
         */
        public RelativeLayout delayDialogLayout = ((RelativeLayout) findViewById(R.id.rel_effectsDailog));

        @Override
        public void onPreExecute() {
            // Runs on the main thread before the sleep starts.
            this.delayDialogLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public Object doInBackground(Object[] params) {
            String[] paramStrings = (String[]) params;
            publishProgress(new String[]{"Sleeping..."});
            try {
                Thread.sleep((long) (Integer.parseInt(paramStrings[0]) * 1000));
                this.resultText = "Slept for " + paramStrings[0] + " seconds";
            } catch (InterruptedException ie) {
                ie.printStackTrace();
                this.resultText = ie.getMessage();
            } catch (Exception e) {
                e.printStackTrace();
                this.resultText = e.getMessage();
            }
            return this.resultText;
        }

        @Override
        public void onProgressUpdate(Object[] values) {
        }

        @Override
        public void onPostExecute(Object o) {
            // Uses INVISIBLE, so the overlay keeps its place in the layout.
            this.delayDialogLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onColorSelected(int action, int currentColor) {
        // The color button opens the picker with id 0 in its arguments. Results under any other id
        // are ignored.
        if (action == 0) {
            this.selectedColor = currentColor;
            // %08x prints the int as eight unsigned hex digits. For example, Color.RED
            // (0xFFFF0000) becomes "ffff0000".
            String hexCode = String.format("%08x", currentColor);
            System.out.println("@@@@@@@@@@@@@@@@" + hexCode);
            SplashView view = this.editView;
            Bitmap gray = this.grayBitmap;
            System.out.println("@@@@@@@@@@@@@@@@" + hexCode);
            // Sets the gray image on the view that is shown now. That view is replaced a few lines
            // below, and the local variable view keeps pointing at the old one.
            view.sourceBitmap = gray;
            // the gray image tinted with the picked color
            Bitmap tinted = Bitmap.createBitmap(gray.getWidth(), view.sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(tinted);
            Paint paint = new Paint();
            // The picked color goes through a hex string and back. The string keeps all eight
            // digits, alpha byte included, so "#AARRGGBB" parses back to the same color.
            paint.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#" + hexCode), PorterDuff.Mode.OVERLAY));
            // Draws the gray image through the OVERLAY color filter. Gray pixels pick up the
            // picked hue while keeping their light and dark pattern.
            canvas.drawBitmap(view.sourceBitmap, 0.0f, 0.0f, paint);
            view.invalidate();
            tintedBitmap = tinted;
            // Stops painting, records zoom and pan, and takes the painted result so the rebuilt
            // view keeps both the strokes and the position.
            editView.setDrawingEnabled(false);
            saveEditState();
            resultBitmap = editView.getResultBitmap();
            if (resultBitmap == null) {
                // Unlike the other tool buttons, the fallback here is the color original rather
                // than the gray image.
                resultBitmap = originalBitmap;
            }
            isMaskVisible = true;
            // updatePreview replaces this.editView, so the three calls that follow act on the new
            // view, not on the one held in view.
            updatePreview(tintedBitmap, resultBitmap);
            // Passes the same eight-digit string, so the brush paints in the picked color.
            this.editView.setPaintColor(hexCode);
            editView.isPainting = false;
            editView.invalidate();
            isMaskMode = false;
        }
    }

    /**
     * Handles a tap on any filter thumbnail. The shared steps run first, then the case for the
     * tapped id, and finally the highlight moves to the new thumbnail.
     */
    public void applyEffects(View view) {
        // Shows the overlay for 2 seconds. The filter itself runs now, on the main thread, while
        // the overlay is up.
        new DelayTask().execute(new String[]{String.valueOf(2)});
        saveEditState();
        resultBitmap = editView.getResultBitmap();
        if (resultBitmap == null) {
            resultBitmap = grayBitmap;
        }
        // One entry is added per tap, before the switch, so even a tap on an unknown id grows
        // maskHistory.
        SplashState.maskHistory.add(resultBitmap);
        switch (view.getId()) {
            // Filter1 rebuilds the view from the pair captured when the panel opened. It goes
            // through updatePreview, so no history gets a new entry.
            case R.id.Filter1:
                saveEditState();
                updatePreview(maskBitmap, overlayBitmap);
                // Clearing the old thumbnail's background before reassigning the field means only
                // one thumbnail is highlighted after the line that follows the switch.
                this.selectedFilterButton.setBackgroundColor(0);
                this.selectedFilterButton = findViewById(R.id.Filter1);
                break;
            case R.id.Filter10:
                // The tint, contrast, threshold and curve cases all go through
                // applyEffects(BitmapEffect) and differ only in the effect object built here.
                applyEffects(new ColorTintFilter(100, 0.8f, 0.0f, 0.5f));
                this.selectedFilterButton.setBackgroundColor(0);
                this.selectedFilterButton = findViewById(R.id.Filter10);
                break;
            case R.id.Filter11:
                applyEffects(new ColorTintFilter(100, 1.0f, 0.5f, 0.0f));
                this.selectedFilterButton.setBackgroundColor(0);
                this.selectedFilterButton = findViewById(R.id.Filter11);
                break;
            case R.id.Filter12:
                applyEffects(new ColorTintFilter(100, 0.0f, 0.0f, 1.0f));
                this.selectedFilterButton.setBackgroundColor(0);
                this.selectedFilterButton = findViewById(R.id.Filter12);
                break;
            case R.id.Filter13:
                applyEffects(new ColorTintFilter(100, 0.5f, 1.0f, 0.0f));
                this.selectedFilterButton.setBackgroundColor(0);
                this.selectedFilterButton = findViewById(R.id.Filter13);
                break;
            case R.id.Filter14:
                applyEffects(new ColorTintFilter(100, 0.3f, 0.0f, 0.8f));
                this.selectedFilterButton.setBackgroundColor(0);
                this.selectedFilterButton = findViewById(R.id.Filter14);
                break;
            case R.id.Filter15:
                // Filter15 builds its matrix in place: saturation 0, then the blue channel scaled
                // by 0.8. For example, pixel (200,100,50) turns gray at 0.213*200 + 0.715*100 +
                // 0.072*50 ≈ 118, then becomes (118,118,94).
                copyWorkingBitmap();
                ColorMatrix warmCM = new ColorMatrix();
                warmCM.setSaturation(0.0f);
                ColorMatrix temp = new ColorMatrix();
                temp.setScale(1.0f, 1.0f, 0.8f, 1.0f);
                warmCM.postConcat(temp);
                ColorMatrixColorFilter filter = new ColorMatrixColorFilter(warmCM);
                Bitmap lomo = Bitmap.createBitmap(this.workingBitmap.getWidth(), this.workingBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(lomo);
                Paint paint = new Paint();
                paint.setColorFilter(filter);
                canvas.drawBitmap(this.workingBitmap, 0.0f, 0.0f, paint);
                showBitmapPreview(lomo);
                this.selectedFilterButton.setBackgroundColor(0);
                this.selectedFilterButton = findViewById(R.id.Filter15);
                break;
            case R.id.Filter16:
                // Filter16 and Filter19 use the same three-point curve except for the middle
                // point. The three null arguments leave the other curve inputs unset.
                applyEffects(new CurveFilter(new CurvePoint[]{new CurvePoint(0.0f, 0.0f), new CurvePoint(100.0f, 159.0f), new CurvePoint(255.0f, 255.0f)}, null, null, null));
                this.selectedFilterButton.setBackgroundColor(0);
                this.selectedFilterButton = findViewById(R.id.Filter16);
                break;
            case R.id.Filter17:
                applyEffects(new ColorTintFilter(100, 0.8f, 0.0f, 0.0f));
                this.selectedFilterButton.setBackgroundColor(0);
                this.selectedFilterButton = findViewById(R.id.Filter17);
                break;
            case R.id.Filter18:
                applyEffects(new ColorTintFilter(100, 0.0f, 0.6f, 0.0f));
                this.selectedFilterButton.setBackgroundColor(0);
                this.selectedFilterButton = findViewById(R.id.Filter18);
                break;
            case R.id.Filter19:
                applyEffects(new CurveFilter(new CurvePoint[]{new CurvePoint(0.0f, 0.0f), new CurvePoint(100.0f, 200.0f), new CurvePoint(255.0f, 255.0f)}, null, null, null));
                this.selectedFilterButton.setBackgroundColor(0);
                this.selectedFilterButton = findViewById(R.id.Filter19);
                break;
            case R.id.Filter2:
                applyEffects(new ColorTintFilter(100, 0.7f, 0.0f, 1.0f));

                this.selectedFilterButton.setBackgroundColor(0);
                this.selectedFilterButton = findViewById(R.id.Filter2);
                break;
            case R.id.Filter20:
                // Filter20 inverts the colors. Each color row is -1 times the channel plus 255, so
                // a red value of 40 becomes 215, while the last row keeps alpha unchanged.
                copyWorkingBitmap();
                Bitmap inverted = this.workingBitmap;
                ColorMatrix cm = new ColorMatrix();
                cm.set(new float[]{-1.0f, 0.0f, 0.0f, 0.0f, 255.0f, 0.0f, -1.0f, 0.0f, 0.0f, 255.0f, 0.0f, 0.0f, -1.0f, 0.0f, 255.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f});
                ColorMatrixColorFilter filter0 = new ColorMatrixColorFilter(cm);
                // This local resultBitmap hides the field of the same name, so the field keeps the
                // painted result taken above.
                Bitmap resultBitmap = inverted.copy(Bitmap.Config.ARGB_8888, true);
                Paint paint0 = new Paint();
                paint0.setColorFilter(filter0);
                // Draws the mutable copy onto itself through the filter, so the copy now holds the
                // inverted image.
                new Canvas(resultBitmap).drawBitmap(resultBitmap, 0.0f, 0.0f, paint0);
                inverted = resultBitmap;
                this.effectBitmap = inverted;
                showBitmapPreview(inverted);
                this.selectedFilterButton.setBackgroundColor(0);
                this.selectedFilterButton = findViewById(R.id.Filter20);
                break;
            case R.id.Filter3:
                applyEffects(new ColorTintFilter(100, 0.2f, 0.2f, 0.0f));

                this.selectedFilterButton.setBackgroundColor(0);
                this.selectedFilterButton = findViewById(R.id.Filter3);
                break;
            case R.id.Filter4:
                applyEffects(new ContrastFilter(1.2f));

                this.selectedFilterButton.setBackgroundColor(0);
                this.selectedFilterButton = findViewById(R.id.Filter4);
                break;
            case R.id.Filter5:
                applyEffects(new ThresholdFilter(30));

                this.selectedFilterButton.setBackgroundColor(0);
                this.selectedFilterButton = findViewById(R.id.Filter5);
                break;
            case R.id.Filter6:
                applyEffects(new ColorTintFilter(100, 0.0f, 0.4f, 1.0f));

                this.selectedFilterButton.setBackgroundColor(0);
                this.selectedFilterButton = findViewById(R.id.Filter6);
                break;
            case R.id.Filter7:
                applyEffects(new ColorTintFilter(100, 0.5f, 0.5f, 0.5f));

                this.selectedFilterButton.setBackgroundColor(0);
                this.selectedFilterButton = findViewById(R.id.Filter7);
                break;
            case R.id.Filter8:
                applyEffects(new ColorTintFilter(100, 0.1f, 1.0f, 0.8f));

                this.selectedFilterButton.setBackgroundColor(0);
                this.selectedFilterButton = findViewById(R.id.Filter8);
                break;
            case R.id.Filter9:
                applyEffects(new ColorTintFilter(100, 0.3f, 0.5f, 0.0f));

                this.selectedFilterButton.setBackgroundColor(0);
                this.selectedFilterButton = findViewById(R.id.Filter9);
                break;
            default:
                // An unknown id returns before the highlight is moved, but after the overlay task
                // and the maskHistory entry have already happened.
                return;
        }

        // Highlights the thumbnail that was just chosen.
        this.selectedFilterButton.setBackgroundResource(R.drawable.transparent_bg);
    }

    // Runs one effect over a fresh copy of the base bitmap, retrying once after a GC on out-of-memory.
    private void applyEffects(BitmapEffect effect) {
        // Every filter starts from a fresh copy of baseBitmap, so baseBitmap must already have
        // been set by captureLayers.
        copyWorkingBitmap();
        List<BitmapEffect> effects = new ArrayList<>();
        effects.add(effect);
        Bitmap filtered = this.workingBitmap;
        // If the copy is null, no effect runs and showBitmapPreview receives null.
        if (filtered != null) {
            for (BitmapEffect current : effects) {
                try {
                    filtered = current.process(filtered);
                } catch (OutOfMemoryError e) {
                    System.gc();
                    try {
                        // If the retry fails as well, filtered still holds the unfiltered copy, so
                        // the preview shows the layer unchanged.
                        filtered = current.process(filtered);
                    } catch (OutOfMemoryError e2) {
                    }
                }
            }
        }
        // Stored before the preview is built; showBitmapPreview also appends this bitmap to the
        // active layer's history.
        this.effectBitmap = filtered;
        showBitmapPreview(filtered);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The image has to be decoded, fitted and desaturated before the first SplashView is
        // built, and the views have to be found before the listeners use them, which fixes the
        // order of the steps below.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_color_splash2);

        // For non-premium users, shows the loaded interstitial if there is one, otherwise starts
        // loading one. Any exception from the ad code is swallowed so the editor still opens.
        if (!MainActivity.isSubscriptionPremiumUser) {
            try {
                if (InterstitialAdLoader.interstitialAd != null) {
                    InterstitialAdLoader.interstitialAd.show(this);
                } else
                    new InterstitialAdLoader(this);
            } catch (Exception e) {
            }
        }
        // Created here but only replaced by the save handler's dialog. The filter dialogs live in
        // the tasks.
        this.progressDialog = new ProgressDialog(this);
        this.brushSeekBarsLayout = findViewById(R.id.linear_brushSeekbars);
        // Brush sliders stay hidden until the brush button is tapped.
        this.brushSeekBarsLayout.setVisibility(View.INVISIBLE);
        this.rootLayout = findViewById(R.id.rootRelative);
        this.colorButton = findViewById(R.id.color);
        this.zoomButton = findViewById(R.id.Zoom);
        this.originalButton = findViewById(R.id.Original);
        this.blurButton = findViewById(R.id.Blur);
        this.grayButton = findViewById(R.id.Gray);
        this.brushSeekBar = findViewById(R.id.seekbar_brush);
        this.offsetSeekBar = findViewById(R.id.seekbar_offset);
        this.brushButton = findViewById(R.id.brush);
        this.effectsButton = findViewById(R.id.Effects);
        this.resetButton = findViewById(R.id.Reset);
        this.saveButton = findViewById(R.id.save);
        this.doneButton = findViewById(R.id.done);
        this.notDoneButton = findViewById(R.id.notDone);
        this.effectsScrollView = findViewById(R.id.scrollView_effects);
        this.toolLayout = findViewById(R.id.linear);

        this.switchLayout = findViewById(R.id.linear_switch);
        this.switchButton = findViewById(R.id.switch_button);
        this.switchText = findViewById(R.id.switch_text);
        this.toastText = findViewById(R.id.toast_text);
        this.animationBarButton1 = findViewById(R.id.animation_bar);
        this.animationBarButton2 = findViewById(R.id.animation_bar2);
        this.animationBarButton3 = findViewById(R.id.animation_bar3);
        this.animationBarButton4 = findViewById(R.id.animation_bar4);
        this.animationBarButton5 = findViewById(R.id.animation_bar5);
        this.animationBarButton6 = findViewById(R.id.animation_bar6);
        this.animationBarButton7 = findViewById(R.id.animation_bar7);
        this.animationBarButton8 = findViewById(R.id.animation_bar8);
        this.animationBarButton9 = findViewById(R.id.animation_bar9);
        this.blurSeekBar = findViewById(R.id.seekbar_blur);
        this.resetLayout = findViewById(R.id.reset_layout);
        this.yesResetButton = findViewById(R.id.yes_reset);
        this.noResetButton = findViewById(R.id.no_reset);
        // Blur slider range is 0 to 80; its progress is used directly as the blur radius.
        this.blurSeekBar.setMax(80);
        // Filter1 starts highlighted, matching the unfiltered pair the effects panel shows when it
        // opens.
        this.selectedFilterButton = findViewById(R.id.Filter1);
        this.selectedFilterButton.setBackgroundResource(R.drawable.transparent_bg);

        switchText.setText("Background Effect");
        switchText.setTextColor(Color.WHITE);

        // Tints track and thumb of all three sliders white with SRC_IN, which keeps each
        // drawable's shape and replaces its color.
        brushSeekBar.getProgressDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        brushSeekBar.getThumb().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        offsetSeekBar.getProgressDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        offsetSeekBar.getThumb().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        blurSeekBar.getProgressDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        blurSeekBar.getThumb().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        final Animation bounce = AnimationUtils.loadAnimation(this, R.anim.bounce);
        ColorStateList colorStateList,colorStateList1;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
           // Track colors by state: black when disabled, translucent white when checked, black
           // otherwise. The OVERLAY tint mode blends them with the track drawable.
           colorStateList = new ColorStateList(new int[][]{new int[]{-android.R.attr.state_enabled}, new int[]{android.R.attr.state_checked}, new int[0]}, new int[]{Color.BLACK, Color.argb(100, 255, 255, 255), Color.BLACK});
            this.switchButton.setTrackTintList(colorStateList);
            this.switchButton.setTrackTintMode(PorterDuff.Mode.OVERLAY);
        } else {
           colorStateList1 = new ColorStateList(new int[][]{new int[]{-android.R.attr.state_enabled}, new int[]{android.R.attr.state_checked}, new int[0]}, new int[]{Color.BLUE, Color.RED, Color.GREEN});
        }
        this.noButton = findViewById(R.id.no);
        this.yesButton = findViewById(R.id.yes);
        this.exitLayout = findViewById(R.id.exit_layout);
        // The exit confirmation stays hidden until onBackPressed shows it.
        this.exitLayout.setVisibility(View.INVISIBLE);


        this.noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ColorSplashActivity.this.exitLayout.setVisibility(View.INVISIBLE);
            }
        });
        this.yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the dialog, then ends the activity. This is the only path here that calls
                // finish.
                ColorSplashActivity.this.exitLayout.setVisibility(View.INVISIBLE);
                ColorSplashActivity.this.finish();
            }
        });
        this.noResetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ColorSplashActivity.this.resetLayout.setVisibility(View.INVISIBLE);
                animationBarButton7.setVisibility(View.INVISIBLE);
            }
        });
        this.yesResetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears all three histories and the edited flag, so the undo and filter state
                // start empty again.
                SplashState.isEdited = false;
                SplashState.foregroundHistory.clear();
                SplashState.backgroundHistory.clear();
                SplashState.maskHistory.clear();
                isMaskVisible = true;
                // Rebuilds the view from the original and gray images at scale 1 with zero pan,
                // which drops all painting and filters.
                ColorSplashActivity.this.editView = new SplashView(ColorSplashActivity.this, originalBitmap, grayBitmap, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f);
                ColorSplashActivity.this.editView.setDrawingEnabled(isMaskVisible);
                ColorSplashActivity.this.blurRadius = 20;
                // The view is replaced before these calls. If a call changes a slider's value, its
                // listener fires and updates the new view. The values match the defaults onDestroy
                // writes to SplashState.
                ColorSplashActivity.this.offsetSeekBar.setProgress(100);
                ColorSplashActivity.this.blurSeekBar.setProgress(20);
                ColorSplashActivity.this.brushSeekBar.setProgress(40);
                // The old view is removed before the new one is added, so only one SplashView
                // lives in rootLayout.
                ColorSplashActivity.this.rootLayout.removeAllViews();
                ColorSplashActivity.this.rootLayout.addView(ColorSplashActivity.this.editView);
                ColorSplashActivity.this.hideAnimationBars();
                ColorSplashActivity.this.animationBarButton1.setVisibility(View.VISIBLE);
                ColorSplashActivity.this.editView.refresh();
                DampedCosineInterpolator interpolator = new DampedCosineInterpolator(0.1d, 2.0d);
                bounce.setInterpolator(interpolator);
                ColorSplashActivity.this.clearAnimations();
                ColorSplashActivity.this.animationBarButton1.startAnimation(bounce);
                ColorSplashActivity.this.resetLayout.setVisibility(View.INVISIBLE);
                ColorSplashActivity.this.animationBarButton7.setVisibility(View.INVISIBLE);
            }
        });
        DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
        this.screenWidth = displaymetrics.widthPixels;
        this.screenHeight = displaymetrics.heightPixels;
        // For example, at density 3.0 the height shrinks by 480 px, so a 2160 px display leaves
        // 1680 px.
        this.screenHeight -= (int) (getResources().getDisplayMetrics().density * 160.0f);
        // The launching Intent must carry the image URI as a string under "image_Uri".
        this.imageUri = Uri.parse(getIntent().getStringExtra("image_Uri"));
        try {
            InputStream input = getContentResolver().openInputStream(this.imageUri);
            this.originalBitmap = BitmapFactory.decodeStream(input);
            input.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // If nothing could be decoded, the exit confirmation is shown and the rest of setup is
        // skipped.
        if (this.originalBitmap == null) {
            onBackPressed();
            return;
        }
        try {
            Bitmap source = this.originalBitmap;
            int maxWidth = this.screenWidth;
            int maxHeight = this.screenHeight;
            int sourceWidth = source.getWidth();
            int sourceHeight = source.getHeight();
            float newWidth = maxWidth;
            float newHeight = maxHeight;
            // If the image already has exactly the target size, it is still run through
            // createScaledBitmap, just without changing its dimensions.
            if (sourceHeight != maxHeight || sourceWidth != maxWidth) {
                // fit the image into the available area keeping its aspect ratio
                float scale = newWidth / sourceWidth;
                float heightScale = newHeight / sourceHeight;
                // Keeps the smaller of the two ratios, so the whole image fits. For example, a
                // 4000x3000 image in a 1080x1680 area gives 0.27 against 0.56, so it becomes
                // 1080x810.
                if (!(scale < heightScale)) {
                    scale = heightScale;
                }
                newHeight = sourceHeight * scale;
                newWidth = sourceWidth * scale;
            }
            // Sizes are truncated to whole pixels. If scaling throws, the catch leaves the
            // decoded, unscaled image in place.
            this.originalBitmap = Bitmap.createScaledBitmap(source, (int) newWidth, (int) newHeight, true);
        } catch (Exception e) {
        }
        Bitmap src = this.originalBitmap;
        int height = src.getHeight();
        // RGB_565 keeps no alpha. Drawing with saturation 0 turns each pixel into its weighted
        // gray.
        Bitmap bmpGrayscale = Bitmap.createBitmap(src.getWidth(), height, Bitmap.Config.RGB_565);
        Canvas c = new Canvas(bmpGrayscale);
        Paint paint = new Paint();
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0.0f);
        paint.setColorFilter(new ColorMatrixColorFilter(cm));
        c.drawBitmap(src, 0.0f, 0.0f, paint);
        this.grayBitmap = bmpGrayscale;
        // Resets the static flags a previous instance may have left set.
        isOriginalMode = true;
        isPreviewEnabled = true;
        isEffectsMode = false;
        // Sizes the container to the fitted image, so the edit view and the saved capture have the
        // image's dimensions.
        this.rootLayout.getLayoutParams().width = this.originalBitmap.getWidth();
        this.rootLayout.getLayoutParams().height = this.originalBitmap.getHeight();
        // The original is the bottom layer and the gray copy the top layer. Scale 1 with zero pan
        // shows the whole image.
        this.editView = new SplashView(this, this.originalBitmap, this.grayBitmap, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f);
        this.editView.setDrawingEnabled(isMaskVisible);
        this.rootLayout.addView(this.editView);
        this.editView.refresh();
        // Every indicator bar bounces with the same damped cosine curve. A new interpolator is set
        // before each start.
        DampedCosineInterpolator interpolator2 = new DampedCosineInterpolator(0.1d, 2.0d);
        bounce.setInterpolator(interpolator2);
        clearAnimations();
        this.animationBarButton1.startAnimation(bounce);
        this.colorButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The color tool clears zoom mode, resets the mode flags, and hands off to the
                // picker. The tint itself happens in onColorSelected.
                isForegroundMode = false;
                new DelayTask().execute(new String[]{String.valueOf(2)});
                enableToolButtons();
                hideAnimationBars();
                animationBarButton3.setVisibility(View.VISIBLE);
                DampedCosineInterpolator interpolator = new DampedCosineInterpolator(0.1d, 2.0d);
                bounce.setInterpolator(interpolator);
                ColorSplashActivity.this.clearAnimations();
                ColorSplashActivity.this.animationBarButton3.startAnimation(bounce);
                effectsScrollView.setVisibility(View.INVISIBLE);
                switchLayout.setVisibility( View.INVISIBLE);
                brushSeekBarsLayout.setVisibility(View.INVISIBLE);
                blurSeekBar.setVisibility(View.INVISIBLE);
                toastText.setVisibility(View.INVISIBLE);
                ColorSplashActivity.isPreviewEnabled = true;
                ColorSplashActivity.isOriginalMode = false;
                ColorSplashActivity.isEffectsMode = false;
                ColorSplashActivity.isBlurSelected = false;
                SplashState.isEdited = false;

                // Id 0 is the value onColorSelected checks. The current selectedColor is the
                // starting color, and alpha editing and custom colors are enabled.
                int[] presets = ColorPickerDialog.MATERIAL_COLORS;
                DialogFragment dialog = new ColorPickerDialog();
                Bundle args = new Bundle();
                args.putInt("id", 0);
                args.putInt("dialogType", 0);
                args.putInt("color", ColorSplashActivity.this.selectedColor);
                args.putIntArray("presets", presets);
                args.putBoolean("alpha", true);
                args.putBoolean("allowCustom", true);
                args.putBoolean("allowPresets", false);
                args.putInt("dialogTitle", R.string.cpv_default_title);
                args.putBoolean("showColorShades", true);
                args.putInt("colorShape", 1);
                dialog.setArguments(args);
                dialog.show(ColorSplashActivity.this.getFragmentManager(), "color-picker-dialog");
            }
        });
        this.originalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The original tool shows the color original under the painted gray result, so
                // painted areas reveal color.
                ColorSplashActivity.this.isForegroundMode = false;
                new DelayTask().execute(new String[]{String.valueOf(2)});
                ColorSplashActivity.this.enableToolButtons();
                ColorSplashActivity.this.originalButton.setClickable(false);
                hideAnimationBars();
                ColorSplashActivity.this.animationBarButton1.setVisibility(View.VISIBLE);
                DampedCosineInterpolator interpolator = new DampedCosineInterpolator(0.1d, 2.0d);
                bounce.setInterpolator(interpolator);
                ColorSplashActivity.this.clearAnimations();
                ColorSplashActivity.this.animationBarButton1.startAnimation(bounce);
                effectsScrollView.setVisibility(View.INVISIBLE);
                switchLayout.setVisibility(View.INVISIBLE);
                brushSeekBarsLayout.setVisibility(View.INVISIBLE);
                blurSeekBar.setVisibility(View.INVISIBLE);
                toastText.setVisibility(View.INVISIBLE);
                ColorSplashActivity.isPreviewEnabled = true;
                ColorSplashActivity.isOriginalMode = true;
                ColorSplashActivity.isEffectsMode = false;
                ColorSplashActivity.isBlurSelected = false;
                SplashState.isEdited = false;
                // Painting is turned off on the old view before its result is read. updatePreview
                // then turns it back on for the new view, because isMaskVisible is true.
                editView.setDrawingEnabled(false);
                saveEditState();
                resultBitmap = editView.getResultBitmap();
                if (resultBitmap == null) {
                    resultBitmap = grayBitmap;
                }
                ColorSplashActivity.this.isMaskVisible = true;
                updatePreview(originalBitmap, resultBitmap);
                editView.refresh();
                ColorSplashActivity.isMaskMode = false;
            }
        });
        this.blurButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The blur tool shows a blurred copy of the painted result under that result and
                // opens the radius slider.
                isForegroundMode = false;
                new DelayTask().execute(new String[]{String.valueOf(2)});
                ColorSplashActivity.this.enableToolButtons();
                ColorSplashActivity.this.blurButton.setClickable(false);
                hideAnimationBars();
                ColorSplashActivity.this.animationBarButton5.setVisibility(View.VISIBLE);
                DampedCosineInterpolator interpolator = new DampedCosineInterpolator(0.1d, 2.0d);
                bounce.setInterpolator(interpolator);
                ColorSplashActivity.this.clearAnimations();
                ColorSplashActivity.this.animationBarButton5.startAnimation(bounce);
                blurSeekBar.setVisibility(View.VISIBLE);
                effectsScrollView.setVisibility(View.INVISIBLE);
                switchLayout.setVisibility(View.INVISIBLE);
                brushSeekBarsLayout.setVisibility(View.INVISIBLE);
                toastText.setVisibility(View.INVISIBLE);
                ColorSplashActivity.isPreviewEnabled = true;
                ColorSplashActivity.isOriginalMode = false;
                ColorSplashActivity.isEffectsMode = false;
                ColorSplashActivity.isBlurSelected = true;
                editView.setDrawingEnabled(false);
                saveEditState();
                resultBitmap = editView.getResultBitmap();
                if (resultBitmap == null) {
                    resultBitmap = grayBitmap;
                }
                ColorSplashActivity.this.isMaskVisible = true;
                // The blur is computed twice with the same radius: once as the base for the new
                // view, once kept in blurredBitmap, which then replaces the new view's background
                // at the saved zoom and pan.
                updatePreview(BitmapBlurer.blur(resultBitmap, blurRadius), resultBitmap);
                blurredBitmap = BitmapBlurer.blur(resultBitmap, blurRadius);
                editView.updateBackground(blurredBitmap, scaleFactor, scalePointX, scalePointY, posX, posY);
                editView.refresh();
                ColorSplashActivity.isMaskMode = false;
                SplashState.isEdited = false;
            }
        });
        this.grayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The gray tool shows the gray image under the painted result. Unlike the original
                // tool, it leaves isOriginalMode as it was.
                isForegroundMode = false;
                new DelayTask().execute(new String[]{String.valueOf(2)});
                enableToolButtons();
                grayButton.setClickable(false);
                hideAnimationBars();
                ColorSplashActivity.this.animationBarButton2.setVisibility(View.VISIBLE);
                DampedCosineInterpolator interpolator = new DampedCosineInterpolator(0.1d, 2.0d);
                bounce.setInterpolator(interpolator);
                ColorSplashActivity.this.clearAnimations();
                ColorSplashActivity.this.animationBarButton2.startAnimation(bounce);
                effectsScrollView.setVisibility(View.INVISIBLE);
                switchLayout.setVisibility(View.INVISIBLE);
                brushSeekBarsLayout.setVisibility(View.INVISIBLE);
                blurSeekBar.setVisibility(View.INVISIBLE);
                toastText.setVisibility(View.INVISIBLE);
                ColorSplashActivity.isPreviewEnabled = true;
                ColorSplashActivity.isEffectsMode = false;
                ColorSplashActivity.isBlurSelected = false;
                SplashState.isEdited = false;
                editView.setDrawingEnabled(false);
                saveEditState();
                resultBitmap = editView.getResultBitmap();
                if (resultBitmap == null) {
                    resultBitmap = grayBitmap;
                }
                ColorSplashActivity.this.isMaskVisible = true;
                updatePreview(grayBitmap, resultBitmap);
                editView.refresh();
                ColorSplashActivity.isMaskMode = false;
            }
        });
        this.zoomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Zoom is the only tool that sets isForegroundMode. It rebuilds the view with
                // isMaskVisible false, so the view accepts no painting, and it turns the preview
                // flag off.
                ColorSplashActivity.this.isForegroundMode = true;
                new DelayTask().execute(new String[]{String.valueOf(2)});
                ColorSplashActivity.this.enableToolButtons();
                ColorSplashActivity.this.zoomButton.setClickable(false);
                hideAnimationBars();
                ColorSplashActivity.this.animationBarButton4.setVisibility(View.VISIBLE);
                DampedCosineInterpolator interpolator = new DampedCosineInterpolator(0.1d, 2.0d);
                bounce.setInterpolator(interpolator);
                ColorSplashActivity.this.clearAnimations();
                ColorSplashActivity.this.animationBarButton4.startAnimation(bounce);
                effectsScrollView.setVisibility(View.INVISIBLE);
                switchLayout.setVisibility(View.INVISIBLE);
                brushSeekBarsLayout.setVisibility(View.INVISIBLE);
                blurSeekBar.setVisibility(View.INVISIBLE);
                toastText.setVisibility(View.INVISIBLE);
                SplashState.isEdited = false;
                editView.setDrawingEnabled(false);
                saveEditState();
                resultBitmap = editView.getResultBitmap();
                if (resultBitmap == null) {
                    resultBitmap = grayBitmap;
                }
                ColorSplashActivity.this.isMaskVisible = false;
                updatePreview(originalBitmap, resultBitmap);
                ColorSplashActivity.isPreviewEnabled = false;
                ColorSplashActivity.isMaskMode = false;
                ColorSplashActivity.isBlurSelected = false;
            }
        });
        this.brushButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ColorSplashActivity.this.enableToolButtons();
                ColorSplashActivity.this.brushButton.setClickable(false);
                // Coming from zoom, the other bars are hidden and bar 1 is shown alongside the
                // brush bar. Otherwise the bar of the previous tool stays visible.
                if (ColorSplashActivity.this.isForegroundMode) {
                    hideAnimationBars();
                    animationBarButton1.setVisibility(View.VISIBLE);
                }
                ColorSplashActivity.this.animationBarButton8.setVisibility(View.VISIBLE);
                DampedCosineInterpolator interpolator = new DampedCosineInterpolator(0.1d, 2.0d);
                bounce.setInterpolator(interpolator);
                ColorSplashActivity.this.clearAnimations();
                ColorSplashActivity.this.animationBarButton8.startAnimation(bounce);
                effectsScrollView.setVisibility(View.INVISIBLE);
                switchLayout.setVisibility(View.INVISIBLE);
                toastText.setVisibility(View.INVISIBLE);
                brushSeekBarsLayout.setVisibility(View.VISIBLE);
                toolLayout.setVisibility(View.VISIBLE);
                ColorSplashActivity.isPreviewEnabled = true;
                ColorSplashActivity.isEffectsMode = false;
                ColorSplashActivity.isBlurSelected = false;
                // Turns painting on for the current view without rebuilding it, so the image and
                // strokes stay as they are.
                editView.setDrawingEnabled(true);
                editView.refresh();
            }
        });



        this.effectsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enableToolButtons();
                effectsButton.setClickable(false);
                ColorSplashActivity.isPreviewEnabled = true;
                ColorSplashActivity.isEffectsMode = true;
                ColorSplashActivity.isMaskMode = true;
                // Starts the 2-second task that captures the layers. The filter panel shown below
                // is only usable once that task's runnable has set baseBitmap.
                new EffectProcessTask().execute(new String[]{String.valueOf(2)});
                effectsScrollView.setVisibility(View.VISIBLE);
                switchLayout.setVisibility(View.VISIBLE);
                hideAnimationBars();
                ColorSplashActivity.this.animationBarButton6.setVisibility(View.VISIBLE);
                DampedCosineInterpolator interpolator = new DampedCosineInterpolator(0.1d, 2.0d);
                bounce.setInterpolator(interpolator);
                ColorSplashActivity.this.clearAnimations();
                ColorSplashActivity.this.animationBarButton6.startAnimation(bounce);
                brushSeekBarsLayout.setVisibility(View.INVISIBLE);
                blurSeekBar.setVisibility(View.INVISIBLE);
                toastText.setVisibility(View.INVISIBLE);
                toolLayout.setVisibility(View.VISIBLE);
            }
        });
        this.resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The reset button only opens the confirmation layout. The actual reset happens in
                // the yes handler set up above.
                isForegroundMode = false;
                enableToolButtons();
                ColorSplashActivity.this.animationBarButton7.setVisibility(View.VISIBLE);
                DampedCosineInterpolator interpolator = new DampedCosineInterpolator(0.1d, 2.0d);
                bounce.setInterpolator(interpolator);
                ColorSplashActivity.this.clearAnimations();
                ColorSplashActivity.this.animationBarButton7.startAnimation(bounce);
                ColorSplashActivity.isEffectsMode = false;
                ColorSplashActivity.isPreviewEnabled = true;
                ColorSplashActivity.isMaskMode = false;
                effectsScrollView.setVisibility(View.INVISIBLE);
                switchLayout.setVisibility(View.INVISIBLE);
                toolLayout.setVisibility(View.VISIBLE);
                brushSeekBarsLayout.setVisibility(View.INVISIBLE);
                blurSeekBar.setVisibility(View.INVISIBLE);
                toastText.setVisibility(View.INVISIBLE);
                toastText.setVisibility(View.INVISIBLE);
                resetLayout.setVisibility(View.VISIBLE);
            }
        });
        this.saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                // The dialog is kept in the activity field so the delayed runnable below can
                // dismiss it.
                ColorSplashActivity.this.progressDialog = ProgressDialog.show(ColorSplashActivity.this, "Please Wait", "Image is saving");
                enableToolButtons();
                saveButton.setClickable(false);
                hideAnimationBars();
                ColorSplashActivity.this.animationBarButton9.setVisibility(View.VISIBLE);
                blurSeekBar.setVisibility(View.INVISIBLE);
                effectsScrollView.setVisibility(View.INVISIBLE);
                switchLayout.setVisibility(View.INVISIBLE);
                DampedCosineInterpolator interpolator = new DampedCosineInterpolator(0.1d, 2.0d);
                bounce.setInterpolator(interpolator);
                ColorSplashActivity.this.clearAnimations();
                ColorSplashActivity.this.animationBarButton9.startAnimation(bounce);
                ColorSplashActivity.isEffectsMode = false;
                ColorSplashActivity.this.editView.setDrawingEnabled(false);
                // The capture and save run 500 ms later on the main thread.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        ColorSplashActivity.this.saveImageInGallery();
                        // Nothing was written, so nothing is shared; save can be tapped again.
                        if (savedImageUri == null) {
                            ColorSplashActivity.this.progressDialog.dismiss();
                            saveButton.setClickable(true);
                            return;
                        }
                        // If another app is on top, the saved file is deleted and the path is
                        // rescanned so the media store drops it. Otherwise ShareImage opens with
                        // the URI.
                        if (ColorSplashActivity.this.isOtherAppOnTop(getApplicationContext())) {
                            File sourcePath = new File(savedImageUri.getPath());

                            // The delete and the scan run on a background thread. sourcePath is
                            // effectively final, so the anonymous task can capture it.
                            new AsyncTask() {

                                @Override
                                public Object doInBackground(Object[] objects) {
                                    String filePath = savedImageUri.getPath();
                                    sourcePath.delete();
                                    if (sourcePath.exists()) {
                                        sourcePath.delete();
                                    }
                                    MediaScannerConnection.scanFile(ColorSplashActivity.this, new String[]{filePath}, null, null);
                                    return null;
                                }
                            }.execute(new Void[0]);
                        } else {
                            Intent intent = new Intent(ColorSplashActivity.this.getApplicationContext(), ShareImage.class);
                            intent.putExtra("image_Uri", savedImageUri.toString());
                            ColorSplashActivity.this.startActivity(intent);
                            ColorSplashActivity.this.animationBarButton9.setVisibility(View.INVISIBLE);
                        }
                        // Dismissed on both branches. The null branch above dismisses and returns
                        // early.
                        ColorSplashActivity.this.progressDialog.dismiss();
                    }
                }, 500);
            }
        });


        this.switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only records the side. The 2-second task then recaptures the layers, so the next
                // filter reads the side just chosen.
                isBackgroundMode = isChecked;
                new ColorProcessTask().execute(new String[]{String.valueOf(2)});
            }
        });
        this.brushSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The static value is written as well, so it stays in SplashState after this view
                // is replaced.
                SplashState.brushSize = progress;
                SplashView view = ColorSplashActivity.this.editView;
                view.brushSize = progress;
                view.currentBrushSize = progress;
                view.updateBrush();
                // Stroke and outline widths follow the same progress value. For example, progress
                // 40 gives a 40-pixel stroke.
                view.strokePaint.setStrokeWidth(view.brushSize);
                view.outlinePaint.setStrokeWidth(view.brushSize);
                view.invalidate();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        this.offsetSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                SplashState.offset = progress;
                SplashView view = ColorSplashActivity.this.editView;
                view.offset = progress;
                view.currentOffset = progress;
                // The vertical offset is counted down from offsetBase. For example, progress 100
                // gives offsetBase - 100.
                view.offsetY = view.offsetBase - progress;
                view.updateOffset();
                view.invalidate();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        this.blurSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                ColorSplashActivity.this.blurRadius = progress;
                // Every slider step blurs the whole painted result again at the new radius and
                // swaps it in as the view's background at the saved zoom and pan.
                blurredBitmap = BitmapBlurer.blur(resultBitmap, progress);
                editView.updateBackground(blurredBitmap, scaleFactor, scalePointX, scalePointY, posX, posY);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        this.doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the message and brings back the filter strip and the switch. No bitmap
                // changes.
                ColorSplashActivity.this.toastText.setVisibility(View.INVISIBLE);
                ColorSplashActivity.this.effectsScrollView.setVisibility(View.VISIBLE);
                ColorSplashActivity.this.switchLayout.setVisibility(View.VISIBLE);
            }
        });
        this.notDoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bitmap preview;
                ColorSplashActivity.this.toastText.setVisibility(View.INVISIBLE);
                ColorSplashActivity.this.effectsScrollView.setVisibility(View.VISIBLE);
                ColorSplashActivity.this.switchLayout.setVisibility(View.VISIBLE);
                if (ColorSplashActivity.this.isBackgroundMode) {
                    // Shows the second-to-last entry of the active side's history. For example,
                    // size 3 shows index 1, while sizes 2 and 1 both fall back to index 0.
                    if (SplashState.backgroundHistory.size() - 1 - 1 <= 0) {
                        preview = SplashState.backgroundHistory.get(0);
                        // showBitmapPreview appends the shown bitmap again, so each tap grows the
                        // history by one.
                        showBitmapPreview(preview);
                        return;
                    }
                    preview = SplashState.backgroundHistory.get(SplashState.backgroundHistory.size() - 1 - 1);
                    showBitmapPreview(preview);
                } else if (SplashState.foregroundHistory.size() - 1 - 1 <= 0) {
                    preview = SplashState.foregroundHistory.get(0);
                    showBitmapPreview(preview);
                } else {
                    preview = SplashState.foregroundHistory.get(SplashState.foregroundHistory.size() - 1 - 1);
                    showBitmapPreview(preview);
                }
            }
        });
    }

    // True when the top running task belongs to another package.
    public boolean isOtherAppOnTop(Context context) {

        // An empty task list, or any exception from the query, counts as not on top.
        try {
            List<ActivityManager.RunningTaskInfo> runningTasks = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1);
            if (runningTasks.isEmpty() || runningTasks.get(0).topActivity.getPackageName().equals(context.getPackageName())) {
                return false;
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public void copyWorkingBitmap() {
        // Copies in the base bitmap's own config and makes the copy mutable, so filters that draw
        // on it never touch baseBitmap.
        this.workingBitmap = this.baseBitmap.copy(this.baseBitmap.getConfig(), true);
    }

    /**
     * Stops any bounce still running, so only the bar animated next is in motion.
     */
    public void clearAnimations() {
        this.animationBarButton1.clearAnimation();
        this.animationBarButton2.clearAnimation();
        this.animationBarButton3.clearAnimation();
        this.animationBarButton4.clearAnimation();
        this.animationBarButton5.clearAnimation();
        this.animationBarButton6.clearAnimation();
        this.animationBarButton7.clearAnimation();
        this.animationBarButton8.clearAnimation();
        this.animationBarButton9.clearAnimation();
    }

    /**
     * Every tool button is made clickable again. Each handler then disables its own button to
     * block a repeat tap.
     */
    public void enableToolButtons() {
        this.originalButton.setClickable(true);
        this.grayButton.setClickable(true);
        this.colorButton.setClickable(true);
        this.zoomButton.setClickable(true);
        this.blurButton.setClickable(true);
        this.resetButton.setClickable(true);
        this.brushButton.setClickable(true);
        this.effectsButton.setClickable(true);
        this.saveButton.setClickable(true);
    }

    /**
     * Takes the current view's zoom and pan. Both updatePreview and showBitmapPreview pass these
     * values to the view they create, so it must run before them.
     */
    public void saveEditState() {
        this.scaleFactor = this.editView.getmScaleFactor();
        this.scalePointX = this.editView.getScalePointX();
        this.scalePointY = this.editView.getScalePointY();
        this.posX = this.editView.getmPosX();
        this.posY = this.editView.getmPosY();
    }

    /**
     * All nine indicator bars are hidden. The caller then shows the one for its tool.
     */
    public void hideAnimationBars() {
        this.animationBarButton1.setVisibility(View.INVISIBLE);
        this.animationBarButton2.setVisibility(View.INVISIBLE);
        this.animationBarButton3.setVisibility(View.INVISIBLE);
        this.animationBarButton4.setVisibility(View.INVISIBLE);
        this.animationBarButton5.setVisibility(View.INVISIBLE);
        this.animationBarButton6.setVisibility(View.INVISIBLE);
        this.animationBarButton7.setVisibility(View.INVISIBLE);
        this.animationBarButton8.setVisibility(View.INVISIBLE);
        this.animationBarButton9.setVisibility(View.INVISIBLE);
    }

    public void showBitmapPreview(Bitmap bitmap) {
        // Puts the given bitmap in place of the active layer, keeps the other captured layer, and
        // appends the bitmap to that side's history.
        if (this.isBackgroundMode) {
            this.editView = new SplashView(this, bitmap, this.secondaryBitmap, this.scaleFactor, this.scalePointX, this.scalePointY, this.posX, this.posY);
            SplashState.backgroundHistory.add(bitmap);
            System.out.println("############################# size  " + SplashState.backgroundHistory.size());
        } else if (!this.isBackgroundMode) {
            this.editView = new SplashView(this, this.backgroundBitmap, bitmap, this.scaleFactor, this.scalePointX, this.scalePointY, this.posX, this.posY);
            SplashState.foregroundHistory.add(bitmap);
            System.out.println("############################# size  " + SplashState.foregroundHistory.size());
        }
        // Swaps the new view in. The old view and its listeners are dropped.
        this.rootLayout.removeAllViews();
        this.rootLayout.addView(this.editView);
    }

    public void updatePreview(Bitmap base, Bitmap mask) {
        // Builds a new view from any layer pair without touching the histories. Whether it accepts
        // painting comes from isMaskVisible.
        this.editView = new SplashView(this, base, mask, this.scaleFactor, this.scalePointX, this.scalePointY, this.posX, this.posY);
        this.rootLayout.removeAllViews();
        this.editView.setDrawingEnabled(this.isMaskVisible);
        this.rootLayout.addView(this.editView);
    }

    public void saveImageInGallery() {
        Bitmap bmOverlay = null;
        try {
            RelativeLayout relativeLayout = this.rootLayout;
            // Uses the container's measured size, which is the fitted image size set in onCreate.
            // If drawing fails, the bitmap stays null.
            bmOverlay = Bitmap.createBitmap(relativeLayout.getMeasuredWidth(), relativeLayout.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            relativeLayout.draw(new Canvas(bmOverlay));
        } catch (Exception e) {
            Log.d("ScreenShotActivity", "Failed to capture screenshot because:" + e.getMessage());
        }

        // A random number from 0 to 9999 is added to the name, so two saves can produce the same
        // name.
        int index = new Random().nextInt(10000);
        String baseName = "background_remover_pro";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // >= android 10
            ContentValues values = new ContentValues();
            // For example, index 42 gives background_remover_pro42.png, placed under
            // Pictures/BackgroundRemoverPro.
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, baseName + index + ".png");
            values.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + "BackgroundRemoverPro");
            // The MediaStore row is created first; the PNG bytes are then written through the URI
            // it returns.
            savedImageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            System.out.println("#### savedImageUri >Q " + savedImageUri);
            try {
                ContentResolver contentResolver = getContentResolver();
                Objects.requireNonNull(savedImageUri);
                FileOutputStream out = (FileOutputStream) contentResolver.openOutputStream(savedImageUri);
                // PNG is lossless, so the quality value of 100 is ignored.
                bmOverlay.compress(Bitmap.CompressFormat.PNG, 100, out);
                Objects.requireNonNull(out);
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
                savedImageUri = null;
            }
        } else {
            // < android 10
            File dir = new File( Environment.getExternalStorageDirectory() + "/BackgroundRemoverPro");
            if (!dir.exists()) {
                // Creates the folder and any missing parents on first use.
                dir.mkdirs();
            }
            // For example, index 42 gives background_remover_pro_42.png, with an underscore before
            // the number unlike the other branch.
            File f = new File(dir, String.format("%s_%d.png", baseName, Integer.valueOf(index)));
            try {
                FileOutputStream fos = new FileOutputStream(f);
                bmOverlay.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.close();
            } catch (Exception e) {
                // Nothing was written, so nothing is registered.
                savedImageUri = null;
                return;
            }
            ContentValues values = new ContentValues(3);
            values.put(MediaStore.Images.Media.TITLE, baseName);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/*");
            // FileUriHelper.toMediaUri is given the file, the values and the DATA column name, and
            // its result becomes savedImageUri. The values then go into the MediaStore insert.
            savedImageUri = FileUriHelper.toMediaUri(f, values, MediaStore.Images.ImageColumns.DATA);
            getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            System.out.println("#### savedImageUri <Q " + savedImageUri);
        }
    }

    @Override
    public void onBackPressed() {
        // Back only shows the exit confirmation; leaving needs the yes button.
        this.exitLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Puts the shared brush and offset back to the defaults the reset dialog also uses, so the
        // next editor starts from them.
        SplashState.offset = 100;
        SplashState.brushSize = 40;
        // Several fields can point at one bitmap, for example maskBitmap and backgroundBitmap
        // after the effects panel opens. Calling recycle on a bitmap already recycled does
        // nothing.
        if (originalBitmap != null) {
            originalBitmap.recycle();
        }

        if (grayBitmap != null) {
            grayBitmap.recycle();
        }

        if (workingBitmap != null) {
            workingBitmap.recycle();
        }

        if (resultBitmap != null) {
            resultBitmap.recycle();
        }

        if (blurredBitmap != null) {
            blurredBitmap.recycle();
        }

        if (tintedBitmap != null) {
            tintedBitmap.recycle();
        }

        if (cachedBitmap1 != null) {
            cachedBitmap1.recycle();
        }

        if (cachedBitmap2 != null) {
            cachedBitmap2.recycle();
        }

        if (baseBitmap != null) {
            baseBitmap.recycle();
        }

        if (secondaryBitmap != null) {
            secondaryBitmap.recycle();
        }

        if (backgroundBitmap != null) {
            backgroundBitmap.recycle();
        }

        if (overlayBitmap != null) {
            overlayBitmap.recycle();
        }

        if (maskBitmap != null) {
            maskBitmap.recycle();
        }

        if (effectBitmap != null) {
            effectBitmap.recycle();
        }

    }
    @Override
    public void onResume() {
        // Makes save clickable again after returning, for example from ShareImage, since the save
        // handler disabled it.
        this.saveButton.setClickable(true);
        super.onResume();
    }
    /**
     * Required by ColorPickerDialogListener. Closing the picker needs no action here.
     */
    @Override
    public void onDialogDismissed(int dialogId) {

    }

    /**
     * Produces the bounce curve f(v) = 1 - e^(-v/damping) * cos(frequency * v), which starts at 0
     * and settles at 1.
     */
    public class DampedCosineInterpolator implements Interpolator {
        public double damping = 1.0d;
        public double frequency = 10.0d;

        public DampedCosineInterpolator(double damping, double frequency) {
            this.damping = damping;
            this.frequency = frequency;
        }

        @Override
        public float getInterpolation(float v) {
            // With damping 0.1 and frequency 2: v=0 gives 0, v=0.1 gives 1 - 0.368*0.980 ≈ 0.64,
            // v=0.5 gives ≈ 0.996, and v=1 is about 1.00002, a tiny overshoot.
            double decay = Math.pow(Math.E, -v / this.damping) * -1.0d;
            return (float) (Math.cos(this.frequency * v) * decay + 1.0d);
        }
    }
}
