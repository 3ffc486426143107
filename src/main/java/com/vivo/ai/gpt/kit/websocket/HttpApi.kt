/*
 * Resolves the WebSocket server address: a non-empty system property overrides the built-in
 * default, and null or empty falls back.
 */
package com.vivo.ai.gpt.kit.websocket

import system.props.SystemPropertyReader

/**
 * Description: Gpt服务的http请求api地址
 */
interface HttpApi {
    companion object {
        private const val WS_PUB = "wss://assistant-api.example"

        private var WS_HOST_KEY = "sys.copilot_ws_host"

        fun wsUrl(): String {
            val properties = SystemPropertyReader.getProperty(WS_HOST_KEY)
            return if (properties.isNullOrEmpty()) WS_PUB else properties
        }
    }
}
