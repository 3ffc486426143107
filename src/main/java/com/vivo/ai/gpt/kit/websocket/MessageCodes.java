package com.vivo.ai.gpt.kit.websocket;

/**
 * The error code for processing web socket service data.
 *
 */
public final class MessageCodes {
    /**
     * The codes mix client-side negatives with server or close values, so ranges do not tell the
     * sources apart.
     */
    public static final MessageCodes INSTANCE = new MessageCodes();

    private MessageCodes() {
    }

    // The code with this value indicates that the connection failed.
    public static final int WS_CODE_CONNECTION_FAILED = -100;
    // The code with a value of 0 indicates that the message was sent successfully.
    public static final int CODE_SUCCESS  = 0;
    // The code with this value indicates that the client has closed the request.
    public static final int CODE_CL_CLOSE = -1;
    // The code with this value indicates that there is no network.
    public static final int CODE_NOT_NET = -2;
    // The code with this value indicates that a user  has deliberately stopped the request.
    public static final int CODE_STOP = -3;
    // The code with this value indicates that no network sent no message.
    public static final int CODE_NOT_NET_MESSAGE = -4;
    // The code with this value indicates that a audit error has triggered.
    public static final int CODE_AUDIT_ERROR = 1007;
    // The content is too long, exceeding the input limit.
    public static final int CODE_LIMIT_TEXT_LENGTH = 99999;
    // The code with this value indicates that the WebSocket connection was closed.
    public static final int WS_CLOSE_CODE = 1000;
}
