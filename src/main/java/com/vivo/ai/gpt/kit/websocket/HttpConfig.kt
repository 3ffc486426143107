/*
 * Holds the parameters shared by the network clients, starting with the header key names. Values
 * supplied by the hosting business, such as name, app id and key, open id, token and protocol
 * version, sit in private fields behind plain accessors. App and device values are recomputed on
 * every read instead of being cached. All state lives in this single object, so a setter affects
 * every later request in the process.
 */
package com.vivo.ai.gpt.kit.websocket

import android.os.Build
import com.vivo.ai.gpt.kit.core.KitContext
import com.vivo.ai.gpt.kit.upload.http.HttpUploadConfig
import com.vivo.ai.gpt.kit.websocket.utils.DeviceUtils
import com.vivo.identifier.IdentifierManager

object HttpConfig   {

    const val KEY_BUSINESS_NAME = "business_name"
    const val KEY_AGENT_NAME = "agent_version"
    const val KEY_VAID = "vaid"
    const val KEY_OPENID = "openid"
    const val KEY_PROTOCOL_VERSION = "protocol_version"
    const val KEY_NET_TYPE = "net_type"
    const val KEY_ROM_VERSION = "rom_ver"
    const val KEY_CLIENT_VERSION = "client_version"
    const val KEY_TOKEN = "vivoToken"
    const val KEY_APPID = "appid"
    const val KEY_DEVICE = "device"
    const val KEY_MODEL = "model"
    const val KEY_PRODUCT = "product"
    const val KEY_SYSTEM_VERSION = "system_version"
    const val KEY_SYSTEM_TIME = "system_time"

    // b端传过来的的业务名称
    private var value_business_name = ""

    // b端传过来的的业务app_id
    private var value_appid = ""

    // b端传过来的的业务app_key
    private var value_appkey = ""

    // b端传过来的的业务openId
    private var businessOpenId = ""

    // b端传过来的的业务版本
    private var businessVersionCode = ""

    // b端传过来的的业务token
    private var vivoToken = ""

    private var valueProtocolVersion = "2.0"

    var businessName: String
        get() {
            return value_business_name
        }
        set(businessName) {
            value_business_name = businessName
        }

    var appId: String
        get() = value_appid
        set(appid) {
            value_appid = appid
        }

    var appKey: String
        get() = value_appkey
        set(appkey) {
            value_appkey = appkey
        }

    var openId: String
        get() = businessOpenId
        set(openid) {
            businessOpenId = openid
        }

    /**
     * Has no backing field here and no setter; each read goes to HttpUploadConfig.
     */
    val businessVersion: String
        get() = HttpUploadConfig.businessVersion

    var token: String
        get() = vivoToken
        set(token) {
            vivoToken = token
        }

    /**
     * A failed package lookup makes getAppVersionCode return -1, so this reads "-1".
     */
    val gptAgentVersion: String
        get() = KitContext.context.getAppVersionCode().toString()

    val model: String
        get() = Build.MODEL

    val product: String
        get() = Build.PRODUCT

    val systemVersion: String
        get() = Build.VERSION.BASE_OS

    val romVersion: String
        get() = DeviceUtils.getRomVersion().toString()

    val vaid: String
        get() = IdentifierManager.getVAID(KitContext.context)

    /**
     * Uses the getNetworkType extension: "1" for Wi-Fi, "0" for cellular, "-1" for anything else
     * or for no active network.
     */
    val netType: String
        get() = KitContext.context.getNetworkType().toString()

    /**
     * An empty stored value falls back to "2.0", so setProcolVerson("") restores the default
     * instead of sending an empty version.
     */
    val protocolVersion: String
        get() = if (valueProtocolVersion.isEmpty()) "2.0" else valueProtocolVersion

    fun setProcolVerson(version: String) {
        valueProtocolVersion = version
    }
}
