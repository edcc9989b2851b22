/* Replacement for the photo-filter library (not served): a knot of a tone curve. */
package geometry;

/** A knot of a tone curve: input x maps to output y, both 0..255. */
public class CurvePoint {
    public final float x, y;

    public CurvePoint(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
