/*
 * Loads a picture from a folder named in the launching intent, fits it to the screen, and hosts it
 * in an EraserView whose mode flags are switched by the tool buttons and tuned by four seek bars.
 * Undo and redo move saved-state paths between the view's two lists and redraw from the bitmap
 * loaded for the chosen path. The done button waits 500 ms, crops the view's result to its
 * non-transparent bounding box, writes it as a PNG into the shared Pictures collection, and opens
 * CutEditOptions with the saved URI. A native ad is requested only when a network is connected and
 * the user is not premium, and onDestroy recycles the bitmap and deletes the cache directory.
 */
package com.dalladex.backgroundremoverpro.CuttingOptions;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dalladex.backgroundremoverpro.Cut.CutEditOptions;
import com.dalladex.backgroundremoverpro.MainActivity;
import com.dalladex.backgroundremoverpro.R;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.NativeAdOptions;

import eraser.EraserAdListener;
import eraser.EraserNativeAdListener;
import eraser.EraserView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.Random;

public class Eraser extends AppCompatActivity {
    /**
     * Deletes a directory depth first, children before the directory itself, and stops with false
     * at the first child that cannot be deleted, so the directory may be left partly emptied. A
     * regular file is simply deleted. A null or a path that is neither a directory nor a regular
     * file, such as one that does not exist, gives false.
     */
    public static boolean deleteRecursive(File file) {
        if (file != null && file.isDirectory()) {
            String[] list = file.list();
            for (int i = 0; i < list.length; i++) {
                if (!deleteRecursive(new File(file, list[i]))) {
                    return false;
                }
            }
            return file.delete();
        } else if (file == null || !file.isFile()) {
            return false;
        } else {
            return file.delete();
        }
    }

    /**
     * The ad button toggles the ad layout only while this is true; while it is false, every click
     * just hides the layout.
     */
    public boolean adExpanded;
    public RelativeLayout adLayout;
    public ImageButton adButton;
    public ImageButton closeAdButton;
    public EraserView eraserView;
    public ImageButton doneEraserButton;
    public ImageButton undoButton;
    public ImageButton redoButton;
    public ImageButton autoEraserButton;
    public ImageButton eraserButton;
    public ImageButton repairButton;
    public ImageButton bgColorButton;
    /**
     * Flips on each background-button click to choose which of the two transperent_bg drawables
     * backs the main layout, along with the matching button icon.
     */
    public boolean bgSelected = false;
    public RelativeLayout thresholdLayout;
    public RelativeLayout smoothnessLayout;
    public LinearLayout brushOffsetLayout;
    public Bitmap bitmap;
    public RelativeLayout rootLayout;
    public RelativeLayout mainLayout;
    public SeekBar brushSeekBar;
    public SeekBar offsetSeekBar;
    public SeekBar thresholdSeekBar;
    public SeekBar smoothnessSeekBar;
    public ImageButton zoomButton;
    /**
     * Parent layout of the tool button that currently carries the highlight. It starts as the zoom
     * button's parent because zoom is the tool the view opens in.
     */
    public RelativeLayout toolHighlightLayout;
    /**
     * Parent layout of the last pressed action button, such as undo, redo or background. It is
     * tracked apart from the tool highlight so an action can flash without clearing the selected
     * tool.
     */
    public RelativeLayout actionHighlightLayout;


    public ProgressDialog progressDialog;
    public boolean running = true;
    public Uri imageUri = null;
    /**
     * Created on the UI thread while the activity is constructed, so every delayed runnable posted
     * here runs on that thread and may touch views.
     */
    public Handler handler = new Handler();
    public Random random = new Random();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature must be requested before setContentView, otherwise the window
        // rejects the request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_eraser);

        progressDialog = new ProgressDialog(getApplicationContext());

        random.nextInt(10000);


        mainLayout = findViewById(R.id.main_layout);
        rootLayout = findViewById(R.id.rootLayout);
        autoEraserButton = findViewById(R.id.auto_eraser);
        eraserButton = findViewById(R.id.eraser);
        repairButton = findViewById(R.id.repair);
        zoomButton = findViewById(R.id.zoom);
        bgColorButton = findViewById(R.id.bg_color);
        ImageButton adImageButton = findViewById(R.id.ad);
        undoButton = findViewById(R.id.undo);
        redoButton = findViewById(R.id.redo);
        doneEraserButton = findViewById(R.id.done_eraser);
        TextView autoEraseText = findViewById(R.id.auto_erase_text);
        TextView eraserText = findViewById(R.id.eraser_text);
        TextView zoomText = findViewById(R.id.zoom_text);
        TextView repairText = findViewById(R.id.repair_text);
        TextView bgColorText = findViewById(R.id.bg_color_text);
        TextView undoText = findViewById(R.id.undo_text);
        TextView redoText = findViewById(R.id.redo_text);
        TextView adText = findViewById(R.id.ad_text);
        TextView doneEraserText = findViewById(R.id.done_eraser_text);
        brushOffsetLayout = findViewById(R.id.brush_offset_layout);
        thresholdLayout = findViewById(R.id.threshold_layout);
        smoothnessLayout = findViewById(R.id.smoothness_layout);
        brushSeekBar = findViewById(R.id.seek_brush);
        offsetSeekBar = findViewById(R.id.seek_offset);
        thresholdSeekBar = findViewById(R.id.seek_threshold);
        smoothnessSeekBar = findViewById(R.id.seek_smoothness);



        toolHighlightLayout = ((RelativeLayout)findViewById(R.id.zoom).getParent());
        toolHighlightLayout.setBackgroundResource(R.drawable.gradient_selected);
        actionHighlightLayout = ((RelativeLayout)findViewById(R.id.undo).getParent());
        actionHighlightLayout.setBackgroundResource(R.color.button_default);
        Bitmap croppedImage;
        Intent intent = getIntent();
        // The extra holds a folder path, not an image path; the picture itself is read from
        // temp_img.png inside that folder.
        String imageFolder = intent.getStringExtra("image_Uri");
        imageUri = Uri.parse("file://" + imageFolder);
        System.out.println("##### selectedImage " + imageUri);
        try {
            this.bitmap = BitmapFactory.decodeStream(new FileInputStream(new File(imageFolder, "temp_img.png")));
            System.out.println("##### OriginalImages " + this.bitmap);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // A missing or undecodable file leaves bitmap null, so the activity finishes before any
        // view or listener is set up. onDestroy must then cope with a null eraserView.
        if (this.bitmap == null) {
            System.out.println("##### finish ");
            super.finish();
            return;
        }
        croppedImage = this.bitmap;

        int width = getResources().getDisplayMetrics().widthPixels;
        // The available height is the screen height minus 120 dp converted to pixels. For example,
        // at density 3 a 2000-pixel-tall screen leaves 2000 - 360 = 1640.
        int height = (int) ((getResources().getDisplayMetrics().heightPixels - (120 * getResources().getDisplayMetrics().density)));
        try {
            int w = croppedImage.getWidth();
            int h = croppedImage.getHeight();
            float newWidth = width;
            float newHeight = height;
            // Scaling takes the smaller of the two ratios, so the image fits inside both bounds
            // and keeps its aspect ratio. For example, a 1000x500 image on a 1080x1640 area gives
            // scaleX 1.08 and scaleY 3.28, so it becomes 1080x540. When both sides already match,
            // newWidth and newHeight keep the screen size, which then equals the image size.
            if(h != height || w != width) {
                float scaleX = width / (float) w;
                float scaleY = height / (float) h;
                float scale;
                if(scaleX < scaleY){
                    scale = scaleX;
                }else{
                    scale = scaleY;
                }

                newWidth = w * scale;
                newHeight = h * scale;
            }
            // The float sizes are truncated to int. If anything in this block throws, croppedImage
            // keeps the unscaled original.
            croppedImage = Bitmap.createScaledBitmap(croppedImage, (int) newWidth, (int) newHeight, true);
        }catch (Exception ex){

        }

        this.bitmap = croppedImage;

        // The view starts in zoom mode with both brush modes off, which matches the zoom highlight
        // set above and the hidden setting panels below.
        eraserView = new EraserView(this, this.bitmap);
        rootLayout.addView(eraserView);
        eraserView.setBrushModes(false, false);


        eraserView.isAutoErase = false;
        eraserView.isManualErase = false;
        eraserView.isZoom = true;
        eraserView.isRepair = false;
        // Undo always leaves at least one entry in undoPaths. Only when there are two or more does
        // it move the last path to redoPaths and show the entry that is now last. For example,
        // undo [a, b, c] becomes [a, b] with c pushed onto redo, and b is loaded.
        undoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                setActionSelected(view, true);

                System.out.println("%%%%%% AutoErase_undo.size() " + eraserView.undoPaths.size());
                if (eraserView.undoPaths.size() > 1) {
                    String path = eraserView.undoPaths.remove(eraserView.undoPaths.size() - 1);
                    System.out.println("%%%%%% AutoErase_undo.size()-1  ==  " + eraserView.undoPaths.size());
                    eraserView.redoPaths.add(path);
                    if (eraserView.undoPaths.size() > 0) {
                        String previousPath = eraserView.undoPaths.get(eraserView.undoPaths.size() - 1);
                        System.out.println("%%%%%% AutoErase_undo.size()-1 show  ==  " + (eraserView.undoPaths.size() - 1));
                        // Order matters here. The state for the previous path is loaded into
                        // restoredBitmap, the erase paint's transfer mode is cleared, the drawing
                        // layer is reset, and only then is drawingBitmap drawn onto drawingCanvas
                        // at full alpha and the view invalidated.
                        eraserView.restoredBitmap = eraserView.loadBitmap(previousPath);
                        eraserView.erasePaint.setXfermode(null);
                        eraserView.resetDrawingLayer();
                        eraserView.bitmapPaint.setAlpha(255);
                        eraserView.drawingCanvas.drawBitmap(eraserView.drawingBitmap, 0.0F, 0.0F, eraserView.bitmapPaint);
                        eraserView.invalidate();
                    }
                }

                // Clearing the action highlight 300 ms later gives the button a brief flash
                // instead of a lasting selection.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setActionSelected(view, false);
                    }
                }, 300);

            }
        });
        // Redo moves the last redo path back onto undoPaths and loads that same path, whereas undo
        // loads the entry before the removed one. For example, undo [a, b] with redo [c] becomes
        // undo [a, b, c], and c is loaded.
        redoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                setActionSelected(view, true);

                System.out.println("%%%%%% AutoErase_redo.size() " + eraserView.redoPaths.size());
                if (eraserView.redoPaths.size() > 0) {
                    String path = eraserView.redoPaths.remove(eraserView.redoPaths.size() - 1);
                    System.out.println("%%%%%% AutoErase_redo.size()-1  ==  " + eraserView.redoPaths.size());
                    eraserView.undoPaths.add(path);
                    System.out.println("%%%%%% AutoErase_redo.size()-1 show ==  " + (eraserView.redoPaths.size() - 1));
                    eraserView.restoredBitmap = eraserView.loadBitmap(path);
                    eraserView.resetDrawingLayer();
                    eraserView.bitmapPaint.setAlpha(255);
                    eraserView.drawingCanvas.drawBitmap(eraserView.drawingBitmap, 0.0F, 0.0F, eraserView.bitmapPaint);
                    eraserView.invalidate();
                }
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setActionSelected(view, false);
                    }
                }, 300);
            }
        });
        doneEraserButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // The dialog is shown before the 500 ms delay, so it is already visible while the
                // scan and the save run.
                progressDialog = ProgressDialog.show(Eraser.this, "Please Wait", "Image is processing");

                setToolSelected(view, true);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // getRunningTasks(1) returns the front task. If its top activity belongs
                        // to another package, the user has left the app during the delay, so the
                        // save is skipped and only the dialog and the highlight are cleared.
                        List<ActivityManager.RunningTaskInfo> runningTasks = ((ActivityManager) getApplicationContext().getSystemService(ACTIVITY_SERVICE)).getRunningTasks(1);

                        boolean processDone = false;

                        if (!runningTasks.isEmpty() && !runningTasks.get(0).topActivity.getPackageName().equals(getApplicationContext().getPackageName())) {
                            processDone = true;
                        }

                        if(processDone){
                            setToolSelected(view, false);
                            progressDialog.dismiss();
                        }else {
                            // The bitmap field is replaced by the view's current result, and
                            // everything below works on that result. A pixel counts as transparent
                            // only if its whole ARGB value equals Color.TRANSPARENT, which is 0.
                            bitmap = eraserView.getBitmap();
                            int xMin = -1;
                            int xMax = -1;
                            int yMin = -1;
                            int yMax = -1;
                            Bitmap bm = bitmap;
                            int height = bm.getHeight();
                            int width = bm.getWidth();
                            // These four scans find the bounding box of non-transparent pixels,
                            // one edge at a time. Each outer loop stops once its edge value
                            // is found; -1 is the "not found yet" marker.
                            for(int x=0; x<width && xMin == -1; x++){
                                for(int y=0; y<height; y++){
                                    int pixel = bm.getPixel(x, y);
                                    if(pixel != Color.TRANSPARENT){
                                        xMin = x;
                                        break;
                                    }
                                }
                            }
                            // The column scan runs from the right edge inward, and the row scans
                            // below run from the top and from the bottom, so each edge is found
                            // with the fewest columns or rows read.
                            for(int x=width-1; x>=0 && xMax == -1; x--){
                                for(int y=0; y<height; y++){
                                    int pixel = bm.getPixel(x, y);
                                    if(pixel != Color.TRANSPARENT){
                                        xMax = x;
                                        break;
                                    }
                                }
                            }
                            for(int y=0; y<height && yMin == -1; y++){
                                for(int x=0; x<width; x++){
                                    int pixel = bm.getPixel(x, y);
                                    if(pixel != Color.TRANSPARENT){
                                        yMin = y;
                                        break;
                                    }
                                }
                            }
                            for(int y=height-1; y>=0 && yMax == -1; y--){
                                for(int x=0; x<width; x++){
                                    int pixel = bm.getPixel(x, y);
                                    if(pixel != Color.TRANSPARENT){
                                        yMax = y;
                                        break;
                                    }
                                }
                            }

                            // Nothing is left to save once the whole image is erased.
                            if (xMin == -1) {
                                progressDialog.dismiss();
                                setToolSelected(view, false);
                                return;
                            }

                            // crop bitmap

                            int	croppedWidth	=	xMax	-	xMin + 1;
                            int	croppedHeight	=	yMax	-	yMin + 1;
                            // The crop starts at (xMin, yMin) and spans both edges. For example,
                            // edges 10..109 by 20..219 give a 100x200 bitmap.
                            bitmap = Bitmap.createBitmap( bm, xMin, yMin, croppedWidth,	croppedHeight);

                            if(bitmap == null)
                                return;

                            Uri	savedImageUri	=	null;
                            boolean saved = false;
                            Random	rnd	=	new	Random();
                            // uniqId ranges from 0 to 9999 and only varies the saved file name.
                            int	uniqId	=	rnd.nextInt(10000);

                            // From Android 10 on, a MediaStore row is inserted first and the PNG
                            // is streamed to the content URI it returns. RELATIVE_PATH places the
                            // file under Pictures/BackgroundRemoverPro/AutoCutImages, and the name
                            // has no separator, for example auto_cut_images42.png.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                                ContentValues values = new ContentValues();

                                values.put(MediaStore.MediaColumns.DISPLAY_NAME, "auto_cut_images" + uniqId + ".png");
                                values.put(MediaStore.MediaColumns.MIME_TYPE,	"image/png");
                                values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES +	File.separator + "BackgroundRemoverPro" + File.separator + "AutoCutImages");

                                Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                                savedImageUri	=	uri;
                                System.out.println("#### savedImageUri >Q " + savedImageUri);

                                OutputStream fos;
                                try {
                                    fos	=	getContentResolver().openOutputStream(uri);
                                    // PNG is lossless, so compress ignores the quality value of
                                    // 100. saved records whether the encode succeeded and controls
                                    // both the media registration and the hand-off below.
                                    saved = bitmap.compress(Bitmap.CompressFormat.PNG, 100,	fos);
                                    fos.close();
                                }	catch	(IOException	e)	{
                                    e.printStackTrace();
                                }

                            } else {

                                // Before Android 10, the file is written directly under the
                                // external storage root and then registered through the DATA
                                // column with its absolute path.
                                File dir = new	File(Environment.getExternalStorageDirectory() + "/BackgroundRemoverPro" +	"/AutoCutImages"	);
                                if	(!dir.exists())	{
                                    dir.mkdirs();
                                }

                                // The format gives names with an underscore, for example
                                // auto_cut_images_42.png for id 42, unlike the Android 10 naming
                                // above.
                                File image	=	new	File(dir,	String.format("%s_%d.png",	"auto_cut_images",	uniqId));
                                FileOutputStream fos	=	null;
                                try	{
                                    fos	=	new	FileOutputStream((image));
                                    saved = bitmap.compress(Bitmap.CompressFormat.PNG, 100,	fos);
                                    fos.close();
                                }	catch	(Exception	e)	{
                                }

                                ContentValues values = new ContentValues(3);
                                values.put(MediaStore.MediaColumns.TITLE, "auto_cut_images");
                                values.put(MediaStore.MediaColumns.MIME_TYPE, "image/*");


                                values.put(MediaStore.MediaColumns.DATA, image.getAbsolutePath());
                                // On this path the URI handed on uses the file scheme; on the
                                // Android 10 path it is the content URI from the insert.
                                Uri uri = Uri.fromFile(image);
                                savedImageUri	=	uri;
                                // A file that was not written is not registered.
                                if (saved)
                                    getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                                System.out.println("#### savedImageUri <Q " + savedImageUri);
                            }

                            // FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing CutEditOptions
                            // instance in this task to the front instead of starting a new one.
                            Intent intent = new Intent(Eraser.this, CutEditOptions.class);
                            intent.putExtra("image_Uri", savedImageUri.toString());
                            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            // A failed write stays on this screen instead of handing on a missing file.
                            if (saved)
                                startActivity(intent);



                            // The dialog and the tool highlight are cleared whether or not the
                            // save succeeded.
                            progressDialog.dismiss();

                            setToolSelected(view, false);
                        }
                    }
                }, 500);


            }
        });
        // Each tool click sets exactly one of the four view flags. Auto erase uses mode 2 with
        // brush modes (false, true), shows the threshold and offset panels, and hides smoothness.
        autoEraserButton.setOnClickListener(new	View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setToolSelected(view, true);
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

        // Manual erase uses mode 0 with brush modes (true, false) and shows the offset and
        // smoothness panels.
        eraserButton.setOnClickListener(new	View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setToolSelected(view, true);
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

        // Repair uses mode 1 with brush modes (true, false) and shows only the offset panel.
        repairButton.setOnClickListener(new	View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setToolSelected(view, true);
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

        // Zoom turns both brush modes off but does not call setMode, so the view keeps whichever
        // mode number the last brush tool set. All setting panels are hidden.
        zoomButton.setOnClickListener(new	View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setToolSelected(view, true);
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

        // The flash is scheduled before the toggle, yet it still ends 300 ms after the click
        // because the toggle itself is immediate.
        bgColorButton.setOnClickListener(new	View.OnClickListener() {

            @Override
            public void onClick(final View view) {
                setActionSelected(view, true);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setActionSelected(view, false);
                    }
                }, 300);

                if (!bgSelected) {
                    bgColorButton.setImageResource(R.drawable.bg_unselection);
                    mainLayout.setBackgroundResource(R.drawable.transperent_bg2);
                    bgSelected = true;
                } else {
                    bgColorButton.setImageResource(R.drawable.bg_selection);
                    mainLayout.setBackgroundResource(R.drawable.transperent_bg1);
                    bgSelected = false;
                }
            }
        });



        // Every panel starts hidden, matching the initial zoom tool.
        thresholdLayout.setVisibility(View.INVISIBLE);
        brushOffsetLayout.setVisibility(View.INVISIBLE);
        smoothnessLayout.setVisibility(View.INVISIBLE);

        // The stroke width is 8 + progress, giving 8 to 108. The listener is attached after
        // setProgress(30), so the view does not receive 38 until the user moves the bar.
        brushSeekBar.setMax(100);
        brushSeekBar.setProgress(30);
        brushSeekBar.getProgressDrawable().setColorFilter(getResources().getColor(R.color.unselected_color), PorterDuff.Mode.SRC_IN);
        brushSeekBar.getThumb().setColorFilter(getResources().getColor(R.color.unselected_color), PorterDuff.Mode.SRC_IN);
        brushSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                eraserView.setPaintStrokeWidth(8 + progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });


        // The offset ranges from 0 to 200 and starts at 100. Because the listener is attached
        // afterwards, the view's own initial offset stays in place until the bar moves.
        offsetSeekBar.setMax(200);
        offsetSeekBar.setProgress(100);
        offsetSeekBar.getProgressDrawable().setColorFilter(getResources().getColor(R.color.unselected_color), PorterDuff.Mode.SRC_IN);
        offsetSeekBar.getThumb().setColorFilter(getResources().getColor(R.color.unselected_color), PorterDuff.Mode.SRC_IN);
        offsetSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The cursor is placed progress pixels above the last touch point at the same x.
                // For example, a touch at y 500 with progress 100 puts cursorY at 400.
                eraserView.brushOffset = progress;
                eraserView.cursorOffset = progress;
                eraserView.cursorX = eraserView.touchX;
                eraserView.cursorY = eraserView.touchY - progress;
                eraserView.updateCursor();
                eraserView.invalidate();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });

        // The threshold ranges from 0 to 50 and starts at 5, and it is passed to the view
        // unchanged. The listener is attached after setProgress, so the initial 5 is not sent.
        thresholdSeekBar.setMax(50);
        thresholdSeekBar.setProgress(5);
        thresholdSeekBar.getProgressDrawable().setColorFilter(getResources().getColor(R.color.unselected_color), PorterDuff.Mode.SRC_IN);
        thresholdSeekBar.getThumb().setColorFilter(getResources().getColor(R.color.unselected_color), PorterDuff.Mode.SRC_IN);
        thresholdSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                eraserView.sethresoldSize(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });

        // Smoothness is 2 + progress, giving 2 to 42. The initial progress of 5 is not sent
        // because the listener is attached afterwards.
        smoothnessSeekBar.setMax(40);
        smoothnessSeekBar.setProgress(5);
        smoothnessSeekBar.getProgressDrawable().setColorFilter(getResources().getColor(R.color.unselected_color), PorterDuff.Mode.SRC_IN);
        smoothnessSeekBar.getThumb().setColorFilter(getResources().getColor(R.color.unselected_color), PorterDuff.Mode.SRC_IN);
        smoothnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                eraserView.setSmoothness(2 + progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });


        adButton = findViewById(R.id.ad);
        adLayout = findViewById(R.id.ad_layout);
        adLayout.setVisibility(View.INVISIBLE);
        closeAdButton = findViewById(R.id.close_ad);
        // When offline, a click only shows a toast and leaves the ad layout as it is.
        adButton.setOnClickListener(new	View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isOnline()) {
                    if (adExpanded) {
                        if (adLayout.getVisibility() == View.INVISIBLE) {
                            adLayout.setVisibility(View.VISIBLE);
                        } else {
                            adLayout.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        adLayout.setVisibility(View.INVISIBLE);
                    }
                } else {
                    Toast.makeText(Eraser.this, "Please connect to internet", Toast.LENGTH_SHORT).show();
                }
            }
        });
        closeAdButton.setOnClickListener(new	View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adLayout.setVisibility(View.INVISIBLE);
            }
        });

        Animation shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake_animation);
        adButton.startAnimation(shakeAnimation);

        // When offline, no ad is requested and the ad button stays visible. For premium users, the
        // whole parent layout of the ad button is removed from the layout flow with GONE.
        if(isOnline()){
            if(!MainActivity.isSubscriptionPremiumUser) {

                String adUnitId = getResources().getString(R.string.native_eraser_ad);
                // The native ad listener and the ad listener both receive this activity, and video
                // ads start muted.
                new AdLoader.Builder(this, adUnitId)
                        .forNativeAd(new EraserNativeAdListener(this))
                        .withNativeAdOptions(new NativeAdOptions.Builder()
                                .setVideoOptions(new VideoOptions.Builder().setStartMuted(true).build())
                                .build())
                        .withAdListener(new EraserAdListener(this))
                        .build()
                        .loadAd(new AdRequest.Builder().build());
            }else {
                RelativeLayout parent = (RelativeLayout)adButton.getParent();
                parent.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Teardown releases the bitmap, clears the children of rootRelative12, empties both history
     * lists when the view exists, and deletes the cache directory. Errors from deleting the cache
     * are ignored.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        this.running = false;
        if (this.bitmap != null) {
            this.bitmap.recycle();
            this.bitmap = null;
        }
        this.rootLayout = findViewById(R.id.rootRelative12);
        this.rootLayout.removeAllViews();
        // eraserView is missing when onCreate stopped on an unreadable photo.
        if (eraserView != null) {
            eraserView.undoPaths.clear();
            eraserView.redoPaths.clear();
        }
        try {
            // deleteRecursive deletes the cache directory itself as well as everything in it, not
            // just its contents.
            deleteRecursive(this.getCacheDir());
        } catch (Exception e) {
        }
        // These calls request finalization and a garbage collection after the bitmap and the views
        // are released.
        Runtime.getRuntime().runFinalization();
        Runtime.getRuntime().gc();

    }


    /**
     * Moves the tool highlight by resetting the previous parent's background and applying the
     * gradient to the clicked button's parent. The button's parent must be a RelativeLayout.
     * Deselecting resets the current highlight but keeps the reference, so the next selection
     * resets it again.
     */
    public void setToolSelected(View view, boolean isSelected) {
        if (isSelected) {
            if(toolHighlightLayout!= null)
                toolHighlightLayout.setBackgroundResource(R.color.button_default);
            toolHighlightLayout = ((RelativeLayout)view.getParent());
            toolHighlightLayout.setBackgroundResource(R.drawable.gradient_selected);
        } else {
            if(toolHighlightLayout!= null)
                toolHighlightLayout.setBackgroundResource(R.color.button_default);
        }
    }

    /**
     * Works the same way as setToolSelected but keeps its own reference, so action flashes and the
     * tool highlight never overwrite each other.
     */
    public void setActionSelected(View view, boolean isSelected) {
        if (isSelected) {
            if(actionHighlightLayout!= null)
                actionHighlightLayout.setBackgroundResource(R.color.button_default);
            actionHighlightLayout = ((RelativeLayout)view.getParent());
            actionHighlightLayout.setBackgroundResource(R.drawable.gradient_selected);
        } else {
            if(actionHighlightLayout!= null)
                actionHighlightLayout.setBackgroundResource(R.color.button_default);
        }
    }

    /**
     * Returns true as soon as any reported network is in the CONNECTED state. A null manager or a
     * null network list gives false.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo[] infoAvailableNetworks = cm.getAllNetworkInfo();
            if (infoAvailableNetworks != null) {
                for (int i = 0; i < infoAvailableNetworks.length; i++) {
                    if (infoAvailableNetworks[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Leaving requires confirmation. Because the dialog is not cancelable, it can only be closed
     * with Yes, which finishes the activity, or No.
     */
    @Override
    public void onBackPressed() {
        new AlertDialog.Builder(this).setMessage("    Do you want to exit ? ").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                Eraser.this.finish();
            }
        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        }).show();
    }

    /**
     * When the activity comes back, for example from CutEditOptions or after the user left during
     * processing, a processing dialog that is still showing is dismissed.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
