package com.vivo.upgradelibrary.common.modulebridge.bridge;

import android.content.Context;

/**
 * Shows the library's toasts (ToastHelper in the UI module): a text, or a string index of the
 * library's string table.
 */
public interface ToastBridge {
    void showToast(Context context, String text, int line);

    void showToast(Context context, int stringIndex);
}
