/*
 * Defines integer codes for network quality events (100 to 103), connection close reasons (1001 to
 * 1003 and 1006) and response body types (1004, 1005), and turns a quality code into a short
 * English reason.
 */
package com.vivo.speechsdk.module.api.net;

public class NetConstants {
    /**
     * 连接超时
     */
    public static final int NET_QUALITY_CONN_TIME_OUT = 100;
    /**
     * ping-pong解析异常超出限制中断连接
     */
    public static final int NET_QUALITY_PING_PONG = 101;
    /**
     * 连接失败
     */
    public static final int NET_QUALITY_CONN_ERROR = 102;
    /**
     * 信号中断
     */
    public static final int NET_QUALITY_LOW_SIGNAL = 103;
    public static final int CLOSE_SESSION_END = 1001;
    public static final int CLOSE_DESTROY = 1002;
    public static final int CLOSE_CANCEL = 1003;
    /**
     * 服务端返回json
     */
    public static final int RESP_TYPE_STRING = 1004;

    public static final int RESP_TYPE_BYTESTREAM = 1005;

    public static final int CLOSE_ERROR = 1006;
    /**
     * The cases are the literal values of the NET_QUALITY constants, so any other code, including
     * the close and response type codes, yields "unknown".
     */
    public static String reason(int net_quality) {
        switch (net_quality) {
            case 100:
                return "connect time out";
            case 101:
                return "ping/pong delay";
            case 102:
                return "connect failed";
            case 103:
                return "signal pool";
            default:
                return "unknown";
        }
    }
}
