/*
 * Names for the SDK's local database file, its cache and data-version tables and their shared
 * column keys, plus its schema version numbers. Listing the column names once means every query
 * uses the same text.
 */
package com.evmerel.cloud.syncsdk.constants;

public interface SyncDataBaseConstants {
    /* 数据库名称*/
    String DATA_BASE_NAME = "bbkCloudSyncSdk.db";

    /* 缓存数据表名及字段*/
    String CACHE_TABLE_NAME = "bbkcloud_cache";
    String ID = "_id";

    /* 数据表结构通用key */
    String GUID = "guid";
    String UUID = "uuid";
    String MODULE = "module";
    String LOCAL_ID = "local_id";
    String LOCAL_VERSION = "local_version";

    String OPERATION_TYPE = "operation_type";
    String DATA_CLASS = "data_class";
    String FILE_IDS = "file_ids";
    String FILE_BASIC_INFOS = "file_basic_infos";
    String CONTENT_HASH = "content_hash";
    String CLOUD_VERSION = "cloud_version";
    // 云端存在的最大版本
    String CLOUD_MAX_VERSION = "cloud_max_version";
    String RECYCLE = "recycle";

    /* 缓存数据表相关的数据版本 */
    String DATA_VERSION_TABLE_NAME = "bbkcloud_data_version";

    /**
     * 仅本地数据库版本号
     */
    interface DataBaseVersion {
        // 第一版数据库版本
        int CACHE_DATA_BASE_VERSION_1 = 1;
        /**
         * Each version is one step above the last, running from 1 to 3.
         */
        int CACHE_DATA_BASE_VERSION_2 = 2;
        int CACHE_DATA_BASE_VERSION_3 = 3;
    }
}
