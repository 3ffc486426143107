/*
 * Intent component of the kit. Either init stores the task-center client, stamps the shared
 * request with this app's package name, and marks the component initialized only when the agent's
 * protocol meta version is at least 5. The request lives in the companion, so all instances share
 * it. It carries this kit's protocol version as a head param and targets "Intent".
 */
package com.vivo.ai.gpt.kit.intent

import com.vivo.ai.gpt.kit.core.KitContext
import com.vivo.ai.gpt.kit.core.init.InitListener
import com.vivo.ai.gpt.kit.core.utils.KitLogUtils
import com.vivo.ai.gptagent.taskmanager.aidl.TaskRequest
import com.vivo.ai.gptagent.taskmanager.client.ITaskClient
import com.vivo.ai.gptagent.taskmanager.util.Utils

private const val TAG = "IntentionImpl"

class IntentionImpl : IntentApi {

    companion object {
        /**
         * Built once, when the class first loads, so KitContext.context must already be set by
         * then.
         */
        private var taskRequest: TaskRequest = TaskRequest.Builder()
            .addHeadParams("kitProtocolVersion", Utils.getCurGptKitProtocolVersion(KitContext.context).toString())
            .to("Intent")
            .build()
    }

    /**
     * 初始化情况
     */
    @Volatile
    private var initialized: Boolean = false


    /**
     * taskCenter binder句柄
     */
    @Volatile
    private var taskClient: ITaskClient? = null


    /**
     * 挂起的事件
     */
    @Volatile
    private var pendingCount = 0


    fun init(taskClient: ITaskClient) {
        KitLogUtils.i(TAG,"init IntentionImpl")
        this.taskClient = taskClient
        taskRequest.from = KitContext.context.packageName
        if (isAgentVersionValid()) {
            initialized = true
        } else {
            initialized = false
        }
        pendingCount = 0
    }

    /**
     * Unlike the one-argument overload, this one reports success to the listener even when the
     * version check fails, so isInit is the only sign of failure.
     */
    override fun init(kitParams: HashMap<String, String>, taskClient: ITaskClient, listener: InitListener?) {
        KitLogUtils.i(TAG,"init IntentionImpl")
        this.taskClient = taskClient
        taskRequest.from = KitContext.context.packageName
        if (isAgentVersionValid()) {
            initialized = true
        } else {
            initialized = false
        }
        listener?.onSuccess()
        pendingCount = 0
    }

    override fun isInit(): Boolean {
        return initialized
    }

    override fun unInit() {
        initialized = false
        super.unInit()
    }


    private fun isAgentVersionValid(): Boolean {
        // For example, meta version 4 logs an error and returns false, while 5 or higher passes.
        if (Utils.getAgentProtocolMetaVersion(KitContext.context) <
            5
        ) {
            KitLogUtils.e(
                TAG,
                "Intent Call Fail! GptAgent is low,curAgentVersion = ${
                    Utils.getAgentProtocolMetaVersion(KitContext.context)
                } , " + "minAgentVersion = 5"
            )
            return false
        }
        return true
    }

}
