/*
 * Stores and reads speech-to-text results for recordings in two SQLite tables. "recordingtotext"
 * holds one row per recognized text segment, keyed by the recording's file id, and
 * "recordingtotextstate" holds a per-recording on/off flag for speaker-role transcription. One
 * lazily created instance reaches the database through the RecordDbHelper kept in a static field.
 * Writers insert single segments, whole batches inside one transaction, or flag rows, and several
 * then ask MediaRecordRelatedInfoSqliteHelper to bump the recording's local version. Readers
 * rebuild RecognizeItem, ConvertTextBean, ConvertJumpBean or SubRolesBean objects from cursors,
 * and updaters rewrite stored paths or the flag, with rows split by a foreground/background
 * marker.
 */
package com.vivo.recordbase.core.data.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.vivo.recordbase.R;
import com.vivo.recordbase.core.bean.ConvertTextBean;
import com.vivo.recordbase.core.bean.SubRolesBean;
import com.vivo.recordbase.core.constant.ConvertConstant;
import com.vivo.recordbase.core.data.bean.ConvertJumpBean;
import com.vivo.recordbase.core.data.bean.RecognizeItem;
import com.vivo.recordbase.core.data.bean.SummaryRecognizeItem;
import com.vivo.recordbase.core.file.StorageManagerWrapper;
import com.vivo.recordbase.core.utils.CursorUtils;
import com.vivo.recordbase.core.utils.DateTimeUtils;
import com.vivo.recordbase.core.utils.DeviceUtils2;
import com.vivo.recordbase.core.utils.FileUtils2;
import com.vivo.recordbase.core.utils.OverseasUtils;
import com.vivo.recordbase.core.utils.RecorderLog;

import app.PlaybackManager;
import callbacks2.ResultCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Final with a private constructor, so the only instance is the one handed out by getInstance.
 */
public final class SoundSpeechSqliteHelper {

    /**
     * Static, but assigned only in the private constructor, so it is set once the holder class has
     * created the singleton; every instance method runs after that point.
     */
    private static RecordDbHelper dbHelper;

    /**
     * Runs exactly once, when SingletonHolder is first initialized, and caches the shared
     * RecordDbHelper for all later calls.
     */
    private SoundSpeechSqliteHelper() {
        dbHelper = RecordDbHelper.getInstance();
    }

    /**
     * Holder idiom: the JVM initializes this nested class on the first getInstance call and runs
     * class initialization once under its own lock, so concurrent first callers all get the same
     * instance.
     */
    private static class SingletonHolder {
        private static SoundSpeechSqliteHelper instance = new SoundSpeechSqliteHelper();
    }

    public static SoundSpeechSqliteHelper getInstance() {
        return SoundSpeechSqliteHelper.SingletonHolder.instance;
    }

    /**
     * 新增后台录音转文字数据
     *
     * @param recFileId  录音文件的唯一 ID，用于将转文字数据关联到对应的录音文件
     * @param audioItem  待写入数据库的转文字内容对象
     * @param data       转文字数据对应的文件名
     */
    public long addBackgroundConvents(int recFileId, String data, RecognizeItem audioItem) {
        // Background variant of insertConvent; the only difference is the fixed marker value 1
        // written to convert_is_background.
        RecorderLog.debugTagged("SDK/SoundSpeechSqliteHelper",
                "addBackgroundConventsToDB recFileId : " + recFileId);
        // Returns the raw insert result, so callers see -1 on failure exactly as insertConvent
        // reports it.
        return insertConvent(recFileId, data, audioItem, 1);
    }

    /**
     * Writes one RecognizeItem as a single row through dbHelper.insert, taking content, times,
     * speaker data and language from the item and the file name from data; isBackGround goes into
     * convert_is_background.
     */
    public long insertConvent(int recFileId, String data, RecognizeItem audioItem, int isBackGround) {
        RecorderLog.debugTagged("SDK/SoundSpeechSqliteHelper",
                "addConventsToDB recFileId : " + recFileId + " isBackground : " + isBackGround);
        // audioItem must be non-null; every getter below is called on it without a check.
        ContentValues values = new ContentValues();

        values.put("_text_refile_id",
                recFileId);
        values.put("_text_content", audioItem.getContent());
        values.put("_text_start_time", audioItem.getStartTime());
        values.put("_text_end_time", audioItem.getEndTime());
        values.put("_text_can_convert", audioItem.getTextCanConvert());
        values.put("_text_speaker_name", audioItem.getSpeakerName());
        values.put("_text_file_name", data);
        values.put("_text_speaker", audioItem.getSpeaker());
        // This single-row path stores DeviceUtils2.getAndroidVersion, while the batch path below
        // stores the parsed SDK version string.
        values.put("_save_android_version", DeviceUtils2.getAndroidVersion());
        values.put("convert_is_background", isBackGround);
        values.put("_language", audioItem.getLanguage());
        // The result is compared with -1 below, and only other values trigger the version bump.
        long insert = dbHelper.insert("recordingtotext", values);
        RecorderLog.logError("SDK/SoundSpeechSqliteHelper","<addConventsToDB> insert= " + insert);
        // The local version is bumped only after a row was actually written, so a failed insert
        // leaves the recording's version unchanged.
        if (insert != -1) {
            MediaRecordRelatedInfoSqliteHelper.getInstance().updateLocalVersionByFileId(recFileId, "addConventsToDB");
        }
        return insert;
    }

    /**
     * 批量插入录音转文字数据
     *
     * @param recFileId        录音文件 ID
     * @param mRecognizeItems  解析完成的录音文字列表
     * @param tempFileName     转换后的文件路径
     * @param tempFileDuration 录音时长
     */
    public void insertConvents(
            int recFileId,
            List<RecognizeItem> mRecognizeItems,
            String tempFileName,
            long tempFileDuration,
            int isBackground) {
        // Writes a whole list of segments with one precompiled statement inside one transaction,
        // skipping empty or filtered items and possibly revising the timing of the last item
        // before binding it.
        RecorderLog.debugTagged("SDK/SoundSpeechSqliteHelper",
                "<addConventsToDB> "
                        + " recFileId: " + recFileId
                        + " filePath : " + tempFileName
                        + ", audioDuration : " + tempFileDuration
                        + ", isBackground : " + isBackground
                        + ", mRecognizeItems.size = " + mRecognizeItems.size());
        // An empty list returns before any database access, so no transaction is opened and no
        // version bump happens.
        if (mRecognizeItems.isEmpty()) {
            RecorderLog.logError("SDK/SoundSpeechSqliteHelper",
                    "<addConventsToDB> data is null ");
            return;
        }
        // The transaction below is begun and ended on this same handle; endTransaction in finally
        // pairs with beginTransaction.
        SQLiteDatabase db = dbHelper.getDatabaseForWrite();
        // Stays -1 unless at least one executeInsert runs; afterwards it holds the row id of the
        // most recent insert, which decides the version bump at the end.
        long insert = -1;
        try {
            // The column order here fixes the bind indexes 1 to 11 used in the loop; adding or
            // moving a column means renumbering every bind call.
            String sql = "insert into recordingtotext ("
                    + "_text_refile_id,"
                    + "_text_content,"
                    + "_text_start_time,"
                    + "_text_end_time,"
                    + "_text_can_convert,"
                    + "_text_speaker_name,"
                    + "_text_speaker,"
                    + "_text_file_name,"
                    + "convert_is_background,"
                    + "_language,"
                    + "_save_android_version"
                    + ") values(?,?,?,?,?,?,?,?,?,?,?)";
            // Compiled once and reused for every row, so each iteration rebinds all eleven
            // parameters and no value leaks from the previous row.
            SQLiteStatement statement = db.compileStatement(sql);
            db.beginTransaction();
            // Parsed once per batch; if the SDK version string is not a number, the
            // NumberFormatException is caught below and nothing from this batch is written.
            long androidSaveVersion = Long.parseLong(DeviceUtils2.getSdkVersionString());
            int size = mRecognizeItems.size();
            // Evaluated once so every item in the batch uses the same overseas decision.
            boolean overseas = OverseasUtils.isOverseas();
            for (int i = 0; i < size; i++) {
                RecognizeItem recognizeItem = mRecognizeItems.get(i);
                // Items with null or empty content are skipped entirely; they still count for size
                // and for the previous-item lookup used in the last-item revision.
                boolean isItemEmpty = TextUtils.isEmpty(recognizeItem.getContent());
                if (isItemEmpty) {
                    continue;
                }

                // SummaryRecognizeItem entries are written only on overseas builds; in any other
                // case they are dropped from the batch.
                boolean filter = (!overseas && (recognizeItem instanceof SummaryRecognizeItem));
                if (!filter) {
                    // A non-zero id on the item itself overrides recFileId; for example recFileId
                    // 12 with an item id of 30 stores 30, and an item id of 0 stores 12.
                    long fileId = recFileId;
                    if (recognizeItem.getRecFileId() != 0) {
                        fileId = recognizeItem.getRecFileId();
                    }
                    statement.bindLong(1, fileId);
                    statement.bindString(2, recognizeItem.getContent());
                    // Only the last element of a list with two or more items is revised, and only
                    // when a positive recording duration is known.
                    if (size >= 2 && i == size - 1) {
                        if (tempFileDuration > 0) {
                            // The previous list element is used even if it was skipped above for
                            // empty content or filtering.
                            RecognizeItem recognizeItem1 = mRecognizeItems.get(i - 1);
                            RecorderLog.debugTagged("SDK/SoundSpeechSqliteHelper",
                                    "<addConventsToDB> "
                                            + " revise item= " + recognizeItem);
                            // Despite its name, this holds the previous item's end time, which is
                            // the lower bound for the last item's start.
                            long startTime1 = recognizeItem1.getEndTime();
                            long startTime = recognizeItem.getStartTime();
                            long endTime = recognizeItem.getEndTime();
                            // Example with duration 9000: previous end 5000, last start 4800 and
                            // end 4900 give a start of 5000 and an end of 9000. The revision
                            // mutates the caller's RecognizeItem, so the caller sees the new
                            // times.
                            if (startTime < startTime1) {
                                recognizeItem.setStartTime(startTime1);
                                recognizeItem.setEndTime(tempFileDuration);
                            }

                            // Compares the values captured before the first revision: start 6000
                            // with end 5500 and a previous end of 5000 skips the first branch but
                            // sets the end to 9000 here.
                            if (endTime < startTime) {
                                recognizeItem.setEndTime(tempFileDuration);
                            }
                        }
                    }
                    // Binds the possibly revised times, so the stored row and the mutated item
                    // agree.
                    statement.bindLong(3, recognizeItem.getStartTime());
                    statement.bindLong(4, recognizeItem.getEndTime());
                    statement.bindLong(5, recognizeItem.getTextCanConvert());

                    // An empty speaker name is stored as SQL NULL rather than as an empty string;
                    // the language column gets the same treatment below.
                    if (!TextUtils.isEmpty(recognizeItem.getSpeakerName())) {
                        statement.bindString(6, recognizeItem.getSpeakerName());
                    } else {
                        statement.bindNull(6);
                    }

                    statement.bindLong(7, recognizeItem.getSpeaker());
                    // SQLiteStatement.bindString rejects null with IllegalArgumentException, so a
                    // null tempFileName aborts the batch through the catch below and the
                    // transaction is rolled back.
                    statement.bindString(8, tempFileName);
                    statement.bindLong(9, isBackground);
                    if (!TextUtils.isEmpty(recognizeItem.getLanguage())) {
                        statement.bindString(10, recognizeItem.getLanguage());
                    } else {
                        statement.bindNull(10);
                    }

                    statement.bindLong(11, androidSaveVersion);
                    // executeInsert returns the new row id, or -1 if the row was not inserted.
                    insert = statement.executeInsert();
                }
            }
            // Reached only if every row bound and executed without an exception; only then does
            // endTransaction commit.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            // Failures are logged and swallowed, so the caller gets no signal beyond the log.
            RecorderLog.logError("SDK/SoundSpeechSqliteHelper", e.toString());
        } finally {
            if (db != null) {
                try {
                    // Commits when the transaction was marked successful and rolls back otherwise;
                    // a failure here is logged instead of thrown.
                    db.endTransaction();
                } catch (Exception e2) {
                    RecorderLog.logError("SDK/SoundSpeechSqliteHelper", e2.toString());
                }
            }
        }
        // Serializes the whole list with Gson after the loop, so the log shows any revised times
        // of the last item.
        RecorderLog.debugTagged("SDK/SoundSpeechSqliteHelper",
                "<addConventsToDB> "
                        + " mRecognizeItems: " + FileUtils2.GSON.toJson(mRecognizeItems));
        RecorderLog.logError("SDK/SoundSpeechSqliteHelper","<addConventsToDB> insert= " + insert);
        // The bump depends only on insert having changed from -1, checked after the transaction
        // has ended.
        if (insert != -1) {
            MediaRecordRelatedInfoSqliteHelper.getInstance()
                    .updateLocalVersionByFileId(recFileId, "addConventsToDB");
        }

    }

    /**
     * 新增录音转文字状态数据
     *
     * @param recFileId  录音文件的唯一 ID，用于将转文字状态数据关联到对应的录音文件
     * @param enable     是否开启转写功能
     * @param filePath   录音文件路径
     */
    public void insertSubRoleState(int recFileId, boolean enable, String filePath) {
        // Adds one flag row to recordingtotextstate inside its own transaction: enable becomes 1
        // or 0, and filePath goes into _media_data.
        RecorderLog.debugTagged("SDK/SoundSpeechSqliteHelper",
                "<addSubRoleConventStateToDB> "
                        + " recFileId: " + recFileId);

        // Same pattern as the batch insert: the statement is compiled on this handle before the
        // transaction begins.
        SQLiteDatabase db = dbHelper.getDatabaseForWrite();
        long insert = -1;
        try {
            String sql = "insert into recordingtotextstate ("
                    + "_text_refile_id,"
                    + "_text_sub_role_state,"
                    + "_media_data,"
                    + "_save_android_version"
                    + ") values(?,?,?,?)";
            SQLiteStatement statement = db.compileStatement(sql);
            db.beginTransaction();
            statement.bindLong(1, recFileId);
            statement.bindLong(2, enable ? 1 : 0);
            // A null filePath makes bindString throw; the insert is then rolled back, insert stays
            // -1 and no version bump follows.
            statement.bindString(3, filePath);
            // Stored as the raw SDK version string, while the other paths store a number from
            // getAndroidVersion or a parsed long.
            statement.bindString(4, DeviceUtils2.getSdkVersionString());
            insert = statement.executeInsert();
            db.setTransactionSuccessful();
        } catch (Exception e) {
            RecorderLog.logError("SDK/SoundSpeechSqliteHelper", e.toString());
        } finally {
            if (db != null) {
                try {
                    db.endTransaction();
                } catch (Exception e2) {
                    RecorderLog.logError("SDK/SoundSpeechSqliteHelper", e2.toString());
                }
            }
        }
        // Logged under the addConventsToDB tag even though this writes the state table.
        RecorderLog.logError("SDK/SoundSpeechSqliteHelper", "<addConventsToDB> insert= " + insert);
        if (insert != -1) {
            MediaRecordRelatedInfoSqliteHelper.getInstance()
                    .updateLocalVersionByFileId(recFileId, "addConventsToDB");
        }
    }

    /**
     * 判断指定录音文件是否存在文字内容
     *
     * @param recordRecFileId 录音文件的唯一 ID，用于查询是否存在关联的文字内容
     */
    public boolean hasTextContent(int recordRecFileId) {
        // Returns whether at least one recordingtotext row exists for the id, regardless of the
        // foreground/background marker.
        RecorderLog.debugTagged("SDK/SoundSpeechSqliteHelper","<getTextContent> recordRecFileId:" + recordRecFileId);
        // The id is embedded as a quoted literal in the WHERE clause.
        String condition = "_text_refile_id='" + recordRecFileId + "'";
        boolean hasTextContent = false;
        if (dbHelper != null) {
            Cursor cursor = null;
            try {
                cursor = dbHelper.queryByRecFileId("recordingtotext", condition);
                // Returning from inside try still runs the finally block, so the cursor is closed
                // on this path too.
                if (cursor != null && cursor.getCount() >= 1) {
                    return true;
                }
            } finally {
                CursorUtils.closeCursor(cursor);
            }
        }
        // The flag is never changed, so reaching this line means false: dbHelper was null, the
        // cursor was null, or no row matched.
        return hasTextContent;
    }

    /**
     * Returns false when a row with the same id, file name, content, marker and times already
     * exists, so callers can avoid duplicate text rows; otherwise true.
     */
    public boolean checkNeedInsert(int recFileId, String filePath, ConvertTextBean convertTextBean, int isBackground) {
        boolean needInsert = true;
        Cursor cursor = null;

        try {
            // 构建查询条件：通过 ConvertTextBean 对象中的字段动态构建
            String selection = "_text_refile_id" + " = " + recFileId + " "
                + " AND "+ "_text_file_name" + " = " + "'" + String.valueOf(filePath).replace("'", "''") + "'" + " "
                + " AND " + "_text_content" + " = " + "'" + String.valueOf(convertTextBean.getTextContent()).replace("'", "''") + "'" + " "
                + " AND " + "_file_state_type" + " = " + isBackground + " "
                + " AND " + "_text_start_time" + DaoUtils.buildNullableIdClause(convertTextBean.getTextStartTime()) + " "
                + " AND " + "_text_end_time" + DaoUtils.buildNullableIdClause(convertTextBean.getTextEndTime());

            // 获取数据库连接
            RecordDbHelper DbHelper = RecordDbHelper.getInstance();
            // SELECT 1 only tests existence; no column values are read from this cursor.
            cursor = DbHelper.rawQuery("SELECT 1 FROM recordingtotext WHERE " + selection, null);
            // 检查游标并处理结果
            if (cursor != null && cursor.getCount() > 0) {
                needInsert = false; // 找到记录，不需要插入
            }

        } catch (Exception e) {
            // If the query fails, needInsert stays true, so an error leads callers toward
            // inserting.
            RecorderLog.logError("SDK/SoundSpeechSqliteHelper", "<checkNeedInsert>, Exception 1: " + e);
        } finally {
            // 释放游标，避免资源泄露
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    RecorderLog.logError("SDK/SoundSpeechSqliteHelper", "<checkNeedInsert>, Exception 2: " + e);
                }
            }
        }

        return needInsert;
    }

    /**
     * Returns false when any flag row already exists for the id and marker, so each pair holds at
     * most one row through this check; errors leave the result true.
     */
    public boolean checkSubRoleNeedInsert(int recFileId, String filePath, SubRolesBean subRolesBean, int isBackground) {
        boolean needInsert = true;
        Cursor cursor = null;

        try {
            // 构建查询条件
            String selection = "_text_refile_id" + " = " + recFileId + " "
                    + " AND " + "_file_state_type" + " = " + isBackground;

            // 获取数据库连接
            RecordDbHelper DbHelper = RecordDbHelper.getInstance();
            cursor = DbHelper.rawQuery("SELECT 1 FROM recordingtotextstate WHERE " + selection, null);
            // 检查游标并处理结果
            if (cursor != null && cursor.getCount() > 0) {
                needInsert = false; // 找到记录，不需要插入
            }

        } catch (Exception e) {
            RecorderLog.logError("SDK/SoundSpeechSqliteHelper", "<checkNeedInsert>, Exception 1: " + e);
        } finally {
            // 释放游标，避免资源泄露
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    RecorderLog.logError("SDK/SoundSpeechSqliteHelper", "<checkNeedInsert>, Exception 2: " + e);
                }
            }
        }

        return needInsert;
    }

    /**
     * 根据录音文件的唯一 ID 删除数据库中对应的转文字记录
     *
     * @param recordRecFileId 待删除转文字记录所属录音文件的 ID
     */
    public void deleteSpeech(int recordRecFileId, ResultCallback callback) {
        // Deletes every recordingtotext row of the recording, foreground and background alike; the
        // state table and the local version are left untouched.
        RecorderLog.debugTagged("SDK/SoundSpeechSqliteHelper","<deleteSpeech>recordRecFileId=" + recordRecFileId);
        String condition = "_text_refile_id='" + recordRecFileId + "'";
        // The boolean from deleteWhere is handed to the callback unchanged, and a null callback
        // simply skips the notification.
        boolean deleteResult = dbHelper.deleteWhere("recordingtotext", condition);
        if (callback != null) {
            callback.onResult(deleteResult, "deleteSpeech");
        }
    }


    /**
     * 根据指定录音文件 ID 获取后台转文字内容
     *
     * @param recordRecFileId 录音文件的唯一 ID，用于获取关联的转文字内容
     */
    public List<RecognizeItem> getBackgroundTextContent(int recordRecFileId) {
        RecorderLog.debugTagged("SDK/SoundSpeechSqliteHelper","<getBackgroundTextContent> recordRecFileId:" + recordRecFileId);
        // Marker 1 selects background rows; getForegroundTextContent uses 0 for the same query.
        return queryRecognizeItems(recordRecFileId, 1);

    }

    /**
     * 判断指定录音文件是否开启转写功能
     *
     * @param recordRecFileId 录音文件 ID
     * @return true：开启转写功能；否则反之
     */
    public boolean isSubRoleStateEnabled(int recordRecFileId, int isBackGround) {
        // Both a stored 0 and the -1 returned when no row exists or the query fails map to false.
        return getConvertSubRoleState(recordRecFileId, isBackGround) == 1;
    }
    /**
     * 根据 mediaId 获取所有 ConvertTextBean
     */
    public List<ConvertTextBean> getConvertTexts(Integer mediaId, int android) {
        // Returns null if the query throws before the list exists, including a null cursor at
        // getCount, and an empty list when the cursor has no rows.
        Cursor cursor = null;
        ArrayList<ConvertTextBean> result = null;

        try {
            // The WHERE clause comes entirely from DaoUtils.buildConvertTextSelection for this
            // media id and android value.
            String selection = DaoUtils.buildConvertTextSelection(mediaId,android);

            cursor = RecordDbHelper.getInstance().queryCursor(
                    "recordingtotext",
                    new String[]{
                            "_text_content",
                            "_text_start_time",
                            "_text_end_time",
                            "_text_can_convert",
                            "_text_speaker_name",
                            "_text_speaker",
                            "_date_added",
                            "convert_is_background",
                            "_date_modified"
                    },
                    selection,
                    null
            );

            RecorderLog.debugTagged("SDK/SoundSpeechSqliteHelper",
                    "getConvertTextBeanByMediaId cursor.getCount() = " + cursor.getCount());

            // Indexes 0 to 8 below follow the projection order above, so changing the column array
            // means updating every getter index.
            if (!cursor.isClosed()) {
                result = new ArrayList<>();
                if (cursor.moveToFirst()) {
                    do {
                        ConvertTextBean bean = new ConvertTextBean();
                        bean.setTextContent(cursor.getString(0));
                        bean.setTextStartTime(cursor.getLong(1));
                        bean.setTextEndTime(cursor.getLong(2));
                        bean.setTextCanConvert(cursor.getInt(3));
                        bean.setTextSpeakerName(cursor.getString(4));
                        bean.setTextSpeaker(cursor.getInt(5));
                        bean.setAddTime(cursor.getLong(6));
                        bean.setIsBackground(cursor.getInt(7));
                        bean.setModifyTime(cursor.getLong(8));
                        result.add(bean);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            RecorderLog.logError("SDK/SoundSpeechSqliteHelper", "getConvertTextBeanByMediaId Exception:" + e);
        } finally {
            CursorUtils.closeCursor(cursor);
        }
        return result;
    }

    /**
     * 根据 mediaId 获取转写的开始时间和结束时间
     */
    public ConvertJumpBean getConvertJumpBean(int mediaId, String data, int android) {
        // Reads only the first matching row's start time, end time and marker; returns null when
        // nothing matches or the query fails.
        Cursor cursor = null;
        ConvertJumpBean bean = null;

        try {
            String selection = DaoUtils.buildConvertTextSelection(mediaId, android);

            cursor = RecordDbHelper.getInstance().queryCursor(
                    "recordingtotext",
                    new String[]{
                            "_text_start_time",
                            "_text_end_time",
                            "convert_is_background"
                    },
                    selection,
                    null
            );

            // The data parameter plays no part in the query; only mediaId and android shape the
            // selection.
            if(cursor != null && !cursor.isClosed()) {
                if (cursor.moveToFirst()) {
                    bean = new ConvertJumpBean();
                    bean.setTextStartTime(cursor.getLong(0));
                    bean.setTextEndTime(cursor.getLong(1));
                    bean.setIsBackground(cursor.getInt(2));
                    RecorderLog.debugTagged("SDK/SoundSpeechSqliteHelper", "getConvertTextStartTimeByMediaId returnTime :" + bean.getTextStartTime());
                }
            }
        } catch (Exception e) {
            RecorderLog.logError("SDK/SoundSpeechSqliteHelper", "getConvertTextStartTimeByMediaId Exception:" + e);
        } finally {
            CursorUtils.closeCursor(cursor);
        }

        return bean;
    }

    /**
     * 根据指定录音文件 ID 获取前台转文字内容
     *
     * @param recordRecFileId 录音文件的唯一 ID，用于获取关联的转文字内容
     */
    public List<RecognizeItem> getForegroundTextContent(int recordRecFileId) {
        RecorderLog.debugTagged("SDK/SoundSpeechSqliteHelper","<getForegroundTextContent> recordRecFileId:" + recordRecFileId);
        // Marker 0 selects foreground rows.
        return queryRecognizeItems(recordRecFileId, 0);

    }

    /**
     * 获取指定录音文件的转写开关状态
     *
     * @param recordRecFileId 录音文件 ID
     * @return 转写开关状态，查询不到时返回 -1
     */
    public int getConvertSubRoleState(int recordRecFileId, int isBackGround) {
        // Returns the _text_sub_role_state of the first matching flag row, or -1 when dbHelper is
        // null, no row matches or the query throws.
        RecorderLog.debugTagged("SDK/SoundSpeechSqliteHelper","<getConvertSubRoleState>" + "  recordRecFileId=" + recordRecFileId);
        if (dbHelper != null) {
            Cursor cursor = null;
            try {
                // 构造查询条件
                String condition = "_text_refile_id='" + recordRecFileId
                        + "' AND " + "_file_state_type" + " = " + isBackGround;

                // 指定查询字段
                String[] columns = {"_text_sub_role_state"};

                // 执行查询
                cursor = dbHelper.queryByRecFileIdColumns("recordingtotextstate", // 表名
                        columns,  // 查询字段
                        condition // 查询条件
                );
                // Returning from inside try still runs the finally block, which closes the cursor.
                if (cursor != null && cursor.moveToNext()) {
                    return cursor.getInt(0);
                }
            } catch (Exception e) {
                RecorderLog.logError("SDK/SoundSpeechSqliteHelper", "<getSubRoleState>,e = " + e);
            } finally {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception e2) {
                        RecorderLog.logError("SDK/SoundSpeechSqliteHelper", "<getSubRoleState>,e2 = " + e2);
                    }
                }
            }
        }
        return -1;
    }

    /**
     * 获取指定录音文件的部分转写信息
     *
     * @param recordRecFileId 录音文件 ID
     * @return 录音关联的部分转写信息
     */
    public SubRolesBean getSubRolesBean(Integer recordRecFileId, int isBackGround) {
        // Builds a SubRolesBean with the flag and both timestamps from the first matching row;
        // returns null for no row, a null cursor, a null dbHelper or an exception.
        RecorderLog.debugTagged("SDK/SoundSpeechSqliteHelper","<getSubRolesBeanByMediaId>" + "  recordRecFileId=" + recordRecFileId);
        if (dbHelper != null) {
            Cursor cursor = null;
            try {
                // 构造查询条件
                String condition = "_text_refile_id='" + recordRecFileId
                        + "' AND " + "_file_state_type" + " = " + isBackGround ;

                // 指定查询字段
                String[] columns = {"_text_sub_role_state", "_date_added", "_date_modified"};

                // 执行查询
                cursor = dbHelper.queryByRecFileIdColumns("recordingtotextstate", // 表名
                        columns,  // 查询字段
                        condition // 查询条件
                );
                if (cursor != null) {
                    SubRolesBean subRolesBean = new SubRolesBean();
                    if (cursor.moveToNext()) {
                        subRolesBean.setTextSubRoleState(cursor.getInt(0));
                        subRolesBean.setAddTime(cursor.getLong(1));
                        subRolesBean.setModifyTime(cursor.getLong(2));
                    } else {
                        // A missing row yields null rather than an empty bean, so callers can tell
                        // whether a flag row exists.
                        return null;
                    }
                    return subRolesBean;
                }
            } catch (Exception e) {
                RecorderLog.logError("SDK/SoundSpeechSqliteHelper", "<getSubRolesBeanByMediaId>,e = " + e);
            } finally {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception e2) {
                        RecorderLog.logError("SDK/SoundSpeechSqliteHelper", "<getSubRolesBeanByMediaId>,e2 = " + e2);
                    }
                }
            }
        }
        return null;
    }

    /**
     * 根据指定录音文件 ID 获取转文字内容
     *
     * @param recordRecFileId 录音文件的唯一 ID，用于获取关联的转文字内容
     */
    public List<RecognizeItem> getRecognizeItems(int recordRecFileId) {
        // Loads every text row of the recording with both markers mixed, filling the marker into
        // mIsBackground from index 8 and the language from index 9.
        RecorderLog.debugTagged("SDK/SoundSpeechSqliteHelper","<getTextContent> recordRecFileId:" + recordRecFileId);
        String condition = "_text_refile_id='" + recordRecFileId + "'";
        String[] columns = new String[]{"_id", "_text_refile_id", "_text_start_time", "_text_end_time", "_text_content", "_text_can_convert", "_text_speaker_name", "_text_speaker", "convert_is_background", "_language"};
        final List<RecognizeItem> textList = new ArrayList<>();
        if (dbHelper != null) {
            // With a null dbHelper the method skips the query and returns an empty list rather
            // than null.
            Cursor cursor = dbHelper.queryByRecFileIdColumns("recordingtotext", columns, condition);
            RecorderLog.debugTagged("SDK/SoundSpeechSqliteHelper","getTextContent cursor : " + cursor);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    RecognizeItem item = new RecognizeItem();
                    item.setId(cursor.getInt(0));
                    item.setRecFileId(cursor.getInt(1));
                    item.setStartTime(cursor.getLong(2));
                    item.setEndTime(cursor.getLong(3));
                    item.setContent(cursor.getString(4));
                    item.setTextCanConvert(cursor.getInt(5));
                    item.setSpeakerName(cursor.getString(6));
                    item.setSpeaker(cursor.getInt(7));
                    item.setmIsBackground(cursor.getInt(8));
                    item.setLanguage(cursor.getString(9));
                    textList.add(item);
                }
            }
           // The cursor is closed after the loop; an exception thrown inside the loop would
           // propagate out of this method.
           CursorUtils.closeCursor(cursor);
        }

        return textList;
    }

    /**
     * 根据录音文件的唯一 ID 获取转文字信息列表
     *
     * @param recordRecFileId 录音文件的唯一 ID，用于获取关联的转文字信息列表
     * @param convertIsBackground 转写区分为前台还是后台转写
     */
    public List<RecognizeItem> queryRecognizeItems(int recordRecFileId, int convertIsBackground) {
        // Same row mapping as getRecognizeItems but filtered by convert_is_background; the
        // projection has no marker column, so the marker setter is not called and language sits at
        // index 8.
        RecorderLog.debugTagged("SDK/SoundSpeechSqliteHelper","<getTextContent> recordRecFileId:" + recordRecFileId + " isBackground ： " + convertIsBackground);
        String condition = "_text_refile_id='" + recordRecFileId + "' "
                + " AND "+ "convert_is_background" + " = " + convertIsBackground;
        String[] columns = new String[]{"_id", "_text_refile_id", "_text_start_time", "_text_end_time", "_text_content", "_text_can_convert", "_text_speaker_name", "_text_speaker", "_language"};
        final List<RecognizeItem> textList = new ArrayList<>();
        if (dbHelper != null) {
            Cursor cursor = dbHelper.queryByRecFileIdColumns("recordingtotext", columns, condition);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    RecognizeItem item = new RecognizeItem();
                    item.setId(cursor.getInt(0));
                    item.setRecFileId(cursor.getInt(1));
                    item.setStartTime(cursor.getLong(2));
                    item.setEndTime(cursor.getLong(3));
                    item.setContent(cursor.getString(4));
                    item.setTextCanConvert(cursor.getInt(5));
                    item.setSpeakerName(cursor.getString(6));
                    item.setSpeaker(cursor.getInt(7));
                    item.setLanguage(cursor.getString(8));
                    textList.add(item);
                }
            }
           CursorUtils.closeCursor(cursor);
        }

        return textList;
    }

    /**
     * Cached lazily on first use by getDefaultSpeakerName and reused for the life of the
     * singleton.
     */
    private String defaultSpeakerName;

    private String getDefaultSpeakerName() {
        if (defaultSpeakerName == null) {
            // Built from the app's R.string.role text followed by the first entry of
            // ConvertConstant.ROLE_NUMBERS; it is computed once and not rebuilt later.
            defaultSpeakerName = PlaybackManager.getInstance().getApplication().getString(R.string.role)
                    + ConvertConstant.ROLE_NUMBERS.get(0);
        }
        return defaultSpeakerName;
    }

    /**
     * 插入录音转写数据
     * @param mediaId                   录音文件数据库主键 ID
     * @param textFileName              录音文件路径
     * @param convertTextBean           待插入的录音转写数据
     * @param markIsBackground          录音转写数据来源标识： 前台或后台转写
     */
    public long insertConvertText(int mediaId, String textFileName, ConvertTextBean convertTextBean,
                                 int markIsBackground) {

        // A null bean or empty text content returns 0 without writing; 0 is also returned when
        // dbHelper is null, so 0 does not mean a row id here.
        if (convertTextBean == null || TextUtils.isEmpty(convertTextBean.getTextContent())) {
            RecorderLog.logError("SDK/SoundSpeechSqliteHelper", "insertConvertText error markName path:" + textFileName);
            return 0;
        }

        ContentValues values = new ContentValues();

        values.put("_text_refile_id", mediaId);
        values.put("_text_file_name", textFileName);
        values.put("_text_content", convertTextBean.getTextContent());
        values.put("_text_start_time", convertTextBean.getTextStartTime());
        values.put("_text_end_time", convertTextBean.getTextEndTime());
        values.put("_text_can_convert", convertTextBean.getTextCanConvert());
        // The marker from the bean goes into convert_is_background, while the markIsBackground
        // parameter goes into _file_state_type below, so the two columns may hold different
        // values.
        values.put("convert_is_background", convertTextBean.getIsBackground());

        // A null, empty or whitespace-only speaker name is replaced by the cached default name, so
        // these rows always carry a speaker name.
        if (convertTextBean.getTextSpeakerName() != null && !TextUtils.isEmpty(
                convertTextBean.getTextSpeakerName().trim())) {
            values.put("_text_speaker_name", convertTextBean.getTextSpeakerName());
        } else {
            values.put("_text_speaker_name", getDefaultSpeakerName());
        }
        // The speaker number is kept only when textCanConvert is positive; otherwise 0 is stored
        // regardless of the bean's speaker.
        if (convertTextBean.getTextCanConvert() > 0) {
            values.put("_text_speaker", convertTextBean.getTextSpeaker());
        } else {
            values.put("_text_speaker", 0);
        }
        values.put("_file_state_type", markIsBackground);
        values.put("_save_android_version", DeviceUtils2.getAndroidVersion());
        // Non-positive times are left out of the insert instead of being written as 0.
        if (convertTextBean.getAddTime() > 0) {
            values.put("_date_added", convertTextBean.getAddTime());
        }
        if (convertTextBean.getModifyTime() > 0) {
            values.put("_date_modified", convertTextBean.getModifyTime());
        }
        if(dbHelper != null){
            // Returns dbHelper.insert's result directly; unlike insertConvent, no local version
            // bump follows.
            return dbHelper.insert("recordingtotext", values);
        }
        return 0;
    }

    /**
     * 插入转写开关数据
     * @param mediaId                   录音文件数据库主键 ID
     * @param textFileName              录音文件路径
     * @param textSubRoleSwitchState    录音转写子角色开关状态
     * @param markIsBackground          录音转写子角色开关数据来源标识： 前台或后台转写
     * @param addTime                   写入数据库时间
     * @param modifyTime                修改数据库时间
     */
    public boolean insertTextConvertSwitch(int mediaId, String textFileName, int textSubRoleSwitchState,
                                           int markIsBackground,
                                           long addTime, long modifyTime) {
        // Writes one flag row to recordingtotextstate and returns true only when the insert result
        // is not -1; an exception is logged and yields false.
        RecorderLog.debugTagged("SDK/SoundSpeechSqliteHelper",
                "<insertTextConvertSwitchToTable>, " + "fileId = " + mediaId + " filePath = " + textFileName
                        + " textSubRoleSwitchState =" + textSubRoleSwitchState);

        ContentValues values = new ContentValues();
        long insertLong = -1;
        values.put("_text_refile_id", mediaId);
        values.put("_media_data", textFileName);
        values.put("_text_sub_role_state", textSubRoleSwitchState);
        values.put("_file_state_type", markIsBackground);
        // Timestamps are written only when positive, the same rule insertConvertText applies.
        if (addTime > 0) {
            values.put("_date_added", addTime);
        }
        if (modifyTime > 0) {
            values.put("_date_modified", modifyTime);
        }
        values.put("_save_android_version", DeviceUtils2.getAndroidVersion());
        try {
            insertLong = RecordDbHelper.getInstance().insert("recordingtotextstate", values);
        } catch (Exception e) {
            RecorderLog.logError("SDK/SoundSpeechSqliteHelper", "<addMarksToDB>,Exception = " + e);
        }
        return insertLong != -1;
    }

    /**
     * 批量更新指定录音对应的转写开关状态
     *
     * @param recordRecFileId 录音ID
     * @param subRoleState    转写开关状态
     */
    public void updateConvertSubRoleState(int recordRecFileId, boolean subRoleState, String filePath) {
        // Updates only flag rows whose _file_state_type is 0. On success it bumps the local
        // version; when updateDatabase reports false it inserts a new flag row through
        // insertSubRoleState instead.
        RecorderLog.debugTagged("SDK/SoundSpeechSqliteHelper","updateConvertSubRoleStateToDB=" + recordRecFileId);
        RecorderLog.debugTagged("SDK/SoundSpeechSqliteHelper","updateConvertSubRoleStateToDB=" + subRoleState);
        ContentValues values = new ContentValues();
        String condition = "_text_refile_id='" + recordRecFileId + "'" +
                " AND " + "_file_state_type" + " = 0";
        values.put("_text_sub_role_state", subRoleState ? 1 : 0);
        boolean insert = RecordDbHelper.getInstance().updateDatabase("recordingtotextstate", condition, values);
        RecorderLog.debugTagged("SDK/SoundSpeechSqliteHelper","<updateConvertSubRoleStateToDB> insert= " + insert);
        if (insert) {
            MediaRecordRelatedInfoSqliteHelper.getInstance()
                    .updateLocalVersionByFileId(recordRecFileId, "updateConvertSubRoleStateToDB");
        } else {
            // The fallback takes the same path and state, and insertSubRoleState performs its own
            // version bump if its insert succeeds.
            SoundSpeechSqliteHelper.getInstance().insertSubRoleState(recordRecFileId, subRoleState, filePath);
        }
    }

    /**
     * Rewrites the file id and file name of every text row whose name contains reelPath, after
     * moving faultyPath from the old storage root to the new one.
     */
    public void updateTextFileId(int oldFileId, String reelPath, String faultyPath) {
        String condition =
                "_text_file_name" + " LIKE " + "'%" + DaoUtils.escapeLikePattern(reelPath) + "%'"
                        + " escape '/' ";
        ContentValues values = new ContentValues();

        // 替换文件路径中的存储根路径前缀
        String inlandPath = StorageManagerWrapper.getOldRecordFilePath(PlaybackManager.getInstance().getApplication());
        // String.replace swaps every occurrence of the old root, not just a leading prefix; for
        // example, the old root followed by /x.txt becomes the new root followed by /x.txt.
        if (!TextUtils.isEmpty(inlandPath) && faultyPath.contains(inlandPath)) {
            faultyPath = faultyPath.replace(inlandPath, StorageManagerWrapper.getTranslateNewRecordFilePath(PlaybackManager.getInstance().getApplication()));
        }

        RecorderLog.debugTagged("SDK/SoundSpeechSqliteHelper","updateCovertTextFileId fileId:" + oldFileId + " newFilePath:" + faultyPath);
        values.put("_text_refile_id", oldFileId);
        values.put("_text_file_name", faultyPath);
        if (dbHelper != null) {
            Cursor cursor = null;
            try {
                cursor = dbHelper.queryByRecFileId("recordingtotext", condition);
                RecorderLog.debugTagged("SDK/SoundSpeechSqliteHelper","updateCovertTextFileId cursor.getCount():" + cursor.getCount());
                // The count check only decides whether update2 runs; all rows matched by the same
                // condition receive the new id and name.
                if (cursor.getCount() >= 1) {
                    dbHelper.update2("recordingtotext", condition,
                           values);
                }
            } catch (Exception e) {
                RecorderLog.logError("SDK/SoundSpeechSqliteHelper", "<updateCovertTextFileId>,Exception1 = " + e);
            } finally {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception e2) {
                        RecorderLog.logError("SDK/SoundSpeechSqliteHelper", "<updateCovertTextFileId>,Exception2 = " + e2);
                    }
                }
            }
        }else{
            RecorderLog.logError("SDK/SoundSpeechSqliteHelper", "<updateCovertTextFileId>,mDB is null,error ");
        }
    }

    /**
     * 更新录音转写开关数据路径
     *
     * @param fileId         录音文件ID
     * @param faultyPath     新的录音文件路径
     * @param isBackground   录音文件数据生成方式
     */
    public void updateRecordingStatePath(int fileId, String faultyPath, int isBackground) {
        // Sets _media_data to the new path and _date_modified to the current epoch second on flag
        // rows matching the id and marker; errors are logged, and no version bump follows.
        RecorderLog.debugTagged("SDK/SoundSpeechSqliteHelper",
                "<updateRecordingToTextStateFilePathById>,sRecFileId = "
                        + fileId + ",newPath = " + faultyPath);
        ContentValues values = new ContentValues();
        String condition = "_text_refile_id='" + fileId + "' "
                + " AND "+ "_file_state_type" + " = " + isBackground;
        values.put("_media_data", faultyPath);
        values.put("_date_modified", DateTimeUtils.getCurrentEpochSecond());
        if (dbHelper != null) {
            try {
                dbHelper.update2("recordingtotextstate", condition,
                        values);
            } catch (Exception e) {
                RecorderLog.logError("SDK/SoundSpeechSqliteHelper", "<updateNotesPathToDB>,Exception = " + e);
            }
        }
    }

    /**
     * 更新录音转写数据路径
     *
     * @param fileId         录音文件ID
     * @param faultyPath     新的录音文件路径
     * @param isBackground   录音文件数据生成方式
     */
    public void updateNotesPath(int fileId, String faultyPath, int isBackground) {
        // Same update as updateRecordingStatePath but on recordingtotext, changing _text_file_name
        // for rows whose _file_state_type equals isBackground.
        RecorderLog.debugTagged("SDK/SoundSpeechSqliteHelper", "<updateNotesPathToDB>,sRecFileId = "
                + fileId + ",newPath = " + faultyPath);
        ContentValues values = new ContentValues();
        String condition = "_text_refile_id='" + fileId + "' "
                + " AND "+ "_file_state_type" + " = " + isBackground;
        values.put("_text_file_name", faultyPath);
        values.put("_date_modified", DateTimeUtils.getCurrentEpochSecond());
        if (dbHelper != null) {
            try {
                dbHelper.update2("recordingtotext", condition,
                        values);
            } catch (Exception e) {
                RecorderLog.logError("SDK/SoundSpeechSqliteHelper", "<updateNotesPathToDB>,Exception = " + e);
            }
        }
    }

}
