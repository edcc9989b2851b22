/*
 * Lets the user trace a freehand outline over a bitmap, with a magnified window of the area under
 * the finger while tracing. Touch points collect in the static points list. The outline closes
 * when the trace returns near its start, or when the finger lifts after enough points. onDraw
 * redraws the image and the dashed outline on each invalidate. Each touch crops a square from a
 * snapshot of the crop_it view, shows it in imageView, and positions cropLayout according to where
 * the square lies.
 */
package com.dalladex.backgroundremoverpro.Utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dalladex.backgroundremoverpro.R;

import java.util.ArrayList;
import java.util.List;

public class FreeCropView extends View implements View.OnTouchListener {

    /**
     * These fields are static, so every instance shares the outline, image and snapshot, and each
     * new view constructed replaces them.
     */
    public static List<Point> points;
    static Bitmap offscreenBitmap;
    static Bitmap imageBitmap;
    static Canvas offscreenCanvas;
    Bitmap croppedBitmap;
    float touchX;
    float touchY;
    int touchSlop = 2;
    /**
     * True while the outline is still being traced. Once false, touches add no points and the
     * magnifier stays hidden.
     */
    boolean collecting = true;
    private float mScaleFactor = 1.f;
    Point firstPoint = null;
    boolean hasFirstPoint = false;
    Point lastPoint = null;
    Paint defaultPaint = new Paint();

    // Cropping window
    boolean cropping = false;
    Matrix matrix = new Matrix();
    int cropSize = 300;
    int halfCropSize = 150;
    /**
     * Set by onDraw and cleared after each handled touch, so the magnifier is refreshed only when
     * a draw has happened since the previous touch.
     */
    boolean drawn = false;
    Canvas tempCanvas = new Canvas();
    // Context specific
    ImageView imageView;
    RelativeLayout cropLayout;
    ViewGroup.LayoutParams imageLayoutParams;

    // Image specific
    Canvas imageCanvas;
    int imageWidth;
    int imageHeight;
    int screenWidth;
    int screenHeight;
    Context context;
    private Paint paint;
    private ScaleGestureDetector mScaleDetector;

    public FreeCropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setFocusable(true);
        setFocusableInTouchMode(true);
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeWidth(2f);
        this.setOnTouchListener(this);
        points = new ArrayList<>();
        hasFirstPoint = false;

    }

    public FreeCropView(Context context, Bitmap bitmap, ImageView imageView, RelativeLayout cropLayout) {
        super(context);
        imageBitmap = bitmap;
        this.imageView = imageView;
        this.cropLayout = cropLayout;
        this.imageView.setImageBitmap(imageBitmap);
        this.imageView.setVisibility(INVISIBLE);
        this.imageCanvas = new Canvas();
        this.imageWidth = imageBitmap.getWidth();
        this.imageHeight = imageBitmap.getHeight();

        System.out.println("img_width" + this.imageWidth + "img_height" + this.imageHeight);
        // Screen dimensions decide the size of the magnifier window
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        // The magnifier square scales with screen width in four tiers. A 1080-pixel-wide screen
        // falls below 1100 and gets a size of 300, with a half of 150.
        if (screenWidth < 500) {
            cropSize = 100;
            halfCropSize = 50;
        } else if (screenWidth < 800) {
            cropSize = 200;
            halfCropSize = 100;
        } else if (screenWidth < 1100) {
            cropSize = 300;
            halfCropSize = 150;
        } else {
            cropSize = 400;
            halfCropSize = 200;
        }

        this.context = context;
        setFocusable(true);
        setFocusableInTouchMode(true);
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.paint.setStyle(Paint.Style.STROKE);
        // Dashes 5 pixels long with 10-pixel gaps, starting 3 pixels into the pattern.
        this.paint.setPathEffect(new DashPathEffect(new float[]{5, 10}, 3));
        this.paint.setStrokeWidth(5f);
        this.paint.setColor(Color.WHITE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            this.setLayerType(View.LAYER_TYPE_SOFTWARE, paint);
        }


        this.paint.setShadowLayer(5.5f, 6.0f, 6.0f, 0x80000000);

        this.imageLayoutParams = new ViewGroup.LayoutParams(imageBitmap.getWidth(), imageBitmap.getHeight());

        this.setOnTouchListener(this);
        points = new ArrayList<>();
        hasFirstPoint = false;
        mScaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        // The snapshot matches the image size, so crop rectangles computed from image bounds stay
        // inside it. RGB_565 has no alpha channel.
        offscreenBitmap = Bitmap.createBitmap(imageBitmap.getWidth(),
                imageBitmap.getHeight(), Bitmap.Config.RGB_565);
        offscreenCanvas = new Canvas(offscreenBitmap);
    }

    public static boolean GetValue() {
        return true;
    }

    /**
     * True only when a lies strictly within 3 pixels of b on both axes and at least 10 points are
     * already collected. For example, a at (102, 98) against b at (100, 100) matches, but only
     * once the list holds 10 points.
     */
    private boolean comparepoint(Point a, Point b) {
        int leftb = b.x - 3;
        int topb = b.y - 3;
        int rightb = b.x + 3;
        int bottomb = b.y + 3;
        if (leftb < a.x && a.x < rightb && topb < a.y && a.y < bottomb) {
            if (points.size() >= 10) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each call draws over the shared bitmap's previous contents and returns that same object, so
     * any caller that keeps the result must copy it.
     */
    public static Bitmap getBitmapFromView(View view) {
        // draw the view on the shared offscreen canvas
        view.draw(offscreenCanvas);
        // return the bitmap
        return offscreenBitmap;
    }

    @Override
    public void onDraw(Canvas canvas) {

        // The pinch scale factor applies to both the image and the outline.
        canvas.scale(mScaleFactor, mScaleFactor);

        canvas.drawBitmap(imageBitmap, 0, 0, null);
        Path path = new Path();
        boolean first = true;
        // Walks the even indices only. The first point starts the path, and each later even point
        // is a quadratic control point ending at the point after it. A final even index with no
        // successor is joined by a straight line. With 5 points the path is moveTo p0, quadTo(p2,
        // p3), lineTo p4, so p1 is not drawn.
        for (int i = 0; i < points.size(); i += 2) {
            Point point = points.get(i);
            if (first) {
                first = false;
                path.moveTo(point.x, point.y);
            } else if (i < points.size() - 1) {
                Point next = points.get(i + 1);
                path.quadTo(point.x, point.y, next.x, next.y);
            } else {
                lastPoint = points.get(i);
                path.lineTo(point.x, point.y);
            }
        }
        canvas.drawPath(path, this.paint);

        drawn = true;

    }

    @SuppressLint("LongLogTag")
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        Point point = new Point();
        point.x = (int) event.getX();
        point.y = (int) event.getY();

        imageView.setVisibility(VISIBLE);

        touchX = event.getX();
        touchY = event.getY();

        // Only the right and bottom edges are clamped here. A zero or negative x, or a negative y,
        // is rejected later by the range check before the magnifier.
        if (touchX >= imageWidth) {
            touchX = imageWidth;
        }
        if (touchY >= imageHeight) {
            touchY = imageHeight;
        }

        if (collecting) {
            if (hasFirstPoint) {
                // A touch that returns near the first point appends the first point again and ends
                // collection, which closes the loop.
                if (comparepoint(firstPoint, point)) {
                    points.add(firstPoint);
                    collecting = false;
                    FreeCropView.GetValue();
                } else if (point.x <= imageWidth && point.y <= imageHeight) {
                    points.add(point);
                }
            } else {
                if (point.x <= imageWidth && point.y <= imageHeight) {
                    points.add(point);
                }

            }
            if (!hasFirstPoint) {
                firstPoint = point;
                hasFirstPoint = true;
            }
            Log.e("Hi  ==>", "Size: " + point.x + " " + point.y);
            if (drawn) {
                if (touchX > 0 && touchY >= 0 && touchX <= imageWidth && touchY <= imageHeight) {

                    // Centres the crop square on the finger, then pushes it back inside the image.
                    // For example, with an image 1080 wide, cropSize 400 and a touch at x 1000,
                    // the origin becomes 800. Since 800 + 400 reaches 1080, it is moved to 680.
                    touchX = touchX - (float) halfCropSize;
                    touchY = touchY - (float) halfCropSize;

                    if (touchX <= 0) {
                        touchX = 0;
                    }
                    if (touchY <= 0) {
                        touchY = 0;
                    }

                    if ((touchX + cropSize) >= imageWidth) {
                        touchX = Math.max(0, imageWidth - cropSize);
                    }
                    if ((touchY + cropSize) >= imageHeight) {
                        touchY = Math.max(0, imageHeight - cropSize);
                    }

                    View cropArea = getRootView().findViewById(R.id.crop_it);
                    // The crop reads from the offscreen snapshot, whose size equals the image, so
                    // the clamped origin keeps the rectangle in bounds; on an image narrower or
                    // shorter than cropSize the window is cut to the image on that side.
                    croppedBitmap = Bitmap.createBitmap(getBitmapFromView(cropArea), (int) touchX, (int) touchY, Math.min(cropSize, imageWidth), Math.min(cropSize, imageHeight), matrix, true);
                    imageView.setImageBitmap(croppedBitmap);

                    RelativeLayout.LayoutParams relativeParams;
                    // When the square's origin lies within cropSize of the top-left corner, the
                    // magnifier moves down the screen. Otherwise it sits in the top-left corner.
                    if (touchX >= 0 && touchX <= cropSize && touchY <= cropSize) {
                        relativeParams = (RelativeLayout.LayoutParams) this.cropLayout.getLayoutParams();
                        relativeParams.leftMargin = 1;

                        final float scale = getResources().getDisplayMetrics().density;
                        // For example, screenHeight 1920, halfCropSize 150 and density 3 give 1920
                        // - 130 - 450 = 1340.
                        relativeParams.topMargin = (int) ((screenHeight - 130) - halfCropSize * scale);

                    } else {
                        relativeParams = (RelativeLayout.LayoutParams) this.cropLayout.getLayoutParams();
                        relativeParams.leftMargin = 1;
                        relativeParams.topMargin = 1;

                    }

                    this.cropLayout.setLayoutParams(relativeParams);

                } else {
                    imageView.setVisibility(INVISIBLE);
                }

            }
            drawn = false;
        } else {
            imageView.setVisibility(INVISIBLE);
        }

        invalidate();

        if (event.getAction() == MotionEvent.ACTION_UP) {
            Log.d("Action up*******~~~~~~~>>>>", "called");

            lastPoint = point;
            // On lift with more than 12 points and the finger away from the start, appending the
            // first point closes the outline. A lift near the start with at least 10 points has
            // already closed it earlier in this call.
            if (collecting && points.size() > 12) {
                if (!comparepoint(firstPoint, lastPoint)) {
                    collecting = false;
                    points.add(firstPoint);
                    FreeCropView.GetValue();

                }
            }
            imageView.setVisibility(INVISIBLE);
        }
        if (event.getAction() == MotionEvent.ACTION_CANCEL)
        {
            View cropArea = getRootView().findViewById(R.id.crop_it);
            // On cancel a copy of the shared snapshot replaces the displayed image, so the next
            // snapshot does not draw the image onto itself.
            imageBitmap = getBitmapFromView(cropArea).copy(Bitmap.Config.RGB_565, false);
        }
        return true;
    }

    private class ScaleListener extends
            ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Multiplies in each step's scale change and keeps the total between 0.1 and 5. For
            // example, 4.0 times a 1.5 step gives 6.0, which is stored as 5.0.
            mScaleFactor *= detector.getScaleFactor();

            // Don't let the object get too small or too large.
            mScaleFactor = Math.max(0.1f, Math.min(mScaleFactor, 5.0f));

            invalidate();
            return true;
        }
    }

}
