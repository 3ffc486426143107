/*
 * Watches connectivity and forwards changes to one NetworkChangeListener. Below API 21 it
 * registers a CONNECTIVITY_CHANGE broadcast receiver and reads the mobile and Wi-Fi NetworkInfo
 * states. On newer versions it registers a ConnectivityManager.NetworkCallback and inspects the
 * transports of each network that becomes available. In both paths a mobile connection calls
 * onMobileConnected, anything else calls onNetworkChange, and a Wi-Fi connection also calls
 * onWifiConnected. At most one receiver or callback is held at a time; unregister clears it so
 * register can run again.
 */
package com.vivo.upgradelibrary.common.upgrademode.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;

import com.vivo.upgradelibrary.common.log.Logger;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridge;
import com.vivo.upgradelibrary.common.utils.VersionUtils;

public final class NetworkChangeMonitor {
    /**
     * Filled lazily from the ModuleBridge context on the first onAvailable, then reused.
     */
    private ConnectivityManager connectivityManager;
    /**
     * Set once in the constructor; every forwarding point checks it for null.
     */
    private NetworkChangeListener listener;
    /**
     * Non-null only while registered on the API 21+ path; register refuses to run while it is set.
     */
    private ModernNetCallback networkCallback;
    /**
     * Non-null only while registered on the pre-API 21 path; register refuses to run while it is
     * set.
     */
    private LegacyNetReceiver receiver;

    private final class LegacyNetReceiver extends BroadcastReceiver {
        private LegacyNetReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            Logger.log("NetWorkChangeUtils", "net workchange");
            if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
                try {
                    ConnectivityManager manager = (ConnectivityManager) context.getSystemService("connectivity");
                    // Types 0 and 1 are ConnectivityManager.TYPE_MOBILE and TYPE_WIFI. A missing
                    // entry gives a null state, which counts as not connected.
                    NetworkInfo mobileInfo = manager.getNetworkInfo(0);
                    NetworkInfo wifiInfo = manager.getNetworkInfo(1);
                    NetworkInfo.State mobileState = mobileInfo != null ? mobileInfo.getState() : null;
                    NetworkInfo.State wifiState = wifiInfo != null ? wifiInfo.getState() : null;
                    // Mobile and Wi-Fi are checked separately. With both connected the listener
                    // gets onMobileConnected and then onWifiConnected; with neither, it gets only
                    // onNetworkChange.
                    if (NetworkInfo.State.CONNECTED == mobileState) {
                        Logger.log("NetWorkChangeUtils", "NetWorkChange21Below: mobile");
                        if (NetworkChangeMonitor.this.listener != null) {
                            NetworkChangeMonitor.this.listener.onMobileConnected();
                        }
                    } else {
                        Logger.log("NetWorkChangeUtils", "NetWorkChange21Below: change");
                        if (NetworkChangeMonitor.this.listener != null) {
                            NetworkChangeMonitor.this.listener.onNetworkChange();
                        }
                    }
                    if (NetworkInfo.State.CONNECTED == wifiState) {
                        Logger.log("NetWorkChangeUtils", "NetWorkChange21Below: wifi");
                        if (NetworkChangeMonitor.this.listener != null) {
                            NetworkChangeMonitor.this.listener.onWifiConnected();
                        }
                    }
                } catch (Exception e) {
                    // Any failure in reading the state, such as a null manager, is logged and the
                    // broadcast is dropped.
                    Logger.logError("NetWorkChangeUtils", "Exception:".concat(String.valueOf(e)), e);
                }
            }
        }
    }

    private final class ModernNetCallback extends ConnectivityManager.NetworkCallback {
        private ModernNetCallback() {
        }

        @Override
        public final void onAvailable(Network network) {
            super.onAvailable(network);
            Logger.log("NetWorkChangeUtils", "NetWorkChange21Up: onAvailable");
            // Without a ModuleBridge context the event is ignored entirely.
            Context context = ModuleBridge.getInstance().getContext();
            if (context != null) {
                if (NetworkChangeMonitor.this.connectivityManager == null) {
                    try {
                        NetworkChangeMonitor.this.connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
                    } catch (Exception e) {
                        Logger.logError("NetWorkChangeUtils", "Exception:".concat(String.valueOf(e)), e);
                    }
                }
                if (NetworkChangeMonitor.this.connectivityManager == null) {
                    Logger.log("NetWorkChangeUtils", "get ConnectivityManager failed!!!");
                    return;
                }
                NetworkCapabilities networkCapabilities = NetworkChangeMonitor.this.connectivityManager.getNetworkCapabilities(network);
                if (networkCapabilities == null) {
                    Logger.log("NetWorkChangeUtils", "get networkCapabilities failed!!!");
                    return;
                }
                // Transports 0 and 1 are NetworkCapabilities.TRANSPORT_CELLULAR and
                // TRANSPORT_WIFI. A Wi-Fi network therefore yields onNetworkChange followed by
                // onWifiConnected.
                if (networkCapabilities.hasTransport(0)) {
                    Logger.log("NetWorkChangeUtils", "NetWorkChange21Up: mobile");
                    if (NetworkChangeMonitor.this.listener != null) {
                        NetworkChangeMonitor.this.listener.onMobileConnected();
                    }
                } else {
                    Logger.log("NetWorkChangeUtils", "NetWorkChange21Up: change");
                    if (NetworkChangeMonitor.this.listener != null) {
                        NetworkChangeMonitor.this.listener.onNetworkChange();
                    }
                }
                if (networkCapabilities.hasTransport(1)) {
                    Logger.log("NetWorkChangeUtils", "NetWorkChange21Up: wifi");
                    if (NetworkChangeMonitor.this.listener != null) {
                        NetworkChangeMonitor.this.listener.onWifiConnected();
                    }
                }
            }
        }

        @Override
        public final void onLost(Network network) {
            // A lost network is only logged; the listener is not told.
            super.onLost(network);
            Logger.log("NetWorkChangeUtils", "NetWorkChange21Up: onLost");
        }
    }

    /**
     * DownloadTask implements all three callbacks.
     */
    interface NetworkChangeListener {
        void onNetworkChange();

        void onMobileConnected();

        void onWifiConnected();
    }

    /**
     * Releases the registration that matches the API level. The callback field is cleared only
     * after unregisterNetworkCallback returns, and the log line is written even when nothing was
     * held.
     */
    final void unregister(Context context) {
        if (context == null) {
            return;
        }
        if (VersionUtils.isBelowApi21()) {
            if (this.receiver != null) {
                context.unregisterReceiver(this.receiver);
                this.receiver = null;
            }
        } else if (this.networkCallback != null) {
            try {
                ConnectivityManager manager = (ConnectivityManager) context.getSystemService("connectivity");
                if (manager != null) {
                    manager.unregisterNetworkCallback(this.networkCallback);
                    this.networkCallback = null;
                }
            } catch (Exception e) {
                Logger.logError("NetWorkChangeUtils", "Exception:".concat(String.valueOf(e)), e);
            }
        }
        Logger.log("NetWorkChangeUtils", "unregister NetWorkChangeUtils");
    }

    final void register(Context context) {
        // Runs only with a context and a listener and with no receiver or callback already held,
        // so repeated calls from DownloadTask register once.
        if (context != null && this.receiver == null && this.networkCallback == null && this.listener != null) {
            ConnectivityManager connectivityManager;
            if (VersionUtils.isBelowApi21()) {
                IntentFilter filter21Below = new IntentFilter();
                filter21Below.addAction("android.net.conn.CONNECTIVITY_CHANGE");
                if (this.receiver == null) {
                    this.receiver = new LegacyNetReceiver();
                }
                context.registerReceiver(this.receiver, filter21Below);
                Logger.log("NetWorkChangeUtils", "register mNet21Below");
                return;
            }
            // The request has builder defaults and no transport filter, so both cellular and Wi-Fi
            // networks reach onAvailable.
            NetworkRequest request = new NetworkRequest.Builder().build();
            try {
                connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
                if (connectivityManager != null) {
                    if (this.networkCallback == null) {
                        this.networkCallback = new ModernNetCallback();
                    }
                    connectivityManager.registerNetworkCallback(request, this.networkCallback);
                    Logger.log("NetWorkChangeUtils", "register mNet21Up");
                }
            } catch (Exception e) {
                Logger.logError("NetWorkChangeUtils", "Exception:".concat(String.valueOf(e)), e);
            }
        }
    }

    NetworkChangeMonitor(NetworkChangeListener networkChangeListener) {
        this.listener = networkChangeListener;
    }
}
