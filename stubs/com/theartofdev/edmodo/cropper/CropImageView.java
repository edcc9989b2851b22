/* Replacement for com.theartofdev.edmodo:android-image-cropper (not served): a small cropper written from the app's calls. */
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a bitmap fitted into the view with a crop window over it. The user drags the window to
 * move it, or drags its edges and corners to size it; with a fixed aspect ratio the window keeps
 * that shape. getCroppedImage cuts the window's part out of the bitmap.
 */
public class CropImageView extends View {
    private static final int MOVE = 16;
    private static final int LEFT = 1, TOP = 2, RIGHT = 4, BOTTOM = 8;

    private Bitmap bitmap;
    /** The crop window in the bitmap's pixels. */
    private final RectF window = new RectF();
    private int aspectRatioX = 1, aspectRatioY = 1;
    private boolean fixedAspectRatio;
    private int dragging;
    private float lastX, lastY;
    private final Paint shadePaint = new Paint();
    private final Paint windowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        shadePaint.setColor(Color.argb(140, 0, 0, 0));
        windowPaint.setStyle(Paint.Style.STROKE);
        windowPaint.setColor(Color.WHITE);
        windowPaint.setStrokeWidth(2f * context.getResources().getDisplayMetrics().density);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        resetWindow();
    }

    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
        // Unlike the library, this neither turns the fixed ratio on nor rejects values of 0 or
        // less.
        this.aspectRatioX = aspectRatioX;
        this.aspectRatioY = aspectRatioY;
        if (fixedAspectRatio) {
            resetWindow();
        }
    }

    public void setFixedAspectRatio(boolean fixedAspectRatio) {
        this.fixedAspectRatio = fixedAspectRatio;
        resetWindow();
    }

    /** This cropper never zooms in on the window, so auto zoom is off whatever is asked. */
    public void setAutoZoomEnabled(boolean autoZoomEnabled) {
    }

    /**
     * Puts the window on rect (bitmap pixels), kept inside the picture and, with a fixed aspect
     * ratio, shrunk about its centre to that ratio. A rect without a size leaves the window as it is.
     */
    public void setCropRect(Rect rect) {
        RectF next = new RectF(rect);
        if (bitmap == null || next.isEmpty() || !next.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight())) {
            return;
        }
        if (fixedAspectRatio) {
            float ratio = (float) aspectRatioX / aspectRatioY;
            float width = Math.min(next.width(), next.height() * ratio), height = width / ratio;
            next.set(next.centerX() - width / 2f, next.centerY() - height / 2f, next.centerX() + width / 2f, next.centerY() + height / 2f);
        }
        window.set(next);
        invalidate();
    }

    /** Turns the picture clockwise by degrees and puts the window back over all of it. */
    public void rotateImage(int degrees) {
        if (bitmap == null) {
            return;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        resetWindow();
    }

    public Bitmap getCroppedImage() {
        if (bitmap == null) {
            return null;
        }
        int left = Math.round(window.left), top = Math.round(window.top);
        return Bitmap.createBitmap(bitmap, left, top,
                Math.max(1, Math.min(bitmap.getWidth() - left, Math.round(window.width()))),
                Math.max(1, Math.min(bitmap.getHeight() - top, Math.round(window.height()))));
    }

    /** The window over the whole picture, or the largest centred one of the fixed aspect ratio. */
    private void resetWindow() {
        if (bitmap == null) {
            return;
        }
        float width = bitmap.getWidth(), height = bitmap.getHeight();
        if (fixedAspectRatio) {
            float ratio = (float) aspectRatioX / aspectRatioY;
            if (width / height > ratio) {
                width = height * ratio;
            } else {
                height = width / ratio;
            }
        }
        window.set((bitmap.getWidth() - width) / 2f, (bitmap.getHeight() - height) / 2f,
                (bitmap.getWidth() + width) / 2f, (bitmap.getHeight() + height) / 2f);
        invalidate();
    }

    /** Screen pixels per bitmap pixel: the bitmap is fitted into the view and centred. */
    private float scale() {
        return Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
    }

    private float offsetX() {
        return (getWidth() - bitmap.getWidth() * scale()) / 2f;
    }

    private float offsetY() {
        return (getHeight() - bitmap.getHeight() * scale()) / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float scale = scale();
        canvas.save();
        canvas.translate(offsetX(), offsetY());
        canvas.scale(scale, scale);
        canvas.drawBitmap(bitmap, 0, 0, null);
        Path outside = new Path();
        outside.setFillType(Path.FillType.EVEN_ODD);
        outside.addRect(0, 0, bitmap.getWidth(), bitmap.getHeight(), Path.Direction.CW);
        outside.addRect(window, Path.Direction.CW);
        canvas.drawPath(outside, shadePaint);
        windowPaint.setStrokeWidth(2f * getResources().getDisplayMetrics().density / scale);
        canvas.drawRect(window, windowPaint);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null || getWidth() == 0) {
            return false;
        }
        float scale = scale();
        float x = (event.getX() - offsetX()) / scale, y = (event.getY() - offsetY()) / scale;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // An edge is caught within 24dp of it; inside the window the whole window moves.
                float reach = 24f * getResources().getDisplayMetrics().density / scale;
                dragging = 0;
                if (y > window.top - reach && y < window.bottom + reach) {
                    if (Math.abs(x - window.left) < reach) dragging |= LEFT;
                    else if (Math.abs(x - window.right) < reach) dragging |= RIGHT;
                }
                if (x > window.left - reach && x < window.right + reach) {
                    if (Math.abs(y - window.top) < reach) dragging |= TOP;
                    else if (Math.abs(y - window.bottom) < reach) dragging |= BOTTOM;
                }
                if (dragging == 0 && window.contains(x, y)) {
                    dragging = MOVE;
                }
                lastX = x;
                lastY = y;
                return dragging != 0;
            case MotionEvent.ACTION_MOVE:
                drag(x - lastX, y - lastY);
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            default:
                dragging = 0;
                return true;
        }
    }

    private void drag(float dx, float dy) {
        float width = bitmap.getWidth(), height = bitmap.getHeight();
        if (dragging == MOVE) {
            dx = Math.max(-window.left, Math.min(width - window.right, dx));
            dy = Math.max(-window.top, Math.min(height - window.bottom, dy));
            window.offset(dx, dy);
            return;
        }
        float min = Math.min(width, height) / 10f;
        RectF next = new RectF(window);
        if ((dragging & LEFT) != 0) next.left = Math.max(0, Math.min(next.right - min, next.left + dx));
        if ((dragging & RIGHT) != 0) next.right = Math.min(width, Math.max(next.left + min, next.right + dx));
        if ((dragging & TOP) != 0) next.top = Math.max(0, Math.min(next.bottom - min, next.top + dy));
        if ((dragging & BOTTOM) != 0) next.bottom = Math.min(height, Math.max(next.top + min, next.bottom + dy));
        if (fixedAspectRatio) {
            // The dragged width decides the height (a top or bottom edge alone decides the width),
            // grown away from the edge that stays; a window that would leave the picture stays as it was.
            float ratio = (float) aspectRatioX / aspectRatioY;
            if ((dragging & (LEFT | RIGHT)) != 0) {
                float newHeight = next.width() / ratio;
                if ((dragging & TOP) != 0) next.top = next.bottom - newHeight;
                else next.bottom = next.top + newHeight;
            } else {
                float newWidth = next.height() * ratio;
                next.right = next.left + newWidth;
            }
            if (next.left < 0 || next.top < 0 || next.right > width || next.bottom > height) {
                return;
            }
        }
        window.set(next);
    }
}
