/*
 * Acts as the single entry point that starts, reuses and tears down three engine kinds (agent
 * websocket, SSE stream, local model) and hands out lazily built helper APIs. A call to init
 * stores the application context, a fresh session id and the params in KitConfig, switches
 * tracking on or off, then either reconfigures an engine that is already up or builds and
 * initializes a new one. The agent path builds a task client once and registers it with
 * EngineClientManager. The intent, memory, vector, shortcut and file-upload getters fetch a client
 * from there, so they initialize only once a client is registered, which the agent init provides.
 * The engine fields live in this object and are cleared again by the release methods.
 */
package com.vivo.ai.gpt.kit.core

import android.app.Application
import android.content.Context
import android.os.Bundle
import com.vivo.ai.gpt.kit.R
import com.vivo.ai.gpt.kit.core.account.AccountHttpManager
import com.vivo.ai.gpt.kit.core.account.IAccountResultCallback
import com.vivo.ai.gpt.kit.core.init.GPTEngineType
import com.vivo.ai.gpt.kit.core.init.InitListener
import com.vivo.ai.gpt.kit.core.init.InitMultiListener
import com.vivo.ai.gpt.kit.core.locallm.LocalLMSwitchManager
import com.vivo.ai.gpt.kit.core.manager.AgentSwitchManager
import com.vivo.ai.gpt.kit.core.manager.EngineClientManager
import com.vivo.ai.gpt.kit.core.utils.KitLogUtils
import com.vivo.ai.gpt.kit.http.HttpApi
import com.vivo.ai.gpt.kit.http.HttpImpl
import com.vivo.ai.gpt.kit.intent.IntentApi
import com.vivo.ai.gpt.kit.intent.IntentionImpl
import com.vivo.ai.gpt.kit.ipc.KitTrackBus
import com.vivo.ai.gpt.kit.locallm.ILocalLM
import com.vivo.ai.gpt.kit.locallm.LocalLMImpl
import com.vivo.ai.gpt.kit.memory.IMemory
import com.vivo.ai.gpt.kit.memory.MemoryImpl
import com.vivo.ai.gpt.kit.sse.IOkHttpSseStream
import com.vivo.ai.gpt.kit.sse.OkHttpSseImpl
import com.vivo.ai.gpt.kit.upload.FileUploadImpl
import com.vivo.ai.gpt.kit.upload.IFileUpload
import com.vivo.ai.gpt.kit.websocket.HttpConfig
import com.vivo.ai.gpt.kit.websocket.IAgentSwitchObserver
import com.vivo.ai.gpt.kit.websocket.IWebSocket
import com.vivo.ai.gpt.kit.websocket.WebSocketToAgentImpl
import com.vivo.ai.gpt.kit.websocket.WebSocketToCloudImpl
import com.vivo.ai.gptagent.taskmanager.client.ITaskClient
import com.vivo.ai.gptagent.taskmanager.client.TaskClient
import com.vivo.ai.gptagent.taskmanager.util.Utils
import com.vivo.vcode.TrackerConfig
import com.vivo.vcode.bean.ModuleInfo
import app.task.TaskRequestHolder
import agent.TaskRequestImpl
import props.PackageChecker
import system.props.SystemPropertyReader
import shortcut.ShortCutApi
import shortcut.ShortCutImpl
import vector.VectorApi
import vector.VectorImpl
import java.util.HashMap
import java.util.UUID

object GPTKit : IGPTKit, IAgentMsgReceiver {
    const val TAG: String = "GPTKit"

    const val TYPE_CONTEXT = "Context"

    /**
     * Set only by initWebSocket and nulled by the release methods; init checks isInit() on it to
     * choose between resetConfig and a fresh build.
     */
    private var webSocketImpl: IWebSocket? = null
    private var okHttpSseStream: IOkHttpSseStream? = null
    private var localLMImpl: ILocalLM? = null

    /**
     * Guards both initVCode overloads so TrackerConfig.initByComponent runs once. release() resets
     * it, so the next init or controlVCodeReport(true) runs initByComponent again.
     */
    private var isVCodeInit: Boolean = false
    private var vectorImpl: VectorImpl? = null
    private var shortCutImpl: ShortCutApi? = null
    private var httpImpl: HttpImpl? = null
    private var fileUploadImpl: FileUploadImpl? = null
    private var gptAgent: TaskRequestHolder? = null
    /**
     * Read once when the object is first touched; a value of "1" makes checkHasAgent pick the
     * cloud websocket even when the agent package is installed.
     */
    val switchAgent: String = SystemPropertyReader.getProperty("sys.agent.switch")

    /**
     * Built at most once in initWebSocket and reused by later agent inits; the release methods
     * null it, so the next agent init builds and registers a fresh one.
     */
    private var mTaskClient: ITaskClient? = null
    /**
     * Holds a single receiver; each registerAgentMsgReceiver call replaces the previous one.
     */
    private var mIAgentMsgReceiver: IAgentMsgReceiver? = null

    @Volatile
    private var intentionImpl: IntentionImpl? = null
    private var memoryImpl: IMemory? = null

    /**
     * Both overloads build the same ModuleInfo, with the module id taken from resources, and
     * enable tracking right after initByComponent.
     */
    private fun initVCode(context: Context) {
        if (isVCodeInit) {
            return
        }
        val moduleInfo = ModuleInfo(
            context.getString(R.string.kit_module_id),
            "3309",
            "3.3.0.9",
            "com.vivo.ai.gpt.kit",
            1
        )
        TrackerConfig.initByComponent(context, false, moduleInfo)
        TrackerConfig.setTrackerEnable(true)
        isVCodeInit = true
    }

    private fun initVCode(application: Application) {
        if (isVCodeInit) {
            return
        }
        val moduleInfo = ModuleInfo(
            application.getString(R.string.kit_module_id),
            "3309",
            "3.3.0.9",
            "com.vivo.ai.gpt.kit",
            1
        )
        TrackerConfig.initByComponent(application, false, moduleInfo)
        TrackerConfig.setTrackerEnable(true)
        isVCodeInit = true
    }

    /**
     * Unlike release(config), this also clears every client in EngineClientManager and resets the
     * tracker flag, while leaving the tracker itself enabled. Each engine is unInit'd only if it
     * reports isInit(), so a second call skips the engines and only clears the clients and the
     * flag again.
     */
    override fun release() {
        isVCodeInit = false
        if (webSocketImpl?.isInit() == true) {
            KitLogUtils.i(TAG, "GPTKit.release all ENGINE_AGENT")
            webSocketImpl?.unInit()
            intentionImpl?.unInit()
            webSocketImpl = null
            mTaskClient = null
            intentionImpl = null
        }

        if (okHttpSseStream?.isInit() == true) {
            KitLogUtils.i(TAG, "GPTKit.release all ENGINE_SSE")
            okHttpSseStream?.unInit()
            okHttpSseStream = null
        }

        if (localLMImpl?.isInit() == true) {
            KitLogUtils.i(TAG, "GPTKit.release all ENGINE_LOCAL")
            localLMImpl?.unInit()
            localLMImpl = null
        }

        EngineClientManager.clearEngineClient()
    }

    /**
     * Only the agent branch unregisters its engine client; the SSE and local branches leave
     * EngineClientManager untouched.
     */
    @Synchronized
    override fun release(config: GPTEngineType) {
        if (config == GPTEngineType.ENGINE_AGENT) {
            if (webSocketImpl?.isInit() == true) {
                KitLogUtils.i(TAG, "GPTKit.release ENGINE_AGENT")
                webSocketImpl?.unInit()
                intentionImpl?.unInit()
                EngineClientManager.unregisterEngineClient(GPTEngineType.ENGINE_AGENT)
                webSocketImpl = null
                mTaskClient = null
                intentionImpl = null
            }
        } else if (config == GPTEngineType.ENGINE_SSE) {
            if (okHttpSseStream?.isInit() == true) {
                KitLogUtils.i(TAG, "GPTKit.release ENGINE_SSE")
                okHttpSseStream?.unInit()
                okHttpSseStream = null
            }
        } else if (config == GPTEngineType.ENGINE_LOCAL) {
            if (localLMImpl?.isInit() == true) {
                KitLogUtils.i(TAG, "GPTKit.release ENGINE_LOCAL")
                localLMImpl?.unInit()
                localLMImpl = null
            }
        }
    }

    /**
     * True only when the agent package is installed and the sys.agent.switch property read into
     * switchAgent is not "1".
     */
    private fun checkHasAgent(context: Context): Boolean {
        return PackageChecker.instance.isInstalled("com.vivo.ai.gptagent", context) && !switchAgent.equals("1")
    }

    /**
     * Order matters: the task client is built from whatever appId and appKey the caller passed,
     * possibly null. Only afterwards are empty values in config filled from TaskClient's defaults,
     * so webSocketImpl.init receives the filled map. Because config is the caller's own map, the
     * filled keys stay there, for example for later engines in initMulti.
     */
    @Synchronized
    private fun initWebSocket(context: Context, config: HashMap<String, String>, listener: InitListener?) {
        if (mTaskClient == null) {
            // Missing timeout keys default to "-1"; a non-numeric value makes toInt throw
            // NumberFormatException out of init.
            mTaskClient = TaskClient.Builder()
                .with(context)
                .appId(config["appId"])
                .appKey(config["appKey"])
                .type(TaskClient.Type.RemoteWebsocket)
                .resultTimeOutValue(config.getOrDefault("agentResultTimeOutValue", "-1").toInt())
                .callbackTimeOutValue(config.getOrDefault("agentCallbackTimeOutValue", "-1").toInt())
                .build()
            if (config["appId"].isNullOrEmpty()) {
                config.put("appId", TaskClient.appID)
            }
            if (config["appKey"].isNullOrEmpty()) {
                config.put("appKey", TaskClient.appKey)
            }
            KitLogUtils.i(TAG, "GPTKit.init TaskClient")
            // openId and the token are copied into HttpConfig only when non-empty, so an empty
            // value keeps whatever an earlier init stored.
            if (config["openId"]?.isNotEmpty() == true) {
                HttpConfig.openId = config["openId"].toString()
            }
            if (config["vivoToken"]?.isNotEmpty() == true) {
                HttpConfig.token = config["vivoToken"].toString()
            }
            // This registration is what lets getIntent, getMemory, getVector, getShortCut and
            // getFileUpload find a client later.
            EngineClientManager.registerEngineClient(GPTEngineType.ENGINE_AGENT, mTaskClient!!)
        }
        // The implementation is chosen anew on every call. For example, installing or removing the
        // agent package between inits switches between WebSocketToAgentImpl and
        // WebSocketToCloudImpl while the same task client is reused.
        webSocketImpl = if (checkHasAgent(context)) {
            WebSocketToAgentImpl()
        } else {
            KitLogUtils.i(TAG, "GPTKit.init checkHasAgent=false")
            WebSocketToCloudImpl()
        }
        mTaskClient?.let {
            webSocketImpl?.init(config, it, listener)
        }
    }

    @Synchronized
    private fun initSSE(config: HashMap<String, String>, listener: InitListener?) {
        KitLogUtils.i(TAG, "initSSE")
        okHttpSseStream = OkHttpSseImpl()
        okHttpSseStream?.init(config, listener)
    }

    @Synchronized
    private fun initLocalLM(config: HashMap<String, String>, listener: InitListener?) {
        KitLogUtils.i(TAG, "initLocalLM")
        localLMImpl = LocalLMImpl()
        localLMImpl?.init(config, listener)
    }

    /**
     * Reports only through the listener: -2000 when the application context is null, onSuccess at
     * once for an engine that is already up, otherwise whatever the engine's own init reports.
     */
    @Synchronized
    override fun init(
        appContext: Context,
        config: GPTEngineType,
        paramsMap: HashMap<String, String>,
        listener: InitListener?
    ) {
        if (appContext.applicationContext != null) {
            KitContext.app = appContext.applicationContext
            // A new session id is generated on every call, including the early-return paths where
            // the engine is only reconfigured.
            KitContext.sessionId = UUID.randomUUID().toString()
            KitConfig.updateInitParams(paramsMap)

            // The condition groups as (key absent AND stored flag not "false") OR param equals
            // "true". Example: after controlVCodeReport(false) has stored "false", an init without
            // the key keeps tracking off, while an init passing "true" turns it back on.
            if (!paramsMap.containsKey("isOpenKitVCode") && KitConfig.vCodeParams["isOpenKitVCode"] != "false" || paramsMap["isOpenKitVCode"] == "true") { //默认打开，下发 true 或者不下发会打开，下发 false 会关闭
                if (paramsMap["isOpenKitVCode"] == "true") {
                    KitConfig.vCodeParams["isOpenKitVCode"] = "true"
                }
                KitLogUtils.i(TAG, "init initVCode open")
                if (appContext is Application) {
                    initVCode(appContext)
                } else {
                    initVCode(appContext.applicationContext)
                }
            } else {
                KitConfig.vCodeParams["isOpenKitVCode"] = "false"
                KitLogUtils.i(TAG, "init initVCode close")
                if(isVCodeInit) {
                    TrackerConfig.setTrackerEnable(false)
                }
            }

            // For an engine that is already initialized, the params go to resetConfig and the
            // method returns before sendKitInit and the version log. Only inits that build an
            // engine are reported.
            when (config) {
                GPTEngineType.ENGINE_AGENT -> {
                    if (webSocketImpl?.isInit() == true) {
                        webSocketImpl?.resetConfig(paramsMap)
                        listener?.onSuccess()
                        KitLogUtils.i(TAG, "webSocketImpl isInit return success")
                        return
                    }
                    initWebSocket(appContext.applicationContext, paramsMap, listener)
                }

                GPTEngineType.ENGINE_SSE -> {
                    if (okHttpSseStream?.isInit() == true) {
                        okHttpSseStream?.resetConfig(paramsMap)
                        listener?.onSuccess()
                        KitLogUtils.i(TAG, "okHttpSseStream isInit return success")
                        return
                    }
                    initSSE(paramsMap, listener)
                }

                GPTEngineType.ENGINE_LOCAL -> {
                    if (localLMImpl?.isInit() == true) {
                        localLMImpl?.resetConfig(paramsMap)
                        listener?.onSuccess()
                        KitLogUtils.i(TAG, "localLMImpl isInit return success")
                        return
                    }
                    initLocalLM(paramsMap, listener)
                }
            }

            KitTrackBus.sendKitInit(paramsMap)
            KitLogUtils.i(
                TAG, "GPTKit init config = $config, versionName = 3.3.0.9, versioncode = 3309, versionBuildId = 250305_5161f75e, " +
                        "GptAgentProtocolVersion = ${Utils.getAgentProtocolMetaVersion(appContext.applicationContext)}, " +
                        "CLIENT_API_RELEASE_ID = bffafb22, " +
                        "TM_SKILL_RELEASE_ID = 5ccb946f"
            )
            // only the keys are logged, the values carry app keys and tokens
            KitLogUtils.d(TAG, "paramsMap = ${paramsMap.keys}")
        } else {
            listener?.onError(-2000, "Init Failed! ApplicationContext is NULL")
        }
    }

    /**
     * Each engine is initialized in list order through init with the same paramsMap, and the
     * wrapper tags every callback with the engine type it belongs to. An onError from one engine
     * does not stop the remaining ones.
     */
    override fun initMulti(
        appContext: Context,
        configList: List<GPTEngineType>,
        paramsMap: HashMap<String, String>,
        listener: InitMultiListener?
    ) {
        configList.forEach {
            init(
                appContext,
                it,
                paramsMap,
                object : InitListener {
                    override fun onSuccess() {
                        listener?.onSuccess(it)
                    }

                    override fun onError(code: Int, errorMessage: String) {
                        listener?.onError(it, code, errorMessage)
                    }

                })
        }
    }

    override fun getWs(): IWebSocket? {
        return webSocketImpl
    }

    override fun getSSe(): IOkHttpSseStream? {
        return okHttpSseStream
    }

    override fun getLocalLM(): ILocalLM? {
        return localLMImpl
    }

    /**
     * Returns true only when the agent's protocol meta version differs from -1 and is not below
     * the minimum. Otherwise both versions are logged and false is returned, as it also is for a
     * null application context.
     */
    override fun isSupportAgent(appContext: Context): Boolean {
        if (appContext.applicationContext != null) {
            if (Utils.getAgentProtocolMetaVersion(appContext.applicationContext) != -1 && !Utils.isLowMinGptAgentProtocolVersion(appContext)) {
                return true
            }
            KitLogUtils.e(
                TAG,
                "GptAgent is low," +
                        "curAgentVersion = ${Utils.getAgentProtocolMetaVersion(appContext.applicationContext)} , " +
                        "minAgentVersion = ${Utils.getMinGptAgentProtocolVersion(appContext.applicationContext)}"
            )
        }
        return false
    }

    override fun isAgentFuncSupport(appContext: Context, funcId: Int): Boolean {
        if (appContext.applicationContext != null) {
            return Utils.isAgentSupport(appContext, funcId)
        }
        return false
    }

    /**
     * The instance is created once, but init is retried on every call until an engine client is
     * registered. Calling this before an agent init returns an uninitialized instance that a later
     * call will initialize.
     */
    override fun getIntent(): IntentApi {
        if (intentionImpl == null) {
            intentionImpl = IntentionImpl()
        }
        val taskClient = EngineClientManager.getEngineClient()
        if (taskClient != null) {
            if (!intentionImpl!!.isInit()) {
                intentionImpl?.init(taskClient)
            } else {
                KitLogUtils.i(TAG,"getIntent already init taskClient")
            }
        } else {
            KitLogUtils.w(TAG,"getIntent init taskClient is null")
        }
        return intentionImpl!!
    }

    /**
     * Unlike getIntent, the engine client is looked up only when the instance is first created. If
     * none is registered then, later calls return the cached instance without calling init.
     */
    override fun getMemory(): IMemory {
        if (memoryImpl == null) {
            val taskClient = EngineClientManager.getEngineClient()
            KitLogUtils.d(TAG, "getMemory first, taskClient = ${taskClient != null}")
            MemoryImpl().also {
                memoryImpl = it
                if (taskClient != null) {
                    it.init(taskClient)
                }
            }
        }
        return memoryImpl!!
    }

    /**
     * Uses the same one-time lookup as getMemory; init takes the params stored by the last init
     * call plus the client, with a null listener.
     */
    override fun getVector(): VectorApi {
        if (vectorImpl == null) {
            vectorImpl = VectorImpl()
            val taskClient = EngineClientManager.getEngineClient()
            KitLogUtils.d(TAG, "getVector, taskClient = ${taskClient != null}")
            if (taskClient != null) {
                vectorImpl?.init(KitConfig.initParams, taskClient, null)
            }
        }
        return vectorImpl!!
    }

    /**
     * Follows the getIntent pattern: created once, with init retried on each call until a client
     * exists and then skipped via isInit().
     */
    override fun getShortCut(): ShortCutApi {
        if (shortCutImpl == null) {
            KitLogUtils.i(TAG, "getShortCut first")
            shortCutImpl = ShortCutImpl()
        }
        val taskClient = EngineClientManager.getEngineClient()
        if (taskClient != null) {
            if (!shortCutImpl!!.isInit()) {
                KitLogUtils.i(TAG, "init taskClient = $taskClient")
                shortCutImpl?.init(taskClient)
            } else {
                KitLogUtils.i(TAG, "already init taskClient")
            }
        } else {
            KitLogUtils.w(TAG, "init taskClient is null")
        }
        return shortCutImpl!!
    }

    override fun getHttp(): HttpApi {
        if (httpImpl == null) {
            httpImpl = HttpImpl()
        }
        return httpImpl!!
    }

    /**
     * Opening sets the stored flag to "true" only if a flag is already stored, and merely
     * re-enables tracking when TrackerConfig was already initialized. Closing always stores
     * "false", which later init calls without the key respect.
     */
    override fun controlVCodeReport(appContext: Context, isOpen: Boolean) {
       if (isOpen) {
           KitLogUtils.i(TAG, "controlVCodeReport initVCode open")
           val config = KitConfig.vCodeParams
           if (config.containsKey("isOpenKitVCode")) {
               config["isOpenKitVCode"] = "true"
           }
           if (isVCodeInit) {
               TrackerConfig.setTrackerEnable(true)
               return
           }
           if (appContext is Application) {
               initVCode(appContext)
           } else {
               initVCode(appContext.applicationContext)
           }
       } else {
           KitLogUtils.i(TAG, "controlVCodeReport initVCode false")
           val config = KitConfig.vCodeParams
           config["isOpenKitVCode"] = "false"
           if (isVCodeInit) {
               TrackerConfig.setTrackerEnable(false)
           }
       }
    }

    /**
     * The registered client only decides whether init runs and is not passed in; init gets just
     * the stored params. As in getMemory, this is decided once, at creation.
     */
    override fun getFileUpload(): IFileUpload {
        if (fileUploadImpl == null) {
            val taskClient = EngineClientManager.getEngineClient()
            KitLogUtils.d(TAG, "getFileUpload, taskClient = ${taskClient != null}")
            fileUploadImpl = FileUploadImpl()
            if (taskClient != null) {
                fileUploadImpl?.init(KitConfig.initParams)
            }
        }
        return fileUploadImpl!!
    }

    /**
     * Lazily creates one TaskRequestImpl; unlike the other getters it needs no engine client.
     */
    override fun getGptAgent(): TaskRequestHolder {
        if (gptAgent == null) {
            gptAgent = TaskRequestImpl()
        }
        return gptAgent!!
    }

    override fun localLMSwitch(): LocalLMSwitchManager {
        return LocalLMSwitchManager
    }

    override fun observeAgentSwitch(appContext: Context, observer: IAgentSwitchObserver) {
        AgentSwitchManager.observeAgentSwitch(appContext, observer)
    }

    override fun unobserveAgentSwitch(appContext: Context) {
        AgentSwitchManager.unobserveAgentSwitch(appContext)
    }

    override fun isAgentSwitchEnable(appContext: Context): Boolean {
        return AgentSwitchManager.isAgentSwitchEnable(appContext)
    }

    override fun registerAgentMsgReceiver(receiver: IAgentMsgReceiver) {
        mIAgentMsgReceiver = receiver
    }

    override fun queryAuthStatus(paramsMap: HashMap<String, String>, callback: IAccountResultCallback) {
        AccountHttpManager.requestAuthStatus(paramsMap, callback)
    }

    /**
     * Forwards to the receiver registered last; with none registered, the message is dropped.
     */
    override fun onMsgReceive(msgType: Int, bundle: Bundle) {
        mIAgentMsgReceiver?.onMsgReceive(msgType, bundle)
    }
}
