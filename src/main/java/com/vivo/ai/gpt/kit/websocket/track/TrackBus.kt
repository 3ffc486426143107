/*
 * Forwards chat tracking events over IPC, but only when the system property sys.copilot_test
 * equals "open". Each public method launches a coroutine on a shared scope backed by the Default
 * dispatcher and passes its call to invokeIfOpen. That method gets the IPC manager for
 * KitContext.context and runs the call, logging any failure instead of throwing it. Returned
 * results and sent messages share the chat_send key and differ only by their S: or C: prefix.
 */
package com.vivo.ai.gpt.kit.websocket.track

import android.util.Log
import com.vivo.ai.gpt.kit.core.KitContext
import com.vivo.ai.gpt.kit.ipc.IPCInvokerManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import system.props.SystemPropertyReader

object TrackBus : ITrack {
    /**
     * The property is read once, when the object is first used, so later changes to it are not
     * seen.
     */
    private val isOpen = SystemPropertyReader.getProperty("sys.copilot_test") == "open"

    private val scope = CoroutineScope(Job() + Dispatchers.Default)

    private const val TAG = "TrackBus"

    /**
     * The outer runCatching also catches failures from getInstance, which happen outside the inner
     * per-call runCatching.
     */
    private fun invokeIfOpen(function: (IPCInvokerManager) -> Unit) {
        val context= KitContext.context
        if (isOpen) {
            runCatching { function(IPCInvokerManager.getInstance(context)) }
                .onFailure { e -> Log.e(TAG, "Error invoking IPC method.", e) }
        }
    }

    override fun returnResult(message: String) {
        scope.launch {
            invokeIfOpen {
                runCatching { it.addString("chat_send", "S:$message") }
                    .onFailure { e -> Log.e(TAG, "Error sending chat result.", e) }
            }
        }
    }

    override fun sendMessage(message: String) {
        scope.launch {
            invokeIfOpen {
                runCatching { it.addString("chat_send", "C:$message") }
                    .onFailure { e -> Log.e(TAG, "Error sending chat message.", e) }
            }
        }
    }

    override fun sendUrl(message: String) {
        scope.launch {
            invokeIfOpen {
                runCatching { it.putString("chat_url", message) }
                    .onFailure { e -> Log.e(TAG, "Error sending chat URL.", e) }
            }
        }
    }
}
