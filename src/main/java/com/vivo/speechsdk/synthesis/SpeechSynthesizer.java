/*
 * Drives text-to-speech requests. init2 picks and initialises a TTS service by engine mode, speak
 * queues a task and starts it, and a Handler on the builder's looper turns task messages into
 * listener callbacks and session events. A request moves through waitTask (queued), then
 * currentTask (playing), while preSynthTask is built ahead from key_next_text and reused when the
 * next speak matches its params. The state field gates starts: doStart runs a task only when IDLE,
 * otherwise it stops the current task and retries after 500 ms until MSG_SESSION_END sets IDLE
 * again. init2 must run before speak, which relies on the baseBundle, engineMode and ttsService it
 * sets.
 */
package com.vivo.speechsdk.synthesis;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.vivo.speechsdk.api.ISpeechEngine;
import com.vivo.speechsdk.api.SpeechError;
import com.vivo.speechsdk.common.module.ModuleManager;
import com.vivo.speechsdk.common.thread.ThreadPool2;
import com.vivo.speechsdk.common.utils.BundleUtils;
import com.vivo.speechsdk.common.utils.ILog;
import com.vivo.speechsdk.common.utils.LoggerManager;
import com.vivo.speechsdk.common.utils.SessionUtils;
import com.vivo.speechsdk.common.utils.StringUtils;
import com.vivo.speechsdk.core.SpeechContext;
import com.vivo.speechsdk.module.api.gpt.IGptFactory;
import com.vivo.speechsdk.module.api.session.EngineInfo;
import com.vivo.speechsdk.module.api.session.ISessionCollect;
import com.vivo.speechsdk.module.api.session.ISessionCollectFactory;
import com.vivo.speechsdk.module.api.session.SessionInfo;
import com.vivo.speechsdk.module.api.session.SessionListener;
import com.vivo.speechsdk.module.api.tts.AudioInfo;
import com.vivo.speechsdk.module.api.tts.ITTSService;
import com.vivo.speechsdk.module.api.ym.YmFactory;
import com.vivo.speechsdk.listener.SynthesizeListenerDispatcher;
import com.vivo.speechsdk.tts.api.ISynthesize;
import com.vivo.speechsdk.tts.api.ISynthesizeProListener;

public class SpeechSynthesizer implements ISynthesize, SessionListener {

    /**
     * Handled on this class's own handler. It re-runs doStart with the request id in arg1 and the
     * speak params in obj.
     */
    private static final int MSG_RETRY_START = 100;

    // 引擎内部消息
    public static final int MSG_AUDIO_FRAME = 300;
    /**
     * handleMessage treats MSG_EXTRA_2 as play progress, 3 as paused, 4 as resumed, 5 as play
     * completed and 6 as a generic event whose code is in arg1.
     */
    public static final int MSG_SPEAK_BEGIN = 301;
    public static final int MSG_ERROR = 302;
    public static final int MSG_SESSION_END = 303;
    public static final int MSG_PRE_SYNTH_START = 304;
    public static final int MSG_EXTRA_1 = 305;
    public static final int MSG_EXTRA_2 = 306;
    public static final int MSG_EXTRA_3 = 307;
    public static final int MSG_EXTRA_4 = 308;
    public static final int MSG_EXTRA_5 = 309;
    public static final int MSG_EXTRA_6 = 310;
    public static final int MSG_EXTRA_7 = 311;

    /**
     * doStart starts a task only in STATE_IDLE. startSynthesis sets RUNNING, MSG_ERROR sets
     * STOPPED if a task is still playing, and MSG_SESSION_END returns to IDLE.
     */
    private static final int STATE_RUNNING = 1;
    private static final int STATE_IDLE = 2;
    private static final int STATE_STOPPED = 3;

    private static final String TAG = "Synthesizer";

    /**
     * Starts IDLE, so the first speak after construction begins at once instead of being retried.
     */
    private volatile int state = STATE_IDLE;
    /**
     * Chosen in init2 by engine mode and stays null when the mode's module or factory is missing.
     * It is volatile because uploadText reads it on a pool thread.
     */
    private volatile ITTSService ttsService;
    private final ISpeechEngine speechEngine;
    private final Looper looper;
    private Handler handler;
    /**
     * Taken from key_engine_mode, default 1. It is also passed to the speak parameter check and to
     * each task as its scene type.
     */
    private int engineMode;
    private SynthesizeListenerDispatcher callbackDispatcher;

    /**
     * Task built by speak that has not started yet. doStart either makes it current or drops it,
     * and then clears it.
     */
    private SynthesisTask waitTask;

    /**
     * Built from key_next_text after each start. The next startSynthesis plays it directly when
     * its params match and its status is 1 or 3.
     */
    private SynthesisTask preSynthTask;
    private SynthesisTask currentTask;

    /**
     * Listener of the pending speak. It is handed to callbackDispatcher only when the task
     * actually starts, and cleared afterwards.
     */
    private ISynthesizeProListener synthListener;
    private ILog logger;
    /**
     * Taken from key_opus_type of the last started request, default 1. It is sent as arg1 with
     * each audio-frame session event.
     */
    private int opusType = 1;
    /**
     * Null when no Session factory is registered. sendSessionEvent then drops events, and
     * MSG_SESSION_END calls onEnd itself instead of relying on onSessionFinished.
     */
    private ISessionCollect sessionCollect;
    //全局的参数
    private Bundle baseBundle;

    /**
     * Sends the init event 12 before the parameter check, so a failed check still leaves engine
     * info with the collector. Mode mapping: 1 online, 2 offline, 5 mixer, 6 IPC, 4 via the Ym
     * factory, 9 file, 7 or 8 via the GPT factory, and any other mode returns 30113. Event 13
     * carries the service's own init code, while the caller gets 30002 for any nonzero code.
     */
    public int init2(Bundle params) {
        String businessName = params.getString("key_business_name", "");
        String appId = params.getString("key_appid");
        String className = params.getString("key_engine_type");
        engineMode = params.getInt("key_engine_mode", 1);
        // A fresh copy of the init params, which speak later merges into every request through
        // mergeParams.
        baseBundle = new Bundle();
        BundleUtils.merge(baseBundle, params);
        ISessionCollectFactory factory = (ISessionCollectFactory) ModuleManager.getInstance().getFactory("Session");
        if (null != factory) {
            sessionCollect =  factory.getTtsSessionCollect(speechEngine.getId()) ;
            sessionCollect.init(params, looper);
        }
        // The business name falls back to the app id when key_business_name is absent or empty.
        EngineInfo engineInfo = createEngineInfo(TextUtils.isEmpty(businessName) ? appId : businessName, className);
        sendSessionEvent(12, 0, 0, engineInfo);
        //参数检查
        Context context = ModuleManager.getInstance().getSpeechContext().getContext();
        int errorCode = SynthesisParamChecker.checkInitParams(params, context);
        if (0 != errorCode) {
            return errorCode;
        }
        if (engineMode == 1) {
            ttsService = (ITTSService) ModuleManager.getInstance().getService("TTSOnline",params, looper);
        } else if (engineMode == 2) {
            ttsService = (ITTSService) ModuleManager.getInstance().getService("TTSOffline", params, looper);
        } else if (engineMode == 5) {
            ttsService = (ITTSService) ModuleManager.getInstance().getService("TTSMixer", params, looper);
        } else if (engineMode == 6) {
            ttsService = (ITTSService) ModuleManager.getInstance().getService("TTSIpc", params, looper);
        } else if (engineMode == 4) {

            YmFactory ymFactory = (YmFactory) ModuleManager.getInstance().getFactory("Ym");
            if (null != ymFactory) {
                ttsService = ymFactory.createTTSService(params);
            }
        } else if (engineMode == 9) {

            ttsService = (ITTSService) ModuleManager.getInstance().getService("TTSFile", params, looper);
        } else if (engineMode == 7 || engineMode == 8) {
            IGptFactory gptFactory = (IGptFactory) ModuleManager.getInstance().getFactory("SpeechGpt");
            if (null != gptFactory) {
                // Unlike the other modes, the GPT service gets the copied baseBundle and the
                // module manager's work looper rather than params and this synthesizer's looper.
                ttsService = gptFactory.createTtsGptService(baseBundle, ModuleManager.getInstance().workLooper());
            }
        }else {
            // 不支持的引擎模式
            return 30113;
        }

        if (ttsService == null) {
            logger.w(TAG, "tts module not found ");
            return 11000;
        }

        int code = ttsService.init(params);
        int resultCode = 0;
        if (code != 0) {
            resultCode = 30002;
        }
        // The service is registered in slot 0 even when its init returned nonzero.
        TtsServiceManager.getInstance().setService(0, ttsService);
        sendSessionEvent(13, code, 0, null);
        return resultCode;
    }

    /**
     * initStartTime is taken here, before the parameter check and service lookup, so the recorded
     * init time covers the rest of init2.
     */
    private EngineInfo createEngineInfo(String businessName, String className) {
        SpeechContext context = ModuleManager.getInstance().getSpeechContext();
        EngineInfo engineInfo = new EngineInfo();
        engineInfo.bizName = businessName;
        engineInfo.ent = engineMode;
        engineInfo.engine_id = className;
        engineInfo.mdName = "tts";
        engineInfo.mdVersion = context.getConfig("key_sdk_version", "");
        engineInfo.initStartTime = System.currentTimeMillis();
        engineInfo.mPkg = ModuleManager.getInstance().getSpeechContext().getConfig("key_package", "");
        return engineInfo;
    }

    private SessionInfo createSessionInfo(int requestId, String speaker) {
        SessionInfo sessionInfo = new SessionInfo();
        sessionInfo.mRequestId = String.valueOf(requestId);
        sessionInfo.mSpeaker = speaker;
        return sessionInfo;
    }

    private void notifySession(int event) {
        sendSessionEvent(event, 0, 0, null);
    }

    /**
     * Every session event goes through here and is dropped when init2 created no collector.
     */
    private void sendSessionEvent(int event, int arg1, int arg2, Object obj) {
        if (sessionCollect != null) {
            sessionCollect.event(event, arg1, arg2, obj);
        }
    }

    /**
     * Set both engine and looper before build. The constructor reads the engine's id and builds
     * its Handler on the looper.
     */
    public static class SynthesizerBuilder {

        private Looper looper;
        private ISpeechEngine engine;

        public SynthesizerBuilder setEngine(ISpeechEngine engine) {
            this.engine = engine;
            return this;
        }

        public SynthesizerBuilder setLooper(Looper looper) {
            this.looper = looper;
            return this;
        }

        public SpeechSynthesizer build() {
            return new SpeechSynthesizer(this);
        }
    }

    /**
     * Task messages and retries are handled on the builder's looper through messageCallback. The
     * listener dispatcher is given the SpeechContext callback looper instead.
     */
    public SpeechSynthesizer(SynthesizerBuilder builder) {
        handler = new Handler(builder.looper, messageCallback);
        looper = builder.looper;
        speechEngine = builder.engine;
        logger = LoggerManager.getLogger(speechEngine.getId());
        callbackDispatcher = new SynthesizeListenerDispatcher(ModuleManager.getInstance().getSpeechContext().getCallbackLooper());
    }

    @Override
    public synchronized int speak(Bundle params, ISynthesizeProListener listener) {
        int requestId = params.getInt("key_request_id");
        params.remove("key_request_id");

        Bundle speakParams = new Bundle(params);

        speakParams = mergeParams(speakParams, baseBundle);

        Context context = ModuleManager.getInstance().getSpeechContext().getContext();
        int code = SynthesisParamChecker.checkSpeakParams(speakParams, engineMode, context);

        if (code != 0) {
            return code;
        }

        if (waitTask != null) {
            waitTask.stopForRestart();
        }

        waitTask = createTask(speakParams, false, requestId);

        synthListener = listener;
        doStart(speakParams, requestId);
        return 0;
    }


    /**
     * Type 100 asks the service to connect. Types 114 and 115 change speed and volume of the
     * current task only; 114 reads key_play_speed without a presence check, so a bundle lacking it
     * gives 0.0, while 115 skips when key_play_volume is absent. Other types are ignored.
     */
    public void setParam(int type, Bundle param) {
        if (type == 100) {
            if (ttsService != null) {
                ttsService.connect();
            }
        } else if (type == 114) {
            if (param != null && currentTask != null) {
                float speed = param.getFloat("key_play_speed");
                currentTask.setSpeed(speed);
            }
        } else if (type == 115) {
            if (param != null && currentTask != null && param.containsKey("key_play_volume")) {
                float volume = param.getFloat("key_play_volume");
                currentTask.setVolume(volume);
            }
        }
    }

    /**
     * Returns 30001 for a destroyed engine before any state change. Three paths follow. If a
     * pre-synthesised task matches the params and has status 1 or 3, it becomes current and plays,
     * and the unused waitTask is released. If it does not match or is in another status, it is
     * released and waitTask plays. With no pre-synthesised task, the previous current task is
     * released first and waitTask plays. Each path then prepares the task for key_next_text.
     */
    private int startSynthesis(Bundle params, int requestId) {

        //引擎已经销毁，返回引擎已经销毁
        if (speechEngine.isDestroy()) {
            return 30001;
        }
        if (sessionCollect != null) {
            sessionCollect.setSessionListener(this);
        }

        String text = params.getString("key_text");
        String nextText = params.getString("key_next_text");
        String speaker = params.getString("key_speaker");

        logger.d(TAG, StringUtils.concat(new Object[]{"text : ", text, " nextText : ", nextText, " TimeSpeak_Start ", System.currentTimeMillis()}));

        sendSessionEvent(0, params.getInt("key_sample_rate"), 0, createSessionInfo(requestId, speaker));
        // Set before playback starts, so a speak arriving meanwhile takes the retry path in
        // doStart.
        state = STATE_RUNNING;
        opusType = params.getInt("key_opus_type", 1);

        if (preSynthTask != null) {
            if (preSynthTask.matchesParams(params)) {

                // 直接播放预合成的音频
                if (preSynthTask.getStatus() == 3
                        || preSynthTask.getStatus() == 1) {
                    currentTask = preSynthTask;
                    if (waitTask != null) {
                        waitTask.release(false, "create next task");
                        waitTask = null;
                    }
                    // Runs while currentTask already holds the matched task, so replacing
                    // preSynthTask here cannot lose it.
                    preSynthesize(params, nextText);
                    // 开始播放合成数据
                    logger.i(TAG, "match pre-synthesized text direct play | " + currentTask.getText());

                    currentTask.setParams(params);
                    return currentTask.startPlayback(params);
                } else {
                    logger.i(TAG, "mNextChain status is Init | " + preSynthTask.getText());
                    preSynthTask.release(true, "illegal state");
                    preSynthTask = null;
                    return startWaitTask(params, nextText);
                }
            } else {
                logger.i(TAG, "mNextChain Text Not Match | " + preSynthTask.getText());
                preSynthTask.release(true, "text not match");
                preSynthTask = null;
                return startWaitTask(params, nextText);
            }
        }

        logger.i(TAG, "mNextTask is NULL ");

        if (currentTask != null) {
            logger.i(TAG, "stop last task ");
            currentTask.release(true, "next task is null");
        }
        return startWaitTask(params, nextText);
    }

    /**
     * Playback of the queued task starts before the next pre-synthesis task is built from
     * nextText.
     */
    private int startWaitTask(Bundle params, String nextText) {

        currentTask = waitTask;

        int retCode = currentTask.startPlayback(params);

        preSynthesize(params, nextText);

        return retCode;
    }

    /**
     * Example: a speak while a request is RUNNING stops the current task for restart and posts
     * MSG_RETRY_START 500 ms later. When that fires, doStart runs again and starts the task only
     * if MSG_SESSION_END has meanwhile set IDLE; otherwise it posts another retry.
     */
    private void doStart(Bundle params, int requestId) {
        logger.i(TAG, "doStart " + state + " mWaitTask = " + (waitTask == null ? "null" : "not null") + " requestId = " + requestId);
        if (waitTask != null && state == STATE_IDLE) {
            callbackDispatcher.setListener(synthListener);
            // Clears pending retries and queued task messages from the earlier request, so its
            // stale frames or events do not reach the new listener.
            handler.removeCallbacksAndMessages(null);
            int retCode = startSynthesis(params, requestId);
            if (retCode != 0) {
                logger.w(TAG, "startInternal error " + retCode + " requestId " + requestId);
                callbackDispatcher.onError(new SpeechError(retCode), requestId);
                callbackDispatcher.onEnd(requestId);
            }
            // The task is now current or dropped. Clearing it stops a later retry message from
            // starting it a second time.
            waitTask = null;
            synthListener = null;
        } else if (waitTask != null && state != STATE_IDLE) {
            if (currentTask != null) {
                currentTask.stopForRestart();
            }
            Message msg = handler.obtainMessage(MSG_RETRY_START, requestId, 0, params);
            handler.sendMessageDelayed(msg, 500);
        } else if (waitTask != null) {
            logger.w(TAG, "start task failed | " + waitTask.getStatus());
            waitTask = null;
            synthListener = null;
        } else {
            logger.w(TAG, "start task failed and task is null ");
        }
    }

    @Override
    public synchronized void destroy() {
        logger.i(TAG, "start destroy ");
        handler.removeCallbacksAndMessages(null);
        notifySession(11);
        cancelTasks("user destroy");
        if (ttsService != null) {
            ttsService.destroy();
        }
        if (sessionCollect != null) {
            sessionCollect.release();
        }
    }

    @Override
    public Bundle getSupportSpeakers() {
        if (ttsService != null) {
            final String speakers = ttsService.getSupportSpeakers();
            if (!TextUtils.isEmpty(speakers)) {
                Bundle bundle = new Bundle();
                bundle.putString("key_support_speakers", speakers);
                return bundle;
            }
        }
        return null;
    }

    @Override
    public boolean isSpeaking() {
        return currentTask != null && currentTask.isPlaying();
    }

    @Override
    public void onSessionFinished(Bundle bundle) {
        callbackDispatcher.onEnd(currentTask.getRequestId());
        if (bundle != null) {
            logger.i(TAG, "onEnd | " + bundle.toString() + " " + currentTask.getRequestId());
        } else {
            logger.i(TAG, "onEnd | " + currentTask.getRequestId());
        }
    }

    @Override
    public void pause() {
        logger.i(TAG, "user pause");

        if (currentTask != null) {
            currentTask.pause();
        }
    }

    @Override
    public void resume() {
        logger.i(TAG, "user resume");

        if (currentTask != null) {
            currentTask.resume();
        }
    }

    /**
     * Drops the pending request first, so a queued retry finds no waitTask and only logs. Unlike
     * destroy, it leaves handler messages in place.
     */
    @Override
    public void stop() {
        logger.i(TAG, "user stop");
        waitTask = null;
        synthListener = null;
        notifySession(11);
        cancelTasks("user stop");
    }

    /**
     * Runs on a pool thread with a freshly generated request id, and does nothing if no service
     * exists at that moment.
     */
    @Override
    public void uploadText(final String text) {
        ThreadPool2.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (ttsService != null) {
                    long requestId = SessionUtils.generateReqId();
                    ttsService.uploadText(text, requestId);
                }
            }
        });
    }

    /**
     * Every task gets this synthesizer's handler, so its messages land in messageCallback.
     */
    private SynthesisTask createTask(Bundle params, boolean preSynthesise, int requestId) {
        return new SynthesisTask.Builder()
                .setLogLevel(speechEngine.getId())
                .setHandler(handler)
                .setTtsService(ttsService)
                .setParams(params)
                .setRequestId(requestId)
                .setPreSynthesis(preSynthesise)
                .setSceneType(engineMode)
                .build();
    }

    /**
     * The next task copies the current params with a new trace id and key_pre_synthesis set to
     * true. It is only built here; MSG_PRE_SYNTH_START starts it later if its status is still 0.
     * An empty key_next_text only clears the reference.
     */
    private void preSynthesize(Bundle params, String nextText) {
        if (!TextUtils.isEmpty(nextText)) {
            int requestId = SessionUtils.generateReqId();
            Bundle bundle = new Bundle(params);
            bundle.putString("key_trace_id", SessionUtils.generateTraceId(speechEngine.getId()));
            bundle.putBoolean("key_pre_synthesis", true);
            preSynthTask = createTask(bundle, true, requestId);
        } else {
            if (preSynthTask != null) {
                preSynthTask = null;
            }
        }
    }

    /**
     * currentTask and preSynthTask keep their references after release; only waitTask is cleared.
     */
    private void cancelTasks(String msg) {
        if (currentTask != null) {
            currentTask.release(true, msg);
        }
        if (preSynthTask != null) {
            preSynthTask.release(true, msg);
        }
        if (waitTask != null) {
            waitTask.release(true, msg);
            waitTask = null;
        }
    }

    /**
     * Fills the speaker resource path type and path when the request lacks them, preferring the
     * init bundle's speaker-specific key over its general key. Example: with only
     * key_res_path_type in the init params, its value is copied into key_speaker_res_path_type. If
     * the init bundle has neither key, a null string is stored.
     */
    private Bundle mergeParams(Bundle params, Bundle baseBundle) {
        if (!params.containsKey("key_speaker_res_path_type")) {
            Object speakerResPathType = null;
            if (baseBundle.containsKey("key_speaker_res_path_type")) {
                speakerResPathType = baseBundle.getString("key_speaker_res_path_type");
            } else {
                speakerResPathType = baseBundle.getString("key_res_path_type");
            }
            params.putString("key_speaker_res_path_type", (String) speakerResPathType);
        }

        if (!params.containsKey("key_tts_speaker_res_path")) {
            Object speakerResPath = null;
            if (baseBundle.containsKey("key_tts_speaker_res_path")) {
                speakerResPath = baseBundle.getString("key_tts_speaker_res_path");
            } else {
                speakerResPath = baseBundle.getString("key_tts_res_path");
            }
            params.putString("key_tts_speaker_res_path", (String) speakerResPath);
        }

        BundleUtils.merge(params, baseBundle);

        return params;
    }

    /**
     * Runs on the builder's looper and returns false for every message.
     */
    private Handler.Callback messageCallback = new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_RETRY_START:
                    doStart((Bundle) msg.obj, msg.arg1);
                    break;
                case MSG_AUDIO_FRAME:
                    if (msg.obj == null) {
                        break;
                    }
                    AudioInfo frame = (AudioInfo) msg.obj;
                    byte[] output = null;
                    if (frame.mFrame != null) {
                        // Copies exactly mFrameLength bytes into a new array, because frame is
                        // recycled at the end of this case.
                        output = new byte[frame.mFrameLength];
                        System.arraycopy(frame.mFrame, 0, output, 0, frame.mFrameLength);
                    }

                    callbackDispatcher.onBufferProgress(frame.mProgress, frame.mBeginPos, frame.mEndPos, output, currentTask.getRequestId());
                    // A nonzero total byte count adds event 6003. arg1 equal to 0 marks the total
                    // as calculated and any other value as absolute, and arg2 gives the bytes per
                    // word.
                    if (frame.mTotalFrameLength != 0) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("key_total_byte", frame.mTotalFrameLength);
                        bundle.putInt("key_one_word_byte", msg.arg2);
                        bundle.putString("key_total_byte_type", (msg.arg1 == 0) ? "calculate" : ("absolute"));
                        callbackDispatcher.onEvent(6003, bundle, currentTask.getRequestId());
                    }

                    sendSessionEvent(3, opusType, 0, frame);
                    // 回收audioInfo
                    frame.recycle();
                    break;

                case MSG_SPEAK_BEGIN:
                    notifySession(2);
                    callbackDispatcher.onSpeakBegin(currentTask.getRequestId());
                    logger.d(TAG, "onSpeakBegin");
                    break;
                // The lock keeps the state change and task release from interleaving with speak or
                // destroy. Tasks are cancelled only while one is still playing, but the error,
                // with arg1 as code and obj as message, is reported in every case.
                case MSG_ERROR:
                    sendSessionEvent(16, msg.arg1, 0, null);
                    synchronized (SpeechSynthesizer.this) {
                        if (isSpeaking()) {
                            state = STATE_STOPPED;
                            logger.i(TAG, "stop reason | error");
                            cancelTasks("error");
                        }
                    }
                    int error = msg.arg1;
                    String errorMsg = (String) msg.obj;
                    SpeechError speechError = new SpeechError(error, errorMsg);
                    callbackDispatcher.onError(speechError, currentTask.getRequestId());
                    logger.e(TAG, "onError =" + speechError);
                    break;
                // Code 50000 in arg1 is first reported as a "dialog finish" error. The IDLE check
                // makes repeated end messages act once, and once IDLE is set a pending retry in
                // doStart can start the next request.
                case MSG_SESSION_END:

                    synchronized (SpeechSynthesizer.this) {
                        if (msg.arg1 == 50000) {
                            SpeechError dialogFinishError = new SpeechError(msg.arg1, "dialog finish");
                            callbackDispatcher.onError(dialogFinishError, currentTask.getRequestId());
                        }
                        if (state != STATE_IDLE) {
                            state = STATE_IDLE;
                            logger.d(TAG, "session end " + currentTask.getRequestId());
                            notifySession(10);
                            if (sessionCollect == null) {
                                callbackDispatcher.onEnd(currentTask.getRequestId());
                                logger.i(TAG, "onEnd 1");
                            }
                        }
                    }
                    break;
                // obj is the progress bundle. It is split into onPlayProgress and also forwarded
                // whole as event 6002.
                case MSG_EXTRA_2:
                    Bundle progressBundle = (Bundle) msg.obj;
                    int bpos = progressBundle.getInt("key_bpos");
                    int epos = progressBundle.getInt("key_epos");
                    int percent = progressBundle.getInt("key_percent");
                    int offset = progressBundle.getInt("key_frame_count", 0);
                    callbackDispatcher.onPlayProgress(percent, bpos, epos, currentTask.getRequestId());
                    callbackDispatcher.onEvent(6002, progressBundle, currentTask.getRequestId());
                    break;
                case MSG_EXTRA_3:
                    callbackDispatcher.onSpeakPaused(currentTask.getRequestId());
                    logger.d(TAG, "onSpeakPaused");
                    break;
                case MSG_EXTRA_4:
                    callbackDispatcher.onSpeakResumed(currentTask.getRequestId());
                    logger.d(TAG, "onSpeakResumed");
                    break;
                case MSG_EXTRA_5:
                    notifySession(4);
                    callbackDispatcher.onPlayCompleted(currentTask.getRequestId());
                    logger.d(TAG, "onPlayCompleted");
                    break;
                // Starts the pre-synthesis task only while its status is still 0, so a repeated
                // message does not start it twice.
                case MSG_PRE_SYNTH_START:
                    if (preSynthTask != null && preSynthTask.getStatus() == 0) {
                        preSynthTask.startSynthesis();
                        logger.i(TAG, "pre-synthesized start | " + preSynthTask.getText());
                    }
                    break;
                // arg1 holds the event code and obj its bundle. Event 311 only goes to the session
                // as net reuse. Event 5003 also records the session id, and 5002 also records its
                // error code. All events except 311 reach the listener.
                case MSG_EXTRA_6:
                    int event = msg.arg1;
                    if (event == 311) {
                        int netReuse = ((Bundle) msg.obj).getInt("key_net_reuse");
                        sendSessionEvent(17, netReuse, 0, null);
                    } else if (event == 5003) {
                        String sid = ((Bundle) msg.obj).getString("key_tts_sid");
                        sendSessionEvent(7, 0, 0, sid);
                        callbackDispatcher.onEvent(msg.arg1, (Bundle) msg.obj, currentTask.getRequestId());
                    } else {
                        if (event == 5002) {
                            int errorCode = ((Bundle) msg.obj).getInt("key_error_code");
                            sendSessionEvent(20, errorCode, 0, null);
                        }
                        callbackDispatcher.onEvent(msg.arg1, (Bundle) msg.obj, currentTask.getRequestId());
                    }
                    logger.i(TAG, "onEvent " + msg.arg1 + " " + msg.obj);
                    break;
                default:
                    break;
            }
            return false;
        }
    };

}
