/*
 * Contract for a local model engine: init returns the engine itself for chaining, a registered
 * IChatListener receives results, and handleSendChat and handleActiveStateOperation report whether
 * the engine took the request. resetConfig has an empty default, so implementations need not
 * override it.
 */
package com.vivo.ai.gpt.kit.locallm.llmengine

import com.vivo.ai.gpt.kit.core.IChatListener
import com.vivo.ai.gpt.kit.core.init.InitListener
import com.vivo.ai.gpt.kit.websocket.bean.intention.BaseIntentionRequestLocal
import com.vivo.ai.gptagent.taskmanager.protocol.business.chat.GptParams

interface ILMEngine {
    fun init(hashMap: HashMap<String, String>, initListener: InitListener?): ILMEngine

    fun isInit(): Boolean

    fun registerListener(chatListener: IChatListener)

    fun unregisterListener()

    fun release()

    fun handleActiveStateOperation(baseIntentionRequestLocal: BaseIntentionRequestLocal?, isActive: Boolean): Boolean

    fun handleCancelChat(requestId: String)

    fun handleSendChat(gptParams: GptParams): Boolean

    fun resetConfig(map: HashMap<String, String>) {}

}
