/*
 * Shows a short toast on the main thread and first cancels the toast that the shared
 * ToastHelper.toast field last held, so only the newest text stays on screen.
 */
package com.vivo.upgradelibrary.moduleui.toast;

import android.content.Context;
import android.widget.Toast;

import com.vivo.upgradelibrary.common.log.Logger;

/**
 * Shows one toast on the main thread, replacing the helper's previous one so toasts don't queue up.
 */
final class ToastRunnable implements Runnable {
    private final ToastHelper owner;
    private final int line;
    private final String text;
    private final Context context;

    ToastRunnable(ToastHelper owner, int line, String text, Context context) {
        this.owner = owner;
        this.line = line;
        this.text = text;
        this.context = context;
    }

    @Override
    public final void run() {
        // Without a context nothing is shown, and the previous toast is left as it is.
        if (context == null) {
            return;
        }
        Logger.debug("ToastHelper", "show toast " + line);
        if (owner.toast != null) {
            owner.toast.cancel();
        }
        // The application context keeps the toast from holding on to an activity.
        owner.toast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
        owner.toast.show();
    }
}
