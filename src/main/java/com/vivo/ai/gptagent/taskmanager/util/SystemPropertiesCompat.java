package com.vivo.ai.gptagent.taskmanager.util;

/**
 * 进行兼容处理后的 SystemProperties 属性设置类
 */
public class SystemPropertiesCompat {

    /**
     * Resolved once by reflection; null when the class is absent, and every accessor then falls
     * into its catch and returns the fallback.
     */
    private static final Class<?> SP = getSystemPropertiesClass();

    private static Class<?> getSystemPropertiesClass() {
        try {
            return Class.forName("android.os.SystemProperties");
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /**
     * Set the value for the given {@code key} to {@code val}.
     * Failures are ignored.
     */
    public static void set(final String key, final String val) {
        // Any failure, including a null class, a missing method or a rejected write, is swallowed,
        // so callers cannot tell whether the value was stored.
        try {
            SP.getMethod("set", String.class, String.class)
                    .invoke(null, key, val);
        } catch (Exception ignore) {
        }
    }

    /**
     * Get the value for the given {@code key}.
     *
     * @param key the key to lookup
     * @return the value, or null if it can't be read
     */

    public static String get(final String key) {
        try {
            // Returns null on any failure, so callers must handle null separately from an empty
            // value.
            return (String) SP.getMethod("get", String.class)
                    .invoke(null, key);
        } catch (Exception ignore) {
        }
        return null;
    }

    /**
     * Get the value for the given {@code key}, and return as an integer.
     *
     * @param key the key to lookup
     * @param def a default value to return
     * @return the key parsed as an integer, or def if it can't be read
     */
    public static int getInt(final String key, final int def) {
        try {
            // def is passed to the platform as well, so it is returned both when the key is unset
            // or unparsable and when reflection fails.
            return (int) SP.getMethod("getInt",
                    String.class, int.class)
                    .invoke(null, key, def);
        } catch (Exception ignore) {
        }
        return def;
    }

    /**
     * Get the value for the given {@code key}, and return as a long.
     *
     * @param key the key to lookup
     * @param def a default value to return
     * @return the key parsed as a long, or def if it can't be read
     */
    public static long getLong(final String key, final long def) {
        try {
            return (long) SP.getMethod("getLong",
                    String.class, long.class)
                    .invoke(null, key, def);
        } catch (Exception ignore) {
        }
        return def;
    }

    /**
     * Get the value for the given {@code key}, and return as a boolean.
     *
     * @param key the key to lookup
     * @param def a default value to return
     * @return the key parsed as a boolean, or def if it can't be read
     */
    public static boolean getBoolean(final String key, final boolean def) {
        try {
            return (boolean) SP.getMethod("getBoolean",
                    String.class, boolean.class)
                    .invoke(null, key, def);
        } catch (Exception ignore) {
        }
        return def;

    }

    /**
     * Get the value for the given {@code key}, returned as a String.
     *
     * @param key the key to lookup
     * @param def a default value to return
     * @return the value, or {@code def} if it can't be read
     */
    public static String get(final String key, final String def) {
        try {
            return (String) SP.getMethod("get",
                    String.class, String.class)
                    .invoke(null, key, def);
        } catch (Exception ignore) {
        }
        return def;
    }

    /**
     * Static-only utility; the throw also blocks instantiation through reflection.
     */
    private SystemPropertiesCompat() {
        throw new AssertionError();
    }

}
