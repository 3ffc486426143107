/*
 * Continues after an update check: on an error code and on success, whatever the flag, it posts
 * the same file path to the fragment, so the outcome only changes what is logged.
 */
package com.vivo.aiaudiokit.fragment.play;

import com.vivo.recordbase.core.utils.Logger;

import callbacks2.ValueListener;

class UpdateCheckCallback implements ValueListener {
    final RecordPlayDetailFragment fragment;
    final String filePath;

    UpdateCheckCallback(RecordPlayDetailFragment fragment, String filePath) {
        this.fragment = fragment;
        this.filePath = filePath;
    }

    @Override
    public void onIntChanged(int code) {
        Logger.logError("SR/RecordPlayDetailFragment", "checkUpdate onError code:" + code);
        fragment.postPlayFilePath(filePath);
    }

    @Override
    public void onBoolChanged(boolean isSuccess) {
        Logger.debugTagged("SR/RecordPlayDetailFragment", "checkUpdate onSuccess isSuccess:" + isSuccess);
        fragment.postPlayFilePath(filePath);
    }
}
