/*
 * Declares the chat connection contract built on IKitInit. It covers one chat listener, send
 * overloads for raw text, message extents or full request params, cancel and reset, and
 * client-to-server events. It also covers pre-recommend, recommend and intention requests, each
 * with an overload that adds BaseGptParams.
 */
package com.vivo.ai.gpt.kit.websocket

import com.vivo.ai.gpt.kit.core.IChatListener
import com.vivo.ai.gpt.kit.core.IKitInit
import com.vivo.ai.gpt.kit.websocket.bean.BaseRequestParams
import com.vivo.ai.gpt.kit.websocket.bean.base.BaseGptParams
import com.vivo.ai.gpt.kit.websocket.bean.base.BaseMessageExtents
import com.vivo.ai.gpt.kit.websocket.bean.constant.EventConstant
import com.vivo.ai.gpt.kit.websocket.bean.intention.BaseIntentionRequest
import com.vivo.ai.gpt.kit.websocket.bean.recommend.BaseRecommendRequest
import com.vivo.ai.gpt.kit.websocket.bean.recommend.pre.PreRecommendRequest

import java.util.ArrayList

interface IWebSocket : IKitInit {

    fun registerListener(listener: IChatListener)

    /**
     * Takes no listener argument, so it cannot pick out one of several; it pairs with the
     * single-listener registration above.
     */
    fun unregisterListener()

    /**
     * The return type is nullable, so callers must handle having no listener.
     */
    fun getRegisteredListener(): IChatListener?

    fun resetConnect()

    fun sendChat(params: BaseRequestParams)


    fun sendChat(message: String)

    fun sendChat(extents: BaseMessageExtents)

    fun cancelChat()

    fun sendEvent(event: EventConstant.ClientToServer, desc: String)

    fun resetChat()

    fun addFlowSubTypes(subTypes: ArrayList<String>)

    /**
     * 预推荐
     */
    fun requestPreRecommend(request: PreRecommendRequest)

    fun requestPreRecommend(request: PreRecommendRequest, params: BaseGptParams)

    /**
     * 推荐
     */
    fun sendRecommend(request: BaseRecommendRequest)

    fun sendRecommend(request: BaseRecommendRequest, params: BaseGptParams)

    /**
     * 意图识别
     */
    fun sendIntention(request: BaseIntentionRequest)

    fun sendIntention(request: BaseIntentionRequest, params: BaseGptParams)

}
