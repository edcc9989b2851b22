/*
 * Loads an image from the "image_uri" intent extra, scales it to fit the screen and shows it in an
 * EraserView. When "suit_position" is nonzero, a second image from "image_uri_suit" is shown in
 * suitImageView at the same size. Buttons switch between four tool modes, step through the view's
 * undoPaths and redoPaths, and toggle the background drawable, while four seek bars pass brush
 * settings to the view. onCreate must decode and scale sourceBitmap first, because every layout
 * size and the EraserView are built from it. The done button saves the view's bitmap as a PNG and
 * returns its URI as the activity result, and onDestroy releases the bitmap, clears both histories
 * and empties the cache directory.
 */
package com.dalladex.backgroundremoverpro.Cut.PassportUtils;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalladex.backgroundremoverpro.R;

import androidx.appcompat.app.AppCompatActivity;

import eraser.EraserView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Objects;
import java.util.Random;

public class PassportSuitEraser extends AppCompatActivity {

    public RelativeLayout rootLayout;
    public ImageButton autoEraseButton;
    public ImageButton eraserButton, repairButton, zoomButton, bgColorButton, undoButton, redoButton, doneButton;
    public RelativeLayout mainLayout;
    /**
     * Records which of the two background drawables the bg button applied last. It starts false,
     * so the first tap applies transperent_bg2 and swaps the button icon to bg_unselection.
     */
    public boolean transparentBg = false;
    /**
     * Holds the decoded image, which onCreate replaces with its screen-fitted copy. Its width and
     * height size every layout and the EraserView, and onDestroy recycles it.
     */
    public Bitmap sourceBitmap;
    /**
     * Created while the activity is constructed, so its delayed runnables (highlight resets and
     * the save task) run on the main thread.
     */
    public Handler handler = new Handler();
    public ProgressDialog progressDialog;
    /**
     * Holds the parent layout of the highlighted tool button, so highlightToolLayout can reset the
     * old one before highlighting a new one.
     */
    public RelativeLayout selectedToolLayout;
    /**
     * Kept separate from selectedToolLayout, so tapping undo, redo or bg never clears the tool
     * highlight.
     */
    public RelativeLayout selectedUndoLayout;
    public Uri imageUri = null;
    public RelativeLayout thresholdLayout, smoothnessLayout;
    public SeekBar thresholdSeekBar, brushSeekBar, offsetSeekBar, smoothnessSeekBar;
    public LinearLayout brushOffsetLayout;
    public EraserView eraserView;
    public ImageView suitImageView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_passport_suit_eraser);
        // Nothing calls show on this dialog. onRestart still checks it until the done button
        // replaces it with the one returned by ProgressDialog.show.
        progressDialog = new ProgressDialog(getApplicationContext());
        suitImageView = findViewById(R.id.suit_image);
        progressDialog = new ProgressDialog(getApplicationContext());
        mainLayout = findViewById(R.id.main_layout);
        rootLayout = findViewById(R.id.rootLayout);
        autoEraseButton = findViewById(R.id.auto_eraser);
        eraserButton = findViewById(R.id.eraser);
        repairButton = findViewById(R.id.repair);
        zoomButton = findViewById(R.id.zoom);
        bgColorButton = findViewById(R.id.bg_color);
        undoButton = findViewById(R.id.undo);
        redoButton = findViewById(R.id.redo);
        doneButton = findViewById(R.id.done_eraser);

        TextView autoEraseText, eraserText, repairText, zoomText, bgColorText, undoText, redoText, adText, doneText;
        autoEraseText = findViewById(R.id.auto_erase_text);
        eraserText = findViewById(R.id.eraser_text);
        zoomText = findViewById(R.id.zoom_text);
        repairText = findViewById(R.id.repair_text);
        bgColorText = findViewById(R.id.bg_color_text);
        undoText = findViewById(R.id.undo_text);
        redoText = findViewById(R.id.redo_text);
        adText = findViewById(R.id.ad_text);
        doneText = findViewById(R.id.done_eraser_text);
        brushOffsetLayout = findViewById(R.id.brush_offset_layout);
        thresholdLayout = findViewById(R.id.threshold_layout);
        smoothnessLayout = findViewById(R.id.smoothness_layout);
        brushSeekBar = findViewById(R.id.seek_brush);
        offsetSeekBar = findViewById(R.id.seek_offset);
        thresholdSeekBar = findViewById(R.id.seek_threshold);
        smoothnessSeekBar = findViewById(R.id.seek_smoothness);

        // Zoom starts as the highlighted tool, which matches the isZoom flag set on the EraserView
        // further down.
        selectedToolLayout = (RelativeLayout) (findViewById(R.id.zoom).getParent());
        selectedToolLayout.setBackgroundResource(R.drawable.gradient_selected);

        selectedUndoLayout = (RelativeLayout) (findViewById(R.id.undo).getParent());
        selectedUndoLayout.setBackgroundResource(R.color.button_default);

        String imagePath = getIntent().getStringExtra("image_uri");
        System.out.println("##### imagePath " + imagePath);
        // The URI string comes from the launching intent, and the same extra key is reused when
        // the result is sent back.
        imageUri = Uri.parse(imagePath);

        InputStream is = null;
        try {
            is = getContentResolver().openInputStream(imageUri);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        // If opening the stream failed, is is still null. decodeStream then returns null, and the
        // check below ends the activity.
        sourceBitmap = BitmapFactory.decodeStream(is);
        try {
            if (is != null) is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Returning here skips creating eraserView and every listener, which is why onDestroy
        // checks eraserView for null.
        if (sourceBitmap == null) {
            finish();
            return;
        }

        Bitmap bitSource = sourceBitmap;
        int deviceWidth = getResources().getDisplayMetrics().widthPixels;
        int deviceHeigth = getResources().getDisplayMetrics().heightPixels;

        try {
            int bitmapWidth = bitSource.getWidth();
            int bitmapHeight = bitSource.getHeight();

            // Fit the bitmap into the screen while keeping its aspect ratio
            if (bitmapHeight != deviceHeigth || bitmapWidth != deviceWidth) {

                float bitmapPixelSize = bitmapWidth;

                float ratioWithtoHeight = 0;
                float ratioWidthtoWidth = (float) deviceWidth / bitmapPixelSize;

                float bitmapHeigthPixelSize = bitmapHeight;
                ratioWithtoHeight = (float) deviceHeigth / bitmapHeigthPixelSize;

                // Takes the smaller of the two ratios, so both dimensions fit on screen. For
                // example, a 2000x1000 bitmap on a 1080x1920 screen gives ratios 0.54 and 1.92, so
                // 0.54 is chosen and the result is 1080x540. A 500x500 bitmap on the same screen
                // gives min(2.16, 3.84) = 2.16, so the result is 1080x1080.
                float bestPixelSize = ratioWithtoHeight;
                if (ratioWidthtoWidth < ratioWithtoHeight) {
                    bestPixelSize = ratioWidthtoWidth;
                }

                float scaledWidth = bitmapWidth * bestPixelSize;
                float scaledHeight = bitmapHeight * bestPixelSize;
                // The float sizes are truncated by the int casts, and filter=true smooths the
                // resampled pixels.
                bitSource = Bitmap.createScaledBitmap(bitSource, (int) scaledWidth, (int) scaledHeight, true);


            }
        } catch (Exception e) {
        }

        // If scaling threw, bitSource still refers to the decoded original, so the view receives
        // the unscaled image.
        sourceBitmap = bitSource;

        // The extra defaults to 0, so the suit image loads only when the caller passes a nonzero
        // position.
        int forcePosition = getIntent().getIntExtra("suit_position" , 0);
        if (forcePosition != 0){
            String suitImagePath = getIntent().getStringExtra("image_uri_suit");
            System.out.println("##### imagePath " + suitImagePath);
            Uri imgUri = Uri.parse(suitImagePath);

            InputStream suitStream = null;
            try {
                suitStream = getContentResolver().openInputStream(imgUri);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            Bitmap suitBitmap = BitmapFactory.decodeStream(suitStream);
            try {
                if (suitStream != null) suitStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The suit bitmap itself is not rescaled here. Only its ImageView is resized to the
            // source size below.
            suitImageView.setImageBitmap(suitBitmap);
        }


        // The main layout, the root layout and the suit view all take the scaled bitmap's exact
        // size, so the overlay and the eraser surface line up pixel for pixel.
        mainLayout.getLayoutParams().width = sourceBitmap.getWidth();
        mainLayout.getLayoutParams().height = sourceBitmap.getHeight();


        rootLayout.getLayoutParams().width = sourceBitmap.getWidth();
        rootLayout.getLayoutParams().height = sourceBitmap.getHeight();

        suitImageView.getLayoutParams().width = sourceBitmap.getWidth();
        suitImageView.getLayoutParams().height = sourceBitmap.getHeight();


        // The view is built from the already scaled bitmap and added to rootLayout, which was just
        // sized to match it.
        eraserView = new EraserView(this, sourceBitmap);
        rootLayout.addView(eraserView);
        eraserView.setBrushModes(false, false);

        // Each tool button below sets all four flags together, so exactly one is true at a time.
        // Zoom is the starting tool.
        eraserView.isAutoErase = false;
        eraserView.isManualErase = false;
        eraserView.isZoom = true;
        eraserView.isRepair = false;

        undoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {

                highlightUndoLayout(view, true);

                // Move the latest state to the redo history and redraw the previous one
                System.out.println("%%%%%% AutoErase_undo.size() " + eraserView.undoPaths.size());
                // The last entry in undoPaths is the current state, and requiring more than one
                // entry keeps the first state from ever being removed. For example, with three
                // entries a tap moves entry three to redoPaths and reloads entry two.
                if (eraserView.undoPaths.size() > 1) {
                    String removed = eraserView.undoPaths.remove(eraserView.undoPaths.size() - 1);
                    System.out.println("%%%%%% AutoErase_undo.size()-1  ==  " + eraserView.undoPaths.size());
                    eraserView.redoPaths.add(removed);
                    if (eraserView.undoPaths.size() > 0) {
                        String previous = eraserView.undoPaths.get(eraserView.undoPaths.size() - 1);
                        System.out.println("%%%%%% AutoErase_undo.size()-1 show  ==  " + (eraserView.undoPaths.size() - 1));
                        // The previous state is loaded into restoredBitmap before
                        // resetDrawingLayer. The view's drawingBitmap is then drawn at full alpha
                        // onto its drawingCanvas.
                        eraserView.restoredBitmap = eraserView.loadBitmap(previous);
                        eraserView.erasePaint.setXfermode(null);
                        eraserView.resetDrawingLayer();
                        eraserView.bitmapPaint.setAlpha(255);
                        eraserView.drawingCanvas.drawBitmap(eraserView.drawingBitmap, 0.0F, 0.0F, eraserView.bitmapPaint);
                        eraserView.invalidate();
                    }
                }

                // The undo highlight is momentary and is cleared 300 ms after the tap.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        highlightUndoLayout(view, false);
                    }
                }, 300);
            }
        });

        redoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                highlightUndoLayout(view, true);

                // Move the latest redo state back to the undo history and redraw it
                System.out.println("%%%%%% AutoErase_redo.size() " + eraserView.redoPaths.size());
                // The taken redo entry is appended to undoPaths, so an undo right afterwards moves
                // it straight back. For example, undo from three entries and then redo restores
                // three entries with redoPaths empty again.
                if (eraserView.redoPaths.size() > 0) {
                    String restored = eraserView.redoPaths.remove(eraserView.redoPaths.size() - 1);
                    System.out.println("%%%%%% AutoErase_redo.size()-1  ==  " + eraserView.redoPaths.size());
                    eraserView.undoPaths.add(restored);
                    System.out.println("%%%%%% AutoErase_redo.size()-1 show ==  " + (eraserView.redoPaths.size() - 1));
                    eraserView.restoredBitmap = eraserView.loadBitmap(restored);
                    eraserView.resetDrawingLayer();
                    eraserView.bitmapPaint.setAlpha(255);
                    eraserView.drawingCanvas.drawBitmap(eraserView.drawingBitmap, 0.0F, 0.0F, eraserView.bitmapPaint);
                    eraserView.invalidate();
                }

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        highlightUndoLayout(view, false);
                    }
                }, 300);
            }
        });


        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // The dialog is shown at once, and the save itself waits 1000 ms on the
                // main-thread handler.
                progressDialog = ProgressDialog.show(PassportSuitEraser.this, "Please Wait", "Image is processing");

                highlightToolLayout(view, true);

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // Nothing is saved while another app's activity is on top. In that case
                        // the runnable only clears the highlight and dismisses the dialog.
                        if (!isAnotherAppInForeground(getApplicationContext())) {

                            Bitmap editedBitmap = eraserView.getBitmap();
                            Context context = PassportSuitEraser.this;
                            ContentValues values;
                            Uri savedImageUri = null;
                            Random ran = new Random();
                            // A value from 0 to 9999 is appended to the file name.
                            int rand = ran.nextInt(10000);
                            // On Q and later, the image goes through MediaStore under
                            // Pictures/BackgroundRemoverPro/Temp, and the content URI returned by
                            // insert becomes the result.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                values = new ContentValues();
                                values.put(MediaStore.Images.Media.DISPLAY_NAME, "background_remover_pro" + rand + ".png");
                                values.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
                                values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES +
                                        File.separator + "BackgroundRemoverPro" + File.separator + "Temp");
                                savedImageUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                                System.out.println("#### " + "savedImageUri >Q " + savedImageUri);

                                try {
                                    // requireNonNull throws if the MediaStore insert returned
                                    // null, and only IOException is caught here. A failed write
                                    // returns no result.
                                    FileOutputStream fos = (FileOutputStream) context.getContentResolver().openOutputStream(Objects.requireNonNull(savedImageUri));
                                    // Quality 100 has no effect on PNG output, because PNG is
                                    // lossless.
                                    editedBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                                    Objects.requireNonNull(fos);
                                    fos.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    savedImageUri = null;
                                }
                            } else {
                                // Before Q, the PNG is written straight into a folder on external
                                // storage, and the caller receives a file URI instead of a content
                                // URI.
                                File folder = new File(Environment.getExternalStorageDirectory().toString() + "/BackgroundRemoverPro/Temp");
                                if (!folder.exists()) {
                                    folder.mkdirs();
                                }

                                final File file = new File(folder, String.format("%s_%d.png", "temp", rand));
                                // The file is registered and returned only once it is written.
                                try {
                                    FileOutputStream fos = new FileOutputStream(file);
                                    editedBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                                    fos.close();
                                    values = new ContentValues(3);
                                    values.put(MediaStore.Images.ImageColumns.TITLE, "temp");
                                    values.put(MediaStore.Images.Media.MIME_TYPE, "image/*");
                                    values.put(MediaStore.Images.ImageColumns.DATA, file.getAbsolutePath());
                                    savedImageUri = Uri.fromFile(file);

                                    // The insert only registers the written file with MediaStore,
                                    // and its returned URI is not used.
                                    context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                                    System.out.println("#### " + "savedImageUri <Q " + savedImageUri);
                                } catch (Exception e) {
                                }
                            }

                            System.out.println("################## " + "OriginalImage wid Eraser " + editedBitmap.getWidth() + " hei " + editedBitmap.getHeight());

                            // A result is sent only if a URI was produced and this app is still on
                            // top. Otherwise the activity stays open after the dialog closes.
                            if (savedImageUri != null && !isAnotherAppInForeground(PassportSuitEraser.this)) {
                                Intent i = new Intent();
                                i.putExtra("image_uri", savedImageUri.toString());
                                // The caller gets result code 13131, with the saved URI as a
                                // string under "image_uri".
                                setResult(13131, i);
                                finish();
                            }
                        }
                        // This runs whether or not a save happened. It clears the done button's
                        // highlight and closes the dialog.
                        highlightToolLayout(view, false);
                        progressDialog.dismiss();

                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                }, 1000);
            }
        });

        // Auto erase uses mode 2 with brush modes (false, true), and shows the threshold and
        // offset panels but hides smoothness.
        autoEraseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                highlightToolLayout(view, true);

                eraserView.isAutoErase = true;
                eraserView.isManualErase = false;
                eraserView.isZoom = false;
                eraserView.isRepair = false;

                eraserView.setMode(2);
                eraserView.setBrushModes(false, true);
                thresholdLayout.setVisibility(View.VISIBLE);
                brushOffsetLayout.setVisibility(View.VISIBLE);
                smoothnessLayout.setVisibility(View.INVISIBLE);
            }
        });

        // Manual erase uses mode 0 with brush modes (true, false), and shows the offset and
        // smoothness panels.
        eraserButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                highlightToolLayout(view, true);
                eraserView.isAutoErase = false;
                eraserView.isManualErase = true;
                eraserView.isZoom = false;
                eraserView.isRepair = false;

                eraserView.setMode(0);
                eraserView.setBrushModes(true, false);
                thresholdLayout.setVisibility(View.INVISIBLE);
                brushOffsetLayout.setVisibility(View.VISIBLE);
                smoothnessLayout.setVisibility(View.VISIBLE);
            }
        });

        // Repair uses mode 1 with the same brush modes as the eraser, and shows only the offset
        // panel.
        repairButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                highlightToolLayout(view, true);
                eraserView.isAutoErase = false;
                eraserView.isManualErase = false;
                eraserView.isZoom = false;
                eraserView.isRepair = true;

                eraserView.setMode(1);
                eraserView.setBrushModes(true, false);
                thresholdLayout.setVisibility(View.INVISIBLE);
                brushOffsetLayout.setVisibility(View.VISIBLE);
                smoothnessLayout.setVisibility(View.INVISIBLE);
            }
        });


        // Zoom does not call setMode, so the view keeps the mode number of the last brush tool.
        // Only the flags and brush modes change, and every panel is hidden.
        zoomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                highlightToolLayout(view, true);
                eraserView.isAutoErase = false;
                eraserView.isManualErase = false;
                eraserView.isZoom = true;
                eraserView.isRepair = false;

                eraserView.setBrushModes(false, false);
                thresholdLayout.setVisibility(View.INVISIBLE);
                brushOffsetLayout.setVisibility(View.INVISIBLE);
                smoothnessLayout.setVisibility(View.INVISIBLE);

            }
        });


        // The bg button swaps the drawable behind rootLayout and its own icon on each tap. It uses
        // the momentary undo highlight, not the tool highlight.
        bgColorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                highlightUndoLayout(view, true);

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        highlightUndoLayout(view, false);
                    }
                }, 300);

                if (!transparentBg) {
                    bgColorButton.setImageResource(R.drawable.bg_unselection);
                    rootLayout.setBackgroundResource(R.drawable.transperent_bg2);

                    transparentBg = true;
                } else {
                    bgColorButton.setImageResource(R.drawable.bg_selection);
                    rootLayout.setBackgroundResource(R.drawable.transperent_bg1);
                    transparentBg = false;
                }

            }
        });

        // All panels start hidden because zoom is the starting tool.
        thresholdLayout.setVisibility(View.INVISIBLE);
        brushOffsetLayout.setVisibility(View.INVISIBLE);
        smoothnessLayout.setVisibility(View.INVISIBLE);

        // setProgress runs before the listener is attached, on this bar and on the three below.
        // These start values therefore reach eraserView only once the user moves a bar.
        brushSeekBar.setMax(100);
        brushSeekBar.setProgress(30);
        brushSeekBar.getProgressDrawable().setColorFilter(getResources().getColor(R.color.unselected_color), PorterDuff.Mode.SRC_IN);
        brushSeekBar.getThumb().setColorFilter(getResources().getColor(R.color.unselected_color), PorterDuff.Mode.SRC_IN);
        brushSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Progress 0–100 becomes a stroke width of 8–108. For example, 30 gives 38.
                eraserView.setPaintStrokeWidth(i + 8);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {


            }
        });

        offsetSeekBar.setMax(200);
        offsetSeekBar.setProgress(100);
        offsetSeekBar.getProgressDrawable().setColorFilter(getResources().getColor(R.color.unselected_color), PorterDuff.Mode.SRC_IN);
        offsetSeekBar.getThumb().setColorFilter(getResources().getColor(R.color.unselected_color), PorterDuff.Mode.SRC_IN);
        offsetSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Both offsets take the raw progress, and the cursor is drawn that many pixels
                // above the last touch. For example, touchY 500 at progress 100 places cursorY at
                // 400.
                eraserView.brushOffset = i;
                eraserView.cursorOffset = i;
                eraserView.cursorX = eraserView.touchX;
                eraserView.cursorY = eraserView.touchY - i;
                eraserView.updateCursor();
                eraserView.invalidate();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {


            }
        });

        thresholdSeekBar.setMax(50);
        thresholdSeekBar.setProgress(20);
        thresholdSeekBar.getProgressDrawable().setColorFilter(getResources().getColor(R.color.unselected_color), PorterDuff.Mode.SRC_IN);
        thresholdSeekBar.getThumb().setColorFilter(getResources().getColor(R.color.unselected_color), PorterDuff.Mode.SRC_IN);
        thresholdSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

                // Progress 0–50 is passed unchanged as the threshold size.
                eraserView.sethresoldSize(i);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {


            }
        });

        smoothnessSeekBar.setMax(40);
        smoothnessSeekBar.setProgress(5);
        smoothnessSeekBar.getProgressDrawable().setColorFilter(getResources().getColor(R.color.unselected_color), PorterDuff.Mode.SRC_IN);
        smoothnessSeekBar.getThumb().setColorFilter(getResources().getColor(R.color.unselected_color), PorterDuff.Mode.SRC_IN);
        smoothnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Progress 0–40 becomes a smoothness of 2–42. For example, the default 5 would
                // give 7.
                eraserView.setSmoothness(i + 2);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {


            }
        });


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The bitmap is recycled and the field nulled only when onCreate got far enough to decode
        // it.
        if (sourceBitmap != null) {
            sourceBitmap.recycle();
            sourceBitmap = null;
        }
        // The field is reassigned to the view with id parent_root_layout, and that layout's
        // children are removed.
        rootLayout = findViewById(R.id.parent_root_layout);
        rootLayout.removeAllViews();
        // eraserView is null when onCreate stopped early on an image that could not be read.
        if (eraserView != null) {
            eraserView.undoPaths.clear();
            eraserView.redoPaths.clear();
        }

        try {
            // The cache directory itself is deleted along with its contents, and any exception is
            // ignored.
            deleteRecursively(getCacheDir());
        } catch (Exception ex) {
        }
        // These calls only ask the runtime to run pending finalizers and collect garbage.
        Runtime.getRuntime().runFinalization();
        Runtime.getRuntime().gc();
    }

    /**
     * Deletes children depth-first and then the directory. It stops and returns false at the first
     * child that cannot be deleted, which leaves the remaining entries in place. A null or missing
     * path also returns false.
     */
    public static boolean deleteRecursively(File file) {
        if (file != null && file.isDirectory()) {
            String files[] = file.list();
            for (int i = 0; i < files.length; i++) {
                boolean success = deleteRecursively(new File(file, files[i]));
                if (!success) {
                    return false;
                }
            }
            return file.delete();
        } else if (file != null && file.isFile()) {
            return file.delete();
        } else {
            return false;
        }
    }

    /**
     * The button's parent is cast to RelativeLayout and becomes the selected layout. With
     * highlight false, the current layout's background is reset but the reference is kept, so the
     * next highlight resets the same layout again.
     */
    public void highlightToolLayout(View textView, boolean highlight) {

        if (highlight) {

            if (selectedToolLayout != null) {
                selectedToolLayout.setBackgroundResource(R.color.button_default);
            }
            selectedToolLayout = (RelativeLayout) (textView.getParent());
            selectedToolLayout.setBackgroundResource(R.drawable.gradient_selected);
        } else {
            if (selectedToolLayout != null) {
                selectedToolLayout.setBackgroundResource(R.color.button_default);
            }
        }
    }

    /**
     * Uses the same mechanism for the undo, redo and bg buttons. Their callers always follow a
     * true call with a false call after 300 ms.
     */
    public void highlightUndoLayout(View textView, boolean highlight) {

        if (highlight) {


            if (selectedUndoLayout != null) {

                selectedUndoLayout.setBackgroundResource(R.color.button_default);
            }
            selectedUndoLayout = (RelativeLayout) (textView.getParent());

            selectedUndoLayout.setBackgroundResource(R.drawable.gradient_selected);
        } else {
            if (selectedUndoLayout != null) {
                selectedUndoLayout.setBackgroundResource(R.color.button_default);
            }
        }
    }

    /**
     * Compares the package of the top activity in the first running task with this app's package.
     * An empty task list counts as this app being in front.
     */
    public boolean isAnotherAppInForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> appTasks = activityManager.getRunningTasks(1);
        if (!appTasks.isEmpty()) {
            ActivityManager.RunningTaskInfo topTask = appTasks.get(0);
            if (!topTask.topActivity.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Back does not close the screen directly. The dialog cannot be dismissed without a choice,
     * and "Yes" finishes without setResult, so the caller gets the default cancelled result.
     */
    @Override
    public void onBackPressed() {

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("    Do you want to exit ? ")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int id) {


                        finish();

                    }
                })

                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.cancel();
                    }
                });

        builder.show();


    }

    @Override
    public void onRestart() {
        super.onRestart();

        // Closes a progress dialog that is still showing when the activity comes back to the
        // foreground.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
