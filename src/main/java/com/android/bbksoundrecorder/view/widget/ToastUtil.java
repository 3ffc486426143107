package com.android.bbksoundrecorder.view.widget;

import android.content.Context;
import android.widget.Toast;

import com.android.bbksoundrecorder.AppFeature;

import app.toast.ToastUtils;

/**
 * Short messages for the app's screens and services. Calls without a context use the
 * application's; the toasts themselves are made by ToastUtils.
 */
public final class ToastUtil {

    private ToastUtil() {
    }

    public static Toast makeText(Context context, CharSequence text, int duration) {
        return ToastUtils.createToast(context, text, duration);
    }

    public static void show(String text) {
        ToastUtils.showToast(AppFeature.getInstance(), text);
    }

    public static void showToast(String text) {
        show(text);
    }

    public static void showToast(Context context, String text, int duration) {
        ToastUtils.showToastWithDuration(context, text, duration);
    }
}
