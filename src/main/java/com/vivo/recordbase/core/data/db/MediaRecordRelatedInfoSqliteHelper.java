/*
 * Keeps one row per media file in the mediarecordrelatedinfo table, holding its path, state type,
 * sync local id, version, sync guid, timestamps and a JSON map of per-VAID audio records. Rows are
 * found either by numeric file id or by escaped local id string. All SQL goes through
 * RecordDbHelper. A single instance is shared, so the optional ResultCallback set through
 * setListener is shared by every caller and receives a success flag plus a tag string after most
 * writes. Several writes chain into others: a path change triggers a local-version bump, and a
 * path-pattern update also rewrites the VAID audio entry.
 */
package com.vivo.recordbase.core.data.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vivo.recordbase.core.bean.MediaRelatedInfoBean;
import com.vivo.recordbase.core.data.bean.AudioUniqueInfoRecords;
import com.vivo.recordbase.core.data.bean.MediaRecordRelatedInfoBean;
import com.vivo.recordbase.core.utils.CursorUtils;
import com.vivo.recordbase.core.utils.AppStateUtils;
import com.vivo.recordbase.core.utils.DateTimeUtils;
import com.vivo.recordbase.core.utils.DeviceUtils2;
import com.vivo.recordbase.core.utils.FileUtils2;
import com.vivo.recordbase.core.utils.RecorderLog;

import callbacks2.ResultCallback;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class MediaRecordRelatedInfoSqliteHelper {

    private static final String TAG = "SDK/MediaRecordRelatedInfoSqliteHelper";

    /**
     * Shared callback for every caller of the singleton. When it is null, writes still happen but
     * nobody is notified. When set, it receives a boolean success flag and a tag string after
     * inserts, updates and deleteByMediaId.
     */
    private ResultCallback listener;

    /**
     * Holder idiom: INSTANCE is created only when getInstance first touches this nested class, and
     * JVM class initialization guarantees that it is built exactly once, even under concurrent
     * first calls.
     */
    private static class SingletonHolder {
        private static final MediaRecordRelatedInfoSqliteHelper INSTANCE = new MediaRecordRelatedInfoSqliteHelper();
    }

    public static MediaRecordRelatedInfoSqliteHelper getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void setListener(ResultCallback listener) {
        this.listener = listener;
    }

    /**
     * Private so that getInstance is the only way to reach the helper and its shared listener.
     */
    private MediaRecordRelatedInfoSqliteHelper() {
    }

    /**
     * 根据fileId更新audioUniqueInfoRecords
     */
    private void updateAudioUniqueInfoToDb(String mediaId, String mediaPath, int fileStateType) {

        // Makes sure a row exists before the read-modify-write below. A missing row is inserted
        // with an empty local id, version -1 (replaced by the current epoch second in
        // insertRecordValues), guid -1 and a null map, which insertRecord turns into a one-entry
        // map for the current VAID.
        if (!MediaRecordRelatedInfoSqliteHelper.getInstance().existsByFileId(mediaId)) {
            MediaRecordRelatedInfoSqliteHelper.getInstance().insertRecord(mediaId, mediaPath, fileStateType, "", -1L, -1, null);
        }

        String where;
        ContentValues contentValues;

        try {
            // mediaId must parse as an int. A non-numeric id throws NumberFormatException, which
            // the catch below only logs, so nothing is written.
            MediaRecordRelatedInfoBean mediaRecordRelatedInfoBean = MediaRecordRelatedInfoSqliteHelper.getInstance().queryRecordByFileId(Integer.parseInt(mediaId));
            RecorderLog.info(TAG, "<updateMediaRecordAudioUniqueInfoToDb>,mediaRecordRelatedInfoBean = " + FileUtils2.GSON.toJson(mediaRecordRelatedInfoBean));


            if (mediaRecordRelatedInfoBean != null && mediaRecordRelatedInfoBean.getAudioUniqueInfoRecords() != null) {
                Map<String, AudioUniqueInfoRecords> audioUniqueInfoRecordsMap = mediaRecordRelatedInfoBean.getAudioUniqueInfoRecords();

                if (audioUniqueInfoRecordsMap != null) {
                    // Only the entry keyed by the current VAID is touched. If the stored map has
                    // no entry for this VAID, nothing is written and only the map is logged.
                    AudioUniqueInfoRecords audioUniqueInfoRecords = audioUniqueInfoRecordsMap.get(AppStateUtils.getVaid());
                    boolean updateIsSuccess;
                    if (audioUniqueInfoRecords != null) {
                        // Points the VAID entry at the new media id. The entry object is the one
                        // held in the map, so the change shows up when the whole map is serialized
                        // below.
                        audioUniqueInfoRecords.setAudioFileId(Integer.parseInt(mediaId));
                        audioUniqueInfoRecordsMap.putIfAbsent(AppStateUtils.getVaid(), audioUniqueInfoRecords);

                        where = fileIdClause(Integer.parseInt(mediaId));
                        contentValues = new ContentValues();
                        // The complete map, including other VAIDs' entries, is re-serialized and
                        // stored, so their records survive this update unchanged.
                        contentValues.put("_audio_unique_info_records", FileUtils2.GSON.toJson(audioUniqueInfoRecordsMap));
                        updateIsSuccess = RecordDbHelper.getInstance().updateDatabase("mediarecordrelatedinfo", where, contentValues);
                        RecorderLog.info(TAG, "<updateMediaRecordAudioUniqueInfoToDb>,updateIsSuccess = " + updateIsSuccess);
                    }
                    RecorderLog.info(TAG, "<updateMediaRecordAudioUniqueInfoToDb>,audioUniqueInfoRecordsMap = " + FileUtils2.GSON.toJson(audioUniqueInfoRecordsMap));
                }
            }
        } catch (Exception e) {
            // Also catches parse errors and failures from the nested query or insert; the caller
            // sees no result from this method either way.
            RecorderLog.logError(TAG, "<updateMediaRecordAudioUniqueInfoToDb>,Exception = " + e);
        }
    }


    /**
     * 判断数据是否存在
     */
    public boolean existsByFileId(String fileId) {
        boolean exist = false;

        // sqlEscapeString wraps the value in single quotes and doubles any embedded quote, so an
        // id such as 12 becomes _file_id='12'. A null fileId becomes the text null through
        // String.valueOf.
        String selection = "_file_id=" + DatabaseUtils.sqlEscapeString(String.valueOf(fileId));
        Cursor innerCursor = null;
        try {
            // A query exception leaves innerCursor null, so the method reports that no row exists
            // rather than throwing.
            innerCursor = RecordDbHelper.getInstance().queryCursor("mediarecordrelatedinfo", null, selection, "_id");
        } catch (Exception ex) {
            RecorderLog.info(TAG, "<updateMediaRecordRelatedInfoTable>,innerCursor exception " + ex);
        }

        if (innerCursor != null) {
            try {
                // Any number of matching rows counts as existing; duplicates are not distinguished
                // from a single row.
                exist = innerCursor.getCount() > 0;
            } finally {
                innerCursor.close();
            }
        }

        return exist;
    }

    /**
     * 判断传入的数据是否需要进行插入操作
     *
     * @param mediaRelatedInfoBean 传入的MediaRelatedInfoBean对象，表示要查询的数据
     * @param fileStateType        表示文件状态类型
     */
    public boolean needsInsert(MediaRelatedInfoBean mediaRelatedInfoBean, int fileStateType) {
        Cursor cursor = null;
        boolean needNotInsert = true;
        try {
            // Only an exact match on every column listed below counts as already present. A
            // difference in any one field, such as a newer local version, makes the method report
            // that an insert is needed.
            int fileIdCode = mediaRelatedInfoBean.getFileId();
            String filePathCode = mediaRelatedInfoBean.getFilePath();
            String localIdCode = mediaRelatedInfoBean.getLocalId();
            long cloudSyncGuidCode = mediaRelatedInfoBean.getCloudSyncGuid();
            long localVersionCode = mediaRelatedInfoBean.getLocalVersion();
            String relatedInfoCode = mediaRelatedInfoBean.getMediaRelatedInfoCloudSyncUniqueInfo();

            // The numeric fields are concatenated straight into the SQL, while the three string
            // fields are bound as ? arguments in the order path, local id, audio JSON. A null
            // string argument can never equal anything in SQL, so a bean with a null path, local
            // id or JSON never matches a row.
            String sqlQuery = "SELECT 1 FROM mediarecordrelatedinfo" +
                    " WHERE _file_id = " + fileIdCode +
                    "  AND _file_path = ?" +
                    "  AND _local_id = ?" +
                    "  AND _cloud_dalvetec_guid = " + cloudSyncGuidCode +
                    "  AND _local_version = " + localVersionCode +
                    "  AND _audio_unique_info_records = ?" +
                    "  AND _file_state_type = " + fileStateType;

            cursor = RecordDbHelper.getInstance().rawQuery(sqlQuery, new String[]{filePathCode, localIdCode, relatedInfoCode});

            if (cursor != null) {
                // Returns false when at least one identical row exists, and true when none does.
                needNotInsert = cursor.getCount() > 0 ? false : true;
            } else {
                needNotInsert = true;
            }
            return needNotInsert;

        } catch (Exception e) {
            // On any exception, including a null bean, needNotInsert keeps its initial true, so a
            // failure is reported as needing an insert.
            RecorderLog.logError(TAG, "<checkNeedInsert>, Exception 1: " + e);
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    RecorderLog.logError(TAG, "<checkNeedInsert>, Exception 2: " + e);
                }
            }
        }
        return needNotInsert;
    }

    /**
     * 生成localId删除记录的SQL语句
     */
    private String localIdClause(String value) {
        // Builds an escaped equality clause. For example, abc'd becomes _local_id='abc''d'.
        return "_local_id=" + DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    /**
     * 根据localId删除记录
     *
     * @param localId 记录的localId
     */
    public boolean deleteByLocalId(String localId) {
        RecorderLog.info(TAG, "<deleteMediaRelatedInfoTableByLocalId>,localId = " + localId);

        // An empty or null local id returns false without touching the database, so an empty
        // selection can never delete every row.
        if (TextUtils.isEmpty(localId)) {
            return false;
        }

        String selection = localIdClause(localId);

        boolean deleteIsSuccess = false;
        try {
            deleteIsSuccess = RecordDbHelper.getInstance().deleteWhere("mediarecordrelatedinfo", selection);
        } catch (Exception ex) {
            RecorderLog.logError(TAG, "<deleteMediaRelatedInfoTableByLocalId>,Exception = " + ex);
        }
        RecorderLog.info(TAG, "<deleteMediaRelatedInfoTableByLocalId>,delete = " + deleteIsSuccess);
        return deleteIsSuccess;
    }


    /**
     * 生成fileId的查询条件
     */
    private String fileIdClause(int fileId) {
        // The int is written as a quoted literal, so 42 gives _file_id='42'. Being an int, it
        // cannot carry quotes or SQL text.
        return "_file_id='" + fileId + "'";
    }

    /**
     * 根据fileId删除mediaRecordRelatedInfoTable表的一条数据
     */
    public boolean deleteByMediaId(int fileId) {
        RecorderLog.info(TAG, "<deleteMediaRecordRelatedInfoTableByMediaId>,mediaId = " + fileId);
        String selection = fileIdClause(fileId);

        boolean deleteIsSuccess = false;
        try {
            deleteIsSuccess = RecordDbHelper.getInstance().deleteWhere("mediarecordrelatedinfo", selection);
            // The listener is notified only when deleteWhere returns normally; if it throws, only
            // the log below records the failure.
            if (listener != null) {
                listener.onResult(deleteIsSuccess, "updateMediaRecordRelatedInfoBeanToDb");
            }
        } catch (Exception ex) {
            RecorderLog.logError(TAG, "<deleteMediaRecordRelatedInfoTableByMediaId>,Exception = " + ex);
        }
        RecorderLog.info(TAG, "<deleteMediaRecordRelatedInfoTableByMediaId>,delete = " + deleteIsSuccess);
        return deleteIsSuccess;
    }

    /**
     * 根据mediaId获取localId
     */
    public long getLocalIdByMediaId(int mediaId) {
        // Despite its name, this variable holds the local id read as a long. It stays -1 when no
        // row or more than one row matches, when the column is missing, or on error.
        long localVersion = -1L;
        RecorderLog.info(TAG, "<getLocalIdFromMediaRecordRelatedInfo>,mediaId = " + mediaId);

        Cursor innerCursor = null;
        MediaRecordRelatedInfoBean mediaRecordRelatedInfoBean = null;

        //查询数据库中的mediaRecordRelatedInfoTable表
        try {
            String selection = fileIdClause(mediaId);
            innerCursor = RecordDbHelper.getInstance().query2("mediarecordrelatedinfo",
                    null, selection, null, null, null, null);
            RecorderLog.info(TAG, "<getLocalIdFromMediaRecordRelatedInfo>,cursor.getCount() = " + innerCursor.getCount());
            // Requires exactly one row. Duplicate rows for the same file id give -1 rather than
            // picking one.
            if (innerCursor.getCount() == 1) {
                int fieldPos;
                innerCursor.moveToFirst();

                fieldPos = innerCursor.getColumnIndex("_local_id");
                if (fieldPos != -1) {
                    // The local id is read with getLong, so the stored value is interpreted as a
                    // number here, whereas queryRecordByFileId reads the same column as a string.
                    localVersion = innerCursor.getLong(fieldPos);
                }
            }
        } catch (Exception e) {
            RecorderLog.logError(TAG, "<getLocalIdFromMediaRecordRelatedInfo>, Exception 1: " + e);
        } finally {
            if (innerCursor != null) {
                try {
                    innerCursor.close();
                } catch (Exception e) {
                    RecorderLog.logError(TAG, "<getLocalIdFromMediaRecordRelatedInfo>, Exception 2: " + e);
                }
            }
        }
        RecorderLog.info(TAG, "<getLocalIdFromMediaRecordRelatedInfo>,mediaRecordRelatedInfoBean = " + new Gson().toJson(mediaRecordRelatedInfoBean));
        return localVersion;
    }

    /**
     * 根据fileId查询记录
     */
    public MediaRecordRelatedInfoBean queryRecordByFileId(int fileId) {
        Cursor innerCursor = null;
        MediaRecordRelatedInfoBean mediaRecordRelatedInfoBean = null;


        RecorderLog.info(TAG, "<getMediaRecordRelatedInfoRecordQuery>,fileId = " + fileId);
        //查询数据库中的mediaRecordRelatedInfoTable表
        try {
            String selection = fileIdClause(fileId);
            innerCursor = RecordDbHelper.getInstance().query2("mediarecordrelatedinfo", null,
                    selection, null, null, null, null);
            RecorderLog.info(TAG, "<getMediaRecordRelatedInfoRecordQuery>,where = " + selection);
            RecorderLog.info(TAG, "<getMediaRecordRelatedInfoRecordQuery>,cursor.getCount() = " + innerCursor.getCount());
            // When several rows share the file id, only the first row the cursor returns is used.
            if (innerCursor.getCount() >= 1) {
                mediaRecordRelatedInfoBean = new MediaRecordRelatedInfoBean();
                // Every bean built from a row is stamped with sync DB version 1, regardless of the
                // row's contents.
                mediaRecordRelatedInfoBean.setSyncDBVersion(1);
                int fieldPos;

                innerCursor.moveToFirst();

                // Each column is looked up by name and skipped when getColumnIndex returns -1, so
                // a table without a column leaves that bean field at its default.
                fieldPos = innerCursor.getColumnIndex("_file_id");
                if (fieldPos != -1) {
                    mediaRecordRelatedInfoBean.setFileId(innerCursor.getInt(fieldPos));
                }

                fieldPos = innerCursor.getColumnIndex("_file_path");
                if (fieldPos != -1) {
                    mediaRecordRelatedInfoBean.setCurrentFilePath(innerCursor.getString(fieldPos));
                }

                fieldPos = innerCursor.getColumnIndex("_file_state_type");
                if (fieldPos != -1) {
                    mediaRecordRelatedInfoBean.setFileStateType(innerCursor.getInt(fieldPos));
                }

                fieldPos = innerCursor.getColumnIndex("_local_id");
                if (fieldPos != -1) {
                    mediaRecordRelatedInfoBean.setSyncLocalId(innerCursor.getString(fieldPos));
                }

                fieldPos = innerCursor.getColumnIndex("_local_version");
                if (fieldPos != -1) {
                    mediaRecordRelatedInfoBean.setSyncLocalVersion(innerCursor.getLong(fieldPos));
                }

                fieldPos = innerCursor.getColumnIndex("_cloud_dalvetec_guid");
                if (fieldPos != -1) {
                    mediaRecordRelatedInfoBean.setSyncGuid(innerCursor.getLong(fieldPos));
                }

                //修改时间
                fieldPos = innerCursor.getColumnIndex("_date_modified");
                if (fieldPos != -1) {
                    mediaRecordRelatedInfoBean.setMediaRecordRelatedInfoModifiedTime(innerCursor.getLong(fieldPos));
                }

                fieldPos = innerCursor.getColumnIndex("_audio_unique_info_records");
                if (fieldPos != -1) {
                    String audioUniqueInfoRecordsMapStr = innerCursor.getString(fieldPos);
                    // The anonymous TypeToken subclass keeps the generic Map<String,
                    // AudioUniqueInfoRecords> type, so Gson can rebuild the map values as
                    // AudioUniqueInfoRecords objects. A null column value yields a null map.
                    Type AUDIO_UNIQUE_INFO_RECORDS = new TypeToken<Map<String, AudioUniqueInfoRecords>>() {
                    }.getType();
                    mediaRecordRelatedInfoBean.setAudioUniqueInfoRecords(FileUtils2.GSON.fromJson(audioUniqueInfoRecordsMapStr, AUDIO_UNIQUE_INFO_RECORDS));
                }

                fieldPos = innerCursor.getColumnIndex("_save_android_version");
                if (fieldPos != -1) {
                    mediaRecordRelatedInfoBean.setSaveAndroidVersion(innerCursor.getInt(fieldPos));
                    RecorderLog.info(TAG, "<getMediaRecordRelatedInfoRecordQuery>,setSaveAndroidVersion = " + mediaRecordRelatedInfoBean.getSaveAndroidVersion());
                }
            }
        } catch (Exception e) {
            // The bean is assigned before the columns are read, so an exception part way through,
            // such as malformed JSON, returns a partly filled bean instead of null.
            RecorderLog.logError(TAG, "<getMediaRecordRelatedInfoRecordQuery>, Exception 1: " + e);
        } finally {
            if (innerCursor != null) {
                try {
                    innerCursor.close();
                } catch (Exception e) {
                    RecorderLog.logError(TAG, "<getMediaRecordRelatedInfoRecordQuery>, Exception 2: " + e);
                }
            }
        }

        RecorderLog.info(TAG, "<getMediaRecordRelatedInfoRecordQuery>,mediaRecordRelatedInfoBean = " + new Gson().toJson(mediaRecordRelatedInfoBean));
        return mediaRecordRelatedInfoBean;
    }

    /**
     * 根据localId查询记录
     */
    public MediaRecordRelatedInfoBean queryRecordByLocalId(String localId) {
        Cursor innerCursor = null;
        MediaRecordRelatedInfoBean mediaRecordRelatedInfoBean = null;


        RecorderLog.info(TAG, "<getMediaRecordRelatedInfoRecordQuery>,localId = " + localId);
        // An empty or null local id returns null without querying.
        if (TextUtils.isEmpty(localId)) {
            return null;
        }
        //查询数据库中的mediaRecordRelatedInfoTable表
        try {
            String selection = localIdClause(localId);
            innerCursor = RecordDbHelper.getInstance().query2("mediarecordrelatedinfo", null,
                    selection, null, null, null, null);
            RecorderLog.info(TAG, "<getMediaRecordRelatedInfoRecordQuery>,cursor.getCount() = " + innerCursor.getCount());
            // As in queryRecordByFileId, only the first matching row is mapped; the extra logging
            // per field is the only difference in behavior.
            if (innerCursor.getCount() > 0) {
                mediaRecordRelatedInfoBean = new MediaRecordRelatedInfoBean();
                mediaRecordRelatedInfoBean.setSyncDBVersion(1);
                int fieldPos;

                innerCursor.moveToFirst();

                fieldPos = innerCursor.getColumnIndex("_file_id");
                if (fieldPos != -1) {
                    mediaRecordRelatedInfoBean.setFileId(innerCursor.getInt(fieldPos));
                    RecorderLog.info(TAG, "<getMediaRecordRelatedInfoRecordQuery>,setFileId = " + mediaRecordRelatedInfoBean.getFileId());
                }

                fieldPos = innerCursor.getColumnIndex("_file_path");
                if (fieldPos != -1) {
                    mediaRecordRelatedInfoBean.setCurrentFilePath(innerCursor.getString(fieldPos));
                    RecorderLog.info(TAG, "<getMediaRecordRelatedInfoRecordQuery>,setCurrentFilePath = " + mediaRecordRelatedInfoBean.getCurrentFilePath());
                }

                fieldPos = innerCursor.getColumnIndex("_file_state_type");
                if (fieldPos != -1) {
                    mediaRecordRelatedInfoBean.setFileStateType(innerCursor.getInt(fieldPos));
                }

                fieldPos = innerCursor.getColumnIndex("_local_id");
                if (fieldPos != -1) {
                    mediaRecordRelatedInfoBean.setSyncLocalId(innerCursor.getString(fieldPos));
                    RecorderLog.info(TAG, "<getMediaRecordRelatedInfoRecordQuery>,setSyncLocalId = " + mediaRecordRelatedInfoBean.getSyncLocalId());
                }

                fieldPos = innerCursor.getColumnIndex("_local_version");
                if (fieldPos != -1) {
                    mediaRecordRelatedInfoBean.setSyncLocalVersion(innerCursor.getLong(fieldPos));
                    RecorderLog.info(TAG, "<getMediaRecordRelatedInfoRecordQuery>,setSyncLocalVersion = " + mediaRecordRelatedInfoBean.getSyncLocalVersion());
                }

                fieldPos = innerCursor.getColumnIndex("_cloud_dalvetec_guid");
                if (fieldPos != -1) {
                    mediaRecordRelatedInfoBean.setSyncGuid(innerCursor.getLong(fieldPos));
                }

                //修改时间
                fieldPos = innerCursor.getColumnIndex("_date_modified");
                if (fieldPos != -1) {
                    mediaRecordRelatedInfoBean.setMediaRecordRelatedInfoModifiedTime(innerCursor.getLong(fieldPos));
                    RecorderLog.info(TAG, "<getMediaRecordRelatedInfoRecordQuery>,setMediaRecordRelatedInfoModifiedTime = " + mediaRecordRelatedInfoBean.getMediaRecordRelatedInfoModifiedTime());
                }

                fieldPos = innerCursor.getColumnIndex("_audio_unique_info_records");
                if (fieldPos != -1) {
                    String audioUniqueInfoRecordsMapStr = innerCursor.getString(fieldPos);
                    Type AUDIO_UNIQUE_INFO_RECORDS = new TypeToken<Map<String, AudioUniqueInfoRecords>>() {
                    }.getType();
                    mediaRecordRelatedInfoBean.setAudioUniqueInfoRecords(FileUtils2.GSON.fromJson(audioUniqueInfoRecordsMapStr, AUDIO_UNIQUE_INFO_RECORDS));
                    RecorderLog.info(TAG, "<getMediaRecordRelatedInfoRecordQuery>,setAudioUniqueInfoRecords = " + mediaRecordRelatedInfoBean.getAudioUniqueInfoRecords());
                }

                fieldPos = innerCursor.getColumnIndex("_save_android_version");
                if (fieldPos != -1) {
                    mediaRecordRelatedInfoBean.setSaveAndroidVersion(innerCursor.getInt(fieldPos));
                    RecorderLog.info(TAG, "<getMediaRecordRelatedInfoRecordQuery>,setSaveAndroidVersion = " + mediaRecordRelatedInfoBean.getSaveAndroidVersion());
                }
            }
        } catch (Exception e) {
            RecorderLog.logError(TAG, "<getMediaRecordRelatedInfoRecordQuery>, Exception 1: " + e);
        } finally {
            if (innerCursor != null) {
                try {
                    innerCursor.close();
                } catch (Exception e) {
                    RecorderLog.logError(TAG, "<getMediaRecordRelatedInfoRecordQuery>, Exception 2: " + e);
                }
            }
        }

        RecorderLog.info(TAG, "<getMediaRecordRelatedInfoRecordQuery>,mediaRecordRelatedInfoBean = " + new Gson().toJson(mediaRecordRelatedInfoBean));
        return mediaRecordRelatedInfoBean;
    }

    /**
     * 根据fileId、localId、fileStateType查询记录
     *
     * @param fileId        记录的mediaId
     * @param localId       本地id
     * @param fileStateType 状态
     */
    public List<MediaRelatedInfoBean> queryMediaRelatedInfoList(Integer fileId, String localId, int fileStateType) {
        Cursor innerCursor = null;
        List<MediaRelatedInfoBean> mediaRelatedInfoList = null;

        //查询数据库中的mediaRecordRelatedInfoTable表
        try {
            // The WHERE clause comes from DaoUtils from the three filters. The projection below
            // omits _file_state_type, so the returned beans carry no state type.
            String selection = DaoUtils.buildMediaRelatedInfoSelection(fileId, localId, fileStateType);

            innerCursor = RecordDbHelper.getInstance().queryCursor("mediarecordrelatedinfo",
                    new String[]{
                            "_file_id",
                            "_file_path",
                            "_local_id",
                            "_local_version",
                            "_cloud_dalvetec_guid",
                            "_date_added",
                            "_date_modified",
                            "_audio_unique_info_records"
                    }
                    , selection, null);

            // The result is null when the cursor is null or the query threw, and an empty list
            // when the query ran but matched no rows, so callers must handle both cases.
            if (innerCursor != null && !innerCursor.isClosed()) {
                mediaRelatedInfoList = new ArrayList<>();
                if (innerCursor.moveToFirst()) {
                    do {
                        MediaRelatedInfoBean bean = new MediaRelatedInfoBean();
                        // The indexes 0 to 7 follow the order of the projection array above;
                        // reordering or adding columns there requires changing these reads.
                        bean.setFileId(innerCursor.getInt(0));
                        bean.setFilePath(innerCursor.getString(1));
                        bean.setLocalId(innerCursor.getString(2));
                        bean.setLocalVersion(innerCursor.getLong(3));
                        bean.setCloudSyncGuid(innerCursor.getLong(4));
                        bean.setAddTime(innerCursor.getLong(5));
                        bean.setModifyTime(innerCursor.getLong(6));
                        bean.setMediaRelatedInfoCloudSyncUniqueInfo(innerCursor.getString(7));
                        mediaRelatedInfoList.add(bean);
                    } while (innerCursor.moveToNext());
                }
            }
        } catch (Exception e) {
            RecorderLog.logError(TAG, "getConvertTextBeanByMediaId Exception:" + e);
        } finally {
            CursorUtils.close(innerCursor);
        }
        return mediaRelatedInfoList;
    }


    /**
     * 插入mediaRecordRelatedInfo信息
     */
    public boolean insertRecord(String fileId, String filePath, int fileStateType, String localId, long localVersion,
                                long cloudSyncGuid, Map<String, AudioUniqueInfoRecords> audioUniqueInfoRecordsMap) {
        RecorderLog.info(TAG, "<insertMediaRecordRelatedInfoToTable>, fileId = " + fileId);
        RecorderLog.info(TAG, "<insertMediaRecordRelatedInfoToTable>, filePath = " + filePath);
        RecorderLog.info(TAG, "<insertMediaRecordRelatedInfoToTable>, fileStateType = " + fileStateType);
        RecorderLog.info(TAG, "<insertMediaRecordRelatedInfoToTable>, syncLocalId = " + localId);
        RecorderLog.info(TAG, "<insertMediaRecordRelatedInfoToTable>, syncLocalVersion = " + localVersion);
        RecorderLog.info(TAG, "<insertMediaRecordRelatedInfoToTable>, syncGid = " + cloudSyncGuid);
        // This logging call runs the existence query once more, so each insertRecord call queries
        // the table at least twice before inserting.
        RecorderLog.info(TAG, "<insertMediaRecordRelatedInfoToTable>, checkMediaRecordRelatedInfo = " + MediaRecordRelatedInfoSqliteHelper.getInstance().existsByFileId(fileId));

        // An existing row is left as it is and reported as success; insertRecord never overwrites
        // an existing record.
        if (MediaRecordRelatedInfoSqliteHelper.getInstance().existsByFileId(fileId)) {
            return true;
        }

        AudioUniqueInfoRecords audioUniqueInfoRecords;
        // A supplied non-empty map is stored as given. Only a null or empty map is replaced by a
        // fresh map with a single entry for the current VAID.
        if (null == audioUniqueInfoRecordsMap || audioUniqueInfoRecordsMap.isEmpty()) {
            try {
                // The map is assigned before anything that can fail. If parseInt throws on a
                // non-numeric fileId, the map stays empty and is stored as {}.
                audioUniqueInfoRecordsMap = new HashMap<>(5);
                audioUniqueInfoRecords = new AudioUniqueInfoRecords();
                audioUniqueInfoRecords.setAudioFileId(Integer.parseInt(fileId));
                // File.length returns 0 when the file does not exist, so a wrong path records size
                // 0 instead of failing. A null filePath makes the File constructor throw, which
                // the catch logs.
                audioUniqueInfoRecords.setAudioFileSize(new File(filePath).length());
                audioUniqueInfoRecords.setProjectVAID(AppStateUtils.getVaid());
                audioUniqueInfoRecordsMap.put(AppStateUtils.getVaid(), audioUniqueInfoRecords);
            } catch (Exception e) {
                RecorderLog.logError(TAG, "<insertMediaRecordRelatedInfoToTable>, exception = " + e);
            }
        }

        // The map is serialized to JSON here. insertRecordValues then checks again for an empty
        // path and an existing row before inserting.
        return MediaRecordRelatedInfoSqliteHelper.getInstance().insertRecordValues(fileId, filePath,
                fileStateType,
                localId,
                localVersion,
                cloudSyncGuid,
                FileUtils2.GSON.toJson(audioUniqueInfoRecordsMap));
    }

    /**
     * 插入一条mediaRecordRelatedInfoTable表的数据
     */
    public void insertMediaRelatedInfo(MediaRelatedInfoBean mediaRelatedInfoBean, int fileStateType) {
        // Rejects a null bean or an empty path with only a log; the listener is not called in that
        // case.
        if (mediaRelatedInfoBean == null || TextUtils.isEmpty(mediaRelatedInfoBean.getFilePath())) {
            RecorderLog.logError(TAG, "insertMediaRelatedInfo error  MediaRelatedInfoBean:" + mediaRelatedInfoBean);
            return;
        }
        ContentValues values = new ContentValues();
        values.put("_file_id", mediaRelatedInfoBean.getFileId());
        values.put("_file_path", mediaRelatedInfoBean.getFilePath());
        values.put("_file_state_type", fileStateType);
        values.put("_local_id", mediaRelatedInfoBean.getLocalId());
        values.put("_local_version", mediaRelatedInfoBean.getLocalVersion());
        values.put("_cloud_dalvetec_guid", mediaRelatedInfoBean.getCloudSyncGuid());
        values.put("_audio_unique_info_records", mediaRelatedInfoBean.getMediaRelatedInfoCloudSyncUniqueInfo());
        // Times of zero or less are left out of the insert, so those columns get whatever the
        // table supplies, unlike insertRecordValues, which always sets both to now.
        if (mediaRelatedInfoBean.getAddTime() > 0) {
            values.put("_date_added", mediaRelatedInfoBean.getAddTime());
        }
        if (mediaRelatedInfoBean.getModifyTime() > 0) {
            values.put("_date_modified", mediaRelatedInfoBean.getModifyTime());
        }
        values.put("_save_android_version", DeviceUtils2.getAndroidVersion());

        // There is no existence check and no try block here: duplicates depend on the table's
        // constraints, and an exception from insert reaches the caller without the listener being
        // notified.
        long insert = RecordDbHelper.getInstance().insert("mediarecordrelatedinfo", values);

        if (listener != null) {
            listener.onResult(insert >= 0, "insertMediaRelatedInfo");
        }
    }

    /**
     * 插入一条记录，localVersion为-1时使用当前时间
     */
    public boolean insertRecordValues(String fileId, String filePath, int fileStateType, String localId, long localVersion,
                                      long cloudSyncGuid, String audioUniqueInfoRecordsMap) {
        RecorderLog.info(TAG, "<insertMediaRecordRelatedInfoToTable>,fileId = " + fileId);
        RecorderLog.info(TAG, "<insertMediaRecordRelatedInfoToTable>,filePath = " + filePath);
        RecorderLog.info(TAG, "<insertMediaRecordRelatedInfoToTable>,fileStateType = " + fileStateType);
        RecorderLog.info(TAG, "<insertMediaRecordRelatedInfoToTable>,syncLocalId = " + localId);
        RecorderLog.info(TAG, "<insertMediaRecordRelatedInfoToTable>,syncLocalVersion = " + localVersion);
        RecorderLog.info(TAG, "<insertMediaRecordRelatedInfoToTable>,syncGid = " + cloudSyncGuid);
        RecorderLog.info(TAG, "<insertMediaRecordRelatedInfoToTable>,audioUniqueInfoRecords = " + audioUniqueInfoRecordsMap);
        // The empty-path check comes before the existence check, so an empty path gives false even
        // if a row for the file id exists.
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }

        long fileTime = DateTimeUtils.getCurrentEpochSecond();
        ContentValues values = new ContentValues();

        // An existing row short-circuits with true, and no listener callback is fired for it.
        if (MediaRecordRelatedInfoSqliteHelper.getInstance().existsByFileId(fileId)) {
            return true;
        }

        values.put("_file_id", fileId);
        values.put("_file_path", filePath);
        values.put("_file_state_type", fileStateType);
        values.put("_local_id", localId);
        // Only the exact value -1 is replaced. For example, with a current epoch second of 1000
        // and localVersion -1, the row gets _local_version 1000, _date_added 1000 and
        // _date_modified 1000. Any other value, including 0, is stored unchanged.
        if (localVersion == -1) {
            localVersion = fileTime;
        }
        values.put("_local_version", localVersion);
        values.put("_cloud_dalvetec_guid", cloudSyncGuid);
        values.put("_audio_unique_info_records", audioUniqueInfoRecordsMap);
        // Added and modified times share one clock reading, so a freshly inserted row has equal
        // values in both columns.
        values.put("_date_added", fileTime);
        values.put("_date_modified", fileTime);
        values.put("_save_android_version", DeviceUtils2.getAndroidVersion());


        long insert = -1;
        try {
            insert = RecordDbHelper.getInstance().insert("mediarecordrelatedinfo", values);
            if (listener != null) {
                listener.onResult(insert >= 0, "insertMediaRecordRelatedInfoToTable");
            }
        } catch (Exception e) {
            RecorderLog.logError(TAG, "<insertMediaRecordRelatedInfoToTable>,Exception = " + e);
        }
        RecorderLog.info(TAG, "<insertMediaRecordRelatedInfoToTable>,insert = " + insert);

        // -1 is the failure value: it stays -1 when insert throws and is also what a failed insert
        // returns. Any other row id counts as success.
        return insert != -1 ? true : false;
    }


    /**
     * 通过localId，更新mediaRecordRelatedInfo表的一条数据的GUID
     */
    public boolean updateGidByLocalId(String localId, long cloudSyncGuid) {
        RecorderLog.info(TAG, "<updateGidToTable>,syncLocId = " + localId);
        RecorderLog.info(TAG, "<updateGidToTable>,syncGid = " + cloudSyncGuid);

        boolean updateIsSuccess = false;
        ContentValues contentValues = new ContentValues();
        // The local id is escaped but not checked for emptiness, so an empty id updates the rows
        // whose _local_id is the empty string.
        String selection = localIdClause(localId);

        contentValues.put("_cloud_dalvetec_guid", cloudSyncGuid);

        try {
            updateIsSuccess = RecordDbHelper.getInstance().updateDatabase("mediarecordrelatedinfo", selection, contentValues);
            if (listener != null) {
                listener.onResult(updateIsSuccess, "updateGidToTable");
            }
        } catch (Exception ex) {
            RecorderLog.logError(TAG, "<updateGidToTable>,Exception = " + ex);
        }
        return updateIsSuccess;
    }

    /**
     * 根据fileId，将一条数据的本地版本号（localVersion）和修改时间更新为当前时间
     */
    public void updateLocalVersionByFileId(int fileId, String updateType) {
        RecorderLog.info(TAG, "<updateLocalVersionToMediaRelatedInfoTable>,traceUpdateTag = " + updateType);
        RecorderLog.info(TAG, "<updateLocalVersionToMediaRelatedInfoTable>,fileId = " + fileId);

        ContentValues contentValues = new ContentValues();
        // Version and modified time get the same epoch second, so after this call _local_version
        // equals _date_modified for every row with this file id.
        long updateLocalVersionV1 = DateTimeUtils.getCurrentEpochSecond();

        String selection = fileIdClause(fileId);
        contentValues.put("_local_version", updateLocalVersionV1);
        contentValues.put("_date_modified", updateLocalVersionV1);

        try {
            boolean updateIsSuccess = RecordDbHelper.getInstance().updateDatabase("mediarecordrelatedinfo", selection, contentValues);
            if (listener != null) {
                listener.onResult(updateIsSuccess, "updateLocalVersionToMediaRelatedInfoTable");
            }
        } catch (Exception ex) {
            RecorderLog.logError(TAG, "<updateLocalVersionToMediaRelatedInfoTable>,Exception = " + ex);
        }
    }


    /**
     * 根据fileId更新路径
     */
    public boolean updatePathByFileId(int fileId, String newStoragePath, int fileStateType) {
        RecorderLog.info(TAG, "<updateMediaRecordPathToDB>,fileId = " + fileId + ",newPath = " + newStoragePath);
        ContentValues contentValues = new ContentValues();

        long newFileTime = DateTimeUtils.getCurrentEpochSecond();

        // The path update needs both the file id and the state type to match; a row with the same
        // id but another state type is not changed.
        String where = "_file_id='" + fileId + "'" + "  AND _file_state_type = " + fileStateType;
        boolean updateIsSuccess = false;
        // 更新路径
        contentValues.put("_file_path", newStoragePath);
        contentValues.put("_date_modified", newFileTime);
        try {
            updateIsSuccess = RecordDbHelper.getInstance().updateDatabase("mediarecordrelatedinfo", where, contentValues);
            // The version bump runs only after a successful path update. It matches on file id
            // alone, so it also touches rows with other state types, and it is the only place this
            // method notifies the listener.
            if (updateIsSuccess) {
                updateLocalVersionByFileId(fileId, "updateMediaRecordPathToDb");
            }
        } catch (Exception ex) {
            RecorderLog.logError(TAG, "<updateMarkPathToDB>,Exception = " + ex);
        }
        return updateIsSuccess;
    }

    /**
     * 用云端数据更新本地记录（以本地localId为条件）
     * 两者序列化结果相同时不做更新
     */
    public boolean updateRecord(MediaRecordRelatedInfoBean mediaRecordRelatedInfoBeanLocal,
                                MediaRecordRelatedInfoBean mediaRecordRelatedInfoBeanCloud) {
        RecorderLog.info(TAG, "<updateMediaRecordRelatedInfToDb>,mediaRecordRelatedInfoBeanLocal = " + FileUtils2.GSON.toJson(mediaRecordRelatedInfoBeanLocal));
        RecorderLog.info(TAG, "<updateMediaRecordRelatedInfToDb>,mediaRecordRelatedInfoBeanCloud = " + FileUtils2.GSON.toJson(mediaRecordRelatedInfoBeanCloud));

        // Equal Gson output means every serialized field matches, so nothing is written and true
        // is returned. Two null beans both serialize to null and also return true.
        if (TextUtils.equals(FileUtils2.GSON.toJson(mediaRecordRelatedInfoBeanLocal), FileUtils2.GSON.toJson(mediaRecordRelatedInfoBeanCloud))) {
            return true;
        }

        boolean updateIsSuccess = false;

        // The row is located by the local bean's local id, not the cloud one. A null local bean
        // with a non-null cloud bean fails here outside the try block, and the exception reaches
        // the caller.
        String localdId = mediaRecordRelatedInfoBeanLocal.getSyncLocalId(); // 使用本地localtId作为更新依据

        ContentValues contentValues = new ContentValues();
        String selection = localIdClause(localdId);
        long newModifyTime = DateTimeUtils.getCurrentEpochSecond();

        contentValues.put("_date_modified", newModifyTime);
        // Path, state type, guid and local version are taken from the cloud bean; _file_id and
        // _local_id keep their local values, and the modified time is set to now.
        contentValues.put("_file_path", mediaRecordRelatedInfoBeanCloud.getCurrentFilePath());
        contentValues.put("_file_state_type", mediaRecordRelatedInfoBeanCloud.getFileStateType());
        contentValues.put("_cloud_dalvetec_guid", mediaRecordRelatedInfoBeanCloud.getSyncGuid());
        contentValues.put("_local_version", mediaRecordRelatedInfoBeanCloud.getSyncLocalVersion());

        Map<String, AudioUniqueInfoRecords> audioUniqueInfoRecordsMapCloud = mediaRecordRelatedInfoBeanCloud.getAudioUniqueInfoRecords();
        Map<String, AudioUniqueInfoRecords> audioUniqueInfoRecordsMapLocal = mediaRecordRelatedInfoBeanLocal.getAudioUniqueInfoRecords();
        // The VAID entry is adjusted only when both maps exist and both contain an entry for the
        // current VAID; otherwise the cloud map is stored unchanged.
        if (audioUniqueInfoRecordsMapLocal != null && audioUniqueInfoRecordsMapCloud != null) {
            //更新当前应用对应的记录的文件id
            String vaid = AppStateUtils.getVaid();
            AudioUniqueInfoRecords audioUniqueInfoRecordsLocal = audioUniqueInfoRecordsMapLocal.get(vaid);
            AudioUniqueInfoRecords audioUniqueInfoRecordsCloud = audioUniqueInfoRecordsMapCloud.get(vaid);
            if (audioUniqueInfoRecordsLocal != null && audioUniqueInfoRecordsCloud != null) {
                // The cloud entry gets the local file id, since file ids are local to the device.
                // This changes the cloud bean passed in by the caller.
                audioUniqueInfoRecordsCloud.setAudioFileId(mediaRecordRelatedInfoBeanLocal.getFileId());
                audioUniqueInfoRecordsMapCloud.putIfAbsent(vaid, audioUniqueInfoRecordsCloud);
            }

            RecorderLog.info(TAG, "<updateMediaRecordRelatedInfToDb>," + "audioUniqueInfoRecordsMapCloud = " + FileUtils2.GSON.toJson(audioUniqueInfoRecordsMapCloud));
        }

        // The stored map comes entirely from the cloud, so local entries for other VAIDs that the
        // cloud lacks are dropped. A null cloud map is written as the Gson text null.
        contentValues.put("_audio_unique_info_records", FileUtils2.GSON.toJson(audioUniqueInfoRecordsMapCloud));
        try {
            updateIsSuccess = RecordDbHelper.getInstance().updateDatabase("mediarecordrelatedinfo", selection, contentValues);
            if (listener != null) {
                listener.onResult(updateIsSuccess, "updateMediaRecordRelatedInfoBeanToDb");
            }
            RecorderLog.info(TAG, "<updateMediaRecordRelatedInfToDb>,localId = " + localdId);
        } catch (Exception ex) {
            RecorderLog.logError(TAG, "<updateMediaRecordRelatedInfToDb>,Exception = " + ex);
        }
        return updateIsSuccess;
    }


    /**
     * 根据filePath更新
     * 路径匹配旧路径的记录更新为新的mediaId、路径和状态
     */
    public void updateRelatedInfoByPath(String mediaOldData, String mediaNewData,
                                        String mediaId, int fileStateType) {
        RecorderLog.info(TAG, "<updateMediaRecordRelatedInfoTable>,oldMediaData = " + mediaOldData + ",newMediaData = " + mediaNewData);
        RecorderLog.info(TAG, "<updateMediaRecordRelatedInfoTable>,newMediaId = " + mediaId + ",fileStateType = " + fileStateType);


        // This is a substring match: every row whose path contains the old value, for example
        // /a/b.m4a inside /x/a/b.m4a, is updated. escapeLikePattern and the escape '/' clause make
        // % and _ in the path literal rather than wildcards.
        String selection = "_file_path LIKE '%" + DaoUtils.escapeLikePattern(mediaOldData) + "%' escape '/' ";
        boolean updateIsSuccess;
        // 更新日期
        long updateModifyTime = DateTimeUtils.getCurrentEpochSecond();

        ContentValues contentValues = new ContentValues();

        // Every matched row gets the same new file id, path and state type, so several matches
        // collapse into rows that share one file id.
        contentValues.put("_file_id", mediaId);
        contentValues.put("_file_path", mediaNewData);
        contentValues.put("_file_state_type", fileStateType);
        contentValues.put("_date_modified", updateModifyTime);
        try {
            updateIsSuccess = RecordDbHelper.getInstance().updateDatabase("mediarecordrelatedinfo", selection, contentValues);

            // The order matters: the rows already carry the new file id, so
            // updateAudioUniqueInfoToDb finds them by mediaId instead of inserting, and the
            // version bump runs after the map rewrite.
            if (updateIsSuccess) {
                updateAudioUniqueInfoToDb(mediaId, mediaNewData, fileStateType);
                // A non-numeric mediaId throws here and is logged by the catch below, after the
                // path update and the audio rewrite have already happened.
                updateLocalVersionByFileId(Integer.parseInt(mediaId), "updateMediaRelatedInfoTable");
            }

            RecorderLog.info(TAG, "<updateMediaRecordRelatedInfoTable>,updateIsSuccess = " + updateIsSuccess);
        } catch (Exception ex) {
            RecorderLog.logError(TAG, "<updateMediaRecordRelatedInfoTable>,Exception = " + ex);
        }
    }

    /**
     * 更新同步相关guid和localId
     *
     * @param fileId                  文件id
     * @param localId                 本地id，为空时不更新
     * @param cloudSyncGuid           同步Guid
     * @param audioUniqueInfoRecords  音频唯一信息记录（json）
     */
    public boolean updateSyncData(int fileId, String localId, long cloudSyncGuid, String audioUniqueInfoRecords) {
        RecorderLog.info(TAG, "<updateSyncDataToMediaRelatedInfoTable>,fileId = " + fileId + ",localId = " + localId);
        RecorderLog.info(TAG, "<updateSyncDataToMediaRelatedInfoTable>,audioUniqueInfoRecords = " + audioUniqueInfoRecords);

        ContentValues contentValues = new ContentValues();
        boolean updateIsSuccess = false;
        String selection = fileIdClause(fileId);
        // An empty or null local id leaves the stored _local_id as it is, while the guid, audio
        // JSON and modified time are written in every case.
        if (!TextUtils.isEmpty(localId)) {
            contentValues.put("_local_id", localId);
        }
        contentValues.put("_cloud_dalvetec_guid", cloudSyncGuid);
        // The JSON string is stored as given, without parsing, so the caller is responsible for
        // its format; a null value clears the column.
        contentValues.put("_audio_unique_info_records", audioUniqueInfoRecords);
        contentValues.put("_date_modified", DateTimeUtils.getCurrentEpochSecond());
        try {
            updateIsSuccess = RecordDbHelper.getInstance().updateDatabase("mediarecordrelatedinfo", selection, contentValues);
            if (listener != null) {
                listener.onResult(updateIsSuccess, "updateSyncDataToMediaRelatedInfoTable");
            }
        } catch (Exception ex) {
            RecorderLog.logError(TAG, "<updateSyncDataToMediaRelatedInfoTable>,Exception = " + ex);
        }
        RecorderLog.info(TAG, "<updateSyncDataToMediaRelatedInfoTable>,updateIsSuccess = " + updateIsSuccess);
        return updateIsSuccess;
    }


    /**
     * 根据fileId更新localId、guid
     */
    public boolean updateSyncLocIdAndGid(String fileId, String localId, long cloudSyncGuid) {
        RecorderLog.info(TAG, "<updateSyncLocIdAndGidToTable>,syncLocId = " + localId);
        RecorderLog.info(TAG, "<updateSyncLocIdAndGidToTable>,syncGid = " + cloudSyncGuid);

        boolean updateIsSuccess = false;
        ContentValues contentValues = new ContentValues();
        contentValues.put("_local_id", localId);
        contentValues.put("_cloud_dalvetec_guid", cloudSyncGuid);
        try {
            // A non-numeric fileId throws before the update and returns false without notifying
            // the listener. Parsing also normalizes the id, so 007 matches the row stored as 7.
            int mediaId = Integer.parseInt(fileId);
            String selection = "_file_id='" + mediaId + "'";

            updateIsSuccess = RecordDbHelper.getInstance().updateDatabase("mediarecordrelatedinfo", selection, contentValues);
            if (listener != null) {
                listener.onResult(updateIsSuccess, "updateSyncLocIdAndGidToTable");
            }
        } catch (Exception ex) {
            RecorderLog.logError(TAG, "<updateSyncLocIdAndGidToTable>,Exception = " + ex);
        }
        return updateIsSuccess;
    }
}
