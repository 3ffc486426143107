package com.vivo.upgradelibrary.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The network the downloads run on: its type as the server and the level rules count it (1 Wi-Fi,
 * 0 mobile, -1 none or other), and whether a download may use it.
 */
public final class NetworkTypeUtils {
    public static final int TYPE_NONE = -1;
    public static final int TYPE_MOBILE = 0;
    public static final int TYPE_WIFI = 1;

    private NetworkTypeUtils() {
    }

    public static int getNetworkType(Context context) {
        if (context == null) {
            return TYPE_NONE;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return TYPE_NONE;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return TYPE_NONE;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
            case ConnectivityManager.TYPE_ETHERNET:
                return TYPE_WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                return TYPE_MOBILE;
            default:
                return TYPE_NONE;
        }
    }

    /** Only an unmetered network (Wi-Fi) is connected: a retry waits for Wi-Fi. */
    public static boolean isWifiOnly(Context context) {
        return getNetworkType(context) == TYPE_WIFI;
    }

    /** A metered (mobile) network: background downloads don't run on it. */
    public static boolean isNetworkAllowed(Context context) {
        return getNetworkType(context) == TYPE_MOBILE;
    }
}
