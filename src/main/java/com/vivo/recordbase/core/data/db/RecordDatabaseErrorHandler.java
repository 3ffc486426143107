/*
 * Handles SQLite corruption reports by logging the database path and a few device diagnostics: app
 * version, current time, low-battery state and free internal storage. Any exception while
 * gathering them is caught and logged, so the handler itself does not throw from that block.
 * createOpenParams builds open parameters whose error handler forwards to a new instance of this
 * class.
 */
package com.vivo.recordbase.core.data.db;

import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;

import androidx.annotation.RequiresApi;

import app.PlaybackManager;

import com.vivo.recordbase.core.file.StorageManagerWrapper;
import com.vivo.recordbase.core.utils.AppInfoUtils;
import com.vivo.recordbase.core.utils.DeviceUtils3;
import com.vivo.recordbase.core.utils.RecorderLog;

public class RecordDatabaseErrorHandler implements DatabaseErrorHandler {
    private static final String TAG = "SDK/DataBaseErrorHandler";

    @RequiresApi(api = Build.VERSION_CODES.O_MR1)
    public static SQLiteDatabase.OpenParams createOpenParams() {
        SQLiteDatabase.OpenParams.Builder builder = new SQLiteDatabase.OpenParams.Builder();
        builder.setErrorHandler(new DatabaseErrorHandler() {
            @Override
            public void onCorruption(SQLiteDatabase dbObj) {
                RecorderLog.debugTagged(TAG, " onCorruption SQLiteDatabase for SoundRecorderDataBaseErrorHandler");
                new RecordDatabaseErrorHandler().onCorruption(dbObj);
            }
        });
        return builder.build();
    }

    @Override
    public void onCorruption(SQLiteDatabase dbObj) {
        RecorderLog.debugTagged(TAG, "Corruption reported by sqlite on database: " + dbObj.getPath());
        // Diagnostic calls may fail, so they are grouped in one try and reduced to a single error
        // log.
        try {
            RecorderLog.debugTagged(TAG, "appVersion: " + AppInfoUtils.getAppVersionName(PlaybackManager.getInstance().getApplication()));
            RecorderLog.debugTagged(TAG, "time: " + System.currentTimeMillis());
            RecorderLog.debugTagged(TAG, "isLowBattery: " + DeviceUtils3.isLowBattery());
            RecorderLog.debugTagged(TAG, "availaleSize: " + StorageManagerWrapper.getAvailableInternalStorageSize());

            dbObj.getPath();

        } catch (Exception e) {
            RecorderLog.logError(TAG, "An error occurred: " + e);
        }

        RecorderLog.debugTagged(TAG, "dbObj.isOpen: " + !dbObj.isOpen());
    }
}
