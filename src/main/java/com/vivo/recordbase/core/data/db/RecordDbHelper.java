package com.vivo.recordbase.core.data.db;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.MediaStore;

import app.RecordSdkGlobal;

import com.vivo.recordbase.core.utils.DeviceUtils2;
import com.vivo.recordbase.core.utils.IoUtils;
import com.vivo.recordbase.core.utils.Logger;
import com.vivo.recordbase.core.utils.OverseasUtils;
import com.vivo.recordbase.core.utils.ThreadPoolUtil;

import java.util.ArrayList;

/**
 * 开放基础库表提供数据库的访问操作
 *
 */
public final class RecordDbHelper extends SQLiteOpenHelper {
    /**
     * Read only in the constructor, so a change after the singleton is built does not point the
     * helper at another file.
     */
    public static String databaseName = "bbksoundrecord.db";
    /**
     * Handed to SQLiteOpenHelper, so it is also the newVersion seen by onUpgrade and onDowngrade.
     * A new file gets only onCreate and is stamped with this value, so upgrade steps run only for
     * files written at an older version.
     */
    public static int databaseVersion = 13;//数据库的版本
    private boolean enabled = true;

    /**
     * Application context from RecordSdkGlobal. UpdateFileIdTask uses it to reach the
     * ContentResolver.
     */
    private Context context;


    /**
     * The holder class is initialised by the JVM on the first getInstance call, so the helper is
     * built once and lazily. RecordSdkGlobal must already hold a context by then.
     */
    private static class InstanceHolder {
        @SuppressLint("StaticFieldLeak")
        private static final RecordDbHelper INSTANCE = new RecordDbHelper(RecordSdkGlobal.getInstance().getContext());
    }

    /**
     * Only the holder calls this. setOpenParams has to run before the first getWritableDatabase
     * call, because open params take effect only when the file is opened.
     */
    private RecordDbHelper(Context context) {
        // 调用父类SQLiteOpenHelper的构造函数
        super(context, databaseName, null, databaseVersion);
        this.context = context;
        Logger.debugTagged("SR/AndroidSQLiteOpenHelper", " setOpenParams SoundRecorderDataBaseErrorHandler");
        // 数据库损坏异常处理
        setOpenParams(RecordDatabaseErrorHandler.createOpenParams());
    }

    /**
     * Every caller gets the same helper and, through it, the same cached open database.
     */
    public static RecordDbHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**************************数据库表create*****************************/
    /**
     * 创建笔记图片表
     */
    private void onCreateNotesImageList(SQLiteDatabase db) {
        // Plain CREATE without IF NOT EXISTS, so it throws if notesimages exists. Only onCreate
        // calls it, and onCreate runs only on a new file.
        db.execSQL("create table notesimages (" + "_id integer primary key autoincrement, " + "_recfile_id integer," + "_photo_id integer," + "_photo_uri text," + "_recfile_address text," + "_recfile_name text," + "_photo_name text," + "_recfile_flag integer," + "_photo_flag integer," + "_date_added long," + "_date_modified long," + "_description text," + "_size integer," + "_width integer," + "_height integer," + "_md5 text," + "_reserved_aaa text," + "_reserved_bbb text," + "_reserved_ccc text," + "_reserved_ddd integer," + "_reserved_eee integer," + "_save_android_version integer NOT NULL DEFAULT 0 " + ",_file_state_type  integer NOT NULL DEFAULT 0" + ");");
    }

    /**
     * 创建录音标签表
     */
    private void onCreateMarks(SQLiteDatabase db) {
        // Plain CREATE, called only from onCreate. _mark_recfile_id ties a mark to a media id; for
        // domestic upgrades from before version 4, UpdateFileIdTask fills it in later.
        db.execSQL("create table recordermarks (_id integer primary key autoincrement," + "_mark_name varchar," + "_mark_path varchar," + "_mark_type integer," + "_mark_time_length integer," + "_mark_recfile_id integer," + "_date_added long," + "_date_modified long," + "_save_android_version integer NOT NULL DEFAULT 0 " + ",_file_state_type  integer NOT NULL DEFAULT 0" + ");");
    }

    /**
     * IF NOT EXISTS lets upgrade steps call this as well. A table created here already holds the
     * speaker, background, date, _language and state columns, so later addTableField calls for
     * those columns find them and return.
     */
    private void onCreateTextConvert(SQLiteDatabase db) {
        db.execSQL("create table if not exists recordingtotext(_id integer primary key autoincrement," + "_text_refile_id integer," + "_text_file_name text," + "_text_start_time long," + "_text_end_time long," + "_text_can_convert integer," + "_text_speaker_name text," + "_text_speaker integer," + "_text_speaker_sex integer," + "_text_custom text," + "_text_content text," + "_language text," + "_text_fully_changed integer," + "_date_added long," + "_date_modified long," + "_save_android_version integer NOT NULL DEFAULT 0 " + ",convert_is_background integer NOT NULL DEFAULT 0 " + ",_file_state_type  integer NOT NULL DEFAULT 0" + ");");
    }

    /**
     * Called from onCreate, the overseas "< 12" step and the domestic "< 6" step. IF NOT EXISTS
     * keeps a repeat call harmless.
     */
    private void onCreateTextConvertState(SQLiteDatabase db) {
        db.execSQL("create table if not exists recordingtotextstate(_id integer primary key autoincrement," + "_text_refile_id integer," + "_text_convert_state integer," + "_text_sub_role_state integer," + "_text_sub_role_convert_content text," + "_media_data text," + "_save_android_version integer NOT NULL DEFAULT 0 " + ",_date_added long," + "_date_modified long" + ",_file_state_type  integer NOT NULL DEFAULT 0" + ");");
    }

    /**
     * Five-column marks table for domestic files older than version 3. Later domestic steps add
     * _mark_recfile_id, the version and state columns and the date columns one by one.
     */
    private void onCreateTableLegacy(SQLiteDatabase db) {
        Logger.debugTagged("SR/AndroidSQLiteOpenHelper", "<onCreateTable>,db = " + db);
        db.execSQL("create table recordermarks (_id integer primary key autoincrement," + "_mark_name varchar," + "_mark_path varchar," + "_mark_type integer," + "_mark_time_length integer);");
    }

    /**
     * Plain CREATE, so it throws when mediarecordrelatedinfo already exists. It is called from
     * onCreate, the overseas "< 12" step and the domestic "< 8" step.
     */
    private void onCreateMediaRecordRelatedInfoTable(SQLiteDatabase db) {
        Logger.debugTagged("SR/AndroidSQLiteOpenHelper", "<onCreateMediaRecordRelatedInfoTable>,db = " + db);
        db.execSQL("create table mediarecordrelatedinfo (_id integer primary key autoincrement, " + "_file_id integer," + "_file_path text," + "_audio_unique_info_records text," + "_local_id text," + "_local_version long," + "_cloud_dalvetec_guid long," + "_date_added long," + "_date_modified long," + "_save_android_version integer NOT NULL DEFAULT 0 " + ",_file_state_type  integer NOT NULL DEFAULT 0" + ");");
    }

    /**
     * Unlike the other tables, the key column is _trash_id, and _file_state_type defaults to 2
     * instead of 0.
     */
    private void onCreateRecorderTrashTable(SQLiteDatabase db) {
        db.execSQL("create table if not exists recordertrash(" + "_trash_id integer primary key autoincrement," + "_add_trashed_time long," + "_media_data text," + "_trash_data text," + "_media_display_name text," + "_media_duration long," + "_media_mime_type text," + "_save_android_version integer NOT NULL DEFAULT 0 " + ",_file_state_type integer NOT NULL DEFAULT 2 " + ",_date_modified long" + ");");
    }

    /**
     * Maps a media id to a display name. Created by onCreate and by the domestic "< 9" step only.
     */
    private void onCreateSmartNameTable(SQLiteDatabase db) {
        db.execSQL("create table if not exists smart_name_table(" + "_id integer primary key autoincrement," + "_file_media_id integer NOT NULL DEFAULT 0 ,"
                + "_file_display_name text" + ");");
    }

    /**
     * For example, addTableField(db, "recordingtotext", "_language", " text") runs "Alter table
     * recordingtotext add _language  text" only when the column is absent. The datatype is
     * appended after a space, so the leading space in callers' arguments just doubles it. ALTER
     * errors are logged here and not rethrown, so the try blocks around callers never see them,
     * and a failed add leaves the column missing.
     */
    private void addTableField(SQLiteDatabase db, String tableName, String fieldName, String datatype) {
        if (db == null) {
            return;
        }
        // Without this check, re-adding a column that a newer CREATE already made would fail with
        // a duplicate-column error.
        if (checkColumnExists(db, tableName, fieldName)) {
            Logger.logError("SR/AndroidSQLiteOpenHelper", "addTableField  Field already exists "
                    + " tableName: " + tableName + " fieldName:" + fieldName);
            return;
        }
        try {
            db.execSQL("Alter table " + tableName + " add " + fieldName + " " + datatype);
        } catch (Exception e) {
            Logger.logError("SR/AndroidSQLiteOpenHelper", "addTableField execSQL Exception: " + e);
        }
    }

    /**
     * Not created by onCreate. Only the overseas "< 4" upgrade step makes it, and its rows are the
     * source that migrateSummaryToTableSummaryText copies from.
     */
    private void onCreateSummaryTable(SQLiteDatabase db) {
        Logger.debugTagged("SR/AndroidSQLiteOpenHelper", "onCreateSummaryTable");
        db.execSQL("create table if not exists summary_table(" + "_id integer primary key autoincrement," + "_text_refile_id integer," + "_text_file_name text," + "_summary_title text," + "_summary_content text," + "_add_time long," + "_paid integer NOT NULL DEFAULT 0 " + ",_file_state_type  integer NOT NULL DEFAULT 0" + ");");
    }

    /**
     * Target of the summary migration: _media_id and _media_data receive summary_table's
     * _text_refile_id and _text_file_name. Created by onCreate, the overseas "< 12" step and the
     * domestic "< 11" step.
     */
    private void onCreateTableSummaryText(SQLiteDatabase db) {
        db.execSQL("create table if not exists table_summary_text(" + "_id integer primary key autoincrement," + "_media_id integer NOT NULL DEFAULT 0 ,"
                + "_summary_content text ," + "summary_title_default_text text ," + "summary_digest_default_text text ," + "summary_todo_default_text text ," + "_media_data text ," + "_text_refile_id integer ," + "_text_file_name text ," + "_summary_title text ," + "_add_time long ," + "_paid integer NOT NULL DEFAULT 0 " + ",_file_state_type  integer NOT NULL DEFAULT 0" + ");");
    }

    /**
     * 检查某个表列是否存在
     */
    private boolean checkColumnExists(SQLiteDatabase db, String tableName, String columnName) {
        boolean result = false;
        Cursor cursor = null;
        try {
            // Reads the table's column list and compares each name exactly, so checking "_date"
            // on a table that has "_date_added" returns false.
            cursor = db.rawQuery("PRAGMA table_info(" + tableName + ")", null);
            // An exactly matching name means the column is present. If the query throws, the
            // method returns false and addTableField goes on to try the ALTER.
            while (null != cursor && cursor.moveToNext()) {
                if (columnName.equals(cursor.getString(cursor.getColumnIndexOrThrow("name")))) {
                    result = true;
                    break;
                }
            }
        } catch (Exception e) {
            Logger.logError("SR/AndroidSQLiteOpenHelper", "checkColumnExists Exception e: " + e);
        } finally {
            // Closes the cursor on every path, including when rawQuery or getColumnIndexOrThrow
            // throws, so result keeps whatever it held before the failure.
            if (cursor != null && !cursor.isClosed()) {
                IoUtils.closeQuietly(cursor);
            }
        }
        return result;
    }

    /*******************************外部类接口调用******************************/
    /**
     * 向表中插入一条记录
     */
    public long insert(String table, ContentValues values) {
        // getDatabaseForWrite sits outside the try, so a failure to open the file reaches the
        // caller. A failing insert only yields -1, the same value SQLiteDatabase.insert returns
        // when no row is written.
        Logger.debugTagged("SR/AndroidSQLiteOpenHelper", "<insert>,table = " + table + ",values = " + values);
        long operate = -1;
        SQLiteDatabase db = getDatabaseForWrite();
        try {
            operate = db.insert(table, null, values);
        } catch (Exception e) {
            Logger.logError("SR/AndroidSQLiteOpenHelper", "db insert Exception: " + e);
        }
        return operate;
    }


    /**
     * 查询表
     */
    public Cursor query2(String table, String[] columnNames, String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
        // Returns null when the query throws, so callers must check for null and close any cursor
        // they get. Opening the database is not caught.
        Logger.debugTagged("SR/AndroidSQLiteOpenHelper", "<query>,table = " + table);
        Cursor cursor = null;
        SQLiteDatabase db = getDatabaseForQuery();
        try {
            cursor = db.query(table, columnNames, selection, selectionArgs, groupBy, having, orderBy);
        } catch (Exception e) {
            Logger.logError("SR/AndroidSQLiteOpenHelper", "query Exception e: " + e);
        }
        return cursor;
    }


    /**
     * 按条件查询表
     */
    public Cursor queryByRecFileId(String table, String where) {
        // No selection args are passed, so any value in where must already be written into the
        // string. A null columns argument returns every column.
        Logger.debugTagged("SR/AndroidSQLiteOpenHelper", "<queryByRecFileId>,table = " + table + ",where = " + where);
        Cursor cursor = null;
        SQLiteDatabase db = getDatabaseForQuery();
        try {
            cursor = db.query(table, null, where, null, null, null, null);
        } catch (Exception e) {
            Logger.logError("SR/AndroidSQLiteOpenHelper", "query Exception e: " + e);
        }
        return cursor;
    }

    /**
     * Only hands this helper to DbCloseUtils.closeDatabase; no table is created here.
     */
    public void ensureTables() {
        DbCloseUtils.closeDatabase(RecordDbHelper.this);
    }

    /**
     * 按条件查询表的指定列
     */
    public Cursor queryByRecFileIdColumns(String table, String[] columnNames, String where) {
        // columnNames is logged as an array reference, not its contents. Otherwise this behaves
        // like queryByRecFileId with a projection.
        Logger.debugTagged("SR/AndroidSQLiteOpenHelper", "<queryByRecFileId>,table = " + table + ",columnNames = " + columnNames
                + ",where = " + where);
        Cursor cursor = null;
        SQLiteDatabase db = getDatabaseForQuery();
        try {
            cursor = db.query(table, columnNames, where, null, null, null, null);
        } catch (Exception e) {
            Logger.logError("SR/AndroidSQLiteOpenHelper", "queryByRecFileId Exception e: " + e);
        }
        return cursor;
    }

    /**
     * 删除表记录
     */
    public boolean deleteWhere(String table, String where) {
        // Goes through delete with no args, so it has the same result rule: false both when
        // nothing matched and on error.
        return delete(table, where, null);
    }

    /**
     * 查询表
     */
    public Cursor queryCursor(String table, String[] columns, String where, String orderBy) {
        // Like query2 without grouping; null on error, and the caller closes the cursor.
        Cursor cursor = null;
        SQLiteDatabase db = getDatabaseForQuery();
        try {
            cursor = db.query(table, columns, where, null, null, null, orderBy);
        } catch (Exception e) {
            Logger.logError("SR/AndroidSQLiteOpenHelper", "queryCursor Exception e: " + e);
        }
        return cursor;
    }

    /**
     * 删除表记录
     */
    public boolean delete(String tableName, String where, String[] whereArgs) {
        // A null where removes every row of the table. A result of true means at least one row was
        // deleted. Zero matching rows and an exception both give false, so callers cannot tell
        // them apart.
        boolean operate;
        Logger.debugTagged("SR/AndroidSQLiteOpenHelper", "<delete>,table = " + tableName + ",where = " + where);
        SQLiteDatabase db = getDatabaseForWrite();
        try {
            int nRet = db.delete(tableName, where, whereArgs);
            operate = nRet > 0;
        } catch (Exception e) {
            operate = false;
            Logger.logError("SR/AndroidSQLiteOpenHelper", "delete Exception e: " + e);
        }
        return operate;
    }

    /**
     * selectionArgs bind to "?" placeholders in sql. Returns null on error, and opening the file
     * is not caught.
     */
    public Cursor rawQuery(String sql, String[] selectionArgs) {
        Cursor cursor = null;
        SQLiteDatabase db = getDatabaseForQuery();
        try {
            cursor = db.rawQuery(sql, selectionArgs);
        } catch (Exception e) {
            Logger.logError("SR/AndroidSQLiteOpenHelper", "rawQuery Exception e: " + e);
        }
        return cursor;
    }

    /**
     * 更新数据库
     */
    public int updateWithArgs(String table, String where, ContentValues values, String[] whereArgs) {
        Logger.debugTagged("SR/AndroidSQLiteOpenHelper", "<update>,table = " + table + ",where = " + where);
        // Returns the number of rows changed, or 0 on error. Unlike insert, the open call is
        // inside the try, so a failure to open the file also gives 0, logged only at debug level.
        int operate = 0;
        try {
            operate = getDatabaseForWrite().update(table, values, where, whereArgs);
            Logger.debugTagged("SR/AndroidSQLiteOpenHelper", "<update>,update = " + operate);
        } catch (Exception e) {
            Logger.debugTagged("SR/AndroidSQLiteOpenHelper", "<update>,e = " + e);
        }
        return operate;
    }


    /**
     * 获取用于查询的数据库
     */
    protected SQLiteDatabase getDatabaseForQuery() {
        // Reads use the writable handle as well. SQLiteOpenHelper caches one open database, so
        // reads and writes share it, and whichever call comes first may trigger onCreate or
        // onUpgrade.
        return getWritableDatabase();
    }

    /**
     * 更新表记录
     */
    public long update2(String table, String where, ContentValues values) {
        // Widens updateWithArgs' int row count to long, passing no where args.
        return updateWithArgs(table, where, values, null);
    }

    /**
     * 获取可写数据库
     */
    public SQLiteDatabase getDatabaseForWrite() {
        return getWritableDatabase();
    }


    /**
     * true only when at least one row changed. No matching row and an exception both give false.
     */
    public boolean updateDatabase(String table, String where, ContentValues values) {
        Logger.debugTagged("SR/AndroidSQLiteOpenHelper", "<updateDatabase>,table = " + table + ",where = " + where);
        boolean operate = false;
        try {
            int update = getDatabaseForWrite().update(table, values, where, null);
            Logger.debugTagged("SR/AndroidSQLiteOpenHelper", "<updateDatabase>,update = " + update);
            if (update > 0) {
                operate = true;
            }
        } catch (Exception e) {
            Logger.debugTagged("SR/AndroidSQLiteOpenHelper", "<updateDatabase>,e = " + e);
        }
        return operate;
    }

    /**
     * 单独启动线程更新RecorderMarks表的数据
     */
    public class UpdateFileIdTask implements Runnable {
        SQLiteDatabase database;
        ArrayList<String> paths = new ArrayList<>();

        private void setDatabase(SQLiteDatabase db) {
            this.database = db;
        }

        /**
         * Collects distinct non-null _mark_path values. Because the query orders by _mark_path,
         * equal paths arrive together, so comparing with the previous one is enough: rows a, a, b
         * give paths [a, b].
         */
        private boolean loadPaths() {
            boolean operate = false;
            Cursor cursor = null;
            try {
                String lastPath = null;
                String nowPath;
                cursor = database.query("recordermarks", new String[]{"_mark_path"}, null, null, null, null, "_mark_path");
                while (cursor != null && cursor.moveToNext()) {
                    nowPath = cursor.getString(0);
                    if (nowPath != null && !nowPath.equals(lastPath)) {
                        Logger.debugTagged("SR/AndroidSQLiteOpenHelper", "UpdateFileIdThread nowPath: " + nowPath);
                        paths.add(nowPath);
                        lastPath = nowPath;
                    }
                }
                // Reached even when recordermarks is empty. run then loops over nothing and
                // changes nothing.
                operate = true;
            } catch (Exception e) {
                Logger.logError("SR/AndroidSQLiteOpenHelper", "UpdateFileIdThread <getPathList> Exception e: " + e);
            } finally {
                IoUtils.closeQuietly(cursor);
            }
            return operate;
        }

        @Override
        public void run() {
            Logger.debugTagged("SR/AndroidSQLiteOpenHelper", "UpdateFileIdThread <run>");
            if (loadPaths()) {
                Cursor cursor = null;
                try {
                    for (int i = 0; i < paths.size(); ++i) {
                        //noinspection deprecation
                        cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                                null,
                                MediaStore.Audio.Media.DATA + "=?",
                                new String[]{paths.get(i)}, null);
                        // Only an exact single match is used. Zero or several MediaStore rows
                        // leave those marks' _mark_recfile_id unchanged.
                        if (cursor != null && cursor.getCount() == 1) {
                            cursor.moveToFirst();
                            // Takes column 0 of the full MediaStore projection as the file id.
                            int fileId = cursor.getInt(0);
                            Logger.debugTagged("SR/AndroidSQLiteOpenHelper", "UpdateFileIdThread <run> path: " + paths.get(i) + ", fileId: " + fileId);
                            //update database
                            String where = "_mark_path" + "=?";
                            ContentValues values = new ContentValues();
                            values.put("_mark_recfile_id", fileId);
                            // Updates every mark row with this path at once, which is why paths
                            // were de-duplicated first.
                            database.update("recordermarks", values, where, new String[]{paths.get(i)});
                        }
                    }
                } catch (Exception e) {
                    Logger.logError("SR/AndroidSQLiteOpenHelper", "UpdateFileIdThread Exception e: " + e);
                } finally {
                    IoUtils.closeQuietly(cursor);
                }
            }
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Logger.debugTagged("SR/AndroidSQLiteOpenHelper", "<onCreate>,db = " + db);
        onCreateNotesImageList(db);
        onCreateMarks(db);
        onCreateTextConvert(db);
        onCreateTextConvertState(db);
        onCreateRecorderTrashTable(db);
        onCreateMediaRecordRelatedInfoTable(db);
        onCreateSmartNameTable(db);
        onCreateTableSummaryText(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logger.debugTagged("SR/AndroidSQLiteOpenHelper", "<onDowngrade>,db = " + db + ",oldVersion = " + oldVersion + ",newVersion = " + newVersion);
        // For example, going from 6 to 2 drops all three of these tables. Going from 2 to 2 never
        // reaches here.
        if (newVersion == 2) {
            if (oldVersion == 3 || oldVersion == 4 || oldVersion == 5 || oldVersion == 6) {
                db.execSQL("drop table recordermarks");
                db.execSQL("drop table recordingtotext");
                db.execSQL("drop table recordingtotextstate");
            }
        }
        // Downgrading from 5 or 6 to 3 or 4 keeps recordermarks but drops both text tables.
        if (newVersion == 3 || newVersion == 4) {
            if (oldVersion == 5 || oldVersion == 6) {
                db.execSQL("drop table recordingtotext");
                db.execSQL("drop table recordingtotextstate");
            }
        }
        // Rebuilds recordingtotext by copy, drop and rename. It keeps only the eight listed
        // columns, so the speaker, custom and later columns go.
        if (newVersion == 5 && oldVersion == 6) {
            //保留原recordingtotext的各列数据，保持recordingtotextstate表删除
            db.beginTransaction();
            try {
                db.execSQL("create table if not exists pe_recordingtotext (" +
                        "_id integer primary key autoincrement," +
                        "_text_refile_id integer," +
                        "_text_file_name text," +
                        "_text_start_time long," +
                        "_text_end_time long," +
                        "_text_can_convert integer," +
                        "_text_content text," +
                        "_text_fully_changed integer" +
                        ");");

                // INSERT without a column list fills pe_recordingtotext by position, so the SELECT
                // list must follow its column order.
                db.execSQL("INSERT INTO pe_recordingtotext SELECT _id," +
                        "_text_refile_id," +
                        "_text_file_name," +
                        "_text_start_time," +
                        "_text_end_time," +
                        "_text_can_convert," +
                        "_text_content," +
                        "_text_fully_changed FROM recordingtotext;");
                db.execSQL("DROP TABLE IF EXISTS recordingtotext;");

                db.execSQL("ALTER TABLE pe_recordingtotext RENAME TO recordingtotext;");
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            // Runs after the inner transaction has ended, so a failure here does not undo the
            // table rebuild.
            db.execSQL("drop table recordingtotextstate");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logger.debugTagged("SR/AndroidSQLiteOpenHelper", "<onUpgrade>,db = " + db + ",oldVersion = "
                + oldVersion + ",newVersion = " + newVersion);
        // Guards against a call that is not a real upgrade; nothing changes when the versions are
        // equal or reversed.
        if (oldVersion >= newVersion) {
            return;
        }

        // 海外国内区分逻辑
        if (OverseasUtils.isOverseas()) {
            if (oldVersion < 3) {
                try {
                    Logger.debugTagged("SR/AndroidSQLiteOpenHelper", "<onUpgrade>,AndroidVersionUtils.getDefaultLocationString() = " + DeviceUtils2.getAndroidVersion());
                    addTableField(db, "notesimages", "_save_android_version", " integer NOT NULL DEFAULT 0");
                    addTableField(db, "notesimages", "_file_state_type", " integer NOT NULL DEFAULT 0");
                    addTableField(db, "recordermarks", "_save_android_version", " integer NOT NULL DEFAULT 0");
                    addTableField(db, "recordermarks", "_file_state_type", " integer NOT NULL DEFAULT 0");
                    // Stamps every existing row with the value DeviceUtils2.getAndroidVersion
                    // returns, concatenated into the SQL. New rows instead get the column default
                    // of 0.
                    db.execSQL("UPDATE notesimages SET _save_android_version = " + DeviceUtils2.getAndroidVersion());
                    db.execSQL("UPDATE recordermarks SET _save_android_version = " + DeviceUtils2.getAndroidVersion());
                    addTableField(db, "recordermarks", "_date_added", " long");
                    addTableField(db, "recordermarks", "_date_modified", " long");
                } catch (Exception e) {
                    Logger.debugTagged("SR/AndroidSQLiteOpenHelper", "onUpgrade Exception : " + e);
                }
            }
            if (oldVersion < 4) {
                try {
                    Logger.debugTagged("SR/AndroidSQLiteOpenHelper", "<onUpgrade> create speech-to-text and summary" + ", AppFeature.VERSION NAME = "
                            + DeviceUtils2.getAndroidVersion());
                    // Both creates use IF NOT EXISTS. A recordingtotext made here already has
                    // convert_is_background and _language, so the later addTableField calls for
                    // those columns do nothing.
                    onCreateTextConvert(db);
                    onCreateSummaryTable(db);
                } catch (Exception e) {
                    Logger.logErrorWithThrowable("SR/AndroidSQLiteOpenHelper", "onUpgrade create speech-to-text and summary exception", e);
                }
            }

            // Not wrapped in try. onCreateMediaRecordRelatedInfoTable throws if that table already
            // exists, and the exception then leaves onUpgrade.
            if (oldVersion < 12) {
                addTableField(db, "recordingtotext", "convert_is_background", " integer NOT NULL DEFAULT 0");
                onCreateTextConvertState(db);
                onCreateRecorderTrashTable(db);
                onCreateMediaRecordRelatedInfoTable(db);
                onCreateTableSummaryText(db);
            }
        } else {
            if (oldVersion < 3) {
                // Creates the five-column recordermarks; plain CREATE, so it throws if the table
                // is already there.
                onCreateTableLegacy(db);
            }

            if (oldVersion < 4) {
                try {
                    addTableField(db, "recordermarks", "_mark_recfile_id", " integer");
                } catch (Exception e) {
                    Logger.debugTagged("SR/AndroidSQLiteOpenHelper", "Exception : " + e);
                }
                // 后台补全recordermarks表中的_mark_recfile_id
                UpdateFileIdTask id = new UpdateFileIdTask();
                id.setDatabase(db);
                ThreadPoolUtil.getInstance().executeOnCachedThread(id);
            }

            if (oldVersion < 5) {
                // Any recordingtotext created here already has the speaker columns, so the "< 6"
                // addTableField calls below return early.
                onCreateTextConvert(db);
            }

            if (oldVersion < 6) {
                try {
                    addTableField(db, "recordingtotext", "_text_speaker_name", " text");
                    addTableField(db, "recordingtotext", "_text_speaker", " integer");
                    addTableField(db, "recordingtotext", "_text_speaker_sex", " integer");
                    addTableField(db, "recordingtotext", "_text_custom", " text");
                    onCreateTextConvertState(db);
                } catch (Exception e) {
                    Logger.debugTagged("SR/AndroidSQLiteOpenHelper", "Exception : " + e);
                }
            }
            if (oldVersion < 7) {
                try {
                    // Trash table first, then version and state columns on the four older tables.
                    // Existing rows get the current Android version while new rows default to 0.
                    onCreateRecorderTrashTable(db);
                    Logger.debugTagged("SR/AndroidSQLiteOpenHelper", "<onUpgrade>,AndroidVersionUtils.getDefaultLocationString() = " + DeviceUtils2.getAndroidVersion());
                    addTableField(db, "notesimages", "_save_android_version", " integer NOT NULL DEFAULT 0");
                    addTableField(db, "notesimages", "_file_state_type", " integer NOT NULL DEFAULT 0");
                    addTableField(db, "recordermarks", "_save_android_version", " integer NOT NULL DEFAULT 0");
                    addTableField(db, "recordermarks", "_file_state_type", " integer NOT NULL DEFAULT 0");
                    addTableField(db, "recordingtotext", "_save_android_version", " integer NOT NULL DEFAULT 0");
                    addTableField(db, "recordingtotext", "_file_state_type", " integer NOT NULL DEFAULT 0");
                    addTableField(db, "recordingtotextstate", "_media_data", " text");
                    addTableField(db, "recordingtotextstate", "_save_android_version", " integer NOT NULL DEFAULT 0");
                    addTableField(db, "recordingtotextstate", "_file_state_type", " integer NOT NULL DEFAULT 0");

                    db.execSQL("UPDATE notesimages SET _save_android_version = " + DeviceUtils2.getAndroidVersion());
                    db.execSQL("UPDATE recordermarks SET _save_android_version = "
                            + DeviceUtils2.getAndroidVersion());
                    db.execSQL("UPDATE recordingtotext SET _save_android_version = "
                            + DeviceUtils2.getAndroidVersion());
                    db.execSQL("UPDATE recordingtotextstate SET _save_android_version = "
                            + DeviceUtils2.getAndroidVersion());
                } catch (Exception e) {
                    Logger.debugTagged("SR/AndroidSQLiteOpenHelper", "onUpgrade Exception : " + e);
                }
            }
            if (oldVersion < 8) {
                try {
                    // Plain CREATE inside the try, so if the table exists the exception is caught
                    // and the date columns after it in this block are skipped.
                    onCreateMediaRecordRelatedInfoTable(db);
                    Logger.debugTagged("SR/AndroidSQLiteOpenHelper", "<onUpgrade>,AndroidVersionUtils.getDefaultLocationString() = " + DeviceUtils2.getAndroidVersion());
                    addTableField(db, "recordermarks", "_date_added", " long");
                    addTableField(db, "recordermarks", "_date_modified", " long");
                    addTableField(db, "recordingtotext", "_date_added", " long");
                    addTableField(db, "recordingtotext", "_date_modified", " long");
                    addTableField(db, "recordingtotextstate", "_date_added", " long");
                    addTableField(db, "recordingtotextstate", "_date_modified", " long");
                    addTableField(db, "recordertrash", "_date_modified", " long");
                } catch (Exception e) {
                    Logger.debugTagged("SR/AndroidSQLiteOpenHelper", "onUpgrade Exception : " + e);
                }
            }
            if (oldVersion < 9) {
                try {
                    onCreateSmartNameTable(db);
                } catch (Exception e) {
                    Logger.debugTagged("SR/AndroidSQLiteOpenHelper", "oldVersion < 9 Exception : " + e);
                }
            }
            if (oldVersion < 10) {
                // Same column that the overseas "< 12" step adds. addTableField makes a repeat a
                // no-op.
                addTableField(db, "recordingtotext", "convert_is_background", " integer NOT NULL DEFAULT 0");
            }

            if (oldVersion < 11) {
                // Created with IF NOT EXISTS; the migration below then adds the summary columns
                // that older shapes of this table might lack.
                onCreateTableSummaryText(db);
            }
        }

        // Shared by both builds. The columns are added for both, but rows are copied only on
        // overseas builds, since domestic files never had summary_table.
        if (oldVersion < 12) {
            // 添加数据迁移逻辑，将summary_table中的数据迁移到table_summary_text表中
            migrateSummaryToTableSummaryText(db);
        }
        // Added after the migration has been handed to the pool, on the upgrading thread itself.
        if (oldVersion < 13) {
            addTableField(db, "recordingtotext", "_language", " text");
        }
    }
    /**
     * Runs on a pooled thread with the same SQLiteDatabase handed to onUpgrade. It adds the three
     * summary columns first because the INSERT names them and table_summary_text may lack them.
     * Only overseas builds copy rows. The finally block always ends the transaction and leaves
     * the shared handle open for other callers.
     */
    private void migrateSummaryToTableSummaryText(final SQLiteDatabase database) {
        // Queued on the cached pool, so onUpgrade does not wait for the copy. The work runs
        // against the database object passed in, not a newly opened handle.
        ThreadPoolUtil.getInstance().executeOnCachedThread(new Runnable() {

            @Override
            public void run() {
                addTableField(database, "table_summary_text", "_summary_title", " text");
                addTableField(database, "table_summary_text", "_add_time", " long");
                addTableField(database, "table_summary_text", "_paid", " integer NOT NULL DEFAULT 0");
                //海外执行迁移逻辑，国内直接跳过
                if (OverseasUtils.isOverseas()) {
                    try {
                        database.beginTransaction();
                        //INSERT INTO A(key,value) SELECT key,value FROM B
                        StringBuilder sb = new StringBuilder();
                        sb.append("INSERT INTO table_summary_text (");
                        // Target and source lists pair by position: _text_refile_id becomes
                        // _media_id, _text_file_name becomes _media_data, and the five other
                        // columns keep their names. The lists must stay the same length and order.
                        sb.append("_summary_content,_media_id,_media_data,_summary_title,_add_time,_paid,_file_state_type");
                        sb.append(") SELECT ");
                        sb.append("_summary_content,_text_refile_id,_text_file_name,_summary_title,_add_time,_paid,_file_state_type");
                        sb.append(" FROM summary_table");

                        String sqlStr = sb.toString();
                        database.execSQL(sqlStr);
                        // Marks the copy to be committed. If execSQL throws, this is skipped and
                        // endTransaction rolls the copy back.
                        database.setTransactionSuccessful();
                    } catch (Exception e) {
                        Logger.logErrorWithThrowable("SR/AndroidSQLiteOpenHelper", "upgrade over sea failed: " + e.getMessage(), e);
                    } finally {
                        database.endTransaction();
                    }
                }
            }
        });
    }
}
