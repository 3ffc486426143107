/*
 * Integer result codes reported by the sync SDK, plus a nested group of codes paired with English
 * message strings. Each group has a three-digit prefix constant, and every five-digit code in it
 * is that prefix followed by a two-digit sequence number, so 90105 is entry 05 of group 901. As
 * interface fields they are implicitly public, static and final. Being compile-time constants,
 * their values are inlined into the classes that read them, so a renumbering only reaches code
 * recompiled against this interface.
 */
package com.evmerel.cloud.syncsdk.constants;

/**
 * @brief SDK返回错误码
 */
public interface SyncErrorCode {
    /**
     * Prefix of the first group, whose codes run 90101 to 90116 without gaps; the next unused
     * number in it is 90117.
     */
    int ERROR_AIDL_PRE_CODE = 901;
    int ERROR_BBKCLOUD_NOT_SUPPORT = 90101;
    int ERROR_PERMISSION_FAIL = 90102;
    int ERROR_LOCAL_SYNC_SWITCH_CLOSE = 90103;
    int ERROR_UUID_IS_NULL = 90104;
    int ERROR_AIDL_BIND_FAIL = 90105;
    int ERROR_AIDL_DEATH = 90106;
    int ERROR_UUID_FAIL = 90107;
    int ERROR_AIDL_INVOKE_EXCEPTION = 90108;
    int ERROR_AIDL_METHOD_NAME_IS_NULL = 90109;
    int ERROR_AIDL_RESULT_BUNDLE_IS_NULL = 90110;
    int ERROR_START_SYNC = 90111;
    int ERROR_AIDL_EXECUTE_TIME_OUT = 90112;
    int ERROR_AIDL_PARAM_VERIFY_FAIL = 90113;
    int ERROR_QUERY_COUNT_JSON_FAIL = 90114;
    int ERROR_SDK_NOT_INIT = 90115;
    int ERROR_PARAMS_INVALID = 90116;
    /**
     * Group 902 runs 90201 to 90224 without gaps, continuing after the blank line below, so a new
     * entry here takes 90225.
     */
    int ERROR_CLOUD_TO_LOCAL_PRE_CODE = 902;
    int ERROR_ADD_LOCAL_DATA_FAIL = 90201;
    int ERROR_UPDATE_LOCAL_DATA_FAIL = 90202;
    int ERROR_DELETE_LOCAL_DATA_FAIL = 90203;
    int ERROR_CLOUD_MAX_VERSION_NULL = 90204;
    int ERROR_UPDATE_CLOUD_MAX_VERSION = 90205;
    int ERROR_CLOUD_COMPLETE_DATA_NO_EQUAL = 90206;
    int ERROR_UPDATE_LOCAL_CACHE = 90207;
    int ERROR_NO_COMPLETE_DATA = 90208;
    int ERROR_BATCH_GUID_NULL = 90209;
    int ERROR_COMPLETE_DATA_UNCOMPLETED = 90210;
    int ERROR_BATCH_RETURN_DATA_NULL = 90211;
    int ERROR_CLOUD_QUERY_CLOUD_MAX_VERSION = 90212;
    int ERROR_GET_COMPAREINFO_FAIL = 90213;
    int ERROR_PARAM_IS_NULL = 90214;
    int ERROR_PARSE_BUNDLE_DATA_EXCEPTION = 90215;
    int ERROR_GET_CACHE_FROM_CLOUD_EXCEPTION = 90216;
    int ERROR_GET_COMPLETE_DATA_EXCEPTION = 90217;
    int ERROR_GET_FILE_FROM_CLOUD_EXCEPTION = 90218;

    int ERROR_GET_LOCAL_COMPARE_INFO_REPEAT = 90219;
    int ERROR_PARAM_MODULE_DATA_TO_JSON_OBJECT_IS_EMPTY = 90220;
    int ERROR_DELETE_LOCAL_CACHE_EXCEPTION = 90221;
    int ERROR_ADD_CALENDAR_ACCOUNT_FAIL = 90222;
    int ERROR_DELETE_CALENDAR_DEFAULT_ACCOUNT_FAIL = 90223;
    int ERROR_GET_CLOUD_CACHE_INFO_REPEAT = 90224;
    /**
     * Group 903 is declared out of numeric order: 90306 to 90314 come first and 90301 to 90305
     * follow. Check both runs before choosing a new number; the next free one is 90315.
     */
    int ERROR_LOCAL_TO_CLOUD_PRE_CODE = 903;
    int ERROR_QUERY_CACHE_FAIL = 90306;
    int ERROR_QUERY_CLOUD_MAX_VERSION = 90307;
    int ERROR_PUSH_FILE_TO_CLOUD = 90308;
    int ERROR_REQUEST_UPDATE_CLOUD = 90309;
    int ERROR_NO_FILE_INFO = 90310;
    int ERROR_FILE_ID_REPEAT = 90311;
    int ERROR_NO_DATACONTENT = 90312;
    int ERROR_NO_DATA = 90313;
    int ERROR_LOCAL_DATA_COUNT_ABNORMAL = 90314;
    int ERROR_CLOUD_MAX_VERSION_NULL_SYNC_OVER_LIMIT = 90301;
    int ERROR_CLOUD_MAX_VERSION_ILLEGAL = 90302;
    int ERROR_LOCAL_CHANGES_IS_NULL = 90303;
    int ERROR_GET_BATCH_UPDATE_CLOUD_DATA = 90304;
    int ERROR_UPDATE_LOCAL_CACHE_FROM_CLOUD = 90305;
    /**
     * Group 905 is declared ahead of group 904. The place of a constant in an interface has no
     * effect on its value, so this order changes nothing.
     */
    int ERROR_FILE_UPLOAD_PRE_CODE = 905;
    int ERROR_UPLOAD_FILE_NO_TASK = 90501;
    int ERROR_UPLOAD_FILE_FILEID_NULL = 90502;
    int ERROR_UPLOAD_FILE_PATH_NOT_EQUAL = 90503;
    int ERROR_UPLOAD_FILE_NO_EXIST = 90504;
    int ERROR_UPLOAD_FILE_CANNOT_READ = 90505;
    int ERROR_FILE_DOWNLOAD_PRE_CODE = 904;
    int ERROR_DOWNLOAD_FILE_NO_TASK = 90401;
    int ERROR_DOWNLOAD_FILEID_NOT_EQUAL = 90402;

    /**
     * desc : sdk server error code
     */
    interface BBKCloudErrorCodes {

        /**
         * Prefix of the second family, whose codes run 80101 to 80129 without gaps. Most int codes
         * here are followed by an MSG_ string. Nothing in the interface ties a string to a code,
         * so that pairing rests on naming and placement only.
         */
        int ERROR_BBKCLOUD_PRE_CODE = 801;
        int CODE_ACCOUNT_IS_UNLOGIN = 80101;
        String MSG_ACCOUNT_IS_UNLOGIN = "account not login";

        int CODE_PERMISSION_DENY = 80102;
        String MSG_PERMISSION_DENY = "bbkcloud permission deny";

        int CODE_BBKCLOUD_USER_DENY = 80103;
        String MSG_BBKCLOUD_USER_DENY = "bbkcloud privacy not allow";

        int CODE_BBKCLOUD_UNSUPPOT_ID = 80104;
        String MSG_BBKCLOUD_UNSUPPOT_ID = "un support this module";

        int CODE_BBKCLOUD_UUID_ERR = 80105;
        String MSG_BBKCLOUD_UUID_ERR = "uuid not equal";

        int CODE_BBKCLOUD_NO_INIT = 80106;
        String MSG_BBKCLOUD_NO_INIT = "has no task， please invoke start sync";

        int CODE_NET_PARSE_ERROR = 80107;
        String MSG_NET_PARSE_ERROR = "moduledata is empty";

        int CODE_NET_ERROR = 80108;
        String MSG_NET_ERROR = "net err";
        /**
         * This string and the next sit after MSG_NET_ERROR without an int code of their own. Being
         * placed under 80108 links them to that code only by position.
         */
        String MSG_SERVER_REQUEST_CLIENT_CLEAR_CACHE_OLD = "net err, status:404";
        //清除本地缓存信息标记
        String MSG_SERVER_REQUEST_CLIENT_CLEAR_CACHE = "server request client clear cache";

        int CODE_GUID_PARAMS_ERROR = 80109;
        String MSG_GUID_PARAMS_ERROR = "guid list is empty";

        int CODE_PARAMS_REEOR = 80110;
        String MSG_PARAMS_ERROR = "params not legal";

        int CODE_UNSUPPORT_METHOD = 80111;
        String MSG_UNSUPPORT_METHOD = "unsupport method";

        int CODE_CACHE_PATH_ERR = 80112;
        String MSG_CACHE_PATH_ERR = "cache path err";

        int CODE_SWITCH_CLOSE_ERROR = 80113;
        String MSG_SWITCH_CLOSE_ERROR = "sync switch is close";

        int CODE_BIND_SDK_SERVICE_ERROR = 80114;
        String MSG_BIND_SDK_SERVICE_ERROR = "bind sdk service err";

        int CODE_GET_MODULE_PKG_ERR = 80115;
        String MSG_GET_MODULE_PKG_ERR = "get pkg name by id err";

        int CODE_TASK_TAG_NOT_EQUAL = 80116;
        String MSG_TASK_TAG_NOT_EQUAL = "task tag not equal";

        int CODE_BLOCKED_BY_APK = 80117;
        String MSG_BLOCKED_BY_APK = "blocked by vivoCloud";

        int CODE_UPLOAD_FILE_NETTYPE_ERR_BY_APK = 80118;
        String MSG_UPLOAD_FILE_NETTYPE_ERR_BY_APK = "upload file nettype err";

        int CODE_DOWNLOAD_FILE_NETTYPE_ERR_BY_APK = 80119;
        String MSG_DOWNLOAD_FILE_NETTYPE_ERR_BY_APK = "download file nettype err";

        int CODE_TOKEN_INVALID_ERR_BY_APK = 80120;
        String MSG_TOKEN_INVALID_ERR_BY_APK = "account token invalid err";

        int CODE_NOLOGIN_INTERCEPT_ERR_BY_APK = 80121;
        String MSG_NOLOGIN_INTERCEPT_ERR_BY_APK = "nologin intercept err";

        /**
         * From here the int names use an ERROR_ prefix instead of CODE_, but the numbering
         * continues in the same 801 series.
         */
        int ERROR_CHECK_PRECONDITION_INTERCEPT = 80122;
        String MSG_CHECK_PRECONDITION_INTERCEPT = "sync precondition intercept";

        int ERROR_ACCOUNT_REMOVE = 80123;
        String MSG_ACCOUNT_REMOVE = "account remove";

        int ERROR_CLEAR_CACHE = 80124;
        String MSG_CLEAR_CACHE = "clear cache by apk";

        int ERROR_TRANSFER_NOT_OVER = 80125;
        String MSG_TRANSFER_NOT_OVER = "transfer_not_over by apk";

        /**
         * 80126 has no MSG_ string beside it. The text with the matching name is
         * MSG_SERVER_REQUEST_CLIENT_CLEAR_CACHE, declared near 80108.
         */
        int ERROR_SERVER_REQUEST_CLIENT_CLEAR_CACHE = 80126;

        int ERROR_APP_RUNNING_EXCEPTION = 80127;
        String MSG_APP_RUNNING_EXCEPTION = "running exception by apk";

        int ERROR_SECURE_BASE_ID_ILLEGAL_EXCEPTION = 80128;
        String MSG_SECURE_BASE_ID_ILLEGAL_EXCEPTION = "securebaseid illegal by apk";

        int ERROR_SECURE_BASE_ID_ILLEGAL_BY_SERVER_EXCEPTION = 80129;
        String MSG_SECURE_BASE_ID_ILLEGAL_BY_SERVER_EXCEPTION = "securebaseid illegal by server";
    }
}
