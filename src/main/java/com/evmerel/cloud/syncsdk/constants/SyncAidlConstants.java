/*
 * Shared string keys for talking to the cloud sync service over AIDL. They name the target package
 * and service class, the methods that select an operation, the keys for its arguments and results,
 * and the file names for exchanged payloads. Both sides must use identical text, so changing a
 * value breaks the exchange with any peer that still uses the old one.
 */
package com.evmerel.cloud.syncsdk.constants;

/**
 * Description: 常量集合
 */
public interface SyncAidlConstants {

    String BBKCLOUD_PKG_NAME = "com.evmerel.cloud";
    /**
     * Fully qualified class name of the service inside the package above; together the two name
     * the service's package and class.
     */
    String BBKCLOUD_SYNC_SERVICE = "com.evmerel.cloud.syncsdk.cloudService.SdkSyncService";

    String MODULE = "module";
    String UUID = "uuid";

    /**
     * Two pairs of file names, one pair each for complete-data retrieval and cloud updates, with
     * SyncSdk or Cloud in the name telling the two members of each pair apart.
     */
    String SYNC_SDK_GET_COMPLETE_DATA_FROM_CLOUD = "getCompleteDataFromCloudSyncSdk.txt";
    String CLOUD_GET_COMPLETE_DATA_FROM_CLOUD = "getCompleteDataFromCloud.txt";
    String SYNC_SDK_REQUEST_UPDATE_CLOUD_FILE_NAME = "requestUpdateCloudSyncSdk.txt";
    String CLOUD_REQUEST_UPDATE_CLOUD_FILE_NAME = "requestUpdateCloudCloud.txt";
    String FILE_STORAGE_PATH = "cloudSyncSdk";

    /**
     * A result code equal to this value, 0, marks a successful call.
     */
    int AIDL_RESULT_SUCCESS_CODE = 0;
    String SYNC_SDK_VERSION = "syncSdkVersion";
    String AIDL_METHOD_NAME = "methodName";
    String AIDL_METHOD_NAME_QUERY_INFO = "queryInfo";
    String AIDL_METHOD_NAME_BIGDATA = "queryBigData";
    String AIDL_METHOD_NAME_GET_GET_DATA_FROM_CLOUD = "getDataFromCloud";
    String AIDL_METHOD_NAME_GET_FILE_FROM_CLOUD = "getFileFromCloud";
    String AIDL_METHOD_NAME_REQUEST_UPDATE_CLOUD = "requestUpdateCloud";
    /**
     * The onStart through onFail names are client callback steps, while getModuleId and
     * getSyncType are queries answered by the client.
     */
    String AIDL_METHOD_NAME_CLIENT_ON_START = "onStart";
    String AIDL_METHOD_NAME_CLIENT_ON_WAIT = "onWait";
    String AIDL_METHOD_NAME_CLIENT_ON_PROGRESS = "onProgress";
    String AIDL_METHOD_NAME_CLIENT_ON_SUCCESS = "onSuccess";
    String AIDL_METHOD_NAME_CLIENT_ON_FAIL = "onFail";
    String AIDL_METHOD_NAME_CLIENT_GET_MODULE_ID = "getModuleId";
    String AIDL_METHOD_NAME_CLIENT_GET_SYNC_TYPE = "getSyncType";
    String AIDL_PARAM_NAME_CLIENT_CALLBACK = "clientCallBack";
    String AIDL_METHOD_NAME_REGISTER_CLIENT_CALLBACK = "registerClientCallBack";
    String AIDL_METHOD_NAME_START_SYNC = "startSync";
    String AIDL_METHOD_NAME_PUSH_FILE_TO_CLOUD = "pushFileToCloud";
    String AIDL_METHOD_NAME_REPORT_SYNC_PROGRESS = "reportSyncProgress";
    String AIDL_METHOD_NAME_DO_TRACE_REPORT_DATA = "doTraceReportData";
    String AIDL_METHOD_NAME_FILE_NAME = "fileName";

    String ADIL_PARAM_NAME_PACKAGE_NAME = "packageName";
    String AIDL_PARAM_NAME_DATA = "data";
    String AIDL_PARAM_NAME_SYNC_TYPE = "syncType";
    String AIDL_PARAM_NAME_FILE = "file";
    String AIDL_PARAM_NAME_FILE_MATE_ID = "mateId";

    String AIDL_PARAM_NAME_FILE_DESCRIPTOR = "fileDescriptor";
    /**
     * Holds the same string as AIDL_PARAM_NAME_FILE_DESCRIPTOR, so both names refer to one key and
     * cannot carry separate values side by side.
     */
    String AIDL_PARAM_NAME_FILE_DESCRIPTOR_JSON_OBJECT = "fileDescriptor";
    String AIDL_PARAM_NAME_STATUS = "status";
    String AIDL_PARAM_NAME_CLOUD_MAX_VERSION = "cloudMaxVersion";
    String AIDL_PARAM_NAME_CODE = "code";
    String AIDL_PARAM_NAME_MSG = "msg";
    String AIDL_PARAM_NAME_REPORT_SYNC_PROGRESS = "reportSyncProgressModel";

    String AIDL_METHOD_NAME_GET_ACCOUNT_UUID = "getAccountUuid";
    String AIDL_PARAM_NAME_IS_SUPPORT_LOCAL_REPEAT = "isSupportLocalIdRepeat";
    /**
     * Has the same text as AIDL_METHOD_NAME_CLIENT_ON_PROGRESS, so one string serves both as a
     * method name and as a parameter key.
     */
    String AIDL_PARAM_NAME_ON_PROGRESS = "onProgress";


    String AIDL_METHOD_NAME_QUERY_METHOD_NAME = "queryMethodName";
    String AIDL_PARAM_NAME_FUN_METHOD_NAME = "funMethodName";
    String AIDL_PARAM_NAME_FROM_SOURCE = "formSource";
    String AIDL_PARAM_NAME_NET_TYPE = "nettype";
    String AIDL_METHOD_NAME_SET_MODULE_NET_TYPE = "setModuleNetType";
    String AIDL_METHOD_NAME_SET_MODULE_AUTO_SWITCH = "setModuleAutoSwitch";
    String AIDL_METHOD_NAME_GET_OPEN_STATUS_BY_MODULE_ID = "getOpenStatusByModuleId";

    String AIDL_PARAM_TIMEOUT = "timeout";
    String AIDL_METHOD_NAME_REAL_DO_SYNC_PROCESS = "realDoSyncProcess";
    String AIDL_METHOD_NAME_GET_CACHE_FROM_DATA = "getCacheFromData";

    /**
     * binder意外终止时，回调给本地的方法
     */
    String AIDL_METHOD_NAME_BINDER_DIED = "binderDied";

    /**
     * 服务器去重
     */
    String AIDL_METHOD_NAME_DO_SERVER_DEDUPLICATE = "doServerDeduplicate";

    /**
     * 服务器去重时的参数：guid集合
     */
    String AIDL_SERVER_DEDUPLICATE_FOR_GUIDS = "delGuids";

}
