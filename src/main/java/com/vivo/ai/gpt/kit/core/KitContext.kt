package com.vivo.ai.gpt.kit.core

import android.content.Context
import java.util.UUID

object KitContext{
    private lateinit var mContext: Context

    var sessionId:String ? = null
    var app: Context
        get() = mContext
        set(context) {
            mContext = context
        }
    /**
     * Throws if app has not been set yet, since mContext is lateinit.
     */
    val context: Context
        get() = mContext

    /**
     * Replaces any session id with a fresh random UUID.
     */
    fun updateSessionId(){
        sessionId = UUID.randomUUID().toString()
    }
}
