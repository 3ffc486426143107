/*
 * Wraps Java reflection lookups and calls so that each failure is logged through VLog and turned
 * into a null result instead of an exception. Callers can therefore chain findMethod into
 * invokeMethod and check only the final value. findMethod sees public methods, including inherited
 * ones. Both field readers use getDeclaredField, so they see only fields declared on the given
 * class itself, private ones included.
 */
package com.vivo.easytransfer.binder;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;

import vivo.util.VLog;

public class ReflectionUtils {
    private static final String LOG_PREFIX = ReflectionUtils.class.getSimpleName() + " ";

    public static Class findClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            VLog.e(LOG_PREFIX, className + "is not found!");
            return null;
        }
    }

    public static Object getFieldValue(Class classType, Object classInstance, String fieldName) {
        Object result = null;
        try {
            Field field = classType.getDeclaredField(fieldName);
            field.setAccessible(true);
            // A null classInstance works for static fields; for an instance field it raises
            // NullPointerException, which these catch clauses do not cover.
            result = field.get(classInstance);
        } catch (NoSuchFieldException | IllegalAccessException | IllegalArgumentException e) {
            VLog.e(LOG_PREFIX, e.toString());
        }
        return result;
    }

    /**
     * A null method returns null at once, which is how a failed findMethod passes straight
     * through; pass a null instance for static methods. Null is also the result for void methods,
     * and exceptions thrown by the target arrive wrapped in InvocationTargetException and are only
     * logged.
     */
    public static Object invokeMethod(Object instance, Method method, Object... args) {
        if (method != null) {
            try {
                method.setAccessible(true);
                return method.invoke(instance, args);
            } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
                VLog.e(LOG_PREFIX, e.toString());
            }
        }
        return null;
    }

    public static Method findMethod(Class classType, String methodName, Class<?>... parameterTypes) {
        try {
            return classType.getMethod(methodName, parameterTypes);
        } catch (NoSuchMethodException e) {
            VLog.e(LOG_PREFIX, "getMethod: " + classType);
            VLog.e(LOG_PREFIX, "getMethod: " + methodName);
            VLog.e(LOG_PREFIX, "getMethod: " + Arrays.toString(parameterTypes));
            VLog.e(LOG_PREFIX, "getMethod: ", e);
            return null;
        }
    }

    public static Object getDeclaredFieldValue(Class classType, Object classInstance, String fieldName) {
        Object result = null;
        try {
            Field field = classType.getDeclaredField(fieldName);
            field.setAccessible(true);
            result = field.get(classInstance);
        } catch (NoSuchFieldException | IllegalAccessException | IllegalArgumentException e) {
            VLog.e(LOG_PREFIX, e.toString());
        }
        return result;
    }
}
