/*
 * Routes local-model requests to an ordered list of engines, where the first engine that accepts a
 * request handles it. sendChat records which engine took each request id in a short FIFO, and
 * cancelChat looks up that record to reach the same engine. Support queries, ban checks, config
 * resets and init status go only to the first AgentEngine, and return empty or false defaults when
 * there is none.
 */
package com.vivo.ai.gpt.kit.locallm

import com.vivo.ai.gpt.kit.core.IChatListener
import com.vivo.ai.gpt.kit.locallm.callback.ICallback
import com.vivo.ai.gpt.kit.locallm.callback.SupportInfoCallback
import com.vivo.ai.gpt.kit.locallm.llmengine.AgentEngine
import com.vivo.ai.gpt.kit.locallm.llmengine.ILMEngine
import com.vivo.ai.gpt.kit.websocket.bean.intention.BaseIntentionRequestLocal
import com.vivo.ai.gptagent.taskmanager.protocol.business.chat.GptParams

import java.util.ArrayList
import java.util.HashMap

import kotlin.Pair

class LocalLMTaskDispatcher {

    companion object {
        // 请求缓存大小
        const val kDispatchRecordMaxSize = 5
    }

    /**
     * Insertion order is dispatch order, and LocalLMImpl adds AIS before Agent.
     */
    private val engineList = arrayListOf<ILMEngine>()
    /**
     * Holds at most kDispatchRecordMaxSize entries, oldest first.
     */
    private val chatDispatchRecord = ArrayList<Pair<String, ILMEngine>>()

    private fun getAgentEngine(): AgentEngine? {
        return engineList.find { it is AgentEngine } as AgentEngine?
    }

    fun addEngine(engine: ILMEngine) {
        engineList.add(engine)
    }

    /**
     * A request that is no longer among the last five claimed, or that was never claimed, matches
     * nothing and the call does nothing.
     */
    fun cancelChat(requestId: String) {
        val find = chatDispatchRecord.find { it.first == requestId }
        find?.second?.handleCancelChat(requestId)
    }

    fun checkLLMIsBan(intention: BaseIntentionRequestLocal, callback: ICallback) {
       getAgentEngine()?.checkLLmIsBan(intention, callback);
    }

    /**
     * Stops at the first engine that reports it handled the intention, so later engines are not
     * asked.
     */
    fun enterActiveState(intention: BaseIntentionRequestLocal) {
        for (engine in engineList) {
            val result = engine.handleActiveStateOperation(intention, true)
            if (result) {
                return
            }
        }
    }

    fun exitActiveState(local: BaseIntentionRequestLocal?) {
        // A null intention means leave everywhere, so every engine is told and none can stop the
        // loop.
        if (local == null){
            for (engine in engineList){
                engine.handleActiveStateOperation(null, false)
            }
            return
        }
        for (engine in engineList) {
            val result = engine.handleActiveStateOperation(local, false)
            if (result) {
                return
            }
        }
    }

    fun getSupportInfo(intention: BaseIntentionRequestLocal, callback: SupportInfoCallback) : String {
       return getAgentEngine()?.getSupportInfo(intention, callback)?:""
    }

    fun isEngineInit(): Boolean {
        return getAgentEngine()?.isInit()?:false
    }

    fun registerListener(chatListener: IChatListener) {
        for (engine in engineList) {
            engine.registerListener(chatListener)
        }
    }

    fun releaseEngine() {
        for (engine in engineList) {
            engine.release()
        }
    }

    fun resetConfig(map: HashMap<String, String>) {
        getAgentEngine()?.resetConfig(map)
    }

    /**
     * Example: on the sixth claimed request the record reaches 6 entries, so the oldest is removed
     * and only the last five stay cancellable. If no engine claims the request, the id is still
     * returned but not recorded.
     */
    fun sendChat(requestJson: String): String {
        val gptParams = GptParams.parseFromBody(requestJson)
        val request_id = gptParams.request_id

        for (engine in engineList) {
            val result = engine.handleSendChat(gptParams)
            if (result) {
                chatDispatchRecord.add(Pair(request_id, engine))

                if (chatDispatchRecord.size > kDispatchRecordMaxSize) {
                    chatDispatchRecord.removeFirst()
                }
                return request_id
            }
        }
        return request_id
    }

    fun unregisterListener() {
        for (engine in engineList) {
            engine.unregisterListener()
        }
    }


}
