/* Replacement for the photo-filter library (not served): the Java side of the native NativeImageProcessor library (stubs/native/NativeImageProcessor.c), which the screens load with System.loadLibrary. */
package processors;

/**
 * Native pixel operations on ARGB pixel arrays. Each changes the colour channels in place,
 * clamps them to 0..255 and keeps alpha.
 */
public class NativeImageProcessor {

    /** Adds depth x factor to each channel. */
    public static native void colorOverlay(int[] pixels, int depth, float red, float green, float blue);

    /** Stretches each channel around mid-grey by the factor. */
    public static native void contrast(int[] pixels, float contrast);

    /** Adds the level to each channel. */
    public static native void brightness(int[] pixels, int level);

    /** Moves each channel away from (level above 1) or towards (below 1) the pixel's grey. */
    public static native void saturation(int[] pixels, float level);

    /** Maps each channel through its 256-entry table. */
    public static native void curves(int[] pixels, int[] red, int[] green, int[] blue);

    /** Darkens towards the corners; alpha 0..255 is the darkening at the corners. */
    public static native void vignette(int[] pixels, int width, int height, int alpha);
}
