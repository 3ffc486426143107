/*
 * Collects the string keys, command words and settings shared by the WebSocket code. These include
 * message field names such as main_type, subs_type, request_id and idx, and command values like
 * start and stop. It also holds the subsystem names asr, tts and audio, the version metadata keys
 * and a log tag.
 */
package com.vivo.ai.gpt.kit.websocket;

public final class WsConstant {

    public static final WsConstant INSTANCE = new WsConstant();
    public static final String WS_CACHE = "get_session_cache";
    public static final String WS_AUDIO = "audio";
    public static final String WS_START = "start";
    public static final String WS_STOP = "stop";
    public static final String WS_MAIN_TYPE = "main_type";
    public static final String WS_SUBS_TYPE = "subs_type";
    public static final String WS_ASR = "asr";
    public static final String WS_CMD = "cmd";
    public static final String WS_DATA = "data";
    public static final String WS_TTS = "tts";
    public static final String WS_REQUEST_ID = "request_id";
    public static final String WS_TEXT = "text";

    public static final String WS_IDX = "idx";
    /**
     * WS_TASK_END and MULTI_TASK_END hold the same value, multi_task_end, so either name matches
     * the same event string.
     */
    public static final String WS_TASK_END = "multi_task_end";
    public static final String WS_NET_ERROR = "Software caused connection abort";
    public static final String WS_UNKNOWN = "Unknown exception disconnection";
    public static final String MULTI_TASK_END = "multi_task_end";
    public static final String TAG = "OkWebSocket";
    public static final String KITPROTOCOLVERSION = "kitProtocolVersion";
    public static final String PROTOCOLVERSION = "protocolVersion";
    public static final String VERSIONCODE = "versionCode";
    public static final String VERSIONNAME = "versionName";
    public static final String BUSINESSNAME = "businessName";
    /**
     * Set to false; as a static final boolean it cannot change at run time.
     */
    public static final boolean WS_TO_CLOUD = false;

    private WsConstant() {
    }
}
