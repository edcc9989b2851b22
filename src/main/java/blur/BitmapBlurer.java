package blur;

/** The passport photo's size in pixels, kept from the crop for the copies sheets. */
public class BitmapBlurer {
    public static String photoWidth, photoHeight;
}
