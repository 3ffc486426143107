/*
 * Sends one request Bundle, named by its "methodName" entry, to the remote stub and routes the
 * reply to a Callback. Before the call it schedules a one-minute timeout task on TimedTaskManager.
 * The remote reply cancels that task, and a reply that arrives after the timeout is only logged
 * and dropped. Error codes used are 12006 for no stub, 12009 for a missing request or method name,
 * 12011 for timeout, 12010 for an empty reply and 12008 for an exception while registering; on a
 * failed reply the service's own code is used.
 */
package com.evmerel.cloud.coresdk.core;

import android.os.Bundle;
import android.text.TextUtils;

import com.evmerel.cloud.coresdk.CloudCoreServiceCallback;
import com.evmerel.cloud.coresdk.CloudCoreServiceStub;
import com.evmerel.cloud.coresdk.interf.Callback;
import com.evmerel.cloud.coresdk.util.BundleUtil;
import com.evmerel.cloud.coresdk.util.CLog;
import com.evmerel.cloud.coresdk.util.ChecksUtil;
import com.evmerel.cloud.coresdk.util.TimedTaskManager;

import java.util.concurrent.RunnableScheduledFuture;
import java.util.concurrent.TimeUnit;

/***
 * 调用aidl service方法的高级代理类
 */
public class CloudCoreServiceStubProxy {

    private static final String TAG = "CloudCoreServiceStubProxy";
    /***
     * 执行aidl方法超时时间
     */
    private static final int INVOKE_AIDL_METHOD_TIMEOUT = 1;// 分钟
    /**
     * One static lock shared by every request, so timeout and reply handling for all calls run one
     * at a time, and a reply and its own timeout cannot proceed together.
     */
    private static final Byte[] mLock = new Byte[0];

    /***
     * 向service 注册方法，超时或出错时通过callback返回错误
     * @param data     包含方法名的参数
     * @param cloudCoreServiceStub  service 对象
     * @param callback 结果回调
     */
    public static void registerCallback(Bundle data, CloudCoreServiceStub cloudCoreServiceStub,
                                        Callback<Bundle> callback) {
        ChecksUtil.checkNotNull(callback, "callback should be non null!");
        if (cloudCoreServiceStub == null) {
            CLog.w(TAG, "service stub is null.");
            callback.onError(12006,
                    "aidl bind is death.");
            return;
        }

        if (data == null || TextUtils.isEmpty(data.getString("methodName"))) {
            CLog.w(TAG, "register method or bundle is null.");
            callback.onError(12009,
                    "register method or bundle is null.");
            return;
        }

        String methodName = data.getString("methodName");
        CLog.d(TAG, "register method : " + methodName);
        // One-element arrays let the anonymous classes and the catch block see values set after
        // they are created; futureRef lets the catch block cancel the timer.
        RunnableScheduledFuture<?>[] futureRef = new RunnableScheduledFuture<?>[1];
        try {
            boolean[] isTimeOut = new boolean[1];
            RunnableScheduledFuture<?> future = TimedTaskManager.getInstance().schedule(new Runnable() {
                @Override
                public void run() {
                    synchronized (mLock) {
                        // Set under mLock so a reply checked afterwards is dropped instead of
                        // reaching the callback a second time.
                        isTimeOut[0] = true;
                        CLog.d(TAG, "register " + methodName + " timeout");
                        callback.onError(12011,
                                "register " + methodName + " timeOut ");
                    }
                }
            }, INVOKE_AIDL_METHOD_TIMEOUT, TimeUnit.MINUTES);
            futureRef[0] = future;

            cloudCoreServiceStub.registerCallback(data, new CloudCoreServiceCallback.Stub() {
                @Override
                public void onResult(Bundle result) {
                    synchronized (mLock) {
                        if (isTimeOut[0]) {
                            CLog.d(TAG, "execute " + methodName + " timeOut");
                        } else {
                            // Cancelled before the reply is handled so the timeout task does not
                            // also report 12011 for this request.
                            TimedTaskManager.getInstance().cancel(future);
                            if (result == null) {
                                callback.onError(12010,
                                        "invoke " + methodName + " onResult bundle is null");
                                CLog.w(TAG, "register bundle is null");
                                return;
                            }
                            // BundleUtil decides success from the reply; on failure the service's
                            // own code and message are forwarded rather than a fixed SDK code.
                            if (BundleUtil.onResultSuccess(result)) {
                                CLog.d(TAG, "register " + methodName + " onResult success");
                                callback.onSuccess(result);
                            } else {
                                int errorCode = BundleUtil.getErrorCode(result);
                                String errorMsg = BundleUtil.getErrorMessage(result);
                                CLog.w(TAG, "register invoke " + methodName + " onResult fail"
                                        + " code = " + errorCode + " msg = " + errorMsg);
                                callback.onError(errorCode, errorMsg);
                            }
                        }
                    }
                }
            });
        } catch (Exception e) {
            // The timeout task is cancelled on this path, so the callback does not later also
            // receive 12011.
            if (futureRef[0] != null) {
                TimedTaskManager.getInstance().cancel(futureRef[0]);
            }
            CLog.w(TAG, "register " + methodName + " exception", e);
            callback.onError(12008,
                    "register " + methodName + " exception");
        }
    }
}
