package gestures;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

import com.dalladex.backgroundremoverpro.Utils.BaseGestureDetector;

/**
 * Follows a drag by one or more fingers: focusDelta holds how far the fingers' middle moved since the
 * event the listener last accepted.
 */
public class MoveGestureDetector extends BaseGestureDetector {

    /** Gets each step of a drag; returning false keeps the step and adds the next one to it. */
    public static class MoveGestureListener {
        public boolean onMove(MoveGestureDetector detector) {
            return true;
        }
    }

    public PointF focusDelta = new PointF();
    private final MoveGestureListener listener;

    public MoveGestureDetector(Context context, MoveGestureListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected void handleStartAction(int actionCode, MotionEvent event) {
        if (actionCode == MotionEvent.ACTION_DOWN) {
            reset();
            // A copy is kept because the passed event may be recycled after dispatch.
            this.prevEvent = MotionEvent.obtain(event);
            this.timeDelta = 0;
            updateState(event);
        } else if (actionCode == MotionEvent.ACTION_MOVE && this.prevEvent != null) {
            this.inProgress = true;
            handleInProgressAction(actionCode, event);
        }
    }

    @Override
    protected void handleInProgressAction(int actionCode, MotionEvent event) {
        if (actionCode == MotionEvent.ACTION_UP || actionCode == MotionEvent.ACTION_CANCEL) {
            // Lifting the last finger or a cancel ends the drag.
            reset();
        } else if (actionCode == MotionEvent.ACTION_MOVE) {
            updateState(event);
            // A refused step keeps the old baseline, so the next delta covers both moves.
            if (this.listener.onMove(this)) {
                this.prevEvent.recycle();
                this.prevEvent = MotionEvent.obtain(event);
            }
        }
    }

    @Override
    protected void updateState(MotionEvent event) {
        super.updateState(event);
        // A finger that comes or goes shifts the middle without a drag, so that step moves nothing.
        if (this.prevEvent.getPointerCount() != event.getPointerCount()) {
            this.focusDelta.set(0, 0);
            return;
        }
        PointF previous = focus(this.prevEvent);
        PointF current = focus(event);
        this.focusDelta.set(current.x - previous.x, current.y - previous.y);
    }

    private static PointF focus(MotionEvent event) {
        float x = 0;
        float y = 0;
        int count = event.getPointerCount();
        for (int i = 0; i < count; i++) {
            x += event.getX(i);
            y += event.getY(i);
        }
        // Mean of all pointers, of which any event has at least one: fingers at (0, 0) and (100,
        // 50) give (50, 25).
        return new PointF(x / count, y / count);
    }
}
