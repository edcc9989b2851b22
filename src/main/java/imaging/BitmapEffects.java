package imaging;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Per-pixel colour effects of the effects screen. Each returns a new ARGB_8888 bitmap and leaves
 * the source unchanged; alpha is kept and channels are clamped to 0..255.
 */
public class BitmapEffects {

    /** Shades the picture with the colour: each channel is multiplied by the colour's channel / 255. */
    public static Bitmap tintWithColor(Bitmap src, int color) {
        return applyColorFilter(src, Color.red(color), Color.green(color), Color.blue(color));
    }

    /** Raises one channel (1 = red, 2 = green, 3 = blue) by the percentage. */
    public static Bitmap applyChannelShade(Bitmap src, int channel, int percent) {
        // Percent 20 gives 1.2, so that channel rises by a fifth until it clamps at 255.
        double boost = 1 + percent / 100.0;
        return applyColorFilter(src, channel == 1 ? 255 * boost : 255, channel == 2 ? 255 * boost : 255,
                channel == 3 ? 255 * boost : 255);
    }

    /** Scales each channel by its value / 255: (255, 0, 0) keeps only red. */
    public static Bitmap applyColorFilter(Bitmap src, double red, double green, double blue) {
        int[] pixels = pixelsOf(src);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            // Alpha is copied unchanged; only the colour channels are scaled.
            pixels[i] = Color.argb(Color.alpha(p), clamp(Color.red(p) * red / 255), clamp(Color.green(p) * green / 255),
                    clamp(Color.blue(p) * blue / 255));
        }
        return bitmapOf(src, pixels);
    }

    /** Posterises: each channel is rounded to the nearest multiple of the step. */
    public static Bitmap reduceColorDepth(Bitmap src, int step) {
        int[] pixels = pixelsOf(src);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            // With step 64, red 100 rounds 1.5625 to 2 and gives 128, while 250 gives 256, clamped
            // to 255. A step of 0 turns every channel to 0.
            pixels[i] = Color.argb(Color.alpha(p), clamp(Math.round(Color.red(p) / (double) step) * step),
                    clamp(Math.round(Color.green(p) / (double) step) * step), clamp(Math.round(Color.blue(p) / (double) step) * step));
        }
        return bitmapOf(src, pixels);
    }

    /** Tones the picture: each pixel's grey, raised by depth, is scaled per channel by red, green and blue. */
    public static Bitmap adjustChannels(Bitmap src, int depth, double red, double green, double blue) {
        int[] pixels = pixelsOf(src);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            // Rec. 601 luma weights: pure red gives about 76.2 before depth is added and the
            // channels are scaled.
            double grey = 0.299 * Color.red(p) + 0.587 * Color.green(p) + 0.114 * Color.blue(p) + depth;
            pixels[i] = Color.argb(Color.alpha(p), clamp(grey * red), clamp(grey * green), clamp(grey * blue));
        }
        return bitmapOf(src, pixels);
    }

    private static int[] pixelsOf(Bitmap src) {
        int[] pixels = new int[src.getWidth() * src.getHeight()];
        src.getPixels(pixels, 0, src.getWidth(), 0, 0, src.getWidth(), src.getHeight());
        return pixels;
    }

    private static Bitmap bitmapOf(Bitmap src, int[] pixels) {
        Bitmap result = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, src.getWidth(), 0, 0, src.getWidth(), src.getHeight());
        return result;
    }

    private static int clamp(double value) {
        // The cast truncates, so 127.9 becomes 127.
        return (int) Math.max(0, Math.min(255, value));
    }
}
