package com.dalladex.backgroundremoverpro.Cut;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.dalladex.backgroundremoverpro.R;

import java.util.Collections;

/**
 * Echo: the cut-out over a stored EchoBgs background, with its echo (copies behind it, growing and
 * fading outwards) and its mirror (a faded upside-down copy below it), each switched on and off; Save shares the picture.
 */
public class EchoMirror extends AppCompatActivity {
    /**
     * With 4 copies the scales are 1.25 to 2.0 and the alphas 160 down to 40; above 4 the outer
     * copies get alpha 0 or below.
     */
    public static final int ECHO_COPIES = 4;
    public Bitmap cutOut;
    public boolean echo = true, mirror = true;
    public ImageView effectImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_echo_mirror);
        cutOut = CutPicture.load(this, getIntent().getStringExtra("image_Uri"));
        if (cutOut == null) {
            finish();
            return;
        }
        effectImage = findViewById(R.id.echo_mirror_effect);
        CutPicture.addBackgrounds(this, findViewById(R.id.echo_mirror_backgrounds), findViewById(R.id.echo_mirror_background),
                Collections.singletonList("EchoBgs"));
        showEffect();
    }

    /**
     * Draws the cut-out with its echo behind it and its mirror below it, on a canvas with room around the
     * cut-out for the largest echo copy whole.
     */
    public void showEffect() {
        int width = cutOut.getWidth();
        int height = cutOut.getHeight();
        // The largest copy, scaled 1 + 0.25 * ECHO_COPIES about the centre, reaches this far beyond each edge.
        int marginX = (int) Math.ceil(0.125f * ECHO_COPIES * width);
        int marginY = (int) Math.ceil(0.125f * ECHO_COPIES * height);
        // E.g. a 400×600 cut-out gives margins 200 and 300 and an 800×1500 canvas; the mirror
        // fills the lower height, so there is no margin below.
        Bitmap effect = Bitmap.createBitmap(width + 2 * marginX, height * 2 + marginY, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(effect);
        canvas.translate(marginX, marginY);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        Matrix matrix = new Matrix();
        if (echo) {
            // The largest copy first, so each smaller and stronger one lies over it.
            for (int i = ECHO_COPIES; i > 0; i--) {
                float scale = 1 + 0.25f * i;
                matrix.setScale(scale, scale, width / 2f, height / 2f);
                paint.setAlpha(200 - 40 * i);
                canvas.drawBitmap(cutOut, matrix, paint);
            }
        }
        if (mirror) {
            // Flips about the bottom edge, so the mirror lies directly under the cut-out.
            matrix.setScale(1, -1, 0, height);
            paint.setAlpha(100);
            canvas.drawBitmap(cutOut, matrix, paint);
        }
        // The cut-out itself goes last, unfaded, over the echo and the mirror.
        canvas.drawBitmap(cutOut, 0, 0, null);
        effectImage.setImageBitmap(effect);
    }

    public void toggleEcho(View view) {
        echo = !echo;
        // Each toggle redraws the whole effect bitmap.
        showEffect();
    }

    public void toggleMirror(View view) {
        mirror = !mirror;
        showEffect();
    }

    public void save(View view) {
        CutPicture.saveAndShare(this, findViewById(R.id.echo_mirror_picture));
    }
}
