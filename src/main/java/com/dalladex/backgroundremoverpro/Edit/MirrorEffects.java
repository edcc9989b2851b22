package com.dalladex.backgroundremoverpro.Edit;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.dalladex.backgroundremoverpro.R;

import java.io.File;
import java.io.FileOutputStream;

import processors.BitmapEffect;
import subfilters.ColorTintFilter;
import subfilters.ContrastFilter;
import subfilters.SaturationFilter;
import subfilters.VignetteFilter;

/**
 * The mirror screen's effects: it shows mirror_effect.png from the folder in "effect_Uri", lets the
 * user pick one of a few photo filters (each starts again from the picture as it came), and Done
 * writes the picture back to that file and answers the mirror screen with result code 3 and the
 * folder in "mirror_effect_result".
 */
public class MirrorEffects extends AppCompatActivity {

    static {
        // Loaded once, when the class is first initialised, before onCreate.
        System.loadLibrary("NativeImageProcessor");
    }

    public String effectDir;
    public Bitmap originalBitmap;
    public Bitmap resultBitmap;
    public ImageView effectImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mirror_effects);
        effectImage = findViewById(R.id.mirror_effect_image);
        effectDir = getIntent().getStringExtra("effect_Uri");
        // A missing extra and an unreadable file both give null, and either one closes the screen.
        originalBitmap = effectDir == null ? null : BitmapFactory.decodeFile(new File(effectDir, "mirror_effect.png").getPath());
        if (originalBitmap == null) {
            ErrorHandler.onFileNotFound();
            finish();
            return;
        }
        // Done without picking an effect writes the picture back unchanged.
        resultBitmap = originalBitmap;
        effectImage.setImageBitmap(resultBitmap);
    }

    /** The effect buttons (android:onClick). */
    public void applyMirrorEffect(View view) {
        BitmapEffect effect = null;
        int id = view.getId();
        if (id == R.id.mirror_effect_grey) {
            effect = new SaturationFilter(0f);
        } else if (id == R.id.mirror_effect_vivid) {
            effect = new SaturationFilter(1.8f);
        } else if (id == R.id.mirror_effect_contrast) {
            effect = new ContrastFilter(1.5f);
        } else if (id == R.id.mirror_effect_warm) {
            effect = new ColorTintFilter(60, 0.9f, 0.5f, 0f);
        } else if (id == R.id.mirror_effect_vignette) {
            effect = new VignetteFilter(this, 200);
        }
        // Each effect starts from originalBitmap, so effects never stack. An id not listed here
        // shows the original.
        resultBitmap = effect == null ? originalBitmap : effect.process(originalBitmap);
        effectImage.setImageBitmap(resultBitmap);
    }

    /** Done (android:onClick): writes the picture back and returns to the mirror screen. */
    public void saveMirrorEffect(View view) {
        // Overwrites the same file that onCreate read.
        try (FileOutputStream out = new FileOutputStream(new File(effectDir, "mirror_effect.png"))) {
            resultBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            // A failed write ends the screen without setResult, so the mirror screen gets
            // RESULT_CANCELED rather than 3.
            ErrorHandler.onFileNotFound();
            finish();
            return;
        }
        // Only a successful write sends result code 3 with the folder.
        setResult(3, new Intent().putExtra("mirror_effect_result", effectDir));
        finish();
    }
}
