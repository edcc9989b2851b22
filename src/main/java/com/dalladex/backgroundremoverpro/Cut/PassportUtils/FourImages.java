/*
 * Lays out copies of one picked photo on a print page of 105 by 148 mm, with a Preview button that
 * toggles a captured view of that page and a Save button that delegates to SaveImageTask. onCreate
 * decodes the image named by the "SingleImage" extra and closes the activity if decoding fails. It
 * then sizes the grid to twice the page box and adds copies in pairs while their stacked height
 * fits. Button work is posted one second later on the main thread, and captureScreenshot supplies
 * the bitmap shown in the preview frame.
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

import com.dalladex.backgroundremoverpro.R;

import androidx.appcompat.app.AppCompatActivity;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import printing.SaveImageTask;

import adapters.GridImageAdapter;

public class FourImages extends AppCompatActivity {

    public Uri imageUri;
    public ImageView printShowImage;

    public GridView gridView;

    public Button previewButton,saveButton;

    public Bitmap capturedBitmap;

    /**
     * Holds repeated references to the single decoded Bitmap; the adapter receives this list
     * directly.
     */
    public ArrayList<Bitmap> bitmaps = new ArrayList<>();

    public ProgressDialog progressDialog;

    public RelativeLayout deviceShowLayout;

    // pixels per millimetre at 96 dpi
    public float pixelsPerMm = 3.7795277f;

    /**
     * Used only by the fill loop in onCreate. Both start at 0 for each activity instance and are
     * not reset.
     */
    public int totalHeight,pageCount=0;


    /**
     * Renders PrintPage_layout, with its background made transparent, into an ARGB_8888 bitmap of
     * the view's measured size. Any exception is logged and null is returned, for example when the
     * view has not been measured yet and its width or height is 0, which makes createBitmap throw.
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

        setContentView(R.layout.activity_four_images);


        previewButton = findViewById(R.id.Preview);
        saveButton = findViewById(R.id.save);

        printShowImage = findViewById(R.id.printshow_image);


        deviceShowLayout = findViewById(R.id.device_show_layout);
        deviceShowLayout.setVisibility(View.INVISIBLE);

        Intent intent = getIntent();
        String img = intent.getStringExtra("SingleImage");
        // The URI string comes from the "SingleImage" extra that the caller puts on the intent.
        Uri uri = Uri.parse(img);

        InputStream inputStream = null;
        try {
            inputStream = getContentResolver().openInputStream(uri);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // A stream that failed to open is null here, and decodeStream returns null for it, just as
        // it does for unreadable data.
        Bitmap image = BitmapFactory.decodeStream(inputStream);
        try {
            if (inputStream != null) inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Finishing here returns before any views are sized or listeners set.
        if (image == null) {
            finish();
            return;
        }


        int i_w = image.getWidth();
        int i_h = image.getHeight();

        System.out.println("i_w"+i_w+"i_h"+i_h);

        int width = this.getResources().getDisplayMetrics().widthPixels;

        // Page box in pixels: 105 mm gives 396.85, truncated to 396, and 148 mm gives 559.37,
        // truncated to 559.
        int n_w = (int) (105f*pixelsPerMm);
        int n_h = (int) (148f*pixelsPerMm);


        gridView = findViewById(R.id.grid_view);
        // The grid becomes 792 by 1118 pixels, twice the page box.
        gridView.getLayoutParams().width = n_w*2;
        gridView.getLayoutParams().height = n_h*2;


        // The odd values of i make the body run twice, with pageCount 1 and 2, and each step adds
        // two copies if pageCount * i_h is at most 1118. With i_h = 500 both steps pass (500 and
        // 1000) and four bitmaps result. With i_h = 600 the second step (1200) fails and two
        // bitmaps result. An image taller than 1118 adds none.
        for (int i = 1; i <= 4; i++) {

            if(i % 2 == 1) {
                pageCount++;
                totalHeight = pageCount * i_h;
                System.out.println("#######  total_height " + totalHeight);

                if (totalHeight <= n_h*2 ) {
                    for (int j = 1; j <= 2; j++) {
                        bitmaps.add(image);
                    }
                }
            }


        }


        GridImageAdapter fourImagesAdapter = new GridImageAdapter(FourImages.this,R.layout.grid_four_images,bitmaps);
        gridView.setAdapter(fourImagesAdapter);


        // Each click takes a fresh capture and then flips the device frame between visible and
        // invisible, setting the Preview text colour to selected or white to match.
        previewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                progressDialog = ProgressDialog.show(FourImages.this, "Please Wait", "");
                saveButton.setTextColor(getResources().getColor(R.color.unselected_color));

                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {

                        // A failed capture returns null, which clears the preview image.
                        capturedBitmap = captureScreenshot();
                        printShowImage.setImageBitmap(capturedBitmap);
                        if(deviceShowLayout.getVisibility() == View.INVISIBLE) {
                            deviceShowLayout.setVisibility(View.VISIBLE);
                            previewButton.setTextColor(getResources().getColor(R.color.selected_color));
                        }
                        else {
                            deviceShowLayout.setVisibility(View.INVISIBLE);
                            previewButton.setTextColor(getResources().getColor(R.color.white));
                        }
                        progressDialog.dismiss();

                    }

                }, 1000);
            }
        });

        // Dims Preview, highlights Save, and runs SaveImageTask with this activity after one
        // second. The dialog opened here is not dismissed by this listener.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                progressDialog = ProgressDialog.show(FourImages.this, "Please Wait", "Image is saving");
                previewButton.setTextColor(getResources().getColor(R.color.unselected_color));
                saveButton.setTextColor(getResources().getColor(R.color.selected_color));
                new Handler().postDelayed(new SaveImageTask(FourImages.this), 1000);

            }
        });





    }
}
