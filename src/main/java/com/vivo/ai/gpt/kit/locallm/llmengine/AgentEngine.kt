/*
 * AgentEngine routes chat requests to a local LLM task service through a task client, and passes
 * its streamed replies back to a chat listener. init builds the client, starts binding to the
 * service, creates one shared TaskRequest and starts a timeout thread. registerListener, the send
 * and cancel calls, the active-state call and unregisterListener each rewrite fields on that
 * shared request before handing it to the client. Replies arrive in agentClientObserver, which
 * feeds successful bodies to the flow combiner, reports errors to the listener, and re-arms a
 * per-request timeout that cancels the chat when it fires. The expected order is init, then
 * registerListener, then the chat calls; release tears all of this down.
 */
package com.vivo.ai.gpt.kit.locallm.llmengine

import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message

import com.vivo.ai.gpt.kit.core.IChatListener
import com.vivo.ai.gpt.kit.core.KitBusinessManage
import com.vivo.ai.gpt.kit.core.KitConfig
import com.vivo.ai.gpt.kit.core.KitContext
import com.vivo.ai.gpt.kit.core.init.GPTEngineType
import com.vivo.ai.gpt.kit.core.init.InitListener
import com.vivo.ai.gpt.kit.core.manager.EngineClientManager
import com.vivo.ai.gpt.kit.core.utils.GsonUtils
import com.vivo.ai.gpt.kit.core.utils.KitLogUtils
import com.vivo.ai.gpt.kit.locallm.SupportInfo
import com.vivo.ai.gpt.kit.locallm.callback.ICallback
import com.vivo.ai.gpt.kit.locallm.callback.SupportInfoCallback
import com.vivo.ai.gpt.kit.websocket.bean.BaseResultParams
import com.vivo.ai.gpt.kit.websocket.bean.base.BaseGptParams
import com.vivo.ai.gpt.kit.websocket.bean.intention.BaseIntentionRequestLocal
import com.vivo.ai.gptagent.taskmanager.aidl.TaskRequest
import com.vivo.ai.gptagent.taskmanager.aidl.TaskResponse
import com.vivo.ai.gptagent.taskmanager.api.IBindCallback
import com.vivo.ai.gptagent.taskmanager.api.ITaskClientCallback
import com.vivo.ai.gptagent.taskmanager.api.ITaskClientObserver
import com.vivo.ai.gptagent.taskmanager.client.ITaskClient
import com.vivo.ai.gptagent.taskmanager.client.TaskClient
import com.vivo.ai.gptagent.taskmanager.protocol.TaskConstant
import com.vivo.ai.gptagent.taskmanager.protocol.business.chat.GptParams
import com.vivo.ai.gptagent.taskmanager.util.Utils

import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean

import org.json.JSONException
import org.json.JSONObject

import report.EngineReporter
import com.vivo.ai.gpt.kit.websocket.getAppVersionCode
import com.vivo.ai.gpt.kit.websocket.getAppVersionName

class AgentEngine: ILMEngine {

    companion object {
        const val TAG = "AgentEngine"
        /**
         * Caps cachedChatBodyRecords: once there are 10 entries, the eleventh send evicts the
         * oldest, so cancelling an older request finds no cached body.
         */
        const val kCachedChatBodyRecordsMaxSize = 10;
        /**
         * Engine label passed to every EngineReporter call.
         */
        const val ENGINE_TYPE = "locallm"
    }


    /**
     * Null before init and after release; each safe call on it is then skipped, together with the
     * evaluation of its arguments.
     */
    private var localLMTaskClient: ITaskClient? = null

    /**
     * One request object reused for register, send, cancel, active state and unregister. Fields
     * that a call does not set keep whatever the previous call left on it.
     */
    private var taskRequest:TaskRequest? = null

    private var registeredChatListener: IChatListener? = null

    /**
     * Successful response bodies go here; init gives it the "llm" flow subtype and
     * registerListener gives it the listener.
     */
    private val flowCombiner = AgentLocalLMFlowCombiner()

    /**
     * (request id, JSON body) pairs of recent sends, oldest first, so handleCancelChat can resend
     * the original body for a request id.
     */
    private var cachedChatBodyRecords: MutableList<Pair<String, String>> = mutableListOf()

    /**
     * Becomes true only in the bind success callback, and false on bind failure or release.
     */
    private var mIsInitAtomic: AtomicBoolean = AtomicBoolean(false)

    /**
     * Message.what code for timeout messages; LLMResultTimeoutHandler ignores messages with any
     * other code.
     */
    private val AGENT_RESULT_TIMEOUT = -3000

    /**
     * Milliseconds allowed between responses before a request is cancelled; defaults to 30000 and
     * can be overridden by the agentResultTimeOutValue init param.
     */
    private var TIMEOUT_VALUE: Long = 30 * 1000

    private val VIVO_COPILOT_PACK = "com.vivo.ai.copilot"

    @Volatile
    private var mRequestTimeOutHandlerMap = ConcurrentHashMap<String, LLMResultTimeoutHandler>()
    /**
     * Every timeout handler runs on this thread's looper; init starts the thread and release quits
     * it.
     */
    private val mTimeoutHandler = HandlerThread("AgentEngine-timeout")



    private val agentClientObserver: ITaskClientObserver = object : ITaskClientObserver {
        override fun onReceive(taskResponse: TaskResponse) {
            //可用性检测直接返回
            if (taskResponse.taskRequest != null && taskResponse.taskRequest.op == "locallm-avacheck") {
                KitLogUtils.d(TAG, "onReceive taskResponse TaskOp.LocalLM_AvailabilityCheck")
                return
            }
            // Each parser returns an empty string for a body that is not valid JSON;
            // updateTimeOutHandler then acts only if a handler is stored under that id.
            val requestId = parseRequestId(taskResponse.body)
            val sessionId = parseSessionId(taskResponse.body)
            val isLast = parseIsLast(taskResponse.body)
            // The timeout is re-armed before the status code is checked, so every chunk of a
            // streaming reply pushes the deadline out by another TIMEOUT_VALUE.
            updateTimeOutHandler(requestId, sessionId)
            if (taskResponse.code == TaskConstant.StatusCode.Success.status) {
                flowCombiner.processInput(taskResponse.body)
                // is_last is compared as a string; a missing field or any value other than "true"
                // leaves the timeout armed.
                if (isLast == "true") {
                    KitLogUtils.d(
                        TAG,
                        "agentClientObserver onReceive isLast removeTimeOutHandler requestId=$requestId"
                    )
                    removeTimeOutHandler(requestId=requestId)
                    EngineReporter.reportChatEnd(ENGINE_TYPE, sessionId, "", requestId, success = true)
                }
            } else {
                // A failed response is not passed to the flow combiner; the listener gets the raw
                // body as the error payload, followed by onEnd.
                registeredChatListener?.onChatError(
                    taskResponse.code,
                    requestId,
                    taskResponse.body)
                registeredChatListener?.onEnd()
                KitLogUtils.d(
                    TAG,
                    "agentClientObserver onReceive error removeTimeOutHandler requestId=$requestId"
                )
                removeTimeOutHandler(requestId=requestId)
                EngineReporter.reportChatEnd(
                    ENGINE_TYPE,
                    sessionId,
                    "",
                    requestId,
                    success = false,
                    taskResponse.code.toString(),
                    taskResponse.body
                )
            }
        }
    }

    override fun handleActiveStateOperation(intention: BaseIntentionRequestLocal?, active: Boolean)
: Boolean {
        // to DataCenter
        val params = BaseGptParams()
        params.mainType = "@local/cmd"
        params.subsType = "intention"
        params.setData(intention)
        KitLogUtils.i(TAG,"handleActiveStateOperation active=$active")
        taskRequest?.apply {
            to = "DataCenter"
            op = if (active) {
                "locallm-active"
            } else {
                "locallm-inactive"
            }
            body = GsonUtils.toJson(params)
        }
        localLMTaskClient?.send(taskRequest!!)
        return true
    }

    /**
     * Stops the flow combiner before the cancel is sent. If the request id is not in the cache,
     * the body left by the previous operation on the shared request goes out unchanged.
     */
    override fun handleCancelChat(requestId: String) {
        flowCombiner.stopInputProcessing()
        taskRequest?.apply {
            to = "DataCenter"
            op = "locallm-cancel"  //rid很重要，需要和消息相同的rid
            cachedChatBodyRecords.find { it.first == requestId }?.second?.let { body = it }
        }
        KitLogUtils.i(TAG,"handleCancelChat rid=$requestId")
        localLMTaskClient?.send(taskRequest!!)
        // The session id is parsed from whatever body the shared request carries after the step
        // above.
        EngineReporter.reportCancel(ENGINE_TYPE,taskRequest?.let { parseSessionId(it.body) } ?: "","",requestId)
        // A firing timeout also comes through this method, so the handler removes itself here.
        removeTimeOutHandler(requestId)
    }

    /**
     * Serialises the params into the shared request and caches the body under the request id for a
     * later cancel. The smooth_output entry stays on the shared request for later operations.
     */
    override fun handleSendChat(gptParams: GptParams): Boolean {
        taskRequest?.apply {
            to = "DataCenter"
            op = "locallm-send"
            extendDataParams["smooth_output"] = "true"
            body = GsonUtils.toJson(gptParams)
            addBodyCache(gptParams.request_id, body)
        }
        KitLogUtils.i(TAG,"handleSendChat rid=${gptParams.request_id}")
        // Requests sent from the copilot package get no timeout handler, so they are never
        // cancelled by timeout from here. The timeout is armed before the send, so a reply that
        // arrives at once still finds and clears it.
        if(taskRequest?.packageName != VIVO_COPILOT_PACK) {
            KitLogUtils.i(TAG,"handleSendChat addTimeOutHandler")
            addTimeOutHandler(gptParams.request_id,gptParams.sid)
        }
        localLMTaskClient?.send(taskRequest!!)
        // onStart runs after the send is handed to the client, whether or not a client exists.
        registeredChatListener?.onStart()
        EngineReporter.reportSend(ENGINE_TYPE,gptParams.sid,gptParams.trace_id,gptParams.request_id)
        return true
    }

    /**
     * Binding is asynchronous, so this returns before isInit can be true. Example:
     * agentResultTimeOutValue "5000" gives 5-second timeouts.
     */
    @Synchronized
    override fun init(
        sharedKitParams: HashMap<String, String>,
        initListener: InitListener?
    ): ILMEngine {
        createTaskClient(initListener)
        taskRequest = createTaskRequest()
        flowCombiner.addFlowSubTypes(arrayListOf("llm"))
        if(sharedKitParams.containsKey("agentResultTimeOutValue")) {
            // A non-numeric value makes toLong throw; the 30000L fallback applies only when get
            // returns null.
            TIMEOUT_VALUE = sharedKitParams.get("agentResultTimeOutValue")?.toLong() ?: 30000L
        }
        // HandlerThread.getLooper returns null until the thread is started, so addTimeOutHandler
        // creates no handlers before this line runs.
        mTimeoutHandler.start()
        // Clears handlers left in the map before any new request is sent.
        removeAllTimeOutHandler()
        return this;
    }

    @Synchronized
    override fun isInit(): Boolean {
        return mIsInitAtomic.get()
    }


    /**
     * Stores the listener on both the engine and the combiner, then registers agentClientObserver
     * under the locallm-register op; responses reach the observer only after this call.
     */
    override fun registerListener(chatListener: IChatListener) {
//      To DataCenter CMD
        taskRequest?.apply {
            to = "DataCenter"
            op = "locallm-register"
        }
        this.registeredChatListener = chatListener
        flowCombiner.setChatListener(chatListener)
        KitLogUtils.i(TAG,"registerListener")
        localLMTaskClient?.registerClientObserver(
            taskRequest!!,
            agentClientObserver
        )
    }

    /**
     * Pending messages are removed before the entry is dropped, so a queued timeout cannot fire
     * after the request has finished. Unknown ids are ignored.
     */
    private fun removeTimeOutHandler(requestId: String){
      if(mRequestTimeOutHandlerMap.containsKey(requestId)){
          KitLogUtils.i(TAG,"removeTimeOutHandler sendMessageDelayed requestId=$requestId")
          mRequestTimeOutHandlerMap[requestId]?.removeCallbacksAndMessages(null)
          mRequestTimeOutHandlerMap.remove(requestId)
      }
    }

    private fun removeAllTimeOutHandler(){
        KitLogUtils.i(TAG,"removeAllTimeOutHandler")
        mRequestTimeOutHandlerMap.forEach{ requestId, handler ->
                handler.removeCallbacksAndMessages(null)
        }
        mRequestTimeOutHandlerMap.clear()
    }

    /**
     * The cache, client and request are cleared and the engine client is unregistered. Pending
     * timeout messages are removed before the timeout thread's looper quits.
     */
    @Synchronized
    override fun release() {
        mIsInitAtomic.set(false)
        cachedChatBodyRecords.clear()
        localLMTaskClient?.destroy()
        taskRequest = null
        localLMTaskClient = null
        EngineClientManager.unregisterEngineClient(GPTEngineType.ENGINE_LOCAL)
        removeAllTimeOutHandler()
        mTimeoutHandler.quit()
        KitLogUtils.i(TAG,"release")
    }

    /**
     * After this, timeouts that fire still cancel the request, but their error callback finds no
     * listener.
     */
    override fun unregisterListener() {
        flowCombiner.stopInputProcessing()
//      To DataCenter CMD
        taskRequest?.apply {
            to = "DataCenter"
            op = "locallm-unregister"
        }
        KitLogUtils.i(TAG,"unregisterListener")
        localLMTaskClient?.unregisterClientObserver(
            taskRequest!!
        )
        registeredChatListener = null
    }

    /**
     * Uses a separate request built without the GlobalSwitch interceptor, so the shared request is
     * left alone. The observer skips locallm-avacheck responses, so only this callback handles
     * them. The request id is returned even when no client exists and nothing is sent.
     */
    fun getSupportInfo(intention: BaseIntentionRequestLocal, callback: SupportInfoCallback):String {
        val params = BaseGptParams()
        params.mainType = "@local/cmd"
        params.subsType = "intention"
        params.setData(intention)
        val taskRequest = createTaskRequest(false).apply {
            to = "DataCenter"
            op = "locallm-avacheck"
            body = GsonUtils.toJson(params)
        }
        localLMTaskClient?.send(taskRequest,  object : ITaskClientCallback {
            override fun onFail(error: String, taskResponse: TaskResponse) {
                // A failure body that cannot be parsed falls back to an empty GptParams, so the
                // callback still runs, with its default request id.
                val gptParams: GptParams = try {
                    GptParams.parseFromBody(taskResponse.body)
                } catch (e: Exception) {
                    KitLogUtils.e("GptParams", "parseFromBody failed, e: ${e.message}")
                    GptParams()
                }
                callback.onFail(gptParams.request_id,
                    taskResponse.code, taskResponse.body
                )
            }

            override fun onSuccess(taskResponse: TaskResponse) {
                val gptParams: GptParams = GptParams.parseFromBody(taskResponse.body, SupportInfo::class.java)
                val supportInfo = gptParams.data


                // Data that is not a SupportInfo, including null, is reported through onFail with
                // the successful response's code and body.
                if (supportInfo is SupportInfo) {
                    KitLogUtils.d(TAG,"getSupportInfo supportInfo=$supportInfo")
                    callback.onSuccess(gptParams.request_id, supportInfo)
                } else {
                    KitLogUtils.e(TAG,"getSupportInfo supportInfo=null")
                    callback.onFail(gptParams.request_id,
                        taskResponse.code, taskResponse.body
                    )
                }
            }
        })
        return taskRequest.gptParams.request_id
    }

    /**
     * On success the callback gets the "code" field parsed from the body, for example 1 from
     * {"code":1}, or 0 if the field is missing. On failure it gets the transport status code.
     */
    fun checkLLmIsBan(intention: BaseIntentionRequestLocal, callback: ICallback) {
        KitLogUtils.i(TAG,"checkLLmIsBan")
        val gptParams = BaseGptParams()
        gptParams.mainType = "@local/cmd"
        gptParams.subsType = "intention"
        gptParams.setData(intention)
        val taskRequest = createTaskRequest(false).apply {
            to = "DataCenter"
            op = "locallm-isban"
            body = GsonUtils.toJson(gptParams)
        }
        localLMTaskClient?.send(taskRequest, object : ITaskClientCallback {
            override fun onFail(error: String, taskResponse: TaskResponse) {
                KitLogUtils.e(TAG,"checkLLmIsBan failed code = ${taskResponse.code}")
                callback.onResult(taskResponse.code, taskResponse.body)
            }

            override fun onSuccess(taskResponse: TaskResponse) {
                callback.onResult(parseCode(taskResponse.body), taskResponse.body)
            }
        })
    }


    /**
     * The timeout settings default to "-1" and are parsed with toInt, which throws if a value is
     * not numeric.
     */
    private fun createTaskClient(initListener: InitListener?) {
        val localLMConfigHashMap = KitConfig.initParams

        localLMTaskClient = TaskClient.Builder()
            .with(KitContext.context)
            .appId(localLMConfigHashMap.get("appId"))
            .appKey(localLMConfigHashMap.get("appKey"))
            .type(TaskClient.Type.LLM)
            .addModeration("ALL_MODERATION")
            .resultTimeOutValue(
                localLMConfigHashMap.getOrDefault("agentResultTimeOutValue", "-1" )
                .toInt()
            )
            .callbackTimeOutValue(
                localLMConfigHashMap.getOrDefault("agentCallbackTimeOutValue", "-1")
                .toInt()
            )
            .build()
        // The bind result arrives later through this callback; initListener hears success, or
        // -2001 with the message on failure.
        localLMTaskClient?.initBindService(object : IBindCallback {
            override fun onSuccess() {
                mIsInitAtomic.set(true)
                EngineReporter.reportInit(ENGINE_TYPE, KitConfig.initParams, mIsInitAtomic.get())
                KitLogUtils.i(TAG, "GPTKit.init LocalLMImpl end success")
                if (initListener != null) {
                    initListener.onSuccess()
                }
            }

            override fun onFail(errorMsg: String) {
                mIsInitAtomic.set(false)
                EngineReporter.reportInit(ENGINE_TYPE, KitConfig.initParams, mIsInitAtomic.get())
                KitLogUtils.i(TAG, "GPTKit.init LocalLMImpl end fail error = $errorMsg")
                if (initListener != null) {
                    initListener.onError(-2001, errorMsg)
                }
            }

        })
        // The client is registered with EngineClientManager right away, before the bind result is
        // known.
        EngineClientManager.registerEngineClient(GPTEngineType.ENGINE_LOCAL, localLMTaskClient!!)
    }

    /**
     * The header carries the init params plus the app version, the protocol version and the kit
     * protocol version. The GlobalSwitch interceptor is added only when addGlobalSwitch is true
     * and disable_switch_check is not "true"; the account and moderation interceptors are always
     * added.
     */
    private fun createTaskRequest(addGlobalSwitch: Boolean = true): TaskRequest = run {
        val versionCode =
            KitContext.context.getAppVersionCode()
                .toString()
        val versionName =
            KitContext.context.getAppVersionName()
                .toString()
        val packageName = KitContext.context.packageName
        val protocolVersion = KitBusinessManage.initBusiness(KitConfig.initParams).getProtocolVersion()
        var builder = TaskRequest.Builder()
        builder.addHeadParams(KitConfig.initParams)
        builder.addHeadParams("versionCode", versionCode)
        builder.addHeadParams("versionName", versionName)
        builder.addHeadParams("protocolVersion", protocolVersion)
        builder.addHeadParams("kitProtocolVersion",Utils.getCurGptKitProtocolVersion(
            KitContext.context).toString())
        if(KitConfig.initParams.get("disable_switch_check") != "true" && addGlobalSwitch) {
            builder.addInterceptor("GlobalSwitch-Interceptor")
        }
        builder.addInterceptor("VivoAccount-Interceptor")
        builder.addInterceptor("Moderation-Interceptor")
        val taskRequestCreated = builder.from(packageName)
            .to("DataCenter")
            .build()
        taskRequestCreated
    }

     /**
      * optInt gives 0 for a missing field, and invalid JSON also returns 0, so a caller cannot
      * tell the two cases from a real code of 0.
      */
     internal fun parseCode(resultParams: String): Int {
        try {
            val jsonObject = JSONObject(resultParams)

            jsonObject.let {
                return it.optInt("code")
            }
        } catch (e: JSONException) {
            KitLogUtils.e("IntentionImpl", "recallIntention error is ", e)
        }
        return 0
    }

    /**
     * Returns "" both for invalid JSON and, through optString, for a missing field.
     */
    private fun parseIsLast(resultParams: String): String {
        try {
            val jsonObject = JSONObject(resultParams)
            jsonObject.let {
                return it.optString("is_last")
            }
        } catch (e: JSONException) {
            KitLogUtils.e(TAG, "parseSessionId error is ", e)
        }
        return ""
    }

    private fun parseRequestId(resultParams: String): String {
        try {
            val jsonObject = JSONObject(resultParams)

            jsonObject.let {
                return it.optString("request_id")
            }
        } catch (e: JSONException) {
            KitLogUtils.e(TAG, "parseRequestId error is ", e)
        }
        return ""
    }

    private fun parseSessionId(resultParams: String): String {
        try {
            val jsonObject = JSONObject(resultParams)

            jsonObject.let {
                return it.optString("sid")
            }
        } catch (e: JSONException) {
            KitLogUtils.e(TAG, "parseSessionId error is ", e)
        }
        return ""
    }

    /**
     * No deduplication: a repeated request id adds a second entry, and handleCancelChat's find
     * returns the earlier one.
     */
    private fun addBodyCache(requestId: String, body: String) {
        cachedChatBodyRecords.add(Pair(requestId, body))
        // 限制缓存区的大小，如果超过最大容量，则移除最早的记录
        if (cachedChatBodyRecords.size > kCachedChatBodyRecordsMaxSize) {
            cachedChatBodyRecords.removeFirst()
        }
    }

    /**
     * Clearing before posting keeps at most one pending timeout per handler. Ids without a
     * handler, such as requests from the copilot package, are left untouched.
     */
    private fun updateTimeOutHandler(requestId: String,sessionId: String){
        var msg = Message()
        msg.what = AGENT_RESULT_TIMEOUT
        var bundle  = Bundle()
        bundle.putString("requestId",requestId)
        bundle.putString("sessionId",sessionId)
        msg.data = bundle
        if(mRequestTimeOutHandlerMap.containsKey(requestId)) {
            mRequestTimeOutHandlerMap[requestId]?.removeCallbacksAndMessages(null)
            mRequestTimeOutHandlerMap[requestId]?.sendMessageDelayed(msg,TIMEOUT_VALUE)
        }
    }

    private fun addTimeOutHandler(requestId: String,sessionId: String){
        // A repeated request id reuses its handler and drops any pending timeout. A new id gets a
        // handler only once the timeout thread has a looper, which needs init to have started it.
        // The delayed message is then posted by updateTimeOutHandler, and re-armed on each response.
        if(mRequestTimeOutHandlerMap.containsKey(requestId)) {
            mRequestTimeOutHandlerMap[requestId]?.removeCallbacksAndMessages(null)
        } else if(mTimeoutHandler.looper!=null){
            val handler = LLMResultTimeoutHandler(this,mTimeoutHandler.looper)
            mRequestTimeOutHandlerMap[requestId] = handler
        }
        updateTimeOutHandler(requestId, sessionId)
        KitLogUtils.i(TAG,"addTimeOutHandler sendMessageDelayed requestId=$requestId")
    }

    /**
     * Holds the engine through a WeakReference, so a message still queued on the thread does not
     * keep the engine alive. Once the engine is collected, the timeout does nothing.
     */
    class LLMResultTimeoutHandler(agentEngine: AgentEngine,
                                  looper: Looper): Handler(looper) {
        private val mAgentEngine = WeakReference(agentEngine)
        override fun handleMessage(msg: Message) {
            val agentEngine = mAgentEngine.get()
            if(agentEngine != null && msg.what == agentEngine?.AGENT_RESULT_TIMEOUT) {
                val bundle = msg.data
                // updateTimeOutHandler always stores requestId in the bundle, so the assertion
                // holds for messages it posts.
                val requestId = bundle.getString("requestId")!!
                val sessionId = bundle.getString("sessionId")
                // Cancelling first sends locallm-cancel and removes this handler from the map. The
                // listener then gets a timeout error marked last, and the request end is reported
                // as failed.
                agentEngine?.handleCancelChat(requestId)
                val taskCode = TaskConstant.StatusCode.GptKit_Result_TimeOut

                val resultParams = BaseResultParams().apply {
                    code = taskCode.status
                    this.requestId = requestId
                    desc = "GPTAGENT RESULT TIME OUT！"
                    this.sid = sessionId
                    last = true
                }
                val jsonStr = GsonUtils.toJson(resultParams)
                KitLogUtils.i(TAG,"LLMResultTimeoutHandler handleMessage onChatError requestId=$requestId")
                agentEngine?.registeredChatListener?.onChatError(
                    taskCode.status,
                    requestId,
                    jsonStr)

                EngineReporter.reportChatEnd(ENGINE_TYPE, sessionId, "", requestId, false, taskCode.status.toString(), jsonStr)
            }
        }
    }

    /**
     * Exposes the timeout thread.
     */
    fun getMTimeoutHandler() = mTimeoutHandler

    /**
     * Exposes the package name that is exempt from timeouts.
     */
    fun getVIVO_COPILOT_PACK() = VIVO_COPILOT_PACK

}
