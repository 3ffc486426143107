/*
 * Chat callback base whose result, server event, error, reply start and reply end hooks all
 * default to no-ops, so subclasses override only what they need.
 */
package com.vivo.ai.gpt.kit.core

import com.vivo.ai.gpt.kit.websocket.bean.constant.EventConstant

abstract class IChatListener {
    open fun onChatResult(resultJson: String) {

    }
    open fun onReceiveEvent(event: EventConstant.ServerToClient, resultJson: String?) {

    }
    open fun onChatError(errorCode :Int,requestId:String,message:String) {

    }
    open fun onStart() {
    }
    /**
     * 流式回复结束
     */
    open fun onEnd() {

    }
}
