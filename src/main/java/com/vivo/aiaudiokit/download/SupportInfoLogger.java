package com.vivo.aiaudiokit.download;

import com.vivo.recordbase.core.utils.Logger;

import callbacks2.ValueListener;

/**
 * Listener that only logs the result of the support-info refresh after a task error.
 */
class SupportInfoLogger implements ValueListener {
    final DownloadTaskCallback callback;

    SupportInfoLogger(DownloadTaskCallback b1) {
        this.callback = b1;
    }

    @Override
    public void onIntChanged(int i) {
        Logger.logError("SR/SmartOfflineDownLoad", "onDownloadSucceed getSupportInfo onError code:" + i);
    }

    @Override
    public void onBoolChanged(boolean z) {
        Logger.debugTagged("SR/SmartOfflineDownLoad", "onDownloadSucceed getSupportInfo onSuccess:" + z);
    }
}
