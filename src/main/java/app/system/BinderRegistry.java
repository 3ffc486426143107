/*
 * Looks up Android system service binders by name through reflection on the hidden
 * android.os.ServiceManager class, exposed as a lazily created singleton. The class is resolved
 * once in the constructor. The checkService method is looked up on first use and cached, and each
 * successful lookup is logged with its result.
 */
package app.system;

import android.os.IBinder;

import superprocess.log.SdkLog2;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class BinderRegistry {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile BinderRegistry sInstance = null;

    private Class<?> serviceManagerClass;
    private Method checkServiceMethod;

    private BinderRegistry() {
        try {
            serviceManagerClass = Class.forName("android.os.ServiceManager");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static BinderRegistry getInstance() {
        if (sInstance == null) {
            synchronized (BinderRegistry.class) {
                if (sInstance == null) {
                    sInstance = new BinderRegistry();
                }
            }
        }
        return sInstance;
    }

    /**
     * Returns null when the class was not found, the method lookup or invocation failed, or the
     * service itself returned null. invoke gets a null receiver because checkService is static.
     */
    public IBinder checkService(String service) {
        try {
            if (serviceManagerClass != null) {
                if (checkServiceMethod == null) {
                    checkServiceMethod = serviceManagerClass.getMethod("checkService", String.class);
                    checkServiceMethod.setAccessible(true);
                }
                IBinder binder = (IBinder) checkServiceMethod.invoke(null, service);
                SdkLog2.infoTagged("ServiceManagerDelegate", "mCheckService : " + service + "=" + binder);
                return binder;
            } else {
                SdkLog2.errorTagged("ServiceManagerDelegate", "mCheckService but ServiceManager class is null");
            }
        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }
}
