package com.vivo.ai.gpt.kit.core

import android.content.Context
import java.util.UUID

object KitContext{
    private lateinit var mContext: Context

    private var sessionId:String ? = null
    fun setApp(context: Context){
        mContext = context
    }
    /**
     * Throws if setApp has not run yet, since mContext is lateinit.
     */
    fun getContext(): Context{
        return mContext
    }

    fun getSessionId(): String? {
        return sessionId
    }

    fun setSessionId(sid: String) {
        sessionId = sid
    }

    /**
     * Replaces any session id with a fresh random UUID.
     */
    fun updateSessionId(){
        sessionId = UUID.randomUUID().toString()
    }
}
