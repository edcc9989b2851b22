package com.dalladex.backgroundremoverpro.Cut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;

import com.dalladex.backgroundremoverpro.MainActivity;
import com.dalladex.backgroundremoverpro.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Motion: the trail behind the cut-out follows its length and direction; the picture is saved and shared. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MotionBlurTest {

    @After
    public void tearDown() {
        MainActivity.isSubscriptionPremiumUser = false;
    }

    static int alphaAt(MotionBlur screen, int x, int y) {
        return Color.alpha(((BitmapDrawable) screen.effectImage.getDrawable()).getBitmap().getPixel(x, y));
    }

    @Test
    public void theTrailFollowsLengthAndDirection() throws Exception {
        // CutEditOptions opens Motion only for a premium user.
        MainActivity.isSubscriptionPremiumUser = true;
        MotionBlur screen = AddBgTest.start(MotionBlur.class, AddBgTest.cutOut().toString());

        // The trail starts at 30 % to the right: (70, 50), right of the red square, lies in it.
        assertNotEquals(0, alphaAt(screen, 70, 50));
        assertEquals(0, alphaAt(screen, 30, 50));
        screen.directionBar.setProgress(180);
        assertEquals(0, alphaAt(screen, 70, 50));
        assertNotEquals(0, alphaAt(screen, 30, 50));
        screen.lengthBar.setProgress(0);
        assertEquals(0, alphaAt(screen, 30, 50));

        screen.lengthBar.setProgress(30);
        float[] points = { 50, 50, 30, 50 };
        screen.effectImage.getImageMatrix().mapPoints(points);
        Bitmap picture = AddBgTest.save(screen, R.id.motion_blur_save);
        assertEquals(Color.RED, picture.getPixel((int) points[0], (int) points[1]));
        assertNotEquals(0, Color.alpha(picture.getPixel((int) points[2], (int) points[3])));
    }
}
