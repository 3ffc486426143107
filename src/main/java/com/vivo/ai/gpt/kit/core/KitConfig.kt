/*
 * Holds pass-through kit parameters in a shared mutable map, with getters that return an empty
 * string for missing keys; vCodeParams is a separate map that resetParams leaves untouched.
 */
package com.vivo.ai.gpt.kit.core

import java.util.HashMap

/**
 * 保存对外透传的参数
 */
object KitConfig {

    const val VIVO_TOKEN = "vivoToken"
    const val APP_KEY = "appKey"
    const val APP_ID = "appId"
    const val OPEN_ID = "openId"
    const val VIVO_SWITCH_AGENT = "sys.agent.switch"

    val initParams = hashMapOf<String, String>()

    val vCodeParams = hashMapOf<String, String>()

    fun resetParams() {
        initParams.clear()
    }
    /**
     * Merges rather than replaces: keys from kitParams overwrite matching entries, and all other
     * existing entries remain.
     */
    fun updateInitParams(kitParams: HashMap<String, String>){
        for((key, value) in kitParams){
            initParams[key] = value
        }
    }

    val vivoToken: String
        get() = initParams[VIVO_TOKEN] ?: ""

    val isInitParamsEmpty :Boolean
        get() = initParams.isEmpty()

    val protocolVersion: String
        get() = initParams["protocolVersion"] ?: ""
    val appKey: String
        get() = initParams[APP_KEY] ?: ""
    val appID: String
        get() = initParams[APP_ID] ?: ""
    val openId: String
        get() = initParams[OPEN_ID] ?: ""

    
}
