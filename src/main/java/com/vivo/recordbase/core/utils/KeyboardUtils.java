/*
 * Hides the soft keyboard for the window a view belongs to, reaching the input method service
 * through the view's own context; a null view does nothing.
 */
package com.vivo.recordbase.core.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtils {

    public static void hideKeyboard(View view) {
        Logger.debugTagged("SR/RecordSdkKeyboardUtils", "hideKeyboard:  view=" + view);
        if (view == null) return;
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Flag 0 hides the keyboard whether it was shown implicitly or explicitly.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
