package com.vivo.ai.gpt.kit.upload.http

import com.google.gson.annotations.SerializedName

/**
 * Body of the file status query: which uploaded file (and its parse task) of which session.
 */
class CheckFileRequest {
    var module: String = ""

    @SerializedName("openid")
    var openId: String = ""

    var sid: String = ""

    @SerializedName("file_id")
    var fileId: String = ""

    @SerializedName("task_id")
    var taskId: String = ""
}
