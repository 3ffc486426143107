/*
 * Runs one speech-recognition session engine over a pluggable IASRService. prepareSession picks
 * the service by engine mode and creates the session collector, and it must run before initEngine
 * and start, which both use engineParams and asrService. start assembles an InterceptorChain of
 * audio stages and starts the service, or leaves the start to initEngine if init has not finished
 * yet. Service results and events come back through onResult, onEvent and onError, and are turned
 * into listener callbacks on the worker-looper handler. A session ends in the MSG_END handling,
 * once the module bits released by MSG_END messages satisfy the set of modules that start added,
 * with the state field (guarded by the instance monitor) deciding stop, cancel and end.
 */
package com.vivo.speechsdk.recognizer;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.vivo.speechsdk.api.ISpeechEngine;
import com.vivo.speechsdk.api.SpeechError;
import com.vivo.speechsdk.asr.api.ASREngine;
import com.vivo.speechsdk.asr.api.IRecognizer;
import com.vivo.speechsdk.asr.api.IRecognizerProListener;
import com.vivo.speechsdk.asr.api.IUpdateHotWordListener;
import com.vivo.speechsdk.core.SpeechContext;
import com.vivo.speechsdk.base.chain.InterceptorChain;
import com.vivo.speechsdk.base.report.EventReporter;
import com.vivo.speechsdk.base.trace.TraceLog;
import com.vivo.speechsdk.common.module.ModuleManager;
import com.vivo.speechsdk.common.utils.BundleUtils;
import com.vivo.speechsdk.common.utils.ILog;
import com.vivo.speechsdk.common.utils.LogUtil;
import com.vivo.speechsdk.common.utils.LoggerManager;
import com.vivo.speechsdk.common.utils.SessionUtils;
import com.vivo.speechsdk.common.utils.StringUtils;
import com.vivo.speechsdk.module.api.asr.ASRConstants;
import com.vivo.speechsdk.module.api.asr.ASRServiceListener;
import com.vivo.speechsdk.module.api.asr.IASRService;
import com.vivo.speechsdk.module.api.asr.ResultInfo;
import com.vivo.speechsdk.module.api.asr.SessionTracker;
import com.vivo.speechsdk.module.api.asr.UpdateHotwordListener;
import com.vivo.speechsdk.module.api.gpt.IGptFactory;
import com.vivo.speechsdk.module.api.session.EngineInfo;
import com.vivo.speechsdk.module.api.session.ISessionCollect;
import com.vivo.speechsdk.module.api.session.ISessionCollectFactory;
import com.vivo.speechsdk.module.api.session.SessionListener;
import com.vivo.speechsdk.module.api.tts.AudioInfo;
import com.vivo.speechsdk.module.api.vad.IVadService;
import com.vivo.speechsdk.module.api.ym.YmFactory;
import com.vivo.speechsdk.interceptor.AsrInterceptor;
import com.vivo.speechsdk.interceptor.CacheInterceptor;
import com.vivo.speechsdk.interceptor.DecoderInterceptor;
import com.vivo.speechsdk.interceptor.EncoderInterceptor;
import com.vivo.speechsdk.interceptor.GptVadInterceptor;
import com.vivo.speechsdk.interceptor.PlayerInterceptor;
import com.vivo.speechsdk.interceptor.RecordInterceptor;
import com.vivo.speechsdk.interceptor.SessionStateInterceptor;
import com.vivo.speechsdk.interceptor.VadInterceptor;
import com.vivo.speechsdk.interceptor.VadRequestInterceptor;
import com.vivo.speechsdk.recognizer.listener.HotWordListenerWrapper;
import com.vivo.speechsdk.recognizer.listener.ListenerDispatcher;

import java.io.File;

/**
 * 处理离在线逻辑，统一识别逻辑
 * 依次为 录音，缓存，VAD，编码，识别，解码，播放
 */
public class AsrRecognizer implements IRecognizer, ASRServiceListener, SessionListener {

    //识别核心
    private volatile IASRService asrService;
    /**
     * Created in prepareSession. reportSessionEvent skips it while null. When it exists, listener
     * onEnd is delivered from onSessionFinished rather than from the MSG_END handling.
     */
    private ISessionCollect sessionCollect;
    //引擎开启时传递的参数
    private Bundle startParams;
    /**
     * Built from the prepareSession config, read by initEngine, and merged into startParams on
     * every start.
     */
    private Bundle engineParams;

    //识别引擎
    private final ISpeechEngine engine;

    //回调类
    private final ListenerDispatcher listenerDispatcher;
    /**
     * Set by initEngine and used only to forward service event 10015 as callback id 6005.
     */
    private RecognizerCallback callback;

    //拦截器相关
    private InterceptorChain<byte[]> chain;

    /**
     * Looked up again on each start that enables VAD, and handed to the chosen VAD interceptor.
     */
    private IVadService vadService;

    /**
     * Message.what values handled by messageCallback on the worker looper. For MSG_END, arg1
     * carries the FLAG_* bit of the module that finished.
     */
    public static final int MSG_SPEECH_START = 101;        // 引擎内部VAD开始
    public static final int MSG_SPEECH_END = 102;         // 引擎内部VAD结束
    public static final int MSG_RECORD_START = 103;        // 引擎开始录音
    public static final int MSG_RECORD_END = 104;         // 引擎录音停止
    public static final int MSG_EVENT = 105;                 // 事件通知
    public static final int MSG_ERROR = 106;                // 错误
    public static final int MSG_END = 107;                  // 结束
    public static final int MSG_VOLUME = 108;               // 音量变化
    public static final int MSG_TIMEOUT = 109;              // 识别超时
    public static final int MSG_VAD_RESULT = 110;           // lasr vad结果
    public static final int MSG_GPT_PAUSE = 111;            // gpt 服务暂停
    public static final int MSG_GPT_RESUME = 112;           // gpt 服务恢复
    public static final int MSG_NO_TALK = 113;              // 没有说话 告知gpt服务
    public static final int MSG_END_CLOSE = 114;              // 结束前回收资源

    /**
     * Distinct bits. They are OR-ed into allModules and releasedModules, and FLAG_RECORD and
     * FLAG_WAIT_TIMEOUT are also reused as markers in doneFlags.
     */
    public static final int FLAG_ASR = 1;
    public static final int FLAG_WAIT_TIMEOUT = 2;
    public static final int FLAG_RECORD = 4;
    public static final int FLAG_CACHE = 8;
    public static final int FLAG_VAD = 0x10;
    public static final int FLAG_ENCODER = 0x20;
    //等待上次会话结束后重新开始
    private static final int MSG_START = 1100;

    /**
     * Delay for the MSG_TIMEOUT message (arg1 30205) that start posts for non-zero request modes
     * outside gpt and infinite sessions. Any MSG_END removes it.
     */
    private static final int TIMEOUT_MS = 60 * 1000;

    /**
     * Modules expected to report MSG_END. Each start resets it to FLAG_CACHE because the cache
     * interceptor is always added.
     */
    private volatile int allModules = FLAG_CACHE;
    /**
     * Serializes the read-modify-write of allModules and releasedModules, since |= on a volatile
     * field is not atomic.
     */
    private final Object lock = new Object();
    private volatile int releasedModules = DEFAULT_STATE;
    private static final String LOG_TAG = "Recognizer";
    private ILog log;
    private volatile int state = STATE_IDLE;
    /**
     * Per-session markers. FLAG_RECORD means a non-empty result arrived, and FLAG_WAIT_TIMEOUT
     * means an error was reported or the service failed to start. start clears it.
     */
    private volatile int doneFlags = DEFAULT_STATE;
    /**
     * Stays -1 until initEngine finishes. Any other non-zero value makes start refuse with 30001.
     */
    private volatile int initCode = -1;
    /**
     * Set from key_engine_mode in prepareSession. It decides the default VAD choice (mode 4 turns
     * it off), whether the encoder is added (modes 1, 7 and 8), and is passed to interceptors.
     */
    private int engineMode = 1;

    /**
     * arg2 of the MSG_END carrying FLAG_VAD. In the no-result error choice, 1 gives 30214 and
     * anything else gives 30206.
     */
    private int vadResultCode = 0;
    private volatile long startTime;
    /**
     * Replaced by service event 10003. At MSG_END, 1006 maps to 15102, 1003 maps to 30215 or 30214
     * depending on duration, and any other value falls through to the VAD rule.
     */
    private int closeCode = 1001;

    /**
     * Tries System.load on every entry of the given directory, including subdirectories. Each
     * failure, such as an UnsatisfiedLinkError, is logged and the rest are still tried. listFiles
     * gives no guaranteed order. An empty path, a non-directory or an empty listing returns
     * without loading anything.
     */
    private void loadNativeLibs(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);

        if (!file.isDirectory()) {
            return;
        }

        File[] files = file.listFiles();
        if (files == null || files.length == 0) {
            return;
        }

        for (int i = 0; i < files.length; i++) {
            try {
                log.i(LOG_TAG, files[i].getAbsolutePath());
                System.load(files[i].getAbsolutePath());
            } catch (Throwable e) {
                log.w(LOG_TAG, "System load faild " + files[i].getAbsolutePath());
            }
        }
    }

    /**
     * Requires prepareSession first, because it reads engineParams and calls asrService.init with
     * this as listener. Session event 12 is reported before init and event 13 with the result code
     * after it. The return value is the init code.
     */
    public int initEngine(RecognizerCallback callback) {
        this.callback = callback;
        String businessName = engineParams.getString("key_business_name", "");
        String appId = engineParams.getString("key_appid");
        String libPath = engineParams.getString("key_native_library");

        loadNativeLibs(libPath);

        // The business name wins, and the app id is used only when it is empty.
        String name = businessName;
        if (TextUtils.isEmpty(businessName)) {
            name = appId;
        }

        reportSessionEvent(12, 0, 0, createEngineInfo(name));

        //初始化引擎需要的参数
        int ret = asrService.init(engineParams, this);

        // Shares the instance monitor with the synchronized start. If start already ran while init
        // was pending (state RUNNING), the deferred service start and chain event 1 happen here. A
        // failure is posted as MSG_ERROR so the normal error path ends the session.
        synchronized (this) {
            initCode = ret;
            if (state == STATE_RUNNING) {
                if (initCode != 0) {
                    handler.obtainMessage(MSG_ERROR, initCode, 0).sendToTarget();
                    log.w(LOG_TAG, "stop reason | engine init failed code " + initCode);
                } else {
                    int startRet = asrService.start(startParams);

                    if (startRet != 0) {
                        handler.obtainMessage(MSG_ERROR, startRet, 0).sendToTarget();
                        log.w(LOG_TAG, "stop reason | engine start failed ");
                    } else {
                        log.i(LOG_TAG, "fireProcess EVENT_START on engine ready");
                        chain.fireEvent(1);
                    }
                }
            } else {
                log.w(LOG_TAG, "engine init | " + initCode);
            }
        }

        reportSessionEvent(13, initCode, 0, null);
        EventReporter.getInstance().report(10003, engineParams);
        return initCode;
    }

    /**
     * initStartTime is taken here, just before asrService.init runs in initEngine.
     */
    private EngineInfo createEngineInfo(String bizName) {
        SpeechContext speechContext = ModuleManager.getInstance().getSpeechContext();
        EngineInfo info = new EngineInfo();
        info.bizName = bizName;
        info.ent = engineMode;
        info.mdName = "asr";
        info.mdVersion = speechContext.getString("key_sdk_version", "");
        info.initStartTime = System.currentTimeMillis();
        info.mPkg = speechContext.getString("key_package", "");
        return info;
    }

    /**
     * isListening treats STOPPING, CANCELLED and RUNNING as live. ENDED is set only in the MSG_END
     * handling, and IDLE is restored only when start cannot get the VAD service.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_STOPPING = 1;
    private static final int STATE_CANCELLED = 2;
    private static final int STATE_RUNNING = 3;
    private static final int STATE_ENDED = 4;
    private static final int DEFAULT_STATE = 0;
    private static final int STOP_REASON_WAIT = 2;
    private static final int STOP_REASON_RECORD = 4;

    private static final int INVALID_CODE = -1;

    /**
     * overSea is read here. Field initializers, including handler and its callback, run before
     * this body, so this value replaces the false from the field declaration.
     */
    public AsrRecognizer(ASREngine.Builder builder) {
        this.engine = builder.getEngine();
        overSea = ModuleManager.getInstance().getSpeechContext().getBoolean("key_over_sea", false);
        this.log = LoggerManager.getLogger(engine.getId());
        this.listenerDispatcher = new ListenerDispatcher(ModuleManager.getInstance().getSpeechContext().getContext());
    }

    @Override
    public synchronized void cancel() {
        // Cancel reason 22 is reported to the session collector. destroy uses 23.
        doCancel(22);
    }

    @Override
    public void destroy() {
        // Captured before doCancel. A live session starts the "destroy delay" trace, which
        // onSessionFinished ends once the engine reports it is destroyed.
        boolean delay = isListening();

        doCancel(23);

        log.i(LOG_TAG, "start destroy");

        // Before any start there is no chain, so the service is destroyed directly. Otherwise
        // destruction is sent down the chain as command 5.
        if (chain == null) {
            if (asrService != null) {
                asrService.destroy();
            }
        } else {
            sendChainCommand(5);
        }

        ISessionCollect collect = sessionCollect;
        if (collect != null) {
            collect.release();
        }

        if (delay) {
            TraceLog.begin("destroy delay");
        }
    }

    @Override
    public void doAction(int action, Bundle params) {
        // Action 113 never reaches the service. Its key_audio_length goes into the chain as data
        // event 11, so params must be non-null for it. Other actions are dropped while asrService
        // is null.
        if (action == 113) {
            sendChainArgs(11, params.getInt("key_audio_length"), 0);
        } else if (asrService != null) {
            asrService.action(action, params);
        }
    }

    /**
     * Reset by each start so only the first accepted chunk of a session is logged.
     */
    private volatile boolean firstFeed = true;

    /**
     * Audio is accepted only while RUNNING and pushed whole into the chain as data event 4. Chunks
     * arriving while stopping, cancelled or ended are logged and dropped.
     */
    @Override
    public void feedAudioData(byte[] audioData, int audioLength) {
        if (state == STATE_RUNNING) {
            if (firstFeed) {
                firstFeed = false;
                log.i(LOG_TAG, "feedAudioData mStatus:" + state);
            }
            sendAudio(4, audioData);
        } else {
            log.i(LOG_TAG, "feedAudioData failed, mStatus:" + state);
        }

    }

    @Override
    public boolean isListening() {
        return state == STATE_RUNNING
                || state == STATE_CANCELLED
                || state == STATE_STOPPING;
    }

    /**
     * Always queued on the handler, even from the worker thread, unlike sendMessage which runs
     * inline there. msg.obj holds the error text.
     */
    @Override
    public void onError(int errorCode, String errorInfo) {
        handler.obtainMessage(MSG_ERROR, errorCode, 0, errorInfo).sendToTarget();
    }

    @Override
    public void onEvent(int type, Bundle params) {
        log.i(LOG_TAG, "module event " + ASRConstants.eventName(type) + " " + StringUtils.toString(params));
        switch (type) {
            case 10001: {
                // 5002 is also reported as session event 21 when the MSG_EVENT is handled.
                int initError = params.getInt("key_error_code");
                SessionTracker.getInstance().error(initError);
                this.sendMessage(MSG_EVENT, 5002, 0, params);
                break;
            }
            case 10002: {
                String sid = params.getString("key_sid");
                reportSessionEvent(7, 0, 0, sid);
                SessionTracker.getInstance().track(7);
                this.sendMessage(MSG_EVENT, 5003, 0, params);
                break;
            }
            case 10003:
                closeCode = params.getInt("key_close_code");
                break;
            case 10004:
                // Starts MSG_END_CLOSE, which may finish a gpt dialog and then synthesizes a
                // FLAG_ASR MSG_END.
                sendMessage(MSG_END_CLOSE, 0, 0, params);
                break;
            case 10007:
                this.sendMessage(MSG_EVENT, 6000, 0, params);
                break;
            case 10009:
                this.sendMessage(MSG_EVENT, 5009, 0, params);
                break;
            case 10010: {
                int netReuse = params.getInt("key_net_reuse");
                SessionTracker.getInstance().track(5, netReuse);
                reportSessionEvent(17, netReuse, 0, null);
                break;
            }
            case 10011:
                SessionTracker.getInstance().track(6);
                reportSessionEvent(20, 0, 0, params);
                break;
            case 10012:
                if (listenerDispatcher != null) {
                    listenerDispatcher.onEvent(5011, null, engine.getId());
                }
                break;
            case 10013:
                reportSessionEvent(19, 0, 0, params);
                break;
            case 10014:
                sendMessage(MSG_EVENT, 5015, 0, params);
                break;
            case 10015: {
                RecognizerCallback recognizerCallback = this.callback;
                if (recognizerCallback != null) {
                    recognizerCallback.callback(6005, params);
                }
                break;
            }
            case 10016:
                sendMessage(MSG_EVENT, 5033, 0, params);
                break;
            default:
                break;
        }
    }

    @Override
    public void onResult(ResultInfo result) {
        SessionTracker.getInstance().track(8);

        // After an error was reported or the service failed to start, every later result is
        // discarded.
        if (hasEndFlag(FLAG_WAIT_TIMEOUT)) {
            log.w(LOG_TAG, "drop onResult | " + result.toString());
            return;
        }

        if (log.isPrivateLog()) {
            log.v(LOG_TAG, "onResult | " + result.toString());
        }

        // Type 2 results are not reported as event 6. They get event 15 further down.
        if (result.mResType != 2) {
            reportSessionEvent(6, result.mIsLast ? 1 : 0, engineMode, result.mResultJson);
        }

        // An empty result returns before FLAG_RECORD is set, so it does not prevent the no-result
        // error at MSG_END.
        if (TextUtils.isEmpty(result.mResultJson)) {
            return;
        }

        // FLAG_RECORD in doneFlags tells MSG_END that a result was delivered, so no synthesized
        // no-result error is sent.
        addEndFlag(FLAG_RECORD);
        sendChainArgs(7, result.mIsLast ? 1 : 0, result.mNoTalk ? 1 : 0);

        // In overseas mode, type 3 audio is pushed into the chain as data event 9 with frame,
        // status and slice instead of going to the listener, and handleLastResult is not called.
        if (overSea) {
            if (result.mResType == 3) {
                AudioInfo audioInfo = result.getAudioInfo();
                InterceptorChain<byte[]> chain = this.chain;
                if (chain != null) {
                    chain.fireData(9, audioInfo.mFrame, audioInfo.mStatus, audioInfo.mSlice);
                }
            } else {
                listenerDispatcher.onResult(result.mResType, result.mResultJson, engine.getId());
            }

        } else {
            //1. 回调结果
            if (!handleAudioResult(result)) {

                // Reached only for results that are not type 3. Type 3 results were already
                // delivered as event 7000 by handleAudioResult.
                listenerDispatcher.onResult(result.mResType, result.mResultJson, engine.getId());
            }

            //2. 最后一个结果，判断是否需要结束
            handleLastResult(result);
        }

        //2. 最后一个结果，判断是否需要结束
        if (result.mResType == 1) {
            // In gpt ability, a last type 1 result keeps the session open by posting
            // MSG_GPT_RESUME with its vad code, but only while RUNNING. After MSG_END_CLOSE sets
            // dialogFinished, it stops the session like any other ability.
            if (result.mIsLast) {
                // talk 模式
                if ("gpt".equals(startParams.getString("key_ability")) && !dialogFinished) {

                    synchronized (this) {
                        if (state == STATE_RUNNING) {
                            Message message = Message.obtain(handler, MSG_GPT_RESUME, result.mVadCode, 0, null);
                            message.sendToTarget();
                        }
                    }

                } else {
                    // Event 14 carries the vad code. Result code 10008 is surfaced to the listener
                    // as event 5008 before stopping.
                    reportSessionEvent(14, result.mVadCode, 0, null);
                    if (result.mCode == 10008) {
                        listenerDispatcher.onEvent(5008, null, engine.getId());
                    }
                    synchronized (this) {
                        if (isListening()) {
                            markStopping();
                            log.i(LOG_TAG, "stop reason | isLast=true vadCode=" + result.mVadCode);
                            // markStopping leaves the state either STOPPING or CANCELLED. The
                            // ternary sends 2, as stop() does, for STOPPING, and 3, as doCancel
                            // does, for a cancelled session. The other stop sites below use the
                            // same rule.
                            sendChainCommand(state == STATE_STOPPING ? 2 : 3);
                        }
                    }
                }
            }
        }

        //3. 识别得到nlu结果就认为会话结束
        if (result.mResType == 2) {
            // Any type 2 result is tracked as event 15. Only the last one stops the session.
            trackEvent(15);

            if (result.mIsLast) {
                // 是最后一个NLU结果，直接做会话stop
                synchronized (this) {
                    if (isListening()) {
                        markStopping();
                        log.i(LOG_TAG, "stop reason | get nlu");
                        sendChainCommand(state == STATE_STOPPING ? 2 : 3);
                    }
                }
            }
        }

        // With TC enabled in overseas mode, type 5 results drive the stop. Otherwise type 0
        // results do. In both cases a code of 9 or an isLast result ends the session.
        if (tcEnabled && overSea) {
            if (result.mResType == 5 && (result.mCode == 9 || result.mIsLast)) {
                // 直接做会话stop
                synchronized (this) {
                    if (isListening()) {
                        markStopping();
                        log.i(LOG_TAG, "stop reason | lasr code=9");
                        sendChainCommand(state == STATE_STOPPING ? 2 : 3);
                    }
                }
            }
        } else {
            if (result.mResType == 0 && (result.mCode == 9 || result.mIsLast)) {
                // 直接做会话stop
                synchronized (this) {
                    if (isListening()) {
                        markStopping();
                        log.i(LOG_TAG, "stop reason | lasr code=9");
                        sendChainCommand(state == STATE_STOPPING ? 2 : 3);
                    }
                }
            }
        }
    }

    /**
     * For type 3 it bundles the result JSON, plus the audio frame and slice when a frame is
     * present, into event 7000 and returns true. For any other type, or a null result, it returns
     * false and sends nothing.
     */
    private boolean handleAudioResult(ResultInfo result) {
        boolean isAudio = false;
        if (result != null && result.mResType == 3) {
            AudioInfo audioInfo = result.getAudioInfo();
            Bundle bundle = new Bundle();
            if (audioInfo != null && audioInfo.mFrame != null) {
                bundle.putByteArray("key_audio", audioInfo.mFrame);
                bundle.putInt("key_segment_id", audioInfo.mSlice);
            }
            bundle.putString("key_asr_result", result.mResultJson);
            listenerDispatcher.onEvent(7000, bundle, engine.getId());
            isAudio = true;
        }
        return isAudio;
    }

    @Override
    public void onSessionFinished(Bundle extra) {
        EventReporter.getInstance().report(10006, extra);
        listenerDispatcher.onEvent(5010, extra, engine.getId());
        listenerDispatcher.onEnd(engine.getId());
        if (extra != null) {
            log.i(LOG_TAG, "onEnd | " + extra.toString());
        } else {
            log.i(LOG_TAG, "onEnd | null");
        }
        if (engine.isDestroy()) {
            TraceLog.end("destroy delay");
            log.w(LOG_TAG, "destroy thread delay");
        }
    }

    /**
     * Set by MSG_END_CLOSE for end reason 1 or 100 and cleared by start. Once set, a last type 1
     * result in gpt mode stops instead of resuming.
     */
    private boolean dialogFinished = false;
    private boolean overSea = false;
    /**
     * First read from engineParams in prepareSession, then re-read on each start from startParams,
     * defaulting to the previous value. It decides the chain decoder stages and the onResult stop
     * branch.
     */
    private boolean tcEnabled = false;


    /**
     * Does nothing unless a session is live. It drops any queued restart and sends chain command
     * 3. The CANCELLED state lets MSG_END finish as soon as the released modules match. It also
     * overrides a STOPPING state.
     */
    private synchronized void doCancel(int flag) {
        if (!this.isListening()) {
            return;
        }

        log.i(LOG_TAG, "doCancel = " + state + " reason = " + flag);
        handler.removeMessages(MSG_START);

        trackEvent(flag);
        sendChainCommand(3);
        state = STATE_CANCELLED;
    }

    private void postMessage(int msg) {
        sendMessage(msg, 0, 0, null);
    }

    private void trackEvent(int event) {
        reportSessionEvent(event, 0, 0, null);
    }

    /**
     * A no-op until prepareSession has created the collector.
     */
    private void reportSessionEvent(int event, int arg1, int arg2, Object o) {
        ISessionCollect collect = sessionCollect;
        if (collect != null) {
            collect.event(event, arg1, arg2, o);
        }
    }

    /**
     * On the worker looper the callback runs synchronously before returning, so state changes made
     * there are visible to the caller. From other threads the message is queued.
     */
    private void sendMessage(int what, int arg1, int arg2, Object obj) {
        Message message = Message.obtain();
        message.what = what;
        message.arg1 = arg1;
        message.arg2 = arg2;
        message.obj = obj;

        if (Looper.myLooper() == handler.getLooper()) {
            messageCallback.handleMessage(message);
        } else {
            handler.sendMessage(message);
        }
    }

    /**
     * Runs only on the worker looper, either through handler or inline from sendMessage, so
     * messages are processed one at a time.
     */
    private Handler.Callback messageCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            switch (msg.what) {
                case MSG_START: {
                    // A delayed retry of start. If the old session is still winding down, start
                    // reposts itself in 50 ms and returns 0. 30211 is what start returns while a
                    // session is running, so that case gets onError without onEnd.
                    int ret = start(msg.getData(), (IRecognizerProListener) msg.obj);

                    if (ret != 0) {
                        listenerDispatcher.onError(new SpeechError(ret), engine.getId());

                        if (ret != 30211) {
                            listenerDispatcher.onEnd(engine.getId());
                        }
                    }
                    break;
                }
                case MSG_GPT_RESUME: {
                    // arg1 is the vad code of the last result. Code 1 first sends action 111, the
                    // same action used to pause on 30201.
                    if (msg.arg1 == 1) {
                        asrService.action(111, null);
                    }

                    // The new trace id is written into the shared startParams, so later service
                    // actions in this session carry it too.
                    String traceId = SessionUtils.generateTraceId(engine.getId());
                    startParams.putString("key_trace_id", traceId);

                    LogUtil.w(LOG_TAG, "gpt resume " + traceId + " reason " + msg.arg1);
                    asrService.action(110, startParams);
                    sendChainCommand(10);
                    break;
                }
                // arg1 is the reason and arg2 the count. When posted from MSG_SPEECH_END they are
                // 102 and 0. The service is paused with 111 and then given action 112 with a clone
                // of startParams, so the no-talk ability and trace id do not leak into
                // startParams.
                case MSG_NO_TALK: {
                    int reason = msg.arg1;
                    int noTalkCount = msg.arg2;
                    LogUtil.w(LOG_TAG, "speech complete " + reason + " " + noTalkCount);
                    asrService.action(111, null);
                    String noTalkTraceId = SessionUtils.generateTraceId(engine.getId());
                    Bundle bundle = (Bundle) startParams.clone();
                    bundle.putString("key_trace_id", noTalkTraceId);
                    bundle.putString("key_ability", "no-talk");
                    bundle.putInt("key_no_talk_count", noTalkCount);
                    asrService.action(112, bundle);
                    break;
                }
                case MSG_RECORD_START:
                    // Ends the trace begun in start.
                    TraceLog.end("record start");
                    SessionTracker.getInstance().track(2);
                    trackEvent(1);
                    listenerDispatcher.onRecordStart(engine.getId());
                    break;
                case MSG_EVENT:
                    if (msg.arg1 == 5002) {
                        Bundle params = (Bundle) msg.obj;
                        int error = params.getInt("key_error_code");
                        reportSessionEvent(21, error, 0, null);
                    }
                    listenerDispatcher.onEvent(msg.arg1, (Bundle) msg.obj, engine.getId());
                    break;
                // MSG_TIMEOUT arrives with arg1 30205 and no text. startParams is null before the
                // first start, so the ability then reads as empty.
                case MSG_ERROR:
                case MSG_TIMEOUT: {
                    String proAbility = startParams != null ? startParams.getString("key_ability") : "";

                    // In gpt ability, 30201 only pauses the service. No error is reported and the
                    // session stays in its state.
                    if (msg.arg1 == 30201 && "gpt".equals(proAbility)) {
                        // gpt 模式下不结束会话，只暂停
                        asrService.action(111, null);

                    } else {
                        // Action 109 goes to the service for every ended error. 30214 then stops
                        // gracefully without onError and without marking an error, so later
                        // results are still handled.
                        reportSessionEvent(16, msg.arg1, 0, null);
                        asrService.action(109, null);

                        if (msg.arg1 == 30214) {
                            synchronized (AsrRecognizer.this) {
                                if (isListening()) {
                                    markStopping();
                                    log.w(LOG_TAG, StringUtils.concat("stop reason0 | error ", 30214));
                                    sendChainCommand(state == STATE_STOPPING ? 2 : 3);
                                }
                            }
                        } else {
                            // Other errors force command 3, even from STOPPING.
                            synchronized (AsrRecognizer.this) {
                                if (isListening()) {
                                    markStopping();
                                    log.w(LOG_TAG, "stop reason1 | error " + msg.arg1);
                                    sendChainCommand(3);
                                }
                            }

                            // FLAG_WAIT_TIMEOUT makes the error reach the listener at most once
                            // per session and blocks later results. After ENDED it is only logged.
                            if (!hasEndFlag(FLAG_WAIT_TIMEOUT) && state != STATE_ENDED) {
                                addEndFlag(FLAG_WAIT_TIMEOUT);
                                SpeechError exp = new SpeechError(msg.arg1, (String) msg.obj);
                                listenerDispatcher.onError(exp, engine.getId());

                            } else {
                                log.w(LOG_TAG, "stop reason2 | error : " + msg.arg1 + " msg : " + (String) msg.obj);
                            }

                        }
                    }

                    log.w(LOG_TAG, "stop reason3 | error : " + msg.arg1 + " msg : " + (String) msg.obj);

                    break;
                }

                case MSG_SPEECH_START:
                    SessionTracker.getInstance().track(4);
                    trackEvent(2);
                    listenerDispatcher.onSpeechStart(engine.getId());
                    break;
                // arg1 113 defers to MSG_NO_TALK and leaves the session running. arg1 FLAG_VAD
                // only notifies. Any other arg1 stops the session.
                case MSG_SPEECH_END:

                    trackEvent(4);
                    listenerDispatcher.onSpeechEnd(engine.getId());
                    if (msg.arg1 == MSG_NO_TALK) {
                        handler.obtainMessage(MSG_NO_TALK, MSG_SPEECH_END, 0, null).sendToTarget();
                        break;
                    }

                    if (msg.arg1 != FLAG_VAD) {
                        synchronized (AsrRecognizer.this) {
                            if (isListening()) {
                                markStopping();
                                log.w(LOG_TAG, "stop reason | speech stop");
                                sendChainCommand(state == STATE_STOPPING ? 2 : 3);
                            }
                        }
                    }

                    break;
                case MSG_VAD_RESULT: {
                    // The raw VAD value in arg1 reaches the listener as key_vad_result in event
                    // 5030.
                    final Bundle bundle = new Bundle();
                    bundle.putInt("key_vad_result", msg.arg1);
                    listenerDispatcher.onEvent(5030, bundle, engine.getId());
                    break;
                }
                case MSG_END_CLOSE: {
                    Bundle params = (Bundle) msg.obj;
                    if (params != null) {
                        // End reason 1 or 100 finishes a gpt dialog. If the session is still live
                        // it sends command 2 followed by 8, the command that MSG_END sends when
                        // the session ends.
                        int endReason = params.getInt("key_end_reason");
                        if (endReason == 1 || endReason == 100) {
                            dialogFinished = true;
                            synchronized (AsrRecognizer.this) {
                                if (isListening()) {
                                    markStopping();
                                    log.i(LOG_TAG, "stop reason | dialog_finish");
                                    sendChainCommand(2);
                                    sendChainCommand(8);
                                }
                            }
                        }
                    }

                    // Handled by direct recursion rather than the queue, so the FLAG_ASR release
                    // is counted before this message returns.
                    Message message = new Message();
                    message.what = MSG_END;
                    message.arg1 = 1;
                    handleMessage(message);
                    log.i(LOG_TAG, "EVENT_END_CLOSE -> EVENT_END");
                    break;
                }
                case MSG_END: {
                    // 无论如何都要释放全部模块
                    handler.removeMessages(MSG_TIMEOUT);
                    addReleasedModule(msg.arg1);
                    if (msg.arg1 == FLAG_VAD) {
                        vadResultCode = msg.arg2;
                    }

                    // A FLAG_WAIT_TIMEOUT end also forces chain command 3.
                    if (msg.arg1 == FLAG_WAIT_TIMEOUT) {
                        sendChainCommand(3);
                    }

                    log.i(LOG_TAG, String.format("EVENT_END | %d %s all module = %d already release module = %d %s",
                            msg.arg1, getModuleName(msg.arg1), allModules, releasedModules, String.valueOf(AsrRecognizer.this.hashCode())));

                    synchronized (AsrRecognizer.this) {
                        // The comparison is numeric, not a subset check. For example, allModules
                        // 0x38 (cache, VAD, encoder) with bits 8, 16 and 32 released gives 56 ==
                        // 56. A plain stop still waits until the FLAG_ASR end from MSG_END_CLOSE
                        // makes it 57 > 56. A cancel or an error ends the session at 56.
                        boolean released = releasedModules == allModules;
                        boolean done = state == STATE_CANCELLED || hasEndFlag(FLAG_WAIT_TIMEOUT);

                        boolean mayOnEnd = releasedModules > allModules || (released && done);

                        // The ENDED guard keeps a later MSG_END from repeating the end handling.
                        if (mayOnEnd && state != STATE_ENDED) {
                            sendChainCommand(8);

                            // A synthesized error is sent only when a live stop (not a cancel)
                            // ended without any non-empty result and without a reported error. For
                            // example, closeCode 1003 with a session of 600 ms gives 30215 and no
                            // action 108, while 1500 ms gives 30214 and action 108.
                            if (!hasEndFlag(FLAG_RECORD)
                                    && !hasEndFlag(FLAG_WAIT_TIMEOUT)
                                    && state == STATE_STOPPING) {

                                int errorCode;
                                long duration = System.currentTimeMillis() - startTime;
                                if (closeCode == 1006) {
                                    errorCode = 15102;
                                    asrService.action(108, null);
                                } else if (closeCode == 1003) {
                                    if (duration < 1000) {//1s内取消，说明没有说话
                                        errorCode = 30215;
                                    } else {
                                        errorCode = 30214;
                                        asrService.action(108, null);
                                    }
                                } else {
                                    if (isVadEnabled()) {
                                        if (vadResultCode == 1) {
                                            errorCode = 30214;
                                        } else {
                                            errorCode = 30206;
                                        }
                                    } else {
                                        errorCode = 30206;
                                    }
                                }

                                SpeechError error = new SpeechError(errorCode);
                                listenerDispatcher.onError(error, engine.getId());
                                log.w(LOG_TAG, StringUtils.concat("error no result ", error.getCode()));
                            }

                            state = STATE_ENDED;

                            trackEvent(10);
                            log.i(LOG_TAG, "session end");
                            // Without a collector onSessionFinished never fires, so onEnd is
                            // delivered here.
                            if (sessionCollect == null) {
                                EventReporter.getInstance().reportCode(10006, 0);
                                listenerDispatcher.onEnd(engine.getId());
                                log.i(LOG_TAG, "onEnd 1");
                            }
                        }
                    }

                    break;
                }
                case MSG_RECORD_END:
                    trackEvent(5);
                    listenerDispatcher.onRecordEnd(engine.getId());
                    break;
                case MSG_VOLUME:
                    listenerDispatcher.onVolumeChanged(msg.arg1, (byte[]) msg.obj, engine.getId());
                    break;
                default:
                    break;

            }

            // Returning false lets Handler.handleMessage run as well.
            return false;
        }
    };
    /**
     * Declared after messageCallback, so field initialization passes an already-built callback.
     */
    private final Handler handler = new Handler(ModuleManager.getInstance().workLooper(), messageCallback);

    /**
     * Used on the domestic path only. A last type 3 result reports event 14, surfaces code 10008
     * as 5008, and stops the session like a last type 1 result.
     */
    private void handleLastResult(ResultInfo result) {

        if (result.mResType == 3 && result.mIsLast) {
            reportSessionEvent(14, result.mVadCode, 0, null);

            if (result.mCode == 10008) {
                listenerDispatcher.onEvent(5008, null, engine.getId());
            }

            synchronized (AsrRecognizer.this) {
                if (isListening()) {
                    markStopping();
                    log.i(LOG_TAG, "stop reason | isLast=true vadCode=" + result.mVadCode);
                    sendChainCommand(state == STATE_STOPPING ? 2 : 3);
                }
            }
        }

    }

    /**
     * An explicit key_vad_enable wins. Otherwise VAD is on unless engineMode is 4, or the request
     * mode is 0 without denoise. For example, mode 0 with no denoise and no key gives false.
     */
    private boolean isVadEnabled() {
        if (startParams.containsKey("key_vad_enable")) {
            return startParams.getBoolean("key_vad_enable", true);
        } else {
            boolean enable = startParams.getBoolean("key_vad_enable", true);
            int mode = startParams.getInt("key_request_mode");
            boolean denoise = startParams.getBoolean("key_denoise");
            return enable && engineMode != 4
                    && !(mode == 0 && !denoise);
        }
    }

    /**
     * Must succeed before initEngine or start. It returns 11000 when the Session factory or the
     * ASR service cannot be found, a validator code for bad params, 30113 for an unknown engine
     * mode, and 0 otherwise.
     */
    public int prepareSession(Bundle config) {

        ISessionCollectFactory sessionCollectFactory = (ISessionCollectFactory) ModuleManager.getInstance().getFactory("Session");
        if (sessionCollectFactory == null) {
            log.w(LOG_TAG, "session module not found ");
            return 11000;
        }
        sessionCollect = sessionCollectFactory.getAsrSessionCollect(engine.getId());
        // 收集需要的数据信息
        sessionCollect.init(config, ModuleManager.getInstance().workLooper());

        engineParams = new Bundle();

        //merge info data to engine params
        BundleUtils.merge(engineParams, config);

        //step1：校验配置
        int ret = ConfigValidator.checkEngineParams(engineParams);

        if (ret != 0) {
            return ret;
        }

        tcEnabled = engineParams.getBoolean("key_asr_tc_enable", false);


        // Modes 3 and 5 share the mixer service, and modes 7 and 8 share the gpt factory. For
        // modes 4, 7 and 8 a missing factory leads to the null check below.
        int mode = engineParams.getInt("key_engine_mode", 1);

        engineMode = mode;

        //step2：选择引擎
        if (mode == 1) {
            asrService = (IASRService) ModuleManager.getInstance().getService("ASROnline",
                    engineParams,
                    ModuleManager.getInstance().workLooper());
        } else if (mode == 2) {
            asrService = (IASRService) ModuleManager.getInstance().getService("ASROffline",
                    engineParams,
                    ModuleManager.getInstance().workLooper());
        } else if (mode == 3 || mode == 5) {
            asrService = (IASRService) ModuleManager.getInstance().getService("ASRMixer",
                    engineParams,
                    ModuleManager.getInstance().workLooper());
        } else if (mode == 4) {
            YmFactory ymFactory = (YmFactory) ModuleManager.getInstance().getFactory("Ym");
            if (ymFactory != null) {
                asrService = ymFactory.createASRService(engineParams);
            }
        } else if (mode == 6) {
            asrService = (IASRService) ModuleManager.getInstance().getService("ASRIpc",
                    engineParams,
                    ModuleManager.getInstance().workLooper());
        } else if (mode == 7 || mode == 8) {
            IGptFactory factory = (IGptFactory) ModuleManager.getInstance().getFactory("SpeechGpt");
            if (factory != null) {
                asrService = factory.createAsrGptService(engineParams, ModuleManager.getInstance().workLooper());
            }
        } else {
            return 30113;
        }

        if (asrService == null) {
            log.w(LOG_TAG, "asr module not found ");
            return 11000;
        }
        return ret;
    }

    @Override
    public synchronized void stop() {
        if (!isListening()) {
            return;
        }

        log.i(LOG_TAG, "doStop = " + state);
        handler.removeMessages(MSG_START);

        trackEvent(11);
        sendChainCommand(2);
        markStopping();
    }

    @Override
    public void updateHotWord(Bundle params, final IUpdateHotWordListener listener) {

        if (asrService != null) {
            final HotWordListenerWrapper hotWordWrapper = new HotWordListenerWrapper(ModuleManager.getInstance().getSpeechContext().getContext(), listener);
            asrService.updateHotWord(params, new UpdateHotwordListener() {
                @Override
                public void onError(int code, String info) {
                    hotWordWrapper.onError(code, info);
                }

                @Override
                public void onSuccess() {
                    hotWordWrapper.onSuccess();
                }
            });
        }
    }

    /**
     * 回调内部事件
     */
    public interface RecognizerCallback {
        /**
         * Called only from onEvent, with eventId 6005 and the Bundle of service event 10015.
         */
        void callback(int eventId, Object object);
    }

    /**
     * Shares the instance monitor with start, so an event never reaches a chain while start is
     * replacing it. It is a no-op before the first start.
     */
    private synchronized void sendChainCommand(int event) {
        InterceptorChain<byte[]> chain = this.chain;
        if (chain != null) {
            chain.fireEvent(event);
        }
    }

    private synchronized void sendChainArg(int event, int args) {
        sendChainArgs(event, args, 0);
    }

    /**
     * Public entry into the same chain. Data events carry no payload, only two int arguments.
     */
    public synchronized void sendChainArgs(int event, int args0, int args1) {
        if (chain == null) return;
        chain.fireData(event, null, args0, args1);
    }

    /**
     * Called with the whole fed array. The length argument of feedAudioData is not passed on.
     */
    private synchronized void sendAudio(int event, byte[] audio) {
        InterceptorChain<byte[]> chain = this.chain;
        if (chain != null) {
            chain.fireData(event, audio, 0, 0);
        }
    }

    private void addModuleFlag(int flag) {
        synchronized (lock) {
            allModules |= flag;
        }
    }

    private void addReleasedModule(int module) {
        synchronized (lock) {
            releasedModules |= module;
        }
    }

    /**
     * Not under lock, unlike the module masks.
     */
    private void addEndFlag(int flag) {

        doneFlags |= flag;
    }

    private boolean hasEndFlag(int flag) {
        return (doneFlags & flag) != 0;
    }

    /**
     * Never turns CANCELLED back into STOPPING, which is what the 2-or-3 command choices rely on.
     */
    private void markStopping() {
        if (state == STATE_STOPPING || state == STATE_CANCELLED) return;
        this.state = STATE_STOPPING;
    }

    /**
     * Used only to label MSG_END log lines.
     */
    private String getModuleName(int what) {
        switch (what) {
            case FLAG_RECORD:
                return "record stoped !! ";
            case FLAG_ASR:
                return "asr stoped !! ";
            case FLAG_WAIT_TIMEOUT:
                return "wait timeout !! ";
            case FLAG_CACHE:
                return "cache stoped !! ";
            case FLAG_VAD:
                return "vad stoped !! ";
            case FLAG_ENCODER:
                return "encoder stoped !! ";
            default:
                return "";
        }
    }

    /**
     * 开启识别
     *
     * @param config   引擎调节参数
     * @param listener IRecognizerProListener对象
     */
    @Override
    public synchronized int start(Bundle config, IRecognizerProListener listener) {

        // A finished but failed init rejects every start, while -1 means init is still pending and
        // the start goes ahead.
        if (initCode != 0 && initCode != INVALID_CODE) {
            return 30001;
        }

        if (this.state == STATE_RUNNING) {
            return 30211;
        }

        // The previous session is still winding down. Only the newest pending request is kept and
        // retried every 50 ms. The 0 returned here does not mean the start succeeded; later
        // failures reach the listener through MSG_START.
        if (this.state == STATE_STOPPING || this.state == STATE_CANCELLED) {
            handler.removeMessages(MSG_START);
            Message message = Message.obtain(handler, MSG_START);
            message.setData(config);
            message.obj = listener;
            log.w(LOG_TAG, "waiting onEnd then start !!!");
            handler.sendMessageDelayed(message, 50);
            return 0;
        }

        // Ended when MSG_RECORD_START is handled.
        TraceLog.begin("record start");

        // The caller's config is copied and engineParams merged into the copy, so the caller's
        // Bundle is left unchanged.
        this.startParams = new Bundle(config);

        BundleUtils.merge(startParams, engineParams);

        int ret = ConfigValidator.checkStartParams(startParams);

        // A validation failure returns before any state changes, so a running or previous session
        // is not affected.
        if (ret != 0) {
            return ret;
        }

        SessionTracker.getInstance().track(1);
        // sessionCollect must already exist here, so prepareSession has to have succeeded.
        sessionCollect.setSessionListener(this);
        reportSessionEvent(0, 0, 0, startParams);

        // Per-session state is reset before RUNNING is published.
        allModules = FLAG_CACHE;
        releasedModules = DEFAULT_STATE;
        dialogFinished = false;
        firstFeed = true;
        doneFlags = DEFAULT_STATE;
        listenerDispatcher.setListener(listener);
        state = STATE_RUNNING;
        startTime = System.currentTimeMillis();

        chain = new InterceptorChain<>(handler, startParams, engine.getId());

        int requestMode = startParams.getInt("key_request_mode");
        boolean innerRecord = startParams.getBoolean("key_inner_record", true);
        boolean volume = startParams.getBoolean("key_volume_enable", true);
        String ability = startParams.getString("key_ability");

        StringBuilder builder = new StringBuilder("add chain ");

        // Without inner recording, a SessionStateInterceptor takes the first slot and no record
        // module is waited for at end.
        if (innerRecord) {
            chain.addInterceptor(new RecordInterceptor());
            addModuleFlag(FLAG_RECORD);
            builder.append("RecordInterceptor ");
        } else {
            chain.addInterceptor(new SessionStateInterceptor());
            builder.append("NullRecordInterceptor ");
        }

        chain.addInterceptor(new CacheInterceptor(volume, false, sessionCollect, engine.getId()));
        builder.append("CacheInterceptor ");

        // gpt ability uses GptVadInterceptor. Otherwise request mode 0 with key_vad_enable uses
        // VadInterceptor, and every other combination uses VadRequestInterceptor. FLAG_VAD is
        // expected only when one of them is added.
        if (isVadEnabled()) {
            vadService = (IVadService) ModuleManager.getInstance().getService("Vad", startParams, ModuleManager.getInstance().workLooper());

            // Without the VAD module the session is rolled back to IDLE and the partially built
            // chain is dropped, while the return code reports failure to the caller.
            if (vadService == null) {
                state = STATE_IDLE;
                chain = null;
                return 11000;
            }

            boolean vadOutput = startParams.getBoolean("key_vad_result_output", false);

            if ("gpt".equals(ability)) {
                chain.addInterceptor(new GptVadInterceptor(vadService, engineMode, sessionCollect, vadOutput));
                builder.append("GptVadInterceptor ");
            } else {
                boolean vadEnable = startParams.getBoolean("key_vad_enable", true);
                if (requestMode == 0 && vadEnable) {

                    VadInterceptor interceptor = new VadInterceptor(vadService, engineMode, sessionCollect, vadOutput, engine.getId());
                    chain.addInterceptor(interceptor);
                    builder.append("LasrVadInterceptor ");
                } else {
                    chain.addInterceptor(new VadRequestInterceptor(vadService, engineMode, sessionCollect, vadOutput, engine.getId()));
                    builder.append("VadInterceptor ");
                }
            }

            addModuleFlag(FLAG_VAD);
        }

        // The encoder is added only for engine modes 1, 7 and 8. Its FLAG_ENCODER bit then has to
        // be released before the session can end.
        boolean encode = startParams.getBoolean("key_encode_enable", true);

        if (encode && (engineMode == 1
                || engineMode == 8
                || engineMode == 7)) {
            int opusType = startParams.getInt("key_opus_type", 1);
            chain.addInterceptor(new EncoderInterceptor(opusType, sessionCollect));
            addModuleFlag(FLAG_ENCODER);
            builder.append("EncoderInterceptor ");
        }

        chain.addInterceptor(new AsrInterceptor(asrService, startParams, ModuleManager.getInstance().workLooper(), engine.getId()));
        // A per-start value overrides the prepareSession value. When it is true, the decoder and
        // optional player are added after the ASR stage.
        tcEnabled = startParams.getBoolean("key_asr_tc_enable", tcEnabled);

        if (tcEnabled) {
            chain.addInterceptor(new DecoderInterceptor(startParams, sessionCollect));
            boolean playSound = startParams.getBoolean("key_is_play_sound", true);
            if (playSound) {
                chain.addInterceptor(new PlayerInterceptor());
            }
        }
        // Chain event 0 fires once all interceptors are in place. Event 1 follows only after the
        // service starts, either here or in initEngine.
        chain.fireEvent(0);
        builder.append("ASRInterceptor ");

        // Action 1000 receives the start parameters even while init is still pending.
        asrService.action(1000, startParams);

        // While init is pending the service start is left to initEngine, and the validator's 0 is
        // returned.
        if (initCode == 0) {

            ret = asrService.start(startParams);

            if (ret == 0) {
                chain.fireEvent(1);

                if (requestMode != 0
                        && !"gpt".equals(ability)
                        && !startParams.getBoolean("key_infinite", false)) {
                    Message message = Message.obtain(handler, MSG_TIMEOUT, 30205, 0);
                    handler.sendMessageDelayed(message, TIMEOUT_MS);
                }

                // With this key set, a runnable on the worker looper throws a NullPointerException
                // after the given number of milliseconds.
                if (startParams.containsKey("key_delay_crash_for_test")) {
                    int delay = startParams.getInt("key_delay_crash_for_test");
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            throw new NullPointerException("key_delay_crash_for_test");
                        }
                    },delay);
                }

            } else {
                // The start failure marks the session done so MSG_END can end it, and cancels the
                // chain with command 3. The caller only gets the code as the return value, with no
                // onError.
                addEndFlag(FLAG_WAIT_TIMEOUT);
                chain.fireEvent(3);
            }
        }

        // Reported on every path that reaches this point, whether the service start succeeded,
        // failed or was deferred.
        EventReporter.getInstance().report(10004, startParams);
        log.i(LOG_TAG, builder.toString());
        return ret;
    }
}
