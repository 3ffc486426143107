/*
 * Turns connectivity broadcasts into a connected or disconnected callback on one listener,
 * deciding from NetUtils.isNetworkAvailable on the application context rather than from the
 * intent's extras. pause() makes onReceive drop every broadcast; resume(listener) turns delivery
 * back on and sets the target, so resume has to be called before the first broadcast is handled.
 */
package com.android.bbksoundrecorder.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.android.bbksoundrecorder.AppFeature;
import com.vivo.recordbase.core.utils.NetUtils;

/**
 * @Description 广播接受者(监听网络)
 */
public class NetBroadcastReceiver extends BroadcastReceiver {

    private NetStateListener listener;

    private boolean paused;

    public void pause() {
        paused = true;
    }

    public void resume(NetStateListener listener) {
        paused = false;
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (paused) {
            return;
        }

        //没有网络
        if (!NetUtils.isNetworkAvailable(AppFeature.getInstance()) &&
                !NetUtils.isNetworkAvailable(AppFeature.getInstance())) {

            listener.onNetworkStateChanged(false);

        } else {

            listener.onNetworkStateChanged(true);
        }
    }

    //自定义接口
    public interface NetStateListener {
        void onNetworkStateChanged(boolean connected);
    }
}
