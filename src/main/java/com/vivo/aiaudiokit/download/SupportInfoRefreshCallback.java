/*
 * Applies a finished download when fetchInfo, started from DownloadTaskCallback.refreshInfo,
 * reports back, whatever flag onBoolChanged receives. It marks the package as downloaded in
 * preferences and posts LiveData events. It also resets the downloader to status 4 with
 * lastUpdateStatus 1, tells the callbacks and asks for a fresh status. onIntChanged does nothing.
 */
package com.vivo.aiaudiokit.download;

import com.vivo.recordbase.core.utils.DeviceUtils3;
import com.vivo.recordbase.core.utils.GlobalUtils;
import com.vivo.recordbase.core.utils.Logger;
import com.vivo.recordbase.core.utils.SoundRecordSPUtils;
import com.vivo.recordplay.livedatabus.LiveDataBus;

import app.PlaybackManager;

import callbacks2.ValueListener;

class SupportInfoRefreshCallback implements ValueListener {
    final DownloadTaskCallback callback;

    SupportInfoRefreshCallback(DownloadTaskCallback callback) {
        this.callback = callback;
    }

    private static void logStatus(int status) {
        Logger.debugTagged("SR/SmartOfflineDownLoad", "onFinished getStatus:" + status);
    }

    @Override
    public void onIntChanged(int value) {
    }

    @Override
    public void onBoolChanged(boolean value) {
        SoundRecordSPUtils.putBooleanValue(PlaybackManager.getInstance().getApplication(), "offline_home_update_show_key", false);
        LiveDataBus.getInstance().getLiveData("pre_access_network_change").postValue(null);
        SoundRecordSPUtils.putBooleanValue(PlaybackManager.getInstance().getApplication(), "has_downloaded_offline_smart_naming_bag", true);
        // The fresh status is only logged, but queryStatus also rebuilds algorithmStatusMap and
        // notFoundBagList from the new response.
        callback.downloader.queryStatus((status) -> {
            logStatus(status);
        });
        callback.downloader.downloadStatus = 4;
        // Raises the stored dialog version by one, e.g. 3 to 4.
        SoundRecordSPUtils.setOfflineUpdateDialogVersion(PlaybackManager.getInstance().getApplication(), SoundRecordSPUtils.getOfflineUpdateDialogVersion(PlaybackManager.getInstance().getApplication()) + 1);
        callback.downloader.lastUpdateStatus = 1;
        callback.downloader.notifyStatusChanged(callback.downloader.downloadStatus);
        // Without the smart service, the offline convert switch is turned on and the convert view
        // is asked to refresh.
        if (!GlobalUtils.isSmartServiceAvailableApp(PlaybackManager.getInstance().getApplication())) {
            Logger.debugTagged("SR/SmartOfflineDownLoad", "set asr open");
            SoundRecordSPUtils.putBooleanValue(PlaybackManager.getInstance().getApplication(), "offline_convert_switch_state_key", true);
            LiveDataBus.getInstance().getLiveData("refresh_convert_view_state").postValue(null);
        }
    }
}
