/*
 * Small UI helpers that convert dp to pixels, look up colors by resource name, apply a corner
 * radius chosen from the system fillet level, throttle clicks, and show short toasts through an
 * optional ContentChecker. Click throttling and the toast checker live in static fields shared by
 * every caller.
 */
package draritia;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.torviria.core.utils.G2CornerUtil;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.vivo.draritia.R;

import draritia.recommend.ContentChecker;

public class CommonUtils {
    /**
     * Time of the last accepted click in milliseconds; it is -1 until the first one, so the first
     * check always passes.
     */
    public static long lastClickTime = -1L;
    /**
     * When set, showToast consults it before every toast.
     */
    public static ContentChecker interceptor;

    public static int dpToPx(Context context, int dp) {
        if (context == null) {
            DrariTiaLog.error("CommonUtil", "dpToPx context is null");
            return 0;
        } else {
            // Adds 0.5 before truncation to round to the nearest pixel; for example, 5 dp at
            // density 1.5 gives 7.5 + 0.5 = 8 px.
            return (int)((float)dp * context.getResources().getDisplayMetrics().density + 0.5F);
        }
    }

    public static int dpToPxIfSet(Context context, int padding, int defaultPadding) {
        if (padding == 0) {
            return defaultPadding;
        } else {
            return dpToPx(context, defaultPadding);
        }
    }

    public static int getColorByName(Context context, String colorName) {
        if (TextUtils.isEmpty(colorName)) {
            return 0;
        } else {
            try {
                // getIdentifier returns 0 when no color resource has this name, and 0 is then
                // returned, the same value as for an empty name or an exception.
                int id = context.getResources().getIdentifier(colorName, "color", context.getPackageName());
                return id == 0 ? 0 : ContextCompat.getColor(context, id);
            } catch (Exception e) {
                DrariTiaLog.error("CommonUtil", e.getMessage());
                return 0;
            }
        }
    }

    public static void applyG2Corner(@NonNull Context context, @NonNull View view) {
        int currentLevel = VThemeIconUtils.getSystemFilletLevel();
        int radius;
        // Level 0 maps to the large radius, 2 to small, 3 to extra large, and 1 or any other value
        // to the medium radius.
        switch (currentLevel) {
            case 0:
                radius = VResUtils.getDimensionPixelSize(context, R.dimen.ai_fillet_l_value);
                break;
            case 1:
            default:
                radius = VResUtils.getDimensionPixelSize(context, R.dimen.ai_fillet_m_value);
                break;
            case 2:
                radius = VResUtils.getDimensionPixelSize(context, R.dimen.ai_fillet_s_value);
                break;
            case 3:
                radius = VResUtils.getDimensionPixelSize(context, R.dimen.ai_fillet_xl_value);
        }

        G2CornerUtil.setViewG2Corner(view, radius);
    }

    public static boolean isFastClick(int times) {
        long currentTime = System.currentTimeMillis();
        // The window is measured from the last accepted click, because lastClickTime changes only
        // on the false branch; with times 500, clicks at 0, 300 and 600 ms return false, true and
        // false. Math.abs makes a clock set backwards within the window count as fast too.
        if (Math.abs(currentTime - lastClickTime) < (long)times) {
            DrariTiaLog.debug("CommonUtil", "isFastClick currentTime:" + currentTime + ", mLastClickTime:" + lastClickTime);
            return true;
        } else {
            lastClickTime = currentTime;
            return false;
        }
    }

    public static void showToast(Context mContext, int mRes) {
        if (mContext != null) {
            String strToast = mContext.getString(mRes);
            if (strToast != null) {
                // With a checker present, the toast is shown only when isValid returns false for
                // its text.
                if (interceptor != null) {
                    if (!interceptor.isValid(strToast)) {
                        Toast.makeText(mContext, strToast, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mContext, strToast, Toast.LENGTH_SHORT).show();
                }

            }
        }
    }
}
