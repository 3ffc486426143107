/*
 * Persists the results of a finished recording. addToMediaDb registers the audio file in the media
 * database and a related-info table, addConvertsToDb stores the recognition items held by
 * RecordManager, and saveMarksToDb stores the mark list. The methods share no state of their own
 * and write through singleton SQLite helpers. saveMarksToDb writes nothing unless the save info
 * already carries a Uri, such as the one addToMediaDb returns.
 */
package recorder;

import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.net.Uri;
import android.text.format.DateUtils;

import com.vivo.record.record.recordbean.RecordFileSaveInfo;
import com.vivo.recordbase.core.data.bean.RecognizeItem;
import com.vivo.recordbase.core.data.db.MarkSqliteHelper;
import com.vivo.recordbase.core.data.db.MediaRecordRelatedInfoSqliteHelper;
import com.vivo.recordbase.core.data.db.MediaSqliteHelper;
import com.vivo.recordbase.core.data.db.SoundSpeechSqliteHelper;
import com.vivo.recordbase.core.utils.AppStateUtils;
import com.vivo.recordbase.core.utils.DateTimeUtils;
import com.vivo.recordbase.core.utils.DeviceUtils2;
import com.vivo.recordbase.core.utils.GlobalUtils;
import com.vivo.recordbase.core.utils.RecorderLog;
import com.vivo.recordbase.core.utils.SoundRecordSPUtils;

import app.PlaybackManager;

import java.io.File;
import java.util.List;

public final class RecordRelatedDataHelper {

    private RecordRelatedDataHelper() {
    }

    /**
     * The holder class defers creating the single instance until getInstance first touches it. JVM
     * class initialization then makes that creation happen once, even across threads.
     */
    private static class SingletonHolder {
        private static final RecordRelatedDataHelper INSTANCE = new RecordRelatedDataHelper();
    }

    public static RecordRelatedDataHelper getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void addConvertsToDb(final RecordFileSaveInfo recordFileSaveInfo) {

        int fileId = recordFileSaveInfo.getFileId();
        String filePath = recordFileSaveInfo.getFilePath();
        long duration = recordFileSaveInfo.getAudioDuration();
        boolean isSubRoleStatus = recordFileSaveInfo.getSubRoleState();
        // Both lists are read from the RecordManager instance tied to the playback application and
        // set on the save info before any database write.
        List<RecognizeItem> recognizes = RecordManager.getInstance(
                PlaybackManager.getInstance().getApplication()).getUserRecognizeItems();
        List<RecognizeItem> backgroundConverts = RecordManager.getInstance(
                PlaybackManager.getInstance().getApplication()).getBackgroundRecognizeItems();
        recordFileSaveInfo.setUserRecognizeItems(recognizes);
        recordFileSaveInfo.setBackgroundRecognizeItems(backgroundConverts);


        // User-scene items take precedence: when any exist, background items are not stored for
        // this file. The last argument, 0 here and 1 below, tags which list was inserted.
        if (!recognizes.isEmpty()) {
            SoundSpeechSqliteHelper.getInstance().insertConvents(fileId,
                    recognizes, filePath, duration,
                    0);
            if (GlobalUtils.isSupportSubRoleConvert()) {
                SoundSpeechSqliteHelper.getInstance().insertSubRoleState(fileId, isSubRoleStatus, filePath);
            }
        } else {
            boolean isSaveDrataVo = false;
            // Background items are saved only if the list is non-empty and at least one of two
            // stored switches is on. An empty list leaves the flag false, so nothing is inserted.
            if (!backgroundConverts.isEmpty()) {
                isSaveDrataVo = SoundRecordSPUtils.isDrataVoOpen(PlaybackManager.getInstance().getApplication())
                        || SoundRecordSPUtils
                        .getBooleanValue(PlaybackManager.getInstance().getApplication(), "smart_service_switch_key");

            }
            RecorderLog.debugTagged("SDK/RecordRelatedDataHelper", "addConvertsToDB isSaveDrataVo=" + isSaveDrataVo);
            if (isSaveDrataVo) {
                SoundSpeechSqliteHelper.getInstance().insertConvents(fileId,
                        backgroundConverts, filePath, duration,
                        1);
            }
        }

    }

    /**
     * 将录音文件加入媒体数据库，插入成功后同时写入录音相关信息数据库，返回插入得到的Uri。
     *
     * @param filePath 文件路径
     */
    public Uri addToMediaDb(File file, String filePath, long duration) {
        RecorderLog.debugTagged("SDK/RecordRelatedDataHelper", "<addToMediaDB>,file = " + file);
        // Step 1, get MediaExtractor
        MediaExtractor mediaExtractor = new MediaExtractor();
        try {
            if (file == null) {
                //无音频文件，不添加媒体数据库直接返回
                RecorderLog.logError("SDK/RecordRelatedDataHelper", "<addToMediaDB> file is null");
                return null;
            }
            mediaExtractor.setDataSource(file.getPath());
            // Step 2, if the duration of mediaExtractor is known, use it
            if (mediaExtractor.getTrackCount() > 0) {
                MediaFormat mediaFormat = mediaExtractor.getTrackFormat(0);
                // durationUs is in microseconds, so dividing by 1000 gives milliseconds; for
                // example 5,000,000 becomes 5000.
                duration = mediaFormat.getLong("durationUs") / DateUtils.SECOND_IN_MILLIS;
                RecorderLog.debugTagged("SDK/RecordRelatedDataHelper", "<addToMediaDB> duration: " + duration);
            }
            mediaExtractor.release();
        } catch (Exception e) {
            // Any extractor failure is only logged, and the caller's duration is then used for the
            // media insert.
            RecorderLog.logError("SDK/RecordRelatedDataHelper", "<addToMediaDB> mediaExtractor Exception: " + e);
        }

        RecorderLog.debugTagged("SDK/RecordRelatedDataHelper", "<addToMediaDB> duration: " + duration);
        Uri uri = MediaSqliteHelper.getInstance().addToMediaDb(file, duration, filePath, DeviceUtils2.getDefaultRelativePath());
        // A null Uri means the media insert failed; no related-info row is written then, and null
        // is returned.
        if (uri != null) {//录音成功才插入录音相关信息数据库
            boolean insertSuccess = MediaRecordRelatedInfoSqliteHelper.getInstance().insertRecord(AppStateUtils.getLastPathSegment(uri), file.getPath(), 0, "", DateTimeUtils.getCurrentEpochSecond(), -1L, null);
            RecorderLog.debugTagged("SDK/RecordRelatedDataHelper", "<saveSample>,insertSuccess = " + insertSuccess);
        }
        RecorderLog.debugTagged("SDK/RecordRelatedDataHelper", "<saveSample>,isAddToMediaSuccess = " + uri);
        return uri;
    }

    public void saveMarksToDb(RecordFileSaveInfo recordFileSaveInfo) {
        RecorderLog.debugTagged("SDK/RecordRelatedDataHelper", "<saveMarksToDb> recordFileSaveInfo=" + recordFileSaveInfo);
        // A null info or a missing Uri ends the method without writing marks, which ties mark
        // storage to a successful media insert.
        if (null == recordFileSaveInfo) {
            return;
        }
        if (null == recordFileSaveInfo.getUri()) {
            return;
        }
        int fileId = recordFileSaveInfo.getFileId();
        String filePath = recordFileSaveInfo.getFilePath();
        MarkSqliteHelper.getInstance().insertMarkItemList(
                fileId, filePath, recordFileSaveInfo.getMarkList(),
                0);
    }
}
