/*
 * Calls methods by name through reflection, opening access with setAccessible first, and uses that
 * to ask the activity manager's underlying service object to remove cold-start capture data for
 * this app's package. The service object is fetched once and kept in a static field.
 */
package com.android.bbksoundrecorder.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import com.android.bbksoundrecorder.AppFeature;
import com.vivo.recordbase.core.utils.RecorderLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ReflectUtils {
    private static final String TAG = "SR/" + ReflectUtils.class.getSimpleName();

    /**
     * getDeclaredMethod looks only at the receiver's runtime class, not its superclasses;
     * reflection exceptions, and anything the method throws wrapped in InvocationTargetException,
     * go to the caller.
     */
    public static Object invokeDeclaredMethod(Object receiver, String methodName, Class<?>[] argTypes, Object... args) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Method method = receiver.getClass().getDeclaredMethod(methodName, argTypes);
        method.setAccessible(true);
        return method.invoke(receiver, args);
    }

    /**
     * Passing null as the receiver to invoke fits a static method.
     */
    public static Object invokeStaticMethod(Class<?> receiverClass, String methodName, Class<?>[] argTypes, Object... args) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Method method = receiverClass.getDeclaredMethod(methodName, argTypes);
        method.setAccessible(true);
        return method.invoke(null, args);
    }
    /**
     * Stays null if the lookup returned null, so the lookup is tried again on the next call.
     */
    private static Object cachedActivityManager;

    public static void removeCaptureDataForColdStart(Activity activity) {
        try {
            if (cachedActivityManager == null) {
                ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
                Class<?> managerClass = manager.getClass();
                // Null argument types and a null args array are both read as an empty parameter
                // list by getDeclaredMethod and invoke.
                cachedActivityManager = invokeStaticMethod(managerClass, "getService", null, null);
            }
            RecorderLog.debugTagged(TAG, "removeCaptureDataForColdStart, mIActivityManager=" + cachedActivityManager);
            if (cachedActivityManager != null) {
                invokeDeclaredMethod(cachedActivityManager, "removeCaptureDataForColdStart", new Class[]{String.class}, AppFeature.getInstance().getPackageName());
            }
        } catch (Exception e) {
            // Every failure is logged and swallowed, so the caller never sees it.
            RecorderLog.logError(TAG, " removeCaptureDataForColdStart = " + e);
        }
    }
}
