/*
 * Mutable holder for one IPC exchange's status, URL, request and response.
 */
package com.vivo.ai.gpt.kit.ipc

class IPCParams {
    var code = -1
    var message = ""
    var url = ""
    var request: Any? = null
    var respons: Any = ""
}
