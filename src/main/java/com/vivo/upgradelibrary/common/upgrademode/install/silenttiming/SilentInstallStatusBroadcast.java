package com.vivo.upgradelibrary.common.upgrademode.install.silenttiming;

import android.content.Context;
import android.content.Intent;

import com.vivo.upgradelibrary.common.log.Logger;

/**
 * Tells the app (inside its own package) that the library's pending silent install was dropped.
 */
public final class SilentInstallStatusBroadcast {
    public static final String ACTION = "com.vivo.upgradelibrary.SILENT_INSTALL_STATUS";
    public static final String EXTRA_STATE = "state";
    /** The pending silent install was cancelled. */
    public static final int STATE_CANCELLED = 0;

    private SilentInstallStatusBroadcast() {
    }

    public static void sendSilentInstallBroadcast(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(ACTION).setPackage(context.getPackageName());
        intent.putExtra(EXTRA_STATE, STATE_CANCELLED);
        try {
            context.sendBroadcast(intent);
        } catch (RuntimeException e) {
            Logger.warn("SilentInstallStatus", "broadcast failed: " + e);
        }
    }
}
