/*
 * Bound Android service that gives clients a Messenger whose handler runs on the main looper. Each
 * incoming Message's data bundle goes to GPTKit.onMsgReceive with the fixed code 1. The lifecycle
 * callbacks only log.
 */
package com.vivo.ai.gpt.kit.core.service

import android.app.Service
import android.content.Intent
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.Messenger
import com.vivo.ai.gpt.kit.core.GPTKit
import com.vivo.ai.gpt.kit.core.utils.KitLogUtils

class GptKitService:Service() {

    companion object{
        const val TAG ="GptKitService"
    }

    override fun onBind(intent: Intent?): IBinder? {
        KitLogUtils.i(TAG,"onBind")
        return messenger.binder
    }

    override fun onCreate() {
        KitLogUtils.i(TAG,"onCreate")
    }

    override fun onDestroy() {
        KitLogUtils.i(TAG,"onDestroy")
        super.onDestroy()
    }

    /**
     * Built lazily on the first onBind, so later binds return the same binder and handler.
     */
    private val messenger: Messenger by lazy {
        var mHandler: Handler = object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                KitLogUtils.i(TAG,"onReceive agent msg")
                GPTKit.onMsgReceive(1, msg.data)
            }
        }
        Messenger(mHandler)
    }

}
