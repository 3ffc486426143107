/*
 * Describes one file upload as a mutable holder whose fields callers set before sending. Every new
 * instance gets its own random file_id, request_id and trace_id. sid takes KitContext.sessionId,
 * or another random UUID when that is null.
 */
package com.vivo.ai.gpt.kit.upload.http

import com.vivo.ai.gpt.kit.core.KitContext
import com.vivo.ai.gpt.kit.upload.file.FileBean

import java.util.UUID

open class UploadRequest {
    /**
     * 文件名
     */
    var file_name: String = ""

    /**
     * 文件类型
     */
    var type: String = ""

    /**
     * 文件ID
     */
    var file_id: String =  UUID.randomUUID().toString()

    /**
     * 会话id
     */
    var sid: String =  KitContext.sessionId ?: UUID.randomUUID().toString()

    /**
     * 请求唯一id
     */
    var request_id: String =  UUID.randomUUID().toString()

    /**
     * 请求trace_id
     */
    var trace_id: String =  UUID.randomUUID().toString()

    /**
     * 是否是文件
     */
    var isFile: Boolean = true
    var file: String = ""
    var openid: String = ""
    var filePath: String =""
    var module: String = "copilot"
    var fileBean: FileBean? = null
    var source: String = "1"
    var verify_code: String = ""
    var batch_size: Int = 0
    var experience: Boolean = false
    var extra:String =""
    var isImageZip: Boolean = true
    /**
     * Defaults to an empty array rather than null, so readers need no null check.
     */
    var bytes: ByteArray = ByteArray(0)
    var extendParams: HashMap<String, String>? = null

    /**
     * Leaves out verify_code, isImageZip and bytes, so raw file content never appears in the text.
     */
    override fun toString(): String {
        return "UploadRequest(file_name='$file_name', type='$type', file_id='$file_id', sid='$sid', request_id='$request_id', trace_id='$trace_id', isFile=$isFile, file='$file', openid='$openid', filePath='$filePath', module='$module', fileBean=$fileBean, source='$source', batch_size=$batch_size, experience=$experience, extra='$extra', extendParams=$extendParams)"
    }
}
