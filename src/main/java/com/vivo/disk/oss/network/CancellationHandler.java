package com.vivo.disk.oss.network;

import okhttp3.Call;

/**
 * Cancels a task: marks it cancelled and cancels the HTTP call it is running, if any.
 */
public class CancellationHandler {

    private volatile boolean mIsCancelled;
    private volatile Call mCall;

    public void cancel() {
        mIsCancelled = true;
        Call call = mCall;
        if (call != null) {
            call.cancel();
        }
    }

    public boolean isCancelled() {
        return mIsCancelled;
    }

    public void setCall(Call call) {
        mCall = call;
    }
}
