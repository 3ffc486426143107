/*
 * Implements the memory and media-index API by sending operations through a task client to the
 * "Context" target. One of the two init overloads must run first: it stores the client, marks the
 * instance initialised and writes the host package name into the companion request's "from" field.
 * sendMemoryRequest reuses that shared request and hands the caller's callback to the client. The
 * suspend methods instead build a fresh request that copies "from", wait for the reply through
 * syncSendRequest, and treat only code 200 as success, parsing the JSON body where a list is
 * expected.
 */
package com.vivo.ai.gpt.kit.memory

import androidx.annotation.Keep
import com.google.gson.reflect.TypeToken
import com.vivo.ai.gpt.kit.core.KitContext
import com.vivo.ai.gpt.kit.core.init.InitListener
import com.vivo.ai.gpt.kit.core.utils.KitLogUtils
import com.vivo.ai.gpt.kit.memory.bean.ChatHistory
import com.vivo.ai.gpt.kit.memory.bean.MediaGetParams
import com.vivo.ai.gpt.kit.memory.bean.MmIndex
import com.vivo.ai.gptagent.taskmanager.aidl.TaskRequest
import com.vivo.ai.gptagent.taskmanager.aidl.TaskResponse
import com.vivo.ai.gptagent.taskmanager.api.ITaskClientCallback
import com.vivo.ai.gptagent.taskmanager.client.ITaskClient
import com.vivo.ai.gptagent.taskmanager.protocol.business.chat.GsonUtils
import com.vivo.ai.gptagent.taskmanager.util.Utils
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

@Keep
class MemoryImpl : IMemory {

    companion object {
        private const val TAG = "MemoryKit"
        private const val CODE_SUCCESS = 200

        /**
         * Built once for the class and shared by every instance; init and sendMemoryRequest
         * overwrite its fields in place.
         */
        private val taskRequest: TaskRequest = TaskRequest.Builder()
            .addHeadParams(
                "kitProtocolVersion",
                Utils.getCurGptKitProtocolVersion(KitContext.context).toString()
            )
            .to("Context")
            .build()
    }

    private var taskClient: ITaskClient? = null

    /**
     * Both init overloads set this to true, and no shown code sets it back to false.
     */
    private var mIsInit = false

    override fun init(
        paramsMap: HashMap<String, String>,
        taskClient: ITaskClient,
        listener: InitListener?
    ) {
        KitLogUtils.d(TAG, "init")
        this.taskClient = taskClient
        // newRequest copies this value, so suspend calls made before init carry whatever "from"
        // the builder left.
        taskRequest.from = KitContext.context.packageName
        mIsInit = true
        listener?.onSuccess()
    }

    override fun init(taskClient: ITaskClient) {
        KitLogUtils.d(TAG, "init")
        this.taskClient = taskClient
        taskRequest.from = KitContext.context.packageName
        mIsInit = true
    }

    override fun isInit(): Boolean {
        return mIsInit
    }

    override fun sendMemoryRequest(
        op: String,
        s: String,
        callback: ITaskClientCallback
    ) {
        KitLogUtils.d(TAG, "sendMemoryRequest  $op, $s")
        // Op and body are written into the shared companion request, so each call replaces the
        // previous call's values.
        taskRequest.op = op
        taskRequest.setBody(s)
        // Before init, taskClient is null, so nothing is sent and the callback is never invoked.
        taskClient?.send(taskRequest, callback)
    }

    // Turns the callback-based task client into a suspending call; success and failure both resume with the response.
    private suspend fun syncSendRequest(request: TaskRequest): TaskResponse {
        // Before init there is no client; a failed response is returned instead of suspending forever.
        val client = taskClient ?: return TaskResponse.Builder().code(-1).build()
        return suspendCoroutine {
            // The send runs in a GlobalScope coroutine; the suspended caller resumes only when the
            // client reports success or failure.
            GlobalScope.launch {
                client.send(request, object : ITaskClientCallback {
                    override fun onFail(error: String, resp: TaskResponse) {
                        it.resume(resp)
                    }

                    override fun onSuccess(resp: TaskResponse) {
                        it.resume(resp)
                    }
                })
            }
        }
    }

    /**
     * A new request per suspend call keeps their op and body separate from the shared companion
     * request; the version header is computed again each time.
     */
    private fun newRequest(): TaskRequest {
        val request = TaskRequest.Builder()
            .addHeadParams(
                "kitProtocolVersion",
                Utils.getCurGptKitProtocolVersion(KitContext.context).toString()
            )
            .to("Context")
            .build()
        request.from = taskRequest.from
        return request
    }

    /**
     * Both overrides defer entirely to the IMemory defaults.
     */
    override fun unInit() {
        super.unInit()
    }

    override fun resetConfig(map: java.util.HashMap<String, String>) {
        super.resetConfig(map)
    }

    override suspend fun postMemory(chatHistories: List<ChatHistory>): Boolean {
        KitLogUtils.d(TAG, "postMemory $chatHistories")
        val request = newRequest()
        request.op = "memory/post_memory"
        request.setBody(GsonUtils.toJson(chatHistories))
        val response = syncSendRequest(request)
        KitLogUtils.d(TAG, "response $response")

        // Only an exact 200 counts as success; the -1 response returned when no client is set
        // yields false.
        if (response.code == CODE_SUCCESS) {
            return true
        }
        return false
    }

    override suspend fun createMmIndex(mmIndexes: List<MmIndex>): List<MmIndex> {
        KitLogUtils.d(TAG, "createMmIndex $mmIndexes")
        val request = newRequest()
        request.op = "media/create_index"
        request.setBody(GsonUtils.toJson(mmIndexes))
        KitLogUtils.d(TAG, "syncSendRequest")
        val response = syncSendRequest(request)
        KitLogUtils.d(TAG, "response $response")

        if (response.code == CODE_SUCCESS) {
            val listType = object : TypeToken<List<MmIndex>>() {}.type
            // The TypeToken keeps the MmIndex element type, so Gson parses the body as a typed
            // list rather than generic maps.
            val res: List<MmIndex> = GsonUtils.fromJson(response.body, listType)
            KitLogUtils.d(TAG, "createMmIndex res $res")
            return res
        }
        return listOf()
    }

    override suspend fun getMmIndex(ids: List<String>): List<MmIndex> {
        KitLogUtils.d(TAG, "getMmIndex  $ids")
        val request = newRequest()
        request.op = "media/get_index"

        // Unlike createMmIndex, which sends the list directly, the ids are wrapped in a
        // MediaGetParams object.
        val mediaGetParams = MediaGetParams()
        mediaGetParams.ids = ids

        request.setBody(GsonUtils.toJson(mediaGetParams))
        val response = syncSendRequest(request)

        if (response.code == CODE_SUCCESS) {
            val listType = object : TypeToken<List<MmIndex>>() {}.type
            val res: List<MmIndex> = GsonUtils.fromJson(response.body, listType)
            KitLogUtils.d(TAG, "getMmIndex res $res")
            return res
        }

        // A failure also returns an empty list, so callers cannot tell it apart from a request
        // that matched no ids.
        return listOf()
    }

}
