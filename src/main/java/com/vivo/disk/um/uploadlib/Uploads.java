package com.vivo.disk.um.uploadlib;

import android.net.Uri;

import com.vivo.disk.commonlib.StringBuilderFactory;

/**
 * 上传相关的常量定义
 *
 */
public final class Uploads {

    private Uploads() {

    }

    /**
     * 数据库文件列字段信息
     */
    public static final class Column {
        /**
         * The network types an upload is allowed to use.
         */
        public static final String COLUMN_ALLOWED_NETWORK_TYPES = "allowed_network_types";

        /**
         * Whether https verification is skipped for this upload.
         */
        public static final String IGNORE_HTTPS_VERIFY = "ignore_https_verify";

        /**
         * Row ID.
         */
        public static final String _ID = "_id";

        public static final String RELATEFLAG = "relateFlag";

        /**
         * MetaId是指文件在云端保存的唯一标识。
         */
        public static final String META_ID = "meta_id";

        /**
         * pre upload url
         */
        public static final String PRE_UPLOAD_URL = "preUploadUrl";

        /**
         * 文件上传后云端保存的相对路径．
         * 上传逻辑无需理解，只负责记录
         */
        public static final String REMOTE_PATH = "remote_path";

        /**
         * upload type
         */
        public static final String UPLOAD_TYPE = "upload_type";

        /**
         * pre upload data
         */
        public static final String PRE_UPLOADED_DATA = "pre_upload_data";

        /**
         * 存放预上传的请求数据
         */
        public static final String PRE_UPLOADED_REQ_DATA = "pre_upload_req_data";

        /**
         * The absolute path of the thumb.
         */
        public static final String THUMB_PATH = "thumb_path";

        /**
         * The zone size.
         */
        public static final String ZONE_SIZE = "zone_size";

        /**
         * The zone data.
         */
        public static final String ZONE_DATA = "zone_data";

        /**
         * The checksum of the file being uploaded.
         */
        public static final String CHECKSUM = "checksum";

        /**
         * Last modified date of the file.
         */
        public static final String FILE_DATE_MODIFIED = "file_date_modified";

        /**
         * The file name.
         */
        public static final String FILE_NAME = "file_name";

        @Deprecated
        public static final String VISIBILITY = "visibility";

        /**
         * Current status of the upload, see the
         * {@literal Impl#STATUS_*}
         * values.
         */
        public static final String STATUS = "status";

        /**
         * Stage of the upload, see {@link Stage}.
         */
        public static final String STAGE = "stage";

        /**
         * Number of times that the UploadManager tried to resume the upload after network
         * or server error(s).
         */
        public static final String RETRY_AFTER_X_REDIRECT_COUNT = "retry_x";
        /**
         * Total size of the file being uploaded.
         */
        public static final String TOTAL_BYTES = "total_bytes";

        /**
         * Total number of bytes that have been uploaded so far
         */
        public static final String CURRENT_BYTES = "current_bytes";

        /**
         * Internal column used to track how many threads are involved with a
         * particular upload.
         */
        @Deprecated
        public static final String COMPLETE_THREADS = "complete_threads";

        /**
         * Description of the upload.
         */
        public static final String DESCRIPTION = "description";

        /**
         * The Referer header for this upload
         */
        public static final String REFERER = "referer";


        /**
         * Track the successive network failure for this request.
         */
        public static final String FAILED_CONNECTIONS = "num_failed";


        public static final String ERROR_MSG = "error_msg";

        /**
         * Time of the last modification of this upload.
         */
        public static final String LAST_MODIFICATION = "lastmod";


        public static final String UPLOAD_START_TIME = "uploadStartTime";
        public static final String UPLOAD_END_TIME = "uploadEndTime";


        /**
         * The ETag received from remote
         */
        public static final String ETAG = "etag";


        public static final String MIME_TYPE = "mimetype";

        /**
         * The user agent that created this upload
         */
        public static final String USER_AGENT = "useragent";

        /**
         * The uploading account.
         */
        public static final String UPLOAD_ACCOUNT = "upload_account";

        /**
         * This is set when a client of upload app wants to show the Notification
         */
        public static final String NOTIFICATION_EXTRAS = "notificationextras";

        /**
         * This is set to specify whether the complete notification has been shown or not to the user.
         */
        public static final String COMPLETE_NOTIFICATION_SHOWN = "complete_notification_shown";

        public static final String NETWORK_CHANGED = "network_changed";

        /**
         * Control state of the upload, see {@literal Impl#CONTROL_*}.
         */
        public static final String CONTROL = "control";

        /**
         * The last network status when update the uploadInfo
         */
        public static final String LAST_NETWORK = "last_network";

        /**
         * This upload priority
         */
        public static final String PRIORITY = "priority";

        /**
         * This upload Current Speed
         */
        public static final String CURRENT_SPEED = "current_speed";

        /**
         * This upload Title
         */
        public static final String TITLE = "title";

        /**
         * This upload Source
         */
        public static final String SOURCE = "source";
    }

    /**
     * 上传请求集合
     */
    public static final class Impl {

        public static final int CONTROL_RUN = 0;
        
        public static final int CONTROL_PAUSED = 1;
        
        public static final int CONTROL_CANCEL = 2;

        /**
         * A task waiting to retry still counts as running. This keeps it occupying its slot.
         */
        public static boolean isRunning(int status) {
            return status == STATUS_RUNNING || status == STATUS_WAITING_TO_RETRY;
        }

        public static boolean isCancel(int control) {
            return control == CONTROL_CANCEL;
        }

        /**
         * Uses raw values 1 to 4 rather than named constants. STATUS_* values never fall in this
         * range.
         */
        public static boolean isNetChangeAutomatically(int status) {
            return status == 1
                    || status == 2
                    || status == 3
                    || status == 4;
        }

        public static boolean isPending(int status) {
            return status == STATUS_PENDING;
        }

        public static boolean isStatusInformational(final int statusCode) {
            // Informational range 100 to 199. It includes PENDING (190), RUNNING (192),
            // PAUSED_BY_APP (193) and WAITING_TO_RETRY (194).
            return statusCode >= 100 && statusCode < 200;
        }

        public static boolean isStatusSuccess(final int statusCode) {
            return statusCode >= STATUS_SUCCESS && statusCode < 300;
        }

        public static boolean isStatusError(final int statusCode) {
            // Same as isStatusNetError: any code from 400 to 599 counts as an error, client or
            // server.
            return isStatusNetError(statusCode);
        }

        public static boolean isStatusClientError(final int statusCode) {
            return statusCode >= STATUS_BAD_REQUEST && statusCode < 500;
        }

        public static boolean isStatusServerError(final int statusCode) {
            return statusCode >= 500 && statusCode < 600;
        }

        public static boolean isStatusNetError(int status) {
            // Covers every custom 4xx and 5xx code defined below as well as real HTTP statuses.
            // Examples are 428 QUEUED_FOR_WIFI, 427 WAITING_FOR_NETWORK and 550
            // STATUS_UPDATE_AUTH_ERROR.
            return status >= STATUS_BAD_REQUEST && status < 600;
        }

        public static boolean isStatusCompleted(final int statusCode) {
            // Terminal means success (2xx) or any error (4xx or 5xx). Note that 427 and 428, the
            // waiting-for-network and queued-for-Wi-Fi codes, fall inside this range and so count
            // as completed here.
            return statusCode >= 200 && statusCode < 300 || statusCode >= 400 && statusCode < 600;
        }

        /**
         * 上传是否被取消
         */
        public static boolean isDelete(final int statusCode) {
            return statusCode == STATUS_CANCELED;
        }

        /**
         * Returns whether the upload has been paused by the app.
         */
        public static boolean isStatusPause(int status) {
            return status == STATUS_PAUSED_BY_APP;
        }

        /**
         * Returns whether the upload has been paused manually, that is
         * the <code>newStatus</code> is paused and <code>oldStatus</code> is not.
         */
        public static boolean isPausedManually(int newStatus, final int oldStatus) {
            // Compares against raw values 1 to 4, the same set used by isNetChangeAutomatically. A
            // change counts as manual only when the old value was outside that set.
            return newStatus == 1
                    && oldStatus != 1
                    && oldStatus != 2
                    && oldStatus != 3
                    && oldStatus != 4;
        }

        /**
         * This upload have been queued to upload with Wi-Fi.
         */
        public static final int STATUS_QUEUED_FOR_WIFI = 428;

        /**
         * This upload is waiting for network connectivity to proceed.
         */
        public static final int STATUS_WAITING_FOR_NETWORK = 427;

        /**
         * 上传初始化时，部分信息文件的详细信息为空
         */
        public static final int STATUS_UPLOAD_INIT_FILE_DETAIL_INFO_ERROR = 425;

        /**
         * Common network error of multiple modules.
         */
        public static final int STATUS_UPLOAD_MULTI_COMMON_ERROR = 424;

        /**
         * json error while parse json string
         */
        public static final int STATUS_UPLOAD_JSON_PARSE_ERROR = 423;

        /**
         * pre upload unknow error
         */
        public static final int STATUS_PRE_UPLOAD_UNKNOW_ERROR = 422;

        /**
         * pre upload parse error
         */
        public static final int STATUS_PRE_UPLOAD_PARSE_ERROR = 421;

        /**
         * 上传初始化数据不合法
         */
        public static final int STATUS_UPLOAD_INVALID_PARAMS_ERROR = 420;

        /**
         * metaId 过长
         */
        public static final int PREUPLOAD_ERROR_CODE_METAID_TOO_LONG = 419;
        /**
         * checksum 为空
         * <p>
         * Code meaning checksum is not found from pre-upload
         */
        public static final int PREUPLOAD_ERROR_CODE_CHECKSUM_NOT_FOUND = 418;

        /**
         * Code meaning folder error in pre-upload
         */
        public static final int PREUPLOAD_ERROR_CODE_FOLDER_ERROR = 417;
        /**
         * Code meaning meta-data not found from pre-upload
         * metaId为空或者找不到
         */
        public static final int PREUPLOAD_ERROR_CODE_METAID_NOT_FOUND = 416;

        /**
         * Code meaning property error in pre-upload
         */
        public static final int PREUPLOAD_ERROR_CODE_PROPERTY_ERROR = 415;

        /**
         * Code meaning storage capacity exception in pre-upload
         */
        public static final int PREUPLOAD_ERROR_CODE_STORAGE_NOT_NEGATIVE = 414;

        /**
         * MediaType为空
         */
        public static final int PREUPLOAD_ERROR_CODE_MEDIA_TYPE_NULL = 413;

        /**
         * This upload is waiting to retry.
         */
        public static final int STATUS_WAITING_TO_RETRY = 194;

        /**
         * Mirrors the HTTP status of the same name.
         */
        public static final int STATUS_PRECONDITION_FAILED = 412;

        public static final int STATUS_LENGTH_REQUIRED = 411;

        /**
         * This upload has started
         */
        public static final int STATUS_RUNNING = 192;

        /**
         * This upload has been paused by the app
         */
        public static final int STATUS_PAUSED_BY_APP = 193;

        /**
         * This upload is allowed to start.
         */
        public static final int STATUS_PENDING = 190;

        /**
         * check if file exist before upload
         */
        public static final int STATUS_FILE_ALREADY_EXISTS_ERROR = 488;

        /**
         * Lower bound of every error range check in this class.
         */
        public static final int STATUS_BAD_REQUEST = 400;

        /**
         * Status code for user canceled exception.
         */
        public static final int STATUS_CANCELED = 490;

        /**
         * This upload has completed successfully.
         */
        public static final int STATUS_SUCCESS = 200;

        public static final int STATUS_NOT_ACCEPTABLE = 406;


        /**
         * Shares the 4xx range with the codes above, so it is reported as an error.
         */
        public static final int STATUS_DEVICE_NOT_FOUND_ERROR = 429;

        /**
         * Part upload verification failed.
         */
        public static final int STATUS_PART_UPLOAD_VERIFY_ERROR = 426;

        /**
         * This upload can't be resumed.
         */
        public static final int STATUS_CANNOT_RESUME = 489;
        /**
         * This upload couldn't be completed because of a storage issue.
         * File Not found for similar error type
         */
        public static final int STATUS_FILE_ERROR = 492;
        /**
         * This upload couldn't be completed because of a reception of an Http redirect code.
         */
        public static final int STATUS_UNHANDLED_REDIRECT = 493;

        /**
         * This upload couldn't be completed because of an unspecified unhandled Http code.
         */
        public static final int STATUS_UNHANDLED_HTTP_CODE = 494;

        /**
         * This upload couldn't be completed because of an error receiving or processing data at the HTTP level
         */
        public static final int STATUS_HTTP_DATA_ERROR = 495;

        /**
         * This upload couldn't be completed because of an HTTP redirect response that the
         * upload couldn't handle.
         */
        public static final int STATUS_HTTP_EXCEPTION = 496;

        /**
         * This upload couldn't be completed due to maximum redirects reached.
         */
        public static final int STATUS_TOO_MANY_REDIRECTS = 497;

        /**
         * This upload couldn't be completed because of an unknown error.
         */
        public static final int STATUS_UNKNOWN_ERROR = 491;

        /**
         * Overlap part data exception
         */
        public static final int PART_UPLOAD_BYTES_READ_ERROR = 477;

        /**
         * All status values starting from this one and above are Artificial Status
         */
        public static final int MIN_ARTIFICIAL_ERROR_STATUS = 488;

        /**
         * Error code for update token failure.
         */
        public static final int STATUS_UPDATE_AUTH_ERROR = 550;

        /**
         * UM get metaid thread null
         */
        public static final int STATUS_METAID_THREAD_EMPTY = 551;

        /**
         * UM get metaid service null
         */
        public static final int STATUS_METAID_SERVICE_EMPTY = 552;

        /**
         * UM get metaid other case error
         */
        public static final int STATUS_METAID_OTHER_EMPTY = 553;

        /**
         * Error code for uploadinfo null.
         */
        public static final int STATUS_UPLOAD_UPLOADINFO_ERROR = 470;

        /**
         * Error code for Http request failed.
         */
        public static final int EXCEPTION_COMMON_HTTP_REQUEST_FAIL = 471;

        /**
         * Error code for Http Response Parse exception.
         */
        public static final int EXCEPTION_RESPONSE_PARSE = 472;

        /**
         * Error code for taskFuture get exception.
         */
        public static final int EXCEPTION_TASK_FUTURE_GET = 473;

        /**
         * 上传时参数account为空.
         */
        public static final int EXCEPTION_ACCOUNT_NULL = 474;

        /**
         * MetaId为空
         */
        public static final int EXCEPTION_REQUEST_METAID_EMPTY = 475;
        /**
         * Checksum为空
         */
        public static final int EXCEPTION_REQUEST_CHECKSUM_EMPTY = 476;

        /**
         * Error code for upload no enough space in cloud API
         */
        public static final int STATUS_UPLOAD_SPACE_ERROR = 450;

        /**
         * name 过长
         */
        public static final int STATUS_UPLOADL_NAME_TOO_LONG_ERROR = 454;

        /**
         * Current Limiting Error
         */
        public static final int STATUS_CURRENT_LIMITING_ERROR = 455;

        /**
         * UnknownError for uploads
         */
        public static final int STATUS_UPLOAD_UNKNOW_FILE_ERROR = 453;

        /**
         * Cannot find file with the specific file path or uri
         */
        public static final int STATUS_UPLOAD_NO_FILE_ERROR = 452;

        /**
         * Token Error for cloud engine
         */
        public static final int STATUS_UPLOAD_TOKEN_ERROR = 451;

        /**
         * Error code for upload file length invalid in cloud API
         */
        public static final int STATUS_UPLOAD_FILE_LENGTH_INVALID = 456;

        /**
         * check sum is null
         */
        public static final int STATUS_UPLOAD_FILE_CHECK_SUM_NULL_ERROR = 457;

        /**
         * no read permission
         */
        public static final int STATUS_UPLOAD_FILE_NO_READ_PERMISSION = 458;

        /**
         * http status require reset upload
         */
        public static final int STATUS_UPLOAD_RESET_ERROR = 460;

        /**
         * Upload over mobile and wifi networks.
         */
        public static final int NETWORK_MOBILE_AND_WIFI = 0;

        public static final int NETWORK_WIFI = 2;

        /**
         * Verify https certificates.
         */
        public static final int HTTPS_VERIFY = 0;

        /**
         * Skip https certificate verification.
         */
        public static final int SKIP_HTTPS_VERIFY = 1;

        /**
         * The content:// URI for the data table in the provider
         */
        public static  Uri CONTENT_URI;

        /**
         * The authority for the upload provider
         */
        public static String AUTHOR;

        private Impl() {
        }

        public static void setAuthor(String author) {
            AUTHOR = author;
            CONTENT_URI = Uri.parse(StringBuilderFactory.newStringBuilder(
                    "content://").append(AUTHOR).append("/all_uploads").toString());
        }

        /**
         * Returns the human-readable string corresponding to the given upload status.
         */
        public static String statusToString(int status) {
            // Unlisted codes, such as the pre-upload or cloud errors, fall back to their decimal
            // value.
            switch (status) {
                case STATUS_PENDING:
                    return "PENDING";
                case STATUS_RUNNING:
                    return "RUNNING";
                case STATUS_PAUSED_BY_APP:
                    return "PAUSED_BY_APP";
                case STATUS_WAITING_FOR_NETWORK:
                    return "WAITING_FOR_NETWORK";
                case STATUS_QUEUED_FOR_WIFI:
                    return "QUEUED_FOR_WIFI";
                case STATUS_WAITING_TO_RETRY:
                    return "WAITING_TO_RETRY";
                case STATUS_SUCCESS:
                    return "SUCCESS";
                case STATUS_BAD_REQUEST:
                    return "BAD_REQUEST";
                case STATUS_NOT_ACCEPTABLE:
                    return "NOT_ACCEPTABLE";
                case STATUS_LENGTH_REQUIRED:
                    return "LENGTH_REQUIRED";
                case STATUS_PRECONDITION_FAILED:
                    return "PRECONDITION_FAILED";
                case STATUS_CANCELED:
                    return "CANCELED";
                case STATUS_UNKNOWN_ERROR:
                    return "UNKNOWN_ERROR";
                case STATUS_FILE_ERROR:
                    return "FILE_ERROR";
                case STATUS_UNHANDLED_REDIRECT:
                    return "UNHANDLED_REDIRECT";
                case STATUS_UNHANDLED_HTTP_CODE:
                    return "UNHANDLED_HTTP_CODE";
                case STATUS_HTTP_DATA_ERROR:
                    return "HTTP_DATA_ERROR";
                case STATUS_HTTP_EXCEPTION:
                    return "HTTP_EXCEPTION";
                case STATUS_TOO_MANY_REDIRECTS:
                    return "TOO_MANY_REDIRECTS";
                case STATUS_DEVICE_NOT_FOUND_ERROR:
                    return "DEVICE_NOT_FOUND_ERROR";
                case STATUS_CANNOT_RESUME:
                    return "CANNOT_RESUME";
                case STATUS_FILE_ALREADY_EXISTS_ERROR:
                    return "FILE_ALREADY_EXISTS_ERROR";
                default:
                    return Integer.toString(status);
            }
        }
    }

    /**
     * Upload-related intent actions.
     */
    public class Action {

        /**
         * Prefix of all actions.
         */
        private static final String ACTION_PRE = "UM_ACTION_";

        public static final String NOTI_CONFIRM = ACTION_PRE + "NOTI_CONFIRM";

        public static final String NOTI_HIDE = ACTION_PRE + "NOTI_HIDE";

        public static final String NOTI_COMPLETE_CLICKED = ACTION_PRE + "NOTI_COMPLETE_CLICKED";

        public static final String NOTI_UPLOAD_CLICKED = ACTION_PRE + "NOTI_UPLOAD_CLICKED";

        public static final String UPLOAD_RETRY = ACTION_PRE + "UPLOAD_RETRY";
    }

    /**
     * Key names for the per-upload request header table.
     */
    public static class RequestHeaders {
        public static final String INSERT_KEY_PREFIX = "http_header_";

        /**
         * The id column stores an upload id even though the constant is named for downloads.
         */
        public static final String URI_SEGMENT = "headers";
        public static final String COLUMN_DOWNLOAD_ID = "upload_id";
        public static final String COLUMN_HEADER = "header";
        public static final String COLUMN_VALUE = "value";
        public static final String HEADERS_DB_TABLE = "request_headers";
    }

    /**
     * Stage values are not in pipeline order. Thumb stages (20 and 30) sit between pre-upload (10)
     * and the callbacks (40 and 45). Ordering stages by numeric value depends on this layout.
     */
    public static final class Stage {
        public static final int STAGE_PRE_UPLOAD = 10;
        public static final int STAGE_UPLOAD_ASPART_CALLBACK = 40;
        public static final int STAGE_UPLOAD_COMMON_CALLBACK = 45;
        public static final int STAGE_UPLOAD_FILE = 50;
        public static final int STAGE_UPLOAD_VERTIRY = 60;
        public static final int STAGE_UPLOAD_THUMB_CALLBACK = 20;
        public static final int STAGE_UPLOAD_THUMB = 30;
        /**
         * Quick upload (101) is separate from normal success (100). A check for equality with
         * STAGE_UPLOAD_SUCCESS alone will miss it.
         */
        public static final int STAGE_QUICK_UPLOAD_SUCCESS = 101;
        public static final int STAGE_UPLOAD_SUCCESS = 100;
        public static final int STAGE_UPLOAD_CANCLE = 200;
    }
}
