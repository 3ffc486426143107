package com.vivo.ai.gpt.kit.sse.http;

/**
 * The error code for the SSE request.
 *
 */
public final class HttpCode {

    /**
     * Negative codes here are raised by the client, not returned by the server.
     */
    public static final HttpCode INSTANCE = new HttpCode();
    // The code with this value indicates that there is no network.
    public static final int CODE_NO_NET = -1;
    // The code with this value indicates that there is an eventSource error.
    public static final int CODE_SSE_ERROR = -2;

    private HttpCode() {
    }
}
