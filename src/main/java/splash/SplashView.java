package splash;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * The colour splash's canvas: the top bitmap drawn over the bottom one, zoomed by scale about the
 * scale point and moved by the position. With drawing on, a finger stroke cuts the top layer away
 * so the bottom shows through; with drawing off, one finger pans and two fingers zoom.
 */
public class SplashView extends View {
    public Bitmap sourceBitmap;
    public boolean isPainting = false;
    public int brushSize = SplashState.brushSize;
    public int currentBrushSize = SplashState.brushSize;
    /** The brush stands offsetY px below the finger (above it when negative): offsetBase less the offset slider. */
    public int offset = SplashState.offset;
    public int currentOffset = SplashState.offset;
    public int offsetBase = 100;
    /**
     * Computed only here and in updateOffset, so a new offset shows only after updateOffset. With
     * the defaults, 100 − 100 = 0.
     */
    public int offsetY = offsetBase - offset;
    public Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Bitmap bottomBitmap;
    /** A copy of the top bitmap that the strokes cut. */
    public Bitmap topBitmap;

    private final Canvas topCanvas;
    private final ScaleGestureDetector scaleDetector;
    private float mScaleFactor, scalePointX, scalePointY, mPosX, mPosY;
    private boolean drawingEnabled = false;
    private float lastX, lastY;

    public SplashView(Context context, Bitmap bottom, Bitmap top, float scale, float scalePointX, float scalePointY, float posX, float posY) {
        super(context);
        this.bottomBitmap = bottom;
        // A mutable copy, so strokes can cut it without changing the bitmap passed in.
        this.topBitmap = top.copy(Bitmap.Config.ARGB_8888, true);
        // a copy of an opaque (RGB_565) bitmap stays marked opaque: the holes must show
        this.topBitmap.setHasAlpha(true);
        this.topCanvas = new Canvas(this.topBitmap);
        setTransform(scale, scalePointX, scalePointY, posX, posY);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        // DST_OUT clears the top layer's alpha where the stroke passes, so the stroke's colour
        // does not matter.
        strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeCap(Paint.Cap.ROUND);
        outlinePaint.setColor(Color.argb(100, 255, 255, 255));
        updateBrush();
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                // a new pivot under the fingers; the position makes up for it so the picture stays put
                float pivotX = detector.getFocusX() - mPosX;
                float pivotY = detector.getFocusY() - mPosY;
                // A point maps to s × (p − pivot) + pivot + position, so moving the pivot from P
                // to P′ adds (P − P′)(1 − s) to the position. With s = 2, P = 100 and P′ = 150 it
                // adds 50, and point 150 stays at 200.
                mPosX += (SplashView.this.scalePointX - pivotX) * (1 - mScaleFactor);
                mPosY += (SplashView.this.scalePointY - pivotY) * (1 - mScaleFactor);
                SplashView.this.scalePointX = pivotX;
                SplashView.this.scalePointY = pivotY;
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // A scale handed in below 1 or above 5 is pulled into range on the first pinch
                // step.
                mScaleFactor = Math.max(1.0f, Math.min(5.0f, mScaleFactor * detector.getScaleFactor()));
                invalidate();
                return true;
            }
        });
    }

    private void setTransform(float scale, float scalePointX, float scalePointY, float posX, float posY) {
        this.mScaleFactor = scale;
        this.scalePointX = scalePointX;
        this.scalePointY = scalePointY;
        this.mPosX = posX;
        this.mPosY = posY;
    }

    /** Screen to bitmap: the picture is moved by the position and zoomed about the scale point. */
    private Matrix transform() {
        Matrix matrix = new Matrix();
        matrix.setScale(mScaleFactor, mScaleFactor, scalePointX, scalePointY);
        matrix.postTranslate(mPosX, mPosY);
        return matrix;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(topBitmap.getWidth(), widthMeasureSpec), resolveSize(topBitmap.getHeight(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        // Only the layers are zoomed and moved; the brush outline below is drawn in screen pixels.
        canvas.concat(transform());
        drawLayers(canvas);
        canvas.restore();
        if (drawingEnabled && isPainting) {
            canvas.drawPoint(lastX, lastY + offsetY, outlinePaint);
        }
    }

    private void drawLayers(Canvas canvas) {
        canvas.drawBitmap(bottomBitmap, 0.0f, 0.0f, null);
        canvas.drawBitmap(topBitmap, 0.0f, 0.0f, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        if (!drawingEnabled) {
            scaleDetector.onTouchEvent(event);
            if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
                mPosX += x - lastX;
                mPosY += y - lastY;
                invalidate();
            }
            // Kept on every event, so each move pans by the distance since the one before.
            lastX = x;
            lastY = y;
            return true;
        }
        Matrix inverse = new Matrix();
        transform().invert(inverse);
        topCanvas.save();
        // Touches come in screen pixels and the inverse maps them onto the bitmap. A cut is then
        // brushSize screen pixels wide at any zoom (brushSize / scale bitmap pixels), like the
        // outline.
        topCanvas.concat(inverse);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                isPainting = true;
                // A tap that does not move still cuts a round dot.
                topCanvas.drawPoint(x, y + offsetY, strokePaint);
                break;
            case MotionEvent.ACTION_MOVE:
                topCanvas.drawLine(lastX, lastY + offsetY, x, y + offsetY, strokePaint);
                break;
            // Every other action draws nothing and hides the outline.
            default:
                isPainting = false;
        }
        topCanvas.restore();
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }

    public void setDrawingEnabled(boolean enabled) {
        this.drawingEnabled = enabled;
    }

    /** The picture as painted, at the bitmaps' size: the bottom layer with the cut top layer over it. */
    public Bitmap getResultBitmap() {
        Bitmap result = Bitmap.createBitmap(topBitmap.getWidth(), topBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        // Drawn without the view's zoom and position; bottom pixels beyond the top's size are left
        // out.
        drawLayers(new Canvas(result));
        return result;
    }

    /** The outline that shows the brush under the finger takes the colour (hex digits, no '#'). */
    public void setPaintColor(String hex) {
        outlinePaint.setColor(Color.parseColor("#" + hex));
        // setColor replaces the alpha too, so it is set back afterwards.
        outlinePaint.setAlpha(100);
    }

    public void refresh() {
        invalidate();
    }

    /** A new bottom layer, shown with the given zoom and position. */
    public void updateBackground(Bitmap bottom, float scale, float scalePointX, float scalePointY, float posX, float posY) {
        this.bottomBitmap = bottom;
        setTransform(scale, scalePointX, scalePointY, posX, posY);
        invalidate();
    }

    /**
     * Call after changing brushSize; until then the paints keep the old width.
     */
    public void updateBrush() {
        strokePaint.setStrokeWidth(brushSize);
        outlinePaint.setStrokeWidth(brushSize);
    }

    public void updateOffset() {
        offsetY = offsetBase - offset;
        invalidate();
    }

    public float getmScaleFactor() {
        return mScaleFactor;
    }

    public float getScalePointX() {
        return scalePointX;
    }

    public float getScalePointY() {
        return scalePointY;
    }

    public float getmPosX() {
        return mPosX;
    }

    public float getmPosY() {
        return mPosY;
    }
}
