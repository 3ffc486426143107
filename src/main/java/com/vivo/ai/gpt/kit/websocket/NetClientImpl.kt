/*
 * Answers isWsConnect from a shared companion flag that starts false and changes only when
 * something assigns it.
 */
package com.vivo.ai.gpt.kit.websocket

class NetClientImpl : IComponentNetClient {
    companion object{
        var isWsConnect:Boolean = false
    }
    override fun isWsConnect(): Boolean {
        return isWsConnect
    }

}
