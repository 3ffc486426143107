/*
 * Runs speech recognition sessions through a speech adapter that executes GPT-style tasks and
 * turns the adapter's callbacks into ResultInfo objects and numbered events for the caller's
 * ASRServiceListener. init merges SDK and init parameters and delegates to the current state
 * object. handle() maps codes 0 to 4 onto the doInit, doStart, doStop, doCancel and doDestroy
 * steps. Adapter output arrives in mCallback and is parsed by handleAsrResult or handleDataResult;
 * close and other end paths report the end reason through onClosed. Audio queued in mCache before
 * a session is live is flushed ahead of each live chunk, keeping only the newest ten chunks.
 */
package com.vivo.speechsdk.module.speechgpt;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import com.vivo.speechsdk.common.utils.BundleUtils;
import com.vivo.speechsdk.common.utils.LogUtil;
import com.vivo.speechsdk.module.api.asr.ASRServiceListener;
import com.vivo.speechsdk.module.api.asr.IASRService;
import com.vivo.speechsdk.module.api.asr.ResultInfo;
import com.vivo.speechsdk.module.api.asr.UpdateHotwordListener;
import com.vivo.speechsdk.module.api.tts.AudioInfo;
import com.vivo.speechsdk.module.speechgpt.adapter.GptAgentAdapter;
import com.vivo.speechsdk.module.speechgpt.adapter.GptKitAdapter;
import com.vivo.speechsdk.module.speechgpt.adapter.ICallback;
import com.vivo.speechsdk.module.speechgpt.adapter.ISpeechAdapter;
import com.vivo.speechsdk.module.speechgpt.protocal.AsrProtocol;
import com.vivo.speechsdk.module.speechgpt.protocal.TtsProtocol;
import com.vivo.speechsdk.module.speechgpt.state.IAsrServiceState;
import com.vivo.speechsdk.module.speechgpt.state.IAsrState;
import com.vivo.speechsdk.module.speechgpt.state.asr.DestroyState;
import com.vivo.speechsdk.module.speechgpt.state.asr.StartState;
import com.vivo.speechsdk.module.speechgpt.state.asr.StopState;

import java.util.concurrent.ConcurrentLinkedDeque;

import org.json.JSONException;
import org.json.JSONObject;

public class AsrGptServiceImpl implements IASRService,IAsrServiceState{

    private static final String TAG = "Gpt_ASRService";
    /**
     * Close code that makes close() stop the current state whatever the ability; it is also passed
     * on as the end reason.
     */
    private static final int FORCE_CLOSE = 100;
    /**
     * Used both as the id of the delayed message handled in the constructor's callback and as the
     * end reason when a final result ends the session.
     */
    private static final int WAIT_ALL_CLOSE = 101;
    private static final int EVENT_NLU_TIMEOUT = 101;
    /**
     * Upper bound for sendCache: older chunks beyond this count are dropped before the rest is
     * fed.
     */
    private static final int GPT_CONTINUE_CACHE_SIZE = 10;
    /**
     * End reason for a session-not-found style server error, which closes without reporting an
     * error to the listener.
     */
    private static final int ASR_ERROR_CONTINUE = 102;
    private Handler mHandler;

    /**
     * Compared with the server "desc": this text must match exactly, while ERROR_SID_NOT_FOUND2
     * only needs to be contained in it.
     */
    private static final String ERROR_SID_NOT_FOUND = "session_id is not found";
    private static final String ERROR_SID_NOT_FOUND2 = "Can't trigger event end_streaming from state started";
    /**
     * Filled by cacheAudioData, drained oldest first by sendCache, and cleared by stop() and
     * cancel().
     */
    private ConcurrentLinkedDeque<byte[]> mCache;

    private ISpeechAdapter mSpeechAdapter;
    private Bundle mSdkParam;
    /**
     * Starts as DestroyState, is replaced through setState, and is read by isInit and the action
     * guards.
     */
    private IAsrState mCurrentState;
    /**
     * Holds the init parameters with SDK parameters merged in. updateInitParams and doStart write
     * credentials and engine types into it, so these values carry over to later starts.
     */
    private Bundle mInitBundle;
    /**
     * Per-start parameters, set by start() or resume; null until then, although sendNoTalkMessage
     * reads it.
     */
    private Bundle mStartBundle;
    /**
     * Delay in ms before closing after a request-mode-2 final result with text, giving an nlu
     * result time to arrive; defaults to 5000.
     */
    private int mNluTimeOut;

    /**
     * 0 forwards the raw message and reports type 0 or 5; any other value reports type 1 with only
     * the "data" object.
     */
    private int mRequestMode;
    private ASRServiceListener mOutListener;

    /**
     * Results with a non-empty request_id that differs from this value are dropped in
     * handleAsrResult.
     */
    private String mRequestId = "";
    private boolean mSmoothEnable = false;
    /**
     * Key under which mCallback is registered with the adapter in doInit and removed on an asr/gpt
     * error.
     */
    private int mEngineId;

    /**
     * Recomputed after each start(); decides which smoothing mode handleAsrResult uses.
     */
    private boolean mIsSameLanguage = false;

    // 上报资源名
    private String mUseAbility = "asr";
    // 国内国外
    private boolean mOversea = false;
    // 请求Id
    private String mTraceId = "";
    // 同传
    private boolean mTcEnable = false;
    // 无法识别打点序号
    private int mTotalNoTalk = 0;
    /**
     * Set by start() and cleared by the first sendAudioData, so the state is logged once per start
     * there; feedAudioData logs on every chunk until then.
     */
    private boolean isSendAudio = true;

    /**
     * sdkParam must be non-null because it is read at once; the state begins as DestroyState until
     * init runs.
     */
    public AsrGptServiceImpl(Bundle sdkParam,  Looper looper) {
        mSdkParam = sdkParam;
        mOversea = mSdkParam.getBoolean("key_over_sea");
        mCache = new ConcurrentLinkedDeque<>();
        mCurrentState = new DestroyState(this);

        // Engine mode 7 selects the agent adapter; every other mode uses the kit adapter.
        if(mSdkParam.getInt("key_engine_mode") == 7){
            mSpeechAdapter = GptAgentAdapter.getInstance();
        }else {
            mSpeechAdapter = GptKitAdapter.getInstance();
        }
        // The callback closes the session when a delayed WAIT_ALL_CLOSE message arrives; other
        // messages are not handled here. This handler is mainly used to post and cancel them.
        Handler.Callback callback = new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == WAIT_ALL_CLOSE) {
                    close(WAIT_ALL_CLOSE);
                    return true;
                }
                return false;
            }
        };
        // Delayed WAIT_ALL_CLOSE messages run close() on the supplied looper's thread.
        mHandler = new Handler(looper,callback);
    }

    /**
     * Registered with the adapter in doInit under mEngineId and the "asr" ability.
     */
    private final ICallback mCallback = new ICallback() {
        @Override
        public void onEnd() {
            // Reports reason 0 directly, without stopping the current state.
            onClosed(0);
        }

        @Override
        public void onError(String traceId, String ability, int code, String msg) {
            // Errors from other abilities are only reported as event 10001; the session stays
            // open.
            if(!"asr".equals(ability) && !"gpt".equals(ability)){
                sendEvent(code,msg);
                return;
            }
            //删除asr回调
            mSpeechAdapter.removeCallback(mEngineId,"asr");
            mServiceListener.onError(15104, msg);
            sendEvent(code,msg);
            close(FORCE_CLOSE);
        }

        @Override
        public void onResult(String traceId, String ability, String msg) {
            // "asr" and "audio" results share the same parser.
            if ("asr".equals(ability) || "audio".equals(ability)) {
                handleAsrResult(msg);
            } else if ("data".equals(ability)) {
               handleDataResult(msg);
            }else if("usage-limit".equals(ability)){
                if (mOutListener != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("key_usage_info",msg);
                    mOutListener.onEvent(10015,bundle);
                }
            }
        }

        // Wraps an adapter error as event 10001 with error source 2, its code and its message.
        public void sendEvent(int code,String msg){
            Bundle bundle = new Bundle();
            bundle.putInt("key_error_from", 2);
            bundle.putInt("key_error_code", code);
            bundle.putString("key_error_msg", msg);
            mServiceListener.onEvent(10001,bundle);
        }
    };

    /**
     * Forwards to mOutListener only when one is set, so internal code can report results and
     * events before init or with a null listener.
     */
    private final ASRServiceListener mServiceListener = new ASRServiceListener() {
        @Override
        public void onResult(ResultInfo results) {
            if (mOutListener != null) {
                mOutListener.onResult(results);
            }
        }

        @Override
        public void onError(int errorCode, String detailErrorInfo) {
            if (mOutListener != null) {
                mOutListener.onError(errorCode, detailErrorInfo);
            }
        }

        @Override
        public void onEvent(int event, Bundle bundle) {
            if (mOutListener != null) {
                mOutListener.onEvent(event, bundle);
            }
        }
    };

    @Override
    public void action(int action, Bundle bundle) {
        // Action 109 stops the active ability and reports reason 0 directly, bypassing the state
        // object.
        if (action == 109) {
            mSpeechAdapter.stop(mUseAbility,mTraceId);
            onClosed(0);
        } else if (action == 111) {
            // Pause (111) is honoured only while started and goes through the state's stop.
            if (mCurrentState instanceof StartState) {
                mCurrentState.stop();
            } else {
                LogUtil.w(TAG, "drop action ACTION_SPEECH_PAUSE " + mCurrentState.getClass().getSimpleName());
            }
        } else if (action == 110) {
            // Resume (110) is honoured only from StopState and repeats start()'s parameter
            // merging, but does not reset isSendAudio or recompute mIsSameLanguage.
            if (mCurrentState instanceof StopState) {
                mTraceId = bundle.getString("key_trace_id");
                this.mStartBundle = bundle;
                BundleUtils.merge(bundle, mSdkParam);
                BundleUtils.merge(mStartBundle, mInitBundle);
                mCurrentState.start();
            } else {
                LogUtil.w(TAG, "drop action ACTION_SPEECH_RESUME " + mCurrentState.getClass().getSimpleName());
            }
        } else if (action == 95) {
            // Action 95 adds the last start's gpt bundle to the outgoing message, when present,
            // and sends it under the current trace id.
            if (mStartBundle != null) {
                Bundle gptBundle = mStartBundle.getBundle("key_gpt_bundle");
                if (gptBundle != null) {
                    BundleUtils.merge(bundle, gptBundle);
                }
            }
            mSpeechAdapter.sendMessage(mTraceId, bundle);
        } else if (action == 112) {
            // Action 112 stops the current trace's tts, then starts a no-talk task under the trace
            // id given in the bundle.
            mSpeechAdapter.stop("tts",mTraceId);
            String traceId = bundle.getString("key_trace_id");
            //发送无法识别
            sendNoTalkMessage(bundle,traceId);
        }
    }

    /**
     * sdk状态机处理当前命令
     */
    @Override
    public int handle(int handleCode) {
        // Only init (0) returns a real status; the other codes, and unknown ones, return 0.
        if (handleCode == 0) {
            return doInit();
        } else if (handleCode == 1) {
            doStart();
        } else if (handleCode == 2) {
            doStop();
        } else if (handleCode == 4) {
            doDestroy();
        } else if (handleCode == 3) {
            doCancel();
        }
        return 0;
    }

    /**
     * 释放资源
     */
    private void doDestroy() {
        // The adapter is destroyed before reason 4 is reported.
        mSpeechAdapter.destroy();
        onClosed(4);
    }

    /**
     * 同步关闭
     */
    private synchronized void close(int code) {
        // The state is stopped only on a forced close or when the ability is not "gpt". For
        // example, close(WAIT_ALL_CLOSE) with ability "gpt" only reports the close.
        if(FORCE_CLOSE == code || !"gpt".equals(mUseAbility)) {
            mCurrentState.stop();
        }
        onClosed(code);
    }
    /**
     * 初始化
     */
    private int doInit() {
        // Needs mInitBundle from init(). The callback is registered even when adapter init fails,
        // and that failure returns 30002.
        boolean result = mSpeechAdapter.init(mInitBundle);
        // Defaults to false here; doStart rereads it from the same bundle and keeps this value if
        // the key is absent.
        mTcEnable = mInitBundle.getBoolean("key_asr_tc_enable", false);
        mSpeechAdapter.addCallback(mEngineId,"asr",mCallback);
        if (result) {
            return 0;
        }
        return 30002;
    }

    /**
     * 开始请求
     */
    private void doStart() {
        // Defaults when keys are missing: 5000 ms nlu timeout, request mode 1, no smoothing, empty
        // request id, ability "asr".
        mNluTimeOut = mStartBundle.getInt("key_nlu_time_out", 5000);
        mRequestMode = mStartBundle.getInt("key_request_mode", 1);
        mSmoothEnable = mStartBundle.getBoolean("key_text_smooth_enable");
        mRequestId = mStartBundle.getString("key_request_id","");
        mUseAbility = mStartBundle.getString("key_ability", "asr");
        // Credentials are copied into mInitBundle before resetConfig, so the adapter gets the
        // values from this start.
        updateInitParams(mStartBundle);
        mSpeechAdapter.resetConfig(mInitBundle);
        mTcEnable = mInitBundle.getBoolean("key_asr_tc_enable", mTcEnable);
        int engineHashCode =  mStartBundle.getInt("key_engine_hash_code", 0);

        // The task is created first so the following setGptParam calls for this trace id have a
        // task to attach to.
        mSpeechAdapter.createGptTask(engineHashCode,mUseAbility,mTraceId);
        // Epoch seconds shared by the asr and tts query strings.
        String timestamp = String.valueOf(System.currentTimeMillis()/1000 );
        // The engine type is written after resetConfig but before asr_url is built, so it affects
        // the query string and stays in mInitBundle for later starts.
        if(mStartBundle.containsKey("key_engine_type")){
            //多engine打开动态替换引擎类型,修改inbundle
            mInitBundle.putString("key_engine_type",mStartBundle.getString("key_engine_type"));
        }
        mSpeechAdapter.setGptParam(mTraceId,"asr_info",AsrProtocol.startProtocol(mStartBundle));
        mSpeechAdapter.setGptParam(mTraceId,"asr_url",AsrProtocol.queryString(mInitBundle,timestamp));

        //开关上层配置设置都在该bundle中
        Bundle bundle = mStartBundle.getBundle("key_gpt_bundle");
        if(bundle != null) {
            mSpeechAdapter.setGptParam(mTraceId, "key_extend_params",bundle);
        }
        // Tts parameters are set only when the start bundle carries a tts bundle; a type override
        // then needs a tts bundle in mInitBundle.
        Bundle ttsBundle = mStartBundle.getBundle("key_tts_bundle");
        if(ttsBundle != null){
            Bundle innerTTsBundle = mInitBundle.getBundle("key_tts_bundle");
            if(ttsBundle.containsKey("key_engine_type")){
                //多engine打开动态替换引擎类型,修改inbundle
                innerTTsBundle.putString("key_engine_type",ttsBundle.getString("key_engine_type"));
            }
            mSpeechAdapter.setGptParam(mTraceId,"tts_url",TtsProtocol.queryString(innerTTsBundle,timestamp));
            mSpeechAdapter.setGptParam(mTraceId,"tts_info",TtsProtocol.getStartTtsParams(mTraceId,ttsBundle,""));
        }
        // Starting comes last, after all task parameters, and is followed by the engine-type
        // event.
        mSpeechAdapter.start(mUseAbility,mTraceId,mStartBundle);
        notifyEngineType();
    }

    private void notifyEngineType() {
        // Always reports the "online" engine type with code 0 as event 10009.
        Bundle bundle = new Bundle();
        bundle.putString("key_engine_type","online");
        bundle.putInt("key_error_code",0);
        mServiceListener.onEvent(10009, bundle);
    }

    private void doStop() {
        // Stops only the "asr" ability of the current trace, whatever mUseAbility is, and reports
        // no close here.
        mSpeechAdapter.stop("asr",mTraceId);
    }

    private void doCancel() {
        // Stops the active ability and reports reason 3 at once.
        mSpeechAdapter.stop(mUseAbility,mTraceId);
        onClosed(3);
    }

    @Override
    public synchronized void cancel() {
        // Cached audio is cleared first so none of it is flushed into a later session.
        mCache.clear();
        mCurrentState.cancel();
    }

    @Override
    public synchronized void destroy() {
        mCurrentState.destroy();
    }

    @Override
    public boolean isInit() {
        // Every state except DestroyState counts as initialised.
        if(mCurrentState == null){
            return false;
        }
        return !(mCurrentState instanceof DestroyState);
    }

    @Override
    public void setState(IAsrState state) {
        mCurrentState = state;
    }

    @Override
    public synchronized int init(Bundle bundle, ASRServiceListener listener) {
        // The engine id must be set before the state's init reaches doInit, which registers the
        // callback under it.
        mEngineId = bundle.getInt("key_engine_hash_code");
        mInitBundle = bundle;
        mOutListener = listener;
        //将内外参数合并,不做辨别参数用途，参数值统一进行缓存管理
        BundleUtils.merge(mInitBundle, mSdkParam);
        // Returns the state object's init result.
        return mCurrentState.init();
    }

    @Override
    public synchronized int start(Bundle bundle) {
        // The trace id comes from the start bundle; merging happens before the state start, which
        // uses mStartBundle in doStart.
        mTraceId = bundle.getString("key_trace_id");
        this.mStartBundle = bundle;
        isSendAudio = true;
        BundleUtils.merge(bundle, mSdkParam);
        BundleUtils.merge(mStartBundle, mInitBundle);
        mCurrentState.start();
        // Computed only after the state start returns.
        mIsSameLanguage = isSameLanguage();
        return 0;
    }

    @Override
    public synchronized void stop() {
        mCache.clear();
        mCurrentState.stop();
    }

    /**
     * Example: "zh" and "en" give false; a missing or empty value on either side gives true.
     */
    private boolean isSameLanguage() {
        String strLanguage = mStartBundle.getString("key_language","");
        String strTargetLanguage = mStartBundle.getString("key_target_language","");
        if (TextUtils.isEmpty(strLanguage) || TextUtils.isEmpty(strTargetLanguage)) {
            return true;
        }
        return TextUtils.equals(strLanguage, strTargetLanguage);
    }


    @Override
    public synchronized void updateHotWord(Bundle hotWordBundle,UpdateHotwordListener listener) {
        // Only the user hotword level (the default when the key is missing) is handled; other
        // levels return without calling the listener.
        String hotWordLevel = hotWordBundle.getString("key_hotword_level","hotword_level_user");
        if("hotword_level_user".equals(hotWordLevel)){
            HotwordService hotwordService = new HotwordService();
            BundleUtils.merge(hotWordBundle, mInitBundle);
            hotwordService.updateWord(hotWordBundle, listener);
        }
    }

    @Override
    public void sendAudioData(byte[] data,int index){
       if(isSendAudio){
           isSendAudio = false;
           LogUtil.w(TAG, "sendAudioData mCurrentState " + mCurrentState.getClass().getSimpleName());
       }
        // Cached chunks are flushed before this chunk so the audio order is kept.
        sendCache();
        mSpeechAdapter.feedAudioData(data,mTraceId);
    }

    @Override
    public void cacheAudioData(byte[] data, int index) {
        mCache.add(data);
    }

    /**
     * Synchronized so two flushes cannot interleave. Example: with 13 chunks cached, the 3 oldest
     * are dropped and the newest 10 are fed in order.
     */
    private synchronized void sendCache() {
        if (!mCache.isEmpty()) {
            LogUtil.i(TAG, "缓存音频队列大小 size=" + mCache.size());
            while (mCache.size() - GPT_CONTINUE_CACHE_SIZE > 0) {
                mCache.poll();
                LogUtil.i(TAG, "丢弃多余缓存");
            }
            byte[] data;
            while ((data = mCache.poll()) != null) {
                LogUtil.i(TAG, "送缓存队列数据 data="+data.length);
                mSpeechAdapter.feedAudioData(data,mTraceId);
            }
        }
    }

    @Override
    public void feedAudioData(byte[] dataBuffer, int handleCode) {
        if(isSendAudio){
            LogUtil.w(TAG, "feedAudioData  mCurrentState:" + mCurrentState.getClass().getSimpleName());
        }
        // The state object decides what happens to each chunk.
        mCurrentState.feedAudioData(dataBuffer, handleCode);
    }

    /**
     *  处理数据结果
     */
    private void handleDataResult(String msg) {
        // A "dialog_finish" true value closes with reason 1; parse failures are only logged.
        try {
            JSONObject jsonObject = new JSONObject(msg);
            boolean finish = jsonObject.optBoolean("dialog_finish");
            if (finish) {
                close(1);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "handleDataResult error",e);
        }
    }


    private TextSmoothProcessing textSmoothProcessing = new TextSmoothProcessing();


    /**
     * One ResultInfo is reused: each smoothed string replaces mResultJson and is delivered
     * separately, so an empty array delivers nothing.
     */
    private void smoothResult(String languageType, ResultInfo msg) {
        String[] smoothResult = textSmoothProcessing.smooth(languageType, msg.mResultJson);
        for (String result: smoothResult) {
            msg.mResultJson = result;
            mServiceListener.onResult(msg);
        }
    }

    /**
     *  处理ASR结果
     *
     * @param msg
     */
    private void handleAsrResult(String msg) {
        // Unparseable messages are logged and dropped.
        JSONObject jsonResult = null;
        try {
            jsonResult = new JSONObject(msg);
        } catch (JSONException e) {
            LogUtil.e(TAG, "", e);
        }
        if (jsonResult == null) {
            return;
        }
        String type = jsonResult.optString("type");
        String reqId = jsonResult.optString("request_id");
        String action = jsonResult.optString("action");
        boolean isTC = false;
        // Pong messages are handled before the request-id check and report the sid as event 10016.
        if ("pong".equals(action)) {
            String sid = jsonResult.optString("sid");
            Bundle bundle = new Bundle();
            bundle.putString("key_sid", sid);
            mServiceListener.onEvent(10016, bundle);
            return;
        }
        boolean isASR = false;
        // "asr" and "ast" both count as recognition results; "ast" also sets isTC.
        if("asr".equals(type) || "ast".equals(type)){
            isASR = true;
            if("ast".equals(type)){
                isTC = true;
            }
        }
        // An empty request_id passes; a different non-empty one is dropped.
        if (!TextUtils.isEmpty(reqId)) {
            if (!mRequestId.equals(reqId)) {
                LogUtil.w(TAG, "local reqId:" + mRequestId + " cloud reqId:" + reqId);
                return;
            }
        }
        int code = jsonResult.optInt("code");
        String message = jsonResult.optString("desc");
        String sid = jsonResult.optString("sid");
        jsonResult.optBoolean("is_finish");
        // The "started" event 10002 carries the sid, and processing then continues.
        if ("started".equals(action)) {
            Bundle bundle = new Bundle();
            bundle.putString("key_sid", sid);
            mServiceListener.onEvent(10002, bundle);
        }
        if ("error".equals(action)) {
            // The two known session texts close quietly with reason 102. Any other error reports
            // 15104, event 10001 and a forced close. Either way, all pending delayed messages are
            // removed.
            if (ERROR_SID_NOT_FOUND.equals(message) || (!TextUtils.isEmpty(message) && message.contains(ERROR_SID_NOT_FOUND2))) {
                LogUtil.w(TAG, message);
                close(ASR_ERROR_CONTINUE);
            } else {
                String error = " remote error : " + code + " message : " + message;
                LogUtil.i(TAG, error);
                mServiceListener.onError(15104, error);
                Bundle errorBundle = new Bundle();
                errorBundle.putInt("key_error_from", 2);
                errorBundle.putInt("key_error_code", code);
                errorBundle.putString("key_error_msg", message);
                mServiceListener.onEvent(10001,errorBundle);
                close(FORCE_CLOSE);
            }
            mHandler.removeCallbacksAndMessages(null);
            return;
        }
        // Result messages are expected to carry a "data" object.
        if ("result".equals(action)) {
            int vadCode = jsonResult.optInt("vad_code");
            JSONObject data = jsonResult.optJSONObject("data");
            boolean isLast = data.optBoolean("is_last");
            String text = data.optString("text");
            int audioStatus = data.optInt("status");
            ResultInfo result = ResultInfo.obtain();
            result.mVadCode = vadCode;
            result.mIsLast = isLast;
            // An empty text marks the result as no-talk.
            result.mNoTalk = TextUtils.isEmpty(text);
            result.mCode = code;
            result.mFrom = 1;
            if(isASR) {
                // In mode 0, code 9 also counts as final. With tc enabled only "ast" results can
                // end the session, so a final plain "asr" result does not close.
                if (mRequestMode == 0) {
                    result.mResType = 0;
                    if (mTcEnable) {
                        if (isTC) {
                            result.mResType = 5;
                            if (code == 9 || result.mIsLast)  {
                                result.mIsLast = true;
                                close(WAIT_ALL_CLOSE);
                            }
                        }
                    } else if (code == 9 || result.mIsLast) {
                        result.mIsLast = true;
                        close(WAIT_ALL_CLOSE);
                    }
                } else {
                    // In other modes, for example mode 2 with is_last true and text "hi", the
                    // close waits mNluTimeOut ms for an nlu result; otherwise it closes at once.
                    result.mResType = 1;
                    if (isLast) {
                        if (mRequestMode == 2 && !TextUtils.isEmpty(text)) {
                            mHandler.sendEmptyMessageDelayed(WAIT_ALL_CLOSE, mNluTimeOut);
                        } else {
                            close(WAIT_ALL_CLOSE);
                        }
                    }
                }
            }else if("tts".equals(type)){
                // For tts, code 9 ends the session and uses the vad code as the end reason.
                if(code == 9){
                    result.mIsLast = true;
                    close(vadCode);
                }else {
                    result.mIsLast = false;
                }
                result.mResType = 3;
                // parseAudioData returns null for missing or empty audio; the status is then set
                // from this message's "status".
                AudioInfo audioInfo = parseAudioData(data);
                if(audioInfo != null){
                    audioInfo.mStatus = audioStatus;
                }
                result.setAudioInfo(audioInfo);
            }
            if ("nlu".equals(type)) {
                result.mResType = 2;
                // An nlu result cancels the pending delayed close and closes immediately.
                mHandler.removeMessages(WAIT_ALL_CLOSE);
                close(WAIT_ALL_CLOSE);
            }
            // Mode 0 delivers the whole message; other modes deliver only the "data" object.
            if (mRequestMode == 0) {
                result.mResultJson = msg;
            } else {
                result.mResultJson = data.toString();
            }
            LogUtil.i(TAG, "mIsSameLanguage=" + mIsSameLanguage + ",mSmoothEnable=" + mSmoothEnable + ",mResType=" + result.mResType);
            // Smoothing applies only to types 0 and 5. Same-language sessions use "var";
            // cross-language sessions smooth only "ast" results with "src" and pass plain "asr"
            // results unchanged.
            if (mSmoothEnable) {
                if (result.mResType == 0 || result.mResType == 5) {
                    if (!mIsSameLanguage) {
                        if (isTC) {
                            smoothResult("src", result);
                        } else {
                            mServiceListener.onResult(result);
                        }
                    } else {
                        smoothResult("var", result);
                    }
                } else {
                    mServiceListener.onResult(result);
                }
            } else {
                mServiceListener.onResult(result);
            }
            // Recycled right after delivery.
            result.recycle();
        }
    }

    /**
     * Reason codes passed in here include 0, 1, 3, 4, 100, 101, 102 and a tts vad code; each one
     * is reported as event 10004 under key_end_reason.
     */
    public void onClosed(int errorCode) {
        // A closed session needs no delayed close any more.
        mHandler.removeMessages(WAIT_ALL_CLOSE);
        Bundle bundle = new Bundle();
        bundle.putInt("key_end_reason", errorCode);
        mServiceListener.onEvent(10004, bundle);
    }

    /**
     * Returns null for a null object or empty audio. Backslashes are stripped before Base64
     * decoding, and the encode type is fixed at 1.
     */
    private AudioInfo parseAudioData(JSONObject json) {
        if(json == null){
            LogUtil.e(TAG, "json data is null");
            return null;
        }
        String audio = json.optString("audio");
        int segId = json.optInt("seg_id");
        int status = json.optInt("status");
        if(TextUtils.isEmpty(audio)){
            LogUtil.i(TAG, "audio is empty");
            return null;
        }
        AudioInfo info = AudioInfo.obtion();
        info.recycle();
        audio = audio.replace("\\","");
        byte[] data = Base64.decode(audio, Base64.DEFAULT);
        if(data != null){
            info.mFrame = data;
            info.mFrameLength = data.length;
        }
        info.mSlice = segId;
        info.mStatus = status;
        info.mEncodeType = 1;
        return info;
    }

    /**
     * Starts a separate "no-talk" task under the given request id. It uses the gpt bundle from the
     * last start and tts settings from the action bundle.
     */
    private void sendNoTalkMessage(Bundle bundle,String requestId){
        LogUtil.e(TAG, "doStart | no-talk " + bundle.getInt("key_no_talk_count"));
        int engineHashCode =  bundle.getInt("key_engine_hash_code", 0);
        mSpeechAdapter.createGptTask(engineHashCode,"no-talk",requestId);
        String timestamp = String.valueOf(System.currentTimeMillis()/1000 );
        Bundle ttsBundle = bundle.getBundle("key_tts_bundle");
        //开关上层配置设置都在该bundle中
        Bundle netBundle = mStartBundle.getBundle("key_gpt_bundle");
        if(netBundle != null) {
            mSpeechAdapter.setGptParam(requestId, "key_extend_params",netBundle);
        }
        if(ttsBundle != null){
            Bundle innerTTsBundle = mInitBundle.getBundle("key_tts_bundle");
            if(ttsBundle.containsKey("key_engine_type")){
                //多engine打开动态替换引擎类型,修改inbundle
                innerTTsBundle.putString("key_engine_type",ttsBundle.getString("key_engine_type"));
            }
            mSpeechAdapter.setGptParam(requestId,"tts_url",TtsProtocol.queryString(innerTTsBundle,timestamp));
            mSpeechAdapter.setGptParam(requestId,"tts_info",TtsProtocol.getStartTtsParams(requestId,ttsBundle,""));
        }
        // The count is sent before the increment, so the first no-talk request carries 0.
        bundle.putInt("key_total_no_talk_count",mTotalNoTalk);
        mSpeechAdapter.start("no-talk",requestId,bundle);
        mTotalNoTalk++;
    }

    /**
     * Start values override init values for the six credential keys. The gpt sub-bundles are used
     * when present, otherwise the bundles themselves. A key missing from the start keeps the init
     * value, and all six keys are written back.
     */
    private void updateInitParams(Bundle startParams) {
        Bundle startBundle = startParams.getBundle("key_gpt_bundle");
        if(startBundle == null){
            startBundle = startParams;
            LogUtil.w(TAG, "GptKit updateInitParams StartBundle Parameters is Null");
        }
        Bundle initBundle = mInitBundle.getBundle("key_gpt_bundle");
        if(initBundle == null){
            initBundle = mInitBundle;
            LogUtil.w(TAG, "GptKit updateInitParams InitBundle Parameters is Null");
        }
        String appId = startBundle.getString("key_appid",initBundle.getString("key_appid"));
        String appKey = startBundle.getString("key_appkey",initBundle.getString("key_appkey"));
        String token = startBundle.getString("key_token",initBundle.getString("key_token"));
        String openId = startBundle.getString("key_openid",initBundle.getString("key_openid"));
        String businessName = startBundle.getString("key_business_name",initBundle.getString("key_business_name"));
        String protocolVersion = startBundle.getString("key_protocol_version",initBundle.getString("key_protocol_version"));
        initBundle.putString("key_appid",appId);
        initBundle.putString("key_appkey",appKey);
        initBundle.putString("key_token",token);
        initBundle.putString("key_openid",openId);
        initBundle.putString("key_business_name",businessName);
        initBundle.putString("key_protocol_version",protocolVersion);

    }
}
