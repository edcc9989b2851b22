/* Replacement for the photo-filter library (not served): a pixel filter written from its callers; the pixel work runs in the native NativeImageProcessor library. */
package subfilters;

import processors.BitmapEffect;
import processors.NativeImageProcessor;

/** Tints the picture: each channel gains depth times its factor (0..1). */
public class ColorTintFilter extends BitmapEffect {
    private final int depth;
    private final float red, green, blue;

    public ColorTintFilter(int depth, float red, float green, float blue) {
        this.depth = depth;
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    @Override
    protected void apply(int[] pixels, int width, int height) {
        NativeImageProcessor.colorOverlay(pixels, depth, red, green, blue);
    }
}
