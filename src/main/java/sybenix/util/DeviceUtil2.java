/*
 * Reads Android system properties by reflection on the SystemProperties class, parses one as a
 * float, and buckets the display refresh rate into common values.
 */
package sybenix.util;

import android.content.Context;
import android.view.WindowManager;

import java.lang.reflect.Method;

/**
 * 设备工具类2
 */
public class DeviceUtil2 {
    /**
     * 获取浮点类型系统属性信息
     */
    public static float getFloatProperty(String key,float def) {
        // The default is passed as text, so an unset key yields def; a non-numeric property value
        // makes parseFloat throw NumberFormatException.
        return Float.parseFloat(getSystemProperty(key, String.valueOf(def)));
    }

    /**
     * 获取系统属性信息
     */
    public static String getSystemProperty(String key, String defaultValue) {
        String value = defaultValue;
        // Any reflection or invoke failure is swallowed and defaultValue is returned.
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class, String.class);
            // get is static, so the receiver passed to invoke is ignored.
            value = (String) (get.invoke(c, key, defaultValue));
        } catch (Exception e) {
        }
        return value;
    }

    /**
     * 当前使用屏幕刷新频率分段
     */
    public static int getRefreshRateBucket(Context context) {
        WindowManager wm = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
        float rate = wm.getDefaultDisplay().getRefreshRate();
        SpringLog.verbose("getRefreshRate", "rate=" + rate);
        // Rates from 20 up to 150 snap to 30, 60, 72, 90, 120 or 144; for example, 59.94 gives 60
        // and 88 gives 72, while 165 or 10 is simply truncated to an int.
        int refreshRate;
        // 30
        if (rate >= 20 && rate < 59) {
            refreshRate = 30;
        }
        //60
        else if (rate >= 59 && rate < 65) {
            refreshRate = 60;
        }
        //72
        else if (rate >= 65 && rate < 90) {
            refreshRate = 72;
        }
        //90
        else if (rate >= 90 && rate < 120) {
            refreshRate = 90;
        }
        //120
        else if (rate >= 120 && rate < 140) {
            refreshRate = 120;
        }
        //144
        else if (rate >= 140 && rate < 150) {
            refreshRate = 144;
        } else {
            refreshRate = (int) rate;
        }
        return refreshRate;
    }
}
