package eraser;

import android.view.View;

import com.dalladex.backgroundremoverpro.CuttingOptions.Eraser;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

/** When the eraser's native ad fails to load, its ad panel stays closed. */
public class EraserAdListener extends AdListener {
    public Eraser activity;

    public EraserAdListener(Eraser activity) {
        this.activity = activity;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError error) {
        // Marks the panel closed so it is not treated as open later; INVISIBLE keeps its layout
        // space.
        activity.adExpanded = false;
        activity.adLayout.setVisibility(View.INVISIBLE);
    }
}
