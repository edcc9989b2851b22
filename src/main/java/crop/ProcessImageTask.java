/*
 * It reads state shared with the hand-crop screen: the lasso points held statically by
 * FreeCropView, plus the screen's original bitmap, folder Uri, progress dialog and done controls.
 * It rebuilds the lasso as a polygon, masks and crops the picture, saves it, and then resets the
 * screen's controls. The eraser opens only after a successful save.
 */
package crop;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.widget.Toast;

import com.dalladex.backgroundremoverpro.CuttingOptions.Eraser;
import com.dalladex.backgroundremoverpro.CuttingOptions.HandCrop;
import com.dalladex.backgroundremoverpro.R;
import com.dalladex.backgroundremoverpro.Utils.FreeCropView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * Cuts the hand-crop photo along the closed lasso (transparent outside), crops it to the lasso's
 * bounds, writes it as temp_img.png into the screen's folder and opens the eraser with that folder
 * for the fine work.
 */
public class ProcessImageTask implements Runnable {
    public HandCrop activity;

    public ProcessImageTask(HandCrop activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        List<Point> points = FreeCropView.points;
        Bitmap original = activity.originalBitmap;
        Path path = new Path();
        // This assumes at least one point, since an empty lasso throws here. close() then joins
        // the last point back to the first.
        path.moveTo(points.get(0).x, points.get(0).y);
        for (int i = 1; i < points.size(); i++) {
            path.lineTo(points.get(i).x, points.get(i).y);
        }
        path.close();

        Bitmap cut = Bitmap.createBitmap(original.getWidth(), original.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(cut);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The path is drawn opaque first. SRC_IN then keeps the photo's pixels only where that
        // mask has alpha, so the area outside the lasso stays transparent and the edge is
        // anti-aliased.
        canvas.drawPath(path, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(original, 0, 0, paint);

        RectF bounds = new RectF();
        path.computeBounds(bounds, true);
        Rect crop = new Rect();
        bounds.roundOut(crop);
        // roundOut widens fractional bounds to whole pixels, and intersect clips them to the
        // bitmap. For example, (-3.2, 10.5)-(120.4, 80) becomes (-4, 10)-(121, 80), then (0,
        // 10)-(121, 80).
        crop.intersect(0, 0, cut.getWidth(), cut.getHeight());
        activity.resultBitmap = Bitmap.createBitmap(cut, crop.left, crop.top, crop.width(), crop.height());
        activity.ourImage.setImageBitmap(activity.resultBitmap);

        String folder = activity.selectedUri.getPath();
        boolean saved;
        try (FileOutputStream out = new FileOutputStream(new File(folder, "temp_img.png"))) {
            saved = activity.resultBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            saved = false;
        }

        // The dialog and the done controls are reset before the save result is checked, so they
        // are reset even when the save fails.
        activity.progressDialog.dismiss();
        activity.doneButton.setColorFilter(activity.getResources().getColor(R.color.unselected_color));
        activity.doneText.setTextColor(activity.getResources().getColor(R.color.unselected_color));
        if (!saved) {
            Toast.makeText(activity, "Could not save the cut", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(activity, Eraser.class);
        intent.putExtra("image_Uri", folder);
        activity.startActivity(intent);
    }
}
