/*
 * Reports events through a tracker library loaded by reflection. init rejects a null context and
 * builds a module-info object from MODULE_ID, the caller's app id and token, and the SDK package
 * name. It registers that object through TrackerConfig.initByComponent, then caches the
 * SingleEvent constructor and the static Tracker.onSingleEvent method. upload wraps each id in a
 * new SingleEvent and hands it to that method. setTrackerEnable looks up TrackerConfig again on
 * each call.
 */
package com.vivo.speechsdk.module.tracker;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.vivo.speechsdk.common.utils.LogUtil;
import com.vivo.speechsdk.module.api.tracker.IDataTracker;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class VCodeDataTracker implements IDataTracker {
    private static final String TAG = "VCode";
    public static final String MODULE_ID = "S33";
    private static final String SPEECHSDK_PACKAGE = "com.vivo.speechsdk";
    private static final String TRACKER_CONFIG_CLASS = "com.vivo.vcode.TrackerConfig";
    private static final String MODULE_INFO_CLASS = "com.vivo.vcode.bean.ModuleInfo";
    private static final String SINGLE_EVENT_CLASS = "com.vivo.vcode.bean.SingleEvent";
    private static final String TRACKER_CLASS = "com.vivo.vcode.Tracker";

    private Method onSingleEventMethod = null;
    private Class singleEventClass = null;
    private Constructor singleEventConstructor = null;

    /**
     * Maps types 5 to 14 to ids under MODULE_ID; for example, type 11 becomes "S33|10032".
     * DataTrackerProxy uses this table while channelType is CHANNEL_VCODE and this tracker is
     * active.
     */
    public static final SparseArray<String> EVENT_IDS = new SparseArray<>();

    static {
        EVENT_IDS.put(5, MODULE_ID + "|10034");
        EVENT_IDS.put(6, MODULE_ID + "|10035");
        EVENT_IDS.put(8, MODULE_ID + "|10036");
        EVENT_IDS.put(7, MODULE_ID + "|10037");

        EVENT_IDS.put(9, MODULE_ID + "|10038");
        EVENT_IDS.put(10, MODULE_ID + "|10039");

        EVENT_IDS.put(13, MODULE_ID + "|10040");
        EVENT_IDS.put(14, MODULE_ID + "|10041");

        EVENT_IDS.put(11, MODULE_ID + "|10032");
        EVENT_IDS.put(12, MODULE_ID + "|10033");

    }

    /**
     * Set only at the end of init, after every class, constructor and method has been found, so
     * upload either has all cached members or skips the call.
     */
    private static AtomicBoolean initialized = new AtomicBoolean(false);

    @Override
    public void upload(int eventType, Map<String, String> params) {

    }

    @Override
    public void upload(String eventId, Map<String, String> params) {
        if (initialized.get()) {
            try {
                // The id already carries the MODULE_ID prefix, e.g. "S33|10034" for type 5. invoke
                // unboxes the time and widens the 0 to fit the constructor's two long parameters.
                Object singleEvent = singleEventConstructor.newInstance(MODULE_ID, eventId, System.currentTimeMillis(), 0, params);
                onSingleEventMethod.invoke(null, singleEvent);
                LogUtil.i(TAG, "eventId: " + eventId + " params=" + (params != null ? params.toString() : null));
            } catch (Exception e) {
                LogUtil.e(TAG, "VCode error ", e);
            }
        } else {
            LogUtil.w(TAG, "VCode not init !!! ");
        }
    }


    private static class SingletonHolder {
        private static final VCodeDataTracker INSTANCE = new VCodeDataTracker();
    }

    public static VCodeDataTracker getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private void configureIdentifier() {
        try {
            Class trackerConfigClass = Class.forName(TRACKER_CONFIG_CLASS);
            Method method = trackerConfigClass.getMethod("setIdentifier", String.class, int.class);
            method.invoke(null, MODULE_ID, 3);
        } catch (Throwable e) {
            String message = e.getMessage();
            LogUtil.d(TAG, TextUtils.isEmpty(message) ? e.toString() : message);
        }
    }

    @Override
    public boolean init(Context context, String appId, String token) {
        // This check runs before the initialized test, so a null context returns false even after
        // an earlier successful init.
        if (context == null) {
            return false;
        }
        Application application = null;
        // An Application context selects the initByComponent overload declared with an Application
        // parameter; any other context uses the Context overload.
        if (context instanceof Application) {
            application = (Application) context;
        }
        if (!initialized.get()) {
            try {
                LogUtil.i(TAG, "VCodeTracker init");
                Class<?> trackerConfigClass = Class.forName(TRACKER_CONFIG_CLASS);
                Class<?> moduleInfoClass = Class.forName(MODULE_INFO_CLASS);
                Constructor<?> moduleInfoConstructor = moduleInfoClass.getConstructor(String.class, String.class, String.class, String.class, int.class);
                Object moduleInfo = moduleInfoConstructor.newInstance(MODULE_ID, appId, token, SPEECHSDK_PACKAGE, 1);
                Method method;
                if (application != null) {
                    method = trackerConfigClass.getMethod("initByComponent", new Class[]{Application.class, boolean.class, moduleInfoClass});
                    method.invoke(null, application, false, moduleInfo);
                } else {
                    method = trackerConfigClass.getMethod("initByComponent", new Class[]{Context.class, boolean.class, moduleInfoClass});
                    method.invoke(null, context, false, moduleInfo);
                }

                // If any lookup from here on fails, registration has already run but initialized
                // stays false, so a later init call registers again.
                singleEventClass = Class.forName(SINGLE_EVENT_CLASS);
                singleEventConstructor = singleEventClass.getConstructor(String.class, String.class, long.class, long.class, Map.class);

                Class<?> trackerClass = Class.forName(TRACKER_CLASS);
                onSingleEventMethod = trackerClass.getMethod("onSingleEvent", new Class[]{singleEventClass});
                initialized.set(true);
            } catch (ClassNotFoundException e) {
                LogUtil.w(TAG, "VCode Class not found");
            } catch (Exception e) {
                // Non-class failures are logged at debug level, using toString when the message is
                // empty.
                String message = e.getMessage();
                LogUtil.d(TAG, TextUtils.isEmpty(message) ? e.toString() : message);
            }
        }
        return initialized.get();
    }

    @Override
    public void setTrackerEnable(boolean enable) {
        // Runs whether or not init succeeded. A missing TrackerConfig class is logged as a
        // warning, other exceptions at debug level, and neither is rethrown.
        try {
            Class trackerConfigClass = Class.forName(TRACKER_CONFIG_CLASS);
            Method track = trackerConfigClass.getMethod("setTrackerEnable", boolean.class);
            track.invoke(null, enable);
        } catch (ClassNotFoundException e) {
            LogUtil.w(TAG, "VCode Class TrackerConfig not found");
        } catch (Exception e) {
            LogUtil.d(TAG, e.getMessage());
        }
    }

}
