package com.vivo.ai.gpt.kit.sse.http;

import java.util.Map;

import org.json.JSONException;

/**
 * Callback for SSE responses; each result or error carries the event type it arrived under.
 */
public interface ISseListener {
    void onChatResult(String msgData, String eventType) throws JSONException;

    /**
     * stateCode may be an HTTP status or one of the negative HttpCode values.
     */
    void onChatError(int stateCode, String msgData, String eventType, Map<String, String> headers);
}
