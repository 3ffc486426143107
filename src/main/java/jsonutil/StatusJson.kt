package jsonutil

import com.vivo.ai.gptagent.taskmanager.aidl.TaskResponse
import com.vivo.ai.gptagent.taskmanager.protocol.TaskConstant
import org.json.JSONObject

/**
 * The body of a response the client makes up itself (bind or result timeouts and the like): the
 * status code, its name and the id of the task it answers. Callers add "code" and "dec".
 */
fun TaskConstant.StatusCode.statusJson(response: TaskResponse): JSONObject {
    val json = JSONObject()
    json.put("status", status)
    json.put("status_name", name)
    json.put("unique_id", response.uniqueID)
    return json
}
