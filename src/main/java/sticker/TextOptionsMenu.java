/*
 * Opens a dialog whose edit box holds the current sticker's text and writes the edited text back
 * on OK; Cancel leaves the sticker as it was. setSticker must come before show.
 */
package sticker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

/** The dialog that edits a text sticker's words, opened by a double tap on the sticker. */
public class TextOptionsMenu {
    private final Activity activity;
    private StickerTextView sticker;

    public TextOptionsMenu(Activity activity) {
        this.activity = activity;
    }

    public void setSticker(StickerTextView sticker) {
        this.sticker = sticker;
    }

    public void show() {
        final EditText editText = new EditText(activity);
        editText.setText(sticker.textView.getText());
        // Puts the cursor after the last character.
        editText.setSelection(editText.getText().length());
        new AlertDialog.Builder(activity)
                .setTitle("Edit text")
                .setView(editText)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The field is read when OK is pressed, so the sticker set at that moment
                        // receives the text.
                        sticker.setText(editText.getText().toString());
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }
}
