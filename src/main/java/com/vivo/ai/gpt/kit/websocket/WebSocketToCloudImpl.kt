/*
 * Sends chat, intention and recommend requests as JSON over a websocket and hands the replies to a
 * single registered IChatListener. Each typed sender wraps its payload, serializes it with Gson
 * and ends in sendChat(String), which creates the socket lazily, stores the JSON in
 * requestMessage, checks the network and sends it. registerListener must run before replies can
 * arrive: it installs the socket callbacks, which pass "data" frames through the interceptor into
 * ChatFlowSplice, whose callback forwards results and signals task end. The interceptor also
 * decides whether socket errors are reported at once or after a countdown, and whether a network
 * recovery sends a reconnect message.
 */
package com.vivo.ai.gpt.kit.websocket

import android.content.Context

import com.vivo.ai.gpt.kit.core.IChatListener
import com.vivo.ai.gpt.kit.core.KitContext
import com.vivo.ai.gpt.kit.core.flow.ChatFlowSplice
import com.vivo.ai.gpt.kit.core.init.InitListener
import com.vivo.ai.gpt.kit.core.utils.GsonUtils
import com.vivo.ai.gpt.kit.core.utils.KitLogUtils
import com.vivo.ai.gpt.kit.websocket.bean.BaseRequestParams
import com.vivo.ai.gpt.kit.websocket.bean.base.BaseGptParams
import com.vivo.ai.gpt.kit.websocket.bean.base.BaseMessageExtents
import com.vivo.ai.gpt.kit.websocket.bean.constant.EventConstant
import com.vivo.ai.gpt.kit.websocket.bean.intention.BaseIntentionRequest
import com.vivo.ai.gpt.kit.websocket.bean.recommend.BaseRecommendRequest
import com.vivo.ai.gpt.kit.websocket.bean.recommend.pre.PreRecommendRequest
import com.vivo.ai.gpt.kit.websocket.track.TrackBus
import com.vivo.ai.gptagent.taskmanager.client.ITaskClient
import com.vivo.ai.gptagent.taskmanager.protocol.TaskConstant
import com.vivo.ai.gptagent.taskmanager.util.LogUtils
import com.vivo.ai.gptagent.taskmanager.util.Utils

import java.util.concurrent.atomic.AtomicBoolean

import network.NetworkUtils

import report.EngineReporter

import org.json.JSONException
import org.json.JSONObject

class WebSocketToCloudImpl : IWebSocket {

    companion object {
        const val TAG = "WebSocketToCloudImpl"
    }

    private val appContext: Context = KitContext.context

    // socket 连接
    private var webSocket: WebSocketHandler? = null
    /**
     * Holds the last request given to sendChat; checkNetWork and the socket error callback parse
     * the request id from it, so errors carry the id of the request in flight. resetChat and
     * unregisterListener blank it.
     */
    private var requestMessage: String = "{}"

    // 初始化状态
    private val mIsInitAtomic: AtomicBoolean = AtomicBoolean(false)

    private val ENGINE_TYPE = "websocket"
    private var chatListener: IChatListener? = null


    // 拦截器
    private val interceptorOpt = WebSocketInterceptorOpt()

    /**
     * Runs for each result ChatFlowSplice emits. A result whose MULTI_TASK_END flag is true also
     * triggers onEnd and a chat-end report, with the ids parsed from that same result JSON.
     */
    private val chatFlowSplice = ChatFlowSplice { result, type ->
        if(chatListener == null){
            LogUtils.i("WebSocketToAgentImpl","chatFlowSplice onChatResult chatListener = null")
        }
        chatListener?.onChatResult(result)
        if (parseTaskEnd(result)) {
            chatListener?.onEnd()
            val requestId = parseRequestId(result)
            val sId =  parseSId(result)
            val traceId =  parseTraceId(result)
            EngineReporter.reportChatEnd(ENGINE_TYPE,sId,traceId,requestId,true)
        }

    }

    /**
     * The pre-recommend request is serialized into a string and stored as extraData, so it travels
     * as a JSON string nested inside the outer JSON, sent as main type "cmd" and sub type
     * "intention".
     */
    override fun requestPreRecommend(recRequest: PreRecommendRequest) {
        val request = BaseRecommendRequest()
        request.firstIntention = "rec_system"
        val extraData = GsonUtils.toJson(recRequest)
        request.extraData = extraData
        val params = BaseGptParams()
        params.mainType = "cmd"
        params.subsType = "intention"
        params.data = request
        val requestJson = GsonUtils.toJson(params)
        sendChat(requestJson)
    }

    /**
     * Every typed sender funnels into this. requestMessage is set before the network check, so an
     * offline error reports this request's id. Parsing into JSONObject throws JSONException if the
     * text is not a JSON object. onStart fires only when the message was actually handed to the
     * socket.
     */
    override fun sendChat(requestJson: String) {
        if (webSocket == null) {
            webSocket = OkWebSocket.create()
        }
        requestMessage = requestJson
        if(checkNetWork()){
            TrackBus.sendMessage(requestJson)
            interceptorOpt.clear()
            val jsonObject = JSONObject(requestJson)
            webSocket?.sendMessage(jsonObject.toString())
            chatListener?.onStart()
        }
    }

    override fun sendIntention(intentionRequest: BaseIntentionRequest) {
        val params = BaseGptParams()
        params.mainType = "cmd"
        params.subsType = "intention"
        params.data = intentionRequest
        val requestJson = GsonUtils.toJson(params)
        sendChat(requestJson)
    }

    override fun sendRecommend(recommendRequest: BaseRecommendRequest) {
        val params = BaseGptParams()
        params.mainType = "cmd"
        params.subsType = "intention"
        params.data = recommendRequest
        val requestJson = GsonUtils.toJson(params)
        sendChat(requestJson)
    }

    /**
     * This overload and the other gptParams overloads overwrite mainType, subsType and data on the
     * caller's own object.
     */
    override fun sendIntention(intentionRequest: BaseIntentionRequest, gptParams: BaseGptParams) {
        gptParams.mainType = "cmd"
        gptParams.subsType = "intention"
        gptParams.data = intentionRequest
        val requestJson = GsonUtils.toJson(gptParams)
        sendChat(requestJson)
    }

    override fun sendRecommend(recommendRequest: BaseRecommendRequest, gptParams: BaseGptParams) {
        gptParams.mainType = "cmd"
        gptParams.subsType = "intention"
        gptParams.data = recommendRequest
        val requestJson = GsonUtils.toJson(gptParams)
        sendChat(requestJson)
    }

    override fun requestPreRecommend(recRequest: PreRecommendRequest, gptParams: BaseGptParams) {
        val request = BaseRecommendRequest()
        request.firstIntention = "rec_system"
        val extraData = GsonUtils.toJson(recRequest)
        request.extraData = extraData
        gptParams.mainType = "cmd"
        gptParams.subsType = "intention"
        gptParams.data = request
        val requestJson = GsonUtils.toJson(gptParams)
        sendChat(requestJson)
    }

    override fun sendChat(messageExtents: BaseMessageExtents) {
        val params = BaseRequestParams()
        params.data = messageExtents
        val requestJson = GsonUtils.toJson(params)
        sendChat(requestJson)
    }

    override fun sendChat(gptParams: BaseRequestParams) {
        val requestJson = GsonUtils.toJson(gptParams)
        sendChat(requestJson)

    }

    /**
     * When offline, reports the error with code (default -2) and the stored request's id, and
     * returns false so the caller drops the send.
     */
    private fun checkNetWork(code: Int = -2): Boolean {
        if (NetworkUtils.isNetworkAvailable(appContext)) {
            return true
        } else {
            val requestId = parseRequestId(requestMessage)
            chatListener?.onChatError(code, requestId, requestMessage)
            return false
        }
    }

    /**
     * The parse helpers read top-level keys only; a missing key yields "" (or false), and
     * malformed JSON is logged and yields the same fallback.
     */
    private fun parseRequestId(requestJson: String) = try {
        JSONObject(requestJson).optString(ChatFlowSplice.DATA_KEY_REQUEST_ID)
    } catch (e: JSONException) {
        KitLogUtils.e("WebSocketToAgentImpl", "parseRequestId error is ", e)
        ""
    }

    private fun parseSId(requestJson: String) = try {
        JSONObject(requestJson).optString(ChatFlowSplice.DATA_KEY_S_ID)
    } catch (e: JSONException) {
        KitLogUtils.e("WebSocketToAgentImpl", "parseSId error is ", e)
        ""
    }

    private fun parseTaskEnd(requestJson: String) = try {
        JSONObject(requestJson).optBoolean(ChatFlowSplice.MULTI_TASK_END, false)
    } catch (e: JSONException) {
        KitLogUtils.e("WebSocketToAgentImpl", "parseSubsType error is ", e)
        false
    }

    private fun parseTraceId(requestJson: String) = try {
        JSONObject(requestJson).optString(ChatFlowSplice.DATA_KEY_TRACE_ID)
    } catch (e: JSONException) {
        KitLogUtils.e("WebSocketToAgentImpl", "parseTraceId error is ", e)
        ""
    }

    override fun addFlowSubTypes(subTypes: ArrayList<String>) {
        chatFlowSplice.addFlowSubTypes(subTypes)
    }

    /**
     * Splicing is stopped first so frames arriving late are not forwarded. The stop message is
     * taken from the interceptor before it is cleared, and is sent before cancel is called on the
     * socket.
     */
    override fun cancelChat() {
        chatFlowSplice.stopInputProcessing()
        val stopMessage = interceptorOpt.createStopMessage()
        interceptorOpt.clear()
        webSocket?.sendMessage(stopMessage)
        webSocket?.cancel()
    }

    override fun getRegisteredListener(): IChatListener? {
        return chatListener
    }

    /**
     * Only sets the init flag, reports it and notifies success; no connection is opened here,
     * since the socket is created on the first send or registration.
     */
    override fun init(
        kitParams: HashMap<String, String>,
        taskClient: ITaskClient,
        listener: InitListener?
    ) {
        KitLogUtils.i(TAG, "GPTKit.init WebSocketToCloudImpl begin")
        mIsInitAtomic.set(true)
        EngineReporter.reportInit(ENGINE_TYPE,kitParams,mIsInitAtomic.get())
        KitLogUtils.i(TAG, "GPTKit.init WebSocketToCloudImpl end success")
        listener?.onSuccess()


    }

    override fun isInit(): Boolean {
        return mIsInitAtomic.get()
    }

    /**
     * Replaces any previous listener and reinstalls the socket callbacks. Frames are routed by
     * their main_type; types other than the ones matched below are ignored.
     */
    override fun registerListener(chatListener: IChatListener) {
        this.chatListener = chatListener
        if (webSocket == null) {
            webSocket = OkWebSocket.create()
        }
        
        webSocket?.setWebSocketListener(null, { message ->
            val subType = JSONObject(message).optString("main_type")
            when (subType) {
                "asr", "tts", "audio" -> chatListener.onChatResult(message)
                "data" -> {
                    val requestId = parseRequestId(message)
                    interceptorOpt.onMessageReceived(message)
                    val subsType = JSONObject(message).optString("subs_type")
                    // A "shortcut" frame needs agent support level 4; otherwise the error is
                    // reported and the frame is not spliced.
                    if (subsType == "shortcut" && !Utils.isAgentSupport(KitContext.context,4)) {
                        this.chatListener?.onChatError(TaskConstant.StatusCode.Error.status,requestId,"agent版本过低,请升级agent")
                        return@setWebSocketListener
                    }
                    chatFlowSplice.processInput(message)
                }
            }
        }, { errorPair ->
            var ret = errorPair.first
            val requestId = parseRequestId(requestMessage)
            // While the interceptor reports a running task, the code becomes -4 and the report is
            // left to the interceptor's countdown; networkCallback stops that countdown when
            // connectivity returns with a task still running.
            if (interceptorOpt.checkTaskRunning()) {
                ret = -4
                interceptorOpt.startCountDown {
                    this.chatListener?.onChatError(
                        ret, requestId, "${errorPair.second}"
                    )
                }
            } else {
                this.chatListener?.onChatError(
                    ret, requestId, "${errorPair.second}"
                )
            }
        })
        // Paired with the unregister call in unregisterListener, so each registration should be
        // matched by one unregister.
        NetworkStatusMonitor.getInstance(appContext).registerNetworkCallback(networkCallback)
    }

    /**
     * Starts a new session id and forgets the last request, so later error reports no longer refer
     * to it.
     */
    override fun resetChat() {
        KitContext.updateSessionId()
        requestMessage  = ""
    }

    override fun resetConfig(map: HashMap<String, String>) {
        super.resetConfig(map)
    }

    override fun resetConnect() {
        webSocket?.resetConnect()
    }

    /**
     * Only logs; the event and payload are not sent.
     */
    override fun sendEvent(event: EventConstant.ClientToServer, jsonStr: String) {
        KitLogUtils.d(TAG, "sendEvent")
    }

    override fun unInit() {
        super.unInit()
    }

    /**
     * Stops splicing and clears interceptor state before dropping the listener, so no result or
     * countdown error reaches a stale listener, then stops network callbacks and disconnects.
     */
    override fun unregisterListener() {
        KitContext.updateSessionId()
        chatFlowSplice.stopInputProcessing()
        interceptorOpt.clear()
        requestMessage  = ""
        this.chatListener = null
        NetworkStatusMonitor.getInstance(appContext)
            .unregisterNetworkNetworkCallback(networkCallback)
        webSocket?.disconnect()
    }

    /**
     * On reconnection with a task running, cancels the pending error countdown, disconnects the
     * socket and then sends the interceptor's reconnect message. In every other case it runs
     * checkNetWork, which reports error -2 only when the network is down.
     */
    private val networkCallback = object : NetworkStatusMonitor.Callback {
        override fun onStatusChanged(isConnected: Boolean) {
            if (interceptorOpt.checkTaskRunning() && isConnected) {
                interceptorOpt.stopCountDown()
                val reconnectMessage = interceptorOpt.createReconnectMessage()
                webSocket?.disconnect()
                KitLogUtils.d(TAG, "断连续接")
                webSocket?.sendMessage(reconnectMessage)
            } else {
                checkNetWork()
            }
        }
    }
}
