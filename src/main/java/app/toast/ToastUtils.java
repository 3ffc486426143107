/*
 * Shows Android toasts and keeps the one from showToastWithDuration in a static field, so the next
 * call cancels it before showing its replacement. showToast and showToastIfForeground go through
 * that path with a short duration, the latter only when the app is in the foreground. createToast
 * and showBottomToast apply a bottom margin from a dimension resource and are not tracked, so
 * cancelToast leaves them alone.
 */
package app.toast;

import android.content.Context;
import android.widget.Toast;

import com.vivo.ai.gptagent.taskmanager.util.SystemUtils;
import com.vivo.recordbase.R;
import com.vivo.recordbase.core.utils.RecorderLog;

public class ToastUtils {

    private static Toast currentToast;

    public static void cancelToast() {
        if (currentToast != null) {
            currentToast.cancel();
        }
    }

    public static Toast createToast(Context context, CharSequence text, int duration) {
        Toast toast = Toast.makeText(context, text, duration);
        // Keeps the default gravity and an x offset of 0, setting only the y offset. The toast is
        // returned unshown, so the caller must call show().
        toast.setGravity(toast.getGravity(), 0, context.getResources().getDimensionPixelSize(R.dimen.toast_margin_from_bottom));
        return toast;
    }

    /**
     * 取消弹出当前的toast，弹出新的toast。
     */
    public static void showToast(Context mContext, String text) {
        int duration = Toast.LENGTH_SHORT;
        showToastWithDuration(mContext, text, duration);
    }

    /**
     * @param mContext 上下文
     * @param text     内容
     * @param duration 时间
     */
    public static void showToastWithDuration(Context mContext, String text, int duration) {
        cancelToast();
        // No bottom margin is applied here, unlike createToast.
        currentToast = Toast.makeText(mContext, text, duration);
        currentToast.show();
    }

    public static void showToastIfForeground(Context context, String text) {
        // When the app is in the background, the message is logged and dropped.
        boolean isForeground = SystemUtils.isAppForeground(context);
        if (!isForeground) {
            RecorderLog.debug("SR/CustomToast", "showToast isAppForeground false");
            return;
        }
        showToastWithDuration(context, text, Toast.LENGTH_SHORT);
    }

    /**
     * Displays toast
     */
    public static void showBottomToast(Context context, CharSequence message) {
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        toast.setGravity(toast.getGravity(), 0, context.getResources().getDimensionPixelSize(R.dimen.toast_margin_from_bottom));
        toast.show();
    }
}
