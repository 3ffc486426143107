/*
 * Calls framework methods and reaches private fields, methods and constructors by reflection.
 * Lookup and call failures become a debug log and a null result. Method and field lookups walk
 * from the object's class up through its superclasses and make the member they find accessible.
 * invokeMethod takes either a resolved Method or a name with exact parameter types, while
 * invokeMethodAll matches by name and the runtime types of the arguments. The night mode setters
 * are thin wrappers over the name-based call, and the version helpers defer to VRomVersionUtils.
 */
package com.torviria.core.utils;

import android.graphics.Canvas;
import android.view.View;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Reflection helpers: hidden framework calls (night mode of a view or canvas) and private
 * fields and methods. Failures are logged and give null, never an exception.
 */
public class VReflectionUtils {

    private static final String TAG = "VReflectionUtils";

    public static boolean isOverSeas() {
        return VRomVersionUtils.isOverSeas();
    }

    public static float getRomVersion() {
        return VRomVersionUtils.getCurrentRomVersion();
    }

    /** View#setNightMode(int) of the ROM: how the system darkens the view in night mode. */
    public static void setNightMode(View view, int mode) {
        // The lookup needs the exact parameter type int.class. If the view's class declares no
        // such method, nothing happens apart from a debug log.
        invokeMethod(view, "setNightMode", new Class[]{int.class}, new Object[]{mode});
    }

    /** Canvas#setNightMode(int) of the ROM. */
    public static void setCanvasNightMode(Canvas canvas, int mode) {
        invokeMethod(canvas, "setNightMode", new Class[]{int.class}, new Object[]{mode});
    }

    public static Method getDeclaredMethodByClass(Class<?> clazz, String name, Class<?>[] parameterTypes) {
        // getDeclaredMethod sees private members but only those of one class, so the loop climbs
        // the hierarchy. The first class declaring that exact signature wins, so a subclass
        // override shadows its parent's method.
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Method method = c.getDeclaredMethod(name, parameterTypes);
                // Private and package methods need this, or invoke throws IllegalAccessException.
                method.setAccessible(true);
                return method;
            } catch (NoSuchMethodException | SecurityException ignored) {
                // look in the super class
            }
        }
        VLogUtils.d(TAG, "no method " + name + " in " + clazz);
        return null;
    }

    public static Method getDeclaredMethod(Object object, String name, Class<?>[] parameterTypes) {
        return object == null ? null : getDeclaredMethodByClass(object.getClass(), name, parameterTypes);
    }

    public static Object invokeMethod(Object object, Method method, Object... args) {
        if (object == null || method == null) {
            return null;
        }
        try {
            // Exceptions thrown by the target arrive wrapped in InvocationTargetException and are
            // caught below. A void method also returns null, so a null result does not tell
            // success from failure.
            return method.invoke(object, args);
        } catch (Exception e) {
            VLogUtils.d(TAG, "invoke " + method.getName() + " failed: " + e);
            return null;
        }
    }

    public static Object invokeMethod(Object object, String name, Class<?>[] parameterTypes, Object[] args) {
        return invokeMethod(object, getDeclaredMethod(object, name, parameterTypes), args);
    }

    /**
     * Calls the first method of that name whose parameters take the given arguments (public ones
     * first, then declared ones up the class chain).
     */
    public static Object invokeMethodAll(Object object, String name, Object... args) {
        if (object == null) {
            return null;
        }
        // getMethods lists public methods, inherited ones included, so a public match is taken
        // before any non-public one. Among overloads, the first one accepted in array order is
        // used.
        for (Method method : object.getClass().getMethods()) {
            if (method.getName().equals(name) && accepts(method.getParameterTypes(), args)) {
                return invokeMethod(object, method, args);
            }
        }
        // A second pass for non-public methods, searched from the object's class upward.
        for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.getName().equals(name) && accepts(method.getParameterTypes(), args)) {
                    method.setAccessible(true);
                    return invokeMethod(object, method, args);
                }
            }
        }
        VLogUtils.d(TAG, "no method " + name + " in " + object.getClass());
        return null;
    }

    /**
     * The argument count must equal the parameter count, and a null argument is accepted for any
     * parameter type.
     */
    private static boolean accepts(Class<?>[] types, Object[] args) {
        if (types.length != args.length) {
            return false;
        }
        for (int i = 0; i < types.length; i++) {
            // Primitive parameters are boxed first because arguments arrive as wrapper objects.
            // For example, an int parameter accepts Integer 3 but not Long 3, since no widening is
            // applied.
            Class<?> type = box(types[i]);
            if (args[i] != null && !type.isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }

    private static Class<?> box(Class<?> type) {
        if (!type.isPrimitive()) {
            return type;
        }
        if (type == int.class) return Integer.class;
        if (type == float.class) return Float.class;
        if (type == boolean.class) return Boolean.class;
        if (type == long.class) return Long.class;
        if (type == double.class) return Double.class;
        if (type == short.class) return Short.class;
        if (type == byte.class) return Byte.class;
        if (type == char.class) return Character.class;
        // void is the only primitive type left at this point.
        return Void.class;
    }

    public static Field getDeclaredFieldByClazz(Class<?> clazz, String name) {
        // The same upward walk as for methods: a field declared in a subclass hides a field of the
        // same name in its parent.
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException | SecurityException ignored) {
                // look in the super class
            }
        }
        VLogUtils.d(TAG, "no field " + name + " in " + clazz);
        return null;
    }

    public static Object getDeclaredFieldValue(Object object, String name) {
        if (object == null) {
            return null;
        }
        Field field = getDeclaredFieldByClazz(object.getClass(), name);
        try {
            return field == null ? null : field.get(object);
        } catch (IllegalAccessException e) {
            VLogUtils.d(TAG, "get " + name + " failed: " + e);
            return null;
        }
    }

    public static void setFieldValue(Object object, String name, Object value) {
        if (object == null) {
            return;
        }
        Field field = getDeclaredFieldByClazz(object.getClass(), name);
        try {
            if (field != null) {
                // A value of the wrong type raises IllegalArgumentException, which is caught and
                // logged.
                field.set(object, value);
            }
        } catch (IllegalAccessException | IllegalArgumentException e) {
            VLogUtils.d(TAG, "set " + name + " failed: " + e);
        }
    }

    public static Object newInstance(String className, Class<?>[] parameterTypes, Object[] args) {
        try {
            // getDeclaredConstructor needs the exact parameter types. Catching Throwable also
            // covers a missing class and errors raised while loading or initialising it.
            Constructor<?> constructor = Class.forName(className).getDeclaredConstructor(parameterTypes);
            constructor.setAccessible(true);
            return constructor.newInstance(args);
        } catch (Throwable e) {
            VLogUtils.d(TAG, "newInstance " + className + " failed: " + e);
            return null;
        }
    }
}
