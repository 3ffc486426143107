package com.vivo.ai.gpt.kit.sse.http

/**
 * Plain holder whose field names serve as serialized keys; all start empty or zero.
 */
class OptimizeRequest {
    var another = 0
    var experience = 0
    var query = ""
    var pkg = ""
    var lastResult = ""
}
