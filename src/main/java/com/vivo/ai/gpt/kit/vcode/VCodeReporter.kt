/*
 * Sends analytics events through the Tracker library off the calling thread, gated by a switch in
 * KitConfig.vCodeParams. report checks the switch, fills in the default model id, and hands off to
 * reportAsync. reportAsync posts a task to the shared executor that builds a SingleEvent. Callers
 * use the lazily created single instance and the event id constants.
 */
package com.vivo.ai.gpt.kit.vcode

import com.vivo.ai.gpt.kit.core.KitConfig
import com.vivo.vcode.Tracker
import com.vivo.vcode.bean.SingleEvent
import app.threadpool.TaskExecutor

/**
 * @desc   : vcode数据上报
 */
class VCodeReporter private constructor() {

    companion object {
        private const val TAG = "VCodeReporter"
        private const val MODEL_ID = "S816"

        val EVENT_10001 = "$MODEL_ID|10001"
        val EVENT_10002 = "$MODEL_ID|10002"

        val EVENT_10006 = "$MODEL_ID|10006"

        const val EVENT_10009 = "$MODEL_ID|10009"
        const val EVENT_10010 = "$MODEL_ID|10010"

        val EVENT_10003 = "$MODEL_ID|10003"
        val EVENT_10004 = "$MODEL_ID|10004"

        /**
         * Created on first access under a lock, so every thread gets the same reporter.
         */
        val instance: VCodeReporter by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { VCodeReporter() }
    }

    /**
     * 异步上报
     */
    fun reportAsync(modelId: String, eventId: String, args: Map<String, String>) {
        // The timestamp is read inside the task, so it records when the pool thread runs rather
        // than when reportAsync was called.
        TaskExecutor.getInstance().post2({
            Tracker.onSingleEvent(SingleEvent(modelId, eventId, System.currentTimeMillis(), 0, args))
        }, "vcode");
    }

    /**
     * 对异步上报的简单封装
     */
    fun report(eventId: String, args: Map<String, String> = emptyMap(), modelId: String = MODEL_ID) {
        // Reporting stays on unless the key is present with a value other than "true": a missing
        // key or "true" reports, while "false" or "" drops the event.
        if (!KitConfig.vCodeParams.containsKey("isOpenKitVCode") || "true" == KitConfig.vCodeParams["isOpenKitVCode"]) {
            reportAsync(modelId, eventId, args)
        }
    }
}
