package reflect;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Reflection helpers that look only at methods declared on the object's runtime class. Inherited
 * methods throw NoSuchMethodException.
 */
public class ReflectionUtils {

    /**
     * 执行无参方法
     *
     * @param object     执行方法的对象
     * @param methodName 方法名称
     * @return 返回结果
     */
    public static Object invokeNoArgMethod(Object object, String methodName) throws IllegalAccessException,
            NoSuchMethodException, InvocationTargetException {
        Class<?> clz = object.getClass();
        Method method = clz.getDeclaredMethod(methodName);
        // Allows private and protected methods to be invoked.
        method.setAccessible(true);
        return method.invoke(object);
    }

    /**
     * 执行方法
     *
     * @param object     执行方法的对象
     * @param methodName 方法名称
     * @param types      参数类型列表
     * @param args       入参列表
     * @return 返回结果
     */
    public static Object invokeMethod(Object object, String methodName, Class<?>[] types, Object... args)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Class<?> clz = object.getClass();
        // A null args array falls back to the no-argument lookup and ignores types. An empty
        // varargs call still goes through the typed lookup.
        if (null == args) {
            return ReflectionUtils.invokeNoArgMethod(object, methodName);
        } else {
            Method method = clz.getDeclaredMethod(methodName, types);
            method.setAccessible(true);
            return method.invoke(object, args);
        }
    }

}
