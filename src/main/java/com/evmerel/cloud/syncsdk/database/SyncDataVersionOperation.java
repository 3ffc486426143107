/*
 * Gives the same operations as the cache class over the bbkcloud_data_version table. Readable and
 * writable databases are opened once in the constructor and kept in final fields. Most methods use
 * those fields, while batchDelete and batchUpdate get a writable database from the helper instead.
 * Every method except query ends with release, which closes both stored databases and the helper.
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

public class SyncDataVersionOperation implements ICacheDataBaseOperation, ICacheBatchDataBaseOperation {

    private static final String TAG = "SyncDataVersionOperation";

    private final SyncDataBaseHelper mSyncDataBaseHelper;

    /**
     * Set once in the constructor; release closes them but never replaces them.
     */
    private final SQLiteDatabase mReadableDatabase, mWritableDatabase;

    private SyncDataVersionOperation(Context context) {
        mSyncDataBaseHelper = new SyncDataBaseHelper(context);
        // Opening the database here makes onCreate or onUpgrade run during construction.
        mReadableDatabase = mSyncDataBaseHelper.getReadableDatabase();
        mWritableDatabase = mSyncDataBaseHelper.getWritableDatabase();
    }

    public static SyncDataVersionOperation newInstance(Context context) {
        return new SyncDataVersionOperation(context);
    }

    /**
     * Deletes one row per ContentValues matched by module and guid, bound in that order. Returns
     * ordinals 1..n rather than row ids, and an empty list for null input.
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
        // A key missing from the values is bound as the text "null" by String.valueOf.
        try {
            db = mSyncDataBaseHelper.getWritableDatabase();
            db.beginTransaction();
            for (ContentValues values : contentValues) {
                String sql = SqlLanguage.getBatchDeleteSql("bbkcloud_data_version", where);
                String[] paramsObject = new String[]{
                        String.valueOf(values.getAsInteger("module")),
                        String.valueOf(values.getAsLong("guid"))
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
        return list;
    }

    /**
     * Runs every insert on the stored writable database inside one transaction. The returned list
     * stays empty whatever is inserted.
     */
    @Override
    public List<Long> batchInsert(ContentValues[] cvs) {
        LogUtil.d(TAG, "batchInsert");
        List<Long> dummyList = new ArrayList<Long>();
        if (cvs == null) {
            LogUtil.d(TAG, "batchInsert contentValues is null");
            return dummyList;
        }
        try {
            mWritableDatabase.beginTransaction();
            for (ContentValues values : cvs) {
                List<Object> paramsList = new ArrayList<Object>();
                String sql = SqlLanguage.getBatchInsertSql(values, "bbkcloud_data_version", paramsList);
                mWritableDatabase.execSQL(sql, paramsList.toArray(new Object[0]));
            }
            mWritableDatabase.setTransactionSuccessful();
        } finally {
            // Checked so that endTransaction runs only after beginTransaction succeeded.
            if (mWritableDatabase.inTransaction()) {
                mWritableDatabase.endTransaction();
            }
            // No CloseUtil call here; release closes the stored databases and the helper.
            release();
        }

        return dummyList;
    }

    /**
     * Updates one row per ContentValues matched by module and guid. Returns ordinals 1..n like
     * batchDelete, or an empty list for null input.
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
                        String.valueOf(values.getAsLong("guid"))
                };
                // the where arguments go into the list before the statement is built
                for (Object object : paramsObject) {
                    paramsList.add(object);
                }
                // The where values are already in paramsList, so whatever getBatchUpdateSql adds
                // binds after them. This is the reverse of the order in the cache class.
                String sql = SqlLanguage.getBatchUpdateSql(values, "bbkcloud_data_version", where, paramsObject, paramsList);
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
     * Returns the number of rows deleted; release runs even if the delete throws.
     */
    @Override
    public int delete(String where, String[] selectionArgs) {
        LogUtil.d(TAG, "delete");
        try {
            return mWritableDatabase.delete("bbkcloud_data_version", where, selectionArgs);
        } finally {
            release();
        }
    }

    /**
     * Runs SqlLanguage.getDeleteTableSql on the data version table through the stored writable
     * database.
     */
    @Override
    public void dropTable() {
        try {
            mWritableDatabase.execSQL(SqlLanguage.getDeleteTableSql("bbkcloud_data_version"));
        } finally {
            release();
        }
    }

    /**
     * Returns the new row id or -1 from SQLiteDatabase.insert. Null values return -1 without
     * touching the database.
     */
    @Override
    public long insert(ContentValues values) {
        LogUtil.d(TAG, "insert");
        if (values == null) {
            LogUtil.w(TAG, "insert contentValues is null");
            return -1;
        }
        try {
            return mWritableDatabase.insert("bbkcloud_data_version", null, values);
        } finally {
            release();
        }
    }

    /**
     * Reads through the stored readable database and skips release, leaving the Cursor for the
     * caller to close.
     */
    @Override
    public Cursor query(String[] projection, String where, String[] selectionArgs, String groupBy, String having,
                        String sortOrder) {
        LogUtil.d(TAG, "query");
        return mReadableDatabase.query("bbkcloud_data_version", projection, where, selectionArgs,
                groupBy, having, sortOrder);
    }

    /**
     * Closes the writable database, then the readable one obtained in the constructor, then the
     * helper.
     */
    @Override
    public void release() {
        LogUtil.d(TAG, "release");
        if (mWritableDatabase != null) {
            mWritableDatabase.close();
        }
        if (mReadableDatabase != null) {
            mReadableDatabase.close();
        }
        if (mSyncDataBaseHelper != null) {
            mSyncDataBaseHelper.close();
        }
    }

    /**
     * Returns the number of rows changed, or -1 for null values.
     */
    @Override
    public int update(ContentValues contentValues, String where, String[] selectionArgs) {
        LogUtil.d(TAG, "update");
        if (contentValues == null) {
            LogUtil.w(TAG, "update contentValues is null");
            return -1;
        }
        try {
            return mWritableDatabase.update("bbkcloud_data_version", contentValues, where, selectionArgs);
        } finally {
            release();
        }
    }



}
