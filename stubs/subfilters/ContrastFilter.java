/* Replacement for the photo-filter library (not served): a pixel filter written from its callers; the pixel work runs in the native NativeImageProcessor library. */
package subfilters;

import processors.BitmapEffect;
import processors.NativeImageProcessor;

/** Stretches the channels around mid-grey by the factor (1 leaves the picture as it is). */
public class ContrastFilter extends BitmapEffect {
    private final float contrast;

    public ContrastFilter(float contrast) {
        this.contrast = contrast;
    }

    @Override
    protected void apply(int[] pixels, int width, int height) {
        NativeImageProcessor.contrast(pixels, contrast);
    }
}
