/*
 * Builds SQL text for the sync cache tables: fixed WHERE clauses with ? placeholders, CREATE, DROP
 * and DELETE statements, and INSERT and UPDATE statements generated from ContentValues. The batch
 * builders return SQL with positional placeholders and append the matching values to a list the
 * caller passes in, in the same key order. The caller then binds that list to the returned
 * statement. Table names are concatenated into the text, while column values travel as bound
 * arguments.
 */
package com.evmerel.cloud.syncsdk.database;

import android.content.ContentValues;
import android.text.TextUtils;

import com.evmerel.cloud.syncsdk.util.LogUtil;

import java.util.List;

public class SqlLanguage {

    private static final String TAG = "SqlLanguage";

    /**
     * Projection for a row count: a query using it returns one row whose first column holds the
     * count.
     */
    public static String[] getCount() {
        return new String[]{"count(*)"};
    }

    /**
     * Arguments are bound in the order module, guid, uuid.
     */
    public static String getIdWhere() {
        return "module = ? AND "
                + "guid = ? AND "
                + "uuid = ? ";
    }

    public static String getLocalIdWhere() {
        return "module = ? AND "
                + "local_id = ? AND "
                + "uuid = ? ";
    }

    /**
     * Unlike getLocalIdWhere it has no uuid condition, so it matches that local id under every
     * uuid of the module.
     */
    public static String getDeleteWhereByLocalId() {
        return "module = ? AND "
                + "local_id = ? ";
    }

    public static String getCloudMaxVersionWhere() {
        return "module = ? AND "
                + "uuid = ? ";
    }

    public static String dropTableSql(String tableName) {
        return "drop table IF EXISTS " + tableName;
    }

    public static String getDeleteTableSql(String tableName) {
        return "delete from " + tableName;
    }

    /**
     * Eight named columns plus the _id key. LONG is not a SQLite type name with a special meaning,
     * so under SQLite's affinity rules such columns get NUMERIC affinity, and whole numbers are
     * still stored as integers.
     */
    public static String getCacheTableSql() {
        StringBuffer cacheTableSql = new StringBuffer();
        cacheTableSql.append("CREATE TABLE IF NOT EXISTS ")
                .append("bbkcloud_cache")
                .append(" (")
                .append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT")
                .append(",")
                .append("module").append(" INTEGER,")
                .append("guid").append(" LONG,")
                .append("cloud_version").append(" LONG,")
                .append("local_id").append(" TEXT,")
                .append("local_version").append(" TEXT,")
                .append("operation_type").append(" INTEGER,")
                .append("uuid").append(" TEXT,")
                .append("file_ids").append(" TEXT")
                .append(" );");
        return cacheTableSql.toString();
    }

    public static String getDataVersionTableSql() {
        StringBuffer dataVersionTableSql = new StringBuffer();
        dataVersionTableSql.append("CREATE TABLE IF NOT EXISTS ")
                .append("bbkcloud_data_version")
                .append(" (")
                .append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT,")
                .append("module").append(" INTEGER,")
                .append("cloud_max_version").append(" LONG,")
                .append("uuid").append(" TEXT")
                .append(" );");
        return dataVersionTableSql.toString();
    }

    /**
     * Matches a module's rows for one uuid whose operation type differs from the third argument;
     * arguments are bound as module, uuid, type.
     */
    public static String getAllCacheWithoutDelete() {
        return "module = ? AND "
                + "uuid = ? AND "
                + "operation_type != ? ";
    }

    /**
     * Returns null when any argument is null or the table name is empty. Both loops walk keySet of
     * the same unchanged ContentValues, which keeps column names and appended values aligned.
     * Example: keys module=3 and uuid=u give INSERT INTO t(module,uuid) VALUES (?,?); and append 3
     * then u to whereArgs, in whatever order keySet yields.
     */
    public static String getBatchInsertSql(ContentValues contentValues, String tableName, List<Object> whereArgs) {
        if (contentValues == null || TextUtils.isEmpty(tableName) || whereArgs == null) {
            LogUtil.d(TAG, "getBatchInsertSql params is null");
            return null;
        }
        StringBuffer insertSql = new StringBuffer();
        insertSql.append("INSERT INTO ")
                .append(tableName)
                .append("(");

        int index = 0;
        for (String key : contentValues.keySet()) {
            insertSql.append(index > 0 ? "," : "")
                    .append(key);
            index += 1;
        }

        insertSql.append(')');
        insertSql.append(" VALUES (");

        index = 0;
        for (String key : contentValues.keySet()) {
            insertSql.append(index > 0 ? "," : "");
            insertSql.append("?");
            whereArgs.add(contentValues.get(key));
            index += 1;
        }
        insertSql.append(");");
        return insertSql.toString();
    }

    /**
     * A null or empty where yields a bare DELETE FROM t, which removes every row.
     */
    public static String getBatchDeleteSql(String tableName, String where) {
        StringBuffer deleteSql = new StringBuffer();
        deleteSql.append("DELETE FROM ")
                .append(tableName);
        if (!TextUtils.isEmpty(where)) {
            deleteSql.append(" WHERE ").append(where);
        }
        return deleteSql.toString();
    }

    /**
     * Produces UPDATE t SET a= ?,b= ? and appends only the SET values to updateArgs, in key order.
     * Placeholders in the where text still need their arguments bound after those values. Example:
     * two keys with getCloudMaxVersionWhere give four placeholders, and two values are supplied
     * here.
     */
    public static String getBatchUpdateSql(
            ContentValues contentValues, String tableName, String where, String[] whereArgs, List<Object> updateArgs) {

        if (contentValues == null) {
            LogUtil.w(TAG, "getBatchUpdateSql contentValues is null");
            return null;
        }
        StringBuffer updateSql = new StringBuffer();
        updateSql.append("UPDATE ")
                .append(tableName)
                .append(" SET ");

        int length = contentValues.size();
        if (whereArgs != null) {
            length += whereArgs.length;
        }
        Object[] bindArgs = new Object[length];

        int i = 0;
        for (String key : contentValues.keySet()) {
            updateSql.append(i > 0 ? "," : "")
                    .append(key);
            bindArgs[i] = contentValues.get(key);
            updateSql.append("= ?");
            updateArgs.add(contentValues.get(key));
            i += 1;
        }
        if (whereArgs != null) {
            for (int j = i; j < length; j++) {
                bindArgs[j] = whereArgs[j - i];
            }
        }

        // An empty where leaves the statement unfiltered, so it updates every row of the table.
        if (!TextUtils.isEmpty(where)) {
            updateSql.append(" WHERE ")
                    .append(where);
        }
        return updateSql.toString();
    }
}
