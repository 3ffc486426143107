/*
 * Process-wide singleton that records the app's package name and contexts and runs start-up
 * strategies. init runs DefaultInit first, which stores the base context, the package name and an
 * SDK context. Only after that succeeds does it run any entries of initStrategies at keys 0 and 1.
 * Status codes: 0 success, 2 no main application in the sps process, 3 a strategy asked to be
 * skipped, 4 null application, 5 already initialized. getProtectManagerOf and getSdkManagerOf
 * return null until DefaultInit has set the base context.
 */
package app.protect;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.SparseArray;

import com.sp.sdk.SpRebootHandler;
import superprocess.log.DebugConfig;
import app.system.SystemPropertiesHelper;
import app.process2.ProcessUtil;
import superprocess.log.SdkLog2;

public class SuperSdk {
    public static boolean debugMode;
    /**
     * Always runs first. Its initialized flag makes every later init call return 5.
     */
    private final InitStrategy initStrategy = new DefaultInit();
    private String packageName;
    private Context baseContext;
    private Context sdkContext;
    /**
     * Only keys 0 and 1 are read by initInternal, and missing keys are skipped.
     */
    private SparseArray<InitStrategy> initStrategies = new SparseArray<>();
    /**
     * Read once when the class loads; it falls back to "UNKNOWN" when the property is unset.
     */
    private static String productModel = SystemPropertiesHelper.getInstance().getProperty("ro.vivo.product.model", "UNKNOWN");
    private final String processName;
    private final boolean isSpsProcess;

    public static SuperSdk getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private SuperSdk() {
        this.processName = ProcessUtil.getCurrentProcessName();
        // Compares the whole process name, so a sub-process whose name carries a suffix does not
        // count as the sps process.
        this.isSpsProcess = "com.vivo.sps".equals(this.processName);
        SdkLog2.info("SuperSdk, curretnProcessName:" + this.processName);
        // A static field written by the constructor, so it holds its real value only after
        // getInstance has first run.
        debugMode = DebugConfig.getInstance().isDebug();
    }

    private int initInternal(boolean isForced, final Application application) {
        int strategyIndex;
        int draggingStatus = 0;
        if (application == null) {
            return 4;
        }
        // A DefaultInit that returned 2 leaves its flag false, so init can be called again later.
        if (this.initStrategy.isInitialized()) {
            return 5;
        }
        draggingStatus = this.initStrategy.init(this.isSpsProcess, application);
        if (draggingStatus != 0) {
            return draggingStatus;
        }
        // Runs strategies in key order, and the first nonzero status stops the loop with later
        // keys left untouched. Example: key 0 is missing, and key 1 is present with shouldSkip
        // true; with isForced false the method returns 3.
        for (strategyIndex = 0; strategyIndex < 2; strategyIndex++) {
            InitStrategy strategyObject = this.initStrategies.get(strategyIndex);
            if (strategyObject == null) {
                continue;
            } else if (strategyObject.isInitialized()) {
                return 5;
            } else {
                if (!isForced && strategyObject.shouldSkip()) {
                    return 3;
                } else {
                    int innerStatus = strategyObject.init(this.isSpsProcess, application);
                    if (innerStatus != 0) {
                        return innerStatus;
                    }
                }
            }
        }
        return 0;
    }

    public synchronized String getPackageName() {
        return this.packageName;
    }

    public ProtectManager getProtectManagerOf() {
        if (this.baseContext == null) {
            return null;
        }
        return ServiceLocator.getProtectManager();
    }

    public SpRebootHandler getSdkManagerOf() {
        if (this.baseContext == null) {
            return null;
        }
        return ServiceLocator.getSdkManager();
    }

    public int init(Application application) {
        // This entry never forces, so any strategy whose shouldSkip is true ends the run with 3.
        return initInternal(false, application);
    }

    private static class InstanceHolder {
        private static final SuperSdk INSTANCE = new SuperSdk();
    }

    private class DefaultInit extends InitStrategy {
        public DefaultInit() {
        }

        @Override
        public int init(boolean isSps, Application application) {
            // These are set before the sps check, so even when 2 is returned the package name is
            // filled and getProtectManagerOf no longer returns null.
            SuperSdk.this.baseContext = application.getBaseContext();
            SuperSdk.this.packageName = SuperSdk.this.baseContext.getPackageName();
            if (isSps) {
                // In the sps process the SDK context is the main application's base context rather
                // than this process's own.
                ContextWrapper mainApplication = ProcessUtil.getMainApplication();
                if (mainApplication == null) {
                    return 2;
                }
                SuperSdk.this.sdkContext = mainApplication.getBaseContext();
            } else {
                SuperSdk.this.sdkContext = SuperSdk.this.baseContext;
            }
            this.initialized = true;
            return 0;
        }

        @Override
        public boolean shouldSkip() {
            // DefaultInit is never skipped; only entries in initStrategies can be.
            return false;
        }
    }
}
