package com.dalladex.backgroundremoverpro.Cut;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;

import com.dalladex.backgroundremoverpro.R;

/**
 * Motion (premium; CutEditOptions lets only premium users in): the cut-out with a motion trail, copies
 * fading along a direction, its length and direction set by the user; Save shares the picture.
 */
public class MotionBlur extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener {
    /**
     * Eight copies, drawn at 1/8, 2/8 … 8/8 of the length. Alpha runs from about 178 for the
     * nearest copy down to 23 for the farthest.
     */
    public static final int TRAIL_COPIES = 8;
    public Bitmap cutOut;
    public ImageView effectImage;
    public SeekBar lengthBar, directionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_motion_blur);
        // A null cut-out ends the screen before any view or listener is set, so showTrail never
        // runs without a picture.
        cutOut = CutPicture.load(this, getIntent().getStringExtra("image_Uri"));
        if (cutOut == null) {
            finish();
            return;
        }
        effectImage = findViewById(R.id.motion_blur_effect);
        lengthBar = findViewById(R.id.motion_blur_length);
        directionBar = findViewById(R.id.motion_blur_direction);
        lengthBar.setOnSeekBarChangeListener(this);
        directionBar.setOnSeekBarChangeListener(this);
        showTrail();
    }

    /**
     * Draws the trail behind the cut-out: copies spread over the length (a percentage of the cut-out's larger
     * side) in the direction (degrees, 0 to the right, clockwise), fainter the farther they lie. The picture
     * is the cut-out's box grown by the length on each side, so the whole trail shows in any direction.
     */
    public void showTrail() {
        // For example, progress 50 on a 400×300 cut-out gives 0.5 × 400 = 200 px of trail.
        float length = lengthBar.getProgress() / 100f * Math.max(cutOut.getWidth(), cutOut.getHeight());
        // Rounded up so the farthest copy, at a fractional offset, still fits inside the picture.
        int margin = (int) Math.ceil(length);
        Bitmap trail = Bitmap.createBitmap(cutOut.getWidth() + 2 * margin, cutOut.getHeight() + 2 * margin, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(trail);
        canvas.translate(margin, margin);
        Paint paint = new Paint();
        double angle = Math.toRadians(directionBar.getProgress());
        // At length 0 the picture is only the cut-out, with no margin.
        if (length > 0) {
            // Farthest copy first, so each nearer and stronger copy is drawn over the fainter
            // ones.
            for (int i = TRAIL_COPIES; i > 0; i--) {
                float step = length * i / TRAIL_COPIES;
                // Integer maths: for i = 8, 200 − 1600/9 = 200 − 177 = 23. For i = 1, 200 − 22 =
                // 178.
                paint.setAlpha(200 - 200 * i / (TRAIL_COPIES + 1));
                canvas.drawBitmap(cutOut, (float) (step * Math.cos(angle)), (float) (step * Math.sin(angle)), paint);
            }
        }
        // The cut-out itself is drawn last and fully opaque, so the trail only shows around it.
        canvas.drawBitmap(cutOut, 0, 0, null);
        effectImage.setImageBitmap(trail);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Any progress change redraws, including a setProgress from code, not only the user's
        // drags.
        showTrail();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    public void save(View view) {
        CutPicture.saveAndShare(this, findViewById(R.id.motion_blur_effect));
    }
}
