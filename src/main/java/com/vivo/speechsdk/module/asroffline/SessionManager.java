/*
 * Process-wide owner of the native engine: one ASR instance, one engine handle and the set of open
 * sessions. initEngine creates the engine once, and createSession opens sessions on it.
 * startDecoding registers a receiver, sends JSON parameters and starts the session. Native results
 * are then routed by session handle to that receiver until the final one. releaseEngine destroys
 * the engine only when no session created here is still open.
 */
package com.vivo.speechsdk.module.asroffline;

import android.os.Bundle;

import com.vivo.speechsdk.base.trace.TraceLog;
import com.vivo.speechsdk.common.module.ModuleManager;
import com.vivo.speechsdk.common.utils.BundleUtils;
import com.vivo.speechsdk.common.utils.LogUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * SessionManager
 *
 */
public class SessionManager {
    private static final String TAG = "SessionManager";
    public static final int ERROR_CODE_BASE = 90000;
    public static final int ERROR_CODE_OTHER = 99999;
    public static final long NO_SESSION = 0;
    /**
     * Used as end_vad_time when VAD is disabled: 10*60*60*1000 = 36,000,000, a very large timeout.
     */
    private static final int DISABLED_VAD_TIME = 10 * 60 * 60 * 1000;
    private static final int DEFAULT_FORCE_OUT_TIME = 180000;
    private volatile static SessionManager instance;
    /**
     * Engine handle set by initEngine; it is NO_SESSION until then and again after releaseEngine.
     */
    private long baseHandlePtr = NO_SESSION;
    private final Object pendingLock = new Object();
    /**
     * Maps a session handle to its result receiver; an entry lives from startDecoding until the
     * final result or cancelDecoding.
     */
    private final Map<Long, OfflineResultCallback> decodeCallbacks = new ConcurrentHashMap<>();
    /**
     * Sessions created and not yet destroyed. Values are a shared placeholder because
     * ConcurrentHashMap rejects null values. releaseEngine refuses to run while this map is
     * non-empty.
     */
    private final Map<Long, Object> pendingSessions = new ConcurrentHashMap<>();
    private final ASR as = new ASR();

    private SessionManager() {
        // Results for a handle without a receiver, such as after cancelDecoding, are dropped, and
        // the final result also removes the receiver.
        as.setCallback(new ASR.NativeResultCallback() {
            @Override
            public void onResult(String result, boolean isLast, long id) {
                OfflineResultCallback callback = decodeCallbacks.get(id);
                if (callback != null) {
                    callback.onResult(result, isLast, id);
                }
                if (isLast) {
                    decodeCallbacks.remove(id);
                }
            }
        });
    }

    /**
     * Creates the singleton lazily; every call takes the class lock.
     */
    public static SessionManager getInstance() {
        synchronized (SessionManager.class) {
            if (instance == null) {
                instance = new SessionManager();
            }
            return instance;
        }
    }

    public void release() {
    }

    public String getVersion() {
        long basePtr = this.baseHandlePtr;
        if (basePtr != NO_SESSION) {
            return as.getVersion(basePtr);
        }
        return "unknown";
    }

    public boolean isSessionActive() {
        return baseHandlePtr != NO_SESSION;
    }

    /**
     * Skipped entirely when no engine handle is set, which leaves the entry in pendingSessions.
     */
    public void destroySession(long sessionPtr) {
        if (this.isSessionActive()) {
            LogUtil.i(TAG, "destroySession " + sessionPtr);
            as.destroySession(sessionPtr);
            pendingSessions.remove(sessionPtr);
        }
    }

    /**
     * Removing the receiver before the native cancel means any result that still arrives is
     * dropped.
     */
    public void cancelDecoding(long sessionPtr) {
        TraceLog.start("native cancel");
        decodeCallbacks.remove(sessionPtr);
        as.cancel(sessionPtr);
        TraceLog.end("native cancel");
    }

    public void writeAudio(byte[] audioData, int size, long sessionPtr) {
        as.writeData(audioData, size, sessionPtr);
    }

    public void stopDecoding(long sessionPtr) {
        TraceLog.start("native stop");
        as.stop(sessionPtr);
        TraceLog.end("native stop");
    }

    /**
     * Frees the engine only when it exists and no tracked session remains; otherwise the call does
     * nothing.
     */
    public void releaseEngine() {
        long handle = baseHandlePtr;
        LogUtil.i(TAG, "destroyBase | " + baseHandlePtr + " " + decodeCallbacks.size() + " " + pendingSessions.size());
        if (handle != NO_SESSION && pendingSessions.size() == 0) {
            as.destroy(handle);
            baseHandlePtr = NO_SESSION;
        }
    }

    /**
     * Registers the receiver before the native start, then sends parameters and starts with the
     * hot word JSON, which is empty if absent. enable_lst is 1 only for request mode 0, and
     * engine_vad_time overrides the VAD settings. forceout_time defaults to 180000.
     */
    public void startDecoding(long sessionPtr, Bundle config, OfflineResultCallback callback) {
        TraceLog.start("native start");
        decodeCallbacks.put(sessionPtr, callback);
        int punctuationMode = config.getInt("key_punctuation");
        int nbest = config.getInt("key_nbest_num");
        int chineseToDigital = config.getBoolean("key_chinese_to_digital") ?
                ASR.VALUE_ENABLE : ASR.VALUE_DISABLE;
        int traditionalChinese = config.getBoolean("key_traditional_cn", false) ?
                ASR.VALUE_ENABLE : ASR.VALUE_DISABLE;
        int languageModel = config.getBoolean("key_language_model_enable", true) ?
                ASR.VALUE_ENABLE : ASR.VALUE_DISABLE;
        int requestMode = config.getInt("key_request_mode");
        int domain = config.getInt("key_domain");
        int logLevel = ModuleManager.getInstance().getSpeechContext().isLogEnabled() ?
                ASR.VALUE_ENABLE : ASR.VALUE_DISABLE;
        // If building the JSON throws, setParam is skipped and start still runs.
        try {
            JSONObject param = new JSONObject();
            param.put("punct_type", punctuationMode);
            param.put("nbest", nbest);
            param.put("domain", domain);
            param.put("use_lodr", languageModel);
            param.put("use_log", logLevel);
            param.put("enable_lst", requestMode == 0 ? 1 : 0);
            param.put("use_num_convert", chineseToDigital);
            param.put("chinese_type", traditionalChinese);
            if (config.containsKey("engine_vad_time")) {
                int vadEndTime = config.getInt("engine_vad_time");
                param.put("end_vad_time", vadEndTime);
            } else {
                int vadEndTime = config.getInt("key_vad_end_time");
                boolean vadEnable = config.getBoolean("key_vad_enable", true);
                // With key_vad_enable false, a vad end time of 800, for example, becomes an
                // end_vad_time of 36,000,000.
                if (!vadEnable) {
                    vadEndTime = DISABLED_VAD_TIME;
                }
                param.put("end_vad_time", vadEndTime);
            }
            param.put("forceout_time",
                    config.getInt("key_force_out_time", DEFAULT_FORCE_OUT_TIME));
            String paramStr = param.toString();
            LogUtil.i(TAG, "set native param | " + paramStr);
            as.setParam(sessionPtr, paramStr);
        } catch (Exception e) {
        }
        String hotWords = config.getString("key_hotword_json", "");
        as.start(hotWords, sessionPtr);
        TraceLog.end("native start");
    }

    /**
     * Returns null when the engine is not initialized; otherwise it returns the filled info. The
     * session is tracked in pendingSessions only when it has a handle and error 0.
     */
    public SessionInfo createSession() {
        if (this.isSessionActive()) {
            TraceLog.start("native createSession");
            SessionInfo info = new SessionInfo();
            as.createSession(baseHandlePtr, info);
            LogUtil.i(TAG, "createSession " + info.mHandlePtr + " " + info.mErrorCode);
            TraceLog.end("native createSession");
            if (info.mHandlePtr != NO_SESSION && info.mErrorCode == 0) {
                pendingSessions.put(info.mHandlePtr, pendingLock);
            }
            return info;
        }
        return null;
    }

    /**
     * Returns 0 at once if the engine already exists. Otherwise it loads the library, returning
     * 30002 if that fails, and returns the native init error, keeping the handle only on 0.
     */
    public int initEngine(String resourcePath) {
        if (baseHandlePtr == NO_SESSION) {
            if (ASR.isLoaded()) {
                TraceLog.start("native engine init");
                SessionInfo info = new SessionInfo();
                as.init(resourcePath, info);
                TraceLog.end("native engine init");
                LogUtil.i(TAG, "createBase | " + info.toString());
                if (info.mErrorCode != 0) {
                    return info.mErrorCode;
                }
                baseHandlePtr = info.mHandlePtr;
                return 0;
            }
            LogUtil.w(TAG, "libvasrjni.so not found !!!");
            return 30002;
        }
        return 0;
    }

    /**
     * Actions 102 and 107 pass key_delay_time (default 0) to decodeDelay, and 106 passes -1; other
     * actions are only logged. Only 107 tolerates a null bundle.
     */
    public void applyAction(long sessionPtr, int action, Bundle config) {
        LogUtil.i(TAG, "action " + action + " " + BundleUtils.toString(config));
        if (action == 102) {
            long endTime = config.getInt("key_delay_time", 0);
            as.decodeDelay(sessionPtr, (int) endTime);
        } else if (action == 106) {
            as.decodeDelay(sessionPtr, -1);
        } else if (action == 107) {
            long endTime = 0;
            if (config != null) {
                endTime = config.getInt("key_delay_time", 0);
            }
            as.decodeDelay(sessionPtr, (int) endTime);
        }
    }
}
