/*
 * A single shared instance keeps one record per recognition session and reports it at most once
 * through the "Tracker" service. The record holds the step reached, the connect duration, the
 * reuse value and the first error code. track(0) opens a record, first reporting any earlier
 * record that was never sent. EVENT_START_CONNECT starts the connect clock and STEP_5_CONNECTED
 * stops it. STEP_9_CALLBACK or the first nonzero error triggers submit(), and every public method
 * synchronizes on the instance.
 */
package com.vivo.speechsdk.module.api.asr;

import android.os.SystemClock;

import com.vivo.speechsdk.core.SpeechContext;
import com.vivo.speechsdk.common.module.ModuleManager;
import com.vivo.speechsdk.module.api.net.INetFactory;
import com.vivo.speechsdk.module.api.net.INetworkState;
import com.vivo.speechsdk.module.api.tracker.IDataTracker;

import java.util.HashMap;
import java.util.Map;

/**
 * Records how far a recognition session got and reports it once through the tracker service.
 */
public class SessionTracker {
    public static final int EVENT_START_CONNECT = 1000;
    public static final int STEP_0_START = 0;
    public static final int STEP_1_PARAMS = 1;
    public static final int STEP_2_RECORD = 2;
    public static final int STEP_3_VAD_START = 3;
    public static final int STEP_4_VAD_CHECK = 4;
    public static final int STEP_5_CONNECTED = 5;
    public static final int STEP_6_SEND = 6;
    public static final int STEP_7_SERVER = 7;
    public static final int STEP_8_RECEIVE = 8;
    public static final int STEP_9_CALLBACK = 9;

    private static SessionTracker sInstance;
    private static final int ERROR_CODE_MIN = 15000;
    private static final int ERROR_CODE_MAX = 15999;

    private TrackerInfo mTrackerInfo;
    private boolean mUploadDisabled = false;

    /**
     * Step 0 opens a session. An earlier session that was never submitted is reported first and
     * then replaced by a new record.
     */
    public synchronized void track(int step) {
        // Passes a reuse value of 0, which is stored only when the step is STEP_5_CONNECTED.
        track(step, 0);
    }

    public synchronized void track(int step, int reuse) {
        if (step == 0) {
            if (mTrackerInfo == null || mTrackerInfo.mSubmitted) {
                mTrackerInfo = new TrackerInfo();
            } else {
                submit();
                mTrackerInfo = new TrackerInfo();
            }
        }

        // Any step other than 0 is ignored until a session has been opened.
        if (mTrackerInfo == null) return;

        // This event only stamps the connect clock and returns early, so the value 1000 never
        // becomes the recorded step.
        if (step == EVENT_START_CONNECT) {
            mTrackerInfo.mStartConnectTime = SystemClock.elapsedRealtime();
            return;
        }

        if (step == STEP_5_CONNECTED) {
            // The duration comes from elapsedRealtime, so changes to the wall clock do not affect
            // it, and it is cast to int milliseconds.
            mTrackerInfo.mDur = (int)(SystemClock.elapsedRealtime() - mTrackerInfo.mStartConnectTime);
            mTrackerInfo.mReuse = reuse;
        }

        // before the connection the latest step is kept, afterwards only forward progress counts
        if (mTrackerInfo.mStep <= STEP_5_CONNECTED && step < STEP_5_CONNECTED) {
            mTrackerInfo.mStep = step;
        } else if (step > mTrackerInfo.mStep) {
            mTrackerInfo.mStep = step;
        }

        // The callback step closes the session by reporting it.
        if (step == STEP_9_CALLBACK) {
            submit();
        }
    }

    private SessionTracker() {
        SpeechContext context = ModuleManager.getInstance().getSpeechContext();
        // The disable flag is read once here, when the instance is first built, and is never read
        // again.
        mUploadDisabled = context != null && context.isTrackerDisabled();
    }

    /**
     * The instance is created lazily, with a second null check inside the class lock so that
     * racing callers build only one.
     */
    public static SessionTracker getInstance() {
        if (sInstance == null) {
            synchronized (SessionTracker.class) {
                if (sInstance == null) {
                    sInstance = new SessionTracker();
                }
            }
        }

        return sInstance;
    }

    public synchronized void error(int errorCode) {
        if (mTrackerInfo == null || errorCode == 0) {
            return;
        }

        // Only the first nonzero error of a record is stored and reported. Later errors find a
        // nonzero code and are dropped.
        if (mTrackerInfo.mErrorCode == 0) {
            // For example, error 15002 forces the reported step to 4, whatever step had been
            // reached.
            if (errorCode >= ERROR_CODE_MIN && errorCode <= ERROR_CODE_MAX) {
                mTrackerInfo.mStep = STEP_4_VAD_CHECK;
            }

            mTrackerInfo.mErrorCode = errorCode;
            submit();
        }
    }

    public synchronized void submit() {
        if (mTrackerInfo == null) {
            return;
        }

        if (mTrackerInfo.mSubmitted) {
            return;
        }

        // The flag is set before the services are looked up. A record with no tracker, or with
        // uploads disabled, therefore still counts as sent and is not retried.
        mTrackerInfo.mSubmitted = true;

        final IDataTracker tracker = (IDataTracker) ModuleManager.getInstance().getService("Tracker", null);
        INetFactory netFactory = (INetFactory)ModuleManager.getInstance().getFactory("Net");
        INetworkState networkState = null;
        if(netFactory != null) {
            networkState = netFactory.createNetworkState();
        }

        if (tracker != null && !mUploadDisabled) {
            Map<String, String> data = new HashMap<>();
            data.put("step", String.valueOf(mTrackerInfo.mStep));
            data.put("dur", String.valueOf(mTrackerInfo.mDur));
            data.put("reuse", String.valueOf(mTrackerInfo.mReuse));
            // If no network factory is available, the fixed value 6 is sent instead of a queried
            // class.
            data.put("net", String.valueOf(networkState == null ? 6 : networkState.getNetWorkClass()));
            data.put("errcode", String.valueOf(mTrackerInfo.mErrorCode));
            tracker.upload(10, data);
        }
    }

    /**
     * A per-session record. Its fields are volatile, although every access above happens under the
     * instance lock.
     */
    private class TrackerInfo {
        public volatile int mStep = 0;
        public volatile boolean mSubmitted = false;
        public volatile int mErrorCode;
        public volatile int mReuse;
        public volatile int mDur;
        public volatile long mStartConnectTime;

        public TrackerInfo(){
            mErrorCode = 0;
            mReuse = 0;
            mDur = 0;
        }
    }
}
