package com.dalladex.backgroundremoverpro.Cut;

import android.view.MotionEvent;
import android.view.View;

import com.dalladex.backgroundremoverpro.R;

import sticker.BaseStickerView;
import sticker.StickerTextView;
import sticker.TextOptionsMenu;

/**
 * Holds the add-text listener and the sticker it was created for, and works that sticker: a touch
 * selects it for the text tools again, the top handle keeps the z-order, delete forgets it, and a
 * double tap edits its words.
 */
public class TextOperationListener implements BaseStickerView.OperationListener {
    public final AddTextListener listener;
    public final StickerTextView sticker;

    public TextOperationListener(AddTextListener listener, StickerTextView sticker) {
        this.listener = listener;
        this.sticker = sticker;
    }

    @Override
    public void onTop(View.OnTouchListener view) {
        // Keeps textViewList in z-order with the topmost sticker last.
        this.listener.activity.textViewList.remove(this.sticker);
        this.listener.activity.textViewList.add(this.sticker);
    }

    @Override
    public void onEdit(View.OnTouchListener view) {
        CreatieveStickers screen = this.listener.activity;
        // Only one item shows its handles: the picture sticker in edit leaves edit mode, and the
        // last text sticker hides its controls.
        if (screen.currentSticker != null) {
            screen.currentSticker.setInEdit(false);
        }
        if (screen.textSticker != null) {
            screen.textSticker.setControlItemsHidden(true);
        }
        screen.textSticker = this.sticker;
        screen.textSticker.setControlItemsHidden(false);
        screen.stickerCategoryLayout.setVisibility(View.INVISIBLE);
        screen.stickerCategoryTab.setTextColor(screen.getColor(R.color.unselected_color));
        screen.addTextTab.setTextColor(screen.getColor(R.color.selected_color));
        screen.fontListLayout.setVisibility(View.VISIBLE);
        // The shadow fields are set before the buttons and seek bars are moved to this sticker's
        // values.
        screen.shadowColor = this.sticker.getShadowColor();
        screen.shadowRadius = this.sticker.getShadowWidth();
        screen.updateAlignAndStyleButtons();
        // The text size is cut to an int for the bar, so 24.6 shows as 24.
        screen.textSizeSeekBar.setProgress((int) this.sticker.getTextSize());
        screen.shadowSeekBar.setProgress(screen.shadowRadius);
    }

    @Override
    public void onDelete() {
        CreatieveStickers screen = this.listener.activity;
        // The count and textViewList drop this sticker together, so they stay in step.
        screen.textViewsCount--;
        screen.textViewList.remove(this.sticker);
        // The selection is cleared only when it was this sticker. Deleting another sticker keeps
        // the current one selected.
        if (screen.textSticker == this.sticker) {
            screen.textSticker = null;
        }
        screen.hideTextPanels();
        screen.resetTextButtons();
    }

    @Override
    public void onDoubleTap(MotionEvent event) {
        // Each double tap builds a new menu for this sticker.
        TextOptionsMenu menu = new TextOptionsMenu(this.listener.activity);
        menu.setSticker(this.sticker);
        menu.show();
    }
}
