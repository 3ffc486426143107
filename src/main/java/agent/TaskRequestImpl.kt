package agent

import app.task.TaskRequestHolder
import com.vivo.ai.gptagent.taskmanager.aidl.TaskRequest

/**
 * The kit's holder of the caller's current agent task request; null until one is set.
 */
class TaskRequestImpl : TaskRequestHolder {
    private var request: TaskRequest? = null

    override fun getTaskRequest(): TaskRequest? = request

    override fun setTaskRequest(taskRequest: TaskRequest?) {
        request = taskRequest
    }
}
