package listeners;

import com.dalladex.backgroundremoverpro.Cut.CreatieveStickers;

import sticker.StickerView;

/** Works an image sticker of the creative-stickers screen: select, bring to top, delete. */
public class StickerOperationListener implements StickerView.StickerOperationListener {
    private final CreatieveStickers screen;
    private final StickerView sticker;

    /**
     * One listener per image sticker: onDelete works on the sticker given here, since the
     * interface passes none.
     */
    public StickerOperationListener(CreatieveStickers screen, StickerView sticker) {
        this.screen = screen;
        this.sticker = sticker;
    }

    @Override
    public void onTop(StickerView stickerView) {
        // Keeps stickerViews in z-order with the topmost sticker last.
        screen.stickerViews.remove(stickerView);
        screen.stickerViews.add(stickerView);
    }

    @Override
    public void onDelete() {
        CreatieveStickers.stickerRootLayout.removeView(sticker);
        screen.stickerViews.remove(sticker);
        // The deleted sticker frees its place under the six-sticker limit.
        screen.stickerCount--;
    }

    @Override
    public void onEdit(StickerView stickerView) {
        // Only one sticker is in edit at a time, and a text sticker's handles hide when an image
        // sticker is picked.
        if (screen.currentSticker != null) {
            screen.currentSticker.setInEdit(false);
        }
        if (screen.textSticker != null) {
            screen.textSticker.setControlItemsHidden(true);
        }
        screen.currentSticker = stickerView;
        stickerView.setInEdit(true);
    }
}
