/*
 * Looks up methods and fields by reflection, first on an object's runtime class and then on each
 * superclass in turn, opening access to private members. Any lookup or call failure becomes a null
 * result. The typed invoke resolves through getMethod with exact parameter types, the boxed invoke
 * matches by name and argument count, and invokeMethod is the typed invoke under another name.
 * Failed calls are logged; a missing member is not.
 */
package util;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Reflective calls into framework methods that only some systems have (material, vibrancy, HDR
 * extensions). A method the system lacks gives null instead of an error.
 */
public final class MethodInvoker {

    private MethodInvoker() {
    }

    /**
     * Needs a non-null target because it calls getClass on it. A RuntimeException from
     * setAccessible counts as a missing method, and the search goes on upward.
     */
    public static Method getMethod(Object target, String name, Class<?>... types) {
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Method m = c.getDeclaredMethod(name, types);
                m.setAccessible(true);
                return m;
            } catch (NoSuchMethodException | RuntimeException ignored) {
                // look further up
            }
        }
        return null;
    }

    public static Object invoke(Object target, String name, Class<?>[] types, Object[] args) {
        if (target == null) {
            return null;
        }
        // Null types and args become empty arrays, so invoke(p, "reset", null, null) calls the
        // no-argument reset. A void method also gives null, the same as a failure.
        Method m = getMethod(target, name, types == null ? new Class<?>[0] : types);
        if (m == null) {
            return null;
        }
        try {
            return m.invoke(target, args == null ? new Object[0] : args);
        } catch (ReflectiveOperationException | RuntimeException e) {
            Logger.w("MethodInvoker", "invoke " + name + " failed: " + e);
            return null;
        }
    }

    /** Finds the method by name and argument count, for callers that pass boxed arguments. */
    public static Object invoke(Object target, String name, Object... args) {
        if (target == null) {
            return null;
        }
        int n = args == null ? 0 : args.length;
        // The first method with the right name and count wins, subclass before superclass. If its
        // parameter types don't fit the arguments, the call fails and returns null without trying
        // other overloads.
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals(name) && m.getParameterTypes().length == n) {
                    try {
                        m.setAccessible(true);
                        return m.invoke(target, args);
                    } catch (ReflectiveOperationException | RuntimeException e) {
                        Logger.w("MethodInvoker", "invoke " + name + " failed: " + e);
                        return null;
                    }
                }
            }
        }
        return null;
    }

    public static Object invokeMethod(Object target, String name, Class<?>[] types, Object[] args) {
        return invoke(target, name, types, args);
    }

    public static Object getFieldValue(Object target, String name) {
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(target);
            } catch (NoSuchFieldException | RuntimeException ignored) {
                // look further up
            } catch (IllegalAccessException e) {
                // An inaccessible field ends the search with null instead of checking the
                // superclasses.
                return null;
            }
        }
        return null;
    }
}
