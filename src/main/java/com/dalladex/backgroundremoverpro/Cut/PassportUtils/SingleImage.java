/*
 * Places one picked photo on a 53 by 74 mm print page, but only if the photo fits inside the grid;
 * otherwise it shows a message and closes. The image is decoded from the "SingleImage" intent
 * extra, and its pixel size is checked against twice the page box. The fits flag then decides
 * whether the Print and Save buttons are enabled. Print toggles a preview frame holding a page
 * capture from captureScreenshot, and Save posts SaveImageTask. Both buttons run their work one
 * second after the click on the main thread.
 */
package com.dalladex.backgroundremoverpro.Cut.PassportUtils;

import android.app.ProgressDialog;
import android.content.Intent;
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
import android.widget.Toast;

import com.dalladex.backgroundremoverpro.R;

import androidx.appcompat.app.AppCompatActivity;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import printing.SaveImageTask;

import adapters.GridImageAdapter;

public class SingleImage extends AppCompatActivity {

    public Uri imageUri;
    public GridView gridView;
    public ImageView printShowImage;
    public RelativeLayout deviceShowLayout;
    public Button printButton,saveButton;
    /**
     * Holds at most one entry, the decoded image, and only when it fits.
     */
    public ArrayList<Bitmap> bitmaps = new ArrayList<>();

    public ProgressDialog progressDialog;

    // pixels per millimetre at 96 dpi
    public float pixelsPerMm = 3.7795277f;

    public Bitmap capturedBitmap;

    /**
     * Set by the size check in onCreate; it stays false unless both dimensions are within the
     * grid.
     */
    public boolean fits = false;

    /**
     * Returns the measured PrintPage_layout drawn into an ARGB_8888 bitmap after making its
     * background transparent. It returns null, after logging, if anything throws; for example, an
     * unmeasured view has size 0 and createBitmap rejects that.
     */
    public Bitmap captureScreenshot() {
        Bitmap screenshot = null;
        try {
            RelativeLayout scElement = findViewById(R.id.PrintPage_layout);
            scElement.setBackgroundColor(Color.TRANSPARENT);
            screenshot = Bitmap.createBitmap(scElement.getMeasuredWidth(), scElement.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(screenshot);
            scElement.draw(c);


        } catch (Exception e) {
            Log.d("ScreenShotActivity", "Failed to capture screenshot because:" + e.getMessage());
        }
        return screenshot;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_single_image);

        printButton = findViewById(R.id.Print);
        saveButton = findViewById(R.id.save);

        printShowImage = findViewById(R.id.printshow_image);


        deviceShowLayout = findViewById(R.id.device_show_layout);
        deviceShowLayout.setVisibility(View.INVISIBLE);

        Intent intent = getIntent();
        String img = intent.getStringExtra("SingleImage");
        Uri uri = Uri.parse(img);

        InputStream inputStream = null;
        try {
            inputStream = getContentResolver().openInputStream(uri);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // Both a stream that failed to open and data that is not an image leave image null, and
        // the check below then closes the activity.
        Bitmap image = BitmapFactory.decodeStream(inputStream);
        try {
            if (inputStream != null) inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (image == null) {
            finish();
            return;
        }

        int i_w = image.getWidth();
        int i_h = image.getHeight();

        int width = this.getResources().getDisplayMetrics().widthPixels;

        // Page box in pixels, truncated toward zero: 53 mm gives 200.32, which becomes 200, and 74
        // mm gives 279.69, which becomes 279.
        int n_w = (int) (53f*pixelsPerMm);
        int n_h = (int) (74f*pixelsPerMm);

        gridView = findViewById(R.id.grid_view);
        // The grid is 400 by 558 pixels, and these doubled values are the limits used by the check
        // below.
        gridView.getLayoutParams().width = n_w*2;
        gridView.getLayoutParams().height = n_h*2;



        // The body runs exactly once. An image of 400 by 500 passes and is shown. One of 413 by
        // 531 fails on width alone, because 413 exceeds 400, so fits is false and no adapter is
        // set.
        for (int i = 0; i < 1; i++) {
            if (i_h <= n_h*2 && i_w <= n_w*2) {
                bitmaps.add(image);
                fits = true;
                GridImageAdapter oneImageAdapter = new GridImageAdapter(SingleImage.this,R.layout.grid_one_image,bitmaps);
                gridView.setAdapter(oneImageAdapter);
            }
            else{
                fits = false;
            }
        }
        if(fits) {
            printButton.setEnabled(true);
            saveButton.setEnabled(true);
        }else{
            // finish() does not stop onCreate, so the listeners below are still registered before
            // the activity closes.
            Toast.makeText(SingleImage.this,"The size you have choosen will not fit to this paper size,please select another paper size", Toast.LENGTH_SHORT).show();
            printButton.setEnabled(false);
            saveButton.setEnabled(false);
            finish();
        }

        // Each click captures the page again and then toggles the device frame, colouring the
        // Print label selected when the frame is shown and white when it is hidden.
        printButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                progressDialog = ProgressDialog.show(SingleImage.this, "Please Wait", "");
                saveButton.setTextColor(getResources().getColor(R.color.unselected_color));

                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {

                        // A null capture clears the preview image.
                        capturedBitmap = captureScreenshot();
                        printShowImage.setImageBitmap(capturedBitmap);
                        if(deviceShowLayout.getVisibility() == View.INVISIBLE) {
                            deviceShowLayout.setVisibility(View.VISIBLE);
                            printButton.setTextColor(getResources().getColor(R.color.selected_color));
                        }
                        else {
                            deviceShowLayout.setVisibility(View.INVISIBLE);
                            printButton.setTextColor(getResources().getColor(R.color.white));
                        }
                        progressDialog.dismiss();

                    }

                }, 1000);
            }
        });

        // Highlights Save, dims Print, and posts SaveImageTask with this activity one second
        // later. This listener does not dismiss the dialog it opens.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                progressDialog = ProgressDialog.show(SingleImage.this, "Please Wait", "Image is saving");
                printButton.setTextColor(getResources().getColor(R.color.unselected_color));
                saveButton.setTextColor(getResources().getColor(R.color.selected_color));
                new Handler().postDelayed(new SaveImageTask(SingleImage.this), 1000);

            }
        });

    }
}
