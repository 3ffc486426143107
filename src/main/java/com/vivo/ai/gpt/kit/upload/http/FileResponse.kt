package com.vivo.ai.gpt.kit.upload.http

/**
 * What one upload came back with: the ids the server gave the file, and code 0 on success or the
 * failure code with its desc.
 */
data class FileResponse(
    var file_id: String,
    var sid: String,
    var cid: String? = null,
    var task_type: String? = null,
    var url: String? = null,
    var trace_id: String = "",
    var code: Int = -1,
    var desc: String? = null,
    var taskId: String? = null,
    var doc_name: String? = null,
    var word_count: String? = null
) {
    val task_id: String?
        get() = taskId

    val isSuccessful: Boolean
        get() = code == 0
}
