/*
 * Drives EraserView with synthetic touches on a solid bitmap and reads pixels back to check erase,
 * repair and auto erase. viewOn builds a view on the bitmap with zoom off and sets the three mode
 * flags to match the mode number before calling setMode. touch sends one event straight to
 * onTouchEvent. Each test also counts undoPaths, which holds one entry after construction and
 * gains one per finished stroke or tap.
 */
package eraser;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The eraser view's rules: a stroke erases at the cursor, repair paints the original back, auto erase keeps to the threshold. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EraserViewTest {

    /**
     * downTime, eventTime and metaState are all 0, and the event skips normal dispatch because
     * onTouchEvent is called directly.
     */
    static void touch(EraserView view, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.onTouchEvent(event);
        event.recycle();
    }

    /**
     * Mode numbers map to the flags set here: 0 manual erase, 1 repair, 2 auto erase.
     */
    static EraserView viewOn(Bitmap bitmap, int mode) {
        EraserView view = new EraserView(RuntimeEnvironment.getApplication(), bitmap);
        view.isZoom = false;
        view.isManualErase = mode == 0;
        view.isRepair = mode == 1;
        view.isAutoErase = mode == 2;
        view.setMode(mode);
        return view;
    }

    @Test
    public void strokesEraseAndRepairAtTheCursorAndSaveSnapshots() {
        Bitmap picture = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        EraserView view = viewOn(picture, 0);
        // Construction already stores one snapshot.
        assertEquals(1, view.undoPaths.size());
        touch(view, MotionEvent.ACTION_DOWN, 20, 150);
        touch(view, MotionEvent.ACTION_MOVE, 180, 150);
        touch(view, MotionEvent.ACTION_UP, 180, 150);
        Bitmap erased = view.getBitmap();
        // the cursor stands 100 px above the finger
        assertEquals(Color.TRANSPARENT, erased.getPixel(100, 50));
        // The finger's own row stays blue, so the erase lands at the cursor, not under the finger.
        assertEquals(Color.BLUE, erased.getPixel(100, 150));
        assertEquals(2, view.undoPaths.size());

        view.isManualErase = false;
        view.isRepair = true;
        view.setMode(1);
        // A tap at finger (100, 150) puts the cursor at (100, 50), the middle of the erased line.
        // The repair brush restores that pixel but does not reach (170, 50), 70 px away.
        touch(view, MotionEvent.ACTION_DOWN, 100, 150);
        touch(view, MotionEvent.ACTION_UP, 100, 150);
        assertEquals(Color.BLUE, view.getBitmap().getPixel(100, 50));
        assertEquals(Color.TRANSPARENT, view.getBitmap().getPixel(170, 50));
        assertEquals(3, view.undoPaths.size());
    }

    @Test
    public void autoEraseTakesOnlyColoursWithinTheThreshold() {
        Bitmap picture = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        // Base grey is (100, 100, 100); the two test pixels differ from it only in red, by 20 and
        // 21.
        picture.eraseColor(Color.rgb(100, 100, 100));
        picture.setPixel(10, 10, Color.rgb(120, 100, 100));
        picture.setPixel(20, 20, Color.rgb(121, 100, 100));
        EraserView view = viewOn(picture, 2);
        // With both offsets at 0, the tap acts exactly at the finger position (50, 50).
        view.brushOffset = view.cursorOffset = 0;
        touch(view, MotionEvent.ACTION_DOWN, 50, 50);
        touch(view, MotionEvent.ACTION_UP, 50, 50);
        Bitmap result = view.getBitmap();
        assertEquals(Color.TRANSPARENT, result.getPixel(50, 50));
        // Pixels far from the tap are erased when their red difference is 20 and kept when it is
        // 21, so the threshold admits 20 but not 21.
        assertEquals(Color.TRANSPARENT, result.getPixel(10, 10));
        assertEquals(Color.rgb(121, 100, 100), result.getPixel(20, 20));
        assertEquals(2, view.undoPaths.size());
    }
}
