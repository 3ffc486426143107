/*
 * Shows upgrade-related toasts on the main thread, gated by the builder's toast switch. The string
 * overload posts a ToastRunnable to the main looper, so it can be called from any thread. The
 * resource-id overload maps the id through the progress bridge, resolves it to text and then
 * delegates to the string overload. A static listener can also be registered.
 */
package com.vivo.upgradelibrary.moduleui.toast;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.vivo.upgradelibrary.UpgradeModleBuilder;
import com.vivo.upgradelibrary.common.interfaces.ToastListener;
import com.vivo.upgradelibrary.common.modulebridge.UiModuleBridge;
import com.vivo.upgradelibrary.common.modulebridge.bridge.ToastBridge;

public final class ToastHelper implements ToastBridge {
    Toast toast;
    static ToastListener listener;
    /**
     * A null argument is ignored, so any listener set earlier stays in place.
     */
    public static void setToastListener(ToastListener toastListener) {
        if (toastListener == null) {
            return;
        }
        listener = toastListener;
    }

    @Override
    public void showToast(Context context, String toastText, int line) {
        if (!UpgradeModleBuilder.issToastEnabled() || toastText == null) {
            return;
        }
        // Posting to a Handler on the main looper moves the toast work off the calling thread. The
        // toast itself is handled by ToastRunnable.
        new Handler(Looper.getMainLooper()).post(new ToastRunnable(this,line,toastText,context));
    }


    @Override
    public void showToast(Context context, int textResId) {
        if (!UpgradeModleBuilder.issToastEnabled()) {
            return;
        }
        if (context != null) {
            String stringById = getStringById(context, textResId);
            if (TextUtils.isEmpty(stringById)) {
                return;
            } else {
                // The resource id is passed on as the line argument of the string overload.
                showToast(context, stringById, textResId);
            }
        }
    }


    /**
     * The id is first mapped through the progress bridge before the lookup. A missing bridge or
     * resource, or any other exception, gives "", which makes the caller skip the toast.
     */
    private static String getStringById(Context context, int textResId) {
        try {
            return context.getString(UiModuleBridge.getInstance().getProgressBridge().getStringId(textResId));
        } catch (Exception unused) {
            return "";
        }
    }
}
