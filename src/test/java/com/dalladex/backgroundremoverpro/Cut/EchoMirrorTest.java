package com.dalladex.backgroundremoverpro.Cut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;

import com.dalladex.backgroundremoverpro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Echo: the echo and the mirror around the cut-out over a stored EchoBgs background, saved and shared. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EchoMirrorTest {

    /**
     * Only alpha is checked: 0 means neither echo nor mirror drew at that pixel.
     */
    static int alphaAt(EchoMirror screen, int x, int y) {
        return Color.alpha(((BitmapDrawable) screen.effectImage.getDrawable()).getBitmap().getPixel(x, y));
    }

    @Test
    public void echoAndMirrorDrawAroundTheCutOutOverAnEchoBackground() throws Exception {
        AddBgTest.storeBackground("EchoBgs", "echo_bg_6", Color.BLUE);
        // CutEditOptions may hand on a MediaStore path instead of a Uri. The cut-out fills its box.
        Uri cutOut = AddBgTest.cutOut(0, 100);
        // The DATA column gives the file path behind the Uri. The screen has to open from that
        // path as well as from a Uri.
        String path;
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(cutOut, new String[] { MediaStore.Images.Media.DATA }, null, null, null)) {
            cursor.moveToFirst();
            path = cursor.getString(0);
        }
        EchoMirror screen = AddBgTest.start(EchoMirror.class, path);

        // The largest echo, twice the size, reaches 50 beyond each edge, so the box lies from 50 to 150:
        // (25, 100) and (175, 100) lie left and right of it in its echoes, (100, 225) in its mirror below it.
        assertNotEquals(0, alphaAt(screen, 25, 100));
        assertNotEquals(0, alphaAt(screen, 175, 100));
        assertNotEquals(0, alphaAt(screen, 100, 225));
        // These buttons toggle. Turning echo and mirror off leaves the three outside points
        // transparent.
        screen.findViewById(R.id.echo_mirror_echo).performClick();
        screen.findViewById(R.id.echo_mirror_mirror).performClick();
        assertEquals(0, alphaAt(screen, 25, 100));
        assertEquals(0, alphaAt(screen, 175, 100));
        assertEquals(0, alphaAt(screen, 100, 225));
        // Echo goes back on before saving, while the mirror stays off.
        screen.findViewById(R.id.echo_mirror_echo).performClick();

        // (100, 100) is the centre of the cut-out. The saved picture must show background at (5,
        // 240).
        float[] points = { 100, 100, 5, 240 };
        // The image matrix maps bitmap coordinates to the view, whose coordinates the saved
        // picture shares.
        screen.effectImage.getImageMatrix().mapPoints(points);
        Bitmap picture = AddBgTest.save(screen, R.id.echo_mirror_save);
        assertEquals(Color.RED, picture.getPixel((int) points[0], (int) points[1]));
        assertEquals(Color.BLUE, picture.getPixel((int) points[2], (int) points[3]));
    }
}
