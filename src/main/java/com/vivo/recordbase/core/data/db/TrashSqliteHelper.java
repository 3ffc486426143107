/*
 * Stores and queries rows of the recordertrash table, where each row tracks one recording moved to
 * a trash folder: its original path, trash path, display name, duration, MIME type and the epoch
 * second it was trashed. Every method goes through the single RecordDbHelper held in dbHelper,
 * mostly by running concatenated SQL through rawQuery. Rows are keyed by _trash_id, which the
 * lookups, the deletion and the path update take as input. A 30-day cutoff from DateTimeUtils
 * splits the rows: getExpireMediaIds returns those trashed at or before it, and
 * getScanDisplayNames looks only at those trashed after it. Most methods catch exceptions, log
 * them and return a fallback value, while queryTrashRecord lets exceptions propagate and hands its
 * open cursor to the caller.
 */
package com.vivo.recordbase.core.data.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import app.PlaybackManager;
import callbacks2.TrashCallback;
import app.storage.RecordStorageConfig;
import com.vivo.recordbase.core.bean.TrashBean;
import com.vivo.recordbase.core.utils.CursorUtils;
import com.vivo.recordbase.core.utils.DateTimeUtils;
import com.vivo.recordbase.core.utils.DeviceUtils2;
import com.vivo.recordbase.core.utils.RecorderLog;

import java.util.ArrayList;
import java.util.List;

public final class TrashSqliteHelper {

    /**
     * Taken once when the singleton is built, so every call shares one RecordDbHelper.
     */
    private final RecordDbHelper dbHelper = RecordDbHelper.getInstance();

    /**
     * The holder class creates the instance lazily on the first call, and JVM class initialization
     * makes that thread-safe without locks.
     */
    public static TrashSqliteHelper getInstance() {
        return TrashSqliteHelper.SingletonHolder.INSTANCE;
    }

    /**
     * Stamps the row with the current epoch second, so the trashed time and the modified time are
     * equal when the row is inserted.
     */
    public long addToTrash(String originalPath, String trashPath, String originalName, long duration, String mimeType) {
        return insertTrashRecord(originalPath, trashPath, originalName, duration, mimeType, DateTimeUtils.getCurrentEpochSecond());
    }

    /**
     * 将文件记录插入垃圾箱表 recordertrash。
     */
    public long insertTrashRecord(String originalPath, String trashPath, String originalName, long duration, String mimeType, long deleteTime) {
        //开始添加入库

        ContentValues contentValues = new ContentValues();
        // deleteTime goes into both the trashed time, which the 30-day expiry and scan queries
        // compare against, and the modified time.
        contentValues.put("_add_trashed_time", deleteTime);
        contentValues.put("_date_modified", deleteTime);
        contentValues.put("_media_data", originalPath);
        contentValues.put("_trash_data", trashPath);
        contentValues.put("_media_display_name", originalName);
        contentValues.put("_media_duration", duration);
        contentValues.put("_media_mime_type", mimeType);
        contentValues.put("_save_android_version", DeviceUtils2.getAndroidVersion());
        // New trash rows get state type 2, while updateNotesPath only changes rows whose state
        // type is 0.
        contentValues.put("_file_state_type", 2);

        // Returns whatever dbHelper.insert returns, and any exception becomes -1 after logging, so
        // callers test for -1 instead of catching.
        try {
            return dbHelper.insert("recordertrash", contentValues);
        } catch (Exception e) {
            RecorderLog.logError("SDK/TrashSqliteHelper", "addToTrashDB Exception e: " + e);
            return -1L;
        }

    }

    public boolean checkFileIdExist(int recFileId) {
        // Ids of zero or below return false without touching the database.
        if (recFileId <= 0) {
            return false;
        }
        Cursor cursor = null;
        try {
            String recordSelectId = "SELECT ";
            recordSelectId += "_trash_id";
            recordSelectId += " FROM ";
            recordSelectId += "recordertrash";
            recordSelectId += " WHERE ";
            recordSelectId += "_trash_id";
            recordSelectId += " = ";
            recordSelectId += recFileId;
            // With LIMIT 1 the count can only be 0 or 1, so getCount() == 1 is the existence test.
            recordSelectId += "  LIMIT 1";

            cursor = dbHelper.rawQuery(recordSelectId, null);
            if (cursor != null && cursor.getCount() == 1) return true;
            return false;
        } catch (Exception e) {
            RecorderLog.logError("SDK/TrashSqliteHelper", "<checkFileIdExist>, Exception: " + e);
            return false;
        } finally {
            // Runs on every path, including the early returns inside the try.
            CursorUtils.close(cursor);
        }
    }

    /**
     * Removes the row whose _trash_id equals recFileId, and errors are only logged, so the caller
     * gets no signal of failure.
     */
    public void deleteRecordByMediaId(int recFileId) {
        String whereClause = "_trash_id" + " = " + recFileId;
        try {
            dbHelper.deleteWhere("recordertrash", whereClause);
        } catch (Exception e) {
            RecorderLog.logError("SDK/TrashSqliteHelper", "deleteRecordByMediaId Exception e: " + e);
        }
    }

    public List<TrashBean> getAllTrashBean(TrashCallback trashCallback) {
        try {
            String where = DaoUtils.buildTrashedTimeSearchSelection();
            // The projection lists _add_trashed_time twice, at indices 0 and 6, so
            // setAddTrashedTime and setAddTime receive the same value.
            Cursor mediacursor = RecordDbHelper.getInstance().queryCursor(
                    "recordertrash",
                    new String[]{"_add_trashed_time", "_media_data",
                            "_trash_data", "_media_duration",
                            "_media_mime_type", "_trash_id",
                            "_add_trashed_time", "_date_modified"},
                    where, null);
            // A null or closed cursor falls through to return null, as does any exception, while
            // an empty result gives an empty list.
            if (mediacursor != null && !mediacursor.isClosed()) {
                List<TrashBean> resultList = new ArrayList<>();
                for (boolean ret = mediacursor.moveToFirst(); ret; ret = mediacursor.moveToNext()) {
                    TrashBean trashBean = new TrashBean();
                    trashBean.setAddTrashedTime(mediacursor.getLong(0)); //add_trashed_time
                    trashBean.setMediaData(mediacursor.getString(1));
                    trashBean.setTrashData(mediacursor.getString(2));
                    trashBean.setMediaDuration(mediacursor.getLong(3));
                    trashBean.setMediaMimeType(mediacursor.getString(4));
                    trashBean.setTrashId(mediacursor.getInt(5));
                    trashBean.setAddTime(mediacursor.getLong(6));
                    trashBean.setModifyTime(mediacursor.getLong(7));
                    // The callback runs once per row, in cursor order, on each bean before it is
                    // added to the list.
                    if (trashCallback != null) {
                        trashCallback.onTrash(trashBean);
                    }
                    resultList.add(trashBean);
                }
                CursorUtils.close(mediacursor);
                return resultList;
            }
        } catch (Exception e) {
            RecorderLog.logError("SDK/TrashSqliteHelper", "getAllTrashBean Exception:" + e);
        }

        return null;
    }

    /**
     * 获取所有过期id：加入垃圾箱时间小于等于过期时间戳
     */
    public ArrayList<Integer> getExpireMediaIds() {
        // This list is returned on every path, so the result is never null, and after an error it
        // holds the ids collected up to that point.
        ArrayList<Integer> resultList = new ArrayList<>();
        try {
            String sql = "SELECT ";
            sql += "_trash_id";
            sql += " FROM ";
            sql += "recordertrash";
            sql += " WHERE ";
            sql += "_add_trashed_time";
            sql += " <= ";
            // Rows trashed at or before the cutoff count as expired: with a cutoff of 1,000,000, a
            // row trashed at 1,000,000 is included and one trashed at 1,000,001 is not.
            sql += DateTimeUtils.get30DaysAgoEpochSecond();
            Cursor cursor = dbHelper.rawQuery(sql, null);

            if (cursor != null && !cursor.isClosed()) {
                for (boolean ret = cursor.moveToFirst(); ret; ret = cursor.moveToNext()) {
                    int id = cursor.getInt(0);
                    // Non-positive ids are dropped.
                    if (id > 0) resultList.add(id);
                }

                CursorUtils.close(cursor);
            }
        } catch (Exception e) {
            RecorderLog.logError("SDK/TrashSqliteHelper", "getExpireMediaId Exception e: " + e);
        }

        return resultList;
    }

    public long getFileDuration(int recFileId) {
        if (recFileId <= 0) {
            return 0L;
        }
        // Stays 0 when the id has no row or the query fails, so a 0 result cannot be told apart
        // from a missing row.
        long duration = 0L;
        Cursor cursor = null;
        try {
            String sqlStr = "SELECT ";
            sqlStr += "_media_duration";
            sqlStr += " FROM ";
            sqlStr += "recordertrash";
            sqlStr += " WHERE ";
            sqlStr += "_trash_id";
            sqlStr += " = ";
            sqlStr += recFileId;
            sqlStr += "  LIMIT 1";
            cursor = dbHelper.rawQuery(sqlStr, null);
            if (cursor != null && cursor.getCount() == 1) {
                cursor.moveToFirst();
                duration = cursor.getLong(0);
            }
        } catch (Exception e) {
            RecorderLog.logError("SDK/TrashSqliteHelper", "GFDFMI Exception 1: " + e);
        } finally {
            // Closes the cursor in its own try block, so a failure while closing is logged and
            // does not change the returned duration.
            try {
                if (cursor != null) cursor.close();
            } catch (Exception e) {
                RecorderLog.logError("SDK/TrashSqliteHelper", "GFDFMI Exception 2: " + e);
            }

        }
        RecorderLog.debugTagged("SDK/TrashSqliteHelper", "GFDFMI duration = " + duration);
        return duration;
    }

    /**
     * Has no try block, so exceptions reach the caller, and the caller must close the returned
     * cursor. Columns come back in this order: trash path, display name, duration, MIME type,
     * trashed time, original path.
     */
    public Cursor queryTrashRecord(int trashId) {
        String recordSelectId = "SELECT ";
        recordSelectId += "_trash_data";
        recordSelectId += ",";
        recordSelectId += "_media_display_name" + ",";
        recordSelectId += "_media_duration" + ",";
        recordSelectId += "_media_mime_type" + ",";
        recordSelectId += "_add_trashed_time" + ",";
        recordSelectId += "_media_data";
        recordSelectId += " FROM ";
        recordSelectId += "recordertrash";
        recordSelectId += " WHERE ";
        recordSelectId += "_trash_id";
        recordSelectId += " = ";
        recordSelectId += trashId;
        return dbHelper.rawQuery(recordSelectId, null);
    }

    public ArrayList<String> getScanDisplayNames() {
        ArrayList<String> resultList = new ArrayList<>();
        // Only rows whose trash path begins with the trash directory plus /SRScanFolder/ match,
        // through LIKE with a trailing %.
        String trashRootScanPath = RecordStorageConfig.getInstance(PlaybackManager.getInstance().getApplication()).getTrashDir() + "/SRScanFolder/";
        RecorderLog.debugTagged("SDK/TrashSqliteHelper", "<getScanDisplayNames>, trashRootScanPath: " + trashRootScanPath);

        String sql = "SELECT ";
        sql += "_media_display_name";
        sql += " FROM ";
        sql += "recordertrash";
        sql += " WHERE ";
        sql += "_trash_data";
        sql += " like ? ";
        sql += " AND ";
        sql += "_add_trashed_time";
        sql += " > ";
        // Requires a trashed time strictly after the 30-day cutoff, the complement of
        // getExpireMediaIds, so expired rows are left out.
        sql += DateTimeUtils.get30DaysAgoEpochSecond();
        try {
            Cursor cursor = dbHelper.rawQuery(sql, new String[]{trashRootScanPath + "%"});
            if (cursor != null && !cursor.isClosed()) {
                for (boolean ret = cursor.moveToFirst(); ret; ret = cursor.moveToNext()) {
                    String displayName = cursor.getString(0);
                    // Null and empty names are skipped.
                    if (displayName != null && !TextUtils.isEmpty(displayName)) {
                        resultList.add(displayName);
                    }
                }
                CursorUtils.close(cursor);
            }
        } catch (Exception e) {
            RecorderLog.debugTagged("SDK/TrashSqliteHelper", "<getScanDisplayNames>, Exception1 = " + e);
        }

        return resultList;
    }

    public long getTrashIdByPath(String trashPath) {
        // -1 means no result and is returned for a null path, for no matching row and for a query
        // error.
        if (trashPath == null) return -1L;
        Cursor cursor = null;
        long value = -1L;
        try {
            String sql = "SELECT ";
            sql += "_trash_id";
            sql += " FROM ";
            sql += "recordertrash";
            sql += " WHERE ";
            sql += "_trash_data";
            sql += " =?  LIMIT 1";
            cursor = dbHelper.rawQuery(sql, new String[]{trashPath});
            // The early return still runs the finally block, so the cursor is closed.
            if (null == cursor || cursor.getCount() < 1) {
                return value;
            }

            cursor.moveToFirst();
            value = cursor.getLong(0);
            return value;
        } catch (Exception e) {
            RecorderLog.logError("SDK/TrashSqliteHelper", "<getTrashIdByPath>, Exception: " + e);
        } finally {
            CursorUtils.close(cursor);
        }

        return value;
    }

    /**
     * 更新新的路径
     */
    public boolean updateNotesPath(int sRecFileId, String newPath) {
        RecorderLog.debugTagged("SDK/TrashSqliteHelper", "<updateNotesPathToDB>,sRecFileId = " + sRecFileId + ",newPath = " + newPath);
        ContentValues cv = new ContentValues();
        // Matches the given id only when the row's state type is 0; rows in any other state stay
        // unchanged, and the call returns what updateDatabase reports.
        String where = "_trash_id" + "='" + sRecFileId + "' "
                + " AND " + "_file_state_type" + " = " + 0;
        cv.put("_trash_data", newPath);
        // Refreshes only the modified time, and the trashed time stays as it was, so the 30-day
        // queries see the row the same way after the move.
        cv.put("_date_modified", DateTimeUtils.getCurrentEpochSecond());
        if (dbHelper != null) {
            try {
                return dbHelper.updateDatabase("recordertrash", where, cv);
            } catch (Exception e) {
                RecorderLog.logError("SDK/TrashSqliteHelper", "<updateMarkPathToDB>,Exception = " + e);
                return false;
            }
        }
        return false;
    }

    /**
     * Private, so the only instance comes from SingletonHolder.
     */
    private TrashSqliteHelper() {
    }

    private static class SingletonHolder {
        private static TrashSqliteHelper INSTANCE = new TrashSqliteHelper();

        private SingletonHolder() {
        }
    }
}
