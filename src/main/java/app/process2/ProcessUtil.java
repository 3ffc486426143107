package app.process2;

import android.app.Application;
import android.content.ContextWrapper;

import java.lang.reflect.Method;

/** Names the current process and finds the application object of the main process. */
public final class ProcessUtil {

    private ProcessUtil() {
    }

    public static String getCurrentProcessName() {
        return Application.getProcessName();
    }

    /** The process's Application, through ActivityThread; null when it can't be reached. */
    public static ContextWrapper getMainApplication() {
        try {
            Method method = Class.forName("android.app.ActivityThread").getMethod("currentApplication");
            return (ContextWrapper) method.invoke(null);
        } catch (ReflectiveOperationException | ClassCastException e) {
            return null;
        }
    }
}
