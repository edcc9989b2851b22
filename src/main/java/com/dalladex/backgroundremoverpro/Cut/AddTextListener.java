/*
 * Click handler for the add-text tab of CreatieveStickers. It switches the screen to the text
 * tools, deselects whichever sticker or text is active, and places a new StickerTextView centred
 * in the shared sticker root layout. The new sticker becomes the activity's textSticker, and the
 * seek bars and style buttons are reset from its defaults. A TextOperationListener bound to the
 * sticker handles its later selection, z-order, deletion and double-tap editing.
 */
package com.dalladex.backgroundremoverpro.Cut;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.RelativeLayout;

import com.dalladex.backgroundremoverpro.R;

import sticker.StickerTextView;

public class AddTextListener implements View.OnClickListener {
    public final CreatieveStickers activity;

    public AddTextListener(CreatieveStickers activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.stickerCategoryLayout.setVisibility(View.INVISIBLE);
        this.activity.hideTextPanels();
        this.activity.resetTextButtons();
        this.activity.stickerCategoryTab.setTextColor(this.activity.getColor(R.color.unselected_color));
        this.activity.addTextTab.setTextColor(this.activity.getColor(R.color.selected_color));
        this.activity.fontListLayout.setVisibility(View.VISIBLE);
        // Turns off edit controls on the previous text and image sticker, so only the new sticker
        // looks selected.
        if (!(this.activity.textSticker == null && this.activity.currentSticker == null)) {
            if (this.activity.textSticker != null) {
                this.activity.textSticker.setControlItemsHidden(true);
            }
            if (this.activity.currentSticker != null) {
                this.activity.currentSticker.setInEdit(false);
            }
        }
        if (this.activity.textSizeSeekBar.getVisibility() == View.VISIBLE) {
            this.activity.textSizeSeekBar.setVisibility(View.INVISIBLE);
        }
        StickerTextView sticker = new StickerTextView(this.activity.getApplicationContext());
        sticker.setText("Double tap to Edit");
        sticker.setTextColor(Color.BLACK);
        // The text starts with no shadow: width 0, and a shadow layer whose radius and offsets are
        // all zero.
        if (sticker.textView != null) {
            sticker.shadowColor = Color.BLACK;
            sticker.shadowWidth = 0;
            sticker.textView.setShadowLayer(0.0f, 0.0f, 0.0f, Color.BLACK);
        }
        sticker.setTextSize(24.0f);
        this.activity.textSticker = sticker;
        // The seek bar is set to 10 on its own; the text size of 24 set above is not derived from
        // it.
        this.activity.textSizeSeekBar.setProgress(10);
        this.activity.shadowColor = sticker.getShadowColor();
        this.activity.shadowRadius = sticker.getShadowWidth();
        this.activity.shadowSeekBar.setProgress(this.activity.shadowRadius);
        this.activity.updateAlignAndStyleButtons();
        sticker.setOperationListener(new TextOperationListener(this, sticker));
        this.activity.currentTypeface = Typeface.DEFAULT;
        sticker.setTypefaceStyle(this.activity.currentTypeface, Typeface.NORMAL);
        sticker.setTextColor(Color.BLACK);
        // spareCount gives each new text sticker a distinct view id and is then advanced.
        // textViewsCount counts live text stickers, and TextOperationListener.onDelete lowers it
        // again.
        sticker.setId(this.activity.spareCount);
        this.activity.textSticker.setId(this.activity.spareCount);
        this.activity.spareCount++;
        this.activity.textViewsCount++;
        // A fixed 400×400 px box.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(400, 400);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        // stickerRootLayout is static on CreatieveStickers, so the sticker goes into the one
        // layout that class shares.
        CreatieveStickers.stickerRootLayout.addView(sticker, params);
        // Bold and underline start greyed out to match the plain default typeface.
        this.activity.boldButton.setColorFilter(this.activity.getResources().getColor(R.color.unselected_color));
        this.activity.underlineButton.setColorFilter(this.activity.getResources().getColor(R.color.unselected_color));
    }
}
