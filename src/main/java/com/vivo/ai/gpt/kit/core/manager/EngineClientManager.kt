/*
 * Caches task clients by engine type and hands one out, preferring the agent client, then a
 * registered local client. Failing both, it builds a remote websocket client from the appId and
 * appKey in the kit's init parameters.
 */
package com.vivo.ai.gpt.kit.core.manager

import com.vivo.ai.gpt.kit.core.KitConfig
import com.vivo.ai.gpt.kit.core.KitContext
import com.vivo.ai.gpt.kit.core.init.GPTEngineType
import com.vivo.ai.gptagent.taskmanager.client.ITaskClient
import com.vivo.ai.gptagent.taskmanager.client.TaskClient

import java.util.HashMap

/**
 * 引擎客户端管理器
 */
object EngineClientManager {

    //引擎类型-client缓存map
    private var taskClientCacheMap: HashMap<GPTEngineType, ITaskClient> = hashMapOf()

    fun clearEngineClient() {
        taskClientCacheMap.clear()
    }

    fun getEngineClient(): ITaskClient? {
        val type = GPTEngineType.ENGINE_AGENT
        if (taskClientCacheMap.containsKey(type)) {
            return taskClientCacheMap[type]
        }

        if(taskClientCacheMap.isNotEmpty() && taskClientCacheMap.containsKey(GPTEngineType.ENGINE_LOCAL)) {
            return taskClientCacheMap[GPTEngineType.ENGINE_LOCAL]
        }

        //其他情况，默认使用websocket方式
        val client = TaskClient.Builder().with(KitContext.context)
            .appId(KitConfig.initParams?.get("appId") as String?)
            .appKey(KitConfig.initParams?.get("appKey") as String?)
            .type(TaskClient.Type.RemoteWebsocket).build()

        // The built client is cached under ENGINE_AGENT, so later calls return it even if a local
        // client is registered afterwards. Only clearing the cache or unregistering ENGINE_AGENT
        // lets the choice be made again.
        taskClientCacheMap[type] = client

        return client
    }

    fun registerEngineClient(engineType: GPTEngineType, taskClient: ITaskClient) {
        taskClientCacheMap[engineType] = taskClient
    }

    fun unregisterEngineClient(engineType: GPTEngineType) {
        taskClientCacheMap.remove(engineType)
    }


}
