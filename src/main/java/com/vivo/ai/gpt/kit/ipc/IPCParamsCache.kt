/*
 * Process-wide holder of one replaceable IPCParams instance.
 */
package com.vivo.ai.gpt.kit.ipc

object IPCParamsCache {
    var ipcParams = IPCParams()
}
