/*
 * Groups the caller source, query, and request, trace and session IDs into one mutable value.
 */
package com.vivo.ai.gptlinksdk.tracker

data class SkillTrackerParams(
    var from: String,
    var query: String,
    var requestId:String,
    var traceId: String,
    var sessionId: String
)
