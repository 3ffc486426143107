/*
 * Builds the parts of the streaming request: a URL made of host, fixed path and query string, a
 * JSON body, and base headers. The host comes from a system property when that is set and
 * non-empty, and from the built-in default otherwise. urlParams is the single source for the
 * query, and OkHttpSse also signs over it, so both uses must get the same timestamp.
 */
package com.vivo.ai.gpt.kit.sse.http

import com.vivo.ai.gptagent.taskmanager.protocol.business.chat.GsonUtils
import okhttp3.Headers
import system.props.SystemPropertyReader

object SseApi{
    private const val KIT_COPILOT_HOST = "sys.kit_sse_https_host"
    private const val PUB_SSE_URL = "https://gptkit-proxy.example"

    private fun createURL(): String {
        var host = PUB_SSE_URL
        SystemPropertyReader.getProperty(KIT_COPILOT_HOST)?.let {
            if (it.isNotEmpty())
                host = it
        }
        return host
    }

    /**
     * Returns "" or "?k1=v1&k2=v2…"; HashMap iteration gives the keys no fixed order.
     */
    private fun getParams(systemTime: String): String {
        val params = urlParams(systemTime)
        if(params.isEmpty()) return ""

        val paramList = params.map { "${it.key}=${it.value}" }
        val paramString = paramList.joinToString("&")
        return "?$paramString"
    }

     fun createMethod() = "/gpt_api/servant_request"

    fun createRequestBody(question: GptKitQuestion): String {
        return GsonUtils.toJson(question)
    }

    /**
     * Returns an unbuilt builder so OkHttpSse can append signature and token headers first;
     * getHeaders returns the same two headers already built.
     */
    fun getHeaderBuilder(): Headers.Builder {
        val header = Headers.Builder()
        header.add("Content-Type","application/json")
        header.add("Vaid", SseConfig.vaid)
        return header
    }

    fun getHeaders(): Headers {
        val header = Headers.Builder()
        header.add("Content-Type","application/json")
        header.add("Vaid", SseConfig.vaid)
        return header.build()
    }

    fun getUrl(systemTime: String): String {
        return createURL() + createMethod() + getParams(systemTime)
    }

    /**
     * Reads SseConfig on every call, so it reflects the latest init and the current network.
     * netType needs KitContext.context to be set.
     */
    fun urlParams(systemTime: String): HashMap<String, String> {
        val params = HashMap<String, String>()
        params[SseConfig.KEY_OPENID] = SseConfig.openId
        params[SseConfig.KEY_ANDROID_VERSION] = SseConfig.androidVerion
        params[SseConfig.KEY_CLIENT_VERSION] = SseConfig.businessVersion
        params[SseConfig.KEY_SYSTEM_VERSION] = SseConfig.systemVersion
        params[SseConfig.KEY_NET_TYPE] = SseConfig.netType
        params[SseConfig.KEY_SYSTEM_TIME] = systemTime
        params[SseConfig.KEY_MODEL] = SseConfig.model
        params[SseConfig.KEY_PROTOCOL_VERSION] = SseConfig.protocolVersion
        params[SseConfig.KEY_ROM_VERSION] = SseConfig.romVersion
        params[SseConfig.KEY_BUSINESS_NAME] = SseConfig.businessName
        params[SseConfig.KEY_PRODUCT] = SseConfig.product
        return params
    }
}
