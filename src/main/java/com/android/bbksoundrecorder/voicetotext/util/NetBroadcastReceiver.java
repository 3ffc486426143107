/*
 * Answers each received broadcast by telling the registered listener whether Wi-Fi or mobile data
 * is connected. register supplies the listener and re-arms the receiver, and after release
 * broadcasts are ignored until register is called again.
 */
package com.android.bbksoundrecorder.voicetotext.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vivo.recordbase.core.utils.NetUtils;

/**************************************** 类说明 ****************************************
 * <p>
 * 网络状态变化时通知监听者当前网络是否可用
 * <p>
 ******************************************************************************/
public class NetBroadcastReceiver extends BroadcastReceiver {

    private NetworkStateListener mListener;
    private boolean released;   // 当释放后，不需要再处理广播

    public void release() {
        released = true;
    }

    public void register(NetworkStateListener listener) {
        this.released = false;
        this.mListener = listener;
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        // Checked before the listener is touched, so a released receiver does nothing at all.
        if (released) return;

        if (NetUtils.isWifiConnected(context) || NetUtils.isMobileConnected(context)) {
            mListener.onNetworkChanged(true);
        } else {
            mListener.onNetworkChanged(false);
        }

    }

    public interface NetworkStateListener {
        void onNetworkChanged(boolean available);
    }
}
