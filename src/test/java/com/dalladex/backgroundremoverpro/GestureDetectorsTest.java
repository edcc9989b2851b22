/*
 * Feeds hand-built MotionEvents straight into the move, rotate and vertical-swipe detectors and
 * records what each listener sees. The recorded lists pin down the arithmetic: move steps of the
 * finger midpoint, rotation steps folded into half a turn, and the vertical shift of a two-finger
 * midpoint. No view or activity is involved, and the application context is only passed to the
 * constructors.
 */
package com.dalladex.backgroundremoverpro;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import gestures.MoveGestureDetector;
import gestures.RotateGestureDetector;
import gestures.VerticalSwipeDetector;

/** The rules of the move, rotate and vertical-swipe detectors the photo screens feed their touches to. */
@RunWith(RobolectricTestRunner.class)
public class GestureDetectorsTest {
    Context context = RuntimeEnvironment.getApplication();

    /** An event with one finger at each (x, y) pair given. */
    static MotionEvent event(int action, float... xy) {
        // count is xy.length / 2, so an odd trailing value is dropped.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            // Pointer ids run 0 to count - 1, in the order of the pairs.
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1;
        }
        // Down and event times are 0, meta and button states are 0, both precisions are 1, and
        // device, edge flags, source and flags are all 0.
        return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /**
     * ACTION_POINTER_DOWN with pointer index 1 packed into the action's index bits, meaning the
     * second finger went down.
     */
    static final int SECOND_DOWN = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);

    @Test
    public void moveGivesEachStepAndKeepsADeclinedOne() {
        final List<String> steps = new ArrayList<>();
        // A one-element array lets the anonymous listener read a flag that the test changes
        // between events.
        final boolean[] accept = {true};
        MoveGestureDetector detector = new MoveGestureDetector(context, new MoveGestureDetector.MoveGestureListener() {
            @Override
            public boolean onMove(MoveGestureDetector d) {
                steps.add(d.focusDelta.x + "," + d.focusDelta.y);
                return accept[0];
            }
        });
        detector.onTouchEvent(event(MotionEvent.ACTION_DOWN, 10, 10));
        detector.onTouchEvent(event(MotionEvent.ACTION_MOVE, 30, 25));
        accept[0] = false;
        detector.onTouchEvent(event(MotionEvent.ACTION_MOVE, 35, 25));
        // A declined step keeps the old position as the base. (30,25) to (35,25) gives 5,0 and is
        // declined, so (40,20) is measured from (30,25) and gives 10,-5, not 5,-5.
        detector.onTouchEvent(event(MotionEvent.ACTION_MOVE, 40, 20));
        // a second finger shifts the middle: no movement for that step
        detector.onTouchEvent(event(MotionEvent.ACTION_MOVE, 40, 20, 100, 100));
        detector.onTouchEvent(event(MotionEvent.ACTION_UP, 40, 20));
        // After the last finger lifts, a move reports nothing.
        detector.onTouchEvent(event(MotionEvent.ACTION_MOVE, 90, 90));
        assertEquals("[20.0,15.0, 5.0,0.0, 10.0,-5.0, 0.0,0.0]", steps.toString());
    }

    @Test
    public void rotateNeedsTwoFingersAndGivesDegreesWithinHalfATurn() {
        final List<Float> steps = new ArrayList<>();
        RotateGestureDetector detector = new RotateGestureDetector(context, new RotateGestureDetector.RotateGestureDetectorListener() {
            @Override
            public boolean onRotate(RotateGestureDetector d) {
                steps.add(Math.round(d.getRotationDelta() * 10) / 10f);
                return true;
            }
        });
        detector.onTouchEvent(event(MotionEvent.ACTION_DOWN, 0, 0));
        // With one finger down there is no angle, so this move records nothing.
        detector.onTouchEvent(event(MotionEvent.ACTION_MOVE, 5, 5));
        detector.onTouchEvent(event(SECOND_DOWN, 0, 0, 100, 0));
        // the second finger swings a quarter turn down (clockwise on screen)
        detector.onTouchEvent(event(MotionEvent.ACTION_MOVE, 0, 0, 0, 100));
        // from 170 to -170 degrees is 20 degrees on, not 340 back
        detector.onTouchEvent(event(MotionEvent.ACTION_MOVE, 0, 0, -98.48f, 17.36f));
        detector.onTouchEvent(event(MotionEvent.ACTION_MOVE, 0, 0, -98.48f, -17.36f));
        detector.onTouchEvent(event(MotionEvent.ACTION_POINTER_UP, 0, 0, -98.48f, -17.36f));
        // Once the second finger lifts, single-finger moves give no rotation.
        detector.onTouchEvent(event(MotionEvent.ACTION_MOVE, 0, 0));
        assertEquals("[-90.0, -80.0, -20.0]", steps.toString());
    }

    @Test
    public void verticalSwipeGivesTheMiddlesDownwardShift() {
        final List<Float> steps = new ArrayList<>();
        VerticalSwipeDetector detector = new VerticalSwipeDetector(context, new VerticalSwipeDetector.VerticalSwipeListener() {
            @Override
            public boolean onSwipe(VerticalSwipeDetector d) {
                steps.add(d.getSwipeDelta());
                return true;
            }
        });
        detector.onTouchEvent(event(MotionEvent.ACTION_DOWN, 0, 100));
        detector.onTouchEvent(event(SECOND_DOWN, 0, 100, 50, 100));
        // The midpoint y goes from 100 to (130 + 110) / 2 = 120, a shift of 20.
        detector.onTouchEvent(event(MotionEvent.ACTION_MOVE, 0, 130, 50, 110));
        // The next shift is measured from the last midpoint, 120, not from the start: 90 - 120 =
        // -30.
        detector.onTouchEvent(event(MotionEvent.ACTION_MOVE, 0, 90, 50, 90));
        assertEquals("[20.0, -30.0]", steps.toString());
    }
}
