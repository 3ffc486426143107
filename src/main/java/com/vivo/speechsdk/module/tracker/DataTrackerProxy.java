/*
 * Chooses one of three reporting back ends at init time and forwards upload and setTrackerEnable
 * calls to it. init tries VCodeDataTracker and NoNetDataTracker in an order taken from a
 * speech-context priority, then falls back to SdkDataTracker. The first back end whose init
 * returns true is stored in tracker. Integer event types become id strings through that back end's
 * EVENT_IDS table. Calls made before a successful init are dropped because tracker is still null.
 */
package com.vivo.speechsdk.module.tracker;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.speechsdk.common.module.ModuleManager;
import com.vivo.speechsdk.common.utils.LogUtil;
import com.vivo.speechsdk.core.SpeechContext;
import com.vivo.speechsdk.module.api.tracker.IDataTracker;

import java.util.Map;

public class DataTrackerProxy implements IDataTracker {
    private static final String TAG = "DataTracker";
    private IDataTracker tracker;
    /**
     * This field is static and is only assigned by initXinyunTracker, so it stays CHANNEL_VCODE
     * (0) unless SdkDataTracker was chosen; resolveEventId reads it to pick the id table.
     */
    public static int channelType;
    public static final int CHANNEL_VCODE = 0;
    public static final int CHANNEL_XINYUN = 1;

    public static DataTrackerProxy getInstance() {
        return SingletonHolder.INSTANCE;
    }


    @Override
    public void upload(String eventId, Map<String, String> params) {
        // Null or empty ids are skipped, which covers types missing from the chosen table, since
        // SparseArray.get returns null for them.
        if (tracker != null && !TextUtils.isEmpty(eventId)) {
            tracker.upload(eventId, params);
        }
    }

    /**
     * For example, with VCodeDataTracker active, type 9 gives "S33|10038". With SdkDataTracker
     * active (channelType 1), type 9 is not in its table, so the result is null and the upload is
     * skipped.
     */
    private String resolveEventId(int type) {
        String eventId = "";
        if (channelType == 0) {
            if (tracker instanceof VCodeDataTracker) {
                eventId = VCodeDataTracker.EVENT_IDS.get(type);
            } else {
                eventId = NoNetDataTracker.EVENT_IDS.get(type);
            }
        } else {
            eventId = SdkDataTracker.EVENT_IDS.get(type);
        }
        return eventId;

    }


    @Override
    public void upload(int eventType, Map<String, String> params) {
        upload(resolveEventId(eventType), params);
    }


    /**
     * All three init helpers store the back end in tracker only on success. Any Throwable,
     * including linkage errors from reflective loading, is logged and returned as false so the
     * next candidate is tried.
     */
    private boolean initIpcTracker(Context context, String appId, String token) {
        try {
            if (NoNetDataTracker.getInstance().init(context, appId, token)) {
                LogUtil.i(TAG, "ipc tracker proxy init success");
                tracker = NoNetDataTracker.getInstance();
                return true;
            }
        } catch (Throwable e) {
            LogUtil.e(TAG, "Ipc VCode error ", e);
        }
        return false;
    }

    private boolean initVCodeTracker(Context context, String appId, String token) {
        try {
            if (VCodeDataTracker.getInstance().init(context, appId, token)) {
                LogUtil.i(TAG, "VCode init success");
                tracker = VCodeDataTracker.getInstance();
                return true;
            }
        } catch (Throwable e) {
            LogUtil.e(TAG, "VCode error ", e);
        }
        return false;
    }


    private boolean initXinyunTracker(Context context, String appId, String token) {
        try {
            if (SdkDataTracker.getInstance().init(context, appId, token)) {
                LogUtil.i(TAG, "xinyun tracker sdk init success");
                tracker = SdkDataTracker.getInstance();
                channelType = CHANNEL_XINYUN;
                return true;
            }
        } catch (Throwable e) {
            LogUtil.e(TAG, "Tracker error ", e);
        }
        return false;
    }

    @Override
    public boolean init(Context context, String appId, String token) {
        synchronized (this) {
            boolean initFlag = false;
            SpeechContext speechContext = ModuleManager.getInstance().getSpeechContext();
            // A missing context or key means priority 0. For example, with priority 1 and
            // NoNetDataTracker's class absent, the IPC attempt fails and VCodeDataTracker is tried
            // next; SdkDataTracker is tried only if both fail.
            int priority = speechContext != null ? speechContext.getInt("key_track_channel_priority", 0) : 0;

            if (priority == 0) {
                initFlag = initVCodeTracker(context, appId, token);
                if (!initFlag) {
                    initFlag = initIpcTracker(context, appId, token);
                }
            } else {
                initFlag = initIpcTracker(context, appId, token);
                if (!initFlag) {
                    initFlag = initVCodeTracker(context, appId, token);
                }
            }

            if (!initFlag) {
                initFlag = initXinyunTracker(context, appId, token);
            }
            return initFlag;
        }

    }

    @Override
    public void setTrackerEnable(boolean enable) {
        if (tracker != null) {
            tracker.setTrackerEnable(enable);
        }
    }

    private static class SingletonHolder {
        private static final DataTrackerProxy INSTANCE = new DataTrackerProxy();
    }
}
