/*
 * Context extensions that read this app's own package version and classify the active network.
 * Version lookups ask PackageManager about the current package and report failure as -1 or null
 * instead of throwing. getNetworkType requires ACCESS_NETWORK_STATE and maps the active network's
 * transport to an integer code.
 */
package com.vivo.ai.gpt.kit.websocket

import android.Manifest
import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.util.Log
import androidx.annotation.RequiresPermission

fun Context.getAppVersionCode(): Long {
    try {
        val packageInfo: PackageInfo =
            packageManager.getPackageInfo(packageName, 0)
        // longVersionCode needs API 28 or later and combines versionCodeMajor in the high 32 bits
        // with versionCode.
        return packageInfo.longVersionCode
    } catch (e: PackageManager.NameNotFoundException) {
        Log.e("getAppVersionCode", "Failed to get app version code.", e)
        return -1
    }
}

fun Context.getAppVersionName(): String? {
    try {
        val packageInfo: PackageInfo =
            packageManager.getPackageInfo(packageName, 0)
        return packageInfo.versionName
    } catch (e: PackageManager.NameNotFoundException) {
        Log.e("getAppVersionName", "Failed to get app version name.", e)
        return null
    }
}


@RequiresPermission(Manifest.permission.ACCESS_NETWORK_STATE)
fun Context.getNetworkType(): Int {

    val connectivityManager: ConnectivityManager =
        getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    val network: Network? = connectivityManager.activeNetwork
    if (network == null) {
        return -1
    } else {
        val networkCapabilities: NetworkCapabilities? = connectivityManager.getNetworkCapabilities(network)
        // Wi-Fi is tested first, so a network listing both Wi-Fi and cellular gives 1, and
        // cellular alone gives 0. Other transports, such as Ethernet, give -1, as do missing
        // capabilities.
        return if (networkCapabilities == null) -1 else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) 1 else if (networkCapabilities.hasTransport(
                NetworkCapabilities.TRANSPORT_CELLULAR
            )
        ) 0 else -1
    }
}
