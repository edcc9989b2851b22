package textsticker;

import android.app.Activity;

/** Kept by the creative-stickers screen for its text stickers; it holds nothing yet. */
public class TextStyleExtractor {

    /**
     * The activity is not kept, so construction has no effect.
     */
    public TextStyleExtractor(Activity activity) {
    }
}
