// Stand-in for the launcher widget SDK's system-property helper, which can't be had: reads
// android.os.SystemProperties through reflection; a missing or unparsable value gives the default.
package com.evmerel.widget.common.util;

public final class SystemPropertyUtil {
    private SystemPropertyUtil() {
    }

    public static float getFloat(String key, float def) {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            String value = (String) c.getMethod("get", String.class, String.class).invoke(null, key, "");
            return value == null || value.isEmpty() ? def : Float.parseFloat(value);
        } catch (Exception e) {
            return def;
        }
    }
}
