package com.dalladex.backgroundremoverpro.Edit;

import android.util.Log;

/**
 * Reports a file an editor expected and did not find, such as the effects screen's result.
 */
public class ErrorHandler {

    /**
     * Only logs a warning. The caller decides whether to close its screen.
     */
    public static void onFileNotFound() {
        Log.w("ErrorHandler", "The edited image file was not found");
    }
}
