/*
 * Static helpers that read a platform internal dimension through reflection, compute vertical
 * centre positions of the screen and of a view, find a LinearLayout's first visible child, and
 * fetch the RxuiAttrs stored as a view tag. getViewCenterCoord builds on getDisplayCenterCoord,
 * and these two only log through VLogUtils2 and keep no state.
 */
package responsive.layout;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import app.util2.VLogUtils2;
import com.vivo.libresponsive.R;

import java.lang.reflect.Field;

public class RxuiAttrsUtil {
    // 获取系统属性值
    public static int getSystemDimensionPixelSize(Context context, String resName) {
        int result = -1;
        try {
            // Looks up the named field in the platform's internal dimen class by reflection and
            // converts its value to a resource id.
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            Field field = clazz.getField(resName);
            int resId = Integer.parseInt(field.get(object).toString());
            result = context.getResources().getDimensionPixelSize(resId);
        } catch (Exception e) {
            // Any failure, such as an unknown name or a missing class, is logged and leaves the
            // result at -1.
            VLogUtils2.errorWithThrowable("RxuiAttrsUtil", "getStatusBarHeight error:", e);
        }
        return result;
    }

    /**
     * 获得屏幕中部坐标
     */
    public static int getDisplayCenterCoord(Context context, boolean includeHide) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();

        if (wm != null) {
            // getRealMetrics reports the full physical display size, while getMetrics can leave
            // out areas the system uses.
            if (includeHide) {
                wm.getDefaultDisplay().getRealMetrics(displayMetrics);
            } else {
                wm.getDefaultDisplay().getMetrics(displayMetrics);
            }
        }
        VLogUtils2.debugIfEnabled("RxuiAttrsUtil", "getDisPlayCenterCoord displayMetrics.heightPixels=" + displayMetrics.heightPixels);
        // If no WindowManager is available, the metrics stay at 0 and the result is 0. A
        // 2400-pixel-high screen gives 1200.
        return displayMetrics.heightPixels / 2;
    }

    public static int findFirstVisibleChildIndex(LinearLayout view) {
        if (view != null) {
            for (int loop = 0; loop < view.getChildCount(); loop++) {
                // Only VISIBLE counts; INVISIBLE and GONE children are skipped. The result is -1
                // for a null layout or when no child is visible.
                if (view.getChildAt(loop).getVisibility() == View.VISIBLE) {
                    return loop;
                }
            }
        }
        return -1;
    }

    /**
     * 获得组件中值坐标
     */
    public static int getViewCenterCoord(View view) {
        int[] position = new int[2];
        view.getLocationInWindow(position);
        VLogUtils2.debugIfEnabled("RxuiAttrsUtil", "getViewCenterCoord location[1]=" + position[1]);
        // Returns the real screen centre minus the view's top in window coordinates. With a centre
        // of 1200 and a top of 300 the result is 900. The value turns negative once the top lies
        // below the centre.
        int viewCoord = getDisplayCenterCoord(view.getContext(), true) - position[1];
        VLogUtils2.debugIfEnabled("RxuiAttrsUtil", "getViewCenterCoord viewCenter=" + viewCoord);
        return viewCoord;
    }

    public static RxuiAttrs getResponseAttrs(View view) {
        RxuiAttrs responseAttrs = null;
        // Returns null when the tag is absent or holds another type.
        Object tag = view.getTag(R.id.tag_rxui_response_attrs);
        if (tag instanceof RxuiAttrs) {
            responseAttrs = (RxuiAttrs) tag;
        }
        return responseAttrs;
    }
}
