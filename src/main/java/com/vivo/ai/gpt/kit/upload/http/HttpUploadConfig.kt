package com.vivo.ai.gpt.kit.upload.http

import android.os.Build
import com.vivo.ai.gpt.kit.core.KitContext
import com.vivo.ai.gpt.kit.websocket.getAppVersionName
import com.vivo.ai.gpt.kit.websocket.getNetworkType
import java.util.UUID

/**
 * What the upload requests carry: the business's ids and token from the kit's init, and the
 * device facts, read when asked.
 */
object HttpUploadConfig {
    var protocolVersion = ""
    var openId = ""
    var appId = ""
    var appKey = ""
    var vivoToken = ""
    var businessName = ""
    var vaid = ""

    val systemTime: String
        get() = System.currentTimeMillis().toString()

    /**
     * A fresh id for each request.
     */
    val requestId: String
        get() = UUID.randomUUID().toString()

    val androidVersion: String
        get() = Build.VERSION.SDK_INT.toString()

    val businessVersion: String
        get() = KitContext.context.getAppVersionName() ?: ""

    val systemVersion: String
        get() = Build.VERSION.BASE_OS

    val netType: String
        get() = KitContext.context.getNetworkType().toString()

    val model: String
        get() = Build.MODEL

    val product: String
        get() = Build.PRODUCT
}
