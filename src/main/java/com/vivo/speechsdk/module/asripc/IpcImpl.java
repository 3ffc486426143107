/*
 * Runs offline speech recognition through a local service reached over IPC, adapting it to
 * IASRService. init connects to the service if needed and then blocks on two latches, each for at
 * most 4 s: one for the connection and one for the engine's start event or init error, both
 * counted down by the callbacks below. start configures a session and arms a result timeout on a
 * Handler bound to the context's looper; each result rearms the timeout and onEnd clears it.
 * Engine callbacks turn results, events and errors into ASRServiceListener calls, while the
 * volatile state and sessionState fields gate init reuse, error routing and audio feeding across
 * threads.
 */
package com.vivo.speechsdk.module.asripc;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.vivo.aiservice.speech.asr.LocalAsrResponse;
import com.vivo.speechsdk.core.SpeechContext;
import com.vivo.speechsdk.base.trace.TraceLog;
import com.vivo.speechsdk.common.utils.LogUtil;
import com.vivo.speechsdk.module.api.asr.ASRServiceListener;
import com.vivo.speechsdk.module.api.asr.HotWordStrategy;
import com.vivo.speechsdk.module.api.asr.IASRService;
import com.vivo.speechsdk.module.api.asr.ResultInfo;
import com.vivo.speechsdk.module.api.asr.UpdateHotwordListener;

import app.asr.AsrParams;
import app.asr.AsrSession;
import app.asr.LocalAsrManager;
import asr.local.SpeechServiceListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IpcImpl implements IASRService {

    private static final String LOG_TAG = "IPC_ASR";

    private static final int STATE_IDLE = 100;
    /**
     * A closed service holds the same value as a never-initialized one, so init and isInit treat
     * the two cases alike.
     */
    private static final int STATE_CLOSED = STATE_IDLE;
    private static final int STATE_INITIALIZING = STATE_IDLE + 1;
    private static final int STATE_READY = STATE_IDLE + 2;

    /**
     * Session values are kept apart from the lifecycle values above; STATE_ENDED stops
     * feedAudioData and lets onError drop a late session-ended error.
     */
    private static final int STATE_RUNNING = 1000;
    private static final int STATE_ENDED = STATE_RUNNING + 1;

    /**
     * Engine event that finishes initialization; action() also ignores any action equal to this
     * value.
     */
    private static final int EVENT_START = 1000;
    private static final int ERROR_SESSION_ENDED = 32012;

    /**
     * Each of the two waits in init uses this bound, so one init call can block for about 8 s.
     */
    private static final int INIT_TIMEOUT_MS = 4000;
    private static final int MSG_TIMEOUT = 101;

    private static final int DEFAULT_RESULT_TIMEOUT_MS = 5000;
    private static final int DEFAULT_ASR_TIMEOUT_MS = 5000;

    private ASRServiceListener listener;
    private AsrSession engine;
    private Bundle config;
    /**
     * Both latches are recreated on every full init call, and the service and engine callbacks
     * count them down.
     */
    private CountDownLatch connectLatch;
    private CountDownLatch engineLatch;
    /**
     * Delay in ms before MSG_TIMEOUT fires; start sets it for each session.
     */
    private int timeoutMs = DEFAULT_ASR_TIMEOUT_MS;
    private UpdateHotwordListener hotWordListener;
    private volatile int state = STATE_IDLE;
    private volatile int sessionState = STATE_RUNNING;
    /**
     * Set by onError while init waits and reset to 0 by the start event; init reads it after
     * engineLatch opens.
     */
    private volatile int engineErrorCode = 0;

    // 0: single result mode, 1: streaming mode
    private int requestMode = 1;

    private Handler handler;
    private SpeechContext context;

    /**
     * Connect and disconnect both release connectLatch, so init stops waiting either way; a
     * disconnect also ends the session so later audio is dropped.
     */
    private final SpeechServiceListener serviceCallback = new SpeechServiceListener() {

        @Override
        public void onServiceConnected(String pkgName, String className) {
            LogUtil.i(LOG_TAG, "onServiceConnected !!! " + className);
            connectLatch.countDown();
        }

        @Override
        public void onServiceDisconnected(String pkgName, String className) {
            sessionState = STATE_ENDED;
            connectLatch.countDown();
            LogUtil.e(LOG_TAG, "onServiceDisconnected !!! " + className);
        }
    };

    private final AisCallbackAdapter engineCallback = new AisCallbackAdapter() {
        @Override
        public void onEvent(int eventType, LocalAsrResponse response) {
            // The start event clears any earlier init error and wakes init; any other event goes
            // to the listener, with its type replaced by engineEventType from the data when that
            // field is present.
            if (eventType == EVENT_START) {
                engineErrorCode = 0;
                engineLatch.countDown();
            } else {
                listener.onEvent(
                        parseEventType(response.getData(), eventType), null);
            }
        }

        @Override
        public void onResult(LocalAsrResponse response) {
            // Each result pushes the timeout back, so it fires only when no result arrives for
            // timeoutMs.
            handler.removeMessages(MSG_TIMEOUT);
            handler.sendEmptyMessageDelayed(MSG_TIMEOUT, timeoutMs);
            ResultInfo info = ResultInfo.obtain();
            info.mFrom = 3;
            String data = response.getData();
            try {
                // Single mode marks the last result by code 9, e.g. {"code":9} sets mIsLast;
                // streaming mode reads is_last. Data that is not JSON is logged and dropped
                // without a listener call, and the timeout stays armed.
                if (requestMode == 0) {
                    info.mCode = new JSONObject(data).optInt("code", 0);
                    info.mIsLast = info.mCode == 9;
                    info.mResultJson = data;
                } else {
                    info.mIsLast = new JSONObject(data).optBoolean("is_last", false);
                    info.mResultJson = data;
                }
            } catch (JSONException e) {
                LogUtil.w(LOG_TAG, "json parse failed !!! " + data);
                return;
            }
            // Result type 1 means streaming mode; any other mode gives 0.
            info.mResType = requestMode != 1 ? 0 : 1;
            listener.onResult(info);
        }

        @Override
        public void onEnd(LocalAsrResponse response) {
            // Marking the session ended makes feedAudioData drop audio and lets onError skip the
            // session-ended error.
            sessionState = STATE_ENDED;
            handler.removeMessages(MSG_TIMEOUT);
            listener.onEvent(10004, null);
        }

        @Override
        public void onError(int code, String message, LocalAsrResponse response) {
            if (code == ERROR_SESSION_ENDED && sessionState == STATE_ENDED) {
                LogUtil.w(LOG_TAG, "session already onEnd , skip error code " + code);
                return;
            }
            // engineCode and engineMsg in the response data, when present, replace the callback's
            // code and message; if the data cannot be parsed the originals are kept.
            try {
                JSONObject engineError = new JSONObject(response.getData());
                code = engineError.optInt("engineCode", code);
                message = engineError.optString("engineMsg", message);
            } catch (Exception ignore) {

            }
            // During init the error is handed to init through the latch, so init returns it
            // instead of the listener seeing it.
            if (state == STATE_INITIALIZING) {
                engineErrorCode = code;
                engineLatch.countDown();
            } else {
                listener.onError(code, message);
            }
        }

        @Override
        public void onLexiconUpdated(String name, int resultCode, String errorMsg,
                LocalAsrResponse response) {
            if (hotWordListener != null) {
                // The hash code comes from the Bundle given to init and is recorded with the
                // outcome through HotWordStrategy; nothing happens unless updateHotWord registered
                // a listener.
                int hashCode = config.getInt("key_engine_hash_code");
                if (resultCode == 0) {
                    hotWordListener.onSuccess();
                    HotWordStrategy.updateUploadFlag("ENGINE_IPC",
                            0, "", hashCode);
                } else {
                    hotWordListener.onError(resultCode, errorMsg);
                    HotWordStrategy.updateUploadFlag("ENGINE_IPC",
                            resultCode, errorMsg, hashCode);
                }
            }
        }
    };

    private Handler.Callback timeoutCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // On timeout the listener gets error 30201 followed by event 10004, the same event
            // that onEnd sends.
            if (msg.what == MSG_TIMEOUT) {
                listener.onError(30201, null);
                listener.onEvent(10004, null);
            }
            return false;
        }
    };

    /**
     * Reports a failed start as event 10009, with a bundle giving engine type, source and error
     * code; skipped when no listener is set.
     */
    private void reportError(int errorCode) {
        if (listener != null) {
            Bundle bundle = new Bundle();
            bundle.putString("key_engine_type", "offline");
            bundle.putString("key_engine_from", "ipc");
            bundle.putInt("key_error_code", errorCode);
            listener.onEvent(10009, bundle);
        }
    }

    /**
     * Builds the service connection parameters from context values, using empty strings as
     * defaults and log level 2 when none is set.
     */
    private AsrParams buildEngineParams() {
        AsrParams.Builder builder = new AsrParams.Builder();
        builder.setAndroidVer(context.getString("key_android_version", ""));
        builder.setAppId(config.getString("key_appid"));
        builder.setContext(context.getContext());
        builder.setAppKey(config.getString("key_appkey"));
        builder.setAppSecret("1234567890abc");
        builder.setModel(context.getString("key_model", ""));
        builder.setUserPkg(context.getString("key_package", ""));
        builder.setUserVer(context.getString("key_client_version", ""));
        builder.setUserVerCode(10);
        builder.setProduct(context.getString("key_product", ""));
        builder.setSysVer(context.getString("key_system_version", ""));
        builder.setLogLevel(context.getInt("key_log_level", 2));

        return builder.build();
    }

    /**
     * Copies each Bundle entry into a JSON object; an entry JSONObject rejects is logged and
     * skipped while the rest are kept, and a null or empty bundle gives "{}".
     */
    private String bundleToJson(Bundle bundle) {
        JSONObject json = new JSONObject();
        if (bundle != null && !bundle.isEmpty()) {
            Iterator<String> it = bundle.keySet().iterator();
            while (it.hasNext()) {
                String key = null;
                Object value = null;
                try {
                    key = it.next();
                    value = bundle.get(key);
                    json.put(key, value);
                } catch (JSONException ignore) {
                    StringBuilder builder = new StringBuilder();
                    builder.append("bundle to json failed key=");
                    if (key == null) {
                        key = "null";
                    }
                    builder.append(key)
                            .append(" value=")
                            .append(value != null ? value.toString() : "null");
                    LogUtil.w(LOG_TAG, builder.toString());
                }
            }
            return json.toString();
        } else {
            return json.toString();
        }
    }

    /**
     * Writes words as quoted, comma-separated entries, e.g. [a, b] becomes "a","b"; an empty list
     * writes nothing.
     */
    private void appendWordList(List<String> words, StringBuilder builder) {
        for (int i = 0; i < words.size(); i++) {
            String word = words.get(i);
            builder.append("\"");
            builder.append(word);
            if (i != words.size() - 1) {
                builder.append("\",");
            } else {
                builder.append("\"");
            }
        }
    }

    /**
     * Keeps only non-empty words of at most 100 characters.
     */
    private List<String> filterWords(String[] words) {
        List<String> filterWords = new ArrayList<>();
        for (String word : words) {
            if (!TextUtils.isEmpty(word) && word.length() <= 100) {
                filterWords.add(word);
            }
        }
        if (filterWords.size() > 5000) {
            filterWords.subList(0, 5000);
        }
        return filterWords;
    }

    /**
     * Reads an object mapping each type to an array of words, filters every array and rebuilds the
     * object, e.g. {"name":["x",""]} becomes {"name":["x"]}; throws JSONException if the input is
     * not an object or a value is not an array.
     */
    private StringBuilder buildHotWordJson(String wordBundleStr) throws JSONException {
        ArrayMap<String, List<String>> type2Words = new ArrayMap<>();
        JSONObject tempJson = new JSONObject(wordBundleStr);
        Iterator<String> iterator = tempJson.keys();
        while (iterator.hasNext()) {
            String type = iterator.next();
            JSONArray array = tempJson.getJSONArray(type);
            String[] words = new String[array.length()];
            for (int i = 0; i < words.length; i++) {
                words[i] = array.optString(i);
            }
            type2Words.put(type, filterWords(words));
        }

        StringBuilder jsonBuilder = new StringBuilder();
        jsonBuilder.append("{");
        for (int j = 0; j < type2Words.size(); j++) {
            String type = type2Words.keyAt(j);
            jsonBuilder.append("\"");
            jsonBuilder.append(type);
            jsonBuilder.append("\"").append(":").append("[");
            appendWordList(type2Words.valueAt(j), jsonBuilder);
            jsonBuilder.append("]");
            if (j != type2Words.size() - 1) {
                jsonBuilder.append(",");
            }
        }
        return jsonBuilder.append("}");
    }

    /**
     * Falls back to the callback's own type when the data has no engineEventType or cannot be
     * parsed.
     */
    private int parseEventType(String data, int eventType) {
        int result;
        try {
            JSONObject dataJson = new JSONObject(data);
            result = dataJson.optInt("engineEventType", eventType);
        } catch (Exception e) {
            result = eventType;
        }
        return result;
    }

    public IpcImpl(SpeechContext context) {
        this.context = context;
        // The timeout callback runs on the context's looper thread, not on the thread that calls
        // start.
        this.handler = new Handler(context.getLooper(), timeoutCallback);
    }

    @Override
    public void action(int action, Bundle bundle) {
        // The start action is ignored; for any other action the code is added to the caller's
        // bundle and sent as JSON, and nothing is sent while no session exists.
        if (action == EVENT_START) {
            return;
        }
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putInt("action", action);
        // A local copy, because the method is not synchronized, keeps the null check and the call
        // on the same reference.
        AsrSession engine = this.engine;
        if (engine != null) {
            engine.doAction(bundleToJson(bundle));
        }
    }

    @Override
    public synchronized void cancel() {
        // If there is no session or the service is not running, error 30001 is reported; otherwise
        // a nonzero cancel result is passed on as the error code.
        if (engine != null && LocalAsrManager.isRunning()) {
            int code = engine.cancelRecognize();
            if (code != 0) {
                LogUtil.w(LOG_TAG, "ipc cancel error | " + code);
                listener.onError(code, "");
            }
        } else {
            listener.onError(30001, "");
        }
    }

    @Override
    public synchronized void destroy() {
        // The service is released only when a session exists; setting the state to closed makes
        // the next init do a full reconnect.
        if (engine != null) {
            engine.destroyEngine();
            LocalAsrManager.release();
        }
        state = STATE_CLOSED;
    }

    @Override
    public synchronized void feedAudioData(byte[] data, int size) {
        // The parameter named size is passed as the byte count from index 0.
        if (engine != null && sessionState == STATE_RUNNING) {
            // Audio is dropped after onEnd or a service disconnect.
            engine.feedAudio(data, 0, size);
        }
    }

    @Override
    public synchronized int init(Bundle config, ASRServiceListener callback) {
        // A ready, running service is reused as is; otherwise the latches, config, state and
        // listener are all reset.
        if (engine != null && LocalAsrManager.isRunning() && state == STATE_READY) {
            return 0;
        }
        connectLatch = new CountDownLatch(1);
        engineLatch = new CountDownLatch(1);
        this.config = config;
        state = STATE_INITIALIZING;
        listener = callback;
        TraceLog.begin("ais init");
        boolean connected = false;
        // When the service is already running no connection is made, and the check below goes
        // straight to creating a session.
        if (!LocalAsrManager.isRunning()) {
            LocalAsrManager.start(buildEngineParams(), serviceCallback);
            try {
                connected = connectLatch.await(INIT_TIMEOUT_MS, TimeUnit.MILLISECONDS);
            } catch (InterruptedException ignore) {

            }
        }
        int result = 0;
        // The running state is checked again instead of trusting connected, because a disconnect
        // also opens the latch.
        if (LocalAsrManager.isRunning()) {
            engine = LocalAsrManager.createSession();
            if (engine != null) {
                // If no session is created, no init request is sent, so the wait below times out
                // and init returns 30002.
                engine.initEngine(bundleToJson(config), engineCallback);
            }
            boolean success = false;
            try {
                success = engineLatch.await(INIT_TIMEOUT_MS, TimeUnit.MILLISECONDS);
            } catch (InterruptedException ignore) {

            }
            // Timeout gives 30002, an engine init error gives that error's code, and otherwise the
            // result stays 0.
            if (!success) {
                result = 30002;
                LogUtil.w(LOG_TAG, "ais init engine timeout !!!");
            } else if (engineErrorCode != 0) {
                result = engineErrorCode;
            } else {
                LogUtil.i(LOG_TAG, "ais init engine success !!!");
            }
        } else {
            if (!connected) {
                LogUtil.w(LOG_TAG, "connect to ais timeout !!!");
            }
            // 30007 means the service still was not running after the connection wait.
            result = 30007;
        }
        TraceLog.end("ais init");
        // Any nonzero result leaves the state closed, so the next init retries in full.
        state = result != 0 ? STATE_CLOSED : STATE_READY;
        return result;
    }

    @Override
    public synchronized boolean isInit() {
        return state == STATE_READY && LocalAsrManager.isRunning();
    }

    @Override
    public int start(Bundle bundle) {
        synchronized (this) {
            if (engine == null || !LocalAsrManager.isRunning()) {
                return 30002;
            }
            // The caller's bundle must be non-null and is modified: recording and VAD inside the
            // service are turned off, and engine_vad_time is copied from key_vad_end_time when it
            // is missing, which gives 0 if neither is set.
            bundle.putBoolean("key_inner_record", false);
            bundle.putBoolean("key_vad_enable", false);
            if (!bundle.containsKey("engine_vad_time")) {
                bundle.putInt("engine_vad_time",
                        bundle.getInt("key_vad_end_time"));
            }
            // A missing key_request_mode reads as 0, which selects single result mode.
            requestMode = bundle.getInt("key_request_mode");
            // single result mode has no result timeout
            timeoutMs = requestMode == 0 ? Integer.MAX_VALUE :
                    bundle.getInt("key_asr_time_out", DEFAULT_ASR_TIMEOUT_MS) + 500;
            handler.removeMessages(MSG_TIMEOUT);
            handler.sendEmptyMessageDelayed(MSG_TIMEOUT, timeoutMs);
            // The session is marked running before recognition starts, so audio fed right after
            // start is accepted.
            sessionState = STATE_RUNNING;
            int result = engine.startRecognize(bundleToJson(bundle), engineCallback);
            // A nonzero start result is both reported as event 10009 and returned.
            if (result != 0) {
                reportError(result);
            }
            return result;
        }
    }

    @Override
    public synchronized void stop() {
        // Same pattern as cancel: error 30001 when no session is running, otherwise a nonzero stop
        // result becomes the error code.
        if (engine != null && LocalAsrManager.isRunning()) {
            int code = engine.stopRecognize();
            if (code != 0) {
                LogUtil.w(LOG_TAG, "ipc stop error | " + code);
                listener.onError(code, "");
            }
        } else {
            listener.onError(30001, "");
        }
    }

    @Override
    public void updateHotWord(Bundle wordBundle, UpdateHotwordListener listener) {
        // The listener is stored for onLexiconUpdated; if HotWordStrategy yields empty text
        // nothing is sent to the engine, and with no running session the listener gets error
        // 30001.
        if (engine != null && LocalAsrManager.isRunning()) {
            hotWordListener = listener;
            HotWordStrategy strategy = new HotWordStrategy();
            String hotWordText = strategy.getHotWords(wordBundle, "ENGINE_IPC",
                    true, listener);
            if (TextUtils.isEmpty(hotWordText)) {
                return;
            }
            engine.updateLexicon(hotWordText);
        } else {
            if (listener != null) {
                listener.onError(30001, null);
            }
        }
    }
}
