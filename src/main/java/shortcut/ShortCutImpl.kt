/*
 * Keeps the task client passed to init; isInit is true once one has been stored.
 */
package shortcut

import com.vivo.ai.gptagent.taskmanager.client.ITaskClient

class ShortCutImpl : ShortCutApi {
    private var taskClient: ITaskClient? = null

    override fun init(taskClient: ITaskClient) {
        this.taskClient = taskClient
    }

    override fun isInit(): Boolean = taskClient != null
}
