/*
 * Any button of the alert closes it, because the click handler ignores which button was pressed
 * and only dismisses the dialog.
 */
package gallery;

import android.content.DialogInterface;

import com.dalladex.backgroundremoverpro.SavedWork;

/** Closes My work's "no permission to delete" alert. */
public class PermissionDialogListener implements DialogInterface.OnClickListener {
    public SavedWork activity;

    public PermissionDialogListener(SavedWork activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
