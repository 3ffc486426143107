/*
 * Stores file-upload events in per-module tables and, after each insert, decides whether to start
 * an upload or prune old rows. insertEvent writes one row. onEventInserted reads the insert result
 * and either triggers an upload or calls deleteExpiredData to hold the table near the module's
 * record limit. queryPendingEvents rebuilds entities that are due for upload. deleteExpiredData
 * updates the eventCounts and deletedCounts maps inherited from BaseDao while holding its lock.
 * One shared instance is reached through getInstance.
 */
package filedb;

import android.content.ContentValues;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.vivo.vcodecommon.PCConnUtil;
import com.vivo.vcodecommon.io.IoUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodecommon.net.NetworkUtils;
import com.vivo.vcodeimpl.config.GlobalConfig;
import com.vivo.vcodeimpl.config.ModuleConfig;
import com.vivo.vcodeimpl.config.ModuleConfigManager;
import com.vivo.vcodeimpl.core.TrackerState;
import com.vivo.vcodeimpl.db.interf.TableListener;
import com.vivo.vcodeimpl.db.wcdb.interf.BaseDao;

import report.ErrorReporter;
import util.MapUtils;
import util.ParamConverter;
import app.filedb.FileDbEntity;
import upload.UploadManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FileEventDao extends BaseDao<FileDbEntity, FileDbHelper> implements TableListener<FileDbEntity> {

    /**
     * The holder class is initialised on the first call, so the instance is created lazily and
     * only once.
     */
    public static FileEventDao getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    protected FileDbHelper createDbHelper() {
        return new FileDbHelper();
    }

    @Override
    protected void onEventInserted(@NonNull SQLiteDatabase db,
            @NonNull FileDbEntity event, int results) {
        // A positive result reports the event's rid with code 1; otherwise code 4 and an event
        // error are reported.
        if (results > 0) {
            PCConnUtil.eventReport(event.getRid(), 1, null);
            // An upload can start only on Wi-Fi with uploads enabled, the tracker not limited,
            // initialised and allowed to upload; failing any check sends the insert to pruning
            // instead.
            if (NetworkUtils.isWifi() && GlobalConfig.isUploadEnabled()
                && !TrackerState.getInstance().isLimited()) {
                if (TrackerState.getInstance().isInitialized() && TrackerState.getInstance().isUploadAllowed()) {
                    ModuleConfig config = ModuleConfigManager.getInstance().getModuleConfig(event.getModuleId());
                    // Without a module config this returns without pruning or uploading.
                    if (config == null) {
                        return;
                    }

                    ModuleConfig.EventConfig eventConfig = config.getEventConfig(event.getEventId());
                    // An event with no event config, or with a positive upload delay, is not
                    // uploaded at once; the table is pruned instead.
                    if (eventConfig == null) {
                        deleteExpiredData(db, event);
                    } else if (eventConfig.getUploadDelay() > 0) {
                        deleteExpiredData(db, event);
                    } else {
                        this.triggerUploadIfNeeded(event.getModuleId());
                    }
                } else {
                    deleteExpiredData(db, event);
                }
            } else {
                deleteExpiredData(db, event);
            }
        } else {
            LogUtil.e(TAG, "insert file error!!!");
            PCConnUtil.eventReport(event.getRid(), 4, "insert error");
            ErrorReporter.getInstance().reportEventError(event.getModuleId(), 3, event.getEventId());
        }
    }

    @Override
    protected void onBatchInsertFinished(@NonNull SQLiteDatabase db,
            String table, int results, List<FileDbEntity> events) {
        // Code 1 is reported only for a positive result with a non-empty list; a positive result
        // with an empty list is still reported with code 4.
        if(results > 0 && !MapUtils.isEmpty(events)) {
            reportEvents(events, 1, null);
        } else {
            reportEvents(events, 4, "insert error");
        }
    }

    @Override
    protected int insertEvent(@NonNull SQLiteDatabase db,
            @NonNull String table, @NonNull FileDbEntity event) {
        ContentValues value = new ContentValues();
        value.put("event_id", event.getEventId());
        value.put("start_time", event.getEventTime());
        value.put("file_id", event.getFileId());
        value.put("file_retry", event.getFileRetry());
        value.put("url", event.getUrl());
        value.put("delay_time", Long.valueOf(event.getDelayTime()));
        value.put("rid", event.getRid());
        Map<String, String> params = event.getParams();
        // Null or empty params are stored as an empty string, not NULL.
        if(params == null || params.isEmpty()) {
            value.put("params", "");
        } else {
            value.put("params", ParamConverter.toJson(event.getParams()).toString());
        }
        // New rows start with deleted = 0, so the "deleted = ?" filter in queryPendingEvents
        // includes them.
        value.put("deleted", 0);
        // The row id returned by insert is narrowed to int.
        return (int)db.insert(table, null, value);
    }

    /**
     * Removes rows older than 15 days, then trims the oldest rows if the module is still at or
     * above its maximum record count, and reports the removed event ids. Any exception is logged
     * and swallowed.
     */
    private void deleteExpiredData(SQLiteDatabase db, FileDbEntity entity) {
        try {
            ModuleConfig config = ModuleConfigManager.getInstance().getModuleConfig(entity.getModuleId());
            if (config == null) {
                LogUtil.e(TAG, "may delete file data error, config is null");
                return;
            }

            int delCount = 0;
            Cursor cursor = null;
            String[] eventIds;

            try {
                // The count check, both deletes and the cache updates run under the base class
                // lock, so the cached counts match the table.
                synchronized (this.lock) {
                    int curCount = this.getEventCount(entity.getModuleId());
                    // Below the limit this returns before any delete, which also skips the
                    // deletion report after the block.
                    if (curCount < config.getCommonConfig().getMaxRecordCount()) {
                        return;
                    }

                    String moduleId = entity.getModuleId();
                    String tableName = this.dbHelper.getTableName(moduleId);

                    // records older than 15 days
                    long currentTimeMillis = System.currentTimeMillis() - 1296000000L;
                    String[] whereArgs = new String[]{String.valueOf(currentTimeMillis)};
                    // The event ids are read with the same clause before deleting, because they
                    // cannot be read once the rows are gone.
                    cursor = db.query(tableName, new String[]{"event_id"}, "start_time <= ?",
                            whereArgs, (String)null, (String)null, (String)null);
                    eventIds = this.extractEventIds(cursor);
                    delCount = db.delete(tableName, "start_time <= ?", whereArgs);
                    // If nothing was deleted, the ids are dropped so no expiry is reported.
                    if (delCount <= 0) {
                        eventIds = null;
                    } else {
                        curCount -= delCount;
                        LogUtil.d(TAG, "del expire count = " + delCount + ", curCount = " + curCount);
                    }

                    if (curCount >= config.getCommonConfig().getMaxRecordCount()) {
                        // With a limit of 1000 and 1050 rows left, deleteCount is 1050 - 1000 +
                        // 100 = 150, which leaves 900 rows, 10% under the limit.
                        int deleteCount = curCount - config.getCommonConfig().getMaxRecordCount() + (int)(config.getCommonConfig().getMaxRecordCount() * 0.1);
                        // Ordering by _id removes the earliest inserted rows first.
                        String whereClause = "_id in (select _id from " + tableName + " order by _id limit " + deleteCount + ")";
                        // The first cursor is closed before the variable is reused; the finally
                        // block closes only the last cursor.
                        IoUtil.closeQuietly(cursor);
                        cursor = db.query(tableName, new String[]{"event_id"}, whereClause, (String[])null, (String)null, (String)null, (String)null);
                        String[] trimEventIds = this.extractEventIds(cursor);
                        int trimCount = db.delete(tableName, whereClause, (String[])null);
                        if (trimCount > 0) {
                            // Ids from the expiry pass and the trim pass are combined into one
                            // report.
                            eventIds = MapUtils.mergeArrays(eventIds, trimEventIds);
                            curCount -= trimCount;
                            LogUtil.d(TAG, "delCount = " + trimCount + ", curCount = " + curCount);
                        }
                    }

                    this.eventCounts.put(moduleId, curCount);
                    this.deletedCounts.put(moduleId, this.queryDeletedCount(db, moduleId));
                }

                // The report is sent outside the lock so the lock is not held during reporting.
                ErrorReporter.getInstance().reportDeletedEvents(entity.getModuleId(), 0, eventIds);
            } finally {
                IoUtil.closeQuietly(cursor);
            }

        } catch (Exception e) {
            LogUtil.e(TAG, "maybeDeleteExpireData error " + e.getMessage());
        }
    }

    @Override
    protected int updateRetryCount(@NonNull SQLiteDatabase db, @NonNull String table, @NonNull FileDbEntity event) {
        ContentValues value = new ContentValues();
        value.put("file_retry", event.getFileRetry());
        // file_id is UNIQUE, so this updates at most one row and returns the number of rows
        // changed.
        return db.update(table, value, "file_id = ? ", new String[]{event.getFileId()});
    }

    @Override
    protected List<FileDbEntity> queryPendingEvents(@NonNull SQLiteDatabase db, @NonNull String tableName,
            @NonNull String moduleId) {
        List<FileDbEntity> fileDbEntities = null;
        Cursor cursor = null;
        try {
            ModuleConfig config = ModuleConfigManager.getInstance().getModuleConfig(moduleId);
            String limit = "100";
            // The batch size is used only when it is 100 or more; a batch size of 50 still queries
            // 100 rows.
            if (config != null && 100 <= config.getCommonConfig().getUploadBatchSize()) {
                limit = String.valueOf(config.getCommonConfig().getUploadBatchSize());
            }
            // A row is due when it is not deleted and its age has reached delay_time. With
            // delay_time 60000, a row stored 30 seconds ago is skipped. Because of abs, a
            // start_time that far in the future also qualifies.
            cursor = db.query(tableName, null, "deleted =? and abs ( ? - start_time ) >= delay_time",
                    new String[]{String.valueOf(0), String.valueOf(System.currentTimeMillis())}, null, null, "start_time desc", limit);
            // The result is null, not an empty list, when no row matches.
            if (cursor != null && cursor.moveToFirst()) {
                LogUtil.d(TAG, "query FileDbEntity, cursor.count = " + cursor.getCount());
                fileDbEntities = new ArrayList<>();
                do {
                    FileDbEntity entity = new FileDbEntity();
                    entity.setRid(cursor.getString(cursor.getColumnIndex("rid")));
                    entity.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                    entity.setModuleId(moduleId);
                    entity.setEventId(cursor.getString(cursor.getColumnIndex("event_id")));
                    entity.setEventTime(cursor.getLong(cursor.getColumnIndex("start_time")));
                    entity.setFileRetry(cursor.getInt(cursor.getColumnIndex("file_retry")));
                    entity.setFileId(cursor.getString(cursor.getColumnIndex("file_id")));
                    entity.setUrl(cursor.getString(cursor.getColumnIndex("url")));
                    entity.setDelayTime(cursor.getInt(cursor.getColumnIndex("delay_time")));
                    entity.setParams(ParamConverter.toMap(cursor.getString(cursor.getColumnIndex("params"))));
                    fileDbEntities.add(entity);
                } while (cursor.moveToNext());
            }
        } finally {
            IoUtil.closeQuietly(cursor);
        }

        return fileDbEntities;
    }

    @Override
    protected void onRecordStatusChanged(@NonNull String moduleId, int recording) {
        //do nothing
    }

    @Override
    protected void uploadData(String moduleId, boolean recording) {
        UploadManager.getInstance().upload(moduleId, recording);
    }

    @Override
    protected void onCountChanged(int totalCount) {
        //do nothing
    }

    @Override
    public void onTableCreated(@NonNull String table) {
        //do nothing
    }

    @Override
    public void onTableDropped(String table) {
        //do nothing
    }

    protected void triggerUploadIfNeeded(String moduleId) {
        ModuleConfig config = ModuleConfigManager.getInstance().getModuleConfig(moduleId);
        if (config == null) {
            LogUtil.e(TAG, "may upload file data error, config is null");
        } else {
            // With 120 stored, 30 deleted and a batch size of 100, 90 rows are pending, so no
            // upload starts.
            if (getEventCount(moduleId) - this.getDeletedCount(moduleId) < config.getCommonConfig().getUploadBatchSize()) {
                return;
            }

            LogUtil.d(TAG, "trigger upload data");
            UploadManager.getInstance().upload(moduleId, false);
        }
    }

    private String[] extractEventIds(Cursor cursor) {
        if (cursor == null) {
            return null;
        } else {
            // The array is sized to the full row count before any row is read.
            String[] eventIds = new String[cursor.getCount()];
            int index = 0;

            // A fresh cursor starts before the first row, so moveToNext visits every row.
            while(cursor.moveToNext()) {
                if (cursor.getColumnCount() > 0) {
                    String eventId = cursor.getString(cursor.getColumnIndex("event_id"));
                    // Empty ids are skipped, so the array can end with null slots.
                    if (!TextUtils.isEmpty(eventId)) {
                        eventIds[index++] = eventId;
                    }
                }
            }

            return eventIds;
        }
    }

    protected FileEventDao() {}

    private static class InstanceHolder {
        /**
         * Shared instance that getInstance returns.
         */
        private static final FileEventDao INSTANCE = new FileEventDao();
    }
}
