/*
 * Builds the URL for the blacklist-status GET request. urlParams maps the caller's keys onto the
 * query keys and adds a fresh request id, and getUrl joins the host, the path and those pairs into
 * one string.
 */
package com.vivo.ai.gpt.kit.core.account

import deviceinfo.VAID
import system.props.SystemPropertyReader
import java.util.UUID

object AccountApi {

    const val KEY_TOKEN = "vivoToken"
    const val HTTP_METHOD_NAME = "GET"
    const val CODE_UNKNOWN_ERROR = -999
    const val CODE_NET_ERROR = -400
    const val CODE_MISS_PARAMS = -500
    const val CODE_SUCCESS = 0

    private const val KIT_COPILOT_AUTH_HOST = "sys.copilot_auth_http_host"
    private const val PUB_URL = "login-service.example"

    /**
     * The host comes from the system property when it is set and non-empty; otherwise the fixed
     * default host is used.
     */
    private fun createURL(): String {
        val properties = SystemPropertyReader.getProperty(KIT_COPILOT_AUTH_HOST)
        if (properties.isNullOrEmpty()) {
            return PUB_URL
        }
        return properties
    }

    fun createMethod(): String {
        return "/user/blacklist/status"
    }

    private fun getParams(data: HashMap<String, String>): String {
        // Pairs are written as key=value and joined with '&' in HashMap iteration order; an empty
        // map yields just "?".
        return "?" + data.entries.map { entry -> "${entry.key}=${entry.value}" }.joinToString("&")
    }

    fun getUrl(params: HashMap<String, String>): String {
        return "https://${createURL()}${createMethod()}" + getParams(params)

    }

    fun urlParams(params: HashMap<String, String>): HashMap<String, String> {
        val d = HashMap<String, String>()
        d["appid"] = params["appId"] ?: ""
        val openId = params["openId"] ?: ""
        d["openid"] = openId
        d["business_name"] = params["businessName"] ?: ""
        // Every call makes a new random UUID, so two calls with the same params give different
        // request ids.
        val requestId = UUID.randomUUID().toString()
        d["request_id"] = requestId
        // The caller's vaid wins; the device's VAID is only consulted when none is given.
        d["vaid"] = params["vaid"] ?: VAID.getValue()
        return d
    }
}
