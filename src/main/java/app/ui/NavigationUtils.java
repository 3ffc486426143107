/*
 * Reports whether the device shows a button navigation bar, based on the secure setting
 * navigation_gesture_on.
 */
package app.ui;

import android.content.Context;
import android.provider.Settings;

import com.vivo.recordbase.core.utils.Logger;

public class NavigationUtils {
    private static final String TAG = "SR/NavigationUtils";

    /**
     * 判断是否显示导航栏（未开启全面屏手势）
     *
     * @return true为有导航栏，false为全面屏手势
     */
    public static boolean hasNavigationBar(Context context) {
        // An absent setting reads as 0, so devices without it count as having a navigation bar.
        int value = Settings.Secure.getInt(context.getContentResolver(),
                "navigation_gesture_on", 0);
        Logger.info(TAG, " hasNavigationBar val = " + value);
        //0，标识非全面屏，1标识全面屏
        boolean result = value == 0 ? true : false;
        return result;
    }
}
