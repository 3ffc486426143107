/*
 * Keeps the last message it was given and that message's idx. From them it builds follow-up
 * command messages that ask for the session cache or stop a task. It also runs 30-second
 * countdowns on a background scope that is never cancelled as a whole. The result of
 * checkTaskRunning depends on the idx from the last onMessageReceived call and on the configured
 * protocol version.
 */
package com.vivo.ai.gpt.kit.websocket

import com.vivo.ai.gpt.kit.core.KitConfig
import com.vivo.ai.gpt.kit.core.utils.KitLogUtils
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject

class WebSocketInterceptorOpt {
    private var idx = 0
    private var lastOptMessage = "{}"
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    /**
     * Invalid JSON throws before any field changes. A missing idx is read as 0, and multi_task_end
     * resets idx to 0.
     */
    @Throws(JSONException::class)
    fun onMessageReceived(message: String) {
        val messageJson = JSONObject(message)
        lastOptMessage = message
        idx = messageJson.optInt("idx")
        if (messageJson.optBoolean("multi_task_end")) {
            idx = 0
        }
    }

    /**
     * Each call launches its own timer, so several countdowns can be pending at once.
     */
    fun startCountDown(function: () -> Unit) {
        scope.launch {
            KitLogUtils.d("OkWebSocket", "startCountDown")
            delay(30 * 1000L)
            function.invoke()
        }
    }

    fun stopCountDown() {
        KitLogUtils.d("OkWebSocket", "stopCountDown")
        // Cancels pending countdowns; the scope stays usable for later startCountDown calls.
        scope.coroutineContext.cancelChildren()
    }

    fun checkTaskRunning(): Boolean {
        var version = KitConfig.initParams.get("protocolVersion") as String? ?: ""
        val versionNumber = version.toDoubleOrNull()
        // Only the integer part is compared. "412" or "412.5" passes, while "4.12" becomes 4 and
        // fails, as does a non-numeric string.
        var agentVersion = versionNumber != null && versionNumber.toInt() >= 412
        var taskRunning = idx >= 1 && agentVersion
        KitLogUtils.d("OkWebSocket", "taskRunning:$taskRunning")
        return taskRunning
    }

    fun clear() {
        idx = 0
        lastOptMessage = "{}"
    }

    /**
     * Keeps the top-level fields of the last message and replaces data with the next idx and empty
     * text. Example: last idx 3 gives data.idx 4. After clear, the base is "{}" and data.idx is 1.
     * Each call gets a fresh request_id.
     */
    fun createReconnectMessage(): String {
        val messageJson = JSONObject(lastOptMessage)
        messageJson.remove("data")
        messageJson.remove("idx")
        val dataJson = JSONObject()
        dataJson.put("idx", idx + 1)
        dataJson.put("text", "")
        messageJson.put("data", dataJson)
        messageJson.put("main_type", "cmd")
        messageJson.put("subs_type", "get_session_cache")
        messageJson.put("request_id", UUID.randomUUID().toString())
        return messageJson.toString()
    }

    /**
     * Built like the reconnect message, but with no data object at all.
     */
    fun createStopMessage(): String {
        val messageJson = JSONObject(lastOptMessage)
        messageJson.remove("data")
        messageJson.remove("idx")
        messageJson.put("main_type", "cmd")
        messageJson.put("subs_type", "stop")
        messageJson.put("request_id", UUID.randomUUID().toString())

        return messageJson.toString()
    }
}
