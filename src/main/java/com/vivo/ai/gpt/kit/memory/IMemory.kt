package com.vivo.ai.gpt.kit.memory

import com.vivo.ai.gpt.kit.core.IKitInit
import com.vivo.ai.gpt.kit.memory.bean.ChatHistory
import com.vivo.ai.gpt.kit.memory.bean.MmIndex
import com.vivo.ai.gptagent.taskmanager.api.ITaskClientCallback
import com.vivo.ai.gptagent.taskmanager.client.ITaskClient

/**
 * @Description: 记忆部分
 */
interface IMemory : IKitInit {
    /**
     * 初始化方法
     *
     * @param client 任务客户端
     */
    fun init(client: ITaskClient)

    /**
     * 提交对话历史
     *
     * @param histories 对话历史
     * @return 结果
     */
    suspend fun postMemory(histories: List<ChatHistory>): Boolean

    /**
     * 发送请求
     *
     * @param intentionStr 意图
     * @param params 参数
     * @param callback 任务回调
     */
    fun sendMemoryRequest(intentionStr: String, params: String, callback: ITaskClientCallback)
    /**
    * 创建多模态记忆索引
    * */
    suspend fun createMmIndex(indexes: List<MmIndex>): List<MmIndex>

    /**
     * 获取多模态记忆索引
     *
     * @param keys 索引键
     */
    suspend fun getMmIndex(keys: List<String>): List<MmIndex>
}
