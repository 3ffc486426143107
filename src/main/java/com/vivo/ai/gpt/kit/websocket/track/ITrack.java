package com.vivo.ai.gpt.kit.websocket.track;

/**
 * Where the chat traffic is mirrored for testing: results, sent messages and the socket URL.
 */
public interface ITrack {
    void returnResult(String message);

    void sendMessage(String message);

    void sendUrl(String message);
}
