/*
 * Lazily creates and caches one ProtectManager and one SpRebootHandler, each by reflective no-arg
 * construction of a fixed implementation class. Both getters lock on the class object, so
 * concurrent first calls create only one instance of each.
 */
package app.protect;

import superprocess.guard.SuperProcessGuard;
import com.sp.sdk.SpRebootHandler;
import sp.reboot.SilentRebootRequestAdder;

public class ServiceLocator {
    private static ProtectManager protectInstance = null;
    private static SpRebootHandler sdkInstance = null;

    public static ProtectManager getProtectManager() {
        ProtectManager protectManager;
        synchronized (ServiceLocator.class) {
            if (protectInstance == null) {
                try {
                    // Class.newInstance needs an accessible no-arg constructor. If it fails, the
                    // trace is printed, the field stays null, null is returned, and the next call
                    // tries again.
                    protectInstance = (ProtectManager) SuperProcessGuard.class.newInstance();
                } catch (IllegalAccessException | InstantiationException e) {
                    e.printStackTrace();
                }
            }
            protectManager = protectInstance;
        }
        return protectManager;
    }

    public static SpRebootHandler getSdkManager() {
        SpRebootHandler spRebootHandler;
        synchronized (ServiceLocator.class) {
            if (sdkInstance == null) {
                try {
                    // Same lazy pattern as getProtectManager: a failed creation returns null and
                    // is retried on the next call.
                    sdkInstance = (SpRebootHandler) SilentRebootRequestAdder.class.newInstance();
                } catch (IllegalAccessException | InstantiationException e) {
                    e.printStackTrace();
                }
            }
            spRebootHandler = sdkInstance;
        }
        return spRebootHandler;
    }
}
