/*
 * Reads Android system properties by reflection on the hidden android.os.SystemProperties class,
 * through a lazily created singleton. The class is resolved once in the constructor. The
 * get(String, String) method is resolved on the first getProperty call and then reused.
 */
package app.system;

import superprocess.log.SdkLog2;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SystemPropertiesHelper {
    private static SystemPropertiesHelper sInstance;

    private Class<?> systemPropertiesClass;
    private Method getMethod;

    private SystemPropertiesHelper() {
        try {
            systemPropertiesClass = Class.forName("android.os.SystemProperties");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static SystemPropertiesHelper getInstance() {
        if (sInstance == null) {
            synchronized (SystemPropertiesHelper.class) {
                if (sInstance == null) {
                    sInstance = new SystemPropertiesHelper();
                }
            }
        }
        return sInstance;
    }

    /**
     * Falls back to defaultStr when the class is missing or the lookup or call fails; otherwise
     * the platform's get supplies defaultStr itself for an unset property.
     */
    public String getProperty(String name, String defaultStr) {
        try {
            if (systemPropertiesClass != null) {
                if (getMethod == null) {
                    getMethod = systemPropertiesClass.getMethod("get", String.class, String.class);
                    getMethod.setAccessible(true);
                }
                String value = (String) getMethod.invoke(null, name, defaultStr);
                return value;
            } else {
                SdkLog2.errorTagged("SystemPropertiesDelegate", "get but SystemProperties class is null");
            }
        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
            e.printStackTrace();
        }
        return defaultStr;
    }
}
