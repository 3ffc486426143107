/*
 * Collects query parameters and renders them as "?name=value&…", or "" when empty; setting a name
 * again replaces its value, and text is joined without encoding.
 */
package com.vivo.ai.gpt.kit.websocket

import java.util.HashMap

class WebSocketUrl {
    private val queryParams = HashMap<String, String>()

    fun setQueryParam(name: String, value: String): WebSocketUrl {
        queryParams[name] = value
        return this
    }

    fun getParams(): String {
        if (queryParams.isEmpty()) return ""
        val sb = StringBuilder("?")
        queryParams.entries.map {
            "${it.key}=${it.value}"
        }.joinToString (separator = "&").let {
            sb.append(it)
        }
        return sb.toString()
    }


}
