/*
 * Builds a small event record and hands it to the Tracker module's uploader. track looks up the
 * SpeechContext from ModuleManager on each call, so it does nothing before that context exists,
 * while tracking is disabled in its config, or when no IDataTracker is registered.
 */
package com.vivo.speechsdk.core.tracker;

import android.os.Bundle;

import com.vivo.speechsdk.common.module.ModuleManager;
import com.vivo.speechsdk.common.utils.LogUtil;
import com.vivo.speechsdk.core.SpeechContext;
import com.vivo.speechsdk.module.api.tracker.IDataTracker;

import java.util.HashMap;
import java.util.Map;

/**
 * 引擎调用埋点: 交给 Tracker 模块上传(模块不存在或埋点关闭时不上传)
 */
public class EventTracker {
    private static final String TAG = "EventTracker";
    /**
     * volatile lets the double-checked lazy init in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile EventTracker sInstance;

    public static EventTracker getInstance() {
        if (sInstance == null) {
            synchronized (EventTracker.class) {
                if (sInstance == null) {
                    sInstance = new EventTracker();
                }
            }
        }
        return sInstance;
    }

    public void track(Bundle params, String eventId) {
        SpeechContext speechContext = ModuleManager.getInstance().getSpeechContext();
        if (speechContext == null || speechContext.isTrackerDisabled()) {
            return;
        }
        Object factory = ModuleManager.getInstance().getFactory("Tracker");
        // instanceof is false for null too, so a missing Tracker module is covered here.
        if (!(factory instanceof IDataTracker)) {
            return;
        }
        Map<String, String> values = new HashMap<>();
        values.put("event", eventId);
        // Without params only the event id is sent; an absent business name becomes "" and an
        // absent engine mode 0.
        if (params != null) {
            values.put("business", params.getString("key_business_name", ""));
            values.put("engine_mode", String.valueOf(params.getInt("key_engine_mode", 0)));
        }
        LogUtil.d(TAG, "track " + eventId);
        ((IDataTracker) factory).upload(eventId, values);
    }
}
