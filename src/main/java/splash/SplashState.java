package splash;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/** The colour-splash screen's shared state: the undo histories, the edit flag and the brush and offset sliders' values. */
public class SplashState {
    /**
     * Static, so these values outlive each screen. An offset of 100 against SplashView's base of
     * 100 puts the brush right under the finger.
     */
    public static List<Bitmap> maskHistory = new ArrayList<>();
    public static List<Bitmap> foregroundHistory = new ArrayList<>();
    public static List<Bitmap> backgroundHistory = new ArrayList<>();
    public static boolean isEdited = false;
    public static int brushSize = 40;
    public static int offset = 100;
}
