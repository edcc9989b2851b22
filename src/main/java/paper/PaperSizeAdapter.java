package paper;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.dalladex.backgroundremoverpro.R;

/** The paper sizes of the passport screen's copies list, one two-line label a row. */
public class PaperSizeAdapter extends ArrayAdapter<String> {

    public PaperSizeAdapter(Context context, String[] paperSizes) {
        // With no text view id given, the row layout must be a TextView itself.
        super(context, R.layout.paper_size_row, paperSizes);
    }
}
