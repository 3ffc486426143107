/*
 * JSON body for one streamed request; each instance gets a fresh random request_id.
 */
package com.vivo.ai.gpt.kit.sse.http

class GptKitQuestion {
    var function_name  = SseConfig.funtionName
    var request_id = SseConfig.requestId
    var type = 1
    var data:Any = Any()
}
