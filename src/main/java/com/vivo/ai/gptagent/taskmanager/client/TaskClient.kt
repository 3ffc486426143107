/*
 * TaskClient wraps one of several ITaskClient transports, chosen from the Builder's Type and, for
 * websocket, the agent protocol version, and forwards sending, binding, observer registration and
 * destroy to it. Before forwarding a send, it stamps kit name, kit version and moderation type
 * onto the request and fills in the default interceptor string. The one-argument send switches
 * moderation to "ALL_MODERATION" after each call. App credentials and timeouts live in the
 * companion object, so every construction overwrites the values seen by all instances.
 */
package com.vivo.ai.gptagent.taskmanager.client

import android.app.Activity
import android.app.Service
import android.content.ComponentCallbacks2
import android.content.Context
import android.content.res.Configuration
import android.text.TextUtils

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import com.vivo.ai.gptagent.taskmanager.aidl.TaskRequest
import com.vivo.ai.gptagent.taskmanager.aidl.TaskResponse
import com.vivo.ai.gptagent.taskmanager.api.IBindCallback
import com.vivo.ai.gptagent.taskmanager.api.ITaskClientCallback
import com.vivo.ai.gptagent.taskmanager.api.ITaskClientObserver
import com.vivo.ai.gptagent.taskmanager.client.adapter.TaskClientRemote
import com.vivo.ai.gptagent.taskmanager.client.adapter.TaskClientRemoteLLM
import com.vivo.ai.gptagent.taskmanager.client.adapter.TaskClientRemoteWebSocket
import com.vivo.ai.gptagent.taskmanager.client.adapter.TaskClientRemoteWebSocketOptic
import com.vivo.ai.gptagent.taskmanager.protocol.TaskEventUtil
import com.vivo.ai.gptagent.taskmanager.util.LogUtils
import com.vivo.ai.gptagent.taskmanager.util.Utils

class TaskClient private constructor(builder: Builder) : ITaskClient, ComponentCallbacks2 {

    private val TAG = "TaskClient"

    /**
     * The transport that every ITaskClient call is forwarded to; it is assigned once, through
     * initBuilder in init.
     */
    private var taskClient: ITaskClient

    private var mContext: Context

    private var type: Type

    /**
     * These initial values are replaced by the Builder's values in init before any send can read
     * them.
     */
    private var kitName = "default"
    private var kitVersion = "v1.0"
    private var interceptorList = ""
    private var moderationType = ""

    /**
     * Copies the Builder state into this instance and into the shared companion fields, then picks
     * the transport last, because initBuilder reads type and the timeouts.
     */
    init {

        mContext = builder.context
        appID = builder.appID
        appKey = builder.appKey
        packageName = builder.context.packageName
        type = builder.type
        kitName = builder.kitName
        kitVersion = builder.kitVersion
        interceptorList = builder.interceptorList
        moderationType = builder.moderationType
        agentResultTimeOutValue = builder.agentResultTimeOutValue
        agentCallbackTimeoutValue = builder.agentCallbackTimeoutValue
        taskClient = initBuilder(builder)
    }

    /**
     * Ignores its arguments and returns this wrapper unchanged; no new transport is built.
     */
    override fun build(context: Context, timeOutValue: Int, callBackTimeOutValue: Int): ITaskClient {
        return this
    }

    /**
     * The moderation type stamped here is used for this request only and is then replaced, so with
     * the Builder default the first send carries "NO_MODERATION" and every later one carries
     * "ALL_MODERATION".
     */
    override fun send(taskRequest: TaskRequest) {
        LogUtils.d(TAG, "moderationType =$moderationType")
        TaskEventUtil.creatorSdkParams(mContext, taskRequest, kitName, kitVersion, moderationType)
        // A request that already has interceptors keeps them; only an empty list receives the
        // Builder's "|"-joined string.
        if (taskRequest.interceptorList.size == 0) {
            taskRequest.setInterceptorList(interceptorList)
        }
        taskClient.send(taskRequest)
        // later requests fall back to full moderation
        moderationType = "ALL_MODERATION"
    }

    /**
     * Unlike send, neither sendSync overload stamps SDK params or interceptors; the request
     * reaches the transport exactly as given.
     */
    override fun sendSync(taskRequest: TaskRequest, callback: ITaskClientCallback?): TaskResponse? {
        val response: TaskResponse = TaskResponse.Builder().build()
        return taskClient.sendSync(taskRequest, callback)
    }

    /**
     * Returns the inner transport rather than this wrapper, so calls made on the result skip the
     * stamping, the interceptor default and the moderation reset.
     */
    override fun build(context: Context): ITaskClient {
        taskClient.build(context)
        return taskClient
    }

    override fun sendSync(taskRequest: TaskRequest): TaskResponse? {
        return taskClient.sendSync(taskRequest, null)
    }

    /**
     * The callback variant stamps the request like send, but it leaves moderationType unchanged
     * afterward.
     */
    override fun send(taskRequest: TaskRequest, callback: ITaskClientCallback) {
        TaskEventUtil.creatorSdkParams(mContext, taskRequest, kitName, kitVersion, moderationType)
        if (taskRequest.interceptorList.size == 0) {
            taskRequest.setInterceptorList(interceptorList)
        }
        taskClient.send(taskRequest, callback)

    }


    private fun initBuilder(builder: Builder): ITaskClient {
        mContext = builder.context
        appID = builder.appID
        appKey = builder.appKey
        packageName = builder.context.packageName
        type = builder.type
        moderationType = builder.moderationType
        agentResultTimeOutValue = builder.agentResultTimeOutValue
        agentCallbackTimeoutValue = builder.agentCallbackTimeoutValue
        // Each Type maps to exactly one transport; the result is both stored in taskClient and
        // returned.
        when (type) {
            Type.Remote -> {
                taskClient = TaskClientRemote().build(mContext)
            }
            Type.RemoteWebsocket -> {
                // When the installed agent reports a protocol above 3, the Optic websocket
                // transport is used; otherwise the older websocket transport is used.
                val isVersionOver3: Boolean = Utils.isAgentProtocolVersionOver3(mContext)
                taskClient = if (isVersionOver3) {
                    // -1 means the Builder never set a timeout. If only one is set, both are
                    // passed, e.g. resultTimeOutValue(5000) alone leads to build(ctx, 5000, -1).
                    if (agentResultTimeOutValue == -1 && agentCallbackTimeoutValue == -1) {
                        TaskClientRemoteWebSocketOptic().build(mContext)
                    } else {
                        LogUtils.i(TAG, "build agentResultTimeOutValue =${agentResultTimeOutValue},agentCallbackTimeoutValue=${agentCallbackTimeoutValue}")
                        TaskClientRemoteWebSocketOptic().build(mContext, agentResultTimeOutValue, agentCallbackTimeoutValue)
                    }
                } else {
                    TaskClientRemoteWebSocket().build(mContext)
                }
            }
            Type.LLM -> {
                taskClient = TaskClientRemoteLLM().build(mContext)
            }
        }

        return taskClient
    }

    /**
     * Only the transport is released; the shared companion values stay as the last construction
     * left them.
     */
    override fun destroy() {
        taskClient.destroy()
    }

    override fun initBindService(callback: IBindCallback) {
        taskClient.initBindService(callback)
    }

    /**
     * These three memory and configuration callbacks only log; they never reach the transport.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        LogUtils.d(TAG, "newConfig:" + newConfig)
    }

    override fun onLowMemory() {
        LogUtils.d(TAG, "onLowMemory:onLowMemory")
    }

    override fun onTrimMemory(level: Int) {
        LogUtils.d(TAG, "onTrimMemory:onTrimMemory")
    }

    override fun registerClientObserver(taskRequest: TaskRequest, observer: ITaskClientObserver) {
        taskClient.registerClientObserver(taskRequest, observer)
    }

    /**
     * Takes effect on the next send; a one-argument send resets it to "ALL_MODERATION" afterward.
     */
    override fun setLocalModerationType(type: String) {
        moderationType = type
        LogUtils.d(TAG, "setLocalModerationType type=$type")
    }

    override fun unregisterClientObserver(taskRequest: TaskRequest) {
        taskClient.unregisterClientObserver(taskRequest)
    }


    /**
     * Process-wide state, overwritten by each TaskClient construction, so the most recently built
     * client's credentials and timeouts win.
     */
    companion object {
        var appID = ""
            private set

        var appKey = ""
            private set

        var packageName = ""
            private set

        /**
         * Unlike the three fields above, both timeouts are publicly writable, and -1 stands for
         * "not set" in initBuilder.
         */
        var agentResultTimeOutValue = -1

        var agentCallbackTimeoutValue = -1
    }

    /**
     * Call a with overload first, because appId, appKey and build read the lateinit context, which
     * throws if it was never assigned.
     */
    class Builder {
        lateinit var context: Context

        var appID = ""

        var appKey = ""

        var packageName = ""

        var type: Type = Type.RemoteWebsocket

        var kitName = "gptkit"
        var kitVersion = "v1.0"

        var interceptorList = ""

        var moderationType = "NO_MODERATION"

        var agentResultTimeOutValue = -1

        var agentCallbackTimeoutValue = -1


        /**
         * Only this overload sets packageName; the other with overloads leave it as it was, and it
         * is the package passed to the metadata lookups in appId and appKey.
         */
        fun with(context: Context): Builder {
            val builder = this
            builder.context = context
            builder.packageName = context.packageName
            return builder
        }

        fun with(service: Service): Builder {
            val builder = this
            builder.context = service
            return builder
        }

        fun with(activity: Activity): Builder {
            val builder = this
            builder.context = activity
            return builder
        }


        fun with(fragmentActivity: FragmentActivity): Builder {
            val builder = this
            builder.context = fragmentActivity
            return builder
        }


        fun with(fragment: Fragment): Builder {
            val builder = this
            // The !! throws if the fragment has no context, for example when it is not attached.
            builder.context = fragment.context!!
            return builder
        }


        /**
         * A null or empty id falls back to the "vivo-gptkit-appid" manifest metadata, defaulting
         * to "", so with must already have run.
         */
        fun appId(appId: String?): Builder {
            val builder = this
            if (appId == null || appId.isNullOrEmpty()) {
                builder.appID = Utils.getStringMetaData(
                    builder.context,
                    builder.packageName,
                    "vivo-gptkit-appid",
                    ""
                )
            } else {
                builder.appID = appId
            }
            return builder
        }

        /**
         * Same fallback as appId, using the "vivo-gptkit-appkey" metadata key.
         */
        fun appKey(appKey: String?): Builder {
            val builder = this
            if (appKey == null || appKey.isNullOrEmpty()) {
                builder.appKey = Utils.getStringMetaData(
                    builder.context,
                    builder.packageName,
                    "vivo-gptkit-appkey",
                    ""
                )
            } else {
                builder.appKey = appKey
            }
            return builder
        }

        fun type(type: Type): Builder {
            val builder = this
            builder.type = type
            // LLM automatically appends the moderation interceptor; calling type(Type.LLM) twice
            // appends it twice.
            if (builder.type == Type.LLM){
                builder.addInterceptor("Moderation-Interceptor")
            }
            return builder
        }

        fun kitInfo(kitName : String, kitVersion : String): Builder {
            val builder = this
            builder.kitName = kitName
            builder.kitVersion = kitVersion
            return builder
        }


        /**
         * Appends with "|" as the separator, e.g. adding "A" then "B" gives "A|B"; duplicates are
         * kept.
         */
        fun addInterceptor(interceptor: String): Builder {

            val builder = this
            if (!TextUtils.isEmpty(builder.interceptorList)) {
                builder.interceptorList = "${builder.interceptorList}|$interceptor"
            } else {
                builder.interceptorList = interceptor
            }
            return builder
        }

        /**
         * Replaces any earlier value rather than combining several types.
         */
        fun addModeration(moderationType: String): Builder {
            val builder = this
            builder.moderationType = moderationType
            return builder
        }

        /**
         * A null argument leaves the previous value, -1 by default, so the default transport build
         * can still be chosen.
         */
        fun resultTimeOutValue(timeOutValue: Int?): Builder {
            val builder = this
            if (timeOutValue != null) {
                builder.agentResultTimeOutValue = timeOutValue
            }
            return builder
        }

        fun callbackTimeOutValue(callbackTimeOutValue: Int?): Builder {
            val builder = this
            if (callbackTimeOutValue != null) {
                builder.agentCallbackTimeoutValue = callbackTimeOutValue
            }
            return builder
        }

        /**
         * Each call constructs a new TaskClient and overwrites the shared companion values.
         */
        fun build(): ITaskClient {
            return TaskClient(this)
        }
    }


    /**
     * Selects the transport in initBuilder; the Builder defaults to RemoteWebsocket.
     */
    enum class Type {
        Remote,
        RemoteWebsocket,
        LLM
    }

}
