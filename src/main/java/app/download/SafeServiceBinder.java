/*
 * Wraps bindService and unbindService so an exception thrown by either is logged as a warning
 * instead of propagating.
 */
package app.download;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import vivo.util.VLog;

public class SafeServiceBinder {
    public static boolean bindServiceSafely(Context context, Intent intent, ServiceConnection conn, int flag) {
        boolean res = false;
        try {
            // The caller's flags are combined with one fixed extra flag; res stays false when
            // binding throws.
            res = context.bindService(intent, conn, flag | 0x200);
        } catch (Exception e) {
            VLog.w("ContextSafeWrap", "bindService", e);
        }
        return res;
    }

    public static void unbindServiceSafely(Context context, ServiceConnection serviceConnection) {
        // A null context is skipped without logging.
        if (context != null) {
            try {
                context.unbindService(serviceConnection);
            } catch (Exception e) {
                VLog.w("ContextSafeWrap", "unbindService", e);
            }
        }
    }
}
