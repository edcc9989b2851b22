package gestures;

import android.content.Context;

/**
 * Follows two fingers turning around each other: getRotationDelta gives the turn in degrees since the
 * event the listener last accepted.
 */
public class RotateGestureDetector extends TwoFingerGestureDetector {

    /** Gets each step of a turn. */
    public static class RotateGestureDetectorListener {
        public boolean onRotate(RotateGestureDetector detector) {
            return true;
        }
    }

    private final RotateGestureDetectorListener listener;

    public RotateGestureDetector(Context context, RotateGestureDetectorListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected boolean notifyListener() {
        // The listener's answer decides whether the baseline moves to this event.
        return this.listener.onRotate(this);
    }

    /** Degrees from the current finger line back to the previous one, between -180 and 180. */
    public float getRotationDelta() {
        double degrees = Math.toDegrees(Math.atan2(this.prevFingerDiffY, this.prevFingerDiffX)
                - Math.atan2(this.currFingerDiffY, this.currFingerDiffX));
        // A difference of two atan2 angles spans -360 to 360; folding keeps the shorter turn, so a
        // raw 350 becomes -10.
        if (degrees > 180) {
            degrees -= 360;
        } else if (degrees < -180) {
            degrees += 360;
        }
        return (float) degrees;
    }
}
