/*
 * Reacts to a broadcast while a silently downloaded update waits. It takes the waiting update from
 * the running controller, or else from the last query result, and disables itself when there is
 * none. Otherwise it runs the install check on the shared pool and disables itself only when that
 * check returns true.
 */
package com.vivo.upgradelibrary.common.upgrademode.install.silenttiming;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vivo.upgradelibrary.common.log.Logger;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridge;
import com.vivo.upgradelibrary.common.query.app.AppRequestManager;
import com.vivo.upgradelibrary.common.upgrademode.UpgradeController;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

/**
 * Enabled while a silently downloaded update waits (NetChangeAndChargingSilentTime.enableReceiver):
 * on a network or charging change, or the library's own signal, it tries the install; once the
 * update is installed or dropped it disables itself.
 */
public final class NetChangeAndChargingReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // The application context is taken here so the pool task holds it rather than the
        // receiver's own context.
        final Context appContext = context.getApplicationContext();
        UpgradeController controller = ModuleBridge.getInstance().getUpgradeController();
        AppUpdateInfo info = controller != null ? controller.getAppupdateInfo()
                : AppRequestManager.getInstance().getLastUpdateInfo();
        if (info == null) {
            Logger.debug("NetChangeAndChargingReceiver", "no waiting update, disable");
            NetChangeAndChargingSilentTime.disableReceiver(appContext);
            return;
        }
        final NetChangeAndChargingSilentTime timing = new NetChangeAndChargingSilentTime(info);
        // goAsync lets onReceive return while the check runs off the main thread. The finally
        // block calls finish even if the check throws, which releases the held broadcast.
        final PendingResult pending = goAsync();
        SilentTimingBase.executor.execute(() -> {
            try {
                if (timing.checkAndInstall(appContext)) {
                    NetChangeAndChargingSilentTime.disableReceiver(appContext);
                }
            } finally {
                pending.finish();
            }
        });
    }
}
