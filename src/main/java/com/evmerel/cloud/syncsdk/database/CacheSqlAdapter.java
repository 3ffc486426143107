/*
 * Turns a CacheData record into ContentValues for the cache table, and supplies the WHERE clause
 * and arguments used to update or delete one row. getContentValuesByDomain first validates the
 * record through checkCacheData, which throws on the first rule that fails. Only then does it copy
 * up to twelve fields under their column names.
 */
package com.evmerel.cloud.syncsdk.database;

import android.content.ContentValues;
import android.text.TextUtils;

import com.evmerel.cloud.syncsdk.interf.ISyncSqlAdapter;
import com.evmerel.cloud.syncsdk.model.CacheData;
import com.evmerel.cloud.syncsdk.util.LogUtil;

public class CacheSqlAdapter implements ISyncSqlAdapter<CacheData> {
    public static final String TAG = "CacheSqlAdapter";

    /**
     * Skips null or empty strings, so such a column is absent from the ContentValues. On insert
     * the column then gets its table default, and on update the stored value is left unchanged.
     */
    private void putValue(ContentValues contentValues, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            contentValues.put(key, value);
        }
    }

    private void putValue(ContentValues contentValues, String key, int value) {
        contentValues.put(key, value);
    }

    private void putValue(ContentValues contentValues, String key, long value) {
        contentValues.put(key, value);
    }

    @Override
    public ContentValues getContentValuesByDomain(CacheData cacheData, boolean isDelete) {
        checkCacheData(cacheData, isDelete);
        ContentValues contentValues = new ContentValues();
        putValue(contentValues, "module", cacheData.getModule());
        putValue(contentValues, "guid", cacheData.getGuid());
        putValue(contentValues, "cloud_version", cacheData.getCloudVersion());
        putValue(contentValues, "local_id", cacheData.getLocalId());
        putValue(contentValues, "content_hash", cacheData.getContentHash());
        putValue(contentValues, "data_class", cacheData.getDataClass());
        putValue(contentValues, "local_version", cacheData.getLocalVersion());
        putValue(contentValues, "operation_type", cacheData.getOperationType());
        putValue(contentValues, "uuid", cacheData.getUuid());
        putValue(contentValues, "file_ids", cacheData.getFileIds());
        putValue(contentValues, "file_basic_infos", cacheData.getFileBasicInfos());
        putValue(contentValues, "recycle", cacheData.getRecycle());
        return contentValues;
    }

    /**
     * Rules: module and operation type must be above zero, cloud version and guid must be zero or
     * more, and uuid and local version must be non-empty. Local id must also be non-empty unless
     * isDelete is true. Example: an otherwise valid record with guid 0 and an empty local id
     * passes when isDelete is true, but throws when it is false.
     */
    private void checkCacheData(CacheData cacheData, boolean isDelete) {
        if (cacheData.getModule() <= 0) {
            logIllegalAndThrows("moduleId <= 0");
        }
        if (TextUtils.isEmpty(cacheData.getUuid())) {
            logIllegalAndThrows("uuid is empty!");
        }
        if (cacheData.getCloudVersion() < 0) {
            logIllegalAndThrows("mCloudVersion < 0");
        }
        if (!isDelete && TextUtils.isEmpty(cacheData.getLocalId())) {
            logIllegalAndThrows("no delete but localId is empty");
        }
        if (TextUtils.isEmpty(cacheData.getLocalVersion())) {
            logIllegalAndThrows("localVersion is empty!");
        }
        if (cacheData.getOperationType() <= 0) {
            logIllegalAndThrows("operationType <= 0");
        }
        if (cacheData.getGuid() < 0) {
            logIllegalAndThrows("guid < 0");
        }
    }

    /**
     * Logs the specific rule that failed but throws a generic message, so the failing rule appears
     * only in the log.
     */
    private void logIllegalAndThrows(String message) {
        LogUtil.e(TAG, "checkCacheData and occur a error: " + message);
        throw new IllegalArgumentException("checkCacheData values Non-null validation does not pass");
    }

    @Override
    public String getDeleteSqlWhere(CacheData cacheData) {
        return SqlLanguage.getIdWhere();
    }

    @Override
    public String[] getDeleteSqlWhereArgs(CacheData cacheData) {
        String[] whereArgs = {String.valueOf(cacheData.getId())};
        return whereArgs;
    }

    @Override
    public String getUpdateSqlWhere(CacheData cacheData) {
        return SqlLanguage.getIdWhere();
    }

    @Override
    public String[] getUpdateSqlWhereArgs(CacheData cacheData) {
        String[] whereArgs = {String.valueOf(cacheData.getId())};
        return whereArgs;
    }
}
