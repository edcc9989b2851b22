/*
 * Launches the app the way a home-screen launcher would and captures its first screen. It resolves
 * the package's launch intent, builds that activity under Robolectric with native graphics, lays
 * the window out at 720 by 1280 and draws it into a bitmap. The test passes when the launched
 * activity is MainActivity and the written picture is not empty.
 */
package com.dalladex.backgroundremoverpro;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** The start: launches the manifest's launcher entry and saves a picture of its screen to target/start-screen.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest {

    @Test
    public void launcherShowsTheHomeScreen() throws Exception {
        // getLaunchIntentForPackage returns null when the manifest declares no launcher activity
        // for this package, and the next line would then throw a NullPointerException.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.dalladex.backgroundremoverpro");
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs create, start, postCreate, resume and visible, so the content view is
        // attached before anything is measured or drawn.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        View decor = activity.getWindow().getDecorView();
        // EXACTLY specs force the decor to fill 720 by 1280 whatever its content wants; measure
        // and layout must both run before draw, or the views have zero size.
        decor.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 720, 1280);
        Bitmap picture = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(picture));
        // The relative path resolves against the working directory of the test run, so a missing
        // target folder makes FileOutputStream throw FileNotFoundException.
        File file = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 is ignored.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertTrue(activity instanceof MainActivity);
        assertTrue(file.length() > 0);
    }
}
