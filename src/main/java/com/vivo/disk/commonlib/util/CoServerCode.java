/*
 * Integer result codes kept as constants, with CODE_OK as 0 and the other values grouped by
 * leading digits: 1000 and 100XX, 200XX, 210XX, 22XXX, 23XXX, 25XXX and 26XXX, 29XXX and 300XX.
 * Because fields in an interface are implicitly public static final, a class that implements it
 * can use the names unqualified, and callers compare a code by value with ==.
 */
package com.vivo.disk.commonlib.util;

public interface CoServerCode {

    public static final int CODE_OK = 0;

    /**
     * 1000 has four digits, so it sits below every five-digit block; a check such as code >= 10000
     * does not catch it.
     */
    public static final int CODE_SERVER_UNKNOW = 1000;

    public static final int CODE_SERVER_THID_CALL_ERROR                 = 10001;
    public static final int CODE_SERVER_BUSY                            = 10002;
    public static final int CODE_SERVER_USELESS                         = 10003;

    // 参数错误
    public static final int CODE_CLIENT_PARAM_ERROR                     = 20000;
    /**
     * Values in this block skip 20001 and jump from 20011 to 20999, so the codes are not a dense
     * run and cannot serve as array indexes.
     */
    public static final int CODE_CLIENT_REQ_METHOD_ERROR                = 20002;
    public static final int CODE_CLIENT_PROTOCOL_ERROR                  = 20003;
    public static final int CODE_CLIENT_FILE_TYPE_ERROR                 = 20004;
    public static final int CODE_CLIENT_TOKEN_INVALID                   = 20005;
    public static final int CODE_CLIENT_FILE_TOKEN_INVALID              = 20006;
    public static final int CODE_CLIENT_SIGN_INVALID                    = 20007;
    public static final int CODE_CLIENT_SAME_TASK                       = 20008;
    public static final int CODE_CLIENT_UNSUPPORT_FILE_TYPE             = 20009;
    public static final int CODE_CLIENT_FILE_STATUS_ERROR               = 20010;
    public static final int CODE_CLIENT_NO_NEW                          = 20011;
    public static final int CODE_CLIENT_SLOW_ERROR                      = 20999;

     /******* meta 服务：21XXX********/
    public static final int CODE_META_FILE_CHECK_ERROR                  = 21000;
    public static final int CODE_META_ZONE_INCOMPLETE                   = 21001;
    public static final int CODE_META_FILE_DEAL_FAIL                    = 21002;
    public static final int CODE_META_CONFIG_ERROR                      = 21003;
    public static final int CODE_META_DATA_CANCEL                       = 21004;
    public static final int CODE_META_UPDATE_VERSION_NULL               = 21005;
    public static final int CODE_META_DATA_PROPERTY_ERROR               = 21006;
    public static final int CODE_META_DATA_STATUS_CHANGE_ERROR          = 21007;
    public static final int CODE_META_STATUS_CHANGE_NO_ALLOW            = 21008;
    public static final int CODE_META_PARTINDEX_ERROR                   = 21009;
    public static final int CODE_META_NOT_FIND                          = 21010;
    public static final int CODE_META_USER_NO_INIT                      = 21011;
    public static final int CODE_META_PROPERTY_ERROR                    = 21012;
    /**
     * CODE_FOLDER_EXIST has no META prefix, but its value 21015 places it in the 21XXX block; the
     * run also skips 21013, 21014 and 21016.
     */
    public static final int CODE_FOLDER_EXIST                           = 21015;
    public static final int CODE_META_FILENAME_LONG                     = 21017;

    /******* 文件用户空间相关： 22XXX********/
    public static final int CODE_META_REQ_PARAM_ERROR                   = 22115;

    /******* 用户空间相关： 23XXX********/
    public static final int CODE_USER_SPACE_FULL                        = 23000;


    /******* 下载： 26XXX********/
    public static final int CODE_DOWNLOAD_READ_ERROR                    = 26000;
    public static final int CODE_DOWNLOAD_NO_PERMISSION                 = 26002;
    public static final int CODE_DOWNLOAD_NOT_FIND                      = 26003;

    /******* 上传 ********/
    public static final int CODE_UPLOAD_SAVE_ERROR                      = 25000;
    public static final int CODE_UPLOAD_FILE_CHECK_ERROR                = 25001;
    public static final int CODE_UPLOAD_VIVO_SERVER_ERROR              = 25998;
    public static final int CODE_UPLOAD_SUC_BUT_RESPONSE_ERROR          = 25999;
    /**
     * This sits under the upload heading, but its value 26004 lies in the 26XXX download range, so
     * grouping by value and grouping by heading give different answers for it.
     */
    public static final int CODE_UPLOAD_THUMB_ERROR                     = 26004;

    /***** 第三方服务 : 30XXX*******/
    public static final int CODE_THIRD_SERVER_ERROR                      = 30001;
    public static final int CODE_THIRD_NO_AKSK                           = 30002;

    /**** 其它 ******/
    public static final int CODE_UPLOAD_METAID_NULL                     = 29000;
}
