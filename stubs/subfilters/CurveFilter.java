/* Replacement for the photo-filter library (not served): a pixel filter written from its callers; the pixel work runs in the native NativeImageProcessor library. */
package subfilters;

import geometry.CurvePoint;
import processors.BitmapEffect;
import processors.NativeImageProcessor;

/**
 * Tone curves through knots (x, y in 0..255, x ascending), joined by straight lines: the rgb curve
 * acts on all channels, then the red, green and blue curves on their own channel. A null curve
 * leaves its channels as they are.
 */
public class CurveFilter extends BitmapEffect {
    private final int[] red = new int[256], green = new int[256], blue = new int[256];

    public CurveFilter(CurvePoint[] rgbKnots, CurvePoint[] redKnots, CurvePoint[] greenKnots, CurvePoint[] blueKnots) {
        int[] rgb = table(rgbKnots), redTable = table(redKnots), greenTable = table(greenKnots), blueTable = table(blueKnots);
        for (int i = 0; i < 256; i++) {
            red[i] = redTable[rgb[i]];
            green[i] = greenTable[rgb[i]];
            blue[i] = blueTable[rgb[i]];
        }
    }

    private static int[] table(CurvePoint[] knots) {
        int[] table = new int[256];
        for (int i = 0; i < 256; i++) {
            table[i] = i;
            if (knots == null || knots.length == 0) {
                continue;
            }
            float y = i <= knots[0].x ? knots[0].y : knots[knots.length - 1].y;
            for (int k = 1; k < knots.length; k++) {
                CurvePoint from = knots[k - 1], to = knots[k];
                if (i >= from.x && i <= to.x && to.x > from.x) {
                    y = from.y + (to.y - from.y) * (i - from.x) / (to.x - from.x);
                    break;
                }
            }
            table[i] = Math.max(0, Math.min(255, Math.round(y)));
        }
        return table;
    }

    @Override
    protected void apply(int[] pixels, int width, int height) {
        NativeImageProcessor.curves(pixels, red, green, blue);
    }
}
