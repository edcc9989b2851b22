package gestures;

import android.content.Context;
import android.view.MotionEvent;

import com.dalladex.backgroundremoverpro.Utils.BaseGestureDetector;

/**
 * Base for gestures made with two fingers: the gesture runs from the second finger down to the first
 * finger up, and each step compares the two fingers in the accepted event with the current one.
 */
public abstract class TwoFingerGestureDetector extends BaseGestureDetector {
    protected float prevFingerDiffX;
    protected float prevFingerDiffY;
    protected float currFingerDiffX;
    protected float currFingerDiffY;

    public TwoFingerGestureDetector(Context context) {
        super(context);
    }

    /** Tells the listener of one step; true when it took the step. */
    protected abstract boolean notifyListener();

    @Override
    protected void handleStartAction(int actionCode, MotionEvent event) {
        // Starts only when a second finger lands; a single-finger move never begins the gesture.
        if (actionCode == MotionEvent.ACTION_POINTER_DOWN && event.getPointerCount() >= 2) {
            reset();
            this.prevEvent = MotionEvent.obtain(event);
            this.timeDelta = 0;
            updateState(event);
            this.inProgress = true;
        }
    }

    @Override
    protected void handleInProgressAction(int actionCode, MotionEvent event) {
        // Any finger lifting ends the gesture, even if two remain; another finger down is needed
        // to start again.
        if (actionCode == MotionEvent.ACTION_POINTER_UP || actionCode == MotionEvent.ACTION_UP
                || actionCode == MotionEvent.ACTION_CANCEL) {
            reset();
        } else if (actionCode == MotionEvent.ACTION_MOVE) {
            updateState(event);
            if (notifyListener()) {
                this.prevEvent.recycle();
                this.prevEvent = MotionEvent.obtain(event);
            }
        }
    }

    @Override
    protected void updateState(MotionEvent event) {
        super.updateState(event);
        // The vector from finger 0 to finger 1 in each event: fingers at (10, 10) and (110, 10)
        // give (100, 0).
        this.prevFingerDiffX = this.prevEvent.getX(1) - this.prevEvent.getX(0);
        this.prevFingerDiffY = this.prevEvent.getY(1) - this.prevEvent.getY(0);
        this.currFingerDiffX = event.getX(1) - event.getX(0);
        this.currFingerDiffY = event.getY(1) - event.getY(0);
    }
}
