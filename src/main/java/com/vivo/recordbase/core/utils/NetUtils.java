/*
 * Answers network questions through ConnectivityManager's NetworkInfo. It classifies the active
 * connection as none, Wi-Fi, mobile, Bluetooth or other, and checks whether the active, Wi-Fi or
 * mobile network is available. checkNetworkAvailableAsync runs the availability check on a
 * non-core thread pool worker and reports through ResultCallback. A static flag keeps at most one
 * such check in flight.
 */
package com.vivo.recordbase.core.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtils {
    /**
     * Set before the work is submitted and cleared in onResult; calls made meanwhile return
     * without invoking their callback.
     */
    private static boolean isChecking;

    public static void checkNetworkAvailableAsync(final Context context, String urlString, final ResultCallback callback) {
        if (isChecking) {
            return;
        }

        // Overseas builds return before the flag is set and never call the callback.
        if (OverseasUtils.isOverseas()) {
            Logger.debugTagged("SR/NetUtils", "checkHttpAndGetResult isExportProject");
            return;
        }

        Logger.debugTagged("SR/NetUtils", "checkHttpAndGetResult urlString : " + urlString);

        isChecking = true;
        // urlString is only logged; the worker checks the active network's availability, not the
        // URL.
        ThreadPoolUtil.getInstance().executeOnNonCoreWithCallback(new ThreadPoolUtil.WorkerCallback<Boolean>() {
            @Override
            protected Boolean call() {
                return isNetworkAvailable(context);
            }

            @Override
            protected void onResult(Boolean result) {
                // Cleared before the callback runs so that the callback itself can start a new
                // check.
                isChecking = false;
                callback.onResult(result);
            }
        });
    }

    public static ConnectionType getConnectionType(Context context) {
        // NULL covers both having no active network and having one that is not CONNECTED.
        ConnectionType connectionType = ConnectionType.NULL;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo == null) {
            return connectionType;
        }

        if (networkInfo.getState() != NetworkInfo.State.CONNECTED) {
            return connectionType;
        }

        if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return ConnectionType.WIFI;
        } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            return ConnectionType.MOBILE;
        } else if (networkInfo.getType() == ConnectivityManager.TYPE_BLUETOOTH) {
            return ConnectionType.BLUETOOTH;
        } else {
            return ConnectionType.MORE;
        }
    }

    public static boolean isMobileConnected(Context context) {
        // The active network must be mobile, and the separately fetched mobile NetworkInfo must
        // also report available.
        if (getConnectionType(context) != ConnectionType.MOBILE) {
            return false;
        }
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (info != null) {
            return info.isAvailable();
        }
        return false;
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo networkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (networkInfo != null) {
            return networkInfo.isAvailable();
        }
        return false;
    }

    public static boolean isWifiConnected(Context context) {
        if (getConnectionType(context) != ConnectionType.WIFI) {
            return false;
        }
        // Same two-step test as the mobile check, for Wi-Fi.
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (info != null) {
            return info.isAvailable();
        }
        return false;
    }

    public enum ConnectionType {
        NULL,
        WIFI,
        MOBILE,
        BLUETOOTH,
        MORE
    }

    public interface ResultCallback {
        void onResult(boolean isReachable);
    }
}
