package textcolor;

import android.content.Context;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

/** Colours a tool label from a colour resource. */
public class ColorTextHelper {
    /**
     * colorRes is a resource id, not a colour value. ContextCompat.getColor resolves it for the
     * given context.
     */
    public static void applyTint(Context context, int colorRes, TextView textView) {
        textView.setTextColor(ContextCompat.getColor(context, colorRes));
    }
}
