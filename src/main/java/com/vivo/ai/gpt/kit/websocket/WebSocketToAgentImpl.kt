/*
 * Connects a chat client to an agent service by way of an ITaskClient. init builds two reusable
 * TaskRequest templates, one for network/auth traffic and one for tts/asr media, and binds the
 * service. Each send then sets the template's to, op and body and passes the template to the
 * client. Replies reach the observer that registerListener installs; successful bodies go through
 * chatFlowSplice to the IChatListener, and error codes become onChatError calls or failure
 * reports. mRequestId, mSid and mTraceId track the latest outgoing non-media request for reporting
 * until it ends, fails, is cancelled or the listener is unregistered. Until init has built the
 * templates, sends, cancels and registration silently do nothing.
 */
package com.vivo.ai.gpt.kit.websocket

import android.annotation.SuppressLint
import android.text.TextUtils
import com.vivo.ai.gpt.kit.websocket.getAppVersionCode
import com.vivo.ai.gpt.kit.core.IChatListener
import com.vivo.ai.gpt.kit.core.KitBusinessManage
import com.vivo.ai.gpt.kit.core.KitConfig
import com.vivo.ai.gpt.kit.core.KitContext
import com.vivo.ai.gpt.kit.core.flow.ChatFlowSplice
import com.vivo.ai.gpt.kit.core.init.InitListener
import com.vivo.ai.gpt.kit.core.manager.AgentSwitchManager
import com.vivo.ai.gpt.kit.core.utils.GsonUtils
import com.vivo.ai.gpt.kit.core.utils.KitLogUtils
import com.vivo.ai.gpt.kit.core.version.BusinessCopilot
import com.vivo.ai.gpt.kit.core.version.BusinessNote
import com.vivo.ai.gpt.kit.ipc.KitTrackBus
import com.vivo.ai.gpt.kit.websocket.bean.BaseRequestParams
import com.vivo.ai.gpt.kit.websocket.bean.base.BaseGptParams
import com.vivo.ai.gpt.kit.websocket.bean.base.BaseMessageExtents
import com.vivo.ai.gpt.kit.websocket.bean.constant.EventConstant
import com.vivo.ai.gpt.kit.websocket.bean.intention.BaseIntentionRequest
import com.vivo.ai.gpt.kit.websocket.bean.recommend.BaseRecommendRequest
import com.vivo.ai.gpt.kit.websocket.bean.recommend.pre.PreRecommendRequest
import com.vivo.ai.gptagent.taskmanager.aidl.TaskRequest
import com.vivo.ai.gptagent.taskmanager.aidl.TaskResponse
import com.vivo.ai.gptagent.taskmanager.api.IBindCallback
import com.vivo.ai.gptagent.taskmanager.api.ITaskClientObserver
import com.vivo.ai.gptagent.taskmanager.client.ITaskClient
import com.vivo.ai.gptagent.taskmanager.protocol.TaskConstant
import com.vivo.ai.gptagent.taskmanager.util.Utils
import java.util.concurrent.atomic.AtomicBoolean
import org.json.JSONObject
import report.ChatReporter

/**
 * One instance serves both interfaces, and it tracks the ids of only one outstanding request at a
 * time, because each new sendChat overwrites them.
 */
class WebSocketToAgentImpl : IWebSocket, IAgentOther {

    companion object {
        const val TAG: String = "WebSocketToAgentImpl"
        /**
         * Passed to initListener.onError when the agent protocol version is too low; a bind
         * failure reports -2001 instead.
         */
        const val INIT_FAIL: Int = -1000
    }

    /**
     * Becomes true only in the bind onSuccess callback. It is set back to false on a low agent
     * version, on bind failure and in unInit.
     */
    private val mIsInitAtomic = AtomicBoolean(false)

    /**
     * First argument of every ChatReporter call made here.
     */
    private val ENGINE_TYPE: String = "agent"
    private val VIVO_COPILOT_PACK: String = "com.vivo.ai.copilot"

    /**
     * Filled from the context in init. onReceive compares it with VIVO_COPILOT_PACK to decide
     * whether a timeout is reported without telling the listener.
     */
    private var mPackageName = ""
    /**
     * Ids of the latest non-media request; null means nothing is outstanding. Error paths fall
     * back to them when a reply body carries no ids.
     */
    private var mRequestId: String? = null
    private var mSid: String? = null
    private var mTraceId: String? = null

    /**
     * Every chunk goes to the listener first. When MessageParse detects the task end, onEnd fires
     * and success is reported with ids parsed from that final message, not from the stored fields,
     * which are then cleared.
     */
    private val chatFlowSplice = ChatFlowSplice { jsonMessage, isEnd ->
        if (chatListener == null) {
            KitLogUtils.i(TAG, "chatFlowSplice onChatResult chatListener = null")
        }
        chatListener?.onChatResult(jsonMessage)
        val message = MessageParse
        if (message.parseTaskEnd(jsonMessage)) {
            chatListener?.onEnd()
            val requestId = message.parseRequestId(jsonMessage)
            val sid = message.parseSId(jsonMessage)
            val traceId = message.parseTraceId(jsonMessage)
            ChatReporter.reportRequestEnd(ENGINE_TYPE, sid, traceId, requestId, true)
            KitLogUtils.i(TAG, "chatFlowSplice onChatResult onEnd rquestId=$requestId")
            mRequestId = null
            mSid = null
            mTraceId = null
        }
    }

    /**
     * Stored in init and destroyed and nulled in unInit.
     */
    private var taskClient: ITaskClient? = null
    /**
     * One mutable template is shared by every Net and Auth send. Each caller overwrites to and op,
     * and fields it does not set keep the previous call's values; for example, a cancel still
     * carries the last chat body.
     */
    private var taskRequest: TaskRequest? = null
    private var chatListener: IChatListener? = null

    /**
     * Separate template so that media sends keep their own head params, including Res-Control,
     * apart from the Net template.
     */
    private var taskMediaRequest: TaskRequest? = null

    /**
     * The pre-recommend request is serialised to a JSON string and stored as extra data inside a
     * recommend request tagged "rec_system", so it is JSON nested as a string inside the
     * cmd/intention envelope.
     */
    override fun requestPreRecommend(recRequest: PreRecommendRequest) {
        val baseRecommendRequest = BaseRecommendRequest()
        baseRecommendRequest.setFirstIntention("rec_system")
        val json: String = GsonUtils.toJson(recRequest)
        baseRecommendRequest.setExtraData(json)
        val baseGptParams = BaseGptParams()
        baseGptParams.setMainType("cmd")
        baseGptParams.setSubsType("intention")
        baseGptParams.setData(baseRecommendRequest)
        val intentionJson: String = GsonUtils.toJson(baseGptParams)
        sendChat(intentionJson)
    }

    /**
     * Routes by main_type. For example, mainType "asr" uses the media template with to "Media" and
     * op "media/audio", while "chat" or any other value uses the Net template with op
     * "websocket-send". Only the Net path calls onStart, records ids and reports a request start.
     */
    override fun sendChat(requestJson: String) {
        val messageParse = MessageParse
        val mainType: String = messageParse.parseMainType(requestJson)
        KitLogUtils.d(
            TAG,
            "sendChat kitVersion=3.3.0.9,business=" + KitConfig.initParams["businessName"]
        )
        if ("tts" == mainType || "asr" == mainType) {
            // A null template means init has not built it, so the request is dropped without any
            // callback.
            if (taskMediaRequest != null) {
                // Extent head params update
                val headParams = taskMediaRequest!!.extendHeadParams
                // Put on every media send; repeated puts just overwrite the same key.
                headParams.put("Res-Control", "Media")

                taskMediaRequest!!.to = "Media"
                taskMediaRequest!!.op = "media/audio"
                taskMediaRequest!!.body = requestJson
                taskClient?.send(taskMediaRequest!!)
            }
        } else {
            if (taskRequest != null) {
                taskRequest!!.to = "Net"
                taskRequest!!.op = "websocket-send"
                taskRequest!!.body = requestJson
                KitLogUtils.i(TAG, "sendChat")
                taskClient?.send(taskRequest!!)
                chatListener?.onStart()
                KitTrackBus.sendWsMessage(requestJson)
                // Ids are parsed from the outgoing JSON so that a later error or cancel can report
                // against this request.
                mRequestId = messageParse.parseRequestId(requestJson)
                mSid = messageParse.parseSId(requestJson)
                mTraceId = messageParse.parseTraceId(requestJson)
                ChatReporter.reportRequestStart(
                    ENGINE_TYPE,
                    mSid,
                    mTraceId,
                    mRequestId
                )
            }
        }
    }


    /**
     * Wraps the intention in a cmd/intention envelope with default params before taking the string
     * path.
     */
    override fun sendIntention(intentionRequest: BaseIntentionRequest) {
        val baseGptParams = BaseGptParams()
        baseGptParams.setMainType("cmd")
        baseGptParams.setSubsType("intention")
        baseGptParams.setData(intentionRequest)
        val json: String = GsonUtils.toJson(baseGptParams)
        sendChat(json)
    }

    /**
     * Recommend requests use the same "intention" subs type as intentions.
     */
    override fun sendRecommend(recommendRequest: BaseRecommendRequest) {
        val baseGptParams = BaseGptParams()
        baseGptParams.setMainType("cmd")
        baseGptParams.setSubsType("intention")
        baseGptParams.setData(recommendRequest)
        val json: String = GsonUtils.toJson(baseGptParams)
        sendChat(json)
    }

    /**
     * Mutates the caller's gptParams: its main type, subs type and data are overwritten before
     * serialising.
     */
    override fun sendIntention(intentionRequest: BaseIntentionRequest, gptParams: BaseGptParams) {
        gptParams.setMainType("cmd")
        gptParams.setSubsType("intention")
        gptParams.setData(intentionRequest)
        val json: String = GsonUtils.toJson(gptParams)
        sendChat(json)
    }

    override fun sendRecommend(recommendRequest: BaseRecommendRequest, gptParams: BaseGptParams) {
        gptParams.setMainType("cmd")
        gptParams.setSubsType("intention")
        gptParams.setData(recommendRequest)
        val json: String = GsonUtils.toJson(gptParams)
        sendChat(json)
    }

    /**
     * Same nesting as the single-argument overload, but written into the caller's gptParams.
     */
    override fun requestPreRecommend(recRequest: PreRecommendRequest, gptParams: BaseGptParams) {
        val baseRecommendRequest = BaseRecommendRequest()
        baseRecommendRequest.setFirstIntention("rec_system")
        val json: String = GsonUtils.toJson(recRequest)
        baseRecommendRequest.setExtraData(json)
        gptParams.setMainType("cmd")
        gptParams.setSubsType("intention")
        gptParams.setData(baseRecommendRequest)
        val intentionJson: String = GsonUtils.toJson(gptParams)
        sendChat(intentionJson)
    }

    /**
     * Wraps the message extents as the data of a fresh BaseRequestParams and serialises it.
     */
    override fun sendChat(messageExtents: BaseMessageExtents) {
        val baseRequestParams = BaseRequestParams()
        baseRequestParams.setData(messageExtents)
        val json: String = GsonUtils.toJson(baseRequestParams)
        sendChat(json)
    }

    override fun sendChat(gptParams: BaseRequestParams) {
        val json: String = GsonUtils.toJson(gptParams)
        sendChat(json)
    }

    /**
     * Each call builds a new observer. Replies from "Auth" are handled only for op
     * auth_notify-app-permission; every other reply is routed by status code.
     */
    private fun taskResponseObserver(): ITaskClientObserver {
        return object : ITaskClientObserver {
            override fun onReceive(taskResponse: TaskResponse) {
                KitLogUtils.d(TAG, "onReceive taskResponse$taskResponse")
                if ("Auth" == taskResponse.from) {
                    if ("auth_notify-app-permission" == taskResponse.op) {
                        // Reads the permission JSON from the data params under the same key that
                        // sendEvent writes.
                        val json = taskResponse.extendDataParams["auth_permission_params"] as String?
                        chatListener?.onReceiveEvent(
                            EventConstant.ServerToClient.NOTIFY_APP_AUTH_Permission,
                            json
                        )
                    }
                } else {
                    KitLogUtils.d(TAG, "onReceive" + taskResponse.code)
                    if (taskResponse.code == TaskConstant.StatusCode.Success.status) {
                        val requestId = MessageParse.parseRequestId(taskResponse.body)
                        // A body that is not a JSON object makes this constructor throw inside
                        // onReceive.
                        val json = JSONObject(taskResponse.body)
                        if ("shortcut" == json.optString("subs_type")) {
                            // Shortcut replies need agent support level 4; below that, the
                            // listener gets an error asking the user to upgrade the agent, and the
                            // body is not processed.
                            if (!Utils.isAgentSupport(KitContext.context, 4)) {
                                chatListener?.onChatError(
                                    TaskConstant.StatusCode.Error.status,
                                    requestId,
                                    "agent版本过低,请升级agent"
                                )
                            } else {
                                chatFlowSplice.processInput(taskResponse.body)
                            }
                        } else {
                            chatFlowSplice.processInput(taskResponse.body)
                        }
                    } else if (taskResponse.code == TaskConstant.StatusCode.GptKit_Result_TimeOut.status && VIVO_COPILOT_PACK == mPackageName ||
                        taskResponse.code == TaskConstant.StatusCode.Server_Die.status
                    ) {
                        KitLogUtils.i(TAG, "onReceive Error code= ${taskResponse.code}" +
                            ",requestId=${mRequestId}"
                        )
                        KitLogUtils.d(TAG, "onReceive Error packageName=$mPackageName")
                        ChatReporter.reportRequestEnd(
                            ENGINE_TYPE, mSid,
                            mTraceId, mRequestId,
                            false,
                            taskResponse.code.toString(), taskResponse.body
                        )
                        mRequestId = null
                        mSid = null
                        mTraceId = null
                    } else {
                        // Fallback chain: a non-empty parsed id wins, then the stored field, then
                        // "". For example, a body without a request id while mRequestId is "r1"
                        // gives "r1".
                        val requestId = MessageParse.parseRequestId(taskResponse.body)
                            .takeIf { it?.isNotEmpty() == true } ?: mRequestId ?: ""
                        val sid = MessageParse.parseSId(taskResponse.body)
                            .takeIf { it?.isNotEmpty() == true } ?: mSid ?: ""
                        val traceId = MessageParse.parseTraceId(taskResponse.body)
                            .takeIf { it?.isNotEmpty() == true } ?: mTraceId ?: ""
                        KitLogUtils.i(TAG, "onReceive Error code= ${taskResponse.code}" +
                            ",requestId=${requestId}"
                        )
                        chatListener?.onChatError(
                            taskResponse.code,
                            requestId,
                            taskResponse.body
                        )
                        // Unlike the silent branch, this report carries the parsed description
                        // rather than the whole body.
                        val desc = MessageParse.parseDesc(taskResponse.body)
                        ChatReporter.reportRequestEnd(
                            ENGINE_TYPE, sid,
                            traceId, requestId,
                            false,
                            taskResponse.code.toString(), desc
                        )
                        mRequestId = null
                        mSid = null
                        mTraceId = null
                    }
                }
            }
        }
    }

    override fun addFlowSubTypes(subTypes: ArrayList<String>) {
        chatFlowSplice.addFlowSubTypes(subTypes)
    }

    /**
     * Stops the splice and then sends "websocket-cancel" whenever the template exists. A cancel is
     * reported and the ids cleared only when a request id is held.
     */
    override fun cancelChat() {
        KitLogUtils.i(TAG, "cancelChat")
        chatFlowSplice.stopInputProcessing()
        if (taskRequest != null) {
            taskRequest!!.to = "Net"
            taskRequest!!.op = "websocket-cancel"
            taskClient?.send(taskRequest!!)
            if (!TextUtils.isEmpty(mRequestId)) {
                ChatReporter.reportCancel(ENGINE_TYPE, mSid, mTraceId, mRequestId)
                mRequestId = null
                mSid = null
                mTraceId = null
            }
        }
    }

    override fun getRegisteredListener(): IChatListener? {
        return chatListener
    }

    /**
     * Synchronized against isInit. A low agent version fails synchronously with INIT_FAIL;
     * otherwise both templates are built with the same head params, and the result arrives
     * asynchronously through the bind callback, so isInit stays false until onSuccess.
     */
    @SuppressLint("SuspiciousIndentation")
    @Synchronized
    override fun init(
        kitParams: HashMap<String, String>,
        taskClient: ITaskClient,
        initListener: InitListener?
    ) {
        // 判断agent支持的kit协议版本
        KitLogUtils.i(TAG, "GPTKit.init WebSocketImpl begin")
        val versionCode = KitContext.context.getAppVersionCode().toString()
        val versionName = KitContext.context.getAppVersionName().toString()
        mPackageName = KitContext.context.packageName
        // Returns before the templates or taskClient are touched, and the init report records
        // false.
        if (Utils.isLowMinGptAgentProtocolVersion(KitContext.context)) {
            mIsInitAtomic.set(false)
            KitLogUtils.e(
                TAG,
                "GptAgent is low,curAgentVersion = ${Utils.getAgentProtocolMetaVersion(
                    KitContext.context
                )} , minAgentVersion = " +
                    "${Utils.getMinGptAgentProtocolVersion(KitContext.context)}"
            )
            initListener?.onError(INIT_FAIL, "Init Failed! GptAgent need update")
                ChatReporter.reportInit(
                    ENGINE_TYPE,
                    kitParams, mIsInitAtomic.get()
                )
            return
        }

        // The protocol version comes from the business manager after the note and copilot
        // businesses are added, in that order.
        val agentProtocolVersion = KitBusinessManage.initBusiness(kitParams)
            .addBusiness(BusinessNote())
            .addBusiness(BusinessCopilot())
            .getProtocolVersion()

        KitLogUtils.i(
            TAG,
            "GPTKit.init WebSocketImpl versionCode = $versionCode, versionName = $versionName, pageName = $mPackageName, protocolVersion = $agentProtocolVersion"
        )
        val builder = TaskRequest.Builder()
            .addHeadParams(kitParams)
            .addHeadParams("versionCode", versionCode)
            .addHeadParams("versionName", versionName)
            .addHeadParams("protocolVersion", agentProtocolVersion)
            .addHeadParams(
                "kitProtocolVersion",
                Utils.getCurGptKitProtocolVersion(KitContext.context).toString()
            )
        // The GlobalSwitch interceptor is skipped only when disable_switch_check is exactly
        // "true"; a missing key leaves it on.
        if (!TextUtils.equals(kitParams["disable_switch_check"], "true")) {
            builder.addInterceptor("GlobalSwitch-Interceptor")
        }
        builder.addInterceptor("Skill-Interceptor")
        builder.addInterceptor("VivoAccount-Interceptor")
        // Interceptors are added only to the Net template; the media template is built without
        // any.
        taskRequest = builder.from(mPackageName)
            .to("Net")
            .build()
        taskMediaRequest = TaskRequest.Builder()
            .addHeadParams(kitParams)
            .addHeadParams("versionCode", versionCode)
            .addHeadParams("versionName", versionName)
            .addHeadParams("protocolVersion", agentProtocolVersion)
            .addHeadParams(
                "kitProtocolVersion",
                Utils.getCurGptKitProtocolVersion(KitContext.context).toString()
            )
            .from(mPackageName)
            .to("Media")
            .build()

        // 各节点扩展头参数日志采集
        taskRequest?.let { request ->
            request.extendHeadParams?.let { headParams ->
                KitTrackBus.sendKitInit(headParams)
            }
        }

        // The client and templates are stored before binding finishes, so sends made before
        // onSuccess still reach taskClient.
        this.taskClient = taskClient
        this.taskClient!!.initBindService(object : IBindCallback {
            override fun onFail(errorMsg: String) {
                mIsInitAtomic.set(false)
                ChatReporter.reportInit(
                    ENGINE_TYPE,
                    kitParams, mIsInitAtomic.get()
                )
                KitLogUtils.i(TAG, "GPTKit.init WebSocketImpl end fail error = $errorMsg")
                initListener?.onError(-2001, errorMsg)
            }

            override fun onSuccess() {
                mIsInitAtomic.set(true)
                ChatReporter.reportInit(
                    ENGINE_TYPE,
                    kitParams, mIsInitAtomic.get()
                )
                KitLogUtils.i(TAG, "GPTKit.init WebSocketImpl end success")
                initListener?.onSuccess()
            }
        })
    }

    override fun isAgentSwitchEnable(): Boolean {
        return AgentSwitchManager.isAgentSwitchEnable(KitContext.context)
    }

    /**
     * Returns the flag set by the bind callbacks, not merely whether init has run.
     */
    @Synchronized
    override fun isInit(): Boolean {
        return mIsInitAtomic.get()
    }

    override fun observeAgentSwitch(observer: IAgentSwitchObserver) {
        AgentSwitchManager.observeAgentSwitch(KitContext.context, observer)
    }

    /**
     * The listener is stored even before init, but the observer is registered only once the
     * template exists. Calling this again registers another observer object.
     */
    override fun registerListener(chatListener: IChatListener) {
        KitLogUtils.i(TAG, "registerListener")
        this.chatListener = chatListener
        if (taskRequest != null) {
            taskRequest!!.to = "Net"
            taskRequest!!.op = "websocket-register"
            taskClient?.registerClientObserver(taskRequest!!, taskResponseObserver())
        }
    }

    /**
     * Only renews the session id; nothing is sent to the agent.
     */
    override fun resetChat() {
        KitLogUtils.i(TAG, "resetChat")
        KitContext.updateSessionId()
    }

    /**
     * Merges into KitConfig and into both templates' head params. Existing keys are overwritten
     * and none are removed; only the Net headers are re-sent to the track bus.
     */
    override fun resetConfig(map: HashMap<String, String>) {
        KitLogUtils.i(TAG, "resetConfig")
        KitConfig.updateInitParams(map)
        for ((key, value) in map) {
            taskRequest?.extendHeadParams?.put(key, value)
            taskMediaRequest?.extendHeadParams?.put(key, value)
        }
        // 各节点扩展头参数日志采集
        taskRequest?.let { request ->
            request.extendHeadParams?.let { headParams ->
                KitTrackBus.sendKitInit(headParams)
            }
        }
    }

    /**
     * Asks the network side to reset through the shared template; there is no callback or report.
     */
    override fun resetConnect() {
        KitLogUtils.i(TAG, "resetConnect")
        if (null != taskRequest) {
            taskRequest!!.to = "Net"
            taskRequest!!.op = "websocket-reset"
            taskClient?.send(taskRequest!!)
        }
    }

    /**
     * Only NOTIFY_AGENT_AUTH_CHECK_PERMISSION is handled, and every other event is ignored. The
     * JSON stays in the template's data params after sending.
     */
    override fun sendEvent(event: EventConstant.ClientToServer, jsonStr: String) {
        if (event.ordinal
            == EventConstant.ClientToServer.NOTIFY_AGENT_AUTH_CHECK_PERMISSION.ordinal
        ) {
            if (null != taskRequest) {
                taskRequest!!.to = "Auth"
                taskRequest!!.op = "auth_second-check-permission"
                val extDataParams = taskRequest!!.extendDataParams
                extDataParams.put("auth_permission_params", jsonStr)
                taskClient?.send(taskRequest!!)
            }
        }
    }

    /**
     * Drops the client and the Net template and clears the init flag; the listener and the media
     * template are left as they are.
     */
    override fun unInit() {
        super.unInit()
        taskClient?.destroy()
        taskClient = null
        taskRequest = null
        mIsInitAtomic.set(false)
    }

    override fun unobserveAgentSwitch() {
        AgentSwitchManager.unobserveAgentSwitch(KitContext.context)
    }

    /**
     * Renews the session, stops the splice and unregisters the observer, then clears the listener
     * and ids without reporting an end or cancel for any outstanding request.
     */
    override fun unregisterListener() {
        KitLogUtils.i(TAG, "unregisterListener")
        KitContext.updateSessionId()
        chatFlowSplice.stopInputProcessing()
        if (taskRequest != null) {
            taskRequest!!.to = "Net"
            taskRequest!!.op = "websocket-unregister"
            taskClient?.unregisterClientObserver(taskRequest!!)
        }
        chatListener = null
        mRequestId = null
        mSid = null
        mTraceId = null
    }
}
