/*
 * Reports events through a report object obtained by reflection from the static getInstance of the
 * class named VIVO_DATA_REPORT_CLASS. init registers that object with initBySDK under the fixed
 * APP_ID, then caches the SingleEvent constructor and the onSingleDelayEventBySDK method.
 * initialized is set only after every step succeeds. upload builds a new event object per call and
 * passes it with APP_ID to the cached method on reportInstance.
 */
package com.vivo.speechsdk.module.tracker;

import android.content.Context;
import android.util.SparseArray;

import com.vivo.speechsdk.common.utils.LogUtil;
import com.vivo.speechsdk.module.api.tracker.IDataTracker;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class SdkDataTracker implements IDataTracker {
    private static final String TAG = "SDKTracker";
    private static final String APP_ID = "177";
    private static final String VIVO_DATA_REPORT_CLASS = "com.vivo.analytics.VivoDataReport";
    private static final String SINGLE_EVENT_CLASS = "com.vivo.analytics.single.SingleEvent";
    private Method singleEventMethod = null;
    private Class singleEventClass = null;
    private Constructor singleEventConstructor = null;
    private Object reportInstance = null;

    /**
     * Only types 5 to 8 are listed. DataTrackerProxy reads this table once channelType is
     * CHANNEL_XINYUN, and any other type resolves to null and is dropped.
     */
    public static final SparseArray<String> EVENT_IDS = new SparseArray<>();

    static {
        EVENT_IDS.put(5, "S33|10034");
        EVENT_IDS.put(6, "S33|10035");
        EVENT_IDS.put(8, "S33|10036");
        EVENT_IDS.put(7, "S33|10037");

    }

    /**
     * Set only after every reflective lookup in init has succeeded, so when upload sees true the
     * cached constructor, method and report instance are all assigned.
     */
    private static AtomicBoolean initialized = new AtomicBoolean(false);

    @Override
    public void upload(int eventType, Map<String, String> params) {

    }

    @Override
    public void upload(String eventId, Map<String, String> params) {
        if (initialized.get()) {
            try {
                // The timestamp and the 0 are passed as strings because the constructor found in
                // init is declared as (String, String, String, Map).
                Object singleEvent = singleEventConstructor.newInstance(eventId, String.valueOf(System.currentTimeMillis()), "0", params);
                singleEventMethod.invoke(reportInstance, APP_ID, singleEvent);
                LogUtil.d(TAG, "eventId: " + eventId + " params=" + (params == null ? null : params.toString()));
            } catch (Exception e) {
                LogUtil.e(TAG, "Tracker error ", e);
            }
        } else {
            LogUtil.w(TAG, "Tracker not init !!! ");
        }
    }


    private static class SingletonHolder {
        private static final SdkDataTracker INSTANCE = new SdkDataTracker();
    }

    public static SdkDataTracker getInstance() {
        return SingletonHolder.INSTANCE;
    }

    @Override
    public boolean init(Context context, String appId, String token) {
        if (!initialized.get()) {
            try {
                LogUtil.i(TAG, "SDKTracker init");
                Class<?> vivoDataReportClass = Class.forName(VIVO_DATA_REPORT_CLASS);
                Class[] parameterTypes = {String.class, Class.forName(SINGLE_EVENT_CLASS)};
                reportInstance = vivoDataReportClass.getMethod("getInstance").invoke(null);
                // The appId argument is ignored; registration always uses APP_ID with the caller's
                // token. If a later lookup fails, initialized stays false and the next init call
                // repeats this registration.
                vivoDataReportClass.getMethod("initBySDK", Context.class, String.class, String.class).invoke(reportInstance, context, APP_ID, token);

                singleEventClass = Class.forName(SINGLE_EVENT_CLASS);
                singleEventConstructor = singleEventClass.getConstructor(String.class, String.class, String.class, Map.class);

                singleEventMethod = vivoDataReportClass.getMethod("onSingleDelayEventBySDK", parameterTypes);
                initialized.set(true);
            } catch (ClassNotFoundException e) {
                LogUtil.w(TAG, "xinyun sdk Class not found");
            } catch (Exception e) {
                LogUtil.e(TAG, e.getMessage());
            }
        }
        return initialized.get();

    }

    @Override
    public void setTrackerEnable(boolean enable) {

    }
}
