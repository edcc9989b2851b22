/* Replacement for the photo-filter library (not served): a pixel filter written from its callers; the pixel work runs in the native NativeImageProcessor library. */
package subfilters;

import processors.BitmapEffect;
import processors.NativeImageProcessor;

/** Lightens the picture: the level is added to each channel (the filter chain's only whole-number step). */
public class ThresholdFilter extends BitmapEffect {
    private final int level;

    public ThresholdFilter(int level) {
        this.level = level;
    }

    @Override
    protected void apply(int[] pixels, int width, int height) {
        NativeImageProcessor.brightness(pixels, level);
    }
}
