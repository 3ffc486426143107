/*
 * Runs audio through a VAD service and decides which frames go downstream. Id 0 starts the service
 * with this object as listener, id 4 hands frames to check, and the service calls back through
 * onVadData, onVadEvent and onError. With neither denoise nor a keep limit, process forwards raw
 * frames itself; otherwise frames travel only through onVadData, which holds up to keepCount
 * frames before speech and releases them oldest first when speech begins. onVadEvent turns VAD
 * timeouts, end of detection and microphone reports into pipeline events, and a stop reaches
 * downstream as event 2 only when the service ends.
 */
package com.vivo.speechsdk.interceptor;

import android.os.Bundle;

import com.vivo.speechsdk.common.module.ModuleManager;
import com.vivo.speechsdk.common.utils.LogUtil;
import com.vivo.speechsdk.module.api.asr.SessionTracker;
import com.vivo.speechsdk.module.api.session.ISessionCollect;
import com.vivo.speechsdk.module.api.tracker.IDataTracker;
import com.vivo.speechsdk.module.api.vad.IVadService;
import com.vivo.speechsdk.module.api.vad.VadListener;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedDeque;

/**
 * 音频拦截器：传递音频 代理控制音频输入状态
 */
public class GptVadInterceptor extends BaseInterceptor implements VadListener {
    private static final String TAG = "GptVadInterceptor";
    private static final int NO_LIMIT = Integer.MAX_VALUE;
    /**
     * Largest number of pre-speech frames held; NO_LIMIT turns buffering off.
     */
    private int keepCount = NO_LIMIT;

    private int engineMode;
    private boolean speechBegun = false;
    private boolean speechEnded = false; // 是否已经向上层报端点
    /**
     * True when the request mode is non-zero; it gates the flag log and the begin and end timeout
     * events.
     */
    private boolean countEnabled = true;
    /**
     * One digit per callback frame, logged when detection ends.
     */
    private StringBuilder vadSequence = new StringBuilder();
    private boolean denoise = false;
    private boolean isOffline = false;
    private boolean reportFlags = false;

    private ConcurrentLinkedDeque<byte[]> pendingFrames = new ConcurrentLinkedDeque<>();
    private IVadService vadService;
    private IDataTracker dataTracker;
    private ISessionCollect sessionCollect;

    private void notifySession(int route, int type, Object data) {
        if (sessionCollect != null) {
            sessionCollect.event(route, type , 0, data);
        }
    }

    public GptVadInterceptor(IVadService vadService, int engineMode, ISessionCollect session, boolean reportFlags) {
        this.reportFlags = reportFlags;
        this.engineMode = engineMode;
        this.vadService = vadService;
        sessionCollect = session;
        dataTracker = (IDataTracker) ModuleManager.getInstance().getService("Tracker", null);
        isOffline = ModuleManager.getInstance().getSpeechContext().isOffline();
    }

    private boolean isKeepLimited() {
        return keepCount != NO_LIMIT;
    }

    @Override
    public void process(int what, byte[] data, int arg1, int arg2) {

        switch (what) {
            case 0:
                // An absent key means NO_LIMIT, so no pre-speech buffering takes place.
                keepCount = config.getInt("key_silence_count", NO_LIMIT);
                denoise = config.getBoolean("key_denoise");
                countEnabled = config.getInt("key_request_mode") != 0;
                LogUtil.d(TAG, "KEEP_COUNT | " + keepCount);
                // A non-zero start result is reported as event 106 with that code, then 107 with
                // 16.
                int start = vadService.start(config, this);
                if (start != 0) {
                    notifyEvent(106, start);
                    notifyEvent(107, 16);
                }
                break;

            case 2:
            case 3:
                vadService.stop();
                break;
            case 5:
                vadService.destroy();
                break;
            case 4:
                vadService.check(data);
                break;
            case 7:
                vadService.event(3);
                break;
        }

        // Ids other than 4 and 2 pass on at once; stop is never forwarded from here, because
        // onVadEvent sends event 2.
        if (4 != what
                && 2 != what) {
            forward(what, data, arg1, arg2);
        } else {
            // 未开启降噪且不限制缓存帧数时，音频直接转发
            if (!denoise && !isKeepLimited() && 2 != what) {
                // In this configuration onVadData emits no frames, so this is the only path audio
                // takes.
                forward(what, data, arg1, arg2);
                notifySession(3, 2, data);
            }
        }
    }

    /**
     * Empties the pre-speech buffer in arrival order, as event 4 and as session frames.
     */
    private void flushPending() {
        if (!pendingFrames.isEmpty()) {
            byte[] data;
            while ((data = pendingFrames.poll()) != null) {
                notifyEvent(4, data);
                notifySession(3, 2, data);
            }
        }
    }

    /**
     * A speech flag of 1 also sends session route 4 type 0 before the frame itself.
     */
    private void sendVadFrame(byte[] data, int flag) {
        notifyEvent(4, data);
        if (flag == 1) {
            notifySession(4, 0, null);
        }

        notifySession(3, 2, data);
    }

    private String keepCountLabel() {
        return keepCount == NO_LIMIT ? "all" : String.valueOf(keepCount);
    }

    @Override
    public void onVadData(byte[] data, int flag) {
        if (LogUtil.isPrivateLog()) {
            LogUtil.v(TAG, String.format("data=%d flag=%d keep=%s queue=%d",
                    data.length, flag, keepCountLabel(), pendingFrames.size()));
        }
        // The raw flag goes out as event 110 only when the object was built with reportFlags.
        if (reportFlags) {
            notifyEvent(110, flag);
        }
        SessionTracker.getInstance().track(3);
        if (countEnabled) {
            vadSequence.append(flag);
        }
        // Only the first frame flagged 1 raises event 101; later ones leave speechBegun as it is.
        if (!speechBegun && flag == 1) {
            speechBegun = true;
            notifyEvent(101);
        }

        // The keep-limited branches behave the same with or without denoise; without a limit, only
        // the denoise path sends frames here, because process already forwarded the raw audio.
        if (denoise) {
            if (isKeepLimited()) {
                if (speechBegun) {
                    flushPending();
                    sendVadFrame(data, flag);
                } else {
                    // Acts as a ring buffer: with keepCount 3 holding a, b and c, frame d evicts a
                    // and leaves b, c, d.
                    if (!pendingFrames.isEmpty() && pendingFrames.size() == keepCount) {
                        pendingFrames.removeFirst();
                    }
                    pendingFrames.add(data);
                }
            } else {
                sendVadFrame(data, flag);
            }
        } else {
            if (isKeepLimited()) {
                if (speechBegun) {
                    flushPending();
                    sendVadFrame(data, flag);
                } else {
                    if (!pendingFrames.isEmpty() && pendingFrames.size() == keepCount) {
                        pendingFrames.removeFirst();
                    }
                    pendingFrames.add(data);
                }
            }
        }
    }

    @Override
    public void onError(int errorCode, String message) {
        notifyEvent(106, errorCode, 0, message);
    }

    @Override
    public void onVadEvent(int event, int arg) {
        // Begin timeout: 30214 when arg is 1 outside engine mode 2, otherwise 30200.
        if (event == 0 && countEnabled) {
            LogUtil.i(TAG, "vad begin time out");
            if (arg == 1 && engineMode != 2) {
                notifyEvent(113, 30214);
            } else {
                notifyEvent(113, 30200);
            }
        }

        if (event == 1 && countEnabled) {
            LogUtil.i(TAG, "vad end time out");
            // Marks the endpoint as reported, so end of detection does not report another one.
            speechEnded = true;
            notifyEvent(102, 113);
        }

        // End of detection: reports the endpoint with 16 if speech began and none has been sent
        // yet, then sends event 2 and event 107 with 16 and arg.
        if (event == 2) {
            if (countEnabled) {
                LogUtil.i(TAG, String.format("vad check count=%d | %s", vadSequence.toString().length(), vadSequence.toString()));
            }
            if (speechBegun && !speechEnded) {
                speechEnded = true;
                notifyEvent(102, 16);
            }
            notifyEvent(2, null);
            notifyEvent(107, 16, arg);
        }
        // Tracker uploads run only when a tracker exists and the context is not offline.
        if (event == 6 && dataTracker != null && !isOffline) {
            Map<String, String> map = new HashMap<>();
            dataTracker.upload(14, map);
        }

        if (event == 7 && dataTracker != null && !isOffline) {
            Map<String, String> map = new HashMap<>();
            map.put("mic", String.valueOf(arg));
            dataTracker.upload(13, map);
        }

        // The microphone count goes out as event 105 with code 5016 and as session event 24.
        if (event == 8) {
            Bundle result = new Bundle();
            result.putInt("key_microphone_count", arg);
            notifyEvent(105, 5016, 0, result);
            notifySession(24, arg, null);
        }
    }
}
