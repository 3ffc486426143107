/*
 * Answers connectivity questions from ConnectivityManager's active network. checkCanUseNetwork
 * reduces it to OK or NO_CONNECTION, and checkConnectivity turns NO_CONNECTION into a
 * StopRequestException with the waiting-for-network status. The other helpers report the raw state
 * or type.
 */
package com.vivo.disk.commonlib.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.vivo.disk.CoApplication;
import com.vivo.disk.oss.exception.StopRequestException;
import com.vivo.disk.um.uploadlib.Uploads;

/**
 * Whether a transfer can use the network now.
 */
public class NetUtils {

    public enum NetworkState {
        OK, NO_CONNECTION
    }

    public static NetworkInfo getActiveNetworkInfo() {
        ConnectivityManager cm = (ConnectivityManager) CoApplication.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when the service is unavailable or no network is active.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isConnectNull(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // Unlike the other helpers, this uses the caller's context. true means there is no
        // connected network.
        return info == null || !info.isConnected();
    }

    public static NetworkState checkCanUseNetwork() {
        NetworkInfo info = getActiveNetworkInfo();
        // An active network that is not yet connected counts as NO_CONNECTION.
        return info != null && info.isConnected() ? NetworkState.OK : NetworkState.NO_CONNECTION;
    }

    /**
     * Throws when there is no connection, so the transfer waits for the network.
     */
    public static void checkConnectivity() throws StopRequestException {
        if (checkCanUseNetwork() != NetworkState.OK) {
            throw new StopRequestException(Uploads.Impl.STATUS_WAITING_FOR_NETWORK, "no network connection");
        }
    }

    public static String getConnectionTypeName() {
        NetworkInfo info = getActiveNetworkInfo();
        // The type name is returned even if that network is not connected; "none" appears only
        // when no network is active.
        return info == null ? "none" : info.getTypeName();
    }
}
