package com.android.bbksoundrecorder.utils;

import android.content.Context;
import android.net.ConnectivityManager;

import com.vivo.recordbase.core.utils.Logger;

/**
 * The data-flow check of the cloud sync gate (CloudSyncHelper.beginSync2). Written for that gate (no
 * file of the first commit holds it): the app counts as a "no down-flow" app while the system does not
 * throttle its background data (Data Saver off, or this app let through). The last result is kept.
 */
public final class RecorderUtils {
    private static final String TAG = "SR/RecorderUtils";
    private static volatile int sNoDownFlowApp = -1;

    private RecorderUtils() {
    }

    public static boolean isNoDownFlowApp(Context context) {
        ConnectivityManager cm = context == null ? null
                : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        int status = cm.getRestrictBackgroundStatus();
        Logger.debugTagged(TAG, "isNoDownFlowApp restrictBackgroundStatus=" + status);
        return status != ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED;
    }

    public static void setNoDownFlowApp(int noDownFlowApp) {
        sNoDownFlowApp = noDownFlowApp;
    }
}
