package com.vivo.upgradelibrary.common.modulebridge.bridge;

import android.content.Context;

/**
 * The UI module's toasts (ToastHelper is the one set through ModuleBridge.setToastHelper).
 */
public interface ISearchViewImpl {
    /** Shows the text; line is the library's string index it came from (or a message code). */
    void showToast(Context context, String toastText, int line);

    /** Shows the library string with this index. */
    void showToast(Context context, int textResId);
}
