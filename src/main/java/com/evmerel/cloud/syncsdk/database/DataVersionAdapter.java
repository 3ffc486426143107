/*
 * Converts a DataVersionDataBase record, holding a module's cloud max version for one uuid, into
 * ContentValues. It also supplies the module-and-uuid WHERE clause and its arguments for updating
 * or deleting that row. getContentValuesByDomain validates first and ignores its isDelete flag.
 */
package com.evmerel.cloud.syncsdk.database;

import android.content.ContentValues;
import android.text.TextUtils;

import com.evmerel.cloud.syncsdk.interf.ISyncSqlAdapter;
import com.evmerel.cloud.syncsdk.model.DataVersionDataBase;

/**
 * @name DataVersionAdapter
 * @description [ 数据库数据转换实体类 ]
 */
public class DataVersionAdapter implements ISyncSqlAdapter<DataVersionDataBase> {

    /**
     * Would drop a null or empty uuid, but checkDataVersion rejects that case before any value is
     * copied.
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
    public ContentValues getContentValuesByDomain(DataVersionDataBase dataVersionDataBase, boolean isDelete) {
        checkDataVersion(dataVersionDataBase);
        ContentValues contentValues = new ContentValues();
        putValue(contentValues, "module", dataVersionDataBase.getModule());
        putValue(contentValues, "cloud_max_version", dataVersionDataBase.getCloudMaxVersion());
        putValue(contentValues, "uuid", dataVersionDataBase.getUuid());
        return contentValues;
    }

    /**
     * All three rules are checked in one condition and fail with a plain RuntimeException, not an
     * IllegalArgumentException. Example: module 0 with a valid uuid and version 5 throws, while
     * module 2 with version 0 passes.
     */
    private void checkDataVersion(DataVersionDataBase versionData) {
        if (versionData.getCloudMaxVersion() < 0 ||
                versionData.getModule() <= 0 ||
                TextUtils.isEmpty(versionData.getUuid())) {
            throw new RuntimeException("checkDataVersion values Non-null validation does not pass");
        }
    }

    @Override
    public String getDeleteSqlWhere(DataVersionDataBase dataVersionDataBase) {
        // This clause needs module and uuid, which getDeleteSqlWhereArgs supplies in that order.
        return SqlLanguage.getCloudMaxVersionWhere();
    }

    @Override
    public String[] getDeleteSqlWhereArgs(DataVersionDataBase dataVersionDataBase) {
        String[] whereArgs = {String.valueOf(dataVersionDataBase.getModule()),
                String.valueOf(dataVersionDataBase.getUuid())};
        return whereArgs;
    }

    @Override
    public String getUpdateSqlWhere(DataVersionDataBase dataVersionDataBase) {
        return SqlLanguage.getCloudMaxVersionWhere();
    }

    @Override
    public String[] getUpdateSqlWhereArgs(DataVersionDataBase dataVersionDataBase) {
        // String.valueOf turns a null uuid into the text "null" rather than throwing, since these
        // where-argument methods do not run checkDataVersion.
        String[] whereArgs = {String.valueOf(dataVersionDataBase.getModule()),
                String.valueOf(dataVersionDataBase.getUuid())};
        return whereArgs;
    }
}
