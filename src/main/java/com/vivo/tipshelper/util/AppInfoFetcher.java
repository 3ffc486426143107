/*
 * Runnable that collects app package info and a JSON parameter string, and keeps them for the
 * getters. In async mode it hands both to the listener: on the main thread if it was built on the
 * main looper, otherwise on BackgroundExecutor. In sync mode no callback is sent, and the results
 * can only be read through the getters after run() returns.
 */
package com.vivo.tipshelper.util;

import android.os.Handler;
import android.os.Looper;

import com.vivo.tipshelper.TipsHelperSdk;
import com.vivo.tipshelper.callback.OnResponseListener;
import com.vivo.tipshelper.util.common.SLog;

public class AppInfoFetcher implements Runnable {
    private final boolean sync;
    private Handler handler;
    private String params;
    private String appInfo;
    private final OnResponseListener listener;

    public AppInfoFetcher(boolean sync, OnResponseListener listener) {
        this.sync = sync;
        this.listener = listener;
        // new Handler() binds to the calling thread's looper, so the handler exists only when
        // built on the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            handler = new Handler();
        }
    }

    public String getAppInfo() {
        return appInfo;
    }

    public String getParams() {
        return params;
    }

    @Override
    public void run() {
        SLog.i("AppInfoFetcher", "AppInfoFetched:" + Thread.currentThread().getName());
        AppInfoUtils.loadAppPackages();
        params = SystemInfoUtil.getParamsJsonForApp();
        appInfo = AppInfoUtils.buildAppInfo(TipsHelperSdk.getInstance().getContext());
        if (!sync && listener != null) {
            Runnable listenerCallback = new Runnable() {
                @Override
                public void run() {
                    SLog.i("AppInfoFetcher", "AppInfoFetched callback:" + Thread.currentThread().getName());
                    listener.onResponse(params, appInfo);
                }
            };
            if (handler == null) {
                BackgroundExecutor.execute(listenerCallback);
            } else {
                handler.post(listenerCallback);
            }
        }
    }
}
