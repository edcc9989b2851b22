package sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dalladex.backgroundremoverpro.R;

/**
 * A text sticker: a movable box holding one line of text, with its colour, size, shadow, font,
 * bold, underline and alignment, and optionally bent along an arc. It keeps the style it was
 * given so that the screens can show it again when the sticker is selected.
 */
public class StickerTextView extends BaseStickerView {
    /**
     * Set in getMainView during the superclass constructor, so it must keep no initializer here.
     */
    public TextView textView;
    public int shadowColor;
    public int shadowWidth;
    private float textSize;
    /**
     * These initializers run after getMainView, which does not touch them.
     */
    private Typeface typefaceFonts = Typeface.DEFAULT;
    private boolean bold;
    private int allignmentIntValue = 2;

    public StickerTextView(Context context) {
        super(context);
    }

    @Override
    protected View getMainView() {
        textView = new ArcTextView(getContext());
        textView.setGravity(Gravity.CENTER);
        return textView;
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
    }

    public void setTextShadow(int color, int radius) {
        shadowColor = color;
        shadowWidth = radius;
        // The shadow always falls 2 px up and to the left of the text.
        textView.setShadowLayer(radius, -2, -2, color);
    }

    public int getShadowColor() {
        return shadowColor;
    }

    public int getShadowWidth() {
        return shadowWidth;
    }

    /** Sets the text size in sp; getTextSize gives it back in the same unit. */
    public void setTextSize(float size) {
        textSize = size;
        textView.setTextSize(size);
    }

    public float getTextSize() {
        return textSize;
    }

    /** Applies the font with style 0 (normal) or 1 (bold); the font becomes the base face. */
    public void setTypefaceStyle(Typeface typeface, int style) {
        typefaceFonts = typeface;
        // Any style other than Typeface.BOLD counts as normal.
        bold = style == Typeface.BOLD;
        textView.setTypeface(bold ? Typeface.create(typeface, Typeface.BOLD) : typeface);
    }

    /** The face the text shows: the base face itself when normal, another object when bold. */
    public Typeface getFontType() {
        return textView.getTypeface();
    }

    public Typeface getTypefaceFonts() {
        return typefaceFonts;
    }

    /** Whether the text is bold. */
    public boolean getFonttype() {
        return bold;
    }

    /** Turns the underline on or off, and tints the button to show which. */
    public void setUnderline(ImageButton button) {
        // XOR flips the flag, so each call toggles the underline.
        textView.setPaintFlags(textView.getPaintFlags() ^ Paint.UNDERLINE_TEXT_FLAG);
        button.setColorFilter(getResources().getColor(getUnderlineFind() == 0 ? R.color.selected_color : R.color.unselected_color));
    }

    /** 0 when the text is underlined, 1 when not. */
    public int getUnderlineFind() {
        return (textView.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG) != 0 ? 0 : 1;
    }

    public void setTextAlignmentType(int gravity) {
        // Give only the horizontal gravity. allignmentIntValue is not changed here.
        textView.setGravity(gravity | Gravity.CENTER_VERTICAL);
    }

    /** 1 = right, 2 = centre, 3 = left, as the screens store it. */
    public int getAllignmentIntValue() {
        return allignmentIntValue;
    }

    public void setAllignmentIntValue(int allignmentIntValue) {
        this.allignmentIntValue = allignmentIntValue;
    }

    /**
     * Bends the text along an arc spanning the given degrees: 0 keeps it straight, 360 wraps it
     * round a full circle, and a negative value bends it the other way.
     */
    public void setRaduis(int radius) {
        ((ArcTextView) textView).arc = radius;
        textView.invalidate();
    }

    /** A TextView that draws its text along an arc when one is set. */
    private static class ArcTextView extends TextView {
        int arc;

        ArcTextView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (arc == 0) {
                // Straight text draws as a normal TextView; the arc below ignores the gravity.
                super.onDraw(canvas);
                return;
            }
            String text = getText().toString();
            TextPaint paint = getPaint();
            // super.onDraw, which sets the paint's colour, is skipped, so the colour is set here.
            paint.setColor(getCurrentTextColor());
            // Values beyond ±360 draw as a full circle.
            float sweep = Math.min(Math.abs(arc), 360);
            // The arc is as long as the text is wide: 314 px of text over 180° (π) gives a radius
            // of about 100.
            float radius = (float) (paint.measureText(text) / Math.toRadians(sweep));
            // The circle's centre is placed so that the arc is centred in the view.
            float shift = (float) (radius * (1 + Math.cos(Math.toRadians(sweep / 2))) / 2);
            float centreX = getWidth() / 2f;
            // For 180°, cos 90° = 0 and the shift is half the radius; for 360° it is 0.
            float centreY = getHeight() / 2f + (arc > 0 ? shift : -shift);
            RectF oval = new RectF(centreX - radius, centreY - radius, centreX + radius, centreY + radius);
            Path path = new Path();
            if (arc > 0) {
                // Angles run clockwise from three o'clock, so 270 is the top. The text reads left
                // to right over the top, or, for a negative arc, left to right along the bottom.
                path.addArc(oval, 270 - sweep / 2, sweep);
            } else {
                path.addArc(oval, 90 + sweep / 2, -sweep);
            }
            // The arc is as long as the text, so the text fills it from its start.
            canvas.drawTextOnPath(text, path, 0, 0, paint);
        }
    }
}
