/*
 * Static wrappers over android.os.SystemProperties that look up each method by reflection on every
 * call and invoke it with a null receiver, as a static call. Any exception from lookup or
 * invocation is caught: the typed getters and get(key, def) return the caller's default, get(key)
 * returns null, and set does nothing.
 */
package com.vivo.ai.gpt.kit.websocket;

import android.os.SystemProperties;

public class SystemPropertiesCompat {
    /**
     * Resolved once when the class loads and shared by every method.
     */
    private static final Class<?> SP = getSystemPropertiesClass();

    private static Class<?> getSystemPropertiesClass() {
        return SystemProperties.class;
    }

    /**
     * Throwing here stops the class from being instantiated, even through reflection.
     */
    private SystemPropertiesCompat() {
        throw new AssertionError();
    }

    public static String get(String key) {
        try {
            return (String) SP.getMethod("get", String.class).invoke(null, key);
        } catch (Exception exception) {
            return null;
        }
    }

    public static String get(String key, String def) {
        try {
            return (String) SP.getMethod("get", String.class, String.class).invoke(null, key, def);
        } catch (Exception exception) {
            return def;
        }
    }

    /**
     * A failure is swallowed, so the caller cannot tell whether the value was written.
     */
    public static void set(String key, String value) {
        try {
            SP.getMethod("set", String.class, String.class).invoke(null, key, value);
        } catch (Exception exception) {
        }
    }

    public static int getInt(String key, int def) {
        try {
            // Integer.TYPE selects the primitive int parameter, and def is boxed because
            // Method.invoke takes Object arguments.
            return (Integer)
                    SP.getMethod("getInt", String.class, Integer.TYPE).invoke(null, key, Integer.valueOf(def));
        } catch (Exception exception) {
            return def;
        }
    }

    public static long getLong(String key, long def) {
        try {
            return (long)
                    SP.getMethod("getLong", String.class, Long.TYPE)
                    .invoke(null, key, Long.valueOf(def));
        } catch (Exception ex) {
            return def;
        }
    }

    public static boolean getBoolean(String key, boolean def) {
        try {
            return (boolean)
                    SP.getMethod("getBoolean", String.class, Boolean.TYPE)
                    .invoke(null, key, Boolean.valueOf(def));
        } catch (Exception exception) {
            return def;
        }
    }
}
