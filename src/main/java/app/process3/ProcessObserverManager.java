/*
 * Registers misc and activity observers with the secure service, fetched from SpServiceClient on
 * each call. After a successful registration, the plain register methods also hand the identity
 * and observer to SpReRegistrar, while the persistent variants skip that step. In both cases the
 * result is the remote service's answer, or false when no service is available or the remote call
 * throws.
 */
package app.process3;

import app.protect.SpServiceClient;
import com.sp.sdk.SpReRegistrar;
import ipc.observer.ActivityObserver;
import ipc.observer.MiscObserver;
import superprocess.log.SdkLog2;

public class ProcessObserverManager implements SuperProcessService {

    private ProcessObserverManager() {

    }

    @Override
    public boolean registerMiscObserver(String identity, MiscObserver misc) {
        return doRegisterMiscObserver(false, identity, misc);
    }

    public boolean registerPersistentMiscObserver(String identity, MiscObserver misc) {
        return doRegisterMiscObserver(true, identity, misc);
    }

    private boolean doRegisterMiscObserver(boolean persistent, String identity, MiscObserver misc) {
        SuperProcessService superProcessService = SpServiceClient.getInstance().getSecureService();
        boolean ret = false;
        // A missing service is logged and reported as failure without touching SpReRegistrar.
        if (superProcessService == null) {
            SdkLog2.error("Cannot not get Super Process Service");
            return false;
        }

        try {
            ret = superProcessService.registerMiscObserver(identity, misc);
            // Only a successful non-persistent registration reaches SpReRegistrar; if that call
            // throws, ret is already true and is still returned.
            if (!persistent && ret) {
                SpReRegistrar.getInstance().registerObserver(identity, misc, null);
            }
        } catch (Exception e) {
            SdkLog2.errorWithCause("doRregisterMiscObserver failed!", e);
        }
        return ret;
    }

    @Override
    public boolean registerActivityObserver(String identity, ActivityObserver observer) {
        return doRegisterActivityObserver(false, identity, observer);
    }

    public boolean registerPersistentActivityObserver(String identity, ActivityObserver observer) {
        return doRegisterActivityObserver(true, identity, observer);
    }

    private boolean doRegisterActivityObserver(boolean persistent, String identityForActivity, ActivityObserver observer) {

        SuperProcessService superProcessService = SpServiceClient.getInstance().getSecureService();
        boolean ret = false;
        if (superProcessService == null) {
            SdkLog2.error("Cannot not get Super Process Service");
            return false;
        }

        try {
            ret = superProcessService.registerActivityObserver(identityForActivity, observer);
            if (!persistent && ret) {
                SpReRegistrar.getInstance().registerObserver(identityForActivity, observer, null);
            }
        } catch (Exception e) {
            SdkLog2.errorWithCause("registerActivityObserver failed!", e);
        }
        return ret;
    }

    /**
     * Holder idiom: the JVM creates INSTANCE once, on the first call, when InstanceHolder is
     * initialized.
     */
    public static ProcessObserverManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final ProcessObserverManager INSTANCE = new ProcessObserverManager();
    }
}
