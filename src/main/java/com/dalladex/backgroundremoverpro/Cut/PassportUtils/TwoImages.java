/*
 * Lays out one picked image as a two-copy print page, previews that page as a bitmap, and saves
 * it. onCreate decodes the image from the "SingleImage" extra, sizes the grid to two 74 x 105 mm
 * cells at the fixed pixels-per-mm factor, and decides how many copies go into the shared bitmaps
 * list that the adapter shows. Preview and save both wait one second behind a progress dialog.
 * Preview then captures the print page into screenshot and toggles the device preview, while save
 * hands this activity to SaveImageTask.
 */
package com.dalladex.backgroundremoverpro.Cut.PassportUtils;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dalladex.backgroundremoverpro.R;

import androidx.appcompat.app.AppCompatActivity;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import printing.SaveImageTask;

import adapters.GridImageAdapter;

/**
 * Fields are public and mutable, so other classes that are handed this activity, such as
 * SaveImageTask, can read or replace them.
 */
public class TwoImages extends AppCompatActivity {
    public Button previewButton, saveButton;
    public ImageView printShowImage;
    public RelativeLayout deviceShowLayout;
    public GridView gridView;
    public Uri imageUri;
    public ProgressDialog progressDialog;
    public Bitmap screenshot;
    /**
     * Equal to 96 divided by 25.4, which turns millimetres into pixels at 96 pixels per inch;
     * onCreate uses it to size the grid.
     */
    public float pixelsPerMm = 3.7795277f;
    /**
     * Filled once in onCreate and given to GridImageAdapter; each entry is the same decoded Bitmap
     * instance, not a copy.
     */
    public ArrayList<Bitmap> bitmaps = new ArrayList<>();
    /**
     * Returns true only when the front running task is found and its top activity belongs to
     * another package; an empty task list or any exception gives false.
     */
    public static boolean isAppInBackground(Context context) {
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
            if (!tasks.isEmpty()) {
                ActivityManager.RunningTaskInfo topTask = tasks.get(0);
                if (!topTask.topActivity.getPackageName().equals(context.getPackageName())) {
                    return true;
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Renders the print page layout into a new ARGB_8888 bitmap of its measured size. It returns
     * null if anything throws, for example when the layout has not been measured yet and a zero
     * size is passed to createBitmap.
     */
    public Bitmap captureScreenshot() {
        Bitmap screenshotBuffer = null;
        try {
            View rootView = findViewById(R.id.PrintPage_layout);
            // The background is cleared before drawing so that unpainted areas of the capture stay
            // transparent; the change stays on the view afterwards.
            rootView.setBackgroundColor(Color.TRANSPARENT);
            int originalWidth = rootView.getMeasuredWidth();
            int originalHeight = rootView.getMeasuredHeight();
            screenshotBuffer = Bitmap.createBitmap(originalWidth, originalHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(screenshotBuffer);
            rootView.draw(canvas);
        } catch (Exception e) {
            Log.d("ScreenShotActivity", "Failed to capture screenshot because:" + e.getMessage());

        }
        return screenshotBuffer;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_two_images);
        previewButton = findViewById(R.id.Preview);
        saveButton = findViewById(R.id.save);
        printShowImage = findViewById(R.id.printshow_image);

        deviceShowLayout = findViewById(R.id.device_show_layout);
        RelativeLayout printPageLayout = findViewById(R.id.PrintPage_layout);
        deviceShowLayout.setVisibility(View.INVISIBLE);
        gridView = findViewById(R.id.grid_view);

        // The extra carries the image as a URI string that the content resolver then opens.
        String imageUriString = getIntent().getStringExtra("SingleImage");
        Uri selectedImage = Uri.parse(imageUriString);
        InputStream inputStream = null;
        try {
            inputStream = getContentResolver().openInputStream(selectedImage);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
        try {
            if (inputStream != null) inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // With no decoded bitmap there is nothing to lay out, so the activity closes before any
        // view setup that needs the image.
        if (bitmap == null) {
            finish();
            return;
        }

        int i_w = bitmap.getWidth(); //original width of bitmap
        int i_h = bitmap.getHeight(); //original height of bitmap
        System.out.println("i_w" + i_w + "i_h" + i_h);
        int s_w = getResources().getDisplayMetrics().widthPixels; //width of the screen

        float realPixels = pixelsPerMm;

        gridView = findViewById(R.id.grid_view);
        // Each size is truncated before doubling: 74 mm gives (int) 279.69 = 279, so the width is
        // 558 px, and 105 mm gives 396, so the height is 792 px.
        gridView.getLayoutParams().width =(int) (74 * realPixels) * 2;
        gridView.getLayoutParams().height = (int) (105 * realPixels) *2;

        int darea = gridView.getLayoutParams().height;
        // The first pass always adds a copy, because 0 <= darea. The second adds one only when
        // twice the image height fits the grid height. With darea 792, an image 300 px high gives
        // 600 <= 792, so two copies, while one 400 px high gives 800 and stays single.
        for (int i=0; i<2; i++){
            if ((i*2*i_h)<= darea ){
                bitmaps.add(bitmap);
            }
        }
        GridImageAdapter adapter = new GridImageAdapter(this, R.layout.grid_twoimages, bitmaps);
        gridView.setAdapter(adapter);

        previewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                progressDialog = ProgressDialog.show(TwoImages.this, "Please Wait", "");

                saveButton.setTextColor(getResources().getColor(R.color.unselected_color));
                // The capture runs one second later on the main thread, after the progress dialog
                // is up.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        screenshot = captureScreenshot();

                        printShowImage.setImageBitmap(screenshot);

                        // Each preview tap flips the device layout between shown and hidden and
                        // colours the preview button to match; the capture is redone on every tap.
                        if (deviceShowLayout.getVisibility() == View.INVISIBLE) {
                            deviceShowLayout.setVisibility(View.VISIBLE);
                            previewButton.setTextColor(getResources().getColor(R.color.selected_color));
                        } else {
                            deviceShowLayout.setVisibility(View.INVISIBLE);
                            previewButton.setTextColor(getResources().getColor(R.color.white));
                        }
                        progressDialog.dismiss();
                    }
                }, 1000); // 1000 milliseconds delay
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Saving leaves the device preview as it is and only swaps the button highlight.
                progressDialog = ProgressDialog.show(TwoImages.this, "Please Wait", "Image is saving");
                previewButton.setTextColor(getResources().getColor(R.color.unselected_color));
                saveButton.setTextColor(getResources().getColor(R.color.selected_color));
                // The activity itself is passed to SaveImageTask, which runs on the main thread
                // after one second.
                new Handler().postDelayed(new SaveImageTask(TwoImages.this), 1000); // 1000 milliseconds delay
            }
        });
    }
}
