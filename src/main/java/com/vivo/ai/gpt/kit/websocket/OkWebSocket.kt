/*
 * Wraps an OkHttp WebSocket in a small state machine and a queue for outgoing messages.
 * sendMessage sends at once while connected; otherwise it queues the text and starts connect, and
 * onOpen flushes the queue through retryMessage. Each connect bumps a generation counter that its
 * listener captures, so failure callbacks from a replaced socket are ignored. Every write to
 * connectState also updates NetClientImpl.isWsConnect. Callers learn about open, incoming text and
 * close through handlers registered with setWebSocketListener.
 */
package com.vivo.ai.gpt.kit.websocket

import android.util.Log
import com.vivo.ai.gpt.kit.core.KitConfig
import com.vivo.ai.gpt.kit.core.KitContext
import com.vivo.ai.gpt.kit.websocket.track.TrackBus
import java.util.ArrayDeque
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener

class OkWebSocket private constructor() : WebSocketHandler {
    /**
     * Holds messages sent while not connected, flushed in FIFO order. Both sendMessage and
     * retryMessage lock on this queue, so a flush and a new enqueue cannot interleave.
     */
    private val messagesQueue = ArrayDeque<String>()
    /**
     * One client serves every connect. It pings every 55 seconds and resolves hosts through
     * OkHttpDns built from KitContext.context.
     */
    private val clientRequest =
        OkHttpClient.Builder().pingInterval(55, TimeUnit.SECONDS).dns(
            OkHttpDns.getInstance(
                KitContext.context
            )
        )
            .retryOnConnectionFailure(true).build()
    private var webSocket: WebSocket? = null
    /**
     * Incremented by each connect and captured by that call's listener. Example: the first connect
     * gets 1 and resetConnect gets 2, so a late onFailure from the first socket sees 1 != 2 and
     * returns.
     */
    private var connectGeneration = 0
    private var onMessageReceivedHandler: ((String) -> Unit)? = null
    private var onConnectedHandler: ((Response) -> Unit)? = null
    private var onDisconnectedHandler: ((Pair<Int, String?>) -> Unit)? = null
    /**
     * The setter runs on every assignment, even of the same value, and sets
     * NetClientImpl.isWsConnect to true only for CONNECTED.
     */
    var connectState = 0
        set(value) {
            field = value
            NetClientImpl.isWsConnect = isAvailable()
        }

    companion object {
        fun create(): WebSocketHandler {
            return OkWebSocket()
        }

        private const val TAG = "OkWebSocket"
    }

    /**
     * State codes run from 0 (UNCONNECT) to 3 (CANCEL) and are compared by plain int equality.
     */
    @Retention(AnnotationRetention.RUNTIME)
    annotation class ConnectState {
        companion object {
            @ConnectState
            var UNCONNECT = 0
            var CONNECTING = 1
            var CONNECTED = 2
            var CANCEL = 3
        }
    }

    private fun isConnecting(): Boolean {
        return connectState == ConnectState.CONNECTING
    }

    private fun logd(title: String, content: String) {
        Log.e(TAG, "$title:$content")
    }

    private fun onConnected(response: Response) {
        logd("onConnected", "已连接")
        connectState = ConnectState.CONNECTED
        onConnectedHandler?.invoke(response)
    }

    private fun onDisconnected(code: Int, reason: String?) {
        logd("onDisconnected", "code" + code + "==" + reason)
        connectState = ConnectState.UNCONNECT
        onDisconnectedHandler?.invoke(Pair(code, reason))
    }

    private fun onMessageReceived(text: String) {
        logd("onMessageReceived", text)
        onMessageReceivedHandler?.invoke(text)
    }

    /**
     * The order matters. onDisconnected first sets UNCONNECT and notifies with code -3 and an
     * empty reason. Then the state becomes CANCEL, so onFailure from the cancelled socket does not
     * notify a second time.
     */
    override fun cancel() {
        onDisconnected(-3, "")
        connectState = ConnectState.CANCEL
        webSocket?.cancel()
    }

    override fun connect(message: String) {
        // 已经连接 || 连接中
        if (isAvailable() || isConnecting()) return
        // The same timestamp goes into the URL query and the signed headers, so both describe one
        // request.
        val systemTime = System.currentTimeMillis().toString()
        val url = WebSocketConfig.createWebSocketUrl(systemTime)
        logd("URL", url)
        val header = WebSocketConfig.heads(systemTime)
        TrackBus.sendUrl(url)
        // If no vivoToken is in initParams, the header is sent with an empty value.
        var request =
            Request.Builder().url(url).headers(header)
                .header(
                    "vivoToken",
                    KitConfig.initParams.get("vivoToken") as String? ?: ""
                ).build()
        // The state is set before newWebSocket, so a second connect or sendMessage during the
        // handshake hits the early return instead of opening another socket.
        connectState = ConnectState.CONNECTING
        val generation = ++connectGeneration
        webSocket = clientRequest.newWebSocket(request, object : WebSocketListener() {
            override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
                logd("onClosed", "$code $reason")
                onDisconnected(code, reason)
            }

            override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
                if (generation != connectGeneration) return
                logd(
                    "onFailure",
                    "${response?.code ?: ""} ${response?.message ?: "socket close"}"
                )
                // A failure with no HTTP response reports code -100 and the throwable's message.
                if (connectState != ConnectState.CANCEL) {
                    onDisconnected(response?.code ?: -100, t.message)
                }
                connectState = ConnectState.UNCONNECT
            }

            override fun onMessage(webSocket: WebSocket, text: String) {
                // Text is forwarded only while CONNECTED. After disconnect or cancel, frames still
                // arriving are dropped.
                if (connectState == ConnectState.CONNECTED) {
                    onMessageReceived(text)
                }
            }

            override fun onOpen(webSocket: WebSocket, response: Response) {
                onConnected(response)
                // Messages queued while offline are flushed once open.
                retryMessage()
            }
        })
    }

    /**
     * Calls no disconnect handler itself. The state is forced to UNCONNECT, so a later connect is
     * not blocked.
     */
    override fun disconnect() {
        logd("disconnect", "断开链接")
        webSocket?.cancel()
        connectState = ConnectState.UNCONNECT
    }

    override fun isAvailable(): Boolean {
        return connectState == ConnectState.CONNECTED
    }

    /**
     * Forcing UNCONNECT bypasses the connect guard even if a socket is connecting; the old socket
     * is cancelled first.
     */
    override fun resetConnect() {
        webSocket?.cancel()
        connectState = ConnectState.UNCONNECT
        // Runs with the default empty message and starts a new generation.
        this.connect()
    }

    /**
     * Sends nothing unless CONNECTED. It is called from onOpen right after the state becomes
     * CONNECTED.
     */
    fun retryMessage() {
        synchronized(messagesQueue) {
            if (isAvailable()) {
                while (!messagesQueue.isEmpty()) {
                    val message = messagesQueue.removeFirst()
                    logd("retryMessage", message)
                    webSocket?.send(message)
                }
            }
        }
    }

    /**
     * When offline, the message is queued before connect runs. If a connect is already in
     * progress, connect returns early and the message waits for that socket's onOpen.
     */
    override fun sendMessage(message: String) {
        logd("sendMessage", message)
        synchronized(messagesQueue) {
            if (isAvailable()) {
                webSocket?.send(message)
            } else {
                messagesQueue.offerLast(message)
                this.connect(message)
            }
        }
    }

    /**
     * A null argument keeps the existing handler, so passing null never clears a callback.
     */
    override fun setWebSocketListener(
        onConnectedHandler: ((Response) -> Unit)?,
        onMessageReceivedHandler: ((String) -> Unit)?,
        onDisconnectedHandler: ((Pair<Int, String?>) -> Unit)?
    ) {
        onConnectedHandler?.let {
            this.onConnectedHandler = onConnectedHandler
        }
        onMessageReceivedHandler?.let {
            this.onMessageReceivedHandler = onMessageReceivedHandler
        }
        onDisconnectedHandler?.let {
            this.onDisconnectedHandler = onDisconnectedHandler
        }
    }
}
