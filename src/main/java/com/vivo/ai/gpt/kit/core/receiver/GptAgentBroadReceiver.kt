/*
 * Receives the connection broadcast and passes its data bundle to GPTKit.onMsgReceive with the
 * code 2.
 */
package com.vivo.ai.gpt.kit.core.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.vivo.ai.gpt.kit.core.GPTKit
import com.vivo.ai.gptagent.taskmanager.util.LogUtils

class GptAgentBroadReceiver : BroadcastReceiver() {

    companion object {
        const val TAG = "GptAgentBroadReceiver"
        const val BUNDLE_DATA = "data"
        const val ACTION = "com.vivo.ai.gptagent.intent.action.CONNECTION"
        const val PERMISSION = "com.vivo.ai.gptagent.intent.action.permission"
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        LogUtils.i(TAG, "onReceive")
        if (intent != null) {
            val pkg = intent.`package`
            LogUtils.i(TAG, "intent.package = $pkg")
            // The intent must name a target package, carry the connection action and target this
            // app's own package. Any other intent is dropped without a warning, while a null
            // intent or a missing bundle is logged as a warning.
            if (pkg != null) {
                if (ACTION == intent.action) {
                    if (pkg == context?.packageName) {//只处理发往本应用的广播
                        val bundle = intent.getBundleExtra(BUNDLE_DATA)
                        if (bundle != null) {
                            GPTKit.onMsgReceive(2, bundle)
                        } else {
                            LogUtils.w(TAG, "bundle data = null")
                        }
                    }
                }
            }
        } else {
            LogUtils.w(TAG, "intent = null")
        }
    }

}
