package shortcut

import com.vivo.ai.gptagent.taskmanager.client.ITaskClient

/**
 * The agent's shortcut function; it runs on the agent's task client.
 */
interface ShortCutApi {
    fun init(taskClient: ITaskClient)

    fun isInit(): Boolean
}
