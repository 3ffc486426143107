/*
 * Watches the default network for the whole process and tells registered listeners when it is
 * lost. The singleton is built on the application context, and its init block registers one system
 * callback for the default network. On onLost, every listener is called with false after 300 ms.
 * Only loss is reported; nothing here signals a network returning. Each listener is added at most
 * once and removed by equality.
 */
package com.vivo.ai.gpt.kit.websocket

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.os.Handler
import com.vivo.ai.gptagent.taskmanager.util.LogUtils
import java.util.ArrayList

class NetworkStatusMonitor private constructor(private val context: Context)  {

    private val connectivityManager: ConnectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    private val netWorkCallbackList : ArrayList<Callback> = ArrayList()

    companion object {
        private var INSTANCE: NetworkStatusMonitor? = null
        const val TAG = "NetworkStatusMonitor"

        // Keeps only the application context, so no Activity is retained, and a context passed
        // after the first call is ignored.
        fun getInstance(context: Context): NetworkStatusMonitor = INSTANCE ?: synchronized(this) {
            INSTANCE ?: NetworkStatusMonitor(context.applicationContext).also { INSTANCE = it }
        }
    }

    private val netWorkCallback = object : ConnectivityManager.NetworkCallback() {

        override fun onLost(network: Network) {
            LogUtils.e(TAG, "NetworkCallback:onLost")
            // 延时300ms后通知所有回调网络已断开
            Handler().postDelayed({
                val it = netWorkCallbackList.iterator()
                while (it.hasNext()) {
                    val callback = it.next()
                    callback.onStatusChanged(false)
                }
            },300)
        }
    }


    fun registerNetworkCallback(callback: Callback) {
        if(!netWorkCallbackList.contains(callback)) {
            netWorkCallbackList.add(callback)
        }
    }

    fun unregisterNetworkNetworkCallback(callback: Callback) {
        if(netWorkCallbackList.contains(callback)) {
            netWorkCallbackList.remove(callback)
        }
    }

    init {
        connectivityManager.registerDefaultNetworkCallback(netWorkCallback)
    }

    interface Callback{
        fun onStatusChanged(isConnected: Boolean)
    }
}
