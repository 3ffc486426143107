/*
 * Receives the result of a speech deletion and, when the fragment's handler exists, republishes
 * the changes flag on the non-sticky set_sync_data_changes channel from a task posted to that
 * handler.
 */
package com.vivo.aiaudiokit.fragment.play;

import com.vivo.recordbase.core.utils.Logger;
import com.vivo.recordplay.livedatabus.LiveDataBus;

import callbacks2.ResultCallback;

class SpeechDeleteCallback implements ResultCallback {
    final RecordPlayDetailFragment fragment;

    SpeechDeleteCallback(RecordPlayDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(boolean changes, String devModel) {
        Logger.debugTagged("SR/RecordPlayDetailFragment", "updateDbConvertSubRole deleteSpeech changes：" + changes + " tag:" + devModel);
        // Without a handler the result is only logged and nothing is published.
        if (fragment.handler != null) {
            fragment.handler.post(() -> SpeechDeleteCallback.postSyncDataChanges(changes));
        }
    }

    private static void postSyncDataChanges(boolean changes) {
        LiveDataBus.getInstance().getNoStickyLiveData("set_sync_data_changes", Boolean.class).setValue(changes);
    }
}
