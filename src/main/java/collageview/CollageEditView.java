package collageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import collage.CollageState;

/**
 * One photo layer of the free collage. It fills the canvas and draws its bitmap moved, scaled and
 * rotated: one finger drags it, two fingers pinch and turn it. A touch on the photo makes it the
 * layer in edit (its frame shows) and tells the operation listener; a touch beside it passes on
 * to the layers and the canvas below.
 */
public class CollageEditView extends View {

    /** Told when the user takes up this layer to edit it. */
    public interface OperationListener {
        void onEdit(CollageEditView editView);
    }

    private Bitmap bitmap;
    private OperationListener operationListener;
    /**
     * Starts true, so a new layer shows its frame until setInEdit(false).
     */
    private boolean inEdit = true;
    private float centerX, centerY, scale = 1f, rotation;
    private float borderWidth;
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float lastX, lastY, startDistance, startAngle, startScale, startRotation;

    public CollageEditView(Context context) {
        super(context);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2f * context.getResources().getDisplayMetrics().density);
        framePaint.setColor(Color.parseColor("#FFB300"));
    }

    /** Sets the photo and puts it in the middle of the canvas, at most 70% of its size. */
    public void setSourceBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        centerX = CollageState.canvasWidth / 2f;
        centerY = CollageState.canvasHeight / 2f;
        // E.g. a 2000×1000 photo on a 1000×800 canvas: min(0.5, 0.8) × 0.7 = 0.35. A 100×100 photo
        // would get 5.6, capped to 1, so it is never enlarged.
        scale = Math.min(1f, 0.7f * Math.min((float) CollageState.canvasWidth / bitmap.getWidth(), (float) CollageState.canvasHeight / bitmap.getHeight()));
        invalidate();
    }

    /** Puts a new photo (a crop or an effect of the old one) in the same place. */
    public void replaceBitmap(Bitmap bitmap) {
        // Centre, scale and rotation stay, so a bitmap of another size is drawn at the old scale
        // and looks larger or smaller.
        this.bitmap = bitmap;
        invalidate();
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setWidthOfBorder(float width) {
        borderWidth = width;
        borderPaint.setStrokeWidth(width);
        invalidate();
    }

    public void setBoarderColor(int color) {
        borderPaint.setColor(color);
        invalidate();
    }

    private Matrix matrix() {
        Matrix matrix = new Matrix();
        // The bitmap's centre goes to the origin first, so scale and rotation turn about the
        // photo's centre before it is placed at centerX, centerY.
        matrix.postTranslate(-bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f);
        matrix.postScale(scale, scale);
        matrix.postRotate(rotation);
        matrix.postTranslate(centerX, centerY);
        return matrix;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        canvas.save();
        canvas.concat(matrix());
        canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
        RectF bounds = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        if (borderWidth > 0) {
            // The border is given in screen pixels, so it keeps its width whatever the layer's scale.
            borderPaint.setStrokeWidth(borderWidth / scale);
            canvas.drawRect(bounds, borderPaint);
        }
        if (inEdit) {
            // Divided by scale like the border, so the frame stays 2 dp on screen at any zoom.
            framePaint.setStrokeWidth(2f * getResources().getDisplayMetrics().density / scale);
            canvas.drawRect(bounds, framePaint);
        }
        canvas.restore();
    }

    private boolean isOnPhoto(float x, float y) {
        Matrix inverse = new Matrix();
        // Mapping the touch back into bitmap pixels tests against the rotated, scaled photo itself
        // rather than its bounding box.
        matrix().invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[1] >= 0 && point[0] <= bitmap.getWidth() && point[1] <= bitmap.getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!isOnPhoto(event.getX(), event.getY())) {
                    // Returning false lets the touch reach the layers and canvas below.
                    return false;
                }
                if (operationListener != null) {
                    operationListener.onEdit(this);
                }
                setInEdit(true);
                // The layer in edit is drawn above the others and gets the next touches first.
                bringToFront();
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                // The pinch starts only when the second finger lands; a third finger does not
                // restart it.
                if (event.getPointerCount() == 2) {
                    startDistance = distance(event);
                    startAngle = angle(event);
                    startScale = scale;
                    startRotation = rotation;
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() >= 2) {
                    // Guards the division when both fingers landed on the same point.
                    if (startDistance > 0) {
                        // E.g. start scale 1 with fingers going from 200 px to 100 px apart gives
                        // 0.5; the scale never drops below 0.05.
                        scale = Math.max(0.05f, startScale * distance(event) / startDistance);
                    }
                    // Turns by the change in the fingers' angle since the pinch began; the
                    // rotation is not wrapped to 360.
                    rotation = startRotation + angle(event) - startAngle;
                } else {
                    // Moves by the finger's shift since the last event.
                    centerX += event.getX() - lastX;
                    centerY += event.getY() - lastY;
                    lastX = event.getX();
                    lastY = event.getY();
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger that stays drags on from where it is now.
                int stays = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(stays);
                lastY = event.getY(stays);
                return true;
            default:
                // Other actions, ACTION_UP among them, are consumed once the gesture began on the
                // photo.
                return true;
        }
    }

    private static float distance(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    private static float angle(MotionEvent event) {
        // Degrees from finger 0 to finger 1, in the range -180 to 180.
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }
}
