/*
 * Holds the key names and code values used to fill upload report parameter maps, which are
 * HashMap<String, String> objects handed to report listeners. Int codes are written into those
 * maps as decimal strings. REPORT_KEY_CONTINUE_REASON and REPORT_KEY_PAUSE_REASON share the key
 * "reason", and their code values overlap (0 and 1 appear in both sets). Only the event code sent
 * alongside the map tells a continue reason from a pause reason.
 */
package com.vivo.disk.um.dataport;

/**
 * UploadDataReportManager extends this class, so it can use these constants without qualifying
 * them.
 */
public class ReportFields {
    /**
     * 断点续传原因
     */
    public static final String REPORT_KEY_CONTINUE_REASON = "reason";
    /**
     * 断点续传原因:网络恢复恢复
     */
    public static final int REPORT_CONTINUE_REASON_WIFI = 0;
    /**
     * 断点续传原因:用户恢复
     */
    public static final int REPORT_CONTINUE_REASON_USER = 1;
    /**
     * 删除个数
     */
    public static final String REPORT_KEY_DEL_COUNT = "delcount";
    /**
     * 失败个数
     */
    public static final String REPORT_KEY_FAILED_NUM = "failed";
    /**
     * 断点暂停原因
     */
    public static final String REPORT_KEY_PAUSE_REASON = "reason";
    /**
     * 断点暂停原因:网络断开
     */
    public static final int REPORT_PAUSE_REASON_NO_NET = 0;
    /**
     * 断点暂停原因:移动网络
     */
    public static final int REPORT_PAUSE_REASON_MOBILE = 1;
    /**
     * 断点暂停原因:用户行为
     */
    public static final int REPORT_PAUSE_REASON_USER = 2;
    /**
     * 文件路径
     */
    public static final String REPORT_KEY_DATA = "data";
    /**
     * 远端路径
     */
    public static final String REPORT_KEY_DIRMETAID = "dirmetaid";
    /**
     * 上传错误提示
     */
    public static final String REPORT_KEY_ERROR_MSG = "error";
    /**
     * 文件类型
     */
    public static final String REPORT_KEY_MIME_TYPE = "mimetype";
    /**
     * 最终状态
     */
    public static final String REPORT_KEY_LAST_STATUS = "last_status";

    /**
     * 具体状态
     */
    public static final String REPORT_KEY_CONCRETE_STATUS = "concrete_status";


    /**
     * 文件的绝对路径
     */
    public static final String REPORT_KEY_FILE_ABSOLUTE_PATH = "absolute_path";

    /**
     * 错误信息
     */
    public static final String REPORT_KEY_MSG = "msg";

    /**
     * 网络类型
     */
    public static final String REPORT_KEY_NET_TYPE = "nt";
    /**
     * 操作系统名
     */
    public static final String REPORT_KEY_ANDROID_NAME = "an";
    /**
     * 操作系统版本
     */
    public static final String REPORT_KEY_ANDROID_VER = "av";
    /**
     * 当前上传状态
     */
    public static final String REPORT_KEY_STATUS = "status";
    /**
     * curbytes
     */
    public static final String REPORT_KEY_CURRENT_BYTES = "curbytes";
    /**
     * totalbytes
     */
    public static final String REPORT_KEY_TOTAL_BYTES = "totalbytes";
    /**
     * 平均速度
     */
    public static final String REPORT_KEY_SPEED = "speed";
    /**
     * 耗时
     */
    public static final String REPORT_KEY_DOWNLOADTIME = "time";
    /**
     * 网络区域
     */
    public static final String REPORT_KEY_TERRITORY = "territory";
    /**
     * 上传类型
     */
    public static final String REPORT_KEY_DOWNLOADTYPE = "zone";
    /**
     * 失败时间
     */
    public static final String REPORT_KEY_ERROR_DOWNLOADTIME = "etime";

    /**
     * Key for the SDK version value in a report map.
     */
    public static final String REPORT_KEY_SDK_VERSION = "downSdkversion";

    /**
     * reportUploadFailed writes UploadInfo.getStage() under this key as a decimal string.
     */
    public static final String REPORT_KEY_STAGE = "stage";

    /**
     * Key for the server-side upload type value in a report map.
     */
    public static final String REPORT_KEY_SERVER_UPLOAD_TYPE = "server_upload_type";

}
