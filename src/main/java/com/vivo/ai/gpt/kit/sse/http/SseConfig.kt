/*
 * Holds the process-wide settings and device facts that SseApi and OkHttpSse put into each
 * request. Caller-provided values are kept in private fields set through OkHttpSse.init or the
 * setters. Device facts are computed on every read from Build, the package manager and the
 * connectivity service. Provided strings default to empty until set. vaid and businessVersion
 * instead fall back to values derived from the device or the app.
 */
package com.vivo.ai.gpt.kit.sse.http

import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import androidx.annotation.RequiresPermission
import com.vivo.ai.gpt.kit.core.KitContext
import com.vivo.ai.gpt.kit.core.utils.KitLogUtils
import java.util.UUID
import deviceinfo.VAID

object SseConfig{

    const val KEY_APPID = "appid"

    const val KEY_VAID = "vaid"

    const val KEY_TOKEN = "vivoToken"

    const val KEY_OPENID = "openid"

    const val KEY_PROTOCOL_VERSION = "protocol_version"

    const val KEY_PRODUCT = "product"

    const val KEY_BUSINESS_NAME = "business_name"

    const val KEY_SYSTEM_TIME = "system_time"

    const val KEY_MODEL = "model"

    const val KEY_SYSTEM_VERSION = "system_version"

    const val KEY_ROM_VERSION = "rom_ver"

    const val KEY_NET_TYPE = "net_type"

    const val KEY_ANDROID_VERSION = "android_version"

    const val KEY_CLIENT_VERSION = "client_version"

    //requestId
    const val KEY_REQUEST_ID = "requestId"

    /**
     * Null until set; till then vaid comes from VAID.getValue().
     */
    private var vaidProvided : String? = null

    private var value_business_name = ""

    private var value_appid =""

    private var value_appkey =""

    private var value_fun_name = "optimize_expression"

    @Volatile
    private var businessOpenId = ""

    private var businessVersionCode = ""

    /**
     * Returns -1 when the package cannot be found, which businessVersion then sends as "-1".
     */
    private fun getAppVersionCode(context: Context): Long {
        var versionCode: Long = -1
        try {
            val packageInfo = context.packageManager.getPackageInfo(
                context.packageName,
                0
            )
            versionCode = packageInfo.longVersionCode
        } catch (e: PackageManager.NameNotFoundException) {
            KitLogUtils.e("getAppVersionCode", "Failed to get app version code.", e)
        }
        return versionCode
    }

    /**
     * Returns null when the lookup fails or the package has no version name.
     */
    fun getAppVersionName(context: Context): String? {
        var versionName: String? = null
        try {
            val packageInfo = context.packageManager.getPackageInfo(
                context.packageName,
                0
            )
            versionName = packageInfo.versionName
        } catch (e: PackageManager.NameNotFoundException) {
            KitLogUtils.e("getAppVersionName", "Failed to get app version name.", e)
        }
        return versionName
    }

    /**
     * SseApi reads this for the android_version parameter; androidVersion returns the same value.
     */
    val androidVerion: String
        get() = Build.VERSION.RELEASE

    val androidVersion: String
        get() = Build.VERSION.RELEASE

    val product: String
        get() = Build.PRODUCT

    val protocolVersion: String
        get() = "1.0"

    var vaid: String
        get() {
            // Once a value has been set, even an empty string, it takes precedence over
            // VAID.getValue().
            return vaidProvided ?: VAID.getValue()
        }
        set(vaid) {
            vaidProvided = vaid
        }
    var businessName: String
        get() {
            return value_business_name
        }
        set(businessName) {
            value_business_name = businessName
        }

    var appId: String
        get() {
            return value_appid
        }
        set(appid) {
            value_appid = appid
        }

    var appKey: String
        get() {
            return value_appkey
        }
        set(appkey) {
            value_appkey = appkey
        }

    /**
     * Has no setter, so it always returns "optimize_expression", which becomes the initial
     * function_name of every GptKitQuestion.
     */
    val funtionName: String
        get() {
            return value_fun_name
        }

    /**
     * Gives a new timestamp on every read; OkHttpSse.send takes its own timestamp instead of using
     * this one.
     */
    val systemTime: String
        get() = System.currentTimeMillis().toString()

    val model: String
        get() = Build.MODEL
    val romVersion: String
        get() = "ROM13"

    val systemVersion: String
        get() = Build.VERSION.BASE_OS

    /**
     * Decimal text of getNetworkType: "1" on Wi-Fi, "0" on cellular, "-1" with no usable network.
     * It needs KitContext.context and the network-state permission.
     */
    val netType: String
        get() = getNetworkType(KitContext.context).toString()

    var openId: String
        get() = businessOpenId
        set(openid) {
            businessOpenId = openid
        }


    @RequiresPermission("android.permission.ACCESS_NETWORK_STATE")
    fun getNetworkType(context: Context): Int {
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val currentNetwork = connectivityManager.activeNetwork ?: return -1
        val activeNetwork =
            connectivityManager.getNetworkCapabilities(currentNetwork) ?: return -1
        // Wi-Fi is checked first, so a network that reports both transports counts as Wi-Fi.
        if (activeNetwork.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            return ConnectivityManager.TYPE_WIFI
        }
        if (activeNetwork.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
            return ConnectivityManager.TYPE_MOBILE
        }
        return -1
    }

    /**
     *业务侧的APP版本号
     *
     *@param versionCode
     */
    fun setBusinessVersion(versionCode: String) {
        businessVersionCode = versionCode
    }

    /**
     * Setting an empty business version also triggers the fallback to the host app's version code.
     */
    val businessVersion: String
        get() = businessVersionCode.ifEmpty { getAppVersionCode(KitContext.context).toString() }

    /**
     * Gives a different UUID on every read, so a caller that needs one id for a request must read
     * it once and keep it.
     */
    val requestId: String
        get() = UUID.randomUUID().toString()

    /**
     * Volatile, so a token set on one thread is visible to the thread that builds the next
     * request.
     */
    @Volatile
    var vivoToken: String = ""
        set(token) {
            field = token
        }
}
