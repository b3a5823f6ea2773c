package com.jalnelix.android.wdb.business.tool;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

/**
 * Stand-in for the maker's business tools (not available here): the soft keyboard.
 */
public class WindowSoftInputManager {

    /** Shows the soft keyboard when it is hidden, hides it when it is shown. */
    public static void toggleSoftInput(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }
}
