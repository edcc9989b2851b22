/* Replacement for the photo-filter library (not served): one pixel filter of a chain; the pixel work runs in the native NativeImageProcessor library. */
package processors;

import android.graphics.Bitmap;

/**
 * One step of a filter chain. process reads the bitmap's pixels, lets the subclass change them
 * and returns a new mutable ARGB_8888 bitmap, so the input is never changed.
 */
public abstract class BitmapEffect {

    public Bitmap process(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        apply(pixels, width, height);
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /** Changes the ARGB pixels (row by row, width x height) in place. */
    protected abstract void apply(int[] pixels, int width, int height);
}
