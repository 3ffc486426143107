package com.vivo.ai.gpt.kit.sse.http;

import java.util.Map;

import org.json.JSONException;

/**
 * Callback for SSE responses; each result carries the event type it arrived under, each error the
 * request's id.
 */
public interface ISseListener {
    void onChatResult(String eventType, String msgData) throws JSONException;

    /**
     * stateCode may be an HTTP status or one of the negative HttpCode values.
     */
    void onChatError(int stateCode, String msgData, String requestId, Map<String, String> headers);
}
