/*
 * Defines ASR service event codes and maps them to readable names for logs. eventName also names
 * 10007 and 10010, which have no constant; any other code comes back as its decimal text, so 10005
 * gives "10005".
 */
package com.vivo.speechsdk.module.api.asr;

/**
 * 识别服务事件
 */
public class ASRConstants {
    public static final int EVENT_INIT_ERROR = 10001;
    public static final int EVENT_SID = 10002;
    public static final int EVENT_CLOSE_CODE = 10003;
    public static final int EVENT_END_CLOSE = 10004;

    public static String eventName(int type) {
        switch (type) {
            case EVENT_INIT_ERROR:
                return "init_error";
            case EVENT_SID:
                return "sid";
            case EVENT_CLOSE_CODE:
                return "close_code";
            case EVENT_END_CLOSE:
                return "end_close";
            case 10007:
                return "connected";
            case 10010:
                return "net_reuse";
            default:
                return String.valueOf(type);
        }
    }
}
