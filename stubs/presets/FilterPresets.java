/* Replacement for the photo-filter library (not served): the start of a filter chain. */
package presets;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import processors.BitmapEffect;

/** Starts a filter chain: an empty list that the caller adds its filters to. */
public class FilterPresets {

    public static List<BitmapEffect> newFilterList(Context context) {
        return new ArrayList<>();
    }
}
