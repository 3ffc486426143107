/*
 * Sends a request Bundle to a remote CloudSyncSdk binder and turns its asynchronous reply into a
 * call on the caller's IAidlInvokeCallBack. A timer is started before the call, and it reports
 * failure 90112 if no reply comes within the "timeout" seconds taken from the bundle. The timer
 * and the reply handler share one static lock and a per-call flag, so a reply that arrives after
 * the timeout has fired is dropped. A null binder is treated as a dead service rather than as a
 * failed call.
 */
package com.evmerel.cloud.syncsdk.client;

import android.os.Bundle;
import android.text.TextUtils;

import com.evmerel.cloud.syncsdk.CloudSyncSdk;
import com.evmerel.cloud.syncsdk.CloudSyncSdkCallBack;
import com.evmerel.cloud.syncsdk.interf.IAidlInvokeCallBack;
import com.evmerel.cloud.syncsdk.util.BundleUtil;
import com.evmerel.cloud.syncsdk.util.LogUtil;

import java.util.concurrent.RunnableScheduledFuture;
import java.util.concurrent.TimeUnit;

public class AidlInvokeProxy {
    private static final String TAG = "AidlInvokeProxy";

    /**
     * Static, so every invocation in the process uses this one monitor; the zero-length array
     * serves only as a lock object.
     */
    private static final Byte[] mLock = new Byte[0];

    /**
     * Timeout in seconds, used only when the bundle has no "timeout" key; most BundleFactory
     * requests set 30 or 1800 instead.
     */
    private static final int INVOKE_AIDL_METHOD_TIMEOUT = 300;

    public static void invoke(Bundle data, CloudSyncSdk cloudSyncSdk, IAidlInvokeCallBack callBack) {
        if (cloudSyncSdk == null) {
            LogUtil.w(TAG, "invoke cloudSyncSdk is null");
            // The callback is not called here; death listeners registered with
            // MultiFunctionService are told instead.
            notifyServiceDeath();
            return;
        }

        if (data == null || TextUtils.isEmpty(data.getString("methodName"))) {
            LogUtil.w(TAG, "invoke methodName or bundle is null");
            // callBack is used without a null check, so callers must always pass one;
            // DefaultAidlInvokeCallBack can be used when the result is not needed.
            callBack.onFail(90109, "invoke methodName or bundle is null");
            return;
        }

        String methodName = data.getString("methodName");
        int timeOut = data.getInt("timeout", INVOKE_AIDL_METHOD_TIMEOUT);
        LogUtil.d(TAG, "syncSdk invoke " + methodName + ", timeout: " + timeOut);
        // One-element arrays let the anonymous classes and the catch block share values that are
        // assigned after the variables are declared final.
        final RunnableScheduledFuture<?>[] timeoutFuture = new RunnableScheduledFuture<?>[1];

        try {
            final boolean[] isTimeOut = new boolean[1];
            isTimeOut[0] = false;
            // The timer is scheduled before invokeMethod so that a remote call that never answers
            // still fails after timeOut seconds, for example 30 seconds for a startSync bundle.
            RunnableScheduledFuture<?> scheduledFuture = TimedTaskManager.getInstance().schedule(new Runnable() {
                @Override
                public void run() {
                    synchronized (mLock) {
                        isTimeOut[0] = true;
                        LogUtil.d(TAG, "invoke " + methodName + " timeout");
                        callBack.onFail(90112, "invoke " + methodName + " timeOut ");
                    }
                }
            }, timeOut, TimeUnit.SECONDS);
            timeoutFuture[0] = scheduledFuture;
            cloudSyncSdk.invokeMethod(data, new CloudSyncSdkCallBack.Stub() {
                @Override
                public void onResult(Bundle bundle) {
                    synchronized (mLock) {
                        // Once the timeout has run, onFail has already been delivered, so a late
                        // reply is only logged.
                        if (isTimeOut[0]) {
                            LogUtil.d(TAG, "execute " + methodName + " timeOut");
                            return;
                        }
                        // The timer is cancelled while the lock is held, so it cannot later report
                        // a timeout for a call that has already answered.
                        TimedTaskManager.getInstance().cancel(scheduledFuture);

                        if (bundle == null) {
                            callBack.onFail(90110, "invoke " + methodName + " onResult bundle is null");
                            LogUtil.w(TAG, "syncSdk checkAidlResultParams onResult is null");
                            return;
                        }
                        if (BundleUtil.onResultSuccess(bundle)) {
                            LogUtil.d(TAG, "syncSdk invoke " + methodName + " onResult success");
                            // If onSuccess throws while it handles the bundle, the caller also
                            // receives onFail 90108, even though onSuccess may have partly run.
                            try {
                                callBack.onSuccess(bundle);
                            } catch (Exception e) {
                                LogUtil.w(TAG, "syncSdk parse " + methodName + " exception", e);
                                callBack.onFail(90108, "invoke " + methodName + " exception");
                            }
                        } else {
                            int code = BundleUtil.getErrorCode(bundle);
                            String msg = BundleUtil.getErrorMessage(bundle);
                            LogUtil.w(TAG, "syncSdk invoke " + methodName
                                    + " onResult fail code = " + code + " msg = " + msg);
                            callBack.onFail(code, msg);
                        }
                    }
                }
            });
        } catch (Throwable e) {
            // If the timer was scheduled but invokeMethod threw, for example because the binder
            // died, cancelling the timer keeps a second failure from following this one.
            if (timeoutFuture[0] != null) {
                TimedTaskManager.getInstance().cancel(timeoutFuture[0]);
            }
            LogUtil.w(TAG, "syncSdk invoke " + methodName + " exception", e);
            callBack.onFail(90108, "invoke " + methodName + " exception");
        }
    }

    /**
     * Empty callback for callers that ignore the outcome of an invocation.
     */
    public static class DefaultAidlInvokeCallBack implements IAidlInvokeCallBack {
        @Override
        public void onSuccess(Bundle data) {
        }

        @Override
        public void onFail(int code, String msg) {
        }
    }

    /**
     * MultiFunctionService delivers onDeath to a snapshot of its bind listeners on an executor
     * thread.
     */
    private static void notifyServiceDeath() {
        MultiFunctionService.getInstance().notifyServiceDeath();
    }
}
