/*
 * Reports whether the device type string equals "foldable". The string is read by reflection from
 * the hidden platform class android.util.FtDeviceInfo and cached in a static field.
 */
package draritia;

import android.text.TextUtils;

import java.lang.reflect.Method;

import app.config.TextBuilder;

public class DeviceUtils2 {
    public static String deviceType;

    public static boolean isFoldable() {
        // The lookup repeats on each call while deviceType is still empty, for example after the
        // reflective call threw; once a value is cached it is reused.
        if (TextUtils.isEmpty(deviceType) && TextUtils.isEmpty(deviceType)) {
            try {
                Class<?> aClass = Class.forName("android.util.FtDeviceInfo");
                Method method = aClass.getMethod("getDeviceType");
                deviceType = (String) method.invoke(null);
            } catch (Exception e) {
                DrariTiaLog.errorWithThrowable("DeviceUtils", "getDeviceType", e);
            }

            DrariTiaLog.debug("DeviceUtils", TextBuilder.create("sDeviceType: ").append(deviceType).toString());
        }

        return "foldable".equals(deviceType);
    }
}
