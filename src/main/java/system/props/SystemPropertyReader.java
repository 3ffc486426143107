package system.props;

public class SystemPropertyReader {

    public static final Class<?> systemPropertiesClass;

    static {
        Class<?> tempClass = null;
        try {
            tempClass = Class.forName("android.os.SystemProperties");
        } catch (ClassNotFoundException ignored) {
        }
        systemPropertiesClass = tempClass;
    }

    /**
     * Reads the property through reflection.
     *
     * @return null if the lookup fails
     */
    public static String getProperty(String key) {
        // Every call looks the method up again through reflection. A missing class, a missing
        // method or a failed invoke all end in the catch.
        try {
            return (String) systemPropertiesClass.getMethod("get", String.class).invoke(null, key);
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * Reads the property through reflection.
     *
     * @return def if the lookup fails
     */
    public static String getPropertyOrDefault(String key, String def) {
        try {
            return (String) systemPropertiesClass.getMethod("get", String.class, String.class)
                    .invoke(null, key, def);
        } catch (Exception ignored) {
            return def;
        }
    }

    /**
     * Reads the integer property through reflection.
     *
     * @return def if the lookup fails
     */
    public static int getIntProperty(String key, int def) {
        try {
            // The boxed result is unboxed here. A null result would throw inside the try, so def
            // is returned.
            return (Integer) systemPropertiesClass.getMethod("getInt", String.class, int.class)
                    .invoke(null, key, def);
        } catch (Exception ignored) {
            return def;
        }
    }
}
