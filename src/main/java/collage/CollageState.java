package collage;

import java.util.ArrayList;
import java.util.List;

/**
 * What the free collage screen starts from: the chosen photos (content Uri strings on Android 10+,
 * file paths below), how many layers it may hold, and the canvas size it works on.
 */
public class CollageState {
    public static List<String> imagePaths = new ArrayList<String>();
    public static int maxImages = 10;
    /**
     * Zero until set; setSourceBitmap centres and scales new layers against these.
     */
    public static int canvasWidth;
    public static int canvasHeight;
}
