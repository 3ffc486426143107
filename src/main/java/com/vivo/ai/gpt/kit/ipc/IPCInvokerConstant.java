/*
 * Holds the string constants for an IPC channel: a content provider authority, a directory MIME
 * type, and a table with id, key and value columns. It also holds the event names carried over
 * that channel, such as chat and upload URLs, identifiers, chat send and result, and kit init and
 * send.
 */
package com.vivo.ai.gpt.kit.ipc;

/**
 * Ipc调用通道静态常量
 */
public final class IPCInvokerConstant {

    private IPCInvokerConstant() {}

    public static final IPCInvokerConstant INSTANCE = new IPCInvokerConstant();

    public static final String AUTHORITY = "com.vivo.ai.doctor";
    /**
     * Follows the Android cursor directory MIME format, vnd.android.cursor.dir/ followed by a
     * subtype.
     */
    public static final String DIR_TYPE = "vnd.android.cursor.dir/tblKmconfig";
    public static final String TABLE_NAME = "tb_ipc";
    public static final String _ID = "_id";
    public static final String KEY = "key";
    public static final String VALUE = "value";

    public static final String EVENT_WS_URL = "chat_url";
    public static final String EVENT_UP_URL = "upload_url";
    public static final String EVENT_VAID = "vaid";
    public static final String EVENT_OPENID = "open_id";
    public static final String EVENT_PHONE = "phone";
    public static final String EVENT_SSE = "sse_chat";
    public static final String EVENT_SEND = "chat_send";
    public static final String EVENT_RESULT = "chat_result";
    public static final String EVENT_KIT_INIT = "kit_init";
    public static final String EVENT_KIT_SEND = "kit_send";
}
