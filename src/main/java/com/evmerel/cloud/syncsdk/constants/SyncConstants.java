/*
 * Central constants for the sync SDK: defaults and limits for batching, retries, waits and
 * deduplication, plus nested interfaces that group related codes. These cover switch states,
 * operation types, sync sources, result codes and SharedPreferences key prefixes. The values are
 * compared with ones stored in preferences or exchanged with the cloud service, so renumbering
 * them changes how existing data and messages are read.
 */
package com.evmerel.cloud.syncsdk.constants;

public class SyncConstants {

    // 每次请求的默认数据上限
    public static final int DEFAULT_BATCH_REQUEST_CLOUD_DATA = 500;
    // 在同步数据的时候，如果check到云端的数据是空，尝试同步的次数
    public static final int CLOUD_MAX_VERSION_NULL_TO_SYNC_MAX_NUM = 3;

    // cloudMaxVersion为空时的值
    public static final long CLOUD_MAX_VERSION_NULL = 0L;
    public static final String PARAMS_IS_AUTO_OPEN = "is_auto_open";
    // 延迟同步的间隔时间，单位：ms
    public static final long BEGIN_SYNC_DELAY_TIME = 0;

    public static final String BEGIN_SYNC_THREAD = "sync_sdk_begin_sync_thread";

    /**
     * 异步初始化的等待超时时间，单位：ms
     */
    public static final int ASYNC_INIT_WAIT_TIME_OUT = 30 * 1000;
    public static final int ASYNC_INIT_WAIT_SLEEP_TIME = 50;
    public static final long SYNC_END_SLEEP_MSG_TIME = 1000;

    public static final int ADD_CALENDAR_ACCOUNT_FAIL = 90222;
    public static final int DELETE_CALENDAR_DEFAULT_ACCOUNT_FAIL = 90223;
    public static final int SERVER_DEDUPLICATE_MAX_COUNT_ONE_DAY = 20;
    /**
     * 60 * 24 * 60 * 1000 gives 86,400,000 ms, one day, the same value as CHECK_CLOUD_NUM_DAYS
     * with its factors in a different order; the product is computed in int and fits within that
     * range.
     */
    public static final long SERVER_DEDUPLICATE_DAY = 60 * 24 * 60 * 1000;
    public static final long CHECK_CLOUD_NUM_DAYS = 24 * 60 * 60 * 1000;

    /**
     * SharedPreferences key前缀
     */
    public interface SpId {
        /**
         * Every key below is this prefix plus its own suffix, and all but SP_PRE_OPEN_SWITCH_TAG
         * end in an underscore. Changing the prefix leaves previously stored values under the old
         * keys, where they are no longer found.
         */
        public static final String SP_PRE = "com.vivo.syncsdk.";
        public static final String SP_PRE_OPEN_SWITCH_TAG = SP_PRE + "OPEN_SWITCH_TAG";

        public static final String SP_PRE_MODULE_SYNC_SWITCH_STATUS
                = SP_PRE + "MODULE_SYNC_SWITCH_STATUS_";
        public static final String SP_PRE_MODULE_PUSHDATA_SUC = SP_PRE + "MODULE_PUSHDATA_SUC_";

        public static final String SP_PRE_SYNC_SUC_CUR_LOCAL_COUNT_TAG
                = SP_PRE + "SYNC_SUC_CUR_LOCAL_COUNT_";
        public static final String SP_PRE_CHECK_REPEAT_CUR_LOCAL_COUNT_TAG
                = SP_PRE + "CHECK_REPEAT_CUR_LOCAL_COUNT_";
        public static final String SP_PRE_NOTIFY_SERVER_DEDUPLICATE_TIME_TAG
                = SP_PRE + "NOTIFY_SERVER_DEDUPLICATE_TIME_";
        public static final String SP_PRE_NOTIFY_SERVER_DEDUPLICATE_COUNT_TAG
                = SP_PRE + "NOTIFY_SERVER_DEDUPLICATE_COUNT_";

        // 同步失败次数
        public static final String SP_SYNC_FAIL_COUNT_TAG = SP_PRE + "SYNC_FAIL_COUNT_";
        public static final String SP_PRE_CHECK_NUM_TIME = SP_PRE + "CHECK_NUM_TIME_";
    }

    /**
     * 去重备注
     */
    public interface ReportExpands {
        // 请求对账时，本地数据条数
        public static final String BEFORE_LOCAL_COUNT = "beforeLocalCount";
        // 去重后，本地数据条数
        public static final String AFTER_LOCAL_COUNT = "afterLocalCount";
        // 请求对账时，本地缓存数据条数
        public static final String BEFORE_LOCAL_CACHE_COUNT = "beforeLocalCacheCount";
        // 去重后，本地缓存数据条数
        public static final String AFTER_LOCAL_CACHE_COUNT = "afterLocalCacheCount";
    }

    public interface SyncSource {
        // 本地
        public static final int SOURCE_SDK = 1;
        // push
        public static final int SOURCE_PUSH = 2;
        // com.evmerel.cloud
        public static final int SOURCE_BBKCLOUD = 3;
    }

    /**
     * Uses -1 when nothing needed handling, 0 for success and 1 for failure. SyncProgressResult
     * instead uses 1 for success, so codes from the two sets cannot be mixed.
     */
    public interface DataHandleResult {
        // 本次主体业务无需数据处理
        public static final int RESULT_NO_HANDLE = -1;
        // 本次主体业务成功处理本次数据
        public static final int RESULT_SUC = 0;
        // 本次主体业务未成功处理本次数据
        public static final int RESULT_FAIL = 1;
    }

    /**
     * TraceReportConstants names the same three actions as the strings add, update and delete.
     */
    public interface OperationType {
        public static final int TYPE_ADD = 1;
        public static final int TYPE_UPDATE = 2;
        public static final int TYPE_DELETE = 3;
    }

    public interface SyncNetworkType {
        public static final int TYPE_ONLY_WLAN = 0;
        public static final int TYPE_MOBILE_AND_WLAN = 1;
    }

    /**
     * FILE_REQUEST_TIMEOUT is 1800 and SHORT_REQUEST_TIMEOUT is 30, so in the same unit a file
     * request gets 60 times as long as a short one.
     */
    public static final int FILE_REQUEST_TIMEOUT = 1800;
    public static final int SHORT_REQUEST_TIMEOUT = 30;

    public interface RecycleStatus {
        // 不在回收站中
        public static final int NO_RECYCLE = 0;
        // 在回收站中
        public static final int IN_RECYCLE = 1;
    }

    /**
     * Some values differ from their constant names, such as QUERY_CLOUD_STORAGE_DETAIL being
     * METHOD_GET_SPACE_INFO, so trace them by their text.
     */
    public interface QueryInfoMethod {
        // 查询是否开启自动同步
        public static final String QUERY_CLOUD_SWITCH = "METHOD_IS_AUTO_OPEN";
        // 查询云端数据条数
        public static final String QUERY_CLOUD_NUM = "METHOD_GET_CLOUD_DATA_NUM";
        public static final String QUERY_CLOUD_PAGE_DATA = "METHOD_QUERY_CLOUD_PAGE_DATA";
        // 恢复
        public static final String RESTORE_FROM_RECYCLE = "METHOD_RESTORE_FROM_RECYCLE";
        // 彻底删除
        public static final String DELETE_IN_RECYCLE = "METHOD_DELETE_IN_RECYCLE";
        // 查询存储空间
        public static final String QUERY_CLOUD_STORAGE_DETAIL = "METHOD_GET_SPACE_INFO";
        // 移入回收站
        public static final String MOVE_TO_RECYCLE = "METHOD_MOVE_TO_RECYCLE";
    }

    /**
     * 打点上报
     */
    public interface TraceReportConstants {
        /*上报信息*/
        public static final String FROM_SDK = "1";
        public static final String FROM_MODULE = "2";
        /*上报方式*/
        public static final String METHOD_ADD = "add";
        public static final String METHOD_DELETE = "delete";
        public static final String METHOD_UPDATE = "update";
        public static final String METHOD_CLEAR_CACHE = "clear_cache";
        public static final String METHOD_UPDATE_CACHE = "up_cache";
        /**
         * Its text is check_cache, so it matches on that value and not on its constant name.
         */
        public static final String METHOD_CHECK_CLOUD_NUM = "check_cache";
    }

    /**
     * DEFAULT at -1 lies outside CLOSE at 0 and OPEN at 1, so a status that was never set can be
     * told apart from one that was explicitly closed.
     */
    public interface SwitchStatus {
        // 默认状态
        public static final int DEFAULT = -1;
        public static final int CLOSE = 0;
        public static final int OPEN = 1;
    }

    /**
     * 模块同步时是否携带文件
     */
    public interface HasFileAttachmentType {
        // 本次不存在文件
        public static final int TYPE_NO_EXIST = 0;
        // 本次可以存在文件
        public static final int TYPE_EXIST = 1;
        // 本次必须要有一份文件
        public static final int TYPE_MUST_EXIST = 2;
    }

    public interface TaskType {
        // 从云端拉取到本地
        public static final int TASK_TYPE_CLOUD_TO_LOCAL = 1;
        // 从本地同步到云端
        public static final int TASK_TYPE_LOCAL_TO_CLOUD = 2;
    }

    public interface SyncProgressResult {
        public static final int RESULT_SUC = 1;
        public static final int RESULT_FAIL = 2;
        public static final int RESULT_PROGRESS = 3;
    }


    public interface DeDuplicateSource {
        // 本地查重
        public static final int SOURCE_CHECK_LOCAL_COMPAREINFO_REPEAT = 1;
        // 云端 缓存查重
        public static final int SOURCE_CHECK_CLOUD_CACHE_REPEAT = 2;
        // 添加日历帐号失败
        public static final int SOURCE_ADD_CALENDAR_ACCOUNT_FAIL = 3;
    }
}
