/*
 * Ends a restore polling loop: onEnd logs and sets signal[0] to false, which the waiting loop
 * reads as finished, while per-file progress calls are ignored.
 */
package com.android.bbksoundrecorder.task;

import logging.Logger;

class DecompressEndCallback implements callback.ProgressCallback {

    final EasyTransferTask owner;
    final boolean[] signal;

    DecompressEndCallback(EasyTransferTask owner, boolean[] signal) {
        this.owner = owner;
        this.signal = signal;
    }

    @Override
    public void onProgress(int progress) {
    }

    @Override
    public void onEnd() {
        Logger.d("SR/EasyTransferTask", "decompressAllFile onEnd");
        signal[0] = false;
    }

}
