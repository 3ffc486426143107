/*
 * Wraps Java reflection for looking up classes by name, creating instances, reading and writing
 * fields and invoking methods, including private and static members, by turning off access checks
 * on each member before use. Most helpers look up the member afresh on every call and let
 * reflection exceptions reach the caller, while newInstance(Class) and setObjectField log the
 * failure and return null or false instead. findField alone caches its lookups, keyed by class
 * name plus field name, and also searches superclasses. callCallbackMethod builds a dynamic proxy
 * so that a caller-supplied InvocationHandler can stand in for an interface known only by name.
 */
package com.vivo.ai.gptlinksdk;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;

public class ReflectUtils {
    private static final String TAG = "BaseReflectUtils";
    private ReflectUtils() { }

    /**
     * Maps "className#fieldName" to the resolved Field, or to null when the lookup failed, so
     * findField answers both hits and misses from memory; every access synchronizes on the map
     * itself.
     */
    private static final HashMap<String, Field> fieldCache = new HashMap<>();

    /**
     * Loads the callback interface by name and wraps handler in a proxy that implements it. It
     * then passes that proxy as the only argument to the named method declared directly on
     * instance's runtime class, so an inherited method is not found. Every call made on the proxy
     * is routed to handler.invoke.
     */
    public static Object callCallbackMethod(Object instance, String methodName,
                                            String handlerCallbackName,
                                            InvocationHandler handler)
            throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException,
                    InvocationTargetException {
        Class<?> instanceClass = instance.getClass();
        Class<?> handlerClass = ReflectUtils.getClass(handlerCallbackName);
        // The proxy uses this class's loader, so the interface named by handlerCallbackName must
        // be visible to it, otherwise newProxyInstance throws IllegalArgumentException.
        Object proxy = Proxy.newProxyInstance(
                ReflectUtils.class.getClassLoader(),
                new Class[]{handlerClass}, handler);

        Method method = instanceClass.getDeclaredMethod(methodName, handlerClass);
        method.setAccessible(true);
        return method.invoke(instance, proxy);
    }

    public static Object callMethod(Class<?> cls, String methodName) throws
            IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // getMethod finds only public methods, inherited ones included; invoking with a null
        // receiver works only for a static method and throws NullPointerException for an instance
        // method.
        Method method = cls.getMethod(methodName);
        return method.invoke(null);
    }

    /**
     * resultType only fixes T, and the cast is unchecked, so a wrong type surfaces as
     * ClassCastException at the caller's assignment rather than here.
     */
    public static <T> T callObjectMethod(Object receiver, Class<T> resultType, String methodName,
                                         Class<?>[] argTypes, Object... args) throws
            IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Method m = receiver.getClass().getDeclaredMethod(methodName, argTypes);
        m.setAccessible(true);
        return (T) m.invoke(receiver, args);
    }

    /**
     * Unlike the overloads that take argument types, this one uses getMethod, so it finds public
     * methods including inherited ones but never private ones.
     */
    public static Object callObjectMethod(Object receiver, String methodName)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Method m = receiver.getClass().getMethod(methodName);
        m.setAccessible(true);
        return m.invoke(receiver);
    }

    /**
     * getDeclaredMethod matches only methods declared on the receiver's runtime class itself, so a
     * method inherited from a superclass raises NoSuchMethodException.
     */
    public static Object callObjectMethod(Object receiver, String methodName, Class<?>[] argTypes,
                                          Object... args) throws IllegalAccessException,
            NoSuchMethodException, InvocationTargetException {
        Method m = receiver.getClass().getDeclaredMethod(methodName, argTypes);
        m.setAccessible(true);
        return m.invoke(receiver, args);
    }

    public static <T> T callStaticObjectMethod(Class<?> clazz, Class<T> resultType,
                                               String methodName, Class<?>[] argTypes,
                                               Object... args) throws IllegalAccessException,
            NoSuchMethodException, InvocationTargetException {
        Method m = clazz.getDeclaredMethod(methodName, argTypes);
        m.setAccessible(true);
        return (T) m.invoke(null, args);
    }

    public static Object callStaticObjectMethod(Class<?> clazz, String methodName)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Method m = clazz.getDeclaredMethod(methodName);
        m.setAccessible(true);
        return m.invoke(null);
    }

    public static Object callStaticObjectMethod(Class<?> clazz, String methodName,
                                                Class<?>[] argTypes, Object... args) throws
            IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Method m = clazz.getDeclaredMethod(methodName, argTypes);
        m.setAccessible(true);
        return m.invoke(null, args);
    }

    /**
     * Resolves a field declared on clazz or on any superclass below Object, makes it accessible
     * and caches the outcome. For example, findField on a class named a.Foo for "x" uses the key
     * "a.Foo#x". A second call then returns the cached Field, or rethrows NoSuchFieldException
     * without searching again if the first lookup failed.
     */
    public static Field findField(final Class<?> clazz, final String fieldName)
            throws NoSuchFieldException {
        final String fullFieldName = clazz.getName() + '#' + fieldName;

        synchronized (fieldCache) {
            // containsKey is checked before get because a stored null marks a known miss and has
            // to be told apart from a key that was never looked up.
            if (fieldCache.containsKey(fullFieldName)) {
                Field field = fieldCache.get(fullFieldName);
                if (field != null) {
                    return field;
                } else {
                    throw new NoSuchFieldException(fullFieldName);
                }
            }
        }

        // The search runs outside the lock, so two threads may search the same key at once; the
        // later put then overwrites the earlier one with the same outcome.
        try {
            Field field = findFieldRecursiveImpl(clazz, fieldName);
            field.setAccessible(true);

            synchronized (fieldCache) {
                fieldCache.put(fullFieldName, field);
            }

            return field;
        } catch (NoSuchFieldException e) {
            synchronized (fieldCache) {
                // Storing null records the miss, so later calls for this key fail at the cache
                // check above without another search.
                fieldCache.put(fullFieldName, null);
            }
            throw e;
        }
    }

    /**
     * Tries clazz first and then recurses upward, stopping before Object's own fields. The
     * NoSuchFieldException thrown comes from the last class that was tried.
     */
    private static Field findFieldRecursiveImpl(Class<?> clazz, String fieldName) throws
            NoSuchFieldException {
        try {
            return clazz.getDeclaredField(fieldName);
        } catch (NoSuchFieldException e) {
            Class<?> superClass = clazz.getSuperclass();
            if (superClass == null || superClass.equals(Object.class)) {
                throw e;
            }
            return findFieldRecursiveImpl(superClass, fieldName);
        }
    }

    public static Class<?> getClass(String className) throws ClassNotFoundException {
        return Class.forName(className);
    }


    /**
     * A private field declared in a superclass is found by neither lookup and ends in
     * NoSuchFieldException; findField handles that case.
     */
    public static Object getField(Object instance, String fieldName)
            throws IllegalAccessException, NoSuchFieldException {
        Class<?> cls = instance.getClass();
        // getField throws NoSuchFieldException instead of returning null, so that exception is
        // caught and the getDeclaredField fallback below handles non-public fields.
        Field field = null;
        try {
            field = cls.getField(fieldName);
        } catch (NoSuchFieldException e) {
            field = null;
        }
        if (field == null) {
            field = cls.getDeclaredField(fieldName);
        }
        field.setAccessible(true);
        return field.get(instance);
    }

    public static Object getObjectField(Object instance, String fieldName)
            throws IllegalAccessException, NoSuchFieldException {
        // Only fields declared on the instance's own runtime class are found here, not fields
        // inherited from a superclass.
        Field field = instance.getClass().getDeclaredField(fieldName);
        field.setAccessible(true);
        return field.get(instance);
    }

    public static <T> T getObjectField(Object instance, String fieldName, Class<T> fieldType)
            throws IllegalAccessException, NoSuchFieldException {
        Field field = instance.getClass().getDeclaredField(fieldName);
        field.setAccessible(true);
        return (T) field.get(instance);
    }

    public static Object getStaticObjectField(Class<?> clazz, String name) throws
            IllegalAccessException, NoSuchFieldException {
        Field field = clazz.getDeclaredField(name);
        field.setAccessible(true);
        // Passing null to get works only for a static field; for an instance field it throws
        // NullPointerException.
        return field.get(null);
    }

    public static <T> T getStaticObjectField(Class<?> clazz, String name, Class<T> fieldType)
            throws IllegalAccessException, NoSuchFieldException {
        Field field = clazz.getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(null);
    }

    /**
     * Returns null for a null class, and also when the no-argument constructor cannot be used,
     * logging the error instead of throwing. An exception thrown by the constructor itself is not
     * caught here.
     */
    public static <T> T newInstance(Class<T> cls) {
        if (cls == null) {
            return null;
        }
        T instance = null;
        try {
            instance = cls.newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            LogUtils.e(TAG, "newInstance error : " + e.getMessage());
        }
        return instance;
    }

    public static <T> T newInstance(Class<T> cls, Class<?>[] argTypes, Object... args)
            throws IllegalAccessException, InstantiationException, NoSuchMethodException,
            InvocationTargetException {
        // getConstructor matches only public constructors whose parameter types equal argTypes
        // exactly.
        Constructor<T> c = cls.getConstructor(argTypes);
        return c.newInstance(args);
    }

    public static Object newInstance(String className) throws ClassNotFoundException,
            IllegalAccessException, InstantiationException {
        Class<?> cls = getClass(className);
        return cls.newInstance();
    }

    public static Object newInstance(String className, Class<?>[] argTypes, Object... args) throws
            ClassNotFoundException, IllegalAccessException,
            InstantiationException, NoSuchMethodException, InvocationTargetException {
        // Loads the class by name and then delegates to the Class-based overload, so the same
        // public-constructor rule applies.
        Class<?> cls = getClass(className);
        return newInstance(cls, argTypes, args);
    }

    /**
     * Unlike the other setters, this one reports failure by logging and returning false. It
     * catches every exception, including a null instance and a value of the wrong type.
     */
    public static boolean setObjectField(Object instance, String fieldName, Object value) {
        try {
            Field field = instance.getClass().getDeclaredField(fieldName);
            field.setAccessible(true);
            field.set(instance, value);
            return true;
        } catch (Exception e) {
            LogUtils.e(TAG, "setObjectField error : " + e.getMessage());
        }
        return false;
    }

    public static void setStaticObjectField(Class<?> clazz, String name, Object value)
            throws IllegalAccessException, NoSuchFieldException {
        Field field = clazz.getDeclaredField(name);
        field.setAccessible(true);
        // For a static final field, set throws IllegalAccessException even after
        // setAccessible(true).
        field.set(null, value);
    }

}
