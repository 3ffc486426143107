/*
 * Reads, sets and watches the secure setting that turns the on-device large model on or off; every
 * read defaults to 1, so a missing value counts as on. One listener is held at a time. Registering
 * stores the application context and adds a main-thread content observer. On each callback the
 * observer rereads the setting and notifies the listener only when the raw value differs from the
 * last one seen. Registering and unregistering both reset that last value to -1.
 */
package com.vivo.ai.gpt.kit.core.locallm

import android.content.Context
import android.database.ContentObserver
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.util.FtFeature

import com.vivo.ai.gpt.kit.core.utils.KitLogUtils
import com.vivo.ai.gptagent.taskmanager.util.Utils

object LocalLMSwitchManager {

    private var cachedAppContext: Context? = null

    private const val TAG : String = "LocalLMSwitch"

    private const val SETTING_KEY : String = "offline_large_model_service"

    private var mLocalLMSwitchObserver: ILocalLMSwitchObserver? =null

    private var mStatusValue : Int = -1

    /**
     * Returns false without reading anything when there is no application context. Otherwise only
     * a stored 1, or no stored value, counts as on, so 0 or 2 both give false.
     */
    fun getLocalLMSwitchState(appContext: Context):Boolean{
        return if (appContext.applicationContext != null) {
            val statusValue = Settings.Secure.getInt(appContext.applicationContext.contentResolver,SETTING_KEY, 1)
            val result = statusValue == 1
            KitLogUtils.i(TAG,"LocalLMSwitchState =$result")
            result
        }else{
            false
        }
    }

    /**
     * Both the device feature flag and a meta-data value above zero in the named package are
     * required. The default passed for the meta-data is 0, which alone gives false.
     */
    fun isSupportLocalLMSwitch(appContext: Context):Boolean{
        val featureCondition = FtFeature.isFeatureSupport("vivo.software.llmswitch")
        val metaDataCondition = Utils.getIntMetaData(appContext,
            "com.vivo.ai.gptagent", "com.vivo.ai.gptagent.offline_llm_switch", 0)>0
        KitLogUtils.i(TAG,"isSupportLocalLMSwitch featureCondition=$featureCondition,metaDataCondition=$metaDataCondition")
        return featureCondition && metaDataCondition

    }

    fun openLocalLMSwitch(appContext: Context){
        if (appContext.applicationContext != null) {
            KitLogUtils.i(TAG,"openLocalLMSwitch")
            Settings.Secure.putInt(appContext.applicationContext.contentResolver,SETTING_KEY, 1)
        }
    }

    fun registerLocalLMSwitchListener(appContext: Context,
                                      observer: ILocalLMSwitchObserver){
        cachedAppContext = appContext.applicationContext
        mStatusValue = -1
        // The system observer is added only when no listener is held yet. A second registration
        // just swaps the listener without adding another observer.
        if (mLocalLMSwitchObserver == null && appContext.applicationContext != null) {
            KitLogUtils.i(TAG,"registerLocalLMSwitchListener")
            appContext.applicationContext.contentResolver.registerContentObserver(Settings.Secure.getUriFor(SETTING_KEY), true, llmSwitchContentResolverObserver)
        }
        mLocalLMSwitchObserver = observer
    }

    fun unRegisterLocalLMSwitchListener(appContext: Context){
        if (appContext.applicationContext!=null){
            KitLogUtils.i(TAG,"unRegisterLocalLMSwitchListener")
            appContext.applicationContext.contentResolver.unregisterContentObserver(llmSwitchContentResolverObserver)
        }
        mLocalLMSwitchObserver=null
        mStatusValue = -1
    }

    private val llmSwitchContentResolverObserver= object: ContentObserver(Handler(Looper.getMainLooper())) {
        override fun onChange(selfChange: Boolean) {
            if (cachedAppContext == null){
                KitLogUtils.e(TAG,"localLMSwitchObserver changed, however cachedAppContext is null")
                return
            }
            val statusValue = Settings.Secure.getInt(cachedAppContext!!.applicationContext.contentResolver, SETTING_KEY, 1)
            val result = statusValue == 1
            KitLogUtils.i(TAG,"localLMSwitchObserver change begin mStatusValue=${mStatusValue}, statusValue=$statusValue")
            // The check compares raw setting values rather than on/off results. After a reset to
            // -1, the first callback notifies unless the stored value is itself -1.
            if (mStatusValue != statusValue) {
                KitLogUtils.i(TAG,"localLMSwitchObserver changed, $result")
                mLocalLMSwitchObserver?.onChange(result)
            }
            mStatusValue = statusValue
        }
    }


}
