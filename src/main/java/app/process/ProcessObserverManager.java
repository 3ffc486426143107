/*
 * Singleton that forwards process-observer registrations to the service obtained from
 * SpServiceClient. Successful ordinary registrations are also recorded with SpReRegistrar, and
 * local ones are not.
 */
package app.process;

import app.protect.SpServiceClient;

import com.sp.sdk.SpReRegistrar;

import ipc.observer.ProcessCallback;

import java.util.List;

import superprocess.log.SdkLog2;

public class ProcessObserverManager implements ProcessObserver {

    /**
     * The holder class is initialised on the first getInstance call, so class initialisation
     * creates the instance lazily and exactly once.
     */
    private static class SingletonHolder {
        private static final ProcessObserverManager instance = new ProcessObserverManager();
    }

    public static ProcessObserverManager getInstance() {
        return SingletonHolder.instance;
    }


    private ProcessObserverManager() {
    }


    @Override
    public boolean registerProcessObserver(final String pkg, final ProcessCallback callback, final List<String> filter) {
        return doRegister(false, pkg, callback, filter);
    }





    /**
     * Returns false when no service is available or when the call throws; isLocal only decides
     * whether a successful registration is also passed to SpReRegistrar.
     */
    private boolean doRegister(boolean isLocal, final String pkg, final ProcessCallback callback, final List<String> filter) {
        ProcessObserver processObserver = SpServiceClient.getInstance().getBlockService();
        if (processObserver == null) {
            SdkLog2.error("Cannot not get Super Process Service");
            return false;
        }
        boolean isRegSuccess = false;
        try {
            isRegSuccess = processObserver.registerProcessObserver(pkg, callback, filter);
            if (!isLocal && isRegSuccess) {
                SpReRegistrar.getInstance().registerObserver(pkg, callback, filter);
            }
        } catch (Exception e) {
            SdkLog2.errorWithCause("registerProcessObserver failed!",e);
        }
        return isRegSuccess;
    }

    public boolean registerLocalObserver(final String pkg, final ProcessCallback callback, final List<String> filter) {
        return doRegister(true, pkg, callback, filter);
    }


}
