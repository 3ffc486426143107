/*
 * Decides whether the agent feature is enabled from two meta-data flags and a secure setting, and
 * relays changes of that setting to a single listener. The first observeAgentSwitch call stores
 * the context and registers a main-thread content observer. Later calls only replace the listener.
 * Each change recomputes the combined result from the stored context, so the listener receives
 * that result rather than the raw setting.
 */
package com.vivo.ai.gpt.kit.core.manager

import android.content.Context
import android.database.ContentObserver
import android.os.Handler
import android.os.Looper
import android.provider.Settings

import com.vivo.ai.gpt.kit.core.utils.KitLogUtils
import com.vivo.ai.gpt.kit.websocket.IAgentSwitchObserver

import metadata.MetaDataHelper

//Agent开关观察管理器类
object AgentSwitchManager {
    const val TAG = "AgentSwitchManager"

    private var cachedAppContext: Context? = null

    private var agentSwitchObserver: IAgentSwitchObserver? = null

    fun isAgentSwitchEnable(appContext: Context): Boolean {
        if (appContext.applicationContext == null) return false

        val agreement = MetaDataHelper.getBooleanMetaData(
            appContext.applicationContext,
            "com.vivo.ai.gptagent",
            "com.vivo.ai.gptagent.support.privacy.notice")
        val aiengine = MetaDataHelper.getBooleanMetaData(
            appContext.applicationContext,
            "com.vivo.aiengine",
            "com.vivo.aiengine.support.switch.gptagent")
        val mainSwitch = Settings.Secure.getInt(appContext.applicationContext.contentResolver, "setupwizard_gptagent_status", 1)
        val isUserAgree = agreement && aiengine && mainSwitch != 0
        // The result is false only when both flags are true and the setting is 0. For example,
        // agreement=true, aiengine=true and setting 0 give false, while either flag being false
        // gives true whatever the setting is.
        return isUserAgree || !agreement || !aiengine
    }

    fun observeAgentSwitch(appContext: Context, observer: IAgentSwitchObserver) {
        if(agentSwitchObserver == null) { //若已观察则不再重复观察
            this.cachedAppContext = appContext
            if (appContext.applicationContext != null) {
                appContext.applicationContext.contentResolver.registerContentObserver(Settings.Secure.getUriFor("setupwizard_gptagent_status"), false, agentSwitchObserverProxy)
            }
        }
        agentSwitchObserver = observer
    }

    fun unobserveAgentSwitch(appContext: Context) {
        // Unregisters only while a listener is held, so a repeated call just clears the listener
        // again; the stored context is kept.
        if (agentSwitchObserver != null && appContext.applicationContext != null) {
            appContext.applicationContext.contentResolver.unregisterContentObserver(agentSwitchObserverProxy)
        }
        agentSwitchObserver = null
    }

    private val agentSwitchObserverProxy= object: ContentObserver(Handler(Looper.getMainLooper())) {

        override fun onChange(selfChange: Boolean) {
            if (cachedAppContext == null){
                KitLogUtils.e(TAG,"agentSwitchEnable changed, however cachedAppContext is null")
                return
            }
            val agentSwitchEnable = isAgentSwitchEnable(cachedAppContext!!)
            KitLogUtils.i(TAG,"agentSwitchEnable changed, $agentSwitchEnable")
            agentSwitchObserver?.onChange(agentSwitchEnable)
        }
    }
}
