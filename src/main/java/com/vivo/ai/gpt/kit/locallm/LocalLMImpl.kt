/*
 * Implements ILocalLM by choosing which engines to create from the "localLMType" init parameter
 * and handing every call to a LocalLMTaskDispatcher. All send overloads serialise their argument
 * to JSON with Gson and go through the string sendChat, so the dispatcher parses just one request
 * format. init must run before registerListener, because listeners reach only engines already
 * added. unInit releases the engines and swaps in a fresh dispatcher, so state does not survive a
 * re-init.
 */
package com.vivo.ai.gpt.kit.locallm

import com.vivo.ai.gpt.kit.core.IChatListener
import com.vivo.ai.gpt.kit.core.KitContext
import com.vivo.ai.gpt.kit.core.init.InitListener
import com.vivo.ai.gpt.kit.core.utils.GsonUtils
import com.vivo.ai.gpt.kit.core.utils.KitLogUtils
import com.vivo.ai.gpt.kit.locallm.callback.ICallback
import com.vivo.ai.gpt.kit.locallm.callback.SupportInfoCallback
import com.vivo.ai.gpt.kit.locallm.llmengine.AISEngine
import com.vivo.ai.gpt.kit.locallm.llmengine.AgentEngine
import com.vivo.ai.gpt.kit.websocket.bean.BaseRequestParams
import com.vivo.ai.gpt.kit.websocket.bean.base.BaseGptParams
import com.vivo.ai.gpt.kit.websocket.bean.base.BaseMessageExtents
import com.vivo.ai.gpt.kit.websocket.bean.intention.BaseIntentionRequestLocal
import com.vivo.ai.gptagent.taskmanager.client.ITaskClient
import com.vivo.ai.gptagent.taskmanager.util.Utils

import java.util.HashMap

class LocalLMImpl : ILocalLM {
    private val TAG = "LocalLMImpl"
    /**
     * Mutable because unInit replaces it; any engines and listener registrations on the old
     * instance are dropped with it.
     */
    private var taskDispatcher = LocalLMTaskDispatcher()
    private val ENGINE_TYPE = "locallm"
    private val INIT_FAIL = -1000       // GptAgent版本过低，初始化失败
    /**
     * These flags keep their values between init calls, so an unmatched "localLMType" reuses
     * whatever the last init set.
     */
    private var isAISEngineEnable = false
    private var isAgentEngineEnable = false

    override fun init(
            kitParams: HashMap<String, String>,
            taskClient: ITaskClient,
            listener: InitListener?
    ) {
        // The task client is not used; only the parameters and the listener go on to the
        // two-argument init.
        init(kitParams, listener)
    }

    override fun sendChat(requestJson: String): String {
        return taskDispatcher.sendChat(requestJson)
    }

    /**
     * A missing "localLMType" counts as "agent", and any value other than the three matched
     * strings sets no flag, which on a new instance leaves both engines off and adds nothing.
     */
    override fun init(kitParams: HashMap<String, String>, listener: InitListener?) {
        // 初始化本地链接能力: local_lm 、  ais
        // local_lm走agent进行初始化
        // "localLMType" = exlclude|agent  意味着不初始化agentEngine
        when (kitParams["localLMType"] ?: "agent") {
            "ais|agent" -> { //初始化ais和Agent
                isAISEngineEnable = true
                isAgentEngineEnable = true
            }
            "agent" -> {
                isAISEngineEnable = false
                isAgentEngineEnable = true
            }
            "ais" -> {
                isAISEngineEnable = true
                isAgentEngineEnable = false
            }
        }

        // AIS is added before the Agent version check, so it stays registered even if that check
        // fails. It also comes first in the dispatcher's list, which gives it the first chance to
        // claim each chat.
        if (isAISEngineEnable) {
            taskDispatcher.addEngine(AISEngine().init(kitParams, listener))
        }

        if (isAgentEngineEnable) {
            // Below protocol version 5, init reports INIT_FAIL through the listener and returns
            // without adding AgentEngine, so isInit stays false.
            if (Utils.getAgentProtocolMetaVersion(KitContext.context) <5){
                KitLogUtils.e(TAG, "LocalLM initf Fail! GptAgent is low,curAgentVersion = ${Utils.getAgentProtocolMetaVersion(KitContext.context)} , " +
                        "minAgentVersion = ${Utils.getMinGptAgentProtocolVersion(KitContext.context)}")
                listener?.onError(INIT_FAIL,"Init Failed! LocalLM GptAgent need update")
                return
            }
            taskDispatcher.addEngine(AgentEngine().init(kitParams, listener))
        }
    }

    /**
     * The extents become the data field of a fresh BaseRequestParams, so callers get the same
     * envelope as the BaseRequestParams overload.
     */
    override fun sendChat(messageExtents: BaseMessageExtents): String {
        val gptParams = BaseRequestParams()
        gptParams.data = messageExtents
        val body = GsonUtils.toJson(gptParams)
        return sendChat(body)
    }

    override fun sendChat(gptParams: BaseRequestParams): String {
        val body = GsonUtils.toJson(gptParams)
        return sendChat(body)
    }

    override fun cancelChat(requestId: String) {
        taskDispatcher.cancelChat(requestId)
    }

    override fun checkLLMIsBan(intention: BaseIntentionRequestLocal, callback: ICallback) {
        taskDispatcher.checkLLMIsBan(intention, callback)
    }

    override fun enterActiveState(intention: BaseIntentionRequestLocal) {
        taskDispatcher.enterActiveState(intention)
    }

    override fun exitActiveState(local: BaseIntentionRequestLocal?) {
        taskDispatcher.exitActiveState(local)
    }

    override fun getSupportInfo(intention: BaseIntentionRequestLocal, callback: SupportInfoCallback): String {
        return taskDispatcher.getSupportInfo(intention, callback)
    }

    /**
     * Only the AgentEngine counts here, so an "ais"-only setup reports not initialised.
     */
    override fun isInit(): Boolean {
        return taskDispatcher.isEngineInit()
    }

    /**
     * Reaches only engines added by an earlier init, and a new dispatcher after unInit starts with
     * none.
     */
    override fun registerListener(chatListener: IChatListener) {
        taskDispatcher.registerListener(chatListener)
    }

    /**
     * No engine is called; only the session id held in KitContext changes.
     */
    override fun resetChat() {
        KitContext.updateSessionId()
    }

    override fun resetConfig(map: HashMap<String, String>) {
        taskDispatcher.resetConfig(map)
    }

    override fun sendIntention(intentionRequest: BaseIntentionRequestLocal): String {
        val base = BaseGptParams()
        // The "@local/cmd" main type with the "intention" subtype is how the intention travels
        // through the same chat pipeline as ordinary messages.
        base.mainType = "@local/cmd"
        base.subsType = "intention"
        base.data = intentionRequest
        val json =  GsonUtils.toJson(base)
        return sendChat(json)
    }

    /**
     * Releases every engine and starts over with an empty dispatcher, so calling init again adds
     * only fresh engines.
     */
    override fun unInit() {
        super.unInit()
        taskDispatcher.releaseEngine()
        taskDispatcher = LocalLMTaskDispatcher()
    }

    override fun unregisterListener() {
       taskDispatcher.unregisterListener()
    }

}
