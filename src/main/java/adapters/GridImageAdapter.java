package adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.dalladex.backgroundremoverpro.R;

import java.util.ArrayList;

/**
 * The copies of a print sheet: each cell shows the photo at its own pixel size, so the printed
 * copy keeps the photo's size on paper.
 */
public class GridImageAdapter extends ArrayAdapter<Bitmap> {
    private final int layoutResId;

    public GridImageAdapter(Context context, int layoutResId, ArrayList<Bitmap> bitmaps) {
        super(context, layoutResId, bitmaps);
        this.layoutResId = layoutResId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused; a new one is inflated only when there is none.
        View cell = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(layoutResId, parent, false);
        Bitmap bitmap = getItem(position);
        ImageView image = cell.findViewById(R.id.grid_image);
        image.setImageBitmap(bitmap);
        // Each cell sets both width and height from its own bitmap, so a recycled cell never keeps
        // the size of the photo it showed before.
        image.getLayoutParams().width = bitmap.getWidth();
        image.getLayoutParams().height = bitmap.getHeight();
        return cell;
    }
}
