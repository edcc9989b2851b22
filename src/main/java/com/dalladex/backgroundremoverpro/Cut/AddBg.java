/*
 * Reads the cut-out named by the "image_Uri" extra and closes at once if it cannot be read. It
 * fills the background row from the stored categories and wires the cut-out's touches into two
 * gesture detectors. Both detectors post onto the one transformMatrix, which is pushed to the view
 * after every event. A gallery pick replaces the current background. Save hands the composed
 * add_bg_picture view to CutPicture.
 */
package com.dalladex.backgroundremoverpro.Cut;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dalladex.backgroundremoverpro.R;

import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

import gestures.MoveGestureDetector;

/**
 * Add Bg: the cut-out over a background from the stored backgrounds of the Add Bg categories (all but
 * MovieBgs and EchoBgs) or from the gallery; the cut-out moves and scales by touch; Save shares the picture.
 */
public class AddBg extends AppCompatActivity implements View.OnTouchListener {
    /**
     * Request code that ties the gallery result in onActivityResult to pickFromGallery.
     */
    public static final int GALLERY_VALUE = 20;
    public ImageView backgroundImage, cutOutImage;
    /**
     * Accumulates every scale and move in view coordinates; each gesture step is posted on top of
     * the placement so far.
     */
    public Matrix transformMatrix = new Matrix();
    private ScaleGestureDetector scaleDetector;
    private MoveGestureDetector moveDetector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_bg);
        Bitmap cutOut = CutPicture.load(this, getIntent().getStringExtra("image_Uri"));
        // Returning after finish keeps the rest of onCreate from working on a null cut-out.
        if (cutOut == null) {
            finish();
            return;
        }
        backgroundImage = findViewById(R.id.add_bg_background);
        cutOutImage = findViewById(R.id.add_bg_cutout);
        cutOutImage.setImageBitmap(cutOut);
        cutOutImage.setOnTouchListener(this);
        List<String> categories = Arrays.asList(getResources().getStringArray(R.array.category_names_string_array));
        // The first two categories, MovieBgs and EchoBgs, belong to Movie Effects and Echo.
        CutPicture.addBackgrounds(this, findViewById(R.id.add_bg_backgrounds), backgroundImage, categories.subList(2, categories.size()));

        scaleDetector = new ScaleGestureDetector(this, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The factor is relative to the previous event, so steps compound: two events of
                // 1.1 each give 1.21 about the focus point.
                transformMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        moveDetector = new MoveGestureDetector(this, new MoveGestureDetector.MoveGestureListener() {
            @Override
            public boolean onMove(MoveGestureDetector detector) {
                PointF d = detector.focusDelta;
                // Each move posts focusDelta as a translation on the same matrix, after any scale
                // posted for that event.
                transformMatrix.postTranslate(d.x, d.y);
                return true;
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The cut-out starts fitted to the screen; the first touch takes over that placement.
        if (cutOutImage.getScaleType() != ImageView.ScaleType.MATRIX) {
            transformMatrix.set(cutOutImage.getImageMatrix());
            cutOutImage.setScaleType(ImageView.ScaleType.MATRIX);
        }
        // The scale detector runs before the move detector, so within one event the scale is
        // posted first. setImageMatrix then shows the combined result.
        scaleDetector.onTouchEvent(event);
        moveDetector.onTouchEvent(event);
        cutOutImage.setImageMatrix(transformMatrix);
        // Returning true claims the gesture, so its later events keep coming here.
        return true;
    }

    public void pickFromGallery(View view) {
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), GALLERY_VALUE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or one without a Uri, leaves the background as it was.
        if (requestCode == GALLERY_VALUE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Bitmap background = null;
            // The stream is closed by try-with-resources. An unreadable file or data that is not
            // an image both end as a null background.
            try (InputStream in = getContentResolver().openInputStream(data.getData())) {
                background = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (background == null) {
                // The current background stays in place.
                Toast.makeText(this, "Image is empty, Please select another one", Toast.LENGTH_SHORT).show();
            } else {
                backgroundImage.setImageBitmap(background);
            }
        }
    }

    public void save(View view) {
        // The whole picture view is drawn, so the saved image has that view's on-screen size.
        CutPicture.saveAndShare(this, findViewById(R.id.add_bg_picture));
    }
}
