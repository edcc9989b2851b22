package blur;

import android.graphics.Bitmap;

/**
 * The passport photo's size in pixels, kept from the crop for the copies sheets; and the colour
 * splash's blur.
 */
public class BitmapBlurer {
    public static String photoWidth, photoHeight;

    /**
     * A blurred ARGB_8888 copy: each pixel becomes the mean of the pixels up to radius away, along
     * the row and then along the column (edges repeat). Radius 0 gives a plain copy.
     */
    public static Bitmap blur(Bitmap source, int radius) {
        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        if (radius > 0) {
            int[] rows = new int[pixels.length];
            blurLines(pixels, rows, height, width, width, 1, radius);
            // The column pass writes back into pixels, which the result is built from.
            blurLines(rows, pixels, width, height, 1, width, radius);
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /** Running mean over each of lines lines of length pixels; a line starts lineStep apart, its pixels are step apart. */
    private static void blurLines(int[] in, int[] out, int lines, int length, int lineStep, int step, int radius) {
        int window = 2 * radius + 1;
        for (int line = 0; line < lines; line++) {
            int start = line * lineStep;
            int[] sums = new int[4];
            // Seeds the window for pixel 0; positions before the line start clamp to it, so radius
            // 2 counts pixel 0 three times.
            for (int i = -radius; i <= radius; i++) {
                add(sums, in[start + Math.max(0, Math.min(length - 1, i)) * step], 1);
            }
            for (int i = 0; i < length; i++) {
                out[start + i * step] = (sums[0] / window) << 24 | (sums[1] / window) << 16 | (sums[2] / window) << 8 | sums[3] / window;
                // Slides the window one pixel: drops its first pixel and adds the next, both
                // clamped so edge pixels repeat.
                add(sums, in[start + Math.max(0, i - radius) * step], -1);
                add(sums, in[start + Math.min(length - 1, i + radius + 1) * step], 1);
            }
        }
    }

    private static void add(int[] sums, int color, int sign) {
        // Unsigned shift, so alpha 255 counts as 255 rather than a negative value.
        sums[0] += sign * (color >>> 24);
        sums[1] += sign * (color >> 16 & 0xff);
        sums[2] += sign * (color >> 8 & 0xff);
        sums[3] += sign * (color & 0xff);
    }
}
