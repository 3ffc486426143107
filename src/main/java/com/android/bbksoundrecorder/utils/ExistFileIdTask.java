/*
 * Finds, on a worker thread, the first listed recording that still exists and passes its id to an
 * IntResultListener, or -1 when none is found. RecFileInfoUtils.getListExistFileIdSync builds this
 * task after storing the view model's page index in the shared mAudioId field. The run method may
 * first replace a -1 there with the media id of the file held by the playback service. A non-empty
 * list is then checked bean by bean through findSelectFileId. An empty or null list instead asks
 * AudioProvider to load by mAudioId and answers from whether anything came back.
 */
package com.android.bbksoundrecorder.utils;

import com.vivo.aiaudiokit.viewmodel.BaseHomePageViewModel;
import com.vivo.recordbase.core.bean.AudioBean;
import com.vivo.recordbase.core.data.db.MediaSqliteHelper;
import com.vivo.recordbase.core.utils.FileUtils2;
import com.vivo.recordbase.core.utils.Logger;

import java.util.Iterator;
import java.util.List;

import app.audio2.AudioListCallback;
import app.audio2.AudioProvider;
import app.audio2.IntResultListener;
import recordplay.playback.PlaybackManager;
import binder.PlaybackServiceBinder;

class ExistFileIdTask implements Runnable {
    private static final String TAG = "SR/RecFileInfoUtils";

    /**
     * Owner of the mAudioId field, which this task both reads and may overwrite.
     */
    final RecFileInfoUtils recFileInfoUtils;
    final List audioBeans;
    final IntResultListener listener;
    final BaseHomePageViewModel viewModel;

    ExistFileIdTask(RecFileInfoUtils recFileInfoUtils, List audioBeans, IntResultListener listener, BaseHomePageViewModel viewModel) {
        this.recFileInfoUtils = recFileInfoUtils;
        this.audioBeans = audioBeans;
        this.listener = listener;
        this.viewModel = viewModel;
    }

    @Override
    public void run() {
        PlaybackServiceBinder playbackService = PlaybackManager.getInstance().getPlaybackService();
        if (playbackService != null) {
            // The id is only taken from playback when the service reports play state 3 or 4.
            if (playbackService.getPlayState() == 3 ||
                    playbackService.getPlayState() == 4) {
                String filePath = PlaybackManager.getInstance().getPlaybackService().getFilePath();
                Logger.debugTagged(TAG, "getListExistFileIdSync  mAudioId =" +  recFileInfoUtils.mAudioId+", getFilePath="+filePath);
                // Only fills in a missing id, so a page index already stored by
                // getListExistFileIdSync wins.
                if (recFileInfoUtils.mAudioId == -1) {
                    recFileInfoUtils.mAudioId = MediaSqliteHelper.getInstance().getMediaIdByPath(filePath);
                }

            }
        }
        Logger.debugTagged(TAG, "getListExistFileIdSync  mAudioId =" +  recFileInfoUtils.mAudioId);

        if (audioBeans != null && !audioBeans.isEmpty()) {
            for (Iterator<AudioBean> iterator = audioBeans.iterator(); iterator.hasNext(); ) {
                AudioBean audioBean = iterator.next();
                Logger.debugTagged(TAG, "getListExistFileIdSync  audioBean =" + audioBean);
                // The first bean whose id still exists wins, and the return skips the -1 below;
                // null beans are passed over.
                if (audioBean != null && recFileInfoUtils.findSelectFileId(audioBean.getId(), viewModel)) {
                    listener.onResult(audioBean.getId());
                    return;
                }
            }
            listener.onResult(-1);
        } else {
            // Runs asynchronously, so the listener is called from inside AudioProvider's callback.
            AudioProvider.getInstance().loadByRecordType(recFileInfoUtils.mAudioId, new AudioListCallback<AudioBean>() {
                @Override
                public void onLoaded(List<AudioBean> dataList) {
                    Logger.debugTagged(TAG, "getListExistFileIdSync  dataList =" + FileUtils2.GSON.toJson(audioBeans));
                    if (dataList != null && !dataList.isEmpty()) {
                        // Reports mAudioId itself, not an id taken from dataList; a non-empty
                        // result only confirms it.
                        listener.onResult(recFileInfoUtils.mAudioId );
                    } else {
                        listener.onResult(-1);
                    }
                }

            });
        }

    }
}
