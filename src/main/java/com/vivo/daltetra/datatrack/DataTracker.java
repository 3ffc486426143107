/*
 * Sends single analytics events through the vcode Tracker library under module "S352". The
 * process-wide singleton must have init called before upload. Both methods first check three
 * gates: AI enabled, tracking enabled, and not an overseas build. If any gate fails, nothing
 * happens. upload is a no-op until init has completed successfully.
 */
package com.vivo.daltetra.datatrack;

import android.app.Application;

import androidx.annotation.Keep;

import com.vivo.vcode.Tracker;
import com.vivo.vcode.TrackerConfig;
import com.vivo.vcode.bean.ModuleInfo;
import com.vivo.vcode.bean.SingleEvent;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import daltetra.util.DalteTraConfig;
import daltetra.util.DalteTraLog;

import daltetra.core.SdkConfig;

@Keep
public class DataTracker {

    public static final String MODULE_ID = "S352";
    private static final String SDK_PACKAGE_NAME = "com.vivo.daltetra";
    private static final String TAG = "DataTracker";
    /**
     * Set to true only after initByComponent returns. If the class lookup fails, it stays false,
     * and a later init call tries again.
     */
    private static AtomicBoolean mHasInit = new AtomicBoolean(false);

    /**
     * The holder class creates the instance on the first getInstance call, using the JVM's
     * class-initialisation guarantee.
     */
    private static class InstanceHolder {
        private static final DataTracker INSTANCE = new DataTracker();
    }

    public static DataTracker getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void init(Application application, String vCodeAppKey, String vCodeChannelId) {
        if (!SdkConfig.getInstance().isAiEnabled()) {
            DalteTraLog.debugTagged(TAG, "isDataTrackEnable false, no init data tracker");
            return;
        }
        if (!SdkConfig.getInstance().isTrackingEnabled()) {
            DalteTraLog.debugTagged(TAG, "isNetEnable false, no init data tracker");
            return;
        }
        if (DalteTraConfig.isOverseas()) {
            DalteTraLog.debugTagged(TAG, "isOverseas product no init data tracker");
            return;
        }
        if (!mHasInit.get()) {
            DalteTraLog.infoTagged(TAG, "DataTracker init");
            try {
                // checks that the vcode sdk is available
                Class.forName("com.vivo.vcode.TrackerConfig");
            } catch (ClassNotFoundException exception) {
                DalteTraLog.errorTagged(TAG, "can not found vcode sdk");
                // Returns without setting mHasInit, so upload keeps doing nothing.
                return;
            }
            ModuleInfo mInfo = new ModuleInfo(
                    MODULE_ID,
                    vCodeAppKey,
                    vCodeChannelId,
                    SDK_PACKAGE_NAME,
                    1);
            TrackerConfig.initByComponent(application, false,
                    mInfo);
            mHasInit.set(true);
        }
    }

    public void upload(String eventId, Map<String, String> params) {
        if (!SdkConfig.getInstance().isAiEnabled()) {
            return;
        }
        if (!SdkConfig.getInstance().isTrackingEnabled()) {
            return;
        }
        if (DalteTraConfig.isOverseas()) {
            return;
        }
        if (mHasInit.get()) {
            // Null params are logged as "null" and passed to SingleEvent as null.
            String p = (params == null ? null : params.toString());
            DalteTraLog.debugTagged("VCode", "eventId: " + eventId + " params=" + p);
            // The event is stamped with the current wall-clock time in milliseconds.
            Tracker.onSingleEvent(
                    new SingleEvent(MODULE_ID, eventId, System.currentTimeMillis(), 0L, params));
        }
    }
}
