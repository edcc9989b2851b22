/* Replacement for the photo-filter library (not served): a pixel filter written from its callers; the pixel work runs in the native NativeImageProcessor library. */
package subfilters;

import android.content.Context;

import processors.BitmapEffect;
import processors.NativeImageProcessor;

/** Darkens the picture towards its corners; alpha (0..255) is the darkening at the corners. */
public class VignetteFilter extends BitmapEffect {
    private final int alpha;

    public VignetteFilter(Context context, int alpha) {
        this.alpha = alpha;
    }

    @Override
    protected void apply(int[] pixels, int width, int height) {
        NativeImageProcessor.vignette(pixels, width, height, alpha);
    }
}
