/*
 * Implements ILMEngine by passing local text-summary requests to an on-device chat client and
 * relaying that client's callbacks to the registered IChatListener. init stores the shared
 * parameters, which later supply openId, and makes sure a DalteTraManager exists. handleSendChat
 * accepts only "@local/cmd"/"intention" requests whose first_intention is "text_summary"; it then
 * creates a LocalChatClient and sends the text. The client is kept in lastClient so
 * handleCancelChat can cancel it, and each callback clears it again. Results reach a listener only
 * if registerListener was called before the send.
 */
package com.vivo.ai.gpt.kit.locallm.llmengine

import daltetra.core.DalteTraManager
import app.aiclient.ResultCallback
import com.vivo.ai.gpt.kit.core.IChatListener
import com.vivo.ai.gpt.kit.core.KitContext
import com.vivo.ai.gpt.kit.core.init.InitListener
import com.vivo.ai.gpt.kit.websocket.bean.intention.BaseIntentionRequestLocal
import com.vivo.ai.gptagent.taskmanager.protocol.business.chat.GptParams
import com.vivo.ai.gptagent.taskmanager.util.LogUtils
import com.vivo.daltetra.aigc.local.internal.ResponseResult
import localchat.LocalChatClient
import localchat.LocalChatManager

class AISEngine : ILMEngine {
    companion object {
        const val TAG = "AISEngine"
    }

    private var chatListener: IChatListener? = null

    /**
     * Replaced as a whole in init; it is read only for "openId" when the request payload is built.
     */
    private var sharedKitParams = hashMapOf<String, String>()

    /**
     * Client of the request in flight, or null when none is running, in which case cancel does
     * nothing.
     */
    private var lastClient: LocalChatClient? = null


    override fun init(sharedKitParams: HashMap<String, String>, initListener: InitListener?): ILMEngine {
        this.sharedKitParams = sharedKitParams
        var sdkManager: DalteTraManager? = null
        // Any exception from getInstance is swallowed, which leaves sdkManager null so the builder
        // below runs.
        try {
            sdkManager = DalteTraManager.getInstance()
        } catch (e: Exception) {
        }
        // Build the SDK only when no instance is available yet
        if (sdkManager == null)
            DalteTraManager.Builder().setContext(KitContext.context).build()
        return this
    }

    override fun isInit(): Boolean {
        return true
    }

    override fun registerListener(chatListener: IChatListener) {
        this.chatListener = chatListener
    }

    override fun unregisterListener() {
        chatListener = null
    }

    override fun release() {

    }

    override fun handleActiveStateOperation(
        baseIntentionRequestLocal: BaseIntentionRequestLocal?,
        isActive: Boolean
    ): Boolean {
        return false
    }

    /**
     * requestId is not used; whatever client is current gets cancelled.
     */
    override fun handleCancelChat(requestId: String) {
        lastClient?.cancel()
    }

    override fun handleSendChat(gptParams: GptParams): Boolean {
        // Other request types are refused with false, so the caller knows this engine did not take
        // the request.
        if (gptParams.main_type == "@local/cmd" && gptParams.subs_type == "intention") {
            return trySendWithIntention(gptParams)
        }
        return false
    }

    /**
     * Calls the ILMEngine default, whose body is empty.
     */
    override fun resetConfig(map: HashMap<String, String>) {
        super.resetConfig(map)
    }

    private fun trySendWithIntention(gptParams: GptParams): Boolean {
        // The safe cast gives null when data is not a Map, so the check below fails and false is
        // returned.
        val params = gptParams.data as? Map<String,String>
        if (params?.get("first_intention") == "text_summary") {
            lastClient = LocalChatManager.getInstance().createClient(object: ResultCallback() {
                override fun onResult(responseResult: ResponseResult?) {
                    LogUtils.i(TAG, "onResult result: $responseResult")
                    // Every callback clears the client so that a later cancel does not reach a
                    // finished request.
                    lastClient = null
                    // A null response or null data becomes "", so the listener always receives a
                    // string.
                    chatListener?.onChatResult(responseResult?.getData() ?: "")
                }

                override fun onEnd(responseResult: ResponseResult?) {
                    LogUtils.i(TAG, "onEnd result: $responseResult")
                    lastClient = null
                    // Unlike onResult, the end and error paths also release the LocalChatManager.
                    LocalChatManager.getInstance().release()
                }

                override fun onError(errorCode: Int, errorMsg: String?, responseResult: ResponseResult?) {
                    LogUtils.i(TAG, "onError code: $errorCode, msg: $errorMsg, result: $responseResult")
                    lastClient = null
                    LocalChatManager.getInstance().release()
                    // Reports the error with the request_id of the gptParams captured when the
                    // client was created.
                    chatListener?.onChatError(errorCode, gptParams.request_id, errorMsg ?: "")
                }
            })
            // A missing openId becomes an empty string, which is sent as an empty JSON string, e.g.
            // {"openId":""}.
            val openId = sharedKitParams["openId"] ?: ""
            // The payload carries only openId; for example openId "u1" gives {"openId":"u1"}, and
            // the last argument is 180 * 1000 = 180000.
            lastClient?.send(params["text"] as String, "{\"openId\":\"$openId\"}", 180 * 1000)

            // true only means the request was dispatched; results arrive later through the
            // callbacks above.
            return true
        }
        return false
    }

}
