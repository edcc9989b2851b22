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
        // The static flag would otherwise carry premium into later tests.
        MainActivity.isSubscriptionPremiumUser = false;
    }

    static int alphaAt(MotionBlur screen, int x, int y) {
        return Color.alpha(((BitmapDrawable) screen.effectImage.getDrawable()).getBitmap().getPixel(x, y));
    }

    @Test
    public void theTrailFollowsLengthAndDirectionBeyondTheCutOut() throws Exception {
        // CutEditOptions opens Motion only for a premium user.
        MainActivity.isSubscriptionPremiumUser = true;
        // A cut-out that fills its box: its trail can only show outside the box.
        MotionBlur screen = AddBgTest.start(MotionBlur.class, AddBgTest.cutOut(0, 100).toString());

        // The trail starts at 30 % (30 pixels) to the right; the picture grows by that on each side, so the
        // box lies from 30 to 130: (145, 80) lies right of it, (15, 80) left of it.
        assertNotEquals(0, alphaAt(screen, 145, 80));
        // At direction 0 the trail runs to the right only, so the left side stays empty.
        assertEquals(0, alphaAt(screen, 15, 80));
        // 180 turns the trail to the left. The effect is redrawn on the progress change, with no
        // click needed.
        screen.directionBar.setProgress(180);
        assertEquals(0, alphaAt(screen, 145, 80));
        assertNotEquals(0, alphaAt(screen, 15, 80));

        // The points are the cut-out's body, then the left trail, then the now empty right side.
        float[] points = { 80, 80, 15, 80, 145, 80 };
        screen.effectImage.getImageMatrix().mapPoints(points);
        Bitmap picture = AddBgTest.save(screen, R.id.motion_blur_save);
        assertEquals(Color.RED, picture.getPixel((int) points[0], (int) points[1]));
        assertNotEquals(0, Color.alpha(picture.getPixel((int) points[2], (int) points[3])));
        assertEquals(0, Color.alpha(picture.getPixel((int) points[4], (int) points[5])));
    }
}
