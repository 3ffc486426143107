/*
 * Declares the contract for the local language-model kit: initialisation, listener registration,
 * sending chat or intention requests, cancelling them, resetting the chat session and entering or
 * leaving an active session. In LocalLMImpl every send path ends in one string-based sendChat, and
 * the returned String is the request id.
 */
package com.vivo.ai.gpt.kit.locallm

import com.vivo.ai.gpt.kit.core.IChatListener
import com.vivo.ai.gpt.kit.core.IKitInit
import com.vivo.ai.gpt.kit.core.init.InitListener
import com.vivo.ai.gpt.kit.locallm.callback.ICallback
import com.vivo.ai.gpt.kit.locallm.callback.SupportInfoCallback
import com.vivo.ai.gpt.kit.websocket.bean.BaseRequestParams
import com.vivo.ai.gpt.kit.websocket.bean.base.BaseMessageExtents
import com.vivo.ai.gpt.kit.websocket.bean.intention.BaseIntentionRequestLocal

import java.util.HashMap

interface ILocalLM: IKitInit {

    fun registerListener(chatListener: IChatListener)

    fun sendChat(requestJson: String): String

    fun sendChat(messageExtents: BaseMessageExtents): String

    fun sendChat(gptParams: BaseRequestParams): String

    fun sendIntention(intentionRequest: BaseIntentionRequestLocal): String

    /**
     * The id to pass is the one a sendChat or sendIntention call returned.
     */
    fun cancelChat(requestId: String)

    fun unregisterListener()

    fun resetChat()

    /**
     * LocalLMImpl does its setup in this two-argument init, and its IKitInit three-argument init
     * forwards here without using the task client.
     */
    fun init(kitParams: HashMap<String, String>, listener: InitListener?)

    /**
     * 查询能力是否支持
     */
    fun getSupportInfo(intention: BaseIntentionRequestLocal, callback: SupportInfoCallback) : String

    /**
     * 判断LLM服务是否被ban, 可用于判断LLM服务是否真实启动
     */
    fun checkLLMIsBan(intention: BaseIntentionRequestLocal, callback: ICallback)

    /**
     * 进入边会话
     */
    fun enterActiveState(intention: BaseIntentionRequestLocal);

    /**
     * 退出边会话
     */
    fun exitActiveState(local: BaseIntentionRequestLocal? = null);

}
