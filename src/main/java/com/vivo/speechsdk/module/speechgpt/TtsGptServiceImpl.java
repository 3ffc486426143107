/*
 * Bridges a text-to-speech service interface onto a GPT speech adapter. Public lifecycle calls are
 * forwarded to the current state object, and handle maps action codes 0 to 3 onto doInit, doStart,
 * doStop and doDestroy, which drive the adapter. The adapter reports back through mCallback:
 * tts-topic results become AudioInfo frames with progress figures, and data-topic results record
 * dialog completion per trace id. Every outgoing notification passes through mServiceListener,
 * which forwards it only when start has supplied a listener. A handler on the given looper runs a
 * delayed timeout after a data-topic error; a start packet, stop or close cancels it.
 */
package com.vivo.speechsdk.module.speechgpt;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import com.vivo.speechsdk.common.module.ModuleManager;
import com.vivo.speechsdk.common.utils.BundleUtils;
import com.vivo.speechsdk.common.utils.ILog;
import com.vivo.speechsdk.common.utils.LoggerManager;
import com.vivo.speechsdk.common.utils.StringUtils;
import com.vivo.speechsdk.module.api.tts.AudioInfo;
import com.vivo.speechsdk.module.api.tts.ITTSService;
import com.vivo.speechsdk.module.api.tts.TTSServiceListener;
import com.vivo.speechsdk.module.speechgpt.adapter.GptAgentAdapter;
import com.vivo.speechsdk.module.speechgpt.adapter.GptKitAdapter;
import com.vivo.speechsdk.module.speechgpt.adapter.ICallback;
import com.vivo.speechsdk.module.speechgpt.adapter.ISpeechAdapter;
import com.vivo.speechsdk.module.speechgpt.protocal.TtsProtocol;
import com.vivo.speechsdk.module.speechgpt.state.ITtsServiceState;
import com.vivo.speechsdk.module.speechgpt.state.ITtsState;
import com.vivo.speechsdk.module.speechgpt.state.tts.DestroyState;
import com.vivo.speechsdk.module.speechgpt.state.tts.InitState;
import com.vivo.speechsdk.module.speechgpt.state.tts.StartState;
import com.vivo.speechsdk.module.speechgpt.state.tts.StopState;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one session at a time: each start overwrites the trace id, listener, timeout and start
 * bundle, and close or onEnd puts mCurrentState back to a StopState.
 */
public class TtsGptServiceImpl implements ITTSService, ITtsServiceState {

    /**
     * The constructor's bundle; init and start both merge their parameters with it through
     * BundleUtils.merge.
     */
    private Bundle mSdkParam;
    /**
     * Set by init and merged with each start's parameters; doInit hands it to the adapter, and
     * doStart builds the tts_url query from it.
     */
    private Bundle mInitBundle;
    /**
     * Parameters of the latest start call, read by doStart for text, audio encoding, ability and
     * the optional key_gpt_bundle.
     */
    private Bundle mStartBundle;
    /**
     * Taken from key_engine_hash_code in init; it keys the adapter callback registration and its
     * removal on errors.
     */
    private int mEngineId;
    /**
     * Starts as DestroyState; replaced through setState, and directly by close and onEnd.
     */
    private ITtsState mCurrentState;

    /**
     * May be null until start runs; mServiceListener and notifyEngineType check it before every
     * call.
     */
    private TTSServiceListener mOutListener;

    /**
     * When true, onResult logs each payload other than "{}", with any audio replaced by a
     * placeholder through printMessage.
     */
    private boolean mIsDebug;
    private String mTraceId = "";
    /**
     * Ability name from key_ability, default "tts"; when it is exactly "tts", an end packet closes
     * the session even without a dialog_finish flag.
     */
    private String mUseAbility;

    private static final String TAG = "Gpt_TTSService";

    /**
     * Limits event 10008 to at most one per start, because doStart clears it and sidNotifyOrNot
     * sets it once a non-empty sid arrives.
     */
    private boolean mSidNotify = false;
    /**
     * End position of the previous frame that carried progress; it becomes the next frame's begin
     * position.
     */
    private int mBeginPos = 0;
    private int mCurrentAudioEncodeType = 1;
    /**
     * Last pcm_bytes value seen; a packet without that field keeps the earlier value.
     */
    private int mTotalBytes = 0;
    private ILog mLog;
    // 远端TTS超时
    private static final int EVENT_TTS_ERROR_MESSAGE_TIMEOUT = 100;
    // APP端收到错误时再开启一个超时时间
    private static final int TTS_TIMEOUT = 5000;

    /**
     * Chosen once in the constructor from key_engine_mode and never changed afterwards.
     */
    private ISpeechAdapter mSpeechAdapter;

    /**
     * Trace ids whose data topic reported dialog_finish; read when a tts end packet for the same
     * trace id arrives.
     */
    private final Map<String, Boolean> mDialogFinish = new ConcurrentHashMap<>();

    /**
     * Most recent text from an audio packet or a data-topic error; attached to each frame as
     * mPartText and used for positions when a frame has no progress.
     */
    private String mCurrentPartText = "";
    /**
     * Delay of the error timeout in milliseconds; start reads key_tts_time_out and falls back to
     * 5000.
     */
    private int mTtsTimeOut = TTS_TIMEOUT;

    /**
     * Registered in doInit under mEngineId and "tts"; removed on a non-data error or when the
     * timeout fires.
     */
    private final ICallback mCallback = new ICallback() {

        @Override
        public void onError(String traceId, String topic, int err, String data) {
            // A data-topic error does not end the session at once: the text is shown through event
            // 10016 and a timeout message carrying err and the text is scheduled. With the default
            // 5000, a tts start packet arriving within five seconds removes the message; otherwise
            // handleMessage closes the session with "tts timeout".
            if ("data".equals(topic)) {
                mCurrentPartText = data;
                Bundle bundle = new Bundle();
                bundle.putString("key_text", data);
                bundle.putString("key_trace_id", traceId);
                mServiceListener.onEvent(10016, bundle);
                Message message = Message.obtain();
                message.what = EVENT_TTS_ERROR_MESSAGE_TIMEOUT;
                message.arg1 = err;
                message.obj = data;
                mHandler.sendMessageDelayed(message, mTtsTimeOut);
            } else {
                // Any other topic fails at once: the callback is removed, event 10010 reports
                // source 4, error 15104 is raised only while in StartState or InitState, and the
                // session is closed.
                mSpeechAdapter.removeCallback(mEngineId, "tts");
                Bundle bundle = new Bundle();
                bundle.putInt("key_error_from", 4);
                bundle.putInt("key_error_code", err);
                bundle.putString("key_error_msg", data);
                mServiceListener.onEvent(10010, bundle);
                if (mCurrentState instanceof StartState || mCurrentState instanceof InitState) {
                    mServiceListener.onError(15104, data);
                }
                // 移除等待的requestId
                TtsProtocol.removeRequestId(traceId);
                close("error");
            }
        }

        @Override
        public void onResult(String traceId, String topic, String data) {
            if (mIsDebug && !"{}".equals(data)) {
                printMessage(data);
            }
            if ("tts".equals(topic)) {
                handleTtsResult(traceId, data);
            } else if ("data".equals(topic)) {
                handleDataResult(traceId, data);
            }
        }

        // Reason "user" first emits the final frame through doEnd; the state then moves to
        // StopState and event 10019 follows.
        @Override
        public void onEnd() {
            doEnd("user");
            mCurrentState = new StopState(TtsGptServiceImpl.this);
            mServiceListener.onEvent(10019, null);
        }
    };

    /**
     * Internal relay so that every notification tolerates a null outside listener; events raised
     * before start are simply dropped.
     */
    private final TTSServiceListener mServiceListener = new TTSServiceListener() {

        @Override
        public void onAudioInfo(AudioInfo audioInfo) {
            if (mOutListener != null) {
                mOutListener.onAudioInfo(audioInfo);
            }
        }

        @Override
        public void onError(int errID, String errInfo) {
            if (mOutListener != null) {
                mLog.d(TAG, "notify out error | " + errID);
                mOutListener.onError(errID, errInfo);
            }
        }

        @Override
        public void onEvent(int eventID, Bundle info) {
            if (mOutListener != null) {
                mOutListener.onEvent(eventID, info);
            }
        }
    };

    /**
     * Handles only the timeout message and repeats the fatal-error reporting of onError's non-data
     * branch before closing.
     */
    private final Handler.Callback mHandlerCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == EVENT_TTS_ERROR_MESSAGE_TIMEOUT) {
                mSpeechAdapter.removeCallback(mEngineId, "tts");
                Bundle bundle = new Bundle();
                bundle.putInt("key_error_from", 4);
                bundle.putInt("key_error_code", msg.arg1);
                bundle.putString("key_error_msg", (String) msg.obj);
                mServiceListener.onEvent(10010, bundle);
                if (mCurrentState instanceof StartState || mCurrentState instanceof InitState) {
                    mServiceListener.onError(15104, (String) msg.obj);
                }
                close("tts timeout");
            }
            return false;
        }
    };

    private final Handler mHandler;

    public TtsGptServiceImpl(Bundle initParam, Looper looper) {
        // The handler runs its callback on the supplied looper, so the delayed timeout fires on
        // that thread.
        mHandler = new Handler(looper, mHandlerCallback);
        this.mSdkParam = initParam;
        mCurrentState = new DestroyState(this);
        int engineType = mSdkParam.getInt("key_engine_mode");
        // Engine mode 7 selects GptAgentAdapter; any other mode, including a missing key read as
        // 0, selects GptKitAdapter.
        if (engineType == 7) {
            // AI 小助手的接口
            mSpeechAdapter = GptAgentAdapter.getInstance();
        } else {
            mSpeechAdapter = GptKitAdapter.getInstance();
        }
        mIsDebug = ModuleManager.getInstance().getSpeechContext().e()
                || ModuleManager.getInstance().getSpeechContext().d();
    }

    @Override
    public void connect() {
        // no-op
    }

    @Override
    public String getSupportSpeakers() {
        return null;
    }

    @Override
    public void uploadText(String text, long version) {
        // no-op
    }

    @Override
    public int init(Bundle initParam) {
        // The engine hash code identifies this engine both for the logger and for the adapter
        // callback, so init must run before anything that logs.
        int engineId = initParam.getInt("key_engine_hash_code");
        mEngineId = engineId;
        mLog = LoggerManager.getLogger(engineId);
        this.mInitBundle = initParam;
        BundleUtils.merge(initParam, mSdkParam);
        // The return value is whatever the current state's init returns, so the same call can
        // succeed or be refused depending on the state.
        return mCurrentState.init();
    }

    @Override
    public int start(Bundle parameters, TTSServiceListener listener) {
        BundleUtils.merge(parameters, mSdkParam);
        BundleUtils.merge(parameters, mInitBundle);
        // The trace id is null when the parameters lack key_trace_id; it keys every adapter call
        // and request id of this session.
        this.mTraceId = parameters.getString("key_trace_id");
        mTtsTimeOut = parameters.getInt("key_tts_time_out", TTS_TIMEOUT);
        this.mStartBundle = parameters;
        this.mOutListener = listener;
        // Always returns 0, whatever the state does with the start request.
        mCurrentState.start();
        return 0;
    }

    @Override
    public void stop() {
        // Removing the pending timeout first keeps it from closing the session after the user has
        // already stopped.
        mHandler.removeMessages(EVENT_TTS_ERROR_MESSAGE_TIMEOUT);
        mCurrentState.stop();
    }

    @Override
    public void destroy() {
        mCurrentState.destroy();
    }

    @Override
    public void setState(ITtsState state) {
        this.mCurrentState = state;
    }

    @Override
    public int handle(int action) {
        // Only action 0 returns a meaningful code (0 or 40002 from doInit); actions 1 to 3 and
        // unknown actions return 0.
        switch (action) {
            case 0:
                return doInit();

            case 1:
                doStart();
                break;

            case 2:
                doStop();
                break;

            case 3:
                doDestroy();
                return 0;

            default:
                break;
        }
        return 0;
    }

    private int doInit() {
        boolean initRet = mSpeechAdapter.init(mInitBundle);
        // The callback is added whether or not the adapter init succeeded; the failure is reported
        // only as 40002.
        mSpeechAdapter.addCallback(mEngineId, "tts", mCallback);
        if (!initRet) {
            return 40002;
        } else {
            return 0;
        }
    }

    private void doDestroy() {
        mSpeechAdapter.destroy();
    }

    private void doStop() {
        // Stops the adapter's tts task for the current trace id and then reports event 10019.
        mSpeechAdapter.stop("tts", mTraceId);
        mServiceListener.onEvent(10019, null);
    }

    private void doStart() {
        // Resets per-session counters so that positions, total bytes and the sid event start fresh
        // for each start.
        mBeginPos = 0;
        mTotalBytes = 0;
        mSidNotify = false;
        // TTS的格式
        mCurrentAudioEncodeType = mStartBundle.getInt("key_audio_encode", 1);
        mUseAbility = mStartBundle.getString("key_ability", "tts");

        // Seconds since the epoch as text, for example 12345678 ms gives "12345", passed to the
        // tts_url query.
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        int engineId = mStartBundle.getInt("key_engine_hash_code", 0);
        mSpeechAdapter.createGptTask(engineId, mUseAbility, mTraceId);
        // The engine type is copied into the init bundle before queryString reads that bundle to
        // build tts_url.
        if (mStartBundle.containsKey("key_engine_type")) {
            mInitBundle.putString("key_engine_type", mStartBundle.getString("key_engine_type"));
        }
        // Order matters: the task is created, then tts_url, tts_info and optional extend
        // parameters are set under the trace id, and only then is the adapter started.
        mSpeechAdapter.setGptParam(
                mTraceId,
                "tts_url",
                TtsProtocol.queryString(mInitBundle, timestamp)
        );
        mSpeechAdapter.setGptParam(
                mTraceId,
                "tts_info",
                TtsProtocol.getStartTtsParams(
                        mTraceId,
                        mStartBundle,
                        mStartBundle.getString("key_text")
                )
        );
        Bundle extendBundle = mStartBundle.getBundle("key_gpt_bundle");
        if (extendBundle != null) {
            mSpeechAdapter.setGptParam(mTraceId, "key_extend_params", extendBundle);
        }
        mSpeechAdapter.start(mUseAbility, mTraceId, mStartBundle);
        notifyEngineType(0);
    }

    /**
     * The parameter is placed under key_error_code beside the fixed engine type "online"; doStart
     * passes 0.
     */
    private void notifyEngineType(int engineId) {
        if (mOutListener != null) {
            Bundle bundle = new Bundle();
            bundle.putString("key_engine_type", "online");
            bundle.putInt("key_error_code", engineId);
            mOutListener.onEvent(10015, bundle);
        }
    }

    /**
     * Parses "a-b" into {a + 1, b, b}, for example "4-20" gives {5, 20, 20}; any other shape
     * leaves {0, 0, 0} and logs an error.
     */
    private int[] getProgressInfo(String progressStr) {
        int[] result = new int[]{0, 0, 0};
        String[] progress = null;

        if (!TextUtils.isEmpty(progressStr)) {
            progress = progressStr.split("-");
        }

        if (progress != null && progress.length == 2) {
            result[0] = Integer.valueOf(progress[0]) + 1;
            result[1] = Integer.valueOf(progress[1]);
            result[2] = Integer.valueOf(progress[1]);
        } else {
            mLog.e(TAG, "json progress error ！！！ | " + progressStr);
        }

        return result;
    }

    /**
     * Status 2 always yields 100; otherwise the ceiling of current/total as a percent, held at 99
     * or below. For example 5 of 20 gives 25, 20 of 20 gives 99, and total 0 gives 99.
     */
    private int getPercent(int current, int total, int status) {
        if (total == 0) {
            if (status == 2) {
                return 100;
            } else {
                return 99;
            }
        }
        if (status == 2) {
            return 100;
        }
        int percent = (int) Math.ceil(current * 100 / (1.0 * total));
        return percent < 100 ? percent : 99;
    }

    /**
     * Signals playback end with event 10018 and a final frame of status 2 and progress 100 in the
     * session's encode type.
     */
    private void doEnd(String data) {
        mLog.i(TAG, "doEnd reason | " + data);
        mServiceListener.onEvent(10018, null);
        AudioInfo audioInfo = AudioInfo.obtion();
        audioInfo.mStatus = 2;
        audioInfo.mProgress = 100;
        audioInfo.mEncodeType = mCurrentAudioEncodeType;
        mServiceListener.onAudioInfo(audioInfo);
    }

    private void handleTtsResult(String traceId, String ttsPackage) {
        JSONObject jsonObj;
        try {
            jsonObj = new JSONObject(ttsPackage);
            // Three packet types are handled: start opens playback, end finishes it, and audio
            // carries frames; any other type is ignored.
            String type = jsonObj.optString("type");
            if ("start".equals(type)) {
                // 收到start时停止超时计时
                mHandler.removeMessages(EVENT_TTS_ERROR_MESSAGE_TIMEOUT);

                mServiceListener.onEvent(10017, null);
                AudioInfo audioInfo = AudioInfo.obtion();
                audioInfo.mStatus = 0;
                audioInfo.mProgress = 0;
                audioInfo.mEncodeType = mCurrentAudioEncodeType;
                mServiceListener.onAudioInfo(audioInfo);
            } else if ("end".equals(type)) {
                doEnd(ttsPackage);
                // Close happens only for a finished dialog or a plain tts ability; otherwise the
                // end packet finishes playback but leaves the session open.
                boolean dialogFinish = Boolean.TRUE.equals(mDialogFinish.getOrDefault(traceId, false));
                if (dialogFinish || ("tts".equals(mUseAbility))) {
                    close(dialogFinish ? "dialog_finish" : "tts end");
                }
                // 移除等待的requestId
                TtsProtocol.removeRequestId(traceId);
            } else if ("audio".equals(type)) {
                JSONObject currentPackage;
                // Non-empty text updates the part text and is forwarded as event 10016 before any
                // audio is processed.
                String text = jsonObj.optString("text");
                if (!TextUtils.isEmpty(text)) {
                    mCurrentPartText = text;
                    Bundle bundle = new Bundle();
                    bundle.putString("key_text", text);
                    bundle.putString("key_trace_id", traceId);
                    mServiceListener.onEvent(10016, bundle);
                }

                currentPackage = jsonObj.optJSONObject("tts_package");

                if (currentPackage == null) {
                    return;
                }

                int errorCode = currentPackage.optInt("error_code");
                String errorMessage = currentPackage.optString("error_msg");
                String reqId = currentPackage.optString("req_id");
                // A non-zero remote error code ends playback, reports 15104 and event 10010
                // without an error source, and closes the session.
                if (errorCode != 0) {
                    doEnd("tts_error");
                    StringBuilder builder = new StringBuilder();
                    builder.append(" remote error : ")
                            .append(errorCode)
                            .append(" message : ")
                            .append(errorMessage);
                    mLog.i(TAG, builder.toString());
                    mServiceListener.onError(15104, builder.toString());
                    Bundle bundle = new Bundle();
                    bundle.putInt("key_error_code", errorCode);
                    bundle.putString("key_error_msg", errorMessage);
                    mServiceListener.onEvent(10010, bundle);
                    close("tts error");
                    return;
                }

                String data = currentPackage.optString("data");

                if (!TextUtils.isEmpty(data)) {
                    // A frame whose req_id differs from the request id recorded for this trace id
                    // is dropped; if either id is empty the frame is accepted.
                    if (!TextUtils.isEmpty(reqId)) {
                        String currentRequestId = TtsProtocol.getRequestId(traceId);

                        if (!TextUtils.isEmpty(currentRequestId)
                                && !currentRequestId.equals(reqId)) {
                            mLog.w(TAG, StringUtils.concat("mCurrentRequestId=", currentRequestId,
                                    " req_id=", reqId));
                            return;
                        }
                    }
                    String sid = currentPackage.optString("sid");
                    String ver = currentPackage.optString("ver");
                    mTotalBytes = currentPackage.optInt("pcm_bytes", mTotalBytes);
                    sidNotifyOrNot(sid, ver);
                    JSONObject dataEntry = new JSONObject(data);
                    int status = dataEntry.optInt("status");
                    String audio = dataEntry.optString("audio");
                    String progress = dataEntry.optString("progress");
                    int slice = dataEntry.optInt("slice");
                    dataEntry.optInt("hit");
                    int isMs = dataEntry.optInt("is_ms");
                    AudioInfo audioInfo = AudioInfo.obtion();
                    audioInfo.mStatus = 1;
                    if (TextUtils.isEmpty(audio)) {
                        audioInfo.mFrame = null;
                        audioInfo.mFrameLength = 0;
                    } else {
                        // Backslashes are stripped from the audio string before Base64 decoding;
                        // empty audio yields a null frame of length 0.
                        audioInfo.mFrame = Base64.decode(audio.replace("\\", ""), Base64.DEFAULT);
                        audioInfo.mFrameLength = audioInfo.mFrame.length;
                    }
                    // is_ms equal to 1 forces encode type 5 for this frame; otherwise the
                    // session's encode type is used.
                    audioInfo.mEncodeType = isMs == 1 ? 5 : mCurrentAudioEncodeType;
                    audioInfo.mSlice = slice;
                    audioInfo.mPartText = mCurrentPartText;
                    // 透出一句话的状态
                    audioInfo.mPartStatus = status;
                    // With frames "4-20" and then "9-20", the first gets begin 0, end 5 and
                    // progress 25, and the second gets begin 5, end 10 and progress 50.
                    if (!TextUtils.isEmpty(progress)) {
                        int[] progresses = getProgressInfo(progress);
                        audioInfo.mBeginPos = mBeginPos;
                        audioInfo.mEndPos = progresses[0];
                        audioInfo.mTotalTextLength = progresses[1];
                        mBeginPos = audioInfo.mEndPos;
                        audioInfo.mProgress = getPercent(
                                audioInfo.mEndPos,
                                audioInfo.mTotalTextLength,
                                1
                        );
                    } else {
                        // Without progress, positions span the whole current part text; when no
                        // text is known, total length is set to 10 with begin and end at 0.
                        if (!TextUtils.isEmpty(mCurrentPartText)) {
                            int length = mCurrentPartText.length();
                            audioInfo.mBeginPos = 0;
                            audioInfo.mEndPos = length;
                            audioInfo.mTotalTextLength = mCurrentPartText.length();
                        } else {
                            audioInfo.mBeginPos = 0;
                            audioInfo.mEndPos = 0;
                            audioInfo.mTotalTextLength = 10;
                        }
                        // 没有progress时取slice的进度
                        if (status != 2) {
                            audioInfo.mProgress = slice >= 100 ? 99 : slice;
                        } else {
                            audioInfo.mProgress = 100;
                        }
                    }
                    audioInfo.mTotalFrameLength = mTotalBytes;
                    mServiceListener.onAudioInfo(audioInfo);
                }
            }
        } catch (JSONException e) {
            return;
        }
    }

    private void handleDataResult(String traceId, String ttsPackage) {
        JSONObject jsonObj;
        try {
            jsonObj = new JSONObject(ttsPackage);
            // Only a true dialog_finish is recorded; false or a missing flag leaves any earlier
            // entry unchanged.
            if (jsonObj.optBoolean("dialog_finish")) {
                mDialogFinish.put(traceId, true);
            }
        } catch (Exception e) {
            mLog.e(TAG, "handleDataResult error", e);
        }
    }

    private void sidNotifyOrNot(String sid, String ver) {
        if (mSidNotify == true) {
            return;
        }

        // An empty sid does not set the flag, so a later packet in the same session can still send
        // the sid event.
        if (!TextUtils.isEmpty(sid)) {
            mSidNotify = true;
            Bundle bundle = new Bundle();
            bundle.putString("key_tts_sid", sid);
            bundle.putString("key_tts_ver", ver);
            mServiceListener.onEvent(10008, bundle);
        }
    }

    private void printMessage(String msg) {
        try {
            JSONObject jsonObject = new JSONObject(msg);
            JSONObject tts = jsonObject.optJSONObject("tts_package");
            if (tts != null) {
                JSONObject data = tts.optJSONObject("data");
                // Masks the audio string with "xxxx" before logging; if parsing fails, the raw
                // message is logged instead.
                if (data != null && !TextUtils.isEmpty(data.optString("audio"))) {
                    data.put("audio", "xxxx");
                }
            }
            mLog.d(TAG, "onResult | " + jsonObject.toString());
        } catch (JSONException e) {

            mLog.d(TAG, "onResult | " + msg);
        }
    }

    /**
     * Every closing path funnels through here: reasons are "error", "tts timeout",
     * "dialog_finish", "tts end" and "tts error".
     */
    private void close(String reason) {
        // close时需要停止gpt
        mLog.i(TAG, "close reason | " + reason);
        // Stops the adapter task and removes the timeout before switching to StopState, so no
        // delayed close follows this one; event 10007 then reports the reason.
        mSpeechAdapter.stop("tts", mTraceId);
        mHandler.removeMessages(EVENT_TTS_ERROR_MESSAGE_TIMEOUT);
        // 停止状态
        mCurrentState = new StopState(TtsGptServiceImpl.this);
        Bundle bundle = new Bundle();
        bundle.putString("key_end_reason", reason);
        mServiceListener.onEvent(10007, bundle);
    }

}
