/*
 * Base for multi-event touch detectors. onTouchEvent masks each event's action and passes it to
 * the subclass's start handler while no gesture is running, or to its in-progress handler once one
 * is. Subclasses set prevEvent. updateState refreshes currEvent and the timing and pressure
 * values, and reset releases both stored copies and ends the gesture.
 */
package com.dalladex.backgroundremoverpro.Utils;

import android.content.Context;
import android.view.MotionEvent;

public abstract class BaseGestureDetector {
    protected final Context context;
    protected boolean inProgress;
    protected MotionEvent prevEvent;
    protected MotionEvent currEvent;
    protected float currPressure;
    protected float prevPressure;
    protected long timeDelta;

    public BaseGestureDetector(Context context) {
        this.context = context;
    }

    /**
     * Recycles both stored copies and nulls them, so a later reset or updateState never recycles
     * the same event twice.
     */
    protected void reset() {
        if (this.prevEvent != null) {
            this.prevEvent.recycle();
            this.prevEvent = null;
        }
        if (this.currEvent != null) {
            this.currEvent.recycle();
            this.currEvent = null;
        }
        this.inProgress = false;
    }

    protected abstract void handleStartAction(int actionCode, MotionEvent event);

    /**
     * Requires prevEvent to be set. It keeps its own copy of the event because the framework may
     * reuse the caller's object. For example, a previous event at 1000 ms and a current one at
     * 1016 ms give a timeDelta of 16.
     */
    protected void updateState(MotionEvent event) {
        MotionEvent motionEvent = this.prevEvent;
        if (this.currEvent != null) {
            this.currEvent.recycle();
            this.currEvent = null;
        }

        this.currEvent = MotionEvent.obtain(event);
        this.timeDelta = event.getEventTime() - motionEvent.getEventTime();
        this.currPressure = event.getPressure(event.getActionIndex());
        this.prevPressure = motionEvent.getPressure(motionEvent.getActionIndex());
    }

    protected abstract void handleInProgressAction(int actionCode, MotionEvent event);

    /**
     * Requires currEvent, so call it only after updateState has run for the current gesture.
     */
    public long getEventTime() {
        return this.currEvent.getEventTime();
    }

    public long getTimeDelta() {
        return this.timeDelta;
    }

    public boolean isInProgress() {
        return this.inProgress;
    }

    public boolean onTouchEvent(MotionEvent event) {
        // The mask drops the pointer index, so a second finger's pointer-down of 0x0105 becomes 5
        // (ACTION_POINTER_DOWN).
        int actionCode = event.getAction() & MotionEvent.ACTION_MASK;
        if (!this.inProgress) {
            this.handleStartAction(actionCode, event);
        } else {
            this.handleInProgressAction(actionCode, event);
        }

        return true;
    }
}
