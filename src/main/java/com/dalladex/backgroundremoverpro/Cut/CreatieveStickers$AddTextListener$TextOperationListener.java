package com.dalladex.backgroundremoverpro.Cut;

import sticker.BaseStickerView;
import sticker.TextStickerView;

/**
 * Holds the add-text listener and the sticker it was created for; it overrides no operation
 * callbacks, so the sticker gets a listener that does nothing.
 */
public class CreatieveStickers$AddTextListener$TextOperationListener implements BaseStickerView.OperationListener {
    public final CreatieveStickers$AddTextListener this$1;
    public final TextStickerView val$sticker;

    public CreatieveStickers$AddTextListener$TextOperationListener(CreatieveStickers$AddTextListener listener, TextStickerView sticker) {
        this.this$1 = listener;
        this.val$sticker = sticker;
    }
}
