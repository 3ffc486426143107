/*
 * Turns chat and kit-init events into prefixed strings and appends them to the IPC key/value
 * store, but only when the system property sys.copilot_test reads "open". Each send method
 * launches a coroutine on a Default-dispatcher scope. Its SupervisorJob keeps one failed launch
 * from cancelling the others. Each launch then passes through invokeIfOpen, which builds a new
 * IPCInvokerManager from KitContext.context. Every write uses addString, so each event adds a row
 * instead of replacing the previous one.
 */
package com.vivo.ai.gpt.kit.ipc

import android.util.Log
import com.vivo.ai.gpt.kit.core.KitContext
import com.vivo.ai.gpt.kit.core.utils.GsonUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import system.props.SystemPropertyReader

object KitTrackBus {

    private const val TAG = "TrackBus"
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    /**
     * Read once, when the object is initialised; a later change to the property has no effect in
     * this process.
     */
    private val isOpen = SystemPropertyReader.getProperty("sys.copilot_test") == "open"

    /**
     * When the flag is off, block never runs. Exceptions from creating the manager or from block
     * are logged, not rethrown.
     */
    private fun invokeIfOpen(block: (IPCInvokerManager) -> Unit) {
        val context = KitContext.context
        if (isOpen) {
            try {
                val invoker = IPCInvokerManager.getInstance(context)
                block(invoker)
            } catch (e: Throwable) {
                Log.e(TAG, "Error invoking IPC method.", e) // 捕获异常避免崩溃
            }
        }
    }

    fun sendUp(upInfo: IPCParams) {
        scope.launch{
            invokeIfOpen { invoker ->
                try {
                    // sendUp, sendWsMessage and sendKitInit all write under chat_send, so the
                    // prefix (UCS:, KIT-C:, KIT-I:) is what tells the sources apart.
                    invoker.addString("chat_send", "UCS:${GsonUtils.toJson(upInfo)}")
                } catch (e: Throwable) {
                    Log.e(TAG, "Error sending chat message.", e)
                }
            }
        }
    }

    fun sendSse(upInfo: IPCParams) {
        scope.launch {
            invokeIfOpen { invoker ->
                try {
                    // SSE events go under their own key, sse_chat, rather than chat_send.
                    invoker.addString("sse_chat", "SSE:${GsonUtils.toJson(upInfo)}")
                } catch (e: Throwable) {
                    Log.e(TAG, "Error sending chat message.", e)
                }
            }
        }
    }

    fun sendWsMessage(message: String) {
        scope.launch {
            invokeIfOpen { invoker ->
                try {
                    // The message is stored as given after the prefix, not JSON-encoded like the
                    // other events.
                    invoker.addString("chat_send", "KIT-C:$message")
                } catch (e: Throwable) {
                    Log.e(TAG, "Error sending chat message.", e)
                }
            }
        }
    }


    fun sendKitInit(message: Map<String, String>) {
        scope.launch {
            invokeIfOpen { invoker ->
                try {
                    invoker.addString("chat_send", "KIT-I:${GsonUtils.toJson(message)}")
                } catch (e: Throwable) {
                    Log.e(TAG, "Error sending chat message.", e)
                }
            }
        }
    }
}
