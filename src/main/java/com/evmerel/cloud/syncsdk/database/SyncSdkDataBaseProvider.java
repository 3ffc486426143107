package com.evmerel.cloud.syncsdk.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.evmerel.cloud.syncsdk.exception.SdkUuidNullException;
import com.evmerel.cloud.syncsdk.model.CacheData;
import com.evmerel.cloud.syncsdk.model.DataVersionDataBase;
import com.evmerel.cloud.syncsdk.sync.controller.SyncController;
import com.evmerel.cloud.syncsdk.util.CloseUtil;
import com.evmerel.cloud.syncsdk.util.CollectionUtils;
import com.evmerel.cloud.syncsdk.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Provider which provides apis to operate database.
 */
public class SyncSdkDataBaseProvider {

    private static final String TAG = "SyncSdkDataBaseProvider";
    /**
     * Operation type stored for a delete entry; rows carrying it are excluded from the "without
     * delete" queries.
     */
    private static final int OPERATION_TYPE_DELETE = 3;

    /**
     * Batch insert cache to db.
     * @param context context.
     * @param moduleId module id.
     * @param cacheDataBaseList cache db list.
     * @return The results of inserting cache to db.
     */
    public static List<Long> batchCacheInsert(Context context, int moduleId,
            List<CacheData> cacheDataBaseList)
            throws SdkUuidNullException {
        // check login state.
        getUuid();
        // check db list.
        if (CollectionUtils.isEmpty(cacheDataBaseList)) {
            // An empty or null list returns null, not an empty list, and nothing is written, so
            // callers must handle a null result.
            LogUtil.d(TAG, "batchInsert cacheDataBaseList is empty");
            return null;
        }
        List<ContentValues> result = new ArrayList<>();
        // Unlike the other batch methods, this one never calls release() on the operation after
        // inserting.
        SyncCacheOperation cacheOperation = SyncCacheOperation.newInstance(context);
        CacheSqlAdapter adapter = new CacheSqlAdapter();
        for (CacheData cacheDataBase : cacheDataBaseList) {
            // The false flag builds the full row values; the delete path passes true instead.
            result.add(adapter.getContentValuesByDomain(cacheDataBase, false));
        }
        return cacheOperation.batchInsert(result.toArray(new ContentValues[0]));
    }

    /**
     * Delete local cache by local id.
     * @param context context.
     * @param moduleId module id.
     * @param localIdList local id list.
     * @return The results of delete local cache by local id.
     */
    public static List<Long> batchDeleteCacheTabaleByLocalId(Context context, int moduleId,
            List<String> localIdList) {
        // check db list.
        if (CollectionUtils.isEmpty(localIdList)) {
            // Unlike the other batch methods, this delete does not check the login uuid first.
            LogUtil.d(TAG, "batchDeleteCacheTabaleByLocalId deleteList is empty");
            return null;
        }
        List<ContentValues> result = new ArrayList<>();
        SyncCacheOperation cacheOperation = SyncCacheOperation.newInstance(context);
        for (String localId : localIdList) {
            // Empty local ids are skipped, so the result list can be shorter than the input list.
            if (TextUtils.isEmpty(localId)) {
                continue;
            }
            // Each entry carries only module and local_id, the two values the local-id delete
            // where clause binds.
            ContentValues contentValues = new ContentValues(2);
            contentValues.put("module", moduleId);
            contentValues.put("local_id", localId);
            result.add(contentValues);
        }
        List<Long> res = cacheOperation.batchDeleteByLocalId(result,
                SqlLanguage.getDeleteWhereByLocalId());
        cacheOperation.release();
        return res;
    }

    /**
     * Batch delete cache from db.
     * @param context context.
     * @param moduleId module id.
     * @param cacheDataBaseList cache db list.
     * @return The results of delete cache from db.
     * @throws SdkUuidNullException When uuid is null.
     */
    public static List<Long> batchDeleteCacheTable(Context context, int moduleId,
            List<CacheData> cacheDataBaseList)
            throws SdkUuidNullException {
        // check login state.
        getUuid();
        // check db list.
        if (CollectionUtils.isEmpty(cacheDataBaseList)) {
            LogUtil.d(TAG, "batchDeleteCacheTable deleteList is empty");
            return null;
        }
        List<ContentValues> result = new ArrayList<>();
        SyncCacheOperation cacheOperation = SyncCacheOperation.newInstance(context);
        CacheSqlAdapter adapter = new CacheSqlAdapter();
        for (CacheData cacheDataBase : cacheDataBaseList) {
            // The true flag is used here, so the values built for deletion can differ from those
            // used for insert and update.
            result.add(adapter.getContentValuesByDomain(cacheDataBase, true));
        }
        List<Long> res = cacheOperation.batchDelete(result, SqlLanguage.getIdWhere());
        cacheOperation.release();
        return res;
    }

    /**
     * Batch update cache to db.
     * @param context context.
     * @param moduleId module id.
     * @param cacheDataBaseList cache db list.
     * @return The results of update cache to db.
     * @throws SdkUuidNullException When uuid is null.
     */
    public static List<Long> batchUpdateCacheTable(Context context, int moduleId,
            List<CacheData> cacheDataBaseList)
            throws SdkUuidNullException {
        // check login state.
        getUuid();

        // There is no empty check here, so a null list throws on iteration rather than returning
        // null.
        List<ContentValues> result = new ArrayList<>();
        SyncCacheOperation cacheOperation = SyncCacheOperation.newInstance(context);
        CacheSqlAdapter adapter = new CacheSqlAdapter();
        for (CacheData cacheDataBase : cacheDataBaseList) {
            result.add(adapter.getContentValuesByDomain(cacheDataBase, false));
        }
        // batch update
        List<Long> res = cacheOperation.batchUpdate(result, SqlLanguage.getIdWhere(),
                "guid");
        cacheOperation.release();
        return res;
    }

    /**
     * Batch update cache to db by local id.
     * @param context the context
     * @param cacheList cache data list
     * @return The results of update cache to db.
     */
    public static List<Long> batchUpdateCacheTableByLocalId(Context context,
            List<CacheData> cacheList) {

        // No login check is made before this update, unlike batchUpdateCacheTable; a null list
        // throws.
        List<ContentValues> result = new ArrayList<>();
        SyncCacheOperation cacheOperation = SyncCacheOperation.newInstance(context);
        CacheSqlAdapter adapter = new CacheSqlAdapter();
        for (CacheData cacheDataBase : cacheList) {
            result.add(adapter.getContentValuesByDomain(cacheDataBase, false));
        }
        // batch update.
        List<Long> res = cacheOperation.batchUpdate(result, SqlLanguage.getLocalIdWhere(),
                "local_id");
        cacheOperation.release();
        return res;
    }

    /**
     * Delete cloud max version cache data.
     * @param context context.
     * @param moduleId module id.
     */
    public static void deleteCloudMaxVersionCache(Context context,
            int moduleId) {
        // The warning only logs; execution continues and the delete still runs with the given
        // context and module id.
        if (context == null || moduleId < 0) {
            LogUtil.w(TAG, moduleId + " deleteCloudMaxVersionCache fail,context is null or "
                    + "module id is invalid.");
        }
        SyncDataVersionOperation dataVersionOperation = SyncDataVersionOperation.newInstance(
                context);
        // Removes every data version row of the module, whatever account it belongs to.
        dataVersionOperation.delete("module =? ",
                new String[]{String.valueOf(moduleId)});
    }

    /**
     * Delete cache data.
     * @param context The context.
     * @param moduleId The module id.
     */
    public static void deleteDataCache(Context context, int moduleId) {
        if (context == null || moduleId < 0) {
            LogUtil.w(TAG, moduleId + " deleteDataCache fail,context is null or "
                    + "module id is invalid.");
        }
        SyncCacheOperation cacheOperation = SyncCacheOperation.newInstance(context);
        // Removes every cache row of the module, whatever account it belongs to.
        cacheOperation.delete("module =? ", new String[]{String.valueOf(moduleId)});
    }

    /**
     * Drop cloud max version table.
     * @param context context.
     */
    public static void dropCloudMaxVersionCache(Context context) {
        // Only logs; dropTable still runs even when the context is null.
        if (context == null) {
            LogUtil.w(TAG, " deleteCloudMaxVersionCache fail,context is null.");
        }
        SyncDataVersionOperation dataVersionOperation = SyncDataVersionOperation.newInstance(
                context);
        // Drops the whole data version table for all modules.
        dataVersionOperation.dropTable();
    }

    /**
     * Drop cache table.
     * @param context The context.
     */
    public static void dropDataCache(Context context) {
        if (context == null) {
            LogUtil.w(TAG, " deleteCloudMaxVersionCache fail,context is null.");
        }
        SyncCacheOperation cacheOperation = SyncCacheOperation.newInstance(context);
        // Drops the whole cache table for all modules.
        cacheOperation.dropTable();
    }

    /**
     * Throws when no account uuid is available; callers use it as a login check and ignore the
     * return value where they don't need the uuid.
     */
    private static String getUuid() throws SdkUuidNullException {
        String uuid = SyncController.getInstance().getAccountUuid();
        if (TextUtils.isEmpty(uuid)) {
            throw new SdkUuidNullException("uuid is null");
        }
        return uuid;
    }

    /**
     * Insert data version data to db.
     * @param context context.
     * @param dataBase data version data base.
     * @return The result code of inserting data version to db.
     * @throws SdkUuidNullException When uuid is null.
     */
    public static long insertDataVersionTable(Context context,
            DataVersionDataBase dataBase)
            throws SdkUuidNullException {
        // check login state.
        getUuid();

        SyncDataVersionOperation dataVersionOperation = SyncDataVersionOperation.newInstance(
                context);
        DataVersionAdapter dataVersionAdapter = new DataVersionAdapter();
        return dataVersionOperation.insert(dataVersionAdapter.getContentValuesByDomain(dataBase,
                false));
    }

    /**
     * Query all cache count without delete.
     * @param context context.
     * @param moduleId module id.
     * @return Count of cache which don't contain delete operation.
     * @throws SdkUuidNullException When uuid is null.
     */
    public static int queryAllCacheCountWithoutDelete(Context context, int moduleId)
            throws SdkUuidNullException {
        String uuid = SyncSdkDataBaseProvider.getUuid();
        SyncCacheOperation cacheOperation = SyncCacheOperation.newInstance(context);
        // Selection args bind in order: module id, uuid, then the delete operation type to
        // exclude.
        Cursor cursor = cacheOperation.query(
                SqlLanguage.getCount(),
                SqlLanguage.getAllCacheWithoutDelete(),
                new String[]{String.valueOf(moduleId), uuid,
                        String.valueOf(OPERATION_TYPE_DELETE)}, null, null, null);
        // A null cursor yields 0, while an empty cursor yields -1, so callers see two different
        // "no count" values.
        if (cursor == null) {
            LogUtil.w(TAG, "queryAllCacheCountWithoutDelete query is null");
            return 0;
        }
        try {
            if (!cursor.moveToFirst()) {
                return -1;
            }
            return cursor.getInt(0);
        } finally {
            CloseUtil.close(cursor);
            cacheOperation.release();
        }
    }

    /**
     * Query all cache without delete.
     * @param context context.
     * @param moduleId module id.
     * @return Cache data list which don't contain delete operation.
     * @throws SdkUuidNullException When uuid is null.
     */
    public static List<CacheData> queryAllCacheWithoutDelete(Context context, int moduleId)
            throws SdkUuidNullException {
        String uuid = SyncSdkDataBaseProvider.getUuid();
        SyncCacheOperation cacheOperation = SyncCacheOperation.newInstance(context);
        Cursor cursor = cacheOperation.query(
                null,
                SqlLanguage.getAllCacheWithoutDelete(),
                new String[]{String.valueOf(moduleId), uuid, String.valueOf(OPERATION_TYPE_DELETE)},
                null, null, null);
        // A null cursor gives null, while a query with no rows gives an empty list.
        if (cursor == null) {
            LogUtil.w(TAG, "queryAllCacheWithoutDelete query is null");
            return null;
        }

        List<CacheData> cacheDataList = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                // Each row is mapped by dbToCacheData from the current cursor position, so the
                // cursor must not be moved inside it.
                cacheDataList.add(CacheData.dbToCacheData(cursor));
            }
        } finally {
            CloseUtil.close(cursor);
            cacheOperation.release();
        }
        LogUtil.i(TAG, "moduleId: " + moduleId + " , localCache size: "
                + cacheDataList.size());
        return cacheDataList;
    }

    /**
     * Query current cloud max version.
     * @param context context.
     * @param moduleId module id.
     * @return Current cloud max version of cloud.
     * @throws SdkUuidNullException When uuid is null.
     */
    public static long queryCloudMaxVersion(Context context, int moduleId)
            throws SdkUuidNullException {
        String uuid = SyncSdkDataBaseProvider.getUuid();
        SyncDataVersionOperation dataVersionOperation = SyncDataVersionOperation.newInstance(
                context);
        // Only the first matching row is read; if several rows match the module and uuid, the rest
        // are ignored.
        Cursor cursor = dataVersionOperation.query(
                new String[]{"cloud_max_version"},
                SqlLanguage.getCloudMaxVersionWhere(),
                new String[]{String.valueOf(moduleId), uuid}, null, null, null);
        if (cursor == null) {
            LogUtil.w(TAG, "queryCloudMaxVersion query is null");
            // -1 means no version is known, both for a failed query and for no matching row.
            return -1;
        }
        LogUtil.w(TAG, "queryCloudMaxVersion query count: " + cursor.getCount());
        try {
            if (cursor.moveToFirst()) {
                return cursor.getLong(0);
            }
            return -1;
        } finally {
            CloseUtil.close(cursor);
            dataVersionOperation.release();
        }
    }

    /**
     * Update data version table.
     * @param context context.
     * @param dataVersionDataBase Db data of data version table.
     * @return The result code of update data version table.
     * @throws SdkUuidNullException When uuid is null.
     */
    public static int updateDataVersionTable(Context context,
            DataVersionDataBase dataVersionDataBase)
            throws SdkUuidNullException {
        // check login state.
        getUuid();
        SyncDataVersionOperation dataVersionOperation = SyncDataVersionOperation.newInstance(
                context);
        DataVersionAdapter dataVersionAdapter = new DataVersionAdapter();
        // The where clause and its args come from the same object as the values, so the row
        // updated is the one the object describes.
        return dataVersionOperation.update(dataVersionAdapter.getContentValuesByDomain(
                dataVersionDataBase, false),
                dataVersionAdapter.getUpdateSqlWhere(dataVersionDataBase),
                dataVersionAdapter.getUpdateSqlWhereArgs(dataVersionDataBase));
    }
}
