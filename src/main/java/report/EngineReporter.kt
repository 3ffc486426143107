/*
 * Turns the kit's engine events into VCode reports: each method builds a string map and sends it
 * under its own event constant (init, send, chat end, cancel, upload). ids supplies the shared id
 * fields, mapping null ids to empty strings, and the end and upload reports add their fields on
 * top. Every boolean is sent as "1" or "0".
 */
package report

import com.vivo.ai.gpt.kit.vcode.VCodeReporter

/**
 * Reports the kit's engine events (init, send, end, cancel, file upload) to VCode.
 */
object EngineReporter {

    /**
     * The upload reporter: report(...) is reportUploadResult.
     */
    @JvmField
    val tracker = UploadTracker()

    /**
     * Passes every argument unchanged to reportUploadResult; it is reached through the static
     * field tracker.
     */
    class UploadTracker {
        fun report(sid: String?, traceId: String?, requestId: String?, fileId: String?, isMutable: Boolean,
                   code: String, msg: String, isChunk: Boolean, success: Boolean) {
            reportUploadResult(sid, traceId, requestId, fileId, isMutable, code, msg, isChunk, success)
        }
    }

    /**
     * Returns a mutable HashMap so reportChatEnd and reportUploadResult can add keys; e.g. a null
     * sid and traceId "t1" give sid "" and trace_id "t1".
     */
    internal fun ids(engineType: String, sid: String?, traceId: String?, requestId: String?) = hashMapOf(
        "engine_type" to engineType,
        "sid" to (sid ?: ""),
        "trace_id" to (traceId ?: ""),
        "request_id" to (requestId ?: "")
    )

    @JvmStatic
    fun reportInit(engineType: String, kitParams: Map<String, String>, success: Boolean) {
        // app_id comes from kitParams["appId"] and is empty when that key is absent.
        VCodeReporter.instance.report(VCodeReporter.EVENT_10001, hashMapOf(
            "engine_type" to engineType,
            "app_id" to (kitParams["appId"] ?: ""),
            "result" to if (success) "1" else "0"
        ))
    }

    @JvmStatic
    fun reportSend(engineType: String, sid: String?, traceId: String?, requestId: String?) {
        VCodeReporter.instance.report(VCodeReporter.EVENT_10002, ids(engineType, sid, traceId, requestId))
    }

    @JvmStatic
    fun reportChatEnd(engineType: String, sid: String?, traceId: String?, requestId: String?,
                      success: Boolean, code: String = "", msg: String? = "") {
        val args = ids(engineType, sid, traceId, requestId)
        args["result"] = if (success) "1" else "0"
        args["code"] = code
        // A null msg is sent as an empty string; code is sent as given.
        args["msg"] = msg ?: ""
        VCodeReporter.instance.report(VCodeReporter.EVENT_10003, args)
    }

    @JvmStatic
    fun reportCancel(engineType: String, sid: String?, traceId: String?, requestId: String?) {
        VCodeReporter.instance.report(VCodeReporter.EVENT_10004, ids(engineType, sid, traceId, requestId))
    }

    @JvmStatic
    fun reportUploadResult(sid: String?, traceId: String?, requestId: String?, fileId: String?, isMutable: Boolean,
                           code: String, msg: String, isChunk: Boolean, success: Boolean) {
        // Upload reports carry the fixed engine_type "upload" rather than a caller's engine type.
        val args = ids("upload", sid, traceId, requestId)
        args["file_id"] = fileId ?: ""
        args["mutable"] = if (isMutable) "1" else "0"
        args["chunk"] = if (isChunk) "1" else "0"
        args["result"] = if (success) "1" else "0"
        args["code"] = code
        args["msg"] = msg
        VCodeReporter.instance.report(VCodeReporter.EVENT_10006, args)
    }
}
