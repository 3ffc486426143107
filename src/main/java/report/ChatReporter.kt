/*
 * Forwards the agent chat's init, request start, request end and cancel events unchanged to
 * EngineReporter, so chat events go out as the same VCode events as other engines.
 */
package report

/**
 * Reports the agent chat's events to VCode, as the engine reporter does for the other engines.
 */
object ChatReporter {

    @JvmStatic
    fun reportInit(engineType: String, kitParams: Map<String, String>, success: Boolean) {
        EngineReporter.reportInit(engineType, kitParams, success)
    }

    @JvmStatic
    fun reportRequestStart(engineType: String, sid: String?, traceId: String?, requestId: String?) {
        EngineReporter.reportSend(engineType, sid, traceId, requestId)
    }

    /**
     * The code and msg defaults match reportChatEnd's; a null msg is sent there as empty.
     */
    @JvmStatic
    fun reportRequestEnd(engineType: String, sid: String?, traceId: String?, requestId: String?,
                         success: Boolean, code: String = "", msg: String? = "") {
        EngineReporter.reportChatEnd(engineType, sid, traceId, requestId, success, code, msg)
    }

    @JvmStatic
    fun reportCancel(engineType: String, sid: String?, traceId: String?, requestId: String?) {
        EngineReporter.reportCancel(engineType, sid, traceId, requestId)
    }
}
