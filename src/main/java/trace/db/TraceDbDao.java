/*
 * Stores trace events in one SQLite table per module and decides, after each insert, whether to
 * ask UploadManager to send them or to trim the table. insertEntity writes a row, then
 * onInsertSingle or onInsertBatch check network, switch, foreground, screen and login state. When
 * all of these hold and an event has upload type 0, maybeUploadTraceData starts an upload once
 * enough unsent rows exist. When a check fails, or a batch holds no such event,
 * maybeDeleteExpireData caps the table instead. onUploadTraceFail also caps the table. Rows to
 * send come from queryEntities, and trimming shares the lock, cached counts and table infos kept
 * by the base class.
 */
package trace.db;

import android.content.ContentValues;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.vivo.vcodecommon.PCConnUtil;
import com.vivo.vcodecommon.io.IoUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodecommon.net.NetworkUtils;
import com.vivo.vcodeimpl.config.ConfigManager;
import com.vivo.vcodeimpl.config.ModuleConfig;
import com.vivo.vcodeimpl.config.SwitchManager;
import com.vivo.vcodeimpl.core.ContentUtils;
import com.vivo.vcodeimpl.db.interf.AccountManager2;
import com.vivo.vcodeimpl.db.trace.TraceDbEntity;
import com.vivo.vcodeimpl.db.wcdb.interf.AbsFabButtonHelper;

import b.ErrorReporter;

import ci.UploadManager;

import ei.MapUtils;
import ei.ParamConverter;

import java.util.ArrayList;
import java.util.List;

public class TraceDbDao extends AbsFabButtonHelper<TraceDbEntity, TraceDbHelper> implements AccountManager2<TraceDbEntity> {

    /**
     * Returns the one instance, which InstanceHolder builds when this method is first called.
     */
    public static TraceDbDao getInstance() {
        return InstanceHolder.INSTANCE;
    }


    @Override
    protected void onCountChanged(@NonNull String moduleId, int count) {
    }

    
    // 执行删除策略：
    // 1.先清理15天前过期的数据
    // 2.如果数量仍不小于最大值，再按_id顺序删除最早的数据
    private void maybeDeleteExpireData(SQLiteDatabase db, String moduleId) {
        // Declared outside the try so that finally closes whichever cursor was opened last, even
        // after an exception.
        Cursor cc = null;
        // Without a module config nothing is deleted and nothing is reported.
        ModuleConfig config = ConfigManager.getInstance().getModuleConfig(moduleId);
        if (config == null) {
            LogUtil.e(TAG, "may delete trace data error, config is null");
            return;
        }
        try {
            String[] delIds = null;
            // Everything from reading the count to refreshing the cached count and table info runs
            // under lock, so other holders of the lock never see a count that disagrees with the
            // rows just removed. The error report is sent after the lock is released.
            synchronized (lock) {
                int count = getCount(moduleId);
                // 未达到上限时不删除
                if (count < config.getTraceConfig().getMaxCount()) {
                    return;
                }
                LogUtil.d(TAG, "delete expireData!!!");
                int delCount;
                String tableName = dbHelper.getTableName(moduleId);

                // 删除前先查询被删除数据的event_id
                // 1.清理15天前的数据
                long MAX_TIME_INTERVAL = 15 * 24 * 60 * 60* 1000;// 15天
                long bt = System.currentTimeMillis() - MAX_TIME_INTERVAL;
                LogUtil.d(TAG, "delete begin time = " + bt);
                // Rows with te equal to 1 are never removed by age. Their event ids are read with
                // the same where clause just before the delete, so the report lists the rows that
                // go.
                cc = db.query(tableName, new String[]{"event_id"}, "event_time <= ?  and te <> 1", new String[]{String.valueOf(bt)}, null, null, null);
                delIds = collectEventIds(cc);
                delCount = db.delete(tableName, "event_time <= ?  and te <> 1", new String[]{String.valueOf(bt)});
                if (delCount > 0) {
                    count -= delCount;
                    LogUtil.d(TAG, "delCount = " + delCount + ", curCount = " + count);
                } else {
                    // If the age delete removed nothing, the collected ids are dropped so none are
                    // reported for this step.
                    delIds = null;
                }
                // 2.数量仍达到上限时，按_id删除最早的数据
                if (count >= config.getTraceConfig().getMaxCount()) {
                    LogUtil.i(TAG, "table " + moduleId + " is full! delete more!!!");
                    // 每次多删除一部分（上限的10%，最多100条）
                    int randomNum = (int) (config.getTraceConfig().getMaxCount() * 0.1f);
                    delCount = count - config.getTraceConfig().getMaxCount() + Math.min(randomNum, 100);
                    // Oldest rows are chosen by ascending _id through a limited subquery, whatever
                    // their te value or age.
                    String whereClause = "_id in (select _id from " + tableName + " order by _id limit " + delCount + ")";
                    // The first cursor is closed before the variable is reused, because finally
                    // only closes the last one.
                    IoUtil.closeQuietly(cc);
                    cc = db.query(tableName, new String[]{"event_id"}, whereClause, null, null, null, null);
                    String[] tempIds = collectEventIds(cc);
                    delCount = db.delete(tableName, whereClause, null);
                    if (delCount > 0) {
                        // Ids from this step join the earlier ones only when rows were actually
                        // deleted.
                        delIds = MapUtils.mergeArrays(delIds, tempIds);
                        count -= delCount;
                        LogUtil.d(TAG, "delCount = " + delCount + ", curCount = " + count);
                    }
                }
                // Both the cached count and the table info are replaced while still under the
                // lock.
                this.tableCounts.put(moduleId, count);
                // 删除后立刻刷新表信息
                this.tableInfos.put(moduleId, loadTableInfo(db, moduleId));
            }
            // 上报被删除的事件id
            ErrorReporter.getInstance().reportUploadResult(moduleId, 0, delIds);
        } catch (Exception e) {
            LogUtil.e(TAG, "maybeDeleteExpireData error " + e.getMessage());
        } finally {
            IoUtil.closeQuietly(cc);
        }
    }

    /**
     * Uploads only when unsent rows, the count minus the sent count, reach the upload threshold.
     * For example, count 120 and sent 30 give 90, so a threshold of 100 means no upload.
     */
    protected void maybeUploadTraceData(String moduleId) {
        ModuleConfig config = ConfigManager.getInstance().getModuleConfig(moduleId);
        if (config == null) {
            LogUtil.e(TAG, "may upload trace data error, config is null");
            return;
        }
        if (getCount(moduleId) - getSentCount(moduleId) < config.getTraceConfig().getUploadThreshold()) {
            return;
        }
        LogUtil.d(TAG, "trigger upload data");
        UploadManager.getInstance().upload(moduleId, false);
    }

    @Override
    protected void onStatusChanged(int status) {

    }

    /**
     * Returns the rows ready to send, newest first, or null when the network level is -1 or no row
     * matches.
     */
    @Override
    protected List<TraceDbEntity> queryEntities(@NonNull SQLiteDatabase db, @NonNull String tableName, @NonNull String moduleId) {
        Cursor cursor = null;
        try {
            List<TraceDbEntity> entities = null;
            int networkLevel = getNetworkLevel();
            if (networkLevel == -1) {
                LogUtil.e(TAG, "cur network unavailable!, query return null!");
                return null;
            }

            ModuleConfig config = ConfigManager.getInstance().getModuleConfig(moduleId);
            // A row qualifies when its net_limit is at most the current level, deleted is 0, and
            // at least delay_time ms separate now from event_time. abs also counts event times in
            // the future. The limit is the upload threshold but never below 100: threshold 40
            // gives 100, 300 gives 300, and a missing config gives 100.
            cursor = db.query(tableName, null, "net_limit <= ? and deleted =? and abs ( ? - event_time ) >= delay_time",
                    new String[]{String.valueOf(networkLevel), String.valueOf(0), String.valueOf(System.currentTimeMillis())}, null, null, "event_time desc", config == null ? "100" : String.valueOf(config.getTraceConfig().getUploadThreshold() < 100 ? 100 : config.getTraceConfig().getUploadThreshold()));

            // An empty result fails moveToFirst, so entities stays null.
            if (cursor != null && cursor.moveToFirst()) {
                LogUtil.d(TAG, "query traceEntity, cursor.count = " + cursor.getCount());
                entities = new ArrayList<>(cursor.getCount());
                do {
                    TraceDbEntity entity = new TraceDbEntity();
                    entity.setModuleId(moduleId);
                    entity.setEventId(cursor.getString(cursor.getColumnIndex("event_id")));
                    entity.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                    entity.setEventTime(cursor.getLong(cursor.getColumnIndex("event_time")));
                    entity.setstartTime(cursor.getLong(cursor.getColumnIndex("st")));
                    entity.setSid(cursor.getString(cursor.getColumnIndex("sid")));
                    entity.setParams(ParamConverter.parse(cursor.getString(cursor.getColumnIndex("params"))));
                    entity.setPierceParams(ParamConverter.parse(cursor.getString(cursor.getColumnIndex("pierce_params"))));
                    entity.setNo(cursor.getString(cursor.getColumnIndex("no")));
                    entity.setRid(cursor.getString(cursor.getColumnIndex("rid")));
                    entity.setMs(cursor.getString(cursor.getColumnIndex("ms")));
                    entity.setVersionInfo(cursor.getString(cursor.getColumnIndex("versionInfo")));
                    entity.setDelayTime(cursor.getInt(cursor.getColumnIndex("delay_time")));
                    // setup is stored as 1 or 0. net_limit, tid, pre_params and size are read back
                    // only for setup rows, although insertEntity writes them for every row.
                    entity.setSetup(cursor.getInt(cursor.getColumnIndex("setup")) == 1);
                    if (entity.isSetup()) {
                        entity.setNetLimit(cursor.getInt(cursor.getColumnIndex("net_limit")));
                        entity.setTraceId(cursor.getString(cursor.getColumnIndex("tid")));
                        entity.setPreParams(ParamConverter.parse(cursor.getString(cursor.getColumnIndex("pre_params"))));
                        entity.setSize(cursor.getLong(cursor.getColumnIndex("size")));
                    }
                    entities.add(entity);
                } while (cursor.moveToNext());
            }
            return entities;
        } finally {
            IoUtil.closeQuietly(cursor);
        }
    }

    /**
     * Returns true at the first entity whose event config has upload type 0, and events without a
     * config are skipped. config must be non-null, and false is returned when MapUtils.isEmpty
     * reports the list empty.
     */
    public boolean needsImmediateUpload(ModuleConfig config, List<TraceDbEntity> entities) {
        if (MapUtils.isEmpty(entities)) {
            return false;
        }
        for (TraceDbEntity entity : entities) {
            ModuleConfig.EventConfig eventConfig = config.getEventConfig(entity.getEventId());
            if (eventConfig != null && eventConfig.getUploadType() == 0) {
                return true;
            }
        }
        return false;
    }


    /**
     * Maps each entity field to its column, turns the three param maps into JSON and always writes
     * deleted as 0. The insert's row id is returned as an int, and onInsertSingle treats a value
     * above 0 as success.
     */
    @Override
    protected int insertEntity(@NonNull SQLiteDatabase db, @NonNull String tableName, @NonNull TraceDbEntity traceDbEntity) {
        ContentValues values = new ContentValues();
        values.put("event_id", traceDbEntity.getEventId());
        values.put("event_time", traceDbEntity.getEventTime());
        values.put("st", traceDbEntity.getStartTime());
        values.put("net_limit", traceDbEntity.getNetLimit());
        values.put("sid", traceDbEntity.getSid());
        values.put("setup", traceDbEntity.isSetup() ? 1 : 0);
        values.put("tid", traceDbEntity.getTraceId());
        values.put("params", ParamConverter.toJson(traceDbEntity.getParams()));
        values.put("pierce_params", ParamConverter.toJson(traceDbEntity.getPierceParams()));
        values.put("pre_params", ParamConverter.toJson(traceDbEntity.getPreParams()));
        values.put("size", traceDbEntity.getSize());
        values.put("ms", traceDbEntity.getMs());
        values.put("no", traceDbEntity.getNo());
        values.put("rid", traceDbEntity.getRid());
        values.put("deleted", 0);
        values.put("versionInfo", traceDbEntity.getVersionInfo());
        values.put("delay_time", traceDbEntity.getDelayTime());
        values.put("te", traceDbEntity.getTimeExc());
        return (int) db.insert(tableName, null, values);
    }

    @Override
    protected void onInsertBatch(SQLiteDatabase db, String moduleId, int count, List<TraceDbEntity> entities) {
        // A positive count with a non-empty list reports status 1 for the batch. Otherwise status
        // 4 and a batch failure carrying the list size are reported.
        if (count > 0 && !MapUtils.isEmpty(entities)) {
            reportBatch(entities, 1, null);
            // Upload is only considered when the network is available, the switch is on, the
            // process is not in background, the screen is on and a user is logged in. If any of
            // these fails, the table is trimmed instead.
            if (NetworkUtils.isAvailable() && SwitchManager.isEnabled() && !ContentUtils.getInstance().isBackground() && ContentUtils.getInstance().isScreenOn() && ContentUtils.getInstance().isLogin()) {
                ModuleConfig config = ConfigManager.getInstance().getModuleConfig(moduleId);
                // A missing config ends here, with neither an upload nor a trim.
                if (config == null) {
                    return;
                }
                // A batch without an immediate-upload event is only trimmed here; one with such an
                // event goes on to maybeUploadTraceData, as a single insert of it does.
                if (!needsImmediateUpload(config, entities)) {
                    maybeDeleteExpireData(db, moduleId);
                    return;
                }
                maybeUploadTraceData(moduleId);
            } else {
                maybeDeleteExpireData(db, moduleId);
            }
        } else {
            LogUtil.e(TAG, "insert single error!!!");
            reportBatch(entities, 4, "insert error");
            ErrorReporter.getInstance().reportInsertBatchFail(moduleId, 3, entities.size());
        }
    }

    @Override
    protected void onInsertSingle(@NonNull SQLiteDatabase db, @NonNull TraceDbEntity entity, int ret) {
        // ret is the row id returned by insertEntity.
        if (ret > 0) {
            PCConnUtil.eventReport(entity.getRid(), 1, null);
            if (NetworkUtils.isAvailable() && SwitchManager.isEnabled() && !ContentUtils.getInstance().isBackground() && ContentUtils.getInstance().isScreenOn() && ContentUtils.getInstance().isLogin()) {
                ModuleConfig config = ConfigManager.getInstance().getModuleConfig(entity.getModuleId());
                if (config == null) {
                    return;
                }
                ModuleConfig.EventConfig eventConfig = config.getEventConfig(entity.getEventId());
                if (eventConfig == null) {
                    return;
                }
                // Only upload type 0 or below goes on to the threshold check. A positive type, or
                // no event config, ends here with neither an upload nor a trim.
                if (eventConfig.getUploadType() > 0) {
                    return;
                }
                maybeUploadTraceData(entity.getModuleId());
            } else {
                maybeDeleteExpireData(db, entity.getModuleId());
            }
        } else {
            LogUtil.e(TAG, "insert trace error!!!");
            PCConnUtil.eventReport(entity.getRid(), 4, "insert error");
            ErrorReporter.getInstance().reportInsertFail(entity.getModuleId(), 3, entity.getEventId());
        }
    }

    @Override
    protected int updateEntity(@NonNull SQLiteDatabase db, @NonNull String tableName, @NonNull TraceDbEntity entity) {
        return 0;
    }

    @Override
    protected TraceDbHelper createHelper() {
        return new TraceDbHelper();
    }

    @Override
    protected void onUploadState(String moduleId, boolean state) {
        // Passes the state straight through to UploadManager for this module.
        UploadManager.getInstance().upload(moduleId, state);
    }

    @Override
    public void onUploadTraceFail(String moduleId) {
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            if (db == null) {
                LogUtil.w(TAG, "onUploadTraceFail get db null!");
                return;
            }
            maybeDeleteExpireData(db, moduleId);
        } catch (Exception e) {
            LogUtil.e(TAG, "onUploadTraceFail get db error! " + e.getMessage());
        }
    }

    /**
     * The JVM initialises this holder class once, on the first getInstance call.
     */
    private static class InstanceHolder {
        private static final TraceDbDao INSTANCE = new TraceDbDao();
    }

    protected TraceDbDao() {

    }

    // 网络类型对应用于与net_limit比较的等级，网络不可用时返回-1
    private int getNetworkLevel() {
        switch (NetworkUtils.getNetWorkType()) {
            case 0:
                return 0;
            case 1:
                return 1;
            default:
                return -1;
        }
    }

    /**
     * A freshly queried cursor sits before the first row, so moveToNext visits every row. The
     * array is sized to the row count, and empty ids leave null slots at the end: three rows with
     * one empty id give [a, b, null]. A null cursor gives null.
     */
    private String[] collectEventIds(Cursor cursor) {
        if (cursor == null) {
            return null;
        }
        String[] delIds = new String[cursor.getCount()];
        int i = 0;
        while (cursor.moveToNext()) {
            if (cursor.getColumnCount() > 0) {
                String eventId = cursor.getString(cursor.getColumnIndex("event_id"));
                if (!TextUtils.isEmpty(eventId)) {
                    delIds[i] = eventId;
                    i++;
                }
            }
        }
        return delIds;
    }

    @Override
    public void onTableCleared(@NonNull String moduleId) {
        super.onTableCleared(moduleId);
    }

}
