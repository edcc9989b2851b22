package com.dalladex.backgroundremoverpro.Edit.MirrorUtils;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView the user zooms with two fingers and pans with one. At zoom 1 the image fits the
 * view, centred. The state is the zoom and the image point at the view centre, as fractions of the
 * image (0..1), so copies of different sizes or flips can follow each other. The listener hears
 * only the user's touches, never setZoom or setScrollFraction, so linked copies do not call each
 * other forever.
 */
public class TouchImageView extends AppCompatImageView {

    /**
     * Zoom is relative to the fit scale: 4 shows the image at four times the size that fits the
     * view.
     */
    public static final float MAX_ZOOM = 4f;

    public interface OnTouchImageViewListener {
        void onImageChanged();
    }

    private final Matrix imageMatrix = new Matrix();
    private float zoom = 1f;
    /**
     * Starts at the image's middle. These values are fractions of the image, not pixels.
     */
    private float centerX = 0.5f, centerY = 0.5f;
    private float lastX, lastY;
    private ScaleGestureDetector scaleDetector;
    private OnTouchImageViewListener listener;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With MATRIX scale type, the matrix set in updateMatrix is what positions the image.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The gesture's factor multiplies the current zoom; zoomAround clamps the result.
                zoomAround(zoom * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    public void setOnTouchImageViewListener(OnTouchImageViewListener listener) {
        this.listener = listener;
    }

    public float getCurrentZoom() {
        return zoom;
    }

    /** Sets the zoom (1..MAX_ZOOM), keeping the image point at the view centre where it can. */
    public void setZoom(float scale) {
        // For example, 5 becomes 4 and 0.5 becomes 1.
        zoom = Math.max(1f, Math.min(MAX_ZOOM, scale));
        updateMatrix();
    }

    /** The image point at the view centre, as fractions of the image's width and height. */
    public PointF getScrollPosition() {
        return new PointF(centerX, centerY);
    }

    /** Centres the view on the image point (fx, fy), given as fractions; the image is kept inside the view. */
    public void setScrollFraction(float fx, float fy) {
        centerX = fx;
        centerY = fy;
        updateMatrix();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // This can run from the superclass constructor before this class's fields exist, which is
        // why updateMatrix checks imageMatrix for null.
        updateMatrix();
    }

    /** Takes all the room it is given, whatever the picture's size, so the copies of a layout share the preview evenly. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores wrap_content and the picture's size, and always uses the full size offered.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The fit scale depends on the view's size, so the matrix is rebuilt for the new size.
        updateMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a picture, touches are not consumed and reach the views behind.
        if (getDrawable() == null) {
            return false;
        }
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_POINTER_DOWN:
                // When the first finger lifts, the one left is at index 1. Restarting from the
                // finger that stays down keeps the next pan from jumping.
                int index = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP && event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(index);
                lastY = event.getY(index);
                break;
            case MotionEvent.ACTION_MOVE:
                // Only a one-finger drag pans. The last position is still updated during a pinch,
                // so a pan that follows starts from here.
                if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    float scale = baseScale() * zoom;
                    // The drag is divided by the shown image size: 100 px on an image shown 1000
                    // px wide moves the centre by 0.1.
                    centerX -= (event.getX() - lastX) / (getDrawable().getIntrinsicWidth() * scale);
                    centerY -= (event.getY() - lastY) / (getDrawable().getIntrinsicHeight() * scale);
                    updateMatrix();
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            // Other actions, such as UP and CANCEL, change nothing and do not call the listener.
            default:
                return true;
        }
        // Only user touches reach here, so linked copies that react with setZoom or
        // setScrollFraction do not call back.
        if (listener != null) {
            listener.onImageChanged();
        }
        return true;
    }

    /** Zooms so that the image point under (focusX, focusY) stays there. */
    private void zoomAround(float scale, float focusX, float focusY) {
        Drawable drawable = getDrawable();
        float oldScale = baseScale() * zoom;
        float[] values = new float[9];
        imageMatrix.getValues(values);
        // The image point under the focus, in image pixels, taken from the current matrix.
        float pointX = (focusX - values[Matrix.MTRANS_X]) / oldScale;
        float pointY = (focusY - values[Matrix.MTRANS_Y]) / oldScale;
        zoom = Math.max(1f, Math.min(MAX_ZOOM, scale));
        float newScale = baseScale() * zoom;
        // The centre that puts that point back under the focus. updateMatrix may clamp it at the
        // edges, so the point can drift there.
        centerX = (pointX * newScale + getWidth() / 2f - focusX) / (drawable.getIntrinsicWidth() * newScale);
        centerY = (pointY * newScale + getHeight() / 2f - focusY) / (drawable.getIntrinsicHeight() * newScale);
        updateMatrix();
    }

    /** The scale that fits the whole image in the view. */
    private float baseScale() {
        Drawable drawable = getDrawable();
        // For example, a 1000×500 view and a 2000×2000 image give min(0.5, 0.25) = 0.25.
        return Math.min((float) getWidth() / drawable.getIntrinsicWidth(), (float) getHeight() / drawable.getIntrinsicHeight());
    }

    /** Builds the image matrix from zoom and centre; the centre is moved back where the image would leave a gap. */
    private void updateMatrix() {
        Drawable drawable = getDrawable();
        // Waits until the view has a size and the drawable has a positive size, since both are
        // divided by.
        if (imageMatrix == null || drawable == null || getWidth() == 0 || getHeight() == 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        float scale = baseScale() * zoom;
        float width = drawable.getIntrinsicWidth() * scale;
        float height = drawable.getIntrinsicHeight() * scale;
        float translateX = translation(getWidth(), width, centerX);
        float translateY = translation(getHeight(), height, centerY);
        // The centre is read back from the clamped translation, so getScrollPosition reports what
        // is shown.
        centerX = (getWidth() / 2f - translateX) / width;
        centerY = (getHeight() / 2f - translateY) / height;
        imageMatrix.setScale(scale, scale);
        imageMatrix.postTranslate(translateX, translateY);
        setImageMatrix(imageMatrix);
    }

    private static float translation(float viewSize, float imageSize, float center) {
        // An image no larger than the view is centred, and the stored centre has no effect on that
        // axis.
        if (imageSize <= viewSize) {
            return (viewSize - imageSize) / 2f;
        }
        // The translation is kept between viewSize − imageSize and 0. For view 1000, image 2000
        // and centre 0.9: 500 − 1800 = −1300, clamped to −1000.
        return Math.max(viewSize - imageSize, Math.min(0f, viewSize / 2f - center * imageSize));
    }
}
