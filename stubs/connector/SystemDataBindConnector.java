// Stand-in for the data-center SDK's bind connector, the connection DataManager takes where the
// device has no system data service. No data-center host runs here, so it never connects: isReady()
// stays false, getResult() null, and requests are answered "server is not connected" (6000).
package connector;

import android.content.Context;

import app.dcs.ListenerRegistry;
import datacenter.SystemDataCenterInter;
import dcs.common.DcsLog;
import speech.ConnectionListener;
import speech.SystemDataConnection;

public class SystemDataBindConnector implements SystemDataConnection {
    private static final String TAG = "SystemDataBindConnector";
    private ListenerRegistry listeners;
    private ConnectionListener connectListener;

    @Override
    public void init(Context context) {
        DcsLog.debug(TAG, "init: no data-center host on this device");
    }

    @Override
    public void setRecognitionCallback(ListenerRegistry callback) {
        this.listeners = callback;
    }

    @Override
    public void release() {
        if (listeners != null) {
            listeners.release();
        }
        connectListener = null;
    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public void setConnectionListener(ConnectionListener listener) {
        if (listener == null) {
            throw new NullPointerException("register SystemDataServerConnectListener is null");
        }
        this.connectListener = listener;
    }

    @Override
    public SystemDataCenterInter getResult() {
        return null;
    }
}
