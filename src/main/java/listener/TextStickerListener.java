/*
 * Reacts to one text sticker's callbacks by changing the shared state of its AddText screen.
 * Raising the sticker reorders viewList, editing makes it the current text and switches the panels
 * to formatting, deleting lowers the text count and closes the panels, and a double tap opens the
 * options menu for it.
 */
package listener;

import android.view.MotionEvent;
import android.view.View;

import com.dalladex.backgroundremoverpro.Edit.AddText;
import com.dalladex.backgroundremoverpro.R;

import sticker.BaseStickerView;
import sticker.StickerTextView;

/** Works a straight text sticker of the add-text screen: select, bring to top, delete, edit. */
public class TextStickerListener implements BaseStickerView.OperationListener {
    private final AddText addText;
    private final StickerTextView sticker;

    public TextStickerListener(AddText addText, StickerTextView sticker) {
        this.addText = addText;
        this.sticker = sticker;
    }

    @Override
    public void onTop(View.OnTouchListener view) {
        // Moves the sticker to the end of viewList so the topmost stays last, or does nothing if
        // it is already last; in [a, b, c], b at index 1 is removed and re-added, giving [a, c,
        // b].
        int index = addText.viewList.indexOf(sticker);
        if (index == addText.viewList.size() - 1)
            return;
        StickerTextView top = (StickerTextView) addText.viewList.remove(index);
        addText.viewList.add(addText.viewList.size(), top);
    }

    @Override
    public void onEdit(View.OnTouchListener view) {
        // Curve mode is left first so that the format panel, not the curve panel, is shown for the
        // chosen text.
        AddText.curveMode = false;
        addText.curveLayout.setVisibility(View.GONE);
        addText.formatLayout.setVisibility(View.VISIBLE);
        addText.curveSeekBarLayout.setVisibility(View.INVISIBLE);
        addText.curveButton.setColorFilter(addText.getResources().getColor(R.color.unselected_color));
        addText.curveLabel.setTextColor(addText.getResources().getColor(R.color.unselected_color));
        // The old current text hides its controls before being replaced, so only one sticker shows
        // handles.
        if (addText.currentText != null) {
            addText.currentText.setControlItemsHidden(true);
        }
        addText.textScrollLayout.setVisibility(View.VISIBLE);
        addText.currentText = sticker;
        addText.currentText.setControlItemsHidden(false);
        addText.optionsMenu.setSticker(sticker);
        addText.refreshButtonStates();
        // The size slider follows the sticker's text size, cut to an int.
        addText.textSizeSeekBar.setProgress((int) addText.currentText.getTextSize());
    }

    @Override
    public void onDelete() {
        addText.textCount--;
        addText.hideOptionPanels();
        addText.resetToolbarColors();
        addText.hideAllPanels();
    }

    @Override
    public void onDoubleTap(MotionEvent event) {
        addText.optionsMenu.setSticker(sticker);
        addText.optionsMenu.show();
    }
}
