/*
 * Each track call passes its arguments unchanged to the EngineReporter method of the same stage
 * (result goes to reportChatEnd), and the object holds no state of its own.
 */
package tracker

import report.EngineReporter

/**
 * Reports the SSE engine's events to VCode, as the engine reporter does for the other engines.
 */
object EngineTracker {

    @JvmStatic
    fun trackInit(engineType: String, kitParams: Map<String, String>, success: Boolean) {
        EngineReporter.reportInit(engineType, kitParams, success)
    }

    @JvmStatic
    fun trackSend(engineType: String, sid: String?, traceId: String?, requestId: String?) {
        EngineReporter.reportSend(engineType, sid, traceId, requestId)
    }

    /**
     * Kotlin callers may leave out code and msg, which then reach the reporter as empty strings;
     * Java callers get one static method and must pass both.
     */
    @JvmStatic
    fun trackResult(engineType: String, sid: String?, traceId: String?, requestId: String?,
                    success: Boolean, code: String = "", msg: String? = "") {
        EngineReporter.reportChatEnd(engineType, sid, traceId, requestId, success, code, msg)
    }

    @JvmStatic
    fun trackCancel(engineType: String, sid: String?, traceId: String?, requestId: String?) {
        EngineReporter.reportCancel(engineType, sid, traceId, requestId)
    }
}
