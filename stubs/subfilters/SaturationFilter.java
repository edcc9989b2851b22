/* Replacement for the photo-filter library (not served): a pixel filter written from its callers; the pixel work runs in the native NativeImageProcessor library. */
package subfilters;

import processors.BitmapEffect;
import processors.NativeImageProcessor;

/** Scales the colour of each pixel away from its grey: 0 gives grey, 1 leaves it, above 1 strengthens it. */
public class SaturationFilter extends BitmapEffect {
    private final float level;

    public SaturationFilter(float level) {
        this.level = level;
    }

    @Override
    protected void apply(int[] pixels, int width, int height) {
        NativeImageProcessor.saturation(pixels, level);
    }
}
