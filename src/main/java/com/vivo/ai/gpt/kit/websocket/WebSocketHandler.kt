/*
 * Contract for a WebSocket connection: connect, reconnect, disconnect, cancel, send text, and
 * register optional open, message and close callbacks.
 */
package com.vivo.ai.gpt.kit.websocket

import okhttp3.Response

interface WebSocketHandler {

    fun connect(message: String = "")
    fun disconnect()
    fun cancel()
    fun isAvailable(): Boolean
    fun sendMessage(message: String)
    fun resetConnect()
    /**
     * Every callback defaults to null, so callers can pass only the ones they need by name.
     */
    fun setWebSocketListener(
        onConnectedHandler: ((Response) -> Unit)? = null,
        onMessageReceivedHandler: ((String) -> Unit)? = null,
        onDisconnectedHandler: ((Pair<Int, String?>) -> Unit)? = null
    )
}
