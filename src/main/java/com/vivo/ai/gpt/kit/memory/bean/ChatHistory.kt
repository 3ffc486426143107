/*
 * Plain mutable record of one chat exchange, a query and its response plus identifiers, timestamp
 * and level fields; all text fields default to empty strings rather than null.
 */
package com.vivo.ai.gpt.kit.memory.bean

import androidx.annotation.Keep

@Keep
class ChatHistory {
    var sid: String = ""
    var traceId: String = ""
    var query: String = ""
    var response: String = ""
    var extra: String = ""
    var intention: List<String>? = null
    var timestamp: Long = 0
    var securityLevel: Int = 0
    var producer: String = ""

    override fun toString(): String {
        return "ChatHistory(sid='$sid', traceId='$traceId', query='$query', response='$response', extra='$extra', intention=$intention, timestamp=$timestamp, securityLevel=$securityLevel, producer='$producer')"
    }
}
