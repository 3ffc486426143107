/*
 * Opens the bbkCloudSyncSdk.db database for the sync operation classes and keeps its schema at
 * DB_VERSION. A new database gets both tables and then the same numbered update steps that an
 * upgrade from version 1 applies. A downgrade drops both tables and rebuilds them from scratch,
 * which discards their rows.
 */
package com.evmerel.cloud.syncsdk.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evmerel.cloud.syncsdk.database.update.UpdateManager;
import com.evmerel.cloud.syncsdk.util.LogUtil;

public class SyncDataBaseHelper extends SQLiteOpenHelper {

    private static final String TAG = "SyncCacheDataBaseHelper";

    /**
     * Raising this number adds one more step to the loop in onUpgrade.
     */
    private static final int DB_VERSION = 3;

    private Context mContext;

    public SyncDataBaseHelper(Context context) {
        super(context, "bbkCloudSyncSdk.db", null, DB_VERSION);
        mContext = context;
    }

    private void createCacheDatabase(SQLiteDatabase db) {
        String sql = SqlLanguage.getCacheTableSql();
        db.execSQL(sql);
        LogUtil.d(TAG, "createCacheDatabase complete");
    }

    private void createDataVersionDatabase(SQLiteDatabase db) {
        String sql = SqlLanguage.getDataVersionTableSql();
        db.execSQL(sql);
        LogUtil.d(TAG, "createDataVersionDatabase complete");
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        LogUtil.d(TAG, "onCreate");
        createCacheDatabase(db);
        createDataVersionDatabase(db);
        // With DB_VERSION 3 this runs steps "1" and "2", so new installs end up matching upgraded
        // ones.
        onUpgrade(db, 1, DB_VERSION);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogUtil.d(TAG, "onDowngrade version from " + oldVersion + " to " + newVersion);
        if (newVersion < oldVersion) {
            db.execSQL(SqlLanguage.dropTableSql("bbkcloud_cache"));
            db.execSQL(SqlLanguage.dropTableSql("bbkcloud_data_version"));
            onCreate(db);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogUtil.i(TAG, "onUpgrade version from " + oldVersion + " to " + newVersion);
        UpdateManager updateManager = new UpdateManager();
        // Each step is keyed by the version it starts from: upgrading 1 to 3 runs "1" then "2",
        // and upgrading 2 to 3 runs only "2".
        for (int index = oldVersion; index < newVersion; index++) {
            updateManager.startUpdateDb(mContext, db, String.valueOf(index));
        }
    }
}
