/*
 * Builds a framed sticker around a content view that a subclass supplies, lays the border and the
 * three round handles over it, and wires two touch paths. The frame's listener drags the whole
 * view by raw screen deltas and passes every event to a detector that only reports double taps.
 * The bottom-right handle's listener sets scale and rotation from the finger's distance and angle
 * about the sticker's centre. Values taken at each touch-down live in fields that the following
 * moves read. The operation listener is optional, and each callback checks it for null.
 */
package sticker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A sticker box on a photo: its content view inside a border, with handles to delete it (top
 * left), bring it to the top (top right) and scale and rotate it (bottom right). One finger drags
 * it, a touch selects it for editing and a double tap asks to edit its content.
 */
public abstract class BaseStickerView extends FrameLayout {

    /** What the screen does when the user works a sticker. */
    public interface OperationListener {
        /**
         * Receives the sticker's drag listener rather than the view itself.
         */
        void onTop(View.OnTouchListener view);

        /**
         * The drag listener passes itself here, so this and onTop hand over the same object.
         */
        void onEdit(View.OnTouchListener view);

        /**
         * Called after the sticker has already been removed from its parent.
         */
        void onDelete();

        /**
         * GestureDetector passes the down event of the first tap.
         */
        void onDoubleTap(MotionEvent event);
    }

    private final View border;
    private final TextView deleteHandle, topHandle, scaleHandle;
    private OperationListener operationListener;
    private final GestureDetector gestureDetector;
    private final View.OnTouchListener moveListener;
    /**
     * Screen point and view position at touch-down; each move adds the raw delta to the start
     * position.
     */
    private float downRawX, downRawY, downX, downY;
    /**
     * Finger distance in px and angle in degrees from the centre when the scale handle was
     * pressed.
     */
    private double downDistance, downAngle;
    private float downScale, downRotation;

    public BaseStickerView(Context context) {
        super(context);
        // Each margin is half a handle, so a 24 dp handle at a corner spans 0 to 24 dp and has its
        // centre on the content's corner at 12 dp.
        int handleSize = dp(24);

        // Runs inside this constructor, before any field initialisers of the subclass.
        View content = getMainView();
        LayoutParams contentParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        contentParams.setMargins(handleSize / 2, handleSize / 2, handleSize / 2, handleSize / 2);
        addView(content, contentParams);

        border = new View(context);
        GradientDrawable frame = new GradientDrawable();
        // A 1 dp white stroke, dashed as 4 dp dashes with 3 dp gaps.
        frame.setStroke(dp(1), Color.WHITE, dp(4), dp(3));
        border.setBackground(frame);
        // Copies the content's size and margins so the border lies exactly over it, and is drawn
        // above it.
        addView(border, new LayoutParams(contentParams));

        // The handles are added last, so they are drawn over the border and content.
        deleteHandle = addHandle("X", Color.parseColor("#E53935"), Gravity.TOP | Gravity.START, handleSize);
        topHandle = addHandle("T", Color.parseColor("#1E88E5"), Gravity.TOP | Gravity.END, handleSize);
        scaleHandle = addHandle("R", Color.parseColor("#43A047"), Gravity.BOTTOM | Gravity.END, handleSize);

        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent event) {
                if (operationListener != null) {
                    operationListener.onDoubleTap(event);
                }
                return true;
            }
        });

        moveListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Every event goes to the detector first, so double taps are seen even though this
                // listener consumes all events.
                gestureDetector.onTouchEvent(event);
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        // Raw screen coordinates stay fixed while the view moves under the finger.
                        // Example: a down at raw x 100 with the view at x 40, then a move to raw x
                        // 130, puts the view at x 70.
                        downRawX = event.getRawX();
                        downRawY = event.getRawY();
                        downX = getX();
                        downY = getY();
                        if (operationListener != null) {
                            operationListener.onEdit(this);
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        setX(downX + event.getRawX() - downRawX);
                        setY(downY + event.getRawY() - downRawY);
                        break;
                }
                return true;
            }
        };
        setOnTouchListener(moveListener);

        deleteHandle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The parent can be null if the sticker is already detached.
                ViewGroup parent = (ViewGroup) getParent();
                if (parent != null) {
                    parent.removeView(BaseStickerView.this);
                }
                if (operationListener != null) {
                    operationListener.onDelete();
                }
            }
        });

        topHandle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bringToFront();
                if (operationListener != null) {
                    operationListener.onTop(moveListener);
                }
            }
        });

        scaleHandle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // The sticker scales and rotates about its centre, so the finger's distance and
                // angle from the centre, against those at the touch-down, give both.
                int[] location = new int[2];
                ((View) getParent()).getLocationOnScreen(location);
                // The centre on screen is the parent's screen position plus the view's x and y
                // plus half its size; scaling and rotation use the view's default centre pivot, so
                // this point does not move. Example: a parent at x 0, getX 50 and width 200 give
                // 150.
                float centreX = location[0] + getX() + getWidth() / 2f;
                float centreY = location[1] + getY() + getHeight() / 2f;
                double distance = Math.hypot(event.getRawX() - centreX, event.getRawY() - centreY);
                double angle = Math.toDegrees(Math.atan2(event.getRawY() - centreY, event.getRawX() - centreX));
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    downDistance = distance;
                    downAngle = angle;
                    downScale = getScaleX();
                    downRotation = getRotation();
                } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && downDistance > 0) {
                    // Scale follows the distance ratio. Example: a down at 100 px and a move to
                    // 150 px with start scale 1 give 1.5. The floor is 0.2.
                    float scale = (float) Math.max(0.2, downScale * distance / downDistance);
                    setScaleX(scale);
                    setScaleY(scale);
                    // When the angle crosses ±180 degrees the step is about 360, which looks the
                    // same.
                    setRotation((float) (downRotation + angle - downAngle));
                }
                return true;
            }
        });
    }

    /** The view the sticker shows; called once from the constructor. */
    protected abstract View getMainView();

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    /** Hides or shows the border and the handles, as for a saved picture or an unselected sticker. */
    public void setControlItemsHidden(boolean hidden) {
        // INVISIBLE keeps the views' layout space, so the content does not shift.
        int visibility = hidden ? View.INVISIBLE : View.VISIBLE;
        border.setVisibility(visibility);
        deleteHandle.setVisibility(visibility);
        topHandle.setVisibility(visibility);
        scaleHandle.setVisibility(visibility);
    }

    private TextView addHandle(String word, int color, int gravity, int size) {
        TextView handle = new TextView(getContext());
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(color);
        handle.setBackground(circle);
        handle.setText(word);
        handle.setTextColor(Color.WHITE);
        handle.setTextSize(11);
        handle.setGravity(Gravity.CENTER);
        addView(handle, new LayoutParams(size, size, gravity));
        return handle;
    }

    private int dp(int value) {
        // Converts dp to whole px. Example: 24 dp at density 2.75 gives 66.
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
