/*
 * Draws one bitmap through a matrix the view owns, and every gesture edits that matrix with
 * post-operations in view coordinates. The image's corners are mapped through the matrix on each
 * draw and each touch-down, so the frame and the handles follow any drag, scale or rotation. The
 * first size change after a bitmap is set places the image. A touch-down picks a mode that later
 * moves read. Returning false for a down outside the image and the handles leaves that gesture to
 * the views below.
 */
package sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * An image sticker that fills its parent: one bitmap under its own matrix. In edit mode a frame
 * shows with three handles: delete (top left), to the top (top right) and rotate and scale (bottom
 * right). One finger drags the image; a touch outside it passes to the views below.
 */
public class StickerView extends View {

    /** What the screen does when the user works a sticker. */
    public interface StickerOperationListener {
        void onTop(StickerView stickerView);

        /**
         * The view stays in its parent; the delete handle only calls this.
         */
        void onDelete();

        /**
         * Called on a touch-down on the image itself, not on a handle.
         */
        void onEdit(StickerView stickerView);
    }

    /**
     * Mode 0 means no gesture in progress.
     */
    private static final int DRAG = 1;
    private static final int ROTATE_SCALE = 2;

    private Bitmap bitmap;
    private final Matrix matrix = new Matrix();
    /**
     * False after a new bitmap; the image is not placed until the next size change.
     */
    private boolean placed;
    private boolean inEdit;
    private StickerOperationListener operationListener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 12 dp in px; touches count within 1.5 times this radius.
     */
    private final float handleRadius;
    private int mode;
    private float lastX, lastY;

    public StickerView(Context context) {
        super(context);
        handleRadius = 12 * getResources().getDisplayMetrics().density;
    }

    public void setImageResource(int resourceId) {
        // decodeResource returns null when it cannot decode; drawing and touch both check for
        // this.
        bitmap = BitmapFactory.decodeResource(getResources(), resourceId);
        placed = false;
        invalidate();
    }

    public void setOperationListener(StickerOperationListener operationListener) {
        this.operationListener = operationListener;
    }

    /** Shows or hides the frame and the handles. */
    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    /** The image's corners on the view: top left, top right, bottom right, bottom left. */
    private float[] corners() {
        float[] points = {0, 0, bitmap.getWidth(), 0, bitmap.getWidth(), bitmap.getHeight(), 0, bitmap.getHeight()};
        // Mapped in place, so the array holds view coordinates, two floats per corner.
        matrix.mapPoints(points);
        return points;
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // A new sticker starts in the middle, at most half as wide and high as the view.
        if (!placed && bitmap != null && width > 0 && height > 0) {
            // Fits the image into half the view and never enlarges it. Example: a 1000x800 view
            // and an 800x400 bitmap give min(1, 0.625, 1) = 0.625, then a translation of (250,
            // 275) centres the 500x250 image.
            float scale = Math.min(1f, Math.min(width / 2f / bitmap.getWidth(), height / 2f / bitmap.getHeight()));
            matrix.setScale(scale, scale);
            matrix.postTranslate((width - bitmap.getWidth() * scale) / 2, (height - bitmap.getHeight() * scale) / 2);
            // Later size changes keep the user's matrix.
            placed = true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, matrix, null);
        if (!inEdit) {
            return;
        }
        float[] c = corners();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        paint.setColor(Color.WHITE);
        for (int i = 0; i < 8; i += 2) {
            // At i = 6 the modulo wraps to corner 0, closing the outline.
            canvas.drawLine(c[i], c[i + 1], c[(i + 2) % 8], c[(i + 3) % 8], paint);
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#E53935"));
        // Red, blue and green mark delete, to the top, and rotate and scale, matching the handles
        // of the framed stickers.
        canvas.drawCircle(c[0], c[1], handleRadius, paint);
        paint.setColor(Color.parseColor("#1E88E5"));
        canvas.drawCircle(c[2], c[3], handleRadius, paint);
        paint.setColor(Color.parseColor("#43A047"));
        canvas.drawCircle(c[4], c[5], handleRadius, paint);
    }

    private boolean onHandle(float[] c, int corner, float x, float y) {
        return Math.hypot(x - c[2 * corner], y - c[2 * corner + 1]) <= handleRadius * 1.5f;
    }

    /**
     * Maps the touch back into bitmap pixels, so a rotated image is hit-tested by its real shape,
     * not its bounding box.
     */
    private boolean onImage(float x, float y) {
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[1] >= 0 && point[0] <= bitmap.getWidth() && point[1] <= bitmap.getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float[] c = corners();
                mode = 0;
                // Handles are tested only in edit mode and before the image, so a handle over the
                // image wins.
                if (inEdit && onHandle(c, 0, x, y)) {
                    if (operationListener != null) {
                        operationListener.onDelete();
                    }
                    // Mode stays 0, so the moves that follow change nothing.
                    return true;
                } else if (inEdit && onHandle(c, 1, x, y)) {
                    bringToFront();
                    if (operationListener != null) {
                        operationListener.onTop(this);
                    }
                    return true;
                } else if (inEdit && onHandle(c, 2, x, y)) {
                    mode = ROTATE_SCALE;
                } else if (onImage(x, y)) {
                    mode = DRAG;
                    if (operationListener != null) {
                        operationListener.onEdit(this);
                    }
                } else {
                    // With false, this view gets no more events from the gesture.
                    return false;
                }
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    // The translation is in view coordinates, so the drag follows the finger at
                    // any rotation.
                    matrix.postTranslate(x - lastX, y - lastY);
                } else if (mode == ROTATE_SCALE) {
                    // The handle turns and stretches the image about its middle.
                    float[] middle = {bitmap.getWidth() / 2f, bitmap.getHeight() / 2f};
                    matrix.mapPoints(middle);
                    // Each move scales by the ratio of distances from the middle. Example: 100 px
                    // to 120 px gives 1.2 on top of the current matrix. The zero checks avoid
                    // dividing by zero.
                    double before = Math.hypot(lastX - middle[0], lastY - middle[1]);
                    double after = Math.hypot(x - middle[0], y - middle[1]);
                    if (before > 0 && after > 0) {
                        float scale = (float) (after / before);
                        matrix.postScale(scale, scale, middle[0], middle[1]);
                        // The difference of the two atan2 angles in radians becomes degrees.
                        // Crossing ±π gives a step of about 2π, which turns the image the same
                        // way.
                        matrix.postRotate((float) Math.toDegrees(Math.atan2(y - middle[1], x - middle[0])
                                - Math.atan2(lastY - middle[1], lastX - middle[0])), middle[0], middle[1]);
                    }
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            default:
                // Up, cancel and a second finger's down all end the gesture.
                mode = 0;
                return true;
        }
    }

}
