/*
 * Contract for kit setup from a string parameter map and a task client; implementers must supply
 * init and isInit, while resetConfig and unInit default to no-ops.
 */
package com.vivo.ai.gpt.kit.core

import com.vivo.ai.gpt.kit.core.init.InitListener
import com.vivo.ai.gptagent.taskmanager.client.ITaskClient
import java.util.HashMap

interface IKitInit {

    fun init(
        map: HashMap<String, String>,
        taskClient: ITaskClient,
        initListener: InitListener?
    )

    fun isInit(): Boolean

    fun resetConfig(map: HashMap<String, String>) {
    }

    fun unInit() {

    }
}
