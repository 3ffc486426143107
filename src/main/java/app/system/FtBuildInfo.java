/*
 * Reads the OS version reported by the android.os.FtBuild class through reflection and tests
 * whether it is above 12. The constructor resolves the class and its getter methods once. The
 * singleton from the synchronized getInstance then reuses them for every call.
 */
package app.system;

import superprocess.log.SdkLog2;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class FtBuildInfo {
    private static FtBuildInfo sInstance;

    private Method osNameMethod = null;
    private Method osVersionMethod = null;
    private Class<?> ftBuildClass = null;

    /**
     * Lookup stops at the first failure: a missing class or a missing getOsName returns early and
     * leaves osVersionMethod null, so getOsVersion then yields null.
     */
    private FtBuildInfo() {
        try {
            ftBuildClass = Class.forName("android.os.FtBuild");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return;
        }
        try {
            osNameMethod = ftBuildClass.getDeclaredMethod("getOsName");
            osNameMethod.setAccessible(true);
        } catch (NoSuchMethodException e) {
            osNameMethod = null;
            return;
        }
        try {
            osVersionMethod = ftBuildClass.getDeclaredMethod("getOsVersion");
            osVersionMethod.setAccessible(true);
        } catch (NoSuchMethodException e) {
            osVersionMethod = null;
        }
    }

    public static synchronized FtBuildInfo getInstance() {
        if (sInstance == null) {
            sInstance = new FtBuildInfo();
        }
        return sInstance;
    }

    /**
     * Returns null when the method is missing, the call returns null, or the invocation fails;
     * failures are logged at debug level.
     */
    public String getOsVersion() {
        if (osVersionMethod != null) {
            try {
                Object result = osVersionMethod.invoke(null);
                if (result != null) {
                    return (String) result;
                }
            } catch (IllegalAccessException | InvocationTargetException e) {
                SdkLog2.debug("FtBuild", "Invoke failed!", e);
            }
        }
        return null;
    }

    /**
     * Examples: "12.1" gives true, while "12" and "12.0" give false. A value that is not a float,
     * such as "12.0.1", throws NumberFormatException and gives false, as does null.
     */
    public boolean isOsVersionAbove12() {
        String ftOsVersion = getOsVersion();
        try {
            return ftOsVersion != null && Float.parseFloat(ftOsVersion) > 12.0f;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
