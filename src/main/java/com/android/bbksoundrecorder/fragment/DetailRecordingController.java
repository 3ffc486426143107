package com.android.bbksoundrecorder.fragment;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.android.activity.ReclistActivity;
import com.vivo.recordbase.core.bean.MarkBean;
import com.vivo.recordbase.core.data.bean.RecognizeItem;
import com.vivo.recordbase.core.data.bean.SummaryRecognizeItem;
import com.vivo.recordbase.core.data.db.MarkSqliteHelper;
import com.vivo.recordbase.core.data.db.MediaSqliteHelper;
import com.vivo.recordbase.core.data.db.SmartSqliteHelper;
import com.vivo.recordbase.core.data.db.SoundSpeechSqliteHelper;
import com.vivo.recordbase.core.utils.Logger;

import callback2.RecordingController;

import java.util.ArrayList;
import java.util.List;

/**
 * The details page's side of the kit's play detail (RecordPlayDetailFragment, its text page and the
 * text editor): the converted and the edited text go into the recording's text table, where the
 * app reads it back; the editor's seek bar gets the recording's marks, its playback notification
 * leads back into the app. The calls the marks and picture notes pages make are not answered here
 * yet; RecDetailsMainFragment keeps the summary (onSummaryUpdated).
 */
public class DetailRecordingController implements RecordingController {
    private static final String TAG = "SR/DetailRecordingController";
    private final Context context;

    public DetailRecordingController(Context context) {
        this.context = context.getApplicationContext();
    }

    /** The recognised text of a finished conversion. */
    @Override
    public void updateItems(List<RecognizeItem> items, String path) {
        saveText(items, path);
    }

    /** The text as the editor saves it. */
    @Override
    public void showResult(List<RecognizeItem> items, String path, boolean success, SummaryRecognizeItem error) {
        saveText(items, path);
    }

    /** The recording's text rows are replaced by the given lines. */
    private void saveText(List<RecognizeItem> items, String path) {
        int fileId = MediaSqliteHelper.getInstance().getMediaIdByPath(path);
        Logger.debugTagged(TAG, "saveText fileId=" + fileId + " path=" + path);
        if (fileId <= 0 || items == null) {
            return;
        }
        SoundSpeechSqliteHelper.getInstance().deleteSpeech(fileId, null);
        SoundSpeechSqliteHelper.getInstance().insertConvents(fileId, items, path,
                MediaSqliteHelper.getInstance().getMediaDuration(fileId), 0);
    }

    @Override
    public List<Long> getTimestamps(String fullPath) {
        List<Long> times = new ArrayList<>();
        List<MarkBean> marks = MarkSqliteHelper.getInstance().getMarkBeanByMediaId(
                MediaSqliteHelper.getInstance().getMediaIdByPath(fullPath), 0);
        if (marks != null) {
            for (MarkBean mark : marks) {
                times.add(mark.getMarkTime());
            }
        }
        return times;
    }

    /** A summary of the recording is kept already. */
    @Override
    public boolean isSaved(String filePath) {
        return SmartSqliteHelper.getInstance().checkSummaryTextExists(
                MediaSqliteHelper.getInstance().getMediaIdByPath(filePath));
    }

    @Override
    public PendingIntent getContentIntent() {
        Intent intent = new Intent(context, ReclistActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    public boolean isRecording() {
        return false;
    }

    @Override
    public boolean isItemMarked(callback2.RecordingItem item) {
        return false;
    }

    @Override
    public boolean isItemSelected(callback2.RecordingItem item) {
        return false;
    }

    @Override
    public void setPath(String path) {
    }

    @Override
    public void setStatus(int status) {
    }

    @Override
    public void setSummary(String summary) {
    }

    @Override
    public void setTitle(String title) {
    }

    @Override
    public void setName(String name) {
    }

    @Override
    public void setMode(int mode) {
    }

    @Override
    public void onStatusChanged(int status) {
    }

    @Override
    public void onSaved(int mode, String path, long duration) {
    }

    @Override
    public void onSummaryUpdated(SummaryRecognizeItem item, String path) {
    }

    @Override
    public void onRename(String oldName, String newName) {
    }

    @Override
    public void onProgressInfo(int action, long message, String title, String status) {
    }

    @Override
    public void onError(String errorMessage) {
    }

    @Override
    public void onPlay(String path) {
    }

    @Override
    public void clearAll() {
    }

    @Override
    public void onDelete(String path) {
    }

    @Override
    public void onFlagChanged(String oldPath, boolean flagPath) {
    }

    @Override
    public void onShare() {
    }

    @Override
    public PendingIntent getDeleteIntent() {
        return null;
    }
}
