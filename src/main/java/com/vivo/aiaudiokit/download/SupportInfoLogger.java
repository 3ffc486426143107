/*
 * Logs the outcome of the support query made in DownloadTaskCallback.onError, error codes as
 * errors and the flag as debug, and changes no state.
 */
package com.vivo.aiaudiokit.download;

import com.vivo.recordbase.core.utils.Logger;

import callbacks2.ValueListener;

class SupportInfoLogger implements ValueListener {
    final DownloadTaskCallback callback;

    SupportInfoLogger(DownloadTaskCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onIntChanged(int code) {
        Logger.logError("SR/SmartOfflineDownLoad", "onDownloadSucceed getSupportInfo onError code:" + code);
    }

    @Override
    public void onBoolChanged(boolean available) {
        Logger.debugTagged("SR/SmartOfflineDownLoad", "onDownloadSucceed getSupportInfo onSuccess:" + available);
    }
}
