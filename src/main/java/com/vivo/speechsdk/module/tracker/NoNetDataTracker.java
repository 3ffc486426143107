/*
 * Reports events through a static singleEvent method on a class looked up by name, so it works
 * only when that class can be loaded. init resolves the class and method once and sets the
 * volatile initialized flag. upload then calls the method with no receiver, passing EVENT_PREFIX,
 * the event id, the current time, 0 and the parameters. Until init succeeds, upload does nothing,
 * and integer types are resolved by DataTrackerProxy rather than here.
 */
package com.vivo.speechsdk.module.tracker;

import android.content.Context;
import android.util.SparseArray;

import com.vivo.speechsdk.common.utils.LogUtil;
import com.vivo.speechsdk.module.api.tracker.IDataTracker;

import java.lang.reflect.Method;
import java.util.Map;

public class NoNetDataTracker implements IDataTracker {
    private static final String TAG = "NoNetTracker";
    private static final String CLASS_NAME = "com.vivo.vcode.transbaseproxy.EventTransferProxy";
    private static Class<?> eventTransferClass;
    private static Method singleEventMethod;

    private static volatile boolean initialized;
    public static final String EVENT_PREFIX = "F695";
    /**
     * This table maps event types to ids; for example, type 5 becomes "F695|10001".
     * DataTrackerProxy uses it when channelType is 0 and this tracker is active, and unlisted
     * types resolve to null.
     */
    public static final SparseArray<String> EVENT_IDS = new SparseArray<>();

    static {
        EVENT_IDS.put(5, EVENT_PREFIX + "|10001");
        EVENT_IDS.put(6, EVENT_PREFIX + "|10002");
        EVENT_IDS.put(8, EVENT_PREFIX + "|10003");
        EVENT_IDS.put(7, EVENT_PREFIX + "|10004");
        EVENT_IDS.put(9, EVENT_PREFIX + "|10005");
    }


    @Override
    public void upload(int eventType, Map<String, String> params) {

    }

    @Override
    public void upload(String eventId, Map<String, String> params) {
        if (initialized) {
            try {
                // Exceptions from invoke are logged rather than thrown, so a reporting failure
                // does not reach the caller.
                singleEventMethod.invoke(null, EVENT_PREFIX, eventId, System.currentTimeMillis(), 0, params);
                LogUtil.i(TAG, "eventId: " + eventId + " params=" + (params != null ? params.toString() : null));
            } catch (Exception e) {
                LogUtil.e(TAG, "VCode error ", e);
            }
        }
    }

    private static class SingletonHolder {
        private static final NoNetDataTracker INSTANCE = new NoNetDataTracker();
    }

    public static NoNetDataTracker getInstance() {
        return SingletonHolder.INSTANCE;
    }

    @Override
    public boolean init(Context context, String appId, String token) {
        // The context, app id and token are not used; the result depends only on whether the class
        // and method can be found. Errors other than the two caught exceptions propagate, and
        // DataTrackerProxy catches them as Throwable.
        if (!initialized) {
            try {
                //使用ipc方式。
                eventTransferClass = Class.forName(CLASS_NAME);
                singleEventMethod = eventTransferClass.getMethod("singleEvent", String.class, String.class, long.class, long.class, Map.class);
                initialized = true;
            } catch (ClassNotFoundException e) {
                LogUtil.w(TAG, "EventTransferProxy not found");
            } catch (NoSuchMethodException e) {
                LogUtil.w(TAG, "singleEvent method not found");
            }
        }
        return initialized;
    }

    @Override
    public void setTrackerEnable(boolean enable) {

    }
}
