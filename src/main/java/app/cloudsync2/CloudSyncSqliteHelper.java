/*
 * Reads and writes the local data for one recording so cloud sync can compare and apply it. The
 * reader methods build an AudioBean and its extras from the media store, the trash table and the
 * app's tables. The extras are the photo remark, marks, speech text, text-conversion switch and AI
 * summary. Most writer methods merge one extra in the same way: cloud null with local present
 * deletes local, both present compares then replaces, and cloud only inserts. insertFullData
 * handles a recording with no local copy: it gets a local id from the media store (state 0) or the
 * trash table (state 1), then insertOutsideAudioFileData stamps that id and path onto every extra
 * and inserts them. All callers go through the single instance from getInstance, which holds no
 * mutable fields.
 */
package app.cloudsync2;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import app.audio2.AudioProvider;
import com.android.bbksoundrecorder.AppFeature;
import com.android.bbksoundrecorder.cloudservice.cloudsync.syncdatamanager.SoundRecorderCloudSyncDataManager;
import com.android.bbksoundrecorder.utils.RecFileInfoUtils;
import com.android.bbksoundrecorder.utils.SoundRecordUtils;
import com.evmerel.cloud.syncsdk.SyncSdk;
import com.evmerel.cloud.syncsdk.interf.IFileCallback;
import com.evmerel.cloud.syncsdk.model.transform.FileInfo;
import com.google.gson.Gson;
import com.vivo.recordbase.core.bean.AudioBean;
import com.vivo.recordbase.core.bean.MarkItem;
import com.vivo.recordbase.core.constant.NotesConstants;
import com.vivo.recordbase.core.constant.PlayConstants.RecordUris;
import com.vivo.recordbase.core.data.bean.AudioUniqueInfoRecords;
import com.vivo.recordbase.core.data.bean.MarkItemInfoBean;
import com.vivo.recordbase.core.data.bean.MediaRecordRelatedInfoBean;
import com.vivo.recordbase.core.data.bean.PhotoRemarkInfoBean;
import com.vivo.recordbase.core.data.bean.RecognizeItem;
import com.vivo.recordbase.core.data.bean.RecognizeItemInfoBean;
import com.vivo.recordbase.core.data.bean.RecordFileAllInfoBean;
import com.vivo.recordbase.core.data.bean.SummaryRecognizeItem;
import com.vivo.recordbase.core.data.bean.TextConvertSwitchInfoBean;
import com.vivo.recordbase.core.data.db.DaoUtils;
import com.vivo.recordbase.core.data.db.MediaRecordRelatedInfoSqliteHelper;
import com.vivo.recordbase.core.data.db.MediaSqliteHelper;
import com.vivo.recordbase.core.data.db.RecordDbHelper;
import com.vivo.recordbase.core.data.db.RecordDbUtils;
import com.vivo.recordbase.core.data.db.SmartSqliteHelper;
import com.vivo.recordbase.core.data.db.SoundSpeechSqliteHelper;
import com.vivo.recordbase.core.data.db.TrashSqliteHelper;
import com.vivo.recordbase.core.utils.DateTimeUtils;
import com.vivo.recordbase.core.utils.FileUtils2;
import com.vivo.recordbase.core.utils.IoUtils;
import com.vivo.recordbase.core.utils.Logger;
import com.vivo.recordbase.core.utils.AppStateUtils;
import com.vivo.recordbase.core.utils.DeviceUtils2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 向Sqlite 添加/更新/删除同步下来的云数据，更新本地基础数据
 */
public final class CloudSyncSqliteHelper {

    private static final String TAG = "SR/CloudSyncSqliteHelper";

    private CloudSyncSqliteHelper(){};
    
    /**
     * Returns the one shared instance. The JVM initializes the holder class only on the first
     * call, so the instance is created lazily and exactly once, even with concurrent callers.
     */
    public static CloudSyncSqliteHelper getInstance(){
        return SingletonHolder.INSTANCE;
    }

    /**
     * 构造单例对象
     */
    private static class SingletonHolder {
        private static final CloudSyncSqliteHelper INSTANCE = new CloudSyncSqliteHelper();
    }


    /**
     * Builds the photo-remark bean from the first image row for the recording's id, or returns
     * null when no row exists. Fields are filled column by column, and any column whose index is
     * -1 is skipped, so a partly filled bean is normal. An exception is logged and the bean built
     * so far is returned. The cursor is closed in finally on every path, including the early
     * return below.
     */
    public PhotoRemarkInfoBean getPhotoRemarkInfo(AudioBean needSyncAudioBean) {
        Logger.debugTagged(TAG, "<getPhotoRemarkQueryByRecFileId>,audioBean = "
            + FileUtils2.GSON.toJson(needSyncAudioBean));
        PhotoRemarkInfoBean photoRemarkInfoBean = null;
        Cursor cursor = null;
        try {
            cursor = RecFileInfoUtils.getInstance(AppFeature.getInstance()).queryImagesCursor(needSyncAudioBean.getId());
            if (cursor != null && cursor.getCount() >= 1) {
                photoRemarkInfoBean = new PhotoRemarkInfoBean();
                cursor.moveToFirst();
                int photoRemarUriIndex = cursor.getColumnIndex("_photo_uri");
                photoRemarkInfoBean.setFileId(needSyncAudioBean.getId());
                photoRemarkInfoBean.setFilePath(needSyncAudioBean.getPath());
                String photoUri = "";
                // When the _photo_uri column is absent, photoUri stays empty. The name fallback
                // further down then parses that empty value, finds no path segment, and keeps the
                // stored name.
                if (photoRemarUriIndex != -1) {
                    photoUri = cursor.getString(photoRemarUriIndex);
                    Logger.debugTagged(TAG, "getPhotoRemarkQueryByRecFileId photoUri=" + photoUri);
                    if (TextUtils.isEmpty(photoUri)) {
                        // 照片地址为空时直接返回已填充的部分数据
                        return photoRemarkInfoBean;
                    }
                    photoRemarkInfoBean.setPhotoRemarkUri(cursor.getString(photoRemarUriIndex));
                    Uri uri = Uri.parse(photoUri);
                    if (uri != null) {
                        String photoPath = uri.getPath();
                        Logger.debugTagged(TAG, "getPhotoRemarkQueryByRecFileId photoPath=" + photoPath);
                        photoRemarkInfoBean.setPhotoRemarkPath(photoPath);
                    }
                }
                int photoNameIndex = cursor.getColumnIndex("_photo_name");
                Logger.debugTagged(TAG, "getPhotoRemarkQueryByRecFileId columnIndex=" + photoNameIndex);
                if (photoNameIndex != -1) {
                    String photoRemarkName = cursor.getString(photoNameIndex);
                    if (TextUtils.isEmpty(photoRemarkName)) {
                        Uri uri = Uri.parse(photoUri);
                        if (uri != null) {
                            List<String> pathSegmentList = uri.getPathSegments();
                            if (pathSegmentList != null && !pathSegmentList.isEmpty()) {
                                photoRemarkName = pathSegmentList.get(pathSegmentList.size() - 1);
                            }
                            Logger.debugTagged(TAG, "getPhotoRemarkQueryByRecFileId photoRemarkName=" + photoRemarkName);
                        }
                    }
                    photoRemarkInfoBean.setPhotoRemarkName(photoRemarkName);
                }
                int sizeIndex = cursor.getColumnIndex("_size");
                if (sizeIndex != -1) {
                    long size = cursor.getLong(sizeIndex);
                    //这里size是0说明缺少这一列数据，重新读一下本地文件
                    if (size <= 0) {
                        // This depends on the photo path set from the Uri above. File.length
                        // returns 0 for a missing file, so the size can still end up 0 here.
                        String path = photoRemarkInfoBean.getPhotoRemarkPath();
                        File file = new File(path);
                        size = file.length();
                    }
                    photoRemarkInfoBean.setPhotoSize(size);
                }
                // When this column exists, its stored recording address replaces the path copied
                // from the audio bean at the start.
                int filePathIndex = cursor.getColumnIndex("_recfile_address");
                if (filePathIndex != -1) {
                    photoRemarkInfoBean.setFilePath(cursor.getString(filePathIndex));
                }
            }
        } catch (Exception e) {
            Logger.logError(TAG, "<getPhotoRemarkQueryByRecFileId>,queryByRecFileId is Exception e= " + e);
        } finally {
            IoUtils.closeQuietly(cursor);
        }
        Logger.debugTagged(TAG, "<getPhotoRemarkQueryByRecFileId>,photoRemarkBean = " +
                FileUtils2.GSON.toJson(photoRemarkInfoBean));
        return photoRemarkInfoBean;
    }




    /**
     * Collects every mark row for the recording into a MarkItemInfoBean, ordered by
     * _mark_time_length. It returns null only when the query gives no cursor; when no rows match
     * it returns an empty mark list. The modified-time field is the sum of all mark times rather
     * than a clock value, so it changes when a mark is added, removed or moved: marks at 1000 and
     * 2500 give 3500. If an exception is thrown inside the loop, the bean is returned without its
     * file fields.
     */
    public MarkItemInfoBean getMarkInfo(AudioBean audioBean) {
        Logger.debugTagged(TAG, "<getMarkQueryByRecFileId>,audioBean = " + FileUtils2.GSON.toJson(audioBean));
        // The selection filters on the id only, not on _file_state_type, so rows of every state
        // type for this id are included.
        String selection = "_mark_recfile_id" + "=" + "'" + audioBean.getId() + "'";
        Cursor localCursor = null;
        MarkItemInfoBean markItemLocalInfoBean = null;
        try {
            localCursor = RecordDbHelper.getInstance().queryCursor("recordermarks", null,
                    selection, "_mark_time_length");
            if (localCursor == null) {
                Logger.logError(TAG, "<getMarkQueryByRecFileId>,innerCursor is null ");
                return null;
            }
            markItemLocalInfoBean = new MarkItemInfoBean();
            List<MarkItem> markItemList = new ArrayList<>();
            long markItemInfoModifiedTime = 0L;
            while (localCursor.moveToNext()) {
                // Columns are read by position: 1 for the name and 4 for the time. The projection
                // is null, so all columns come back in table order, and a change to the
                // recordermarks column layout would shift these positions.
                long markTime = localCursor.getLong(4);
                String markName = localCursor.getString(1);
                MarkItem markItem = new MarkItem();
                markItem.setMarkName(markName);
                markItem.setMarkTime(markTime);
                markItemInfoModifiedTime += markTime; //sum时间
                markItemList.add(markItem);
            }
            Logger.debugTagged(TAG, "<getMarkQueryByRecFileId>,markItemList = " + markItemList.toString());

            markItemLocalInfoBean.setFileId(audioBean.getId());
            markItemLocalInfoBean.setFilePath(audioBean.getPath());
            markItemLocalInfoBean.setMarkItemList(markItemList);
            markItemLocalInfoBean.setMarkItemInfoModifiedTime(markItemInfoModifiedTime);
        } catch (Exception e) {
            Logger.logError(TAG, "<getMarkQueryByRecFileId>,Exception = " + e);
        } finally {
            if (localCursor != null) {
                localCursor.close();
            }
        }

        return markItemLocalInfoBean;
    }

    /**
     * 查询语音文字转换表数据
     *
     * @param audioBean
     * @return  RecognizeItemInfoBean
     */
    public RecognizeItemInfoBean getRecognizeInfo(AudioBean audioBean) {
        Logger.debugTagged(TAG, "<getRecognizeQueryByRecFileId>,audioBean = " + FileUtils2.GSON.toJson(audioBean));
        RecognizeItemInfoBean recognizeItemInfoBean = null;
        try {
            List<RecognizeItem> recognizeItemList = SoundSpeechSqliteHelper.getInstance().
                    getRecognizeItems(audioBean.getId());
            // An empty item list gives null rather than an empty bean, so callers cannot tell "no
            // text" from "no row". An exception is logged and also gives null.
            if (!recognizeItemList.isEmpty()) {
                recognizeItemInfoBean = new RecognizeItemInfoBean();
                recognizeItemInfoBean.setFileId(audioBean.getId());
                recognizeItemInfoBean.setFilePath(audioBean.getPath());
                recognizeItemInfoBean.setRecognizeItemList(recognizeItemList);
            }
        } catch (Exception e) {
            Logger.debugTagged(TAG, "<getRecognizeQueryByRecFileId>,queryByRecFileId is Exception e= " + e);
        }
        Logger.debugTagged(TAG, "<getRecognizeQueryByRecFileId>,recognizeItemInfoBean = " + FileUtils2.GSON.toJson(recognizeItemInfoBean));
        return recognizeItemInfoBean;
    }

    /**
     * 查询语音双人标志书库
     *
     * @param audioBean
     * @return
     */
    public TextConvertSwitchInfoBean getTurnTextStatusInfo(AudioBean audioBean) {
        Logger.debugTagged(TAG, "<getRecognizeSubRoleQueryByRecFileId>,audioBean = " +
                FileUtils2.GSON.toJson(audioBean));
        TextConvertSwitchInfoBean recfileResult = null;
        try {
            // Delegates to queryTurnTextStatus with the bean's id and turns any exception into a
            // null result.
            recfileResult = queryTurnTextStatus(audioBean.getId());
        } catch (Exception e) {
            Logger.debugTagged(TAG, "<getRecognizeSubRoleQueryByRecFileId>,queryByRecFileId is Exception e= " + e);
        }
        Logger.debugTagged(TAG, "<getRecognizeSubRoleQueryByRecFileId>,textConvertSwitchInfoBean = " +
                FileUtils2.GSON.toJson(recfileResult));
        return recfileResult;
    }

    /**
     * 查询转文字开关状态
     *
     * @param recordRecFileId
     * @return
     */
    public TextConvertSwitchInfoBean queryTurnTextStatus(int recordRecFileId) {
        Logger.debugTagged(TAG, "<getTurnTextStatus>  recordRecFileId=" +  recordRecFileId);
        TextConvertSwitchInfoBean turnTextStatusBean = null;
        // Only rows with _file_state_type 0 are read, so trashed recordings never match this
        // query.
        String selection = "_text_refile_id" + "=" + "'" + recordRecFileId + "'" + " AND "
                + "_file_state_type" + " = " +  0;
        String[] projectionArray = new String[]{
                "_id",
                "_text_refile_id",
                "_text_sub_role_state",
        };
        Cursor cursor = RecordDbHelper.getInstance().queryByRecFileIdColumns("recordingtotextstate", projectionArray, selection);
        // A null cursor returns null. A cursor with no rows still returns a bean holding its
        // default values.
        if (null != cursor) {
            turnTextStatusBean = new TextConvertSwitchInfoBean();
            // Each pass overwrites the same bean, so when several rows match, the last row's
            // values are the ones returned.
            while (cursor.moveToNext()) {
                // The positions refer to projectionArray: 1 is _text_refile_id and 2 is
                // _text_sub_role_state.
                turnTextStatusBean.setTextConvertSwitchState(cursor.getInt(1));
                turnTextStatusBean.setTextSubRoleSwitchState(cursor.getInt(2));
            }
        }
        IoUtils.closeQuietly(cursor);
        Logger.debugTagged(TAG, "<getTurnTextStatus>  turnTextStatusBean=" + turnTextStatusBean);
        return turnTextStatusBean;
    }

    /**
     * 查询AI总结内容
     *
     * @param audioBean 音频bean
     * @return 根据audioBean数据库查询AI总结内容的结果
     */
    public SummaryRecognizeItem getAiSummaryByRecFileId(AudioBean audioBean) {
        Logger.debugTagged(TAG, "<getAISummaryQueryByRecFileId>,audioBean = " + FileUtils2.GSON.toJson(audioBean));
        SummaryRecognizeItem aiSummaryItemInfoBean = null;
        try {
            // Passes the media id straight to the smart-text helper. An exception is logged and
            // gives null.
            aiSummaryItemInfoBean = SmartSqliteHelper.getInstance().getRecognizeItemByMediaId(audioBean.getId());
        } catch (Exception e) {
            Logger.debugTagged(TAG, "<getAISummaryQueryByRecFileId>,getSummaryTextItem is Exception e= " + e);
        }
        Logger.debugTagged(TAG, "<getAISummaryQueryByRecFileId>,aiSummaryItemInfoBean = " + FileUtils2.GSON.toJson(aiSummaryItemInfoBean));
        return aiSummaryItemInfoBean;
    }

    /**
     * 创建AudioBean
     *
     * @param recordFileStateType 录音状态
     * @param recordFileId        录音文件id
     * @return audioBean
     */
    public AudioBean getAudioBean(int recordFileStateType, int recordFileId) {
        AudioBean audioBean;
        audioBean = getAudioBeanFromMediaOrTrash(recordFileStateType, recordFileId);
        if (audioBean != null) {
            return audioBean;
        }
        // Falls back to the other store when the requested one has no row. State 1 with no trash
        // row retries the media store (0), and any other state retries the trash table (1). State
        // 2, for example, gets nothing from the first call because no branch matches it, and then
        // reads the trash table.
        int assumedLocalFileState;
        if (recordFileStateType == 1) {
            assumedLocalFileState = 0;
        } else {
            assumedLocalFileState = 1;
        }
        audioBean = getAudioBeanFromMediaOrTrash(assumedLocalFileState, recordFileId);
        return audioBean;
    }

    /**
     * Reads one recording's base data. State 0 reads the system media store, state 1 reads the app
     * trash table, and any other state returns null. An id of zero or below returns null at once.
     * Besides the file fields it sets four flags (photo, mark, text label, summary) by querying
     * the app tables with 0 for media rows and 2 for trash rows. An exception is logged and the
     * bean built so far, or null, is returned.
     */
    public AudioBean getAudioBeanFromMediaOrTrash(int recordFileStateType, int recordFileId) {
        Logger.debugTagged(TAG, "<getAudioBeanFromMediaOrTrash>,recordFileStateType = " +
                recordFileStateType
                + ",  fileId = " + recordFileId);
        if (recordFileId <= 0) {
            return null;
        }
        Cursor cursor = null;
        AudioBean audioBean = null;
        try {
            if (recordFileStateType == 0) {
                cursor = AppFeature.getInstance().getContentResolver().query(
                        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, "_id = " + recordFileId, null,
                        null);
                // Exactly one media row must match; zero rows or several rows leave the bean null.
                if (cursor != null && (1 == cursor.getCount())) {
                    audioBean = new AudioBean();
                    cursor.moveToFirst();
                    int id = cursor.getColumnIndex(MediaStore.Audio.Media._ID);
                    if (id != -1) {
                        audioBean.setId(cursor.getInt(id));
                    }
                    int title = cursor.getColumnIndex(MediaStore.Audio.AudioColumns.TITLE);
                    if (title != -1) {
                        audioBean.setOriginTitle(cursor.getString(title));
                    }

                    int displayNameColumn = cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME);
                    if (displayNameColumn != -1) {
                        String diaplayName = cursor.getString(displayNameColumn);
                        audioBean.setDiaplayName(diaplayName);
                        // diaplayName stores the display name as it is, and the title is derived
                        // from it through SoundRecordUtils.getParentPath with "." as the
                        // separator.
                        audioBean.setTitle(SoundRecordUtils.getParentPath(diaplayName, "."));
                    }

                    int path = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
                    if (path != -1) {
                        audioBean.setMediaFileOriginalPath(cursor.getString(path));
                        // For media rows the original path and the current path are the same DATA
                        // value. Trash rows below take them from two different columns.
                        audioBean.setPath(cursor.getString(path));
                    }
                    int duration = cursor.getColumnIndex(MediaStore.Audio.Media.DURATION);
                    if (duration != -1) {
                        audioBean.setDuration(cursor.getLong(duration));
                    }
                    int modifired = cursor.getColumnIndex(MediaStore.Audio.Media.DATE_MODIFIED);
                    if (modifired != -1) {
                        audioBean.setDateModified(cursor.getLong(modifired));
                    }
                    int size = cursor.getColumnIndex(MediaStore.Audio.Media.SIZE);
                    if (size != -1) {
                        audioBean.setSize(cursor.getLong(size));
                    }
                    // These flags use state 0, the value for media-store rows; the trash branch
                    // queries the same helpers with 2.
                    boolean isPhoto = RecordDbUtils.hasPhotos(audioBean.getId(), 0);
                    if (isPhoto) {
                        audioBean.setHasPic(true);
                    } else {
                        audioBean.setHasPic(false);
                    }

                    boolean hasMarks = RecordDbUtils.hasMarks(audioBean.getId(), 0);
                    if (hasMarks) {
                        audioBean.setHasMark(true);
                    } else {
                        audioBean.setHasMark(false);
                    }
                    boolean hasCovert = RecordDbUtils.hasNormalLabels(audioBean.getId(), 0);
                    if (hasCovert) {
                        audioBean.setHasCovert(true);
                    } else {
                        audioBean.setHasCovert(false);
                    }
                    boolean hasSummary = SmartSqliteHelper.getInstance().checkSummaryTextExistsWithState(audioBean.getId(), 0);
                    if (hasSummary) {
                        audioBean.setHasSummary(true);
                    } else {
                        audioBean.setHasSummary(false);
                    }

                }
            } else if (recordFileStateType == 1) {
                cursor = TrashSqliteHelper.getInstance().queryTrashRecord(recordFileId);
                // The isClosed check guards against a cursor that comes back already closed. On an
                // empty result moveToFirst returns false and the bean stays null.
                if (cursor != null && !cursor.isClosed() && cursor.moveToFirst()) {
                    audioBean = new AudioBean();
                    // The id comes from the argument, not from a trash column.
                    audioBean.setId(recordFileId);
                    int mediaFileData = cursor.getColumnIndex("_media_data");
                    if (mediaFileData != -1) {
                        audioBean.setMediaFileOriginalPath(cursor.getString(mediaFileData));
                    }
                    int trashFileData = cursor.getColumnIndex("_trash_data");
                    if (trashFileData != -1) {
                        audioBean.setPath(cursor.getString(trashFileData));
                        // The size is first taken from the trash file on disk, which gives 0 if
                        // the file is missing. A _size column, when present, overwrites it below.
                        audioBean.setSize((new File(audioBean.getPath())).length());
                    }
                    int name = cursor.getColumnIndex("_media_display_name");
                    if (name != -1) {
                        audioBean.setDiaplayName(cursor.getString(name));
                    }
                    int duration = cursor.getColumnIndex("_media_duration");
                    if (duration != -1) {
                        audioBean.setDuration(cursor.getLong(duration));
                    }
                    int mime_type = cursor.getColumnIndex("_media_mime_type");
                    if (mime_type != -1) {
                        audioBean.setMimeType(cursor.getString(mime_type));
                    }
                    int size = cursor.getColumnIndex("_size");
                    if (size != -1) {
                        audioBean.setSize(cursor.getLong(size));
                    }
                    int date = cursor.getColumnIndex("_add_trashed_time");
                    if (date != -1) {
                        // For trash rows the time the file was trashed becomes the modified date.
                        audioBean.setDateModified(cursor.getLong(date));
                    }

                    // Trash rows are checked with state 2, not with the value 1 used to choose
                    // this branch.
                    boolean isPhoto = RecordDbUtils.hasPhotos(audioBean.getId(), 2);
                    if (isPhoto) {
                        audioBean.setHasPic(true);
                    } else {
                        audioBean.setHasPic(false);
                    }

                    boolean hasMarks = RecordDbUtils.hasMarks(audioBean.getId(), 2);
                    if (hasMarks) {
                        audioBean.setHasMark(true);
                    } else {
                        audioBean.setHasMark(false);
                    }

                    boolean hasConvert = RecordDbUtils.hasNormalLabels(audioBean.getId(), 2);
                    if (hasConvert) {
                        audioBean.setHasCovert(true);
                    } else {
                        audioBean.setHasCovert(false);
                    }
                    boolean hasSummary = SmartSqliteHelper.getInstance().checkSummaryTextExistsWithState(audioBean.getId(), 2);
                    if (hasSummary) {
                        audioBean.setHasSummary(true);
                    } else {
                        audioBean.setHasSummary(false);
                    }

                }
            }

        } catch (Exception e) {
            Logger.logError(TAG, "<getAudioBeanFromMediaOrTrash>, Exception 1: " + e);
        } finally {
            // The close is wrapped on its own so a failure while closing is only logged and never
            // replaces the result.
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    Logger.logError(TAG, "<getAudioBeanFromMediaOrTrash>, Exception 2: " + e);
                }
            }
        }
        Logger.debugTagged(TAG, "<getAudioBeanFromMediaOrTrash>, audioBean = " +
                FileUtils2.GSON.toJson(audioBean));
        return audioBean;
    }


    /**
     * 根据回收站状态，返回list
     * @param fileStateType 回收站状态
     * @return bean list
     */
    public List<AudioBean> getAudioList(int fileStateType) {
        List<AudioBean> audioBeanList = new ArrayList<>();
        // State 0 lists the media-store recordings, sorted by an order built from the current sync
        // count. State 1 runs the trash SQL. Any other state returns the empty list created above.
        if (fileStateType == 0) {
            audioBeanList = AudioProvider.getInstance().queryList(AppFeature.getInstance(),
                    RecordUris.audioContentUri,
                    DaoUtils.getAudioColumns(),
                    AudioProvider.getInstance().getSelection(0), null,
                    AudioProvider.getInstance().getSortOrder(SoundRecorderCloudSyncDataManager.getInstance().getSyncCount()),
                    1);
            if (audioBeanList != null) {
                Logger.debugTagged(TAG, "<getAudioDataQuery>,audioBeanList = " + audioBeanList.size());
            }
        } else if (fileStateType == 1) {
            audioBeanList = AudioProvider.getInstance().getTrashList(DaoUtils.buildTrashListSql(0));
            if (audioBeanList != null) {
                Logger.debugTagged(TAG, "<getAudioDataQuery>,trashBeanList = " + audioBeanList.size());
            }
        }
        return audioBeanList;
    }

    /**
     * 获取录音文件的数量。
     * 获取本地录音文件数+回收站录音文件数
     * @return 录音文件的数量
     */
    public int getRecordCount() {
        // The count is the media list size plus the trash list size: 5 local and 2 trashed
        // recordings give 7. Both lists are loaded in full to be counted.
        List<AudioBean> audioBeanList = CloudSyncSqliteHelper.getInstance().getAudioList(0);
        List<AudioBean> trashBeanList = CloudSyncSqliteHelper.getInstance().getAudioList(1);
        return audioBeanList.size() + trashBeanList.size();
    }

    /**
     * 添加AI总结内容至数据库中
     *
     * @param textRecordFilePath 录音文件路径
     * @param textItem            AI总结内容
     * @return 是否添加成功
     */
    public boolean insertAiSummary(String textRecordFilePath, SummaryRecognizeItem textItem) {
        Logger.debugTagged(TAG, "insertAISummaryDataToSqlite summaryRecognizeItem: "
                + FileUtils2.GSON.toJson(textItem));
        // A null item means the cloud has no summary. That counts as success, so the combined
        // result in insertOutsideAudioFileData does not fail.
        if (textItem == null) {
            return true;
        }

        int filestateType = textItem.getStateType();
        // The summary is stored under its own recFileId and state type, so the caller must set
        // recFileId to the local id first. A result of -1 or below means failure.
        long summaryId = SmartSqliteHelper.getInstance().addToSummaryDBWithState(textItem.getRecFileId(),
                textRecordFilePath, textItem, filestateType);
        if (summaryId <= -1) {
            return false;
        }
        return true;
    }

    /**
     * 用云端AI总结内容更新本地数据库
     *
     * @param cloudRecordFileInfoBean   云端录音文件信息
     * @param cloudSummaryRecognizeItem 云端AI总结内容
     * @param summaryRecognizeItem      本地AI总结内容
     * @return 是否更新成功
     */
    public boolean updateSummaryInfo(RecordFileAllInfoBean cloudRecordFileInfoBean, SummaryRecognizeItem cloudSummaryRecognizeItem, SummaryRecognizeItem summaryRecognizeItem) {
        Logger.debugTagged(TAG, "updateSummaryDateToSqlite: cloudSummaryRecognizeItem=" + FileUtils2.GSON.toJson(cloudSummaryRecognizeItem));
        Logger.debugTagged(TAG, "updateSummaryDateToSqlite: summaryRecognizeItem=" + FileUtils2.GSON.toJson(summaryRecognizeItem));
        boolean insertAiSummaryIsSuccess = true;
        //Cloud is null,local will clear
        if (cloudSummaryRecognizeItem == null && summaryRecognizeItem != null) {
            int syncVersion = 0;
            if (cloudRecordFileInfoBean != null && cloudRecordFileInfoBean.getMediaRecordRelatedInfoRecordBean() != null) {
                syncVersion = cloudRecordFileInfoBean.getMediaRecordRelatedInfoRecordBean().getSyncDBVersion();
            }
            if (1 > syncVersion) {
                Logger.debugTagged(TAG, "<updateSummaryDateToSqlite>,oldData not deleteSummaryDB.");
                return insertAiSummaryIsSuccess;
            }
            insertAiSummaryIsSuccess = SmartSqliteHelper.getInstance().deleteSummaryDBWithState(summaryRecognizeItem.getRecFileId(), summaryRecognizeItem.getStateType());
            Logger.debugTagged(TAG, "<updateSummaryDateToSqlite>,deleteSummaryDB = " + insertAiSummaryIsSuccess);
        } else if (cloudSummaryRecognizeItem != null && summaryRecognizeItem != null) {
            //Cloud is newer,local will update
            if (cloudSummaryRecognizeItem.getAddTime() > summaryRecognizeItem.getAddTime()) {
                int filestateType = cloudSummaryRecognizeItem.getStateType();
                insertAiSummaryIsSuccess = SmartSqliteHelper.getInstance().updateSummaryDBWithState(cloudSummaryRecognizeItem.getRecFileId(), cloudSummaryRecognizeItem, filestateType);
                Logger.debugTagged(TAG, "<updateSummaryDateToSqlite>,cloudSummaryRecognizeItem addTime new:" + insertAiSummaryIsSuccess);
            } else {
                //do nothing
                Logger.debugTagged(TAG, "<updateSummaryDateToSqlite>,local new or equal.");
            }

        } else if (cloudSummaryRecognizeItem != null) {
            int filestateType = cloudSummaryRecognizeItem.getStateType();
            long summaryId = SmartSqliteHelper.getInstance().addToSummaryDBWithState(cloudSummaryRecognizeItem.getRecFileId(),
                    cloudSummaryRecognizeItem.getFileName(), cloudSummaryRecognizeItem, filestateType);
            Logger.debugTagged(TAG, "<updateSummaryDateToSqlite>,local empty result:" + summaryId);
            if (summaryId > -1) {
                insertAiSummaryIsSuccess = true;
            } else {
                insertAiSummaryIsSuccess = false;
            }
        }
        return insertAiSummaryIsSuccess;
    }

    /**
     * Writes a trash row for the bean and returns the new row id; insertFullData treats -1 as
     * failure. If the id is already in trash, that row's path is updated first, and a new row is
     * still inserted in both cases. A date of zero or below is replaced with the current epoch
     * seconds.
     */
    public long insertTrashRecordFile(AudioBean audioBean) {
        boolean checkFileIdExist = TrashSqliteHelper.getInstance().checkFileIdExist(audioBean.getId());
        Logger.debugTagged(TAG, " insertTrashRecordFileDataToSqlite  checkFileIdExist: " + checkFileIdExist);
        if (checkFileIdExist) {
            boolean updateFilePathToTrash = TrashSqliteHelper.getInstance().updateNotesPath(audioBean.getId(),
                    audioBean.getPath());
            Logger.debugTagged(TAG, " insertTrashRecordFileDataToSqlite  updateFilePathToTrash: " + updateFilePathToTrash);
        }

        long dateModified = audioBean.getDateModified();
        if (dateModified <= 0) {
            dateModified = DateTimeUtils.getCurrentEpochSecond();
        }
        long newMediaId = TrashSqliteHelper.getInstance().insertTrashRecord(audioBean.getMediaFileOriginalPath(), audioBean.getPath(),
                audioBean.getDiaplayName(), audioBean.getDuration(), audioBean.getMimeType(), dateModified);
        Logger.debugTagged(TAG, " insertTrashRecordFileDataToSqlite  TrashSqliteHelper.getInstance().addToTrashDB:   newMediaId="
                + newMediaId);
        return newMediaId;
    }


    /**
     * 从云端下载照片备注文件，下载成功后写入数据库
     * @param cloudPhotoRemarkInfo
     * @param photoRemarkFileInfo
     * @return isDownloadSuccess
     */
    public boolean downAndInsertPhotoRemarkToSqlite(PhotoRemarkInfoBean cloudPhotoRemarkInfo, FileInfo photoRemarkFileInfo) {
        Logger.debugTagged(TAG, "downAndInsertPhotoRemarkToSqlite: cloudPhotoRemarkInfo=" + FileUtils2.GSON.toJson(cloudPhotoRemarkInfo));
        Logger.debugTagged(TAG, "downAndInsertPhotoRemarkToSqlite: photoRemarkFileInfo=" + FileUtils2.GSON.toJson(photoRemarkFileInfo));
        // The flag is true on every return path. The download runs through a callback and the row
        // is written only in onSuccess, so the returned value says nothing about the download or
        // the insert.
        boolean isDownloadSuccess = true;
        // Without a cloud file id there is no photo to fetch, so nothing is downloaded and true is
        // returned.
        if (photoRemarkFileInfo == null || TextUtils.isEmpty(photoRemarkFileInfo.getFileId())) {
            return isDownloadSuccess;
        }
        String photoRemarkIdentify = photoRemarkFileInfo.getFileId();
        String photoRemarkName = photoRemarkFileInfo.getFileName();
        String photoRemarkPath = photoRemarkFileInfo.getFilePath();
        // Before the download starts, the remark Uri is rewritten with convertPath mode 1 and the
        // target path with mode 0. The cloud bean is changed in place.
        cloudPhotoRemarkInfo.setPhotoRemarkUri(FileUtils2.convertPath(cloudPhotoRemarkInfo.getPhotoRemarkUri(), 1));
        String locPhotoPath = FileUtils2.convertPath(photoRemarkPath, 0);
        SyncSdk.getInstance().downloadFileFromCloud(38,
                photoRemarkIdentify, photoRemarkName, locPhotoPath, new IFileCallback() {
                    @Override
                    public void onStart(String fileName, String fileAbsLocalPath, long taskId) {
                        Logger.debugTagged(TAG, "downAndInsertPhotoRemarkToSqlite "
                                + "downloadFileFromCloud onStart  fileName: " + fileName + ", fileAbsPath=" + fileAbsLocalPath
                                + ", taskId=" + taskId);
                    }

                    @Override
                    public void onFail(String fileName, String fileAbsLocalPath, int errorCode, String errorMsg) {
                        // A failed download is only logged: no row is written and the caller is
                        // not told.
                        Logger.logError(TAG, "downAndInsertPhotoRemarkToSqlite downloadFileFromCloud  onFail: "
                                + "errorCode =" + errorCode + ", errorMsg=" + errorMsg);
                    }

                    @Override
                    public void onSuccess(FileInfo fileInfo) {
                        Logger.debugTagged(TAG, "downAndInsertPhotoRemarkToSqlite downloadFileFromCloud  " +
                                "onSuccess: fileInfo=" + FileUtils2.GSON.toJson(fileInfo));
                        // The path reported by the SDK replaces the bean's photo path before the
                        // insert, so the row records the path the SDK reports.
                        cloudPhotoRemarkInfo.setPhotoRemarkPath(fileInfo.getFilePath());
                        boolean insertOrUpdateIsSuccess = insertPhotoRemarkInfo(cloudPhotoRemarkInfo);
                        Logger.debugTagged(TAG, "downAndInsertPhotoRemarkToSqlite downloadFileFromCloud " +
                                " updatePhotoRemarkToSqlite =" + insertOrUpdateIsSuccess);

                    }
                }, true);
        return isDownloadSuccess;
    }

    /**
     * Inserts one notesimages row. The added and modified times are both the current epoch
     * seconds, and the recording's path goes into _recfile_name. It returns true unless the insert
     * gives -1 or throws.
     */
    private boolean insertPhotoRemarkToTable(PhotoRemarkInfoBean photoRemarkInfoBean) {
        Logger.debugTagged(TAG, "<insertPhotoReMarkToTable>, infoBean = " + photoRemarkInfoBean);
        long currentTime = DateTimeUtils.getCurrentEpochSecond();
        ContentValues values = new ContentValues();
        values.put("_recfile_id", Integer.valueOf(photoRemarkInfoBean.getFileId()));
        values.put("_photo_uri", photoRemarkInfoBean.getPhotoRemarkUri());
        values.put("_photo_name", photoRemarkInfoBean.getPhotoRemarkName());
        values.put("_date_added", Long.valueOf(currentTime));
        values.put("_date_modified", Long.valueOf(currentTime));
        values.put("_recfile_name", photoRemarkInfoBean.getFilePath());
        values.put("_save_android_version", DeviceUtils2.getAndroidVersion());
        values.put("_file_state_type", Integer.valueOf(photoRemarkInfoBean.getFileStateType()));
        long rowId = -1L;
        try {
            rowId = RecordDbHelper.getInstance().insert("notesimages", values);
            Logger.debugTagged(TAG, "<insertPhotoReMarkToTable>, insert = " + rowId);
        } catch (Exception e) {
            Logger.logError(TAG, "<addMarksToDB>,Exception = " + e);
        }
        return rowId != -1L;
    }

    /**
     * 复用媒体库中已存在的记录id，并更新该媒体记录
     */
    private void applyExistingMediaId(AudioBean audioBean, int mediaId) {
        // The bean takes the existing id before the media row is updated, so the extras inserted
        // later use this id.
        audioBean.setId(mediaId);
        MediaSqliteHelper.getInstance().updateMediaDataById(mediaId, audioBean.getPath(), audioBean.getDuration(),
                audioBean.getMimeType(), DeviceUtils2.getDefaultRelativePath());
    }

    /**
     * Deletes every mark row for this id and state type. An exception is logged and reported as
     * false.
     */
    private boolean deleteMarkFromSqlite(int fileId, int fileStateType) {
        boolean isSuccess = false;
        try {
            String where = "_mark_recfile_id = " + fileId + " AND _file_state_type = " + fileStateType;
            isSuccess = RecordDbHelper.getInstance().deleteWhere("recordermarks", where);
            Logger.logError(TAG, "<deleteMarkTimeFromSqlite>,where = " + where);
        } catch (Exception e) {
            Logger.logError(TAG, "<deleteMarkTimeFromSqlite>,Exception = " + e);
        }
        return isSuccess;
    }

    /**
     * Deletes the photo file first, and the notesimages rows only after the file delete succeeds.
     * It returns false with nothing changed when there is no single Uri row or the file is already
     * missing. It returns false with the file gone but the rows kept when the row delete fails.
     */
    private boolean deletePhotoRemarkFromSqlite(int fileId, int fileStateType) {
        boolean isSuccess = false;
        try {
            String photoRemarkUri = getPhotoRemarkUriFromDB(fileId, fileStateType);
            Logger.logError(TAG, "<deletePhotoRemarkFromSqlite>,photoRemarkUri = " + photoRemarkUri);
            if (TextUtils.isEmpty(photoRemarkUri)) {
                return false;
            }
            File file = new File(Uri.parse(photoRemarkUri).getPath());
            boolean existsFlag = file.exists();
            Logger.logError(TAG, "<deletePhotoRemarkFromSqlite>,existsFlag = " + existsFlag);
            try {
                boolean deleteFlag = existsFlag && file.delete();
                Logger.logError(TAG, "<deletePhotoRemarkFromSqlite>,deleteFlag = " + deleteFlag);
                // 本地照片文件删除成功后才删除数据库记录
                if (deleteFlag) {
                    String where = "_recfile_id = " + fileId + " AND _file_state_type = " + fileStateType;
                    isSuccess = RecordDbHelper.getInstance().deleteWhere("notesimages", where);
                    Logger.logError(TAG, "<deletePhotoRemarkFromSqlite>,where = " + where);
                }
            } catch (Exception e) {
                Logger.logError(TAG, "<deleteNotesBitmap>,Exception ex : " + e);
            }
        } catch (Exception e) {
            Logger.logError(TAG, "<deletePhotoRemarkFromSqlite>,Exception = " + e);
        }
        Logger.logError(TAG, "<deletePhotoRemarkFromSqlite>,isSuccess = " + isSuccess);
        return isSuccess;
    }

    /**
     * Deletes all speech-text rows in recordingtotext for this id and state type. An exception is
     * logged and reported as false.
     */
    private boolean deleteRecognizeFromSqlite(int fileId, int fileStateType) {
        boolean isSuccess = false;
        try {
            String where = "_text_refile_id = " + fileId + " AND _file_state_type = " + fileStateType;
            isSuccess = RecordDbHelper.getInstance().deleteWhere("recordingtotext", where);
            Logger.logError(TAG, "<deleteMarkTimeFromSqlite>,where = " + where);
        } catch (Exception e) {
            Logger.logError(TAG, "<deleteMarkTimeFromSqlite>,Exception = " + e);
        }
        return isSuccess;
    }

    /**
     * Deletes the switch rows in recordingtotextstate for this id and state type, with the same
     * false-on-exception rule as the other delete helpers.
     */
    private boolean deleteTurnTextStatusFromSqlite(int fileId, int fileStateType) {
        boolean isSuccess = false;
        try {
            String where = "_text_refile_id = " + fileId + " AND _file_state_type = " + fileStateType;
            isSuccess = RecordDbHelper.getInstance().deleteWhere("recordingtotextstate", where);
            Logger.logError(TAG, "<deleteTurnTextStatusFromSqlite>,where = " + where);
        } catch (Exception e) {
            Logger.logError(TAG, "<deleteTurnTextStatusFromSqlite>,Exception = " + e);
        }
        return isSuccess;
    }

    /**
     * Returns the photo Uri only when exactly one notesimages row matches. No row, or several,
     * gives null, which deletePhotoRemarkFromSqlite treats as nothing to delete.
     */
    private String getPhotoRemarkUriFromDB(int fileId, int fileStateType) {
        String where = "_recfile_id='" + fileId + "'  AND _file_state_type = " + fileStateType;
        Logger.debugTagged(TAG, "<getPhotoRemarkUriFromDB>,table = notesimages,where = " + where);
        String photoRemarkUri = null;
        Cursor cursor = null;
        try {
            cursor = RecordDbHelper.getInstance().queryByRecFileIdColumns("notesimages", NotesConstants.photoUriColumns, where);
            if (cursor != null && cursor.getCount() == 1) {
                cursor.moveToFirst();
                photoRemarkUri = cursor.getString(0);
            }
        } catch (Exception e) {
            Logger.logError(TAG, "<getPhotoRemarkUriFromDB>,Exception1 = " + e);
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    Logger.logError(TAG, "<getPhotoRemarkUriFromDB>,Exception2 = " + e);
                }
            }
        }
        Logger.debugTagged(TAG, "<getPhotoRemarkUriFromDB>,photoRemarkUri = " + photoRemarkUri);
        return photoRemarkUri;
    }

    /**
     * Second attempt after the first media insert returned null. It looks again for a matching
     * media row and reuses its id, otherwise it inserts once more. The new id is the last Uri
     * segment parsed as an int; a non-numeric segment throws, is logged, and gives false.
     */
    private boolean handleInsertFailure(AudioBean audioBean) {
        int sameMediaDataId = MediaSqliteHelper.getInstance().getSameMediaId(audioBean);
        Logger.debugTagged(TAG, "handleInsertFailure Re-check sameMediaDataId = " + sameMediaDataId);
        try {
            if (sameMediaDataId != -1) {
                applyExistingMediaId(audioBean, sameMediaDataId);
                return true;
            }
            Uri uri = insertAudioData(audioBean);
            if (uri == null) {
                Logger.debugTagged(TAG, "Failed to insert media data on retry");
                return false;
            }
            int newMediaId = Integer.parseInt(AppStateUtils.getLastPathSegment(uri));
            Logger.debugTagged(TAG, "handleInsertFailure:   newMediaId=" + newMediaId);
            audioBean.setId(newMediaId);
            return true;
        } catch (Exception e) {
            Logger.logError(TAG, "handleInsertFailure Exception : " + e);
            return false;
        }
    }

    /**
     * Gives a cloud recording a media-store id. A matching existing row is reused and updated;
     * otherwise a new row is inserted, and a null Uri passes to handleInsertFailure for one retry.
     * For a returned Uri ending in /57 the bean's id becomes 57. A non-numeric last segment is
     * logged and gives false.
     */
    private boolean handlerNoRecycle(AudioBean audioBean) {
        int sameMediaDataId = MediaSqliteHelper.getInstance().getSameMediaId(audioBean);
        Logger.debugTagged(TAG, "handlerNoRecycle sameMediaDataId = " + sameMediaDataId);
        if (sameMediaDataId != -1) {
            applyExistingMediaId(audioBean, sameMediaDataId);
            return true;
        }
        Uri uri = insertAudioData(audioBean);
        if (uri == null) {
            return handleInsertFailure(audioBean);
        }
        try {
            int newMediaId = Integer.parseInt(AppStateUtils.getLastPathSegment(uri));
            Logger.debugTagged(TAG, "handlerNoRecycle newMediaId = " + newMediaId);
            if (newMediaId != -1) {
                audioBean.setId(newMediaId);
                return true;
            }
        } catch (NumberFormatException e) {
            Logger.debugTagged(TAG, "handlerNoRecycle NumberFormatException : " + e);
        }
        return false;
    }

    /**
     * Inserts one recognized text segment, storing _text_file_name through convertPath mode 0.
     * This insert writes no state type, and an exception from insert is not caught here.
     */
    private boolean insertConvertToTable(int fileId, String filePath, RecognizeItem recognizeItem) {
        ContentValues values = new ContentValues();
        values.put("_text_refile_id", Integer.valueOf(fileId));
        values.put("_text_content", recognizeItem.getContent());
        values.put("_text_start_time", Long.valueOf(recognizeItem.getStartTime()));
        values.put("_text_end_time", Long.valueOf(recognizeItem.getEndTime()));
        values.put("_text_can_convert", Integer.valueOf(recognizeItem.getTextCanConvert()));
        values.put("_text_speaker_name", recognizeItem.getSpeakerName());
        values.put("_text_file_name", FileUtils2.convertPath(filePath, 0));
        values.put("_text_speaker", Integer.valueOf(recognizeItem.getSpeaker()));
        values.put("convert_is_background", Integer.valueOf(recognizeItem.getmIsBackground()));
        values.put("_save_android_version", DeviceUtils2.getAndroidVersion());
        long rowId = RecordDbHelper.getInstance().insert("recordingtotext", values);
        Logger.debugTagged(TAG, "<insertConventsToTable>, insert = " + rowId);
        return rowId != -1L;
    }

    /**
     * Marks with an empty name or a negative time are skipped and reported as false without
     * touching the table. A time of 0 is accepted.
     */
    private boolean insertMarkToTable(int fileId, String filePath, long markTime, String markName, int fileStateType) {
        boolean isEmptyName = TextUtils.isEmpty(markName);
        boolean isSuccess = false;
        if (!isEmptyName && markTime >= 0L) {
            ContentValues values = new ContentValues();
            values.put("_mark_recfile_id", Integer.valueOf(fileId));
            values.put("_mark_path", filePath);
            values.put("_mark_time_length", Long.valueOf(markTime));
            values.put("_mark_name", markName);
            values.put("_save_android_version", DeviceUtils2.getAndroidVersion());
            values.put("_file_state_type", Integer.valueOf(fileStateType));
            long rowId;
            try {
                rowId = RecordDbHelper.getInstance().insert("recordermarks", values);
            } catch (Exception e) {
                Logger.logError(TAG, "<insertMarkToTable>,Exception = " + e);
                rowId = -1L;
            }
            if (rowId != -1L) {
                isSuccess = true;
            }
        }
        return isSuccess;
    }

    /**
     * A null bean or an empty Uri means there is no remark to store, and that counts as success.
     */
    public boolean insertPhotoRemarkInfo(PhotoRemarkInfoBean photoRemarkInfoBean) {
        Logger.debugTagged(TAG, "insertPhotoReMarkDataToSqlite photoRemarkInfoBean: "
                + FileUtils2.GSON.toJson(photoRemarkInfoBean));
        if (photoRemarkInfoBean != null && !TextUtils.isEmpty(photoRemarkInfoBean.getPhotoRemarkUri())) {
            return insertPhotoRemarkToTable(photoRemarkInfoBean);
        }
        return true;
    }

    /**
     * A null bean or an empty list counts as success. Items are inserted in list order, and
     * isSuccess is reassigned for each item, so the returned value is the last item's result.
     */
    public boolean insertRecognizeInfo(RecognizeItemInfoBean recognizeItemInfoBean) {
        Logger.debugTagged(TAG, "insertRecognizeDataToSqlite recognizeItemInfoBean: "
                + FileUtils2.GSON.toJson(recognizeItemInfoBean));
        boolean isSuccess = true;
        if (recognizeItemInfoBean != null && recognizeItemInfoBean.getRecognizeItemList() != null
                && !recognizeItemInfoBean.getRecognizeItemList().isEmpty()) {
            List<RecognizeItem> recognizeItemList = recognizeItemInfoBean.getRecognizeItemList();
            for (int i = 0; i < recognizeItemList.size(); i++) {
                RecognizeItem recognizeItem = recognizeItemList.get(i);
                isSuccess = insertConvertToTable(recognizeItemInfoBean.getFileId(),
                        recognizeItemInfoBean.getFilePath(), recognizeItem);
            }
        }
        return isSuccess;
    }

    /**
     * A null bean counts as success. The switch row takes the sub-role state and the bean's state
     * type, and both time arguments come from two separate reads of the current epoch seconds.
     */
    public boolean insertTurnTextStatusInfo(TextConvertSwitchInfoBean textConvertSwitchInfoBean) {
        Logger.debugTagged(TAG, "insertTurnTextStatusDataToSqlite textConvertSwitchInfoBean: "
                + FileUtils2.GSON.toJson(textConvertSwitchInfoBean));
        if (textConvertSwitchInfoBean == null) {
            return true;
        }
        return SoundSpeechSqliteHelper.getInstance().insertTextConvertSwitch(textConvertSwitchInfoBean.getFileId(),
                textConvertSwitchInfoBean.getFilePath(), textConvertSwitchInfoBean.getTextSubRoleSwitchState(),
                textConvertSwitchInfoBean.getFileStateType(), DateTimeUtils.getCurrentEpochSecond(),
                DateTimeUtils.getCurrentEpochSecond());
    }

    /**
     * Brings the local photo remark in line with the cloud one. Equality compares the full Gson
     * JSON of both beans, so any differing field, including a path or id, leads to a replace. A
     * replace deletes the local file and row first and downloads only if that delete succeeded; if
     * the local file was already missing, no download starts. Cloud-only data is downloaded. A
     * cloud null deletes local and returns true whatever the delete result.
     */
    public boolean updateLocalPhotoRemarkInfoFromCloud(PhotoRemarkInfoBean cloudPhotoRemarkInfo,
            PhotoRemarkInfoBean localPhotoRemarkInfo, FileInfo photoRemarkFileInfo) {
        Gson gson = FileUtils2.GSON;
        Logger.debugTagged(TAG, "updateLocalPhotoRemarkInfoFromCloud: cloudPhotoRemarkInfo=" + gson.toJson(cloudPhotoRemarkInfo));
        Logger.debugTagged(TAG, "updateLocalPhotoRemarkInfoFromCloud: localPhotoRemarkInfo=" + gson.toJson(localPhotoRemarkInfo));
        Logger.debugTagged(TAG, "updateLocalPhotoRemarkInfoFromCloud: photoRemarkFileInfo=" + gson.toJson(photoRemarkFileInfo));
        boolean isSuccess = true;
        if (cloudPhotoRemarkInfo == null && localPhotoRemarkInfo != null) {
            Logger.debugTagged(TAG, "<updateLocalPhotoRemarkInfoFromCloud>,deletePhotoRemarkFromSqlite = "
                    + deletePhotoRemarkFromSqlite(localPhotoRemarkInfo.getFileId(), localPhotoRemarkInfo.getFileStateType()));
        } else if (cloudPhotoRemarkInfo != null && localPhotoRemarkInfo != null) {
            if (TextUtils.equals(gson.toJson(cloudPhotoRemarkInfo), gson.toJson(localPhotoRemarkInfo))) {
                return true;
            }
            boolean isDeleted = deletePhotoRemarkFromSqlite(localPhotoRemarkInfo.getFileId(),
                    localPhotoRemarkInfo.getFileStateType());
            Logger.debugTagged(TAG, "<updateLocalPhotoRemarkInfoFromCloud>,delete = " + isDeleted);
            if (isDeleted) {
                isSuccess = downAndInsertPhotoRemarkToSqlite(cloudPhotoRemarkInfo, photoRemarkFileInfo);
            }
        } else if (cloudPhotoRemarkInfo != null) {
            isSuccess = downAndInsertPhotoRemarkToSqlite(cloudPhotoRemarkInfo, photoRemarkFileInfo);
        }
        return isSuccess;
    }

    /**
     * The same three-way merge for marks, except the delete and compare branches apply only when
     * the local list is non-empty. With a null or empty local list, a cloud bean goes straight to
     * insert. Equality compares only the mark lists' JSON, so order matters: [a,b] and [b,a]
     * differ. Each cloud mark is inserted as its own row, and each failed mark is logged.
     */
    public boolean updateMarkInfo(MarkItemInfoBean cloudMarkItemInfo, MarkItemInfoBean localMarkItemInfo) {
        Gson gson = FileUtils2.GSON;
        Logger.debugTagged(TAG, "updateMarkToSqlite: cloudMarkItemInfo=" + gson.toJson(cloudMarkItemInfo));
        Logger.debugTagged(TAG, "updateMarkToSqlite: localMarkItemInfo=" + gson.toJson(localMarkItemInfo));
        boolean isSuccess = true;
        if (cloudMarkItemInfo == null && localMarkItemInfo != null && localMarkItemInfo.getMarkItemList() != null
                && !localMarkItemInfo.getMarkItemList().isEmpty()) {
            Logger.debugTagged(TAG, "updateMarkToSqlite: deleteMarFromSqlite="
                    + deleteMarkFromSqlite(localMarkItemInfo.getFileId(), localMarkItemInfo.getFileStateType()));
        } else if (cloudMarkItemInfo != null && localMarkItemInfo != null && localMarkItemInfo.getMarkItemList() != null
                && !localMarkItemInfo.getMarkItemList().isEmpty()) {
            if (TextUtils.equals(gson.toJson(cloudMarkItemInfo.getMarkItemList()),
                    gson.toJson(localMarkItemInfo.getMarkItemList()))) {
                return true;
            }
            // If the delete reports failure, the cloud marks are not inserted and true is
            // returned, leaving local rows as they were.
            boolean isDeleted = deleteMarkFromSqlite(localMarkItemInfo.getFileId(), localMarkItemInfo.getFileStateType());
            Logger.debugTagged(TAG, "updateMarkToSqlite: deleteMarFromSqlite=" + isDeleted);
            if (isDeleted) {
                List<MarkItem> markItemList = cloudMarkItemInfo.getMarkItemList();
                if (markItemList != null && !markItemList.isEmpty()) {
                    for (MarkItem markItemCloud : markItemList) {
                        isSuccess = insertMarkToTable(cloudMarkItemInfo.getFileId(), cloudMarkItemInfo.getFilePath(),
                                markItemCloud.getMarkTime(), markItemCloud.getMarkName(),
                                cloudMarkItemInfo.getFileStateType());
                        if (!isSuccess) {
                            Logger.debugTagged(TAG, "updateMarkToSqlite: markItemCloud=" + FileUtils2.GSON.toJson(markItemCloud));
                        }
                    }
                    Logger.debugTagged(TAG, "updateMarkToSqlite: insertMarkToTable=" + isSuccess);
                }
            }
        } else if (cloudMarkItemInfo != null) {
            List<MarkItem> markItemList = cloudMarkItemInfo.getMarkItemList();
            if (markItemList != null && !markItemList.isEmpty()) {
                for (MarkItem markItemCloud : markItemList) {
                    isSuccess = insertMarkToTable(cloudMarkItemInfo.getFileId(), cloudMarkItemInfo.getFilePath(),
                            markItemCloud.getMarkTime(), markItemCloud.getMarkName(),
                            cloudMarkItemInfo.getFileStateType());
                    if (!isSuccess) {
                        Logger.debugTagged(TAG, "updateMarkToSqlite: markItemCloud=" + FileUtils2.GSON.toJson(markItemCloud));
                    }
                }
                Logger.debugTagged(TAG, "updateMarkToSqlite: insertMarkToTable=" + isSuccess);
            }
        }
        return isSuccess;
    }

    /**
     * Compares the whole beans as JSON. When they differ, local rows are deleted and the cloud
     * list is inserted only if the delete reported success; otherwise the method still returns
     * true.
     */
    public boolean updateRecognizeInfo(RecognizeItemInfoBean cloudRecognizeItemInfo,
            RecognizeItemInfoBean localRecognizeItemInfo) {
        Gson gson = FileUtils2.GSON;
        Logger.debugTagged(TAG, "<updateRecognizeToSqlite>,cloudRecognizeItemInfo = " + gson.toJson(cloudRecognizeItemInfo));
        Logger.debugTagged(TAG, "<updateRecognizeToSqlite>,localRecognizeItemInfo = " + gson.toJson(localRecognizeItemInfo));
        boolean isSuccess = true;
        if (cloudRecognizeItemInfo == null && localRecognizeItemInfo != null) {
            Logger.debugTagged(TAG, "<updateRecognizeToSqlite>,deleteRecognizeFromSqlite = "
                    + deleteRecognizeFromSqlite(localRecognizeItemInfo.getFileId(), localRecognizeItemInfo.getFileStateType()));
        } else if (cloudRecognizeItemInfo != null && localRecognizeItemInfo != null) {
            if (TextUtils.equals(gson.toJson(cloudRecognizeItemInfo), gson.toJson(localRecognizeItemInfo))) {
                return true;
            }
            boolean isDeleted = deleteRecognizeFromSqlite(localRecognizeItemInfo.getFileId(),
                    localRecognizeItemInfo.getFileStateType());
            Logger.debugTagged(TAG, "<updateRecognizeToSqlite>,delete = " + isDeleted);
            if (isDeleted) {
                isSuccess = insertRecognizeInfo(cloudRecognizeItemInfo);
            }
        } else if (cloudRecognizeItemInfo != null) {
            isSuccess = insertRecognizeInfo(cloudRecognizeItemInfo);
        }
        return isSuccess;
    }

    /**
     * Only the sub-role switch state is compared, so when it matches nothing is written, even if
     * other fields differ.
     */
    public boolean updateTurnTextStatusInfo(TextConvertSwitchInfoBean cloudTextConvertSwitchInfo,
            TextConvertSwitchInfoBean localTextConvertSwitchInfo) {
        Gson gson = FileUtils2.GSON;
        Logger.debugTagged(TAG, "updateTurnTextStatusToSqlite: cloudTextConvertSwitchInfo=" + gson.toJson(cloudTextConvertSwitchInfo));
        Logger.debugTagged(TAG, "updateTurnTextStatusToSqlite: localTextConvertSwitchInfo=" + gson.toJson(localTextConvertSwitchInfo));
        boolean isSuccess = true;
        if (cloudTextConvertSwitchInfo == null && localTextConvertSwitchInfo != null) {
            Logger.debugTagged(TAG, "<updateTurnTextStatusToSqlite>,deleteRecognizeFromSqlite = "
                    + deleteTurnTextStatusFromSqlite(localTextConvertSwitchInfo.getFileId(),
                    localTextConvertSwitchInfo.getFileStateType()));
        } else if (cloudTextConvertSwitchInfo != null && localTextConvertSwitchInfo != null) {
            if (cloudTextConvertSwitchInfo.getTextSubRoleSwitchState()
                    == localTextConvertSwitchInfo.getTextSubRoleSwitchState()) {
                return true;
            }
            boolean isDeleted = deleteTurnTextStatusFromSqlite(localTextConvertSwitchInfo.getFileId(),
                    localTextConvertSwitchInfo.getFileStateType());
            Logger.debugTagged(TAG, "<updateTurnTextStatusToSqlite>,delete = " + isDeleted);
            if (isDeleted) {
                isSuccess = insertTurnTextStatusInfo(cloudTextConvertSwitchInfo);
            }
        } else if (cloudTextConvertSwitchInfo != null) {
            isSuccess = insertTurnTextStatusInfo(cloudTextConvertSwitchInfo);
        }
        return isSuccess;
    }

    /**
     * Adds the bean's file to the media store under the default relative path. It returns null for
     * a null bean or whenever the helper returns null.
     */
    public Uri insertAudioData(AudioBean audioBean) {
        if (audioBean == null) {
            return null;
        }
        Uri uri = MediaSqliteHelper.getInstance().addToMediaDb(new File(audioBean.getPath()), audioBean.getDuration(),
                audioBean.getMimeType(), DeviceUtils2.getDefaultRelativePath());
        Logger.debugTagged(TAG, "insertAudioDataToSqlite:   uri=" + uri);
        return uri;
    }

    /**
     * Creates all local data for a cloud recording that is not yet present. A non-empty path is
     * required. State 0 gets a media id through handlerNoRecycle, state 1 gets a trash row id, and
     * other states keep the cloud id. The extras are inserted only when the resulting id is not
     * -1.
     */
    public boolean insertFullData(RecordFileAllInfoBean cloudRecordFileInfoBean, long syncTime) {
        Logger.debugTagged(TAG, "insertFullDataToSqlite cloudRecordFileInfoBean: "
                + FileUtils2.GSON.toJson(cloudRecordFileInfoBean));
        boolean isSuccess = false;
        if (cloudRecordFileInfoBean == null) {
            return false;
        }
        AudioBean cloudAudioBean = cloudRecordFileInfoBean.getAudioBean();
        int recordFileId = cloudAudioBean.getId();
        String path = cloudAudioBean.getPath();
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        // The file's modified time is set from dateModified in seconds times 1000, so 1000 s
        // becomes 1000000 ms. The result is only logged, and a failure does not stop the insert.
        boolean setLastModified = new File(path).setLastModified(cloudAudioBean.getDateModified() * 1000L);
        Logger.debugTagged(TAG, "insertFullDataToSqlite cloudAudioBean.getDateModified(): "
                + cloudAudioBean.getDateModified());
        Logger.debugTagged(TAG, "insertFullDataToSqlite setLastModified: " + setLastModified);
        if (cloudRecordFileInfoBean.getRecordFileStateType() == 0) {
            boolean isHandled;
            try {
                isHandled = handlerNoRecycle(cloudAudioBean);
            } catch (Exception e) {
                Logger.debugTagged(TAG, "insertFullDataToSqlite handlerNoRecycle Exception : " + e);
                return false;
            }
            if (!isHandled) {
                return false;
            }
        } else if (cloudRecordFileInfoBean.getRecordFileStateType() == 1) {
            // For trashed recordings a positive related-info modified time replaces the bean's
            // date, which insertTrashRecordFile then stores as the trash row's date.
            if (cloudRecordFileInfoBean.getMediaRecordRelatedInfoRecordBean() != null
                    && cloudRecordFileInfoBean.getMediaRecordRelatedInfoRecordBean().getMediaRecordRelatedInfoModifiedTime() > 0L) {
                cloudAudioBean.setDateModified(cloudRecordFileInfoBean.getMediaRecordRelatedInfoRecordBean()
                        .getMediaRecordRelatedInfoModifiedTime());
            }
            // The long row id is narrowed to int, and it becomes both the bean's id and the
            // record's file id.
            recordFileId = (int) insertTrashRecordFile(cloudAudioBean);
            cloudAudioBean.setId(recordFileId);
            Logger.debugTagged(TAG, "insertFullDataToSqlite  insertTrashRecordFileDataToSqlite:   newMediaId="
                    + recordFileId);
        }
        if (recordFileId != -1) {
            cloudRecordFileInfoBean.setRecordFileId(recordFileId);
            isSuccess = insertOutsideAudioFileData(cloudRecordFileInfoBean, cloudAudioBean, syncTime);
        }
        Logger.debugTagged(TAG, "insertFullDataToSqlite insertFullDataToSqliteIsSuccess=" + isSuccess);
        return isSuccess;
    }

    /**
     * Writes the related-info record for a recording. localId keeps the cloud syncLocalId when it
     * is set; otherwise it is built from the id, size and this device's VAID, so id 12 and size
     * 3400 give ID12SIZE3400VAID followed by the VAID. The cloud bean's unique-info map is changed
     * in place to hold an entry for this device. Insert mode adds a row; update mode writes the
     * map as JSON with the new sync time.
     */
    public boolean insertOrUpdateMediaRecordRelatedInfo(AudioBean cloudAudioBean,
            MediaRecordRelatedInfoBean cloudMediaRecordRelatedInfoBean, long syncTime, boolean isInsert) {
        Gson gson = FileUtils2.GSON;
        Logger.debugTagged(TAG, "insertOrUpdateMediaRecordRelatedInfo cloudAudioBean: " + gson.toJson(cloudAudioBean));
        Logger.debugTagged(TAG, "insertOrUpdateMediaRecordRelatedInfo cloudMediaRecordRelatedInfoBean: "
                + gson.toJson(cloudMediaRecordRelatedInfoBean));
        Logger.debugTagged(TAG, "insertOrUpdateMediaRecordRelatedInfo isInsert: " + isInsert);
        String syncLocalId = cloudMediaRecordRelatedInfoBean.getSyncLocalId();
        int fileId = cloudMediaRecordRelatedInfoBean.getFileId();
        String localId = TextUtils.isEmpty(syncLocalId)
                ? "ID" + fileId + "SIZE" + cloudAudioBean.getSize() + "VAID" + AppStateUtils.getVaid()
                : syncLocalId;
        Map<String, AudioUniqueInfoRecords> audioUniqueInfoRecords =
                cloudMediaRecordRelatedInfoBean.getAudioUniqueInfoRecords();
        // containsKey records whether this device already had an entry; the insert branch below
        // uses it to decide whether to bump the local version.
        boolean containsKey = audioUniqueInfoRecords.containsKey(AppStateUtils.getVaid());
        // 当前设备没有记录时补充本机的音频唯一信息
        if (!containsKey) {
            AudioUniqueInfoRecords records = new AudioUniqueInfoRecords();
            records.setAudioFileId(fileId);
            records.setAudioFileSize(cloudAudioBean.getSize());
            records.setProjectVAID(AppStateUtils.getVaid());
            audioUniqueInfoRecords.putIfAbsent(AppStateUtils.getVaid(), records);
        }
        Logger.debugTagged(TAG, "insertOrUpdateMediaRecordRelatedInfo audioUniqueInfoRecordsMapCloud: "
                + gson.toJson(audioUniqueInfoRecords));
        if (isInsert) {
            boolean isInserted = MediaRecordRelatedInfoSqliteHelper.getInstance().insertRecord(String.valueOf(fileId),
                    cloudAudioBean.getPath(), cloudMediaRecordRelatedInfoBean.getFileStateType(), localId,
                    cloudMediaRecordRelatedInfoBean.getSyncLocalVersion(), syncTime, audioUniqueInfoRecords);
            // The version is bumped only when the row was inserted and this device's entry was
            // added here, which marks the stored record as changed locally.
            if (isInserted && !containsKey) {
                MediaRecordRelatedInfoSqliteHelper.getInstance().updateLocalVersionByFileId(fileId,
                        "insertOrUpdateMediaRecordRelatedInfo");
            }
            return isInserted;
        }
        return MediaRecordRelatedInfoSqliteHelper.getInstance().updateSyncData(fileId, localId, syncTime,
                gson.toJson(audioUniqueInfoRecords));
    }

    /**
     * Points each cloud extra at the local id and path, then inserts it. The mark merge is called
     * with a null local bean, so only its insert branch can run. All six writes are attempted even
     * after a failure, and null extras count as success. The result is false only when one of the
     * six writes reports failure.
     */
    public boolean insertOutsideAudioFileData(RecordFileAllInfoBean cloudRecordFileInfoBean, AudioBean audioBean,
            long syncTime) {
        Logger.debugTagged(TAG, "insertOutsideOdAudioFileDataToSqlite cloudRecordFileInfoBean: "
                + FileUtils2.GSON.toJson(cloudRecordFileInfoBean));
        int fileId = audioBean.getId();
        String filePath = audioBean.getPath();
        MediaRecordRelatedInfoBean mediaRecordRelatedInfoBean =
                cloudRecordFileInfoBean.getMediaRecordRelatedInfoRecordBean();
        // Setting the id and path before the related-info insert ties that record to the new local
        // id instead of the cloud one.
        mediaRecordRelatedInfoBean.setFileId(fileId);
        mediaRecordRelatedInfoBean.setCurrentFilePath(filePath);
        boolean insertMediaRecordRelatedInfo = insertOrUpdateMediaRecordRelatedInfo(audioBean,
                mediaRecordRelatedInfoBean, syncTime, true);
        MarkItemInfoBean markItemInfoBean = cloudRecordFileInfoBean.getMarkItemInfoBean();
        if (markItemInfoBean != null) {
            markItemInfoBean.setFileId(fileId);
            markItemInfoBean.setFilePath(filePath);
        }
        boolean insertMark = updateMarkInfo(markItemInfoBean, null);
        PhotoRemarkInfoBean photoRemarkInfoBean = cloudRecordFileInfoBean.getPhotoRemarkInfoBean();
        if (photoRemarkInfoBean != null) {
            photoRemarkInfoBean.setFileId(fileId);
            photoRemarkInfoBean.setFilePath(filePath);
            // The remark Uri is converted with mode 1 here, the same conversion
            // downAndInsertPhotoRemarkToSqlite applies before a download.
            photoRemarkInfoBean.setPhotoRemarkUri(FileUtils2.convertPath(photoRemarkInfoBean.getPhotoRemarkUri(), 1));
        }
        boolean insertPhotoRemark = insertPhotoRemarkInfo(photoRemarkInfoBean);
        RecognizeItemInfoBean recognizeItemInfoBean = cloudRecordFileInfoBean.getRecognizeItemInfoBean();
        if (recognizeItemInfoBean != null) {
            recognizeItemInfoBean.setFileId(fileId);
            recognizeItemInfoBean.setFilePath(filePath);
        }
        boolean insertRecognize = insertRecognizeInfo(recognizeItemInfoBean);
        TextConvertSwitchInfoBean turnTextStatus = cloudRecordFileInfoBean.getTurnTextStatus();
        if (turnTextStatus != null) {
            turnTextStatus.setFileId(fileId);
            turnTextStatus.setFilePath(filePath);
        }
        boolean insertTurnTextStatus = insertTurnTextStatusInfo(turnTextStatus);
        SummaryRecognizeItem summaryRecognizeItem = cloudRecordFileInfoBean.getSummaryRecognizeItem();
        if (summaryRecognizeItem != null) {
            summaryRecognizeItem.setRecFileId(fileId);
            summaryRecognizeItem.setFileName(filePath);
        }
        boolean insertAiSummary = insertAiSummary(filePath, summaryRecognizeItem);
        Logger.debugTagged(TAG, "insertOutsideOdAudioFileDataToSqlite insert is success:  insertMediaRecordRelatedInfoToSqlite="
                + insertMediaRecordRelatedInfo
                + "  insertMarkDataToSqlite=" + insertMark + "  insertPhotoReMarkDataToSqlite=" + insertPhotoRemark
                + "  insertRecognizeDataToSqlite=" + insertRecognize + "  insertTurnTextStatusDataToSqlite="
                + insertTurnTextStatus + "  insertAISummaryDataToSqlite=" + insertAiSummary);
        boolean isSuccess = true;
        // Every write's flag must be true for overall success. The extras written before a failure
        // are not rolled back.
        if (!insertMediaRecordRelatedInfo || !insertMark || !insertPhotoRemark || !insertRecognize
                || !insertAiSummary || !insertTurnTextStatus) {
            isSuccess = false;
        }
        Logger.debugTagged(TAG, "insertOutsideOdAudioFileDataToSqlite insertFullDataToSqliteIsSuccess=" + isSuccess);
        return isSuccess;
    }

}
