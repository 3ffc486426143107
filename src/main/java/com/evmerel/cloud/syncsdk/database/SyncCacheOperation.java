/*
 * Wraps the bbkcloud_cache table of the SDK database in single-row and batch operations. Each call
 * asks the shared SyncDataBaseHelper for a writable database. Every method except query ends by
 * calling release, which closes the helper, so the database is opened and closed once per
 * operation. Batch methods run all their statements in one transaction, which is committed only
 * when every row succeeds and rolled back otherwise. The constructor opens the database once, so
 * table creation and upgrades run before the first operation.
 */
package com.evmerel.cloud.syncsdk.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evmerel.cloud.syncsdk.interf.ICacheBatchDataBaseOperation;
import com.evmerel.cloud.syncsdk.interf.ICacheDataBaseOperation;
import com.evmerel.cloud.syncsdk.util.CloseUtil;
import com.evmerel.cloud.syncsdk.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class SyncCacheOperation implements ICacheDataBaseOperation, ICacheBatchDataBaseOperation {

    private static final String TAG = "SyncCacheOperation";

    /**
     * Every method uses this one helper; release closes it, and the next getWritableDatabase call
     * reopens the database.
     */
    private final SyncDataBaseHelper mSyncDataBaseHelper;

    private SyncCacheOperation(Context context) {
        // Rejects a null context before the helper is built.
        if (context == null) {
            throw new NullPointerException("context is null");
        }
        mSyncDataBaseHelper = new SyncDataBaseHelper(context);
        // Opening the database here makes onCreate or onUpgrade run now, so schema problems
        // surface during construction.
        mSyncDataBaseHelper.getWritableDatabase();
    }

    public static SyncCacheOperation newInstance(Context context) {
        return new SyncCacheOperation(context);
    }

    /**
     * Deletes one row per ContentValues. It binds module, guid and uuid, in that order, to the
     * placeholders of the where clause built by SqlLanguage. The returned list holds ordinals, not
     * row ids or counts: three entries give [1, 2, 3] whether or not any rows matched. A null list
     * returns an empty list without opening the database.
     */
    @Override
    public List<Long> batchDelete(List<ContentValues> contentValues, String where) {
        LogUtil.d(TAG, "batchDelete");
        List<Long> list = new ArrayList<Long>();
        if (contentValues == null) {
            LogUtil.d(TAG, "batchUpdate contentValues is null");
            return list;
        }

        long id = 0;
        SQLiteDatabase db = null;
        try {
            db = mSyncDataBaseHelper.getWritableDatabase();
            db.beginTransaction();
            for (ContentValues values : contentValues) {
                String sql = SqlLanguage.getBatchDeleteSql("bbkcloud_cache", where);
                // A key missing from the values is bound as the text "null", because
                // String.valueOf turns a null Integer, Long or String into that string.
                String[] paramsObject = new String[]{
                        String.valueOf(values.getAsInteger("module")),
                        String.valueOf(values.getAsLong("guid")),
                        values.getAsString("uuid")
                };
                db.execSQL(sql, paramsObject);
                list.add((long) ++id);
            }
            // If any statement throws, the transaction is not marked successful, and the
            // endTransaction in finally rolls those writes back before the connection is closed.
            db.setTransactionSuccessful();
        } finally {
            // inTransaction is checked so that endTransaction only runs after beginTransaction
            // succeeded; the null check covers getWritableDatabase throwing.
            if (db != null && db.inTransaction()) {
                db.endTransaction();
            }
            CloseUtil.close(db);
            // Closes the helper too, so the next operation reopens the database.
            release();
        }
        return list;
    }

    /**
     * Works like batchDelete but matches rows by module and local_id, so the where clause takes
     * exactly two arguments in that order. It logs how many statements ran.
     */
    public List<Long> batchDeleteByLocalId(List<ContentValues> contentValues, String where) {
        List<Long> list = new ArrayList<Long>();
        if (contentValues == null) {
            LogUtil.d(TAG, "batchDeleteByLocalId contentValues is null");
            return list;
        }

        long id = 0;
        SQLiteDatabase db = null;
        try {
            db = mSyncDataBaseHelper.getWritableDatabase();
            db.beginTransaction();
            for (ContentValues values : contentValues) {
                String sql = SqlLanguage.getBatchDeleteSql("bbkcloud_cache", where);
                String[] paramsObject = new String[]{
                        String.valueOf(values.getAsInteger("module")),
                        String.valueOf(values.getAsString("local_id")),
                };
                db.execSQL(sql, paramsObject);
                list.add((long) ++id);
            }
            db.setTransactionSuccessful();
        } finally {
            if (db != null && db.inTransaction()) {
                db.endTransaction();
            }
            CloseUtil.close(db);
            release();
        }
        LogUtil.i(TAG, "batchDeleteByLocalId, size: " + list.size());
        return list;
    }

    /**
     * Inserts each ContentValues using the SQL and bound arguments from
     * SqlLanguage.getBatchInsertSql, which fills paramsList for that row. Nothing is added to the
     * returned list, so callers always get an empty list.
     */
    @Override
    public List<Long> batchInsert(ContentValues[] cvs) {
        LogUtil.d(TAG, "batchInsert");
        List<Long> list = new ArrayList<Long>();
        if (cvs == null) {
            LogUtil.d(TAG, "batchInsert contentValues is null");
            return list;
        }
        SQLiteDatabase db = null;
        try {
            db = mSyncDataBaseHelper.getWritableDatabase();
            db.beginTransaction();
            for (ContentValues values : cvs) {
                // A fresh list per row keeps one row's arguments out of the next statement.
                List<Object> paramsList = new ArrayList<Object>();
                String sql = SqlLanguage.getBatchInsertSql(values, "bbkcloud_cache", paramsList);
                db.execSQL(sql, paramsList.toArray(new Object[0]));
            }
            db.setTransactionSuccessful();
        } finally {
            if (db != null && db.inTransaction()) {
                db.endTransaction();
            }
            CloseUtil.close(db);
            release();
        }
        return list;
    }

    /**
     * Updates one row per ContentValues. The extra argument names the column whose value is bound
     * between module and uuid in the where arguments. Returns ordinals 1..n, like batchDelete.
     */
    @Override
    public List<Long> batchUpdate(List<ContentValues> contentValues, String where, String extra) {
        LogUtil.d(TAG, "batchUpdate");
        List<Long> list = new ArrayList<Long>();
        if (contentValues == null) {
            LogUtil.d(TAG, "batchUpdate contentValues is null");
            return list;
        }
        long id = 0;
        SQLiteDatabase db = null;
        try {
            db = mSyncDataBaseHelper.getWritableDatabase();
            db.beginTransaction();
            for (ContentValues values : contentValues) {
                List<Object> paramsList = new ArrayList<Object>();
                String[] paramsObject = new String[]{
                        String.valueOf(values.getAsInteger("module")),
                        values.getAsString(extra),
                        values.getAsString("uuid")
                };
                String sql = SqlLanguage.getBatchUpdateSql(values, "bbkcloud_cache", where, paramsObject, paramsList);
                // These are appended after whatever getBatchUpdateSql placed in paramsList, so the
                // values built there bind before module, extra and uuid.
                for (Object object : paramsObject) {
                    paramsList.add(object);
                }
                db.execSQL(sql, paramsList.toArray(new Object[0]));
                list.add((long) ++id);
            }
            db.setTransactionSuccessful();
        } finally {
            if (db != null && db.inTransaction()) {
                db.endTransaction();
            }
            CloseUtil.close(db);
            release();
        }
        return list;
    }

    /**
     * Returns the number of rows SQLiteDatabase.delete reports; release runs even if the delete
     * throws.
     */
    @Override
    public int delete(String where, String[] selectionArgs) {
        LogUtil.d(TAG, "delete");
        try {
            SQLiteDatabase db = mSyncDataBaseHelper.getWritableDatabase();
            return db.delete("bbkcloud_cache", where, selectionArgs);
        } finally {
            release();
        }
    }

    /**
     * Runs the statement from SqlLanguage.getDeleteTableSql on the cache table, then closes the
     * helper.
     */
    @Override
    public void dropTable() {
        try {
            SQLiteDatabase db = mSyncDataBaseHelper.getWritableDatabase();
            db.execSQL(SqlLanguage.getDeleteTableSql("bbkcloud_cache"));
        } finally {
            release();
        }
    }

    /**
     * Exposes the shared helper; calling close on it affects this instance as well.
     */
    public SyncDataBaseHelper getSyncDataBaseHelper() {
        return mSyncDataBaseHelper;
    }

    /**
     * Returns the new row id from SQLiteDatabase.insert, or -1 if that insert fails. Null values
     * also return -1, without opening the database.
     */
    @Override
    public long insert(ContentValues values) {
        LogUtil.d(TAG, "insert");
        if (values == null) {
            LogUtil.w(TAG, "insert contentValues is null");
            return -1;
        }
        try {
            SQLiteDatabase db = mSyncDataBaseHelper.getWritableDatabase();
            return db.insert("bbkcloud_cache", null, values);
        } finally {
            release();
        }
    }

    /**
     * Does not call release, so the database stays open while the returned Cursor is read; the
     * caller closes the Cursor.
     */
    @Override
    public Cursor query(String[] projection, String where, String[] selectionArgs, String groupBy, String having,
                        String sortOrder) {
        LogUtil.d(TAG, "query");
        SQLiteDatabase db = mSyncDataBaseHelper.getWritableDatabase();
        return db.query("bbkcloud_cache", projection, where, selectionArgs,
                groupBy, having, sortOrder);
    }

    /**
     * Called at the end of every method except query; closing the helper closes the database it
     * opened.
     */
    @Override
    public void release() {
        LogUtil.d(TAG, "release");
        if (mSyncDataBaseHelper != null) {
            mSyncDataBaseHelper.close();
        }
    }

    /**
     * Returns the number of rows changed, or -1 for null values, which no real update count can
     * be.
     */
    @Override
    public int update(ContentValues contentValues, String where, String[] selectionArgs) {
        LogUtil.d(TAG, "update");
        if (contentValues == null) {
            LogUtil.w(TAG, "update contentValues is null");
            return -1;
        }
        try {
            SQLiteDatabase db = mSyncDataBaseHelper.getWritableDatabase();
            return db.update("bbkcloud_cache", contentValues, where, selectionArgs);
        } finally {
            release();
        }
    }

}
