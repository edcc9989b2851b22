package eraser;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * The erase canvas of the eraser screens. In mode 0 a finger stroke erases the picture, in mode 1
 * it paints the original back (repair), in mode 2 a tap erases every pixel whose colour is within
 * the threshold of the colour under the cursor, and in zoom mode the finger pinches and pans. The
 * brush works at the cursor, which stands the offset above the finger. After every edit the
 * picture is saved as a snapshot file in the cache folder; the screens undo and redo by moving
 * those paths between the two lists and drawing the loaded snapshot back.
 */
public class EraserView extends View {

    public boolean isAutoErase, isManualErase, isZoom = true, isRepair;
    public ArrayList<String> undoPaths = new ArrayList<>();
    public ArrayList<String> redoPaths = new ArrayList<>();
    public Bitmap restoredBitmap;
    public Paint erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    public Canvas drawingCanvas;
    public Bitmap drawingBitmap;
    /** How far above the finger the cursor and the brush stand; the screens set both to one value. */
    public int brushOffset = 100, cursorOffset = 100;
    public float cursorX, cursorY, touchX, touchY;

    private final Bitmap originalBitmap;
    private final Bitmap pictureBitmap;
    private final Paint repairPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint cursorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path strokePath = new Path();
    private final Matrix viewMatrix = new Matrix();
    private final Matrix inverseMatrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final float[] brushPoint = new float[2];
    private int mode, strokeWidth = 38, threshold = 20, smoothness = 7, snapshotCount;
    private boolean brushCursor, autoCursor, stroking;

    public EraserView(Context context, Bitmap bitmap) {
        super(context);
        originalBitmap = bitmap;
        // Canvas needs a mutable bitmap, so edits go to this copy; the original stays untouched
        // for repair and sizing.
        pictureBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        drawingBitmap = pictureBitmap;
        drawingCanvas = new Canvas(pictureBitmap);
        for (Paint paint : new Paint[]{erasePaint, repairPaint}) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
        }
        // Repair paints pixels back from the untouched original, clamped at its edges.
        repairPaint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        cursorPaint.setStyle(Paint.Style.STROKE);
        cursorPaint.setStrokeWidth(3);
        cursorPaint.setColor(Color.RED);
        setSmoothness(smoothness);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                float[] values = new float[9];
                viewMatrix.getValues(values);
                float scale = values[Matrix.MSCALE_X] * factor;
                // Zoom stays between 1x and 8x; a step that would leave the range is dropped
                // whole, not clamped. Returning true still consumes it, so the next factor does
                // not include it.
                if (scale < 1f || scale > 8f) {
                    return true;
                }
                viewMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                invalidate();
                return true;
            }
        });
        // The unedited picture is the first undo entry.
        saveSnapshot();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Always as large as the bitmap, whatever the parent offers.
        setMeasuredDimension(originalBitmap.getWidth(), originalBitmap.getHeight());
    }

    /** Which cursor shows: a brush circle for erase and repair, a crosshair for auto erase, none for zoom. */
    public void setBrushModes(boolean brush, boolean auto) {
        brushCursor = brush;
        autoCursor = auto;
        invalidate();
    }

    /** 0 erase, 1 repair, 2 auto erase. */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setPaintStrokeWidth(int width) {
        strokeWidth = width;
        invalidate();
    }

    public void sethresoldSize(int size) {
        threshold = size;
    }

    /** The blur radius of the brush edge. */
    public void setSmoothness(int size) {
        smoothness = size;
        BlurMaskFilter filter = new BlurMaskFilter(size, BlurMaskFilter.Blur.NORMAL);
        erasePaint.setMaskFilter(filter);
        repairPaint.setMaskFilter(filter);
    }

    /** Maps the cursor from the view to the picture, where the brush works. */
    public void updateCursor() {
        // Inverted on every call because zoom and pan change the matrix.
        viewMatrix.invert(inverseMatrix);
        brushPoint[0] = cursorX;
        brushPoint[1] = cursorY;
        inverseMatrix.mapPoints(brushPoint);
    }

    public Bitmap loadBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /** Clears the picture and takes the restored snapshot as the layer to draw back onto it. */
    public void resetDrawingLayer() {
        pictureBitmap.eraseColor(Color.TRANSPARENT);
        drawingBitmap = restoredBitmap;
    }

    /** The edited picture at the bitmap's size; erased pixels are fully transparent. */
    public Bitmap getBitmap() {
        return pictureBitmap.copy(Bitmap.Config.ARGB_8888, false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isZoom) {
            return zoom(event);
        }
        touchX = event.getX();
        touchY = event.getY();
        cursorX = touchX;
        // The cursor stands above the finger so the finger does not hide it: touch y 500 with
        // offset 100 puts it at y 400.
        cursorY = touchY - cursorOffset;
        updateCursor();
        float[] values = new float[9];
        viewMatrix.getValues(values);
        int action = event.getActionMasked();
        if (isAutoErase) {
            if (action == MotionEvent.ACTION_UP) {
                // Auto erase runs on lift, so the crosshair can be moved into place first.
                autoErase((int) brushPoint[0], (int) brushPoint[1]);
            }
        } else if (isManualErase || isRepair) {
            float x = brushPoint[0], y = brushPoint[1];
            if (action == MotionEvent.ACTION_DOWN) {
                erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                // Divided by the zoom so the brush keeps its screen size: width 38 at 2x zoom is
                // 19 picture pixels.
                erasePaint.setStrokeWidth(strokeWidth / values[Matrix.MSCALE_X]);
                repairPaint.setStrokeWidth(strokeWidth / values[Matrix.MSCALE_X]);
                strokePath.reset();
                strokePath.moveTo(x, y);
                // A tiny segment so a tap without movement still marks a dot.
                strokePath.lineTo(x + 0.1f, y);
                stroking = true;
            } else if (action == MotionEvent.ACTION_MOVE && stroking) {
                strokePath.lineTo(x, y);
            } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && stroking) {
                // The stroke reaches the picture only on up or cancel; until then onDraw shows it
                // as a preview.
                drawingCanvas.drawPath(strokePath, mode == 1 ? repairPaint : erasePaint);
                strokePath.reset();
                stroking = false;
                saveSnapshot();
            }
        }
        invalidate();
        return true;
    }

    private float lastX, lastY;

    private boolean zoom(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        // When a finger lifts, the pan baseline is reset so the view does not jump to the
        // remaining finger.
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_UP) {
            lastX = event.getX();
            lastY = event.getY();
        } else if (action == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1) {
            viewMatrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
            lastX = event.getX();
            lastY = event.getY();
            invalidate();
        }
        return true;
    }

    /** Erases every pixel whose red, green and blue are each within the threshold of the tapped one. */
    private void autoErase(int x, int y) {
        int width = pictureBitmap.getWidth(), height = pictureBitmap.getHeight();
        // Taps outside the picture do nothing.
        if (x < 0 || y < 0 || x >= width || y >= height) {
            return;
        }
        int[] pixels = new int[width * height];
        pictureBitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int tapped = pixels[y * width + x];
        // Tapping an already erased pixel does nothing.
        if (Color.alpha(tapped) == 0) {
            return;
        }
        // Only colour is compared, not connection, so matching pixels anywhere are erased. With
        // threshold 20 and tapped (100, 150, 200), a pixel (115, 140, 219) is erased and (121,
        // 150, 200) is not.
        for (int i = 0; i < pixels.length; i++) {
            int pixel = pixels[i];
            if (Math.abs(Color.red(pixel) - Color.red(tapped)) <= threshold
                    && Math.abs(Color.green(pixel) - Color.green(tapped)) <= threshold
                    && Math.abs(Color.blue(pixel) - Color.blue(tapped)) <= threshold) {
                pixels[i] = Color.TRANSPARENT;
            }
        }
        pictureBitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        saveSnapshot();
    }

    /** Saves the picture to the cache folder, adds it to the undo list and drops the redo list. */
    private void saveSnapshot() {
        // Instance hash and counter keep each view's files apart. If writing fails, neither list
        // changes.
        File file = new File(getContext().getCacheDir(), "eraser_" + System.identityHashCode(this) + "_" + snapshotCount++ + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            pictureBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            undoPaths.add(file.getAbsolutePath());
            redoPaths.clear();
        } catch (Exception e) {
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.concat(viewMatrix);
        // The preview stroke goes into an offscreen layer so CLEAR removes only picture pixels,
        // not what lies under the view.
        canvas.saveLayer(0, 0, pictureBitmap.getWidth(), pictureBitmap.getHeight(), null);
        canvas.drawBitmap(pictureBitmap, 0, 0, bitmapPaint);
        if (stroking) {
            canvas.drawPath(strokePath, mode == 1 ? repairPaint : erasePaint);
        }
        // Two restores match the save and the saveLayer.
        canvas.restore();
        canvas.restore();
        // Drawn after the restores, in view coordinates, so the cursor keeps its size at any zoom.
        if (brushCursor && !isZoom) {
            canvas.drawCircle(cursorX, cursorY, strokeWidth / 2f, cursorPaint);
        } else if (autoCursor && !isZoom) {
            canvas.drawLine(cursorX - 20, cursorY, cursorX + 20, cursorY, cursorPaint);
            canvas.drawLine(cursorX, cursorY - 20, cursorX, cursorY + 20, cursorPaint);
        }
    }
}
