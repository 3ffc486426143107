/*
 * Builds the URL and the signed headers for the WebSocket sync endpoint. Query parameters come
 * from KitConfig.initParams, HttpConfig and device helpers. heads signs the same set, given as a
 * map, through AuthSigHelper with GET and the endpoint path. Callers must pass the same systemTime
 * to createWebSocketUrl and heads so the signed values match the URL. A non-empty system property
 * is appended raw to the query for testing.
 */
package com.vivo.ai.gpt.kit.websocket

import android.text.TextUtils
import com.vivo.ai.gpt.kit.core.KitConfig
import com.vivo.ai.gpt.kit.core.utils.KitLogUtils
import com.vivo.ai.gpt.kit.sse.auth.AuthSigException
import com.vivo.ai.gpt.kit.sse.auth.AuthSigHelper
import deviceinfo.JoviButtonDeviceUtil
import system.props.SystemPropertyReader
import deviceinfo.VAID
import okhttp3.Headers

object WebSocketConfig {
    private const val HTTP_METHOD_GET_NAME = "GET"
    private const val HTTP_METHOD_POST_NAME = "POST"
    /**
     * Read once when the object is first used. When non-empty, it is appended after "&" without
     * encoding.
     */
    val testParams =
        SystemPropertyReader.getPropertyOrDefault("sys.copilot_params", "")

    /**
     * Runs the configuration lambda on the given instance and returns that same instance.
     */
    private fun build(url: WebSocketUrl, apply: (WebSocketUrl) -> Unit): WebSocketUrl {
        apply(url)
        return url
    }


    /**
     * Mirrors wsParams key for key, so the values signed in heads are the values sent in the URL.
     * A key added to one must be added to the other.
     */
    private fun wsMap(systemTime: String): HashMap<String, String> {
        val pMap = HashMap<String, String>()
        // 设置通用参数信息
        pMap["appid"] = KitConfig.initParams.get("appId") as String? ?: ""
        pMap["openid"] = KitConfig.initParams.get("openId") as String? ?: ""
        pMap["system_version"] = HttpConfig.systemVersion
        pMap["business_name"] = KitConfig.initParams.get("businessName") as String? ?: ""
        pMap["system_time"] = systemTime
        pMap["model"] = HttpConfig.model
        pMap["product"] = HttpConfig.product
        pMap["client_version"] = HttpConfig.businessVersion
        pMap["agent_version"] = HttpConfig.gptAgentVersion
        pMap["net_type"] = HttpConfig.netType
        pMap["vaid"] = VAID.getValue()
        pMap["rom_ver"] = HttpConfig.romVersion
        // As in wsParams, protocol_version is included only when the version is set.
        (KitConfig.initParams.get("protocolVersion") as String?)?.takeIf { it.isNotEmpty() }?.let { pMap["protocol_version"] = it }
        pMap["device"] = JoviButtonDeviceUtil.getDevice()
        return pMap
    }

    private fun wsMethod(): String {
        // Used both as the URL path and as the path that gets signed in heads.
        return "/smartjovi/ws/sync"
    }

    /**
     * Missing initParams entries become empty strings. protocol_version is the only parameter left
     * out when its value is empty.
     */
    private fun wsParams(systemTime: String): String {
        val params = build(WebSocketUrl()) { webSocketUrl ->
            // 设置通用参数信息
            webSocketUrl.setQueryParam("appid", KitConfig.initParams.get("appId") as String? ?: "")
            webSocketUrl.setQueryParam(
                "openid",
                KitConfig.initParams.get("openId") as String? ?: ""
            )
            webSocketUrl.setQueryParam("system_version", HttpConfig.systemVersion)
            webSocketUrl.setQueryParam(
                "business_name",
                KitConfig.initParams.get("businessName") as String? ?: ""
            )
            webSocketUrl.setQueryParam("system_time", systemTime)
            webSocketUrl.setQueryParam("model", HttpConfig.model)
            webSocketUrl.setQueryParam("product", HttpConfig.product)
            webSocketUrl.setQueryParam("client_version", HttpConfig.businessVersion)
            webSocketUrl.setQueryParam("agent_version", HttpConfig.gptAgentVersion)
            webSocketUrl.setQueryParam("net_type", HttpConfig.netType)
            webSocketUrl.setQueryParam("vaid", VAID.getValue())
            webSocketUrl.setQueryParam("rom_ver", HttpConfig.romVersion)
            (KitConfig.initParams.get("protocolVersion") as String? ?: "").let {
                if (!TextUtils.isEmpty(it)) {
                    webSocketUrl.setQueryParam("protocol_version", it)
                }
            }
            webSocketUrl.setQueryParam("device", JoviButtonDeviceUtil.getDevice())
        }
        val wsParams = params.getParams()
        return wsParams
    }

    /**
     * With testParams "a=1", the result is base URL + path + params + "&a=1". With an empty
     * property, the last part is left off.
     */
    fun createWebSocketUrl(systemTime: String): String {
        if (testParams.isNotEmpty()) {
            return HttpApi.wsUrl() + WebSocketConfig.wsMethod() + WebSocketConfig.wsParams(
                systemTime
            ) + "&" + testParams
        }
        return HttpApi.wsUrl() + WebSocketConfig.wsMethod() + WebSocketConfig.wsParams(systemTime)
    }

    /**
     * A signing failure is logged and swallowed. The headers are built from whatever entries
     * result holds at that point, possibly none, and the connection is still attempted.
     */
    fun heads(systemTime: String): Headers {
        val builder = Headers.Builder()

        val result: MutableMap<String, String> = HashMap()
        try {
            AuthSigHelper.getSignature(
                KitConfig.initParams.get("appId") as String? ?: "",
                KitConfig.initParams.get("appKey") as String? ?: "",
                HTTP_METHOD_GET_NAME,
                wsMethod(),
                wsMap(systemTime),
                result
            )
        } catch (e: AuthSigException) {
            KitLogUtils.e("WebSocketConfig", "heads AuthSigHelper getSignature error e=$e")
        }
        for ((key, value) in result) {
            KitLogUtils.d("AuthSigHelper", "key:$key= value:$value")
            builder.add(key, value)
        }
        return builder.build()
    }
}
