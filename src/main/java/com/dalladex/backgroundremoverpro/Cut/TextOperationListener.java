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
    public final AddTextListener this$1;
    public final StickerTextView val$sticker;

    public TextOperationListener(AddTextListener listener, StickerTextView sticker) {
        this.this$1 = listener;
        this.val$sticker = sticker;
    }

    @Override
    public void onTop(View.OnTouchListener view) {
        // Keeps textViewList in z-order with the topmost sticker last.
        this.this$1.this$0.textViewList.remove(this.val$sticker);
        this.this$1.this$0.textViewList.add(this.val$sticker);
    }

    @Override
    public void onEdit(View.OnTouchListener view) {
        CreatieveStickers screen = this.this$1.this$0;
        if (screen.currentSticker != null) {
            screen.currentSticker.setInEdit(false);
        }
        if (screen.textSticker != null) {
            screen.textSticker.setControlItemsHidden(true);
        }
        screen.textSticker = this.val$sticker;
        screen.textSticker.setControlItemsHidden(false);
        screen.stickerCategoryLayout.setVisibility(View.INVISIBLE);
        screen.stickerCategoryTab.setTextColor(screen.getColor(R.color.unselected_color));
        screen.addTextTab.setTextColor(screen.getColor(R.color.selected_color));
        screen.fontListLayout.setVisibility(View.VISIBLE);
        screen.shadowColor = this.val$sticker.getShadowColor();
        screen.shadowRadius = this.val$sticker.getShadowWidth();
        screen.updateAlignAndStyleButtons();
        screen.textSizeSeekBar.setProgress((int) this.val$sticker.getTextSize());
        screen.shadowSeekBar.setProgress(screen.shadowRadius);
    }

    @Override
    public void onDelete() {
        CreatieveStickers screen = this.this$1.this$0;
        screen.textViewsCount--;
        screen.textViewList.remove(this.val$sticker);
        if (screen.textSticker == this.val$sticker) {
            screen.textSticker = null;
        }
        screen.hideTextPanels();
        screen.resetTextButtons();
    }

    @Override
    public void onDoubleTap(MotionEvent event) {
        TextOptionsMenu menu = new TextOptionsMenu(this.this$1.this$0);
        menu.setSticker(this.val$sticker);
        menu.show();
    }
}
