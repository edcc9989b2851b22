package com.dalladex.backgroundremoverpro.Cut;

import android.graphics.Typeface;
import android.view.View;
import android.widget.RelativeLayout;

import com.dalladex.backgroundremoverpro.R;

import sticker.StickerTextView;

public class AddTextListener implements View.OnClickListener {
    public final CreatieveStickers this$0;

    public AddTextListener(CreatieveStickers creatieveStickers) {
        this.this$0 = creatieveStickers;
    }

    /**
     * Creates a new default text sticker in the centre of the sticker root and sets the text
     * controls to match it.
     */
    @Override
    public void onClick(View view) {
        this.this$0.stickerCategoryLayout.setVisibility(4);
        this.this$0.hideTextPanels();
        this.this$0.resetTextButtons();
        this.this$0.stickerCategoryTab.setTextColor(this.this$0.getColor(R.color.unselected_color));
        this.this$0.addTextTab.setTextColor(this.this$0.getColor(R.color.selected_color));
        this.this$0.fontListLayout.setVisibility(0);
        // Before the new sticker becomes current, the existing text sticker's handles are hidden
        // and the current sticker leaves edit mode, so only the new one looks selected.
        if (!(this.this$0.textSticker == null && this.this$0.currentSticker == null)) {
            if (this.this$0.textSticker != null) {
                this.this$0.textSticker.setControlItemsHidden(true);
            }
            if (this.this$0.currentSticker != null) {
                this.this$0.currentSticker.setInEdit(false);
            }
        }
        if (this.this$0.textSizeSeekBar.getVisibility() == 0) {
            this.this$0.textSizeSeekBar.setVisibility(4);
        }
        StickerTextView sticker = new StickerTextView(this.this$0.getApplicationContext());
        sticker.setText("Double tap to Edit");
        // -16777216 is 0xFF000000, opaque black.
        sticker.setTextColor(-16777216);
        if (sticker.textView != null) {
            sticker.shadowColor = -16777216;
            sticker.shadowWidth = 0;
            // A zero radius and zero offset draw no shadow, even though a shadow colour is stored.
            sticker.textView.setShadowLayer(0.0f, 0.0f, 0.0f, -16777216);
        }
        sticker.setTextSize(24.0f);
        this.this$0.textSticker = sticker;
        // Progress 10 is the seek bar position chosen to go with the 24 text size set above.
        this.this$0.textSizeSeekBar.setProgress(10);
        this.this$0.shadowColor = sticker.getShadowColor();
        this.this$0.shadowRadius = sticker.getShadowWidth();
        // The shadow seek bar is synced from the sticker's own values rather than set to a
        // constant.
        this.this$0.shadowSeekBar.setProgress(this.this$0.shadowRadius);
        this.this$0.updateAlignAndStyleButtons();
        sticker.setOperationListener(new TextOperationListener(this, sticker));
        this.this$0.currentTypeface = Typeface.DEFAULT;
        sticker.setTypefaceStyle(this.this$0.currentTypeface, 0);
        sticker.setTextColor(-16777216);
        // spareCount provides a unique view id for each sticker, so it is incremented after every
        // use.
        sticker.setId(this.this$0.spareCount);
        this.this$0.textSticker.setId(this.this$0.spareCount);
        CreatieveStickers creatieveStickers = this.this$0;
        creatieveStickers.spareCount++;
        creatieveStickers.textViewsCount++;
        // A fixed 400×400 px box; rule 13 is CENTER_IN_PARENT, and -1 is TRUE.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(400, 400);
        params.addRule(13, -1);
        CreatieveStickers.stickerRootLayout.addView(sticker, params);
        this.this$0.boldButton.setColorFilter(this.this$0.getResources().getColor(R.color.unselected_color));
        this.this$0.underlineButton.setColorFilter(this.this$0.getResources().getColor(R.color.unselected_color));
    }
}
