/*
 * Deletes rows in five record tables (note images, marks, text, text state, related info) whose
 * file id matches no loaded audio, skipping runs within a day of the last stored run time.
 * clearDirtyData checks and saves the time, then asks AudioProvider for the audio list. Its
 * callback fills the five id lists, strips the ids of existing audio and hands the rest to a
 * background executor for deletion. The list fields are shared state, so loadDirtyData must fill
 * them before excludeAudioIds or deleteExcessData reads them.
 */
package com.android.bbksoundrecorder.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.DateUtils;

import com.vivo.recordbase.core.bean.AudioBean;
import com.vivo.recordbase.core.data.db.MediaRecordRelatedInfoSqliteHelper;
import com.vivo.recordbase.core.data.db.RecordDbUtils;
import com.vivo.recordbase.core.utils.ThreadPoolUtil;
import com.vivo.recordbase.core.utils.RecorderLog;

import java.util.List;

import app.audio2.AudioListCallback;
import app.audio2.AudioProvider;

public class ClearDirtyDataTask {

    private static final String TAG = "SR/ClearDirtyDataTask";

    /**
     * File ids read from each table by loadDirtyData; after excludeAudioIds only ids without
     * matching audio remain. The next four lists work the same way for their own tables.
     */
    private List<Integer> notesImageIds;
    private List<Integer> markIds;
    private List<Integer> textIds;
    private List<Integer> textStateIds;
    private List<Integer> relatedInfoIds;

    /**
     * Drops the ids of existing audio from the dirty lists and, if asked, deletes the rest.
     *
     * @param audioBeanList audio that still exists
     */
    private void processAudioList(List<AudioBean> audioBeanList, boolean update) {
        // Must run before the deletion is scheduled, otherwise rows of existing audio would be
        // deleted too.
        excludeAudioIds(audioBeanList);
        if (update) {
            // The deletes run on the non-core executor, not inside the load callback; with update
            // false the lists are only trimmed.
            ThreadPoolUtil.getInstance().getNonCoreExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    deleteExcessData(notesImageIds, markIds, textIds, textStateIds, relatedInfoIds);
                }
            });
        }
    }

    @SafeVarargs
    private final void deleteExcessData(List<Integer>... dirtyDataList) {
        RecorderLog.debugTagged(TAG, "deleteExcessData, dirtyDataList[0]:" + dirtyDataList[0].size() +
                ", dirtyDataList[1]:" + dirtyDataList[1].size() + ", dirtyDataList[2]:" + dirtyDataList[2].size()
                + ", dirtyDataList[3]:" + dirtyDataList[3].size() + ", dirtyDataList[4]:" + dirtyDataList[4].size());

        for (Integer audioId : dirtyDataList[0]) {
            RecordDbUtils.deleteNotesByFileId(audioId, 0);
        }
        for (Integer audioId : dirtyDataList[1]) {
            RecordDbUtils.deleteMarksByFileId(audioId, 0);
        }
        for (Integer audioId : dirtyDataList[2]) {
            RecordDbUtils.deleteRecordToTextByMediaId(audioId, 0);
        }
        for (Integer audioId : dirtyDataList[3]) {
            RecordDbUtils.deleteRecordToTextStateByMediaId(audioId, 0);
        }
        for (Integer audioId : dirtyDataList[4]) {
            MediaRecordRelatedInfoSqliteHelper.getInstance().deleteByMediaId(audioId);
        }
    }

    private void excludeAudioIds(List<AudioBean> audioBeanList) {
        for (AudioBean audioBean : audioBeanList) {
            // Null beans and id -1 are skipped, so they never protect an id from deletion.
            if (audioBean != null && audioBean.getId() != -1) {
                // Boxing to Integer makes remove below pick List.remove(Object), which removes the
                // first equal value rather than the element at that index.
                Integer audioId = audioBean.getId();

                if (notesImageIds.contains(audioId)) {
                    notesImageIds.remove(audioId);
                }
                if (markIds.contains(audioId)) {
                    markIds.remove(audioId);
                }
                if (textIds.contains(audioId)) {
                    textIds.remove(audioId);
                }
                if (textStateIds.contains(audioId)) {
                    textStateIds.remove(audioId);
                }
                if (relatedInfoIds.contains(audioId)) {
                    relatedInfoIds.remove(audioId);
                }
            }
        }
    }

    private long getLastClearTime(Context context) {
        SharedPreferences preference = context.getSharedPreferences("clear_dirty_data_time", Context.MODE_PRIVATE);
        // Returns 0 when no run was stored, so the first call sees a gap far larger than a day and
        // proceeds.
        return preference.getLong("ClearDirtyDataTime", 0);
    }

    private boolean loadDirtyData() {
        RecorderLog.debugTagged(TAG, "initNeedDeletedData");
        if (!RecordDbUtils.ensureDb()) {
            return false;
        }
        notesImageIds = RecordDbUtils.getFileIdsFromTable("notesimages", "_recfile_id");
        markIds = RecordDbUtils.getFileIdsFromTable("recordermarks", "_mark_recfile_id");
        textIds = RecordDbUtils.getFileIdsFromTable("recordingtotext", "_text_refile_id");
        textStateIds = RecordDbUtils.getFileIdsFromTable("recordingtotextstate", "_text_refile_id");
        relatedInfoIds = RecordDbUtils.getFileIdsFromTable("mediarecordrelatedinfo", "_file_id");
        boolean result = !(notesImageIds.isEmpty() && markIds.isEmpty() && textIds.isEmpty()
                && textStateIds.isEmpty() && relatedInfoIds.isEmpty());
        RecorderLog.debugTagged(TAG, "initNeedDeletedData:" + result);
        return result;
    }

    private void saveClearTime(Context context, long currentTime) {
        SharedPreferences preference = context.getSharedPreferences("clear_dirty_data_time", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putLong("ClearDirtyDataTime", currentTime);
        editor.apply();
    }

    public void clearDirtyData(Context context) {
        RecorderLog.debugTagged(TAG, "clearDirtyData");
        if (context == null) {
            return;
        }
        context = context.getApplicationContext();
        long lastClearTime = getLastClearTime(context);
        long currentTime = System.currentTimeMillis();
        // Example: a run 10 hours ago gives 36,000,000 ms, within 86,400,000, so the call returns;
        // the absolute value also skips when the stored time lies up to a day in the future.
        if (Math.abs(currentTime - lastClearTime) <= DateUtils.DAY_IN_MILLIS) {
            RecorderLog.debugTagged(TAG, "no to clearDirtyData,because of time");
            return;
        }
        // The time is saved before the list loads, so even when the callback finds nothing to do,
        // the next attempt waits another day.
        saveClearTime(context, currentTime);
        AudioProvider audioProvider = AudioProvider.getInstance();
        audioProvider.loadList(1, 0, -1, new AudioListCallback<AudioBean>() {
            @Override
            public void onLoaded(List<AudioBean> audioBeanList) {
                // A null or empty audio list ends the run before any table is read, so nothing is
                // deleted in that case.
                if (audioBeanList == null || audioBeanList.isEmpty()) {
                    RecorderLog.debugTagged(TAG, "no to clearDirtyData,as there is no valid data available");
                    return;
                }
                if (!loadDirtyData()) {
                    RecorderLog.debugTagged(TAG, "no to clearDirtyData,as there is no valid data locally");
                    return;
                }
                processAudioList(audioBeanList, true);
            }
        });
    }
}
