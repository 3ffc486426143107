package com.vivo.ai.gpt.kit.websocket;

/**
 * The listener for socket connection, disconnection or receiving messages.
 *
 */
public interface OnSocketListener {
    /**
     * Socket onDisconnected notification.
     *
     * @param reason Disconnect reason.
     */
    void onDisconnected(String reason);
    /**
     * Receive message notification.
     *
     * @param message Received message.
     */
    void onMessageReceived(String message);
}
