/*
 * A custom Android View that shows a bitmap through a matrix the user can pan and pinch-zoom, and
 * lets the user erase parts of it in two ways: brush strokes painted with a CLEAR transfer mode,
 * or a tap that makes every pixel near the tapped colour transparent. Static flags in ImageEraser
 * pick how a touch is handled, checked in the order flag_zoom, Auto_Erase, flag_erase. Zooming and
 * panning update imageMatrix and cache its translation and scale in imageX, imageY and
 * currentScale. When a gesture ends, checkImageConstraints posts a handler Runnable that eases the
 * image back inside the view. Brush strokes collect as Path/Paint pairs in paths and colors, with
 * undo and redo moving pairs to a second pair of lists. Colour erasing instead writes numbered PNG
 * snapshots to a Temp folder on external storage, and undo and redo reload them by undoStep.
 */
package com.dalladex.backgroundremoverpro.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.dalladex.backgroundremoverpro.ImageEraser;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ScaleImageView extends View implements View.OnTouchListener  {

    /**
     * Pivot, in view pixels, about which mUpdateImageScale applies each animated scale step.
     */
    float pivotY;
    float pivotX;
    /**
     * Scratch array for Matrix.getValues: index 0 is x scale, 4 is y scale, 2 and 5 are x and y
     * translation.
     */
    float[] matrixValues = new float[9];
    /**
     * Bitmap used for the fit calculations in onSizeChanged and by checkImageConstraints, which
     * returns at once while it is null. It is set only by setImageBitmap; onDraw draws
     * sourceBitmap instead.
     */
    private Bitmap imgBitmap = null;
    private int containerWidth, containerHeight;
    /**
     * 0 fits the image to the view; any other value places it unscaled and centred.
     */
    private int defaultScale = DEFAULT_SCALE_FIT_INSIDE;
    public static final int DEFAULT_SCALE_FIT_INSIDE = 0;
    /**
     * Handler(), built with no argument, binds to the looper of the thread that constructs the
     * view, so both animation Runnables run on that thread.
     */
    private Handler mHandler = new Handler();
    float currentSpacing;
    /**
     * Maps image pixels to view pixels; onDraw draws the bitmap, the strokes and the cursors
     * through it.
     */
    Matrix imageMatrix = new Matrix();
    /**
     * Matrix at the start of a gesture; each move rebuilds imageMatrix from it plus the total
     * change since the finger went down, so rounding does not pile up from event to event.
     */
    Matrix savedMatrix = new Matrix();
    PointF lastTouch = new PointF();
    private static final String TAG = "Storage";
    /**
     * 0 means no gesture is active; lifting any finger resets it to 0.
     */
    int touchMode = 0;
    /**
     * Finger distance when the second finger went down; the pinch scale is the current distance
     * divided by this.
     */
    float startSpacing = 1.0F;
    /**
     * Translation that mUpdateImagePositionTask eases toward, chosen by checkImageConstraints.
     */
    float targetX;
    float targetY;
    /**
     * Midpoint of the two fingers at pinch start, used as the fixed point of the pinch scale.
     */
    PointF pinchCenter = new PointF();
    Bitmap savedBitmap;
    /**
     * While true, zoom-mode touches return at once, so a gesture cannot fight a running animation.
     */
    boolean isAnimating = false;
    /**
     * Cached x scale of imageMatrix, refreshed after most matrix changes; the scale animation
     * instead tracks it by multiplying in each step.
     */
    float currentScale;
    /**
     * Lower and upper bounds for pinch zoom; onSizeChanged and setImageBitmap overwrite minScale
     * with the fit scale.
     */
    float minScale = 0.4F;
    float maxScale = 8F;
    /**
     * Cached x and y translation of imageMatrix in view pixels.
     */
    float imageX;
    float imageY;
    /**
     * Set by the first zoom-mode touch and reported by sendvalue.
     */
    boolean hasTouched = false;
    /**
     * stepScale is the factor applied in one scale-animation frame, targetScale is where the
     * animation ends, and targetRatio is target over current when the animation starts.
     */
    float stepScale;
    float targetScale;
    float targetRatio;
    int pathCount = 0;
    int spareCount = 0;
    /**
     * Brush width in image pixels after dividing by zoom; savedBrushSize keeps the value the user
     * chose.
     */
    int brushSize = 30;
    /**
     * offsetDistance is the gap in view pixels between the finger and the brush cursor above it;
     * offsetRadius is that gap converted to image pixels by dividing by zoomScale.
     */
    int offsetDistance = 100, offsetRadius;
    /**
     * Scale that ResizeBitmap animates back to.
     */
    float fitScale = 1.0F;
    /**
     * Each run moves the image 30% of the way to targetX/targetY and reposts itself after 25 ms.
     * For a 100 px gap the gap shrinks to 70, 49, 34.3 and so on, falling below 5 after nine
     * moves, so the tenth run snaps into place.
     */
    private Runnable mUpdateImagePositionTask = new Runnable() {// update image position

        @Override
        public void run() {
            // Within 5 px on both axes the last small gap is closed in one jump and the Runnable
            // is not reposted, which ends the animation.
            if (Math.abs(targetX - imageX) < 5 && Math.abs(targetY - imageY) < 5) {
                isAnimating = false;
                mHandler.removeCallbacks(mUpdateImagePositionTask);
                float[] aFloat = new float[9];
                imageMatrix.getValues(aFloat);
                // The matrix may have changed since the last run, so position and scale are read
                // back from it before the remaining gap is measured.
                currentScale = aFloat[0];
                imageX = aFloat[2];
                imageY = aFloat[5];
                float dx = targetX - imageX;
                float dy = targetY - imageY;
                imageMatrix.postTranslate(dx, dy);
            } else {
                isAnimating = true;
                float[] aFloat = new float[9];
                imageMatrix.getValues(aFloat);
                currentScale = aFloat[0];
                imageX = aFloat[2];
                imageY = aFloat[5];
                float dx = 0.3F * (targetX - imageX);
                float dy = 0.3F * (targetY - imageY);
                imageMatrix.postTranslate(dx, dy);
                mHandler.postDelayed(this, 25L);
            }
            invalidate();
            System.out.println("Entered mUpdateImagePositionTask");
        }
    };
    /**
     * Each run scales toward targetScale by a fraction of the remaining ratio and reposts itself
     * after 15 ms. Going from 1 to 2 the steps are 1.2 and then about 1.133; going from 2 to 1 the
     * first step is 0.75, giving 1.5.
     */
    private Runnable mUpdateImageScale = new Runnable() {// update image scale

        @Override
        public void run() {
            // ratio is how far the scale still has to go; within 5% of 1 the loop ends and the
            // final exact scale is applied below.
            float ratio = targetScale / currentScale;
            float remaining =  ratio - 1.0F;
            if (Math.abs(remaining) > 0.05D) {
                isAnimating = true;
                if (targetScale > currentScale) {
                    // Zooming in uses a fifth of the remaining ratio per frame; zooming out below
                    // uses half of the remaining shortfall, so zooming out settles faster.
                    stepScale = 1.0F + 0.2F * (ratio - 1.0F);
                    currentScale = stepScale * currentScale;
                    // A step that passes the target is undone and stepScale is set to 1, which
                    // sends control to the final exact scale below instead of reposting.
                    if (currentScale > targetScale) {
                        currentScale = currentScale/ stepScale;
                        stepScale = 1.0F;
                    }
                } else {
                    stepScale = 1.0F - 0.5F * (1.0F - ratio);
                    currentScale = stepScale * currentScale;
                    if (currentScale < targetScale) {
                        currentScale = currentScale / stepScale;
                        stepScale = 1.0F;
                    }
                }
                // A step of exactly 1 means the overshoot guard fired, so no further frame is
                // scheduled.
                if (stepScale != 1.0F) {
                    imageMatrix.postScale(stepScale, stepScale, pivotX, pivotY);
                    mHandler.postDelayed(mUpdateImageScale, 15L);
                    invalidate();
                    System.out.println("Entered mUpdateImageScale");
                    return;
                }
            }
            isAnimating = false;
            stepScale = 1.0F;
            // Applies whatever ratio is left, so the matrix ends at exactly targetScale about the
            // same pivot.
            imageMatrix.postScale(targetScale / currentScale, targetScale / currentScale, pivotX, pivotY);
            currentScale = targetScale;
            mHandler.removeCallbacks(mUpdateImageScale);
            invalidate();
            // Scaling about a pivot can push the image out of bounds, so the position check, and
            // possibly the easing Runnable, runs next.
            checkImageConstraints();
            System.out.println("Entered mUpdateImageScale");
        }

    };
    /**
     * Stroke paint with the CLEAR transfer mode and a 20 px blur mask, so strokes cut soft-edged
     * transparent holes instead of adding colour.
     */
    public Paint drawPaint;
    /**
     * Offscreen canvas that is not the one shown on screen; cursor and auto-erase drawing goes
     * here. Its backing bitmap is the screen-sized bitmap from the bitmap constructor, or
     * imgBitmap after onSizeChanged.
     */
    private Canvas drawCanvas;
    /**
     * cirle marks the mapped touch point, cirle_offset draws the brush ring at the offset point,
     * and auto_erase_circle draws the crosshair used for colour erasing.
     */
    private Paint cirle, cirle_offset, auto_erase_circle;
    /**
     * Parallel lists: colors.get(i) is the paint for paths.get(i), and onDraw walks them by the
     * same index, so they must always change together.
     */
    public ArrayList<Path> paths = new ArrayList<Path>();
    public ArrayList<Paint> colors = new ArrayList<Paint>();
    /**
     * Stacks of undone strokes, again kept parallel; undo pushes and redo pops the last entry of
     * both.
     */
    private ArrayList<Path> undonePaths = new ArrayList<Path>();
    private ArrayList<Paint> colorPaths = new ArrayList<Paint>();
    float debugX = 100, debugY = 50;
    /**
     * circleCenterX/Y is the touch point mapped into image pixels; offsetCircleX/Y is the brush
     * point above it, where strokes and colour samples are taken.
     */
    float circleCenterX = 100, circleCenterY = 250, offsetCircleX, offsetCircleY;
    int imageWidth, imageHeight;
    /**
     * Per-channel colour window built around a sampled pixel; thresholdSize is the half-width on
     * each side.
     */
    int redMin, redMax, greenMin, greenMax, blueMin, blueMax, thresholdSize = 20;
    private Path drawPath;
    Paint bitmapPaint, blankPaint;
    /**
     * sourceBitmap is the image that onDraw shows and that colour erasing replaces; screenBitmap
     * is sized to the display.
     */
    Bitmap sourceBitmap, screenBitmap;
    int sourceId, spareBuffer[] = new int[8];
    /**
     * undoStep is the number of the current snapshot file and maxUndoStep the highest number
     * written, which bounds redo.
     */
    int undoStep = 1, maxUndoStep = 0;
    /**
     * Per-step pixel records read by getPixelsBack: flat pixel index to an r, g, b list.
     */
    List<Map<Integer, List<Integer>>> pixelHistory = new ArrayList<>();
    /**
     * zoomScale is currentScale with 0 replaced by 1, used to divide cursor sizes so they keep a
     * steady on-screen size.
     */
    float eraseRadius = 10, screenDensity, zoomScale = 1;
    Rect clipBounds;
    /**
     * Unscaled brush width, so repeated zoom changes always scale from the user's value and not
     * from an already scaled one.
     */
    int savedBrushSize = 30;

    /**
     * Constructor used for layout inflation. It leaves sourceBitmap null, and onDraw draws only
     * while sourceBitmap is set.
     */
    public ScaleImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        screenDensity = context.getResources().getDisplayMetrics().density;
        // setUpDrawing draws on drawCanvas; onSizeChanged puts it on the image once one is set.
        drawCanvas = new Canvas();
        initPaints();
        defaultScale = 0;
        setUpDrawing();
        setDrawingCacheEnabled(true);
    }

    /**
     * drawCanvas must already be non-null, because setUpDrawing clears it.
     */
    private void initPaints() {
        bitmapPaint = new Paint();
        setUpDrawing();
    }

    /**
     * Tells callers whether any zoom-mode touch has happened yet.
     */
    public boolean sendvalue() {
        return hasTouched;
    }

    /**
     * Records the new view size and, once imgBitmap is set, points drawCanvas at it and fits the
     * image into the view.
     */
    @Override
    protected void onSizeChanged(int width, int height, int oldWidth,
                                 int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        containerWidth = width;
        containerHeight = height;
        if (imgBitmap != null) {
            drawCanvas = new Canvas(imgBitmap);
            int imgHeight = imgBitmap.getHeight();
            int imgWidth = imgBitmap.getWidth();
            // Fit mode: an image wider than the view is scaled to the view's width and centred
            // vertically. For a 2160x1440 image in a 1080x1920 view the ratio is 0.5, the scaled
            // height is 720 and the top offset is (1920 - 720) / 2 = 600.
            if (defaultScale == DEFAULT_SCALE_FIT_INSIDE) {

                // If the width of image is bigger than width of screen,
                // we should scale
                if (imgWidth > containerWidth) {
                    float ratio = containerWidth / (float) imgWidth; // get a ratio
                    int startTop = (containerHeight - (int) (imgHeight * ratio)) / 2;// use this ratio

                    imageMatrix.setScale(ratio, ratio);
                    imageMatrix.postTranslate(0, startTop);
                    imageX = 0;
                    imageY = startTop;
                    currentScale = ratio;
                    minScale = ratio;

                } else {
                    // Otherwise the image is scaled to the view's height, which can enlarge it; a
                    // 540x960 image in a 1080x1920 view gets ratio 2 and a left offset of 0.
                    float ratio = containerHeight / (float) imgHeight;
                    int startLeft = (containerWidth - (int) (imgWidth * ratio)) / 2;// use this ratio

                    imageMatrix.setScale(ratio, ratio);
                    imageMatrix.postTranslate(startLeft, 0);
                    imageX = startLeft;
                    imageY = 0;
                    currentScale = ratio;
                    minScale = ratio;
                }

            } else {

                // Unscaled mode only translates; the image is centred on the axis where it is
                // smaller than the view.
                if (imgWidth > containerWidth) {
                    int startTop = (containerHeight - imgHeight) / 2;
                    imageMatrix.postTranslate(0, startTop);
                    imageX = 0;
                    imageY = startTop;
                    currentScale = 1;
                    minScale = 1;

                } else {
                    int startLeft = (containerWidth - imgWidth) / 2;
                    imageMatrix.postTranslate(startLeft, 0);
                    imageX = startLeft;
                    imageY = 0;
                    currentScale = 1;
                    minScale = 1;
                }
            }
            invalidate();
            System.out.println("Entered onSizeChanged");
        }
    }

    /**
     * Draws sourceBitmap through imageMatrix, then concatenates the matrix so strokes and cursors,
     * stored in image pixels, land on the right spot, then draws committed strokes, the live
     * stroke and the cursors.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        if (null != sourceBitmap && null != canvas) {
            if (drawCanvas == null)
                drawCanvas = new Canvas(sourceBitmap);
            drawCanvas.drawColor(0xFFAAAAAA);

            // Clip bounds of the screen canvas, stored for other code and not used in this method.
            clipBounds = canvas.getClipBounds();
            canvas.drawBitmap(sourceBitmap, imageMatrix, bitmapPaint);
            // From here on, coordinates are in image pixels.
            canvas.concat(imageMatrix);
            for (int i = 0; i < colors.size(); i++) {
                canvas.drawPath(paths.get(i), colors.get(i));
            }
            canvas.drawPath(drawPath, drawPaint);

            // In auto-erase mode drawing also clears the zoom and erase flags in ImageEraser, so a
            // draw pass changes which branch the next touch takes.
            if (ImageEraser.Auto_Erase == true) {
                ImageEraser.flag_erase = false;
                ImageEraser.flag_zoom = false;
                cirle_offset.setColor(Color.TRANSPARENT);
                // Crosshair of four arms with a 2-unit gap at the centre; with brushSize 30 each
                // arm runs from 2 to 15 units out.
                canvas.drawLine(offsetCircleX - brushSize / 2, offsetCircleY, offsetCircleX - 2, offsetCircleY, auto_erase_circle);
                canvas.drawLine(offsetCircleX + 2, offsetCircleY, offsetCircleX + brushSize / 2, offsetCircleY, auto_erase_circle);
                canvas.drawLine(offsetCircleX, offsetCircleY - brushSize / 2, offsetCircleX, offsetCircleY - 2, auto_erase_circle);
                canvas.drawLine(offsetCircleX, offsetCircleY + 2, offsetCircleX, offsetCircleY + brushSize / 2, auto_erase_circle);

            }
            // Red dot at the touch point and the brush ring, radius brushSize / 2, at the offset
            // point.
            canvas.drawCircle(circleCenterX, circleCenterY, eraseRadius, cirle);
            canvas.drawCircle(offsetCircleX, offsetCircleY, brushSize / 2, cirle_offset);
            drawCanvas.drawColor(Color.RED);
            // Requests another draw pass, so onDraw runs again every frame while the view is
            // shown.
            invalidate();
        }
        canvas.restore();
        invalidate();
    }

    /**
     * Keeps the scale at or above minScale, then works out where the image should sit and starts
     * the easing Runnable if it has to move.
     */
    private void checkImageConstraints() {
        if (imgBitmap == null) {
            return;
        }
        boolean needTransX = false;
        boolean needTransY = false;
        float[] aFloat = new float[9];
        imageMatrix.getValues(aFloat);
        currentScale = aFloat[0];
        // A scale below minScale is raised to it about the view centre straight away, without
        // animation.
        if (currentScale < minScale) {
            float scaleUp = minScale / currentScale;
            float centerX = containerWidth / 2;
            float centerY = containerHeight / 2;
            imageMatrix.postScale(scaleUp, scaleUp, centerX, centerY);
            invalidate();
        }

        imageMatrix.getValues(aFloat);
        currentScale = aFloat[0];
        imageX = aFloat[2];
        imageY = aFloat[5];

        // A negative difference means the scaled image is larger than the view on that axis.
        int widthDiff = containerWidth - (int) (imgBitmap.getWidth() * currentScale);
        int heightDiff = containerHeight - (int) (imgBitmap.getHeight() * currentScale);

        // A wider image must cover the view, so imageX must stay within [widthDiff, 0]. With a
        // 1080 px view and a 2000 px image, widthDiff is -920; imageX 50 targets 0 and imageX
        // -1000 targets -920.
        if (widthDiff < 0) {
            if (imageX > 0) {
                targetX = 0;
                needTransX = true;
            } else if (imageX < widthDiff) {
                targetX = widthDiff;
                needTransX = true;
            }
        } else {
            // A narrower image is centred; widthDiff 200 targets x = 100.
            targetX = widthDiff / 2;
            needTransX = true;
        }

        if (heightDiff < 0) {
            if (imageY > 0) {
                targetY = 0;
                needTransY = true;
            } else if (imageY < heightDiff) {
                targetY = heightDiff;
                needTransY = true;
            }
        } else {
            targetY = heightDiff / 2;
            needTransY = true;
        }

        // An axis that needs no move keeps its current value, so the Runnable moves only the other
        // one.
        if (needTransX == true || needTransY == true) {
            if (needTransY == false)
                targetY = imageY;
            if (needTransX == false)
                targetX = imageX;
            isAnimating = true;
            mHandler.removeCallbacks(mUpdateImagePositionTask);
            // Any pending easing is dropped first so only one chain of reposts runs; the new one
            // starts after 100 ms.
            mHandler.postDelayed(mUpdateImagePositionTask, 100);
        }
        System.out.println("Entered checkImageConstraints");
    }

    /**
     * Midpoint of pointers 0 and 1; the event must carry at least two pointers.
     */
    private void midPoint(PointF point, MotionEvent event) {
        point.set((event.getX(0) + event.getX(1)) / 2.0F,
                (event.getY(0) + event.getY(1)) / 2.0F);
    }

    /**
     * Straight-line distance between pointers 0 and 1 in view pixels.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        System.out.println("spacing x :---- " + x+"  spacing y :---- " + y);
        return (float) Math.sqrt(x * x + y * y);
    }



    /**
     * Every event first maps the touch into image pixels and resizes the cursors; then the
     * ImageEraser flags choose zoom, colour erase or brush erase, in that order.
     */
    @Override
    public boolean onTouchEvent(android.view.MotionEvent event) {
        float curX;
        float curY;
        imageMatrix.getValues(matrixValues);
        // Inverts the matrix assuming no rotation and an equal scale on both axes, using the y
        // scale for both. With scale 2 and translation (100, 50), a touch at (300, 250) maps to
        // (300/2 - 100/2, 250/2 - 50/2) = (100, 100).
        circleCenterX = event.getX() * (1 / matrixValues[4]) - matrixValues[2] / matrixValues[4];
        circleCenterY = event.getY() * (1 / matrixValues[4]) - matrixValues[5] / matrixValues[4];

        // A zero scale would make the cursor sizes divide by zero, so 1 is used in its place.
        if (currentScale == 0)
            zoomScale = 1;
        else
            zoomScale = currentScale;
        // This offset is replaced by ResizeDustanceOffset below, which turns offsetDistance into
        // image pixels.
        offsetCircleX = circleCenterX;
        offsetCircleY = circleCenterY - offsetDistance;

        System.out.println("touchX" + offsetCircleX + "touchY" + offsetCircleY);

        // Both helpers clear drawCanvas and redraw on it; the second one overwrites offsetCircleY,
        // so their order decides the final offset.
        resizePontCircle_OffsetCircle();
        ResizeDustanceOffset();


        if (ImageEraser.flag_zoom == true) {
            // Touches during an animation are consumed but ignored.
            if (isAnimating) {
                return true;
            }
            hasTouched = true;
            // Fingers closer than 10 px do not start or update a pinch, which also keeps the
            // spacing ratio from dividing by a near-zero distance.
            float f = 10.0F;
            float[] aFloat = new float[9];
            // touchMode 1 means drag and 2 means pinch.
            switch (MotionEvent.ACTION_MASK & event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (!isAnimating) {
                        savedMatrix.set(imageMatrix);
                        lastTouch.set(event.getX(), event.getY());
                        touchMode = 1;
                    }
                    break;
                // A second finger switches to pinch mode only if it is more than 10 px from the
                // first; otherwise the drag mode stays.
                case MotionEvent.ACTION_POINTER_DOWN:
                    startSpacing = spacing(event);
                    if (startSpacing > f) {
                        savedMatrix.set(imageMatrix);
                        midPoint(pinchCenter, event);
                        touchMode = 2;
                    }
                    break;
                // Lifting any finger ends the gesture and, unless an animation runs, pulls the
                // image back inside its bounds.
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP:
                    touchMode = 0;
                    imageMatrix.getValues(aFloat);
                    imageX = aFloat[2];
                    imageY = aFloat[5];
                    currentScale = aFloat[0];
                    if (!isAnimating)
                        checkImageConstraints();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Drag: the translation is the total finger movement since the down event,
                    // applied to the matrix saved at that moment.
                    if ((touchMode == 1) && !isAnimating) {
                        imageMatrix.set(savedMatrix);
                        curX = event.getX() - lastTouch.x;
                        curY = event.getY() - lastTouch.y;
                        imageMatrix.postTranslate(curX, curY);
                        imageMatrix.getValues(aFloat);
                        imageX = aFloat[2];
                        imageY = aFloat[5];
                        currentScale = aFloat[0];
                        System.out.println(" curX :---- " + imageX+" curY :---- " + imageY);
                        System.out.println("Entered DRAG");
                    } else {
                        // Pinch: currentScale is read after the matrix is reset to savedMatrix, so
                        // it is the scale at pinch start.
                        if ((touchMode == 2) && !isAnimating) {
                            currentSpacing = spacing(event);
                            if (currentSpacing > f) {
                                imageMatrix.set(savedMatrix);
                                // With start and current spacing of 200 and 300 px the factor is
                                // 1.5; a start scale of 1 then gives a scale of 1.5.
                                float scale = currentSpacing / startSpacing;
                                imageMatrix.getValues(aFloat);
                                currentScale = aFloat[0];
                                System.out.println(" @@@@@@@@@ " + currentScale);
                                // A result outside the limits is set to exactly minScale or
                                // maxScale by scaling by limit / start scale; with minScale 0.5
                                // and a product of 0.4 the matrix is scaled by 0.5.
                                if(currentScale*scale <= minScale) {
                                    System.out.println("##### min" + (currentScale*scale) + "min" + minScale);
                                    imageMatrix.postScale(minScale/ currentScale, minScale/ currentScale, pinchCenter.x, pinchCenter.y);
                                } else if ((currentScale*scale) >= maxScale ) {
                                    System.out.println("##### max" + (currentScale*scale) + "max" + maxScale);
                                    imageMatrix.postScale(maxScale/ currentScale, maxScale/ currentScale, pinchCenter.x, pinchCenter.y);
                                }else {
                                    System.out.println("##### scale" + scale);
                                    imageMatrix.postScale(scale, scale, pinchCenter.x, pinchCenter.y);
                                    System.out.println();
                                }

                                imageMatrix.getValues(aFloat);
                                imageX = aFloat[2];
                                imageY = aFloat[5];
                                currentScale = aFloat[0];

                            }
                            break;
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        else if (ImageEraser.Auto_Erase == true) {
            cirle_offset.setColor(Color.TRANSPARENT);
            cirle.setColor(Color.RED);
            drawCanvas.drawLine(offsetCircleX - brushSize / 2, offsetCircleY, offsetCircleX - 2, offsetCircleY, auto_erase_circle);
            drawCanvas.drawLine(offsetCircleX + 2, offsetCircleY, offsetCircleX + brushSize / 2, offsetCircleY, auto_erase_circle);
            drawCanvas.drawLine(offsetCircleX, offsetCircleY - brushSize / 2, offsetCircleX, offsetCircleY - 2, auto_erase_circle);
            drawCanvas.drawLine(offsetCircleX, offsetCircleY + 2, offsetCircleX, offsetCircleY + brushSize / 2, auto_erase_circle);
            auto_erase_circle.setColor(Color.RED);
            // Compared without masking, so only plain single-pointer down, move and up values
            // match.
            if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
                cirle.setColor(Color.RED);
                auto_erase_circle = new Paint();
                auto_erase_circle.setColor(Color.RED);
                auto_erase_circle.setStrokeWidth(3.0f);
                drawCanvas.drawLine(offsetCircleX - brushSize / 2, offsetCircleY, offsetCircleX - 2, offsetCircleY, auto_erase_circle);
                drawCanvas.drawLine(offsetCircleX + 2, offsetCircleY, offsetCircleX + brushSize / 2, offsetCircleY, auto_erase_circle);
                drawCanvas.drawLine(offsetCircleX, offsetCircleY - brushSize / 2, offsetCircleX, offsetCircleY - 2, auto_erase_circle);
                drawCanvas.drawLine(offsetCircleX, offsetCircleY + 2, offsetCircleX, offsetCircleY + brushSize / 2, auto_erase_circle);
                invalidate();
            } else if (event.getAction() == MotionEvent.ACTION_UP) {

                int pixelColor, FinalColor;
                if (offsetCircleY > sourceBitmap.getHeight())
                    System.out.println("     ");
                try {
                    // The offset point is already in image pixels, so it indexes sourceBitmap
                    // directly. Bitmap.getPixel throws for coordinates outside the bitmap, and the
                    // empty catch turns such a tap into a no-op.
                    pixelColor = sourceBitmap.getPixel((int) offsetCircleX, (int) offsetCircleY);
                    int redValue = Color.red(pixelColor);
                    int blueValue = Color.blue(pixelColor);
                    int greenValue = Color.green(pixelColor);
                    System.out.println("!!!!!!!!!!!!!!!!!!!!!!!" + "  r g b " + redValue + " " + greenValue + " " + blueValue);
                    // Builds an inclusive window of plus or minus thresholdSize per channel; a
                    // pixel of (200, 100, 50) with threshold 20 gives red 180–220, green 80–120
                    // and blue 30–70.
                    redMin = redValue - thresholdSize;
                    redMax = redValue + thresholdSize;
                    greenMin = greenValue - thresholdSize;
                    greenMax = greenValue + thresholdSize;
                    blueMin = blueValue - thresholdSize;
                    blueMax = blueValue + thresholdSize;
                    FinalColor = Color.TRANSPARENT;
                    // A sample whose red, green and blue are all zero, which includes fully
                    // transparent pixels, changes nothing and writes no snapshot.
                    if (redValue != 0 || blueValue != 0 || greenValue != 0) {
                        sourceBitmap = repleceIntervalColor(sourceBitmap, redMin, redMax, greenMin, greenMax, blueMin, blueMax, FinalColor);
                    }
                    // The result is also drawn onto the offscreen drawCanvas; the screen shows the
                    // new sourceBitmap on the next onDraw.
                    drawCanvas.drawBitmap(sourceBitmap, 0, 0, drawPaint);
                    invalidate();
                } catch (Exception e) {

                }
            }

        } else if (ImageEraser.flag_erase == true) {
            cirle.setColor(Color.RED);
            cirle_offset.setColor(Color.BLUE);
            auto_erase_circle.setColor(Color.TRANSPARENT);
            drawCanvas.drawCircle(circleCenterX, circleCenterY, eraseRadius, cirle);
            drawCanvas.drawCircle(offsetCircleX, offsetCircleY, brushSize / 2, cirle_offset);
            invalidate();


            // Compared without masking, so a second finger produces a value that none of these
            // cases match.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    drawPath.moveTo(offsetCircleX, offsetCircleY);
                    break;
                case MotionEvent.ACTION_MOVE:
                    drawPath.lineTo(offsetCircleX, offsetCircleY);
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    System.out.println("bleh");
                    break;
                // Committing copies the paint, so later brush-size changes do not alter strokes
                // already drawn, and assigns a new Path so the stored one is not reset.
                case MotionEvent.ACTION_UP:
                    Paint paint = new Paint();
                    paint.set(drawPaint);
                    colors.add(paint);
                    paths.add(drawPath);
                    drawPath = new Path();
                    pathCount = paths.size();
                    drawPath.reset();
                    break;
                // Other actions, such as cancel, report that the event was not handled.
                default:
                    return false;
            }
        }
        invalidate();
        return true;

    }

    /**
     * Renders the view at the image's displayed size into a new bitmap, writes it as a PNG named
     * sign.png at the root of external storage, and returns it.
     */
    public Bitmap getBitmap2() {
        // Hides all three cursors so they are not captured; they stay hidden until a mode sets
        // their colours again.
        cirle.setColor(Color.TRANSPARENT);
        cirle_offset.setColor(Color.TRANSPARENT);
        auto_erase_circle.setColor(Color.TRANSPARENT);

        float curX;
        float curY;
        float[] curValues = new float[9];
        // The output size is the image size times the current scale; a 2000x1000 source at scale
        // 0.5 gives 1000x500. Bitmap.createBitmap throws if either side rounds down to 0.
        imageMatrix.getValues(curValues);
        curX = curValues[2];
        curY = curValues[5];
        float Width = curValues[0] * sourceBitmap.getWidth();
        float Height = curValues[4] * sourceBitmap.getHeight();

        // Moves the image's top-left corner to (0, 0) for the capture; the translation is added
        // back right after drawing.
        imageMatrix.postTranslate(-curX, -curY);
        System.out.println("Global x :" + curX + "Global y :" + curY + "@@@@@@" +
                "Width:" + Width + "@@@@@@Height:" + Height + "x---" + debugX + "y--" + debugY);
        invalidate();

        savedBitmap = Bitmap.createBitmap((int) Width, (int) Height, Bitmap.Config.ARGB_8888);
        Canvas mCanvas = new Canvas(savedBitmap);
        this.draw(mCanvas);

        imageMatrix.postTranslate(curX, curY);
        File file = new File(Environment.getExternalStorageDirectory() + "/sign" + ".png");
        try {
            savedBitmap.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(file));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return savedBitmap;
    }

    /**
     * Undo for the current mode: colour erase steps back one snapshot file, and brush erase moves
     * the last stroke pair onto the undone stacks.
     */
    public void reDrawUndo() {
        System.out.println("paths.size" + paths.size());
        // A null listing only shows a toast and carries on; an empty folder stops the undo.
        if (ImageEraser.Auto_Erase == true) {
            File filePath = new File(Environment.getExternalStorageDirectory() + "/Temp");
            File[] files = filePath.listFiles();
            if (files == null) {
                Toast.makeText(getContext(), "content nuu", Toast.LENGTH_SHORT).show();
            } else {
                if (files.length == 0) {
                    Toast.makeText(getContext(), "content length " + files.length, Toast.LENGTH_SHORT).show();
                    return;
                }
            }

            // Step 1 is the unmodified image, so there is nothing earlier to load.
            if (undoStep <= 1) {
                return;
            }
            // getUndoImage decrements undoStep before loading; from step 3 it loads
            // cut_out_temp_2.png.
            sourceBitmap = getUndoImage();
            drawCanvas.drawBitmap(sourceBitmap, 0, 0, drawPaint);


        } else {
            if (paths.size() > 0)
            {
                undonePaths.add(paths.remove(paths.size() - 1));
                colorPaths.add(colors.remove(colors.size() - 1));
                invalidate();
            }
        }
    }

    /**
     * Redo mirrors reDrawUndo: snapshots in colour-erase mode, the undone stroke stacks otherwise.
     */
    public void reDrawRedo() {
        if (ImageEraser.Auto_Erase == true) {
            File filePath = new File(Environment.getExternalStorageDirectory() + "/Temp");
            File[] files = filePath.listFiles();
            if (files == null) {
                Toast.makeText(getContext(), "content nuu", Toast.LENGTH_SHORT).show();
            } else {
                if (files.length == 0) {
                    Toast.makeText(getContext(), "content length " + files.length, Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            // maxUndoStep is the newest snapshot, so redo stops there.
            if (undoStep >= maxUndoStep) {
                return;
            }
            sourceBitmap = getRedoImage();
            drawCanvas.drawBitmap(sourceBitmap, 0, 0, drawPaint);
        } else {
            // Restores the most recently undone stroke together with its paint, keeping the two
            // lists the same length.
            if (undonePaths.size() > 0) //user has used the undo button before
            {
                paths.add(undonePaths.remove(undonePaths.size() - 1));
                colors.add(colorPaths.remove(colorPaths.size() - 1));
                invalidate();
            }
        }
    }

    /**
     * Returning false lets the event continue to onTouchEvent, where all handling happens.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    /**
     * Constructor for editing a given bitmap. imgBitmap stays null, so onSizeChanged does no
     * fitting and checkImageConstraints does nothing until setImageBitmap is called.
     */
    public ScaleImageView(Context context, Bitmap bitmap, int sourceId) {
        super(context);
        setFocusable(true);
        setFocusableInTouchMode(true);
        setOnTouchListener(this);
        setBackgroundColor(Color.TRANSPARENT);
        this.sourceBitmap = bitmap;
        this.sourceId = sourceId;
        this.imageWidth = this.sourceBitmap.getWidth();
        this.imageHeight = this.sourceBitmap.getHeight();
        // The cursor starts at the image centre, with the brush point offsetDistance pixels above
        // it.
        circleCenterX = imageWidth / 2;
        circleCenterY = imageHeight / 2;
        offsetCircleX = circleCenterX;
        offsetCircleY = circleCenterY - offsetDistance;
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;
        // Both bitmaps match the display size, not the image size.
        this.screenBitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
        Bitmap canvasBitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_4444);
        this.drawCanvas = new Canvas(canvasBitmap);
        this.drawCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        // imageMatrix is still the identity here, so the source is drawn unscaled at the origin of
        // the offscreen canvas.
        this.drawCanvas.drawBitmap(this.sourceBitmap, this.imageMatrix, this.bitmapPaint);
        this.drawPath = new Path();
        this.drawPaint = new Paint();
        this.drawPaint.setColor(Color.TRANSPARENT);
        this.drawPaint.setAntiAlias(true);
        this.drawPaint.setStrokeWidth(brushSize);
        this.drawPaint.setAlpha(0);
        this.drawPaint.setStyle(Paint.Style.STROKE);
        this.drawPaint.setStrokeJoin(Paint.Join.ROUND);
        this.drawPaint.setStrokeCap(Paint.Cap.ROUND);
        this.drawPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        System.out.println("%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%% :-- " + this.sourceBitmap);
        setFocusable(true);
        setFocusableInTouchMode(true);
        this.screenDensity = context.getResources().getDisplayMetrics().density;
        // initPaints rebuilds drawPath and drawPaint through setUpDrawing, so the paint set up
        // above is replaced by the one setUpDrawing builds; only the blur set on the next line is
        // applied after that.
        initPaints();
        this.drawPaint.setMaskFilter(new BlurMaskFilter(20.0f, BlurMaskFilter.Blur.NORMAL));
        setDrawingCacheEnabled(true);
    }


    String greeting = "hello world";

    /**
     * Builds the cursor paints, a new empty stroke path and the eraser paint, and clears
     * drawCanvas; any stroke in progress is dropped because drawPath is replaced.
     */
    public void setUpDrawing() {

        cirle = new Paint();
        cirle.setAntiAlias(true);
        cirle.setColor(Color.RED);
        cirle.setStyle(Paint.Style.FILL_AND_STROKE);

        cirle_offset = new Paint();
        cirle_offset.setColor(Color.BLUE);
        cirle_offset.setAntiAlias(true);
        cirle_offset.setStyle(Paint.Style.FILL_AND_STROKE);
        cirle_offset.setStrokeJoin(Paint.Join.ROUND);
        cirle_offset.setStrokeCap(Paint.Cap.ROUND);


        auto_erase_circle = new Paint();
        auto_erase_circle.setAntiAlias(true);
        auto_erase_circle.setColor(Color.RED);
        auto_erase_circle.setStrokeWidth(3.0f);


        drawPath = new Path();
        drawPaint = new Paint();
        blankPaint = new Paint();
        drawPaint.setColor(Color.TRANSPARENT);
        // drawCanvas must be non-null before this method runs.
        drawCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        drawPaint.setAntiAlias(true);
        // Makes the view draw into a software layer, where the blur mask filter and the CLEAR
        // transfer mode act on the view's own pixels.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }
        drawPaint.setStrokeWidth(brushSize);
        drawPaint.setStyle(Paint.Style.STROKE);
        drawPaint.setStrokeJoin(Paint.Join.ROUND);
        drawPaint.setStrokeCap(Paint.Cap.ROUND);
        // The 20 px normal blur feathers stroke edges instead of cutting hard ones.
        drawPaint.setMaskFilter(new BlurMaskFilter(20.0f, BlurMaskFilter.Blur.NORMAL));
        drawPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    /**
     * Rebuilds the three cursor paints and draws the dot, ring and crosshair onto the offscreen
     * drawCanvas at the current points.
     */
    public void setXandYPoints() {
        cirle = new Paint();
        cirle.setAntiAlias(true);
        cirle.setColor(Color.RED);
        cirle.setStyle(Paint.Style.FILL_AND_STROKE);

        cirle_offset = new Paint();
        cirle_offset.setAntiAlias(true);
        cirle_offset.setColor(Color.BLUE);
        // Alpha 1 of 255 makes the ring almost invisible.
        cirle_offset.setAlpha(1);
        cirle.setStyle(Paint.Style.FILL);
        cirle_offset.setStrokeJoin(Paint.Join.ROUND);
        cirle_offset.setStrokeCap(Paint.Cap.ROUND);

        auto_erase_circle = new Paint();
        auto_erase_circle.setColor(Color.RED);
        auto_erase_circle.setStrokeWidth(3.0f);

        drawCanvas.drawCircle(circleCenterX, circleCenterY, eraseRadius, cirle);
        drawCanvas.drawCircle(offsetCircleX, offsetCircleY, brushSize, cirle_offset);
        drawCanvas.drawLine(offsetCircleX - brushSize / 2, offsetCircleY, offsetCircleX - 2, offsetCircleY, auto_erase_circle);
        drawCanvas.drawLine(offsetCircleX + 2, offsetCircleY, offsetCircleX + brushSize / 2, offsetCircleY, auto_erase_circle);
        drawCanvas.drawLine(offsetCircleX, offsetCircleY - brushSize / 2, offsetCircleX, offsetCircleY - 2, auto_erase_circle);
        drawCanvas.drawLine(offsetCircleX, offsetCircleY + 2, offsetCircleX, offsetCircleY + brushSize / 2, auto_erase_circle);

    }

    /**
     * Shows the cursors in their mode colours when status is true and makes all three transparent
     * when it is false.
     */
    public void setbooleanflag_erase(boolean status) {

        if (status) {
            cirle.setColor(Color.RED);
            cirle_offset.setColor(Color.BLUE);
        } else {
            cirle.setColor(Color.TRANSPARENT);
            cirle_offset.setColor(Color.TRANSPARENT);
        }
        auto_erase_circle.setColor(status ? Color.RED : Color.TRANSPARENT);
    }

    /**
     * Fits a new image like onSizeChanged, but resets the matrix first and measures the view with
     * getWidth/getHeight. Before the first layout these are 0, so in fit mode the scale comes out
     * 0 until onSizeChanged recomputes it from the real size.
     */
    public void setImageBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            imgBitmap = bitmap;
            containerWidth = getWidth();
            containerHeight = getHeight();
            int imgHeight = imgBitmap.getHeight();
            int imgWidth = imgBitmap.getWidth();
            // Reset is needed because the unscaled branch only adds translations.
            imageMatrix.reset();
            if (defaultScale == DEFAULT_SCALE_FIT_INSIDE) {

                // If the width of image is bigger than width of screen,
                // we should scale
                if (imgWidth > containerWidth) {
                    float ratio = containerWidth / (float) imgWidth;
                    int startTop = (containerHeight - (int) (imgHeight * ratio)) / 2;

                    imageMatrix.setScale(ratio, ratio);
                    imageMatrix.postTranslate(0, startTop);
                    imageX = 0;
                    imageY = startTop;
                    currentScale = ratio;
                    minScale = ratio;

                } else {
                    float ratio = containerHeight / (float) imgHeight;
                    int startLeft = (containerWidth - (int) (imgWidth * ratio)) / 2;

                    imageMatrix.setScale(ratio, ratio);
                    imageMatrix.postTranslate(startLeft, 0);
                    imageX = startLeft;
                    imageY = 0;
                    currentScale = ratio;
                    minScale = ratio;
                }

            } else {

                // Unscaled mode: an image taller than the view is pinned to the top; a shorter one
                // is centred vertically.
                int startTop;
                if (imgWidth > containerWidth) {
                    if (imgHeight > containerHeight) {
                        startTop = 0;
                    } else {
                        startTop = (containerHeight - imgHeight) / 2;
                    }
                    imageMatrix.postTranslate(0, startTop);
                    imageX = 0;

                } else {
                    int startLeft = (containerWidth - imgWidth) / 2;
                    if (imgHeight > containerHeight) {
                        startTop = 0;
                    } else {
                        startTop = (containerHeight - imgHeight) / 2;
                    }
                    imageMatrix.postTranslate(startLeft, 0);
                    imageX = startLeft;
                }
                imageY = startTop;
                currentScale = 1;
                minScale = 1;
            }
        }
        invalidate();
    }

    // set offset position
    public void setOffsetDistanceSize(int distance) {
        // Stores the new gap, recomputes the offset point through ResizeDustanceOffset, which
        // clears drawCanvas, and redraws the crosshair and a ring of radius offsetDistance there.
        offsetDistance = distance;
        offsetCircleX = circleCenterX;
        offsetCircleY = circleCenterY - offsetDistance;
        ResizeDustanceOffset();
        drawCanvas.drawLine(offsetCircleX - brushSize / 2, offsetCircleY, offsetCircleX - 2, offsetCircleY, auto_erase_circle);
        drawCanvas.drawLine(offsetCircleX + 2, offsetCircleY, offsetCircleX + brushSize / 2, offsetCircleY, auto_erase_circle);
        drawCanvas.drawLine(offsetCircleX, offsetCircleY - brushSize / 2, offsetCircleX, offsetCircleY - 2, auto_erase_circle);
        drawCanvas.drawLine(offsetCircleX, offsetCircleY + 2, offsetCircleX, offsetCircleY + brushSize / 2, auto_erase_circle);
        drawCanvas.drawCircle(offsetCircleX, offsetCircleY, offsetDistance, cirle_offset);
    }

    /**
     * Stores the chosen width, then rescales it by the current zoom through
     * resizePontCircle_OffsetCircle before applying it to the stroke paint.
     */
    public void setBrushSize(int brush) {
        brushSize = brush;
        // Keeping the unscaled value means later zoom changes divide from the user's number and
        // not from a scaled one.
        savedBrushSize = brushSize;
        resizePontCircle_OffsetCircle();
        drawPaint.setStrokeWidth(brushSize);
        // The crosshair arms here have a fixed length of 10 units and do not follow brushSize.
        drawCanvas.drawLine(offsetCircleX - 10, offsetCircleY, offsetCircleX - 2, offsetCircleY, auto_erase_circle);
        drawCanvas.drawLine(offsetCircleX + 2, offsetCircleY, offsetCircleX + 10, offsetCircleY, auto_erase_circle);
        drawCanvas.drawLine(offsetCircleX, offsetCircleY - 10, offsetCircleX, offsetCircleY - 2, auto_erase_circle);
        drawCanvas.drawLine(offsetCircleX, offsetCircleY + 2, offsetCircleX, offsetCircleY + 10, auto_erase_circle);
        drawCanvas.drawCircle(offsetCircleX, offsetCircleY, brushSize / 2, cirle_offset);
    }

    //    *************************  Auto Erase Method ****************************//
    // Set Image Invisible
    public void setimageInvisible() {
        // Switches the cursor to colour-erase style: the ring is hidden and a red crosshair is
        // drawn at the offset point on drawCanvas using a fresh paint.
        cirle_offset.setColor(Color.TRANSPARENT);
        auto_erase_circle.setColor(Color.RED);
        cirle.setColor(Color.RED);
        cirle.setColor(Color.RED);
        auto_erase_circle = new Paint();
        auto_erase_circle.setColor(Color.RED);
        auto_erase_circle.setStrokeWidth(3.0f);
        drawCanvas.drawLine(offsetCircleX - brushSize / 2, offsetCircleY, offsetCircleX - 2, offsetCircleY, auto_erase_circle);
        drawCanvas.drawLine(offsetCircleX + 2, offsetCircleY, offsetCircleX + brushSize / 2, offsetCircleY, auto_erase_circle);
        drawCanvas.drawLine(offsetCircleX, offsetCircleY - brushSize / 2, offsetCircleX, offsetCircleY - 2, auto_erase_circle);
        drawCanvas.drawLine(offsetCircleX, offsetCircleY + 2, offsetCircleX, offsetCircleY + brushSize / 2, auto_erase_circle);
    }

    // set color interval
    public void sethresoldSize(int threshold) {
        // Half-width of the per-channel colour window; it takes effect on the next tap, and 0
        // matches only the exact sampled colour.
        thresholdSize = threshold;
    }

    // replace color
    public Bitmap repleceIntervalColor(Bitmap image, int r1, int r2, int g1, int g2, int b1, int b2, int toInterval) {
        // Replaces every pixel whose red, green and blue each fall inside their inclusive range
        // with toInterval; alpha is not compared. It reads width × height ints, so a 2000x2000
        // image needs an int array of about 16 MB on top of the bitmaps.
        if (image != null) {
            Bitmap bitmap;
            int width = image.getWidth();
            int height = image.getHeight();
            int pixs[] = new int[width * height];
            image.getPixels(pixs, 0, width, 0, 0, width, height);

            // At step 1 the unchanged image is first saved as snapshot 1, so undo can always
            // return to it.
            if (undoStep == 1) {
                saveBitmapAuto_erase(Bitmap.createBitmap(pixs, width, height,
                        Bitmap.Config.ARGB_8888));
            }
            int index;
            for (int i = 0; i < height; i++) {
                for (int j = 0; j < width; j++) {
                    index = i * width + j;
                    // Bounds may fall outside 0–255; a red value of 10 with threshold 20 gives -10
                    // to 30, which matches exactly the reds 0 to 30.
                    if (Color.red(pixs[index]) >= r1 && Color.red(pixs[index]) <= r2 && Color.green(pixs[index]) >= g1 && Color.green(pixs[index]) <= g2 && Color.blue(pixs[index]) >= b1 && Color.blue(pixs[index]) <= b2) {
                        pixs[index] = toInterval;
                    }
                }
            }

            // Each erase raises undoStep and sets maxUndoStep to it, so an erase after undo caps
            // redo at the new step. After three erases the step is 4; two undos bring it to 2; a
            // new erase writes snapshot 3, and snapshot 4 can no longer be reached.
            undoStep++;
            maxUndoStep = undoStep;
            bitmap = Bitmap.createBitmap(pixs, width, height,
                    Bitmap.Config.ARGB_8888);
            saveBitmapAuto_erase(bitmap);
            return bitmap;
        }

        return null;
    }

    /**
     * Rebuilds sourceBitmap one step back from pixelHistory. undoStep is decremented first; at a
     * negative value the current image is returned as it is.
     */
    public Bitmap getPixelsBack() {
        Bitmap image = sourceBitmap;
        if (image != null) {


            Bitmap bitmap;

            int width = image.getWidth();
            int height = image.getHeight();
            int pixs[] = new int[width * height];
            image.getPixels(pixs, 0, width, 0, 0, width, height);


            undoStep--;

            if (undoStep < 0) {
                return image;
            }

            // Keys are flat indexes (row × width + column) and values are r, g, b lists; restored
            // pixels are written fully opaque. An undoStep at or beyond pixelHistory's size makes
            // get throw.
            Map<Integer, List<Integer>> map = pixelHistory.get(undoStep);
            for (Map.Entry<Integer, List<Integer>> entry : map.entrySet()) {
                Integer pixelLocation = entry.getKey();
                List<Integer> rgb = entry.getValue();
                if (rgb != null) {
                    Integer r = rgb.get(0);
                    Integer g = rgb.get(1);
                    Integer b = rgb.get(2);
                    int c = Color.rgb(r, g, b);
                    pixs[pixelLocation] = c;
                }
            }


            bitmap = Bitmap.createBitmap(pixs, width, height,
                    Bitmap.Config.ARGB_8888);
            return bitmap;
        }
        return null;
    }

    //check redo bitmap
    public Bitmap getRedoImage() {
        // Moves forward one snapshot and decodes it. The step is raised before the file name is
        // built, so from step 2 it loads cut_out_temp_3.png. BitmapFactory.decodeFile returns null
        // if the file cannot be decoded.
        Bitmap bitmap = null;
        File decodeFile;
        File filePath = new File(Environment.getExternalStorageDirectory() + "/Temp");
        if (filePath.exists() && undoStep > 0) {
            undoStep++;
            decodeFile = new File(filePath, String.format("%s_%d.png", "cut_out_temp", undoStep));
            bitmap = BitmapFactory.decodeFile(decodeFile.getAbsolutePath());
            return bitmap;
        } else {
            Toast.makeText(getContext(), "Its Original Image No need Undo", Toast.LENGTH_SHORT).show();
            return null;
        }

    }

    //check undo bitmap
    public Bitmap getUndoImage() {
        // Moves back one snapshot and decodes it; reDrawUndo only calls this at step 2 or higher,
        // so the lowest file it asks for is cut_out_temp_1.png.
        Bitmap bitmap = null;
        File decodeFile;
        File filePath = new File(Environment.getExternalStorageDirectory() + "/Temp");

        if (filePath.exists() && undoStep > 0) {
            undoStep--;
            decodeFile = new File(filePath, String.format("%s_%d.png", "cut_out_temp", undoStep));
            bitmap = BitmapFactory.decodeFile(decodeFile.getAbsolutePath());

            return bitmap;
        } else {
            Toast.makeText(getContext(), "Its Original Image No need Undo", Toast.LENGTH_SHORT).show();
        }
        return null;
    }

    // bitmap save
    public void saveBitmapAuto_erase(Bitmap bitmap) {
        // A null or recycled bitmap is skipped without touching the undo counters.
        if (bitmap != null && !bitmap.isRecycled()) {
            File filePath = new File(Environment.getExternalStorageDirectory() + "/Temp");
            FileOutputStream fileOutputStream = null;
            if (!filePath.exists()) {
                filePath.mkdirs();
            }
            // The file is named after the current step, so step 3 writes cut_out_temp_3.png and
            // overwrites any earlier file with that number.
            File file = new File(filePath, String.format("%s_%d.png", "cut_out_temp", undoStep));

            boolean saved = false;
            try {
                fileOutputStream = new FileOutputStream(file);

                saved = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                fileOutputStream.close();
            } catch (Exception e) {

            }
            // Undo and redo must not reach a snapshot that was not written: the history is given
            // up, and the next snapshot saved becomes step 1.
            if (!saved) {
                undoStep = 0;
                maxUndoStep = 0;
            }
        }
    }


    // resize offset
    public void ResizeDustanceOffset() {
        // Clears drawCanvas and converts the finger-to-brush gap into image pixels so it stays
        // offsetDistance view pixels on screen; at zoom 2 a 100 px gap becomes 50 image pixels.
        drawCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        offsetRadius = (int) (offsetDistance / zoomScale);
        offsetCircleY = circleCenterY - offsetRadius;
        drawCanvas.drawCircle(offsetCircleX, offsetCircleY, offsetDistance, cirle_offset);
    }

    // show zoom , erase, auto erase color status
    public int ButtonColorShow() {
        // Returns 1 for zoom, 2 for brush erase, 3 for colour erase and 0 for none. It checks
        // flag_erase before Auto_Erase, the opposite of onTouchEvent, so with both set it returns
        // 2 while touches go to colour erase.
        if (ImageEraser.flag_zoom == true) {
            return 1;
        } else if (ImageEraser.flag_erase == true) {
            return 2;
        } else if (ImageEraser.Auto_Erase == true) {
            return 3;
        } else {
            return 0;
        }
    }


    // resizeBitmap
    public void ResizeBitmap() {
        // Starts an animated return to fitScale; both branches choose it. Pending scale frames are
        // removed before posting so only one chain runs. From scale 3 the first frames give 2.0
        // and then 1.5.
        stepScale = 1.0F;
        float imageScale =Math.abs(currentScale);
        if (imageScale > fitScale)
            targetScale = fitScale;
        else {
            targetScale = fitScale;
        }
        targetRatio = targetScale / currentScale;
        this.mHandler.removeCallbacks(this.mUpdateImageScale);
        this.mHandler.post(this.mUpdateImageScale);
    }

    // resize erase point, offset point
    public void resizePontCircle_OffsetCircle() {
        // Clears drawCanvas and divides the dot radius and brush width by the zoom, so they keep a
        // steady on-screen size while strokes are drawn in image pixels. With savedBrushSize 30,
        // zoom 4 gives 7 (7.5 truncated) and zoom 0.5 gives 60.
        drawCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        eraseRadius = 10 / zoomScale;
        drawCanvas.drawCircle(circleCenterX, circleCenterY, eraseRadius, cirle);
        brushSize = savedBrushSize;
        brushSize = (int) (brushSize / zoomScale);
        drawPaint.setStrokeWidth(brushSize);

        drawCanvas.drawCircle(offsetCircleX, offsetCircleY, brushSize, cirle_offset);
    }
}
