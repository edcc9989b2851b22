package gestures;

import android.content.Context;

/**
 * Follows two fingers moving up or down together: getSwipeDelta gives how far, in pixels, their middle
 * moved down since the event the listener last accepted.
 */
public class VerticalSwipeDetector extends TwoFingerGestureDetector {

    /** Gets each step of a swipe. */
    public static class VerticalSwipeListener {
        public boolean onSwipe(VerticalSwipeDetector detector) {
            return true;
        }
    }

    private final VerticalSwipeListener listener;

    public VerticalSwipeDetector(Context context, VerticalSwipeListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected boolean notifyListener() {
        return this.listener.onSwipe(this);
    }

    public float getSwipeDelta() {
        // Midpoint of the first two fingers; screen y grows downward, so a midpoint moving from
        // 400 to 430 gives 30.
        float previous = (this.prevEvent.getY(0) + this.prevEvent.getY(1)) / 2;
        float current = (this.currEvent.getY(0) + this.currEvent.getY(1)) / 2;
        return current - previous;
    }
}
