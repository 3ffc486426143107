/*
 * Reads Android system properties by finding the hidden SystemProperties.get(String, String) once
 * through reflection and then invoking it. Any lookup or invoke failure leaves the caller with its
 * default value.
 */
package daltetra.util;

import java.lang.reflect.Method;

public class SystemPropertyReader {
    private static Method getMethod;
    private static Class<?> propertiesClass;
    /**
     * Breaks a loop on each thread: warnTagged checks isLevelEnabled, which calls get again. While
     * this flag is set, the nested call returns the default without logging.
     */
    private static final ThreadLocal<Boolean> sInWarn = new ThreadLocal<Boolean>();

    static {
        try {
            propertiesClass = Class.forName("android.os.SystemProperties");
            getMethod = propertiesClass.getDeclaredMethod("get", String.class, String.class);
            if (getMethod != null) {
                // 设置可访问性，把隐藏的变成可见的
                getMethod.setAccessible(true);
            }
        } catch (Exception e) {
            // The fields may stay null after this, and then every get returns the default.
            DalteTraLog.errorTagged("DalteTra-SystemProperties", "getDeclaredMethod error: " + e);
        }
    }

    public static String get(String property, String defValue) {
        if (getMethod == null || propertiesClass == null) {
            if (sInWarn.get() == null) {
                sInWarn.set(Boolean.TRUE);
                try {
                    DalteTraLog.warnTagged("DalteTra-SystemProperties", "getSystemProperty error! sMethod is null!");
                } finally {
                    sInWarn.remove();
                }
            }
            return defValue;
        }
        try {
            // The first argument is ignored because get is static.
            String result = (String) getMethod.invoke(propertiesClass, property, defValue);
            return result;
        } catch (Exception e) {
            DalteTraLog.errorTagged("DalteTra-SystemProperties", "getSystemProperty fail " + e);
        }
        return defValue;
    }
}
