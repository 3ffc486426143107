/*
 * Wraps one recognizer behind a single work-thread Handler. A bit in the bundle's key_engine_mode
 * picks the recognizer: remote or local. Public calls (init, start, stop, cancel, feedAudioData,
 * doAction, destroy) only post messages, and mActionCallBack dispatches them to doInit, doStart,
 * doDestroy or the recognizer. Initialization runs on a ThreadManager thread. That thread builds
 * the recognizer, moves mStatus between uninit, initing and inited, and counts down mStartLatch,
 * so a queued start can wait for it. init must run first because it creates the handler. destroy
 * sets isDestroyCalled so that an init still in progress destroys the recognizer itself, and both
 * sides lock on the engine.
 */
package com.vivo.speechsdk.asr.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.vivo.speechsdk.core.tracker.EventTracker;
import com.vivo.speechsdk.common.thread.ThreadManager;
import com.vivo.speechsdk.recognizer.AsrRecognizer;
import com.vivo.speechsdk.recognizer.RemoteRecognizer;
import com.vivo.speechsdk.recognizer.listener.InitCallback;
import com.vivo.speechsdk.recognizer.listener.ListenerDispatcher;
import com.vivo.speechsdk.api.ISpeechEngine;
import com.vivo.speechsdk.api.InitListener;
import com.vivo.speechsdk.api.SpeechError;
import com.vivo.speechsdk.api.SpeechSdk;
import com.vivo.speechsdk.core.SpeechContext;
import com.vivo.speechsdk.engine.BaseEngine;
import com.vivo.speechsdk.engine.EngineManager;
import com.vivo.speechsdk.common.module.ModuleManager;
import com.vivo.speechsdk.common.utils.ILog;
import com.vivo.speechsdk.common.utils.LoggerManager;
import com.vivo.speechsdk.common.utils.StringUtils;
import com.vivo.speechsdk.module.api.asr.SessionTracker;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 调用 {@link #createEngine()} 创建一个 {@link ASREngine}.
 * 调用 {@link #init(Bundle, InitListener)} 初始化，初始化成功后，可调用 {@link #start(Bundle, IRecognizerListener)} 开始识别.
 *
 * <p>若使用完毕，则可调用 {@link #destroy()} 销毁该实例.
 *
 **/
public class ASREngine extends BaseEngine<InitListener> implements IRecognizer {
    private static final String TAG = "ASREngine";

    // asr engine 状态
    private static final int STATUS_UNINIT = 0; // 未初始化
    private static final int STATUS_INITING = 1; // 初始化中
    private static final int STATUS_INITED = 2; // 已初始化
    private static final int STATUS_DESTROYED = 3; // 已销毁

    // 操作事件
    private static final int EVENT_START = 100; // 启动识别
    private static final int EVENT_STOP = 101; // 停止录音
    private static final int EVENT_CANCEL = 102; // 取消识别
    private static final int EVENT_DESTROY = 103; // 销毁、释放所有资源
    private static final int EVENT_FEEDDATA = 104; // 输入PCM 数据
    private static final int EVENT_INIT = 105; // 初始化
    private static final int EVENT_ACTION = 106; // 通用action
    /**
     * doStart blocks the work thread for at most this many milliseconds while waiting on
     * mStartLatch, so other queued messages are delayed by up to 3 seconds.
     */
    private static final int WAIT_PREPARE_TIMEOUT = 3000; // 计算等待资源是否准备完成的超时时间

    /**
     * Written by the init thread, the destroy runnable and recognizer callbacks, and read from
     * caller threads, so it is volatile. isInit treats initing as initialized.
     */
    private volatile int mStatus = STATUS_UNINIT; // 当前asr engine 状态

    /**
     * Each doInit replaces this latch with a new one whose count is 1, before the init thread
     * starts. It is counted down when init succeeds, fails or finds the engine already inited, so
     * a start queued meanwhile stops waiting.
     */
    private CountDownLatch mStartLatch; // 同步计数器，用来保证在调用start方法之前准备好需要的资源结束

    private Handler mAsrHandler; // workthread的Handler对象
    private InitCallback mInitListener; // 初始化结果回调对象
    private Builder mRecognizerBuilder; // 识别器Builder
    private IRecognizer mRecognizer; // 识别器
    private IRecognizerProListener mRecognizerProListener; // 业务方监听器
    private IRecognizerListener mRecognizerListener; // 识别引擎监听器

    /**
     * Logger keyed by this engine's id, so log lines from several engines can be told apart.
     */
    private final ILog mLog = LoggerManager.getLogger(getId());

    /**
     * Each start resets this to true, and the first EVENT_FEEDDATA handled clears it. As a result
     * only the first audio chunk of each session is logged on the work thread, while feedAudioData
     * keeps logging on the caller side until then.
     */
    private volatile boolean isSendAudio = true;

    /**
     * Set by destroy and cleared by init. Both init paths read it under the engine lock once
     * recognizer init ends, to decide whether to keep or destroy the new recognizer.
     */
    private volatile boolean isDestroyCalled = false; // destroy 已调用，初始化中的识别器在初始化结束时销毁

    /**
     * Private so that instances come only from createEngine.
     */
    private ASREngine() {
        super();
    }

    /**
     * 识别器构建器
     */
    public static class Builder {
        /**
         * The recognizer constructors read the engine, the init bundle and the work looper from
         * the builder through its getters. The already-inited path of init swaps in the newest
         * bundle here.
         */
        private ISpeechEngine mEngine;
        private Bundle mBundle;
        private Looper mWorkLooper;

        public ISpeechEngine getEngine() {
            return mEngine;
        }

        public Builder setEngine(ISpeechEngine engine) {
            mEngine = engine;
            return this;
        }

        public Bundle getBundle() {
            return mBundle;
        }

        public Builder setBundle(Bundle bundle) {
            mBundle = bundle;
            return this;
        }

        public Builder setLooper(Looper looper) {
            mWorkLooper = looper;
            return this;
        }

        public Looper workLooper() {
            return mWorkLooper;
        }

        /**
         * If bit 0x1000 of key_engine_mode is set, build returns a RemoteRecognizer, otherwise an
         * AsrRecognizer. For example, mode 0x1001 gives remote and 0x0001 gives local, and a
         * missing key reads as 0, which gives local. doInit applies the same test, so the casts in
         * the init methods match the built type.
         */
        public IRecognizer build() {
            //通过Bundle key_engine_mode判断创建哪类引擎
            if ((mBundle.getInt("key_engine_mode") & 0x1000) != 0) {
                //创建 Remote 引擎
                return new RemoteRecognizer(this);
            } else {
                //创建 Local 引擎
                return new AsrRecognizer(this);
            }

        }
    }

    /**
     * 开始识别
     *
     * @param params   {@link Bundle}
     * @param listener {@link IRecognizerProListener}
     * @return {@code 0}
     */
    @Override
    public int start(Bundle params, IRecognizerProListener listener) {
        // Always returns 0. Failures reach the listener as onError, then usually onEnd.
        mLog.i(TAG, "start state | " + mStatus + " " + getId());
        SessionTracker.getInstance().track(0);
        mRecognizerProListener = listener;
        // The handler is null before init, and the work looper's thread may have died. In either
        // case the error and end callbacks go out at once with 30001, and nothing is queued.
        if (!isWorkThreadAlive()) {
            callOnErrorEnd(30001);
            return 0;
        }
        isSendAudio = true;
        EventTracker.getInstance().track(params, "asr_start");
        // Only the latest pending start is kept. Two quick starts before the work thread runs
        // leave just the second one.
        mAsrHandler.removeMessages(EVENT_START);
        mAsrHandler.obtainMessage(EVENT_START, params).sendToTarget();
        return 0;
    }

    /**
     * 开始识别
     *
     * @param params {@link Bundle}
     * @param listener {@link IRecognizerListener}
     * @return {@code 0}
     */
    public int start(Bundle params, IRecognizerListener listener) {
        // Stores the plain listener and routes callbacks through mRecognizerProListenerWrap, so
        // both start overloads share one path.
        mRecognizerListener = listener;
        start(params, mRecognizerProListenerWrap);
        return 0;
    }

    /**
     * 将 IRecognizerProListener 的回调转发给 IRecognizerListener
     */
    private final IRecognizerProListener mRecognizerProListenerWrap = new IRecognizerProListener() {
        // Every forward checks mRecognizerListener for null because the wrapper exists before any
        // plain start. Record ids, audio rate and result flag are dropped on the way, except
        // onResult, which keeps the record id.
        @Override
        public void onVolumeChanged(int volume, byte[] data, int rate) {
            if (mRecognizerListener != null) {
                mRecognizerListener.onVolumeChanged(volume, data);
            }
        }

        @Override
        public void onSpeechEnd(int id) {
            if (mRecognizerListener != null) {
                mRecognizerListener.onSpeechEnd();
            }
        }

        @Override
        public void onSpeechStart(int id) {
            if (mRecognizerListener != null) {
                mRecognizerListener.onSpeechStart();
            }
        }

        @Override
        public void onRecordStart(int recordId) {
            if (mRecognizerListener != null) {
                mRecognizerListener.onRecordStart();
            }
        }

        @Override
        public void onRecordEnd(int recordId) {
            if (mRecognizerListener != null) {
                mRecognizerListener.onRecordEnd();
            }
        }

        @Override
        public void onError(SpeechError error, int recordId) {
            if (mRecognizerListener != null) {
                mRecognizerListener.onError(error);
            }
        }

        @Override
        public void onResult(int recordId, String result, int flag) {
            if (mRecognizerListener != null) {
                mRecognizerListener.onResult(recordId, result);
            }
        }

        @Override
        public void onEvent(int eventType, Bundle params, int recordId) {
            if (mRecognizerListener != null) {
                mRecognizerListener.onEvent(eventType, params);
            }
        }

        @Override
        public void onEnd(int recordId) {
            if (mRecognizerListener != null) {
                mRecognizerListener.onEnd();
            }
        }
    };

    /**
     * Used when no work thread can run doStart. If no SpeechContext is available, the dispatcher
     * gets a null context. The engine id stands in for the record id.
     */
    private void callOnErrorEnd(int errorCode) {
        SpeechContext speechContext = ModuleManager.getInstance().getSpeechContext();
        ListenerDispatcher dispatcher
                = new ListenerDispatcher(speechContext == null ? null : speechContext.getContext(), mRecognizerProListener);
        dispatcher.onError(new SpeechError(errorCode), getId());
        dispatcher.onEnd(getId());
    }

    /**
     * 创建 ASREngine 对象
     *
     * @return {@link ASREngine}
     */
    public static ASREngine createEngine() {
        // Each call makes a separate engine, unlike VADEngine, which hands out one shared
        // instance.
        ASREngine engine = new ASREngine();
        return engine;
    }

    private void doDestroy() {
        // Runs on a ThreadManager thread, not the work thread. It locks the engine so that it
        // cannot interleave with the init thread's final status check.
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Destroy only acts when the status is initialized. While initializing, the init
                // thread destroys the recognizer when it ends (isDestroyCalled).
                synchronized (ASREngine.this) {
                    // In the uninit or initing state nothing happens here. An init that is still
                    // running destroys its recognizer itself when it sees isDestroyCalled.
                    if (mStatus == STATUS_INITED) {
                        mStatus = STATUS_DESTROYED;
                        if (mRecognizer != null) {
                            mRecognizer.destroy();
                        }
                    }
                }
            }
        });
    }

    //初始化 ASR
    private void doInit(final Bundle params) {
        // mInitListener is always set by init before EVENT_INIT is posted, so these early errors
        // reach the caller's InitListener.
        if (params == null) {
            mInitListener.onError(new SpeechError(30003));
            return;
        }
        if (!SpeechSdk.isInit()) {//SpeechSdk未初始化
            mInitListener.onError(new SpeechError(20002));
            return;
        }

        EventTracker.getInstance().track(params, "asr_init");
        // Tags the bundle with this engine's id before it is handed to the recognizer.
        params.putInt("key_engine_hash_code", getId());
        // Uses the same mode bit as Builder.build, so initRemoteRecognizer always receives a
        // RemoteRecognizer and initLocalRecognizer an AsrRecognizer.
        if ((params.getInt("key_engine_mode") & 0x1000) != 0) {//在线引擎
            initRemoteRecognizer(params);
        } else {//本地引擎
            initLocalRecognizer(params);
        }
    }

    // 开始识别
    private void doStart(Bundle params) {
        int errorCode;
        // isInit is already true while a local recognizer is still initing. The wait branch is
        // therefore taken only when status is uninit or destroyed, for example when the start was
        // handled before the init thread finished prepareSession.
        if (isInit()) {
            errorCode = mRecognizer.start(params, mRecognizerProListener);
        } else {
            boolean result = true;
            if (mStartLatch != null) {
                try {
                    // await returns false on timeout. Either way, and also after an interruption,
                    // status is checked again below rather than trusting the wait result.
                    result = mStartLatch.await(WAIT_PREPARE_TIMEOUT, TimeUnit.MILLISECONDS);
                    mLog.w(TAG, "waiting prepare result | " + result);
                } catch (InterruptedException ex) {
                }
            }
            if (isInit()) {
                errorCode = mRecognizer.start(params, mRecognizerProListener);
            } else {
                // The same code as a dead work thread: the engine never reached initing or inited
                // within the wait.
                errorCode = 30001;
            }
        }
        if (errorCode != 0) {
            // Error and end are delivered only if a pro listener was given to start.
            if (mRecognizerProListener != null) {
                ListenerDispatcher dispatcher
                        = new ListenerDispatcher(ModuleManager.getInstance().getSpeechContext().getContext(), mRecognizerProListener);
                dispatcher.onError(new SpeechError(errorCode), getId());
                // For 30211 only onError is delivered. Every other non-zero code also ends the
                // session with onEnd.
                if (errorCode != 30211) {
                    dispatcher.onEnd(getId());
                }
            }
            mLog.w(TAG, "start error " + errorCode);
        }
    }


    /**
     * 初始化本地引擎
     */
    private void initLocalRecognizer(final Bundle params) {
        // The latch is created on the work thread before the init runnable is queued. A start
        // handled after doInit therefore finds it and waits.
        mStartLatch = new CountDownLatch(1);
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Thread.currentThread().setName("Init-Thread");
                int result = 0;
                int lastStatus = mStatus;
                // The do/while always breaks on its first pass, so each branch runs exactly once.
                do {
                    // Already initialized: the recognizer is kept, only the builder's bundle is
                    // replaced, and success is reported again.
                    if (mStatus == STATUS_INITED) {
                        mLog.i(TAG, "already init success");
                        mRecognizerBuilder.setBundle(params);
                        mInitListener.onSuccess();
                        mStartLatch.countDown();
                        break;
                    } else if (mStatus == STATUS_DESTROYED || mStatus == STATUS_UNINIT) {
                        // 第一次初始化
                        mRecognizerBuilder = new Builder()
                                .setEngine(ASREngine.this)
                                .setBundle(params)
                                .setLooper(ModuleManager.getInstance().workLooper());
                        // The cast below holds because doInit routed here only when the remote bit
                        // is clear.
                        mRecognizer = mRecognizerBuilder.build();
                        AsrRecognizer recognizer = ((AsrRecognizer) mRecognizer);
                        // If prepareSession fails, status stays uninit or destroyed and the latch
                        // is released. A waiting doStart then fails fast with 30001 instead of
                        // waiting 3 seconds.
                        result = recognizer.prepareSession(params);
                        if (result != 0) {
                            mInitListener.onError(new SpeechError(result));
                            mStartLatch.countDown();
                            break;
                        }
                        lastStatus = mStatus;
                        // Status moves to initing before the latch count is released. A waiting
                        // doStart then sees isInit true and starts the recognizer while initEngine
                        // is still running on this thread.
                        mStatus = STATUS_INITING;
                        mStartLatch.countDown();
                        // Blocks this thread until engine init ends. Intermediate events are
                        // forwarded to the init listener as Bundles.
                        result = recognizer.initEngine(new AsrRecognizer.RecognizerCallback() {

                            @Override
                            public void callback(int eventType, Object message) {
                                mInitListener.onEvent(eventType, (Bundle) message);
                            }
                        });//初始化识别引擎
                        // Checked under the lock shared with doDestroy. If destroy was called
                        // during init, the recognizer is destroyed, status becomes destroyed, and
                        // neither success nor error is reported.
                        synchronized (ASREngine.this) {
                            if (isDestroyCalled) {
                                mStatus = STATUS_DESTROYED;
                                recognizer.destroy();
                                break;
                            }
                            // A failed init returns to uninit, so the next init call builds a new
                            // recognizer.
                            mStatus = result != 0 ? STATUS_UNINIT : STATUS_INITED;
                        }
                        if (result != 0) {
                            mInitListener.onError(new SpeechError(result));
                        } else {
                            mInitListener.onSuccess();
                        }
                        mLog.i(TAG, "init result code " + result + " status " + mStatus + " oldStatus " + lastStatus);
                        break;
                    } else {
                        // A second init while one is initing neither builds nor reports anything
                        // here. The earlier init's callbacks still go through the shared
                        // mInitListener.
                        mLog.w(TAG, "status " + mStatus + " ，nothing to do waiting for callback2");
                        break;
                    }
                } while (true);
            }
        });
    }

    /**
     * 初始化RemoteRecognizer
     */
    private void initRemoteRecognizer(final Bundle params) {
        // Unlike the local path, the latch is counted down only from the init callbacks. A waiting
        // doStart therefore blocks until the remote init answers or 3 seconds pass.
        mStartLatch = new CountDownLatch(1);
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Thread.currentThread().setName("Init-Thread");
                int lastStatus = mStatus;
                do {
                    if (mStatus == STATUS_INITED) {
                        mRecognizerBuilder.setBundle(params);
                        mInitListener.onSuccess();
                        mStartLatch.countDown();
                        break;
                    } else if (mStatus == STATUS_DESTROYED || mStatus == STATUS_UNINIT) {
                        // 第一次初始化
                        mRecognizerBuilder = new Builder()
                                .setEngine(ASREngine.this)
                                .setBundle(params)
                                .setLooper(ModuleManager.getInstance().workLooper());
                        mRecognizer = mRecognizerBuilder.build();
                        // Status is never set to initing on this path. isInit stays false, and
                        // audio and actions are refused, until onSuccess marks the engine inited.
                        RemoteRecognizer recognizer = ((RemoteRecognizer) mRecognizer);
                        lastStatus = mStatus;
                        recognizer.init(new InitListener() {
                            @Override
                            public void onError(SpeechError speechError) {
                                // Failure returns status to uninit and releases the latch, so a
                                // waiting start gives up with 30001.
                                mStatus = STATUS_UNINIT;
                                mInitListener.onError(speechError);
                                mStartLatch.countDown();
                            }

                            @Override
                            public void onSuccess() {
                                // Same destroy race check as the local path, done under the engine
                                // lock so doDestroy cannot run between the check and the status
                                // write.
                                synchronized (ASREngine.this) {
                                    if (isDestroyCalled) {
                                        mStatus = STATUS_DESTROYED;
                                        recognizer.destroy();
                                        mStartLatch.countDown();
                                        return;
                                    }
                                    mStatus = STATUS_INITED;
                                }
                                mInitListener.onSuccess();
                                mStartLatch.countDown();
                            }
                        });
                        // Logged right after init is called, so the status shown may be from
                        // before either callback has run.
                        mLog.i(TAG, "init end status " + mStatus + " oldStatus " + lastStatus);
                        break;
                    } else {
                        mLog.w(TAG, "status " + mStatus + " ，nothing to do waiting for callback2");
                        break;
                    }
                } while (true);
            }
        });
    }

    private boolean isWorkThreadAlive() {
        // Each step guards the next: there is no handler before init, and the work looper's thread
        // may have ended.
        return mAsrHandler != null
                && mAsrHandler.getLooper() != null
                && mAsrHandler.getLooper().getThread() != null
                && mAsrHandler.getLooper().getThread().isAlive();
    }

    /**
     * 取消识别
     */
    @Override
    public void cancel() {
        mLog.i(TAG, "cancel state | " + mStatus + " " + getId());
        if (isWorkThreadAlive()) {
            //队列中还有开始命令时，取消命令排在其后发送
            if (mAsrHandler.hasMessages(EVENT_START)) {
                mAsrHandler.sendEmptyMessage(EVENT_CANCEL);
            } else {
                // A pending destroy makes this cancel redundant, so it is dropped.
                if (!mAsrHandler.hasMessages(EVENT_DESTROY)) {
                    Message msg = Message.obtain();
                    msg.what = EVENT_CANCEL;
                    // Clears every queued message and posted runnable, including pending audio,
                    // actions and stop, then puts cancel first so it runs next.
                    mAsrHandler.removeCallbacksAndMessages(null);
                    mAsrHandler.sendMessageAtFrontOfQueue(msg);
                } else {
                    mLog.w(TAG, "has other action drop this action");
                }
            }
        }
    }

    /**
     * 销毁
     */
    @Override
    public void destroy() {
        // isDestroyCalled is set before anything is queued, so an init thread finishing meanwhile
        // destroys its own recognizer.
        super.destroy();
        isDestroyCalled = true;
        mLog.i(TAG, "destroy state | " + mStatus + " " + getId());
        if (isWorkThreadAlive()) {
            Message msg = Message.obtain();
            msg.what = EVENT_DESTROY;
            // Queued work is discarded and destroy jumps to the front. The engine is unregistered
            // even when no work thread is alive.
            mAsrHandler.removeCallbacksAndMessages(null);
            mAsrHandler.sendMessageAtFrontOfQueue(msg);
        }
        EngineManager.getInstance().unregister(this);
    }

    /**
     * 事件
     *
     * @param eventType 事件类型
     * @param params    {@link Bundle}
     */
    @Override
    public void doAction(int eventType, Bundle params) {
        // Dropped without any callback unless the engine is initing or inited. eventType travels
        // in arg1.
        if (isInit() && isWorkThreadAlive()) {
            Message.obtain(mAsrHandler, EVENT_ACTION,
                    eventType, 0, params).sendToTarget();
        }
    }

    /**
     * 输入数据
     *
     * @param data       PCM 数据
     * @param dataLength 数据长度
     */
    @Override
    public void feedAudioData(byte[] data, int dataLength) {
        // The array itself is queued, not a copy. Its contents are read only when the work thread
        // handles the message.
        if (isInit() && isWorkThreadAlive()) {
            if (isSendAudio) {
                mLog.w(TAG, "feedAudioData");
            }
            Message.obtain(mAsrHandler, EVENT_FEEDDATA,
                    dataLength, 0, data).sendToTarget();
        } else {
            mLog.w(TAG, "feedAudioData failed, isInit:" + isInit() + ", isWorkThreadAlive:" + isWorkThreadAlive());
        }
    }

    /**
     * 获取版本号
     */
    @Override
    public String getVersion() {
        return "5.2.5.66";
    }

    /**
     * 初始化内部的识别资源和数据
     *
     * @param params   {@link Bundle}
     * @param listener {@link InitListener}
     */
    @Override
    public void init(Bundle params, InitListener listener) {
        // Order matters: the listener wrapper and handler are created once and reused by later
        // inits, the caller's listener is then swapped in, and only then is the status checked.
        super.init(params, listener);
        isDestroyCalled = false;
        mLog.i(TAG, StringUtils.concat("ASREngine init SpeechSdk VERSION ", "5.2.5.66",
                " BUILD ", "251217_45c46a05d"));
        if (mInitListener == null) {
            // If the SDK is not yet initialized, the callback wrapper gets a null context and
            // doInit reports 20002.
            Context context = SpeechSdk.isInit() ? ModuleManager.getInstance().getSpeechContext().getContext() : null;
            mInitListener = new InitCallback(context);
        }
        if (mAsrHandler == null) {
            mAsrHandler = new Handler(ModuleManager.getInstance().workLooper(), mActionCallBack);
        }
        mInitListener.setListener(listener);
        // An engine that is already inited reports success directly, without queueing EVENT_INIT
        // or registering again.
        if (mStatus == STATUS_INITED) {
            mInitListener.onSuccess();
            return;
        }
        EngineManager.getInstance().register(this);
        // Only the latest pending init is kept, so repeated quick inits handle just the last
        // bundle.
        mAsrHandler.removeMessages(EVENT_INIT);
        mAsrHandler.obtainMessage(EVENT_INIT, params).sendToTarget();
    }

    /**
     * 是否已经销毁
     *
     * @return {@code true} 销毁，{@code false} 未销毁
     */
    @Override
    public boolean isDestroy() {
        return mStatus == STATUS_DESTROYED;
    }

    /**
     * 是否已经初始化
     *
     * @return {@code true} 已经初始化，{@code false} 未初始化
     */
    @Override
    public boolean isInit() {
        // Initing counts as initialized, so start, audio and actions are accepted while a local
        // recognizer is still in initEngine.
        return mStatus == STATUS_INITED || mStatus == STATUS_INITING;

    }

    /**
     * 是否正在录音
     *
     * @return {@code true} 录音中，{@code false} 未录音
     */
    @Override
    public boolean isListening() {
        // Asks the recognizer directly from the caller's thread, bypassing the work queue.
        if (mRecognizer != null) {
            return mRecognizer.isListening();
        } else {
            return false;
        }
    }

    /**
     * 停止录音
     */
    @Override
    public void stop() {
        mLog.i(TAG, "stop state | " + mStatus + " " + getId());
        if (isWorkThreadAlive()) {
            //队列中还有开始命令时，停止命令排在其后发送
            if (mAsrHandler.hasMessages(EVENT_START)) {
                // With a start still queued, stop goes behind it so that the session starts and is
                // then stopped.
                mAsrHandler.sendEmptyMessage(EVENT_STOP);
            } else {
                // A pending cancel or destroy already ends the session, so stop is dropped.
                // Otherwise the queue is cleared and stop runs next.
                if (!mAsrHandler.hasMessages(EVENT_CANCEL) && !mAsrHandler.hasMessages(EVENT_DESTROY)) {
                    Message msg = Message.obtain();
                    msg.what = EVENT_STOP;
                    mAsrHandler.removeCallbacksAndMessages(null);
                    mAsrHandler.sendMessageAtFrontOfQueue(msg);
                } else {
                    mLog.w(TAG, "has other action drop this action");
                }
            }
        }
    }

    /**
     * Runs on the module work looper. The engine is re-checked here because status can change
     * between posting and handling, so audio, cancel, stop and actions queued before a destroy are
     * discarded.
     */
    private final Handler.Callback mActionCallBack = new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case EVENT_INIT:
                    doInit((Bundle) msg.obj);
                    break;
                case EVENT_START:
                    doStart((Bundle) msg.obj);
                    break;
                case EVENT_FEEDDATA:
                    if (mRecognizer != null && isInit()) {
                        if (isSendAudio) {
                            isSendAudio = false;
                            mLog.w(TAG, "handleMessage feedAudioData");
                        }
                        mRecognizer.feedAudioData((byte[]) msg.obj, msg.arg1);
                    } else {
                        mLog.w(TAG, "handleMessage feedAudioData failed mRecognizer:" + (mRecognizer != null)
                                + " isInit:" + isInit());
                    }
                    break;
                case EVENT_DESTROY:
                    doDestroy();
                    break;
                case EVENT_CANCEL:
                    if (mRecognizer != null && isInit()) {
                        mRecognizer.cancel();
                    }
                    break;
                case EVENT_STOP:
                    if (mRecognizer != null && isInit()) {
                        mRecognizer.stop();
                    }
                    break;
                case EVENT_ACTION:
                    if (mRecognizer != null && isInit()) {
                        mRecognizer.doAction(msg.arg1, (Bundle) msg.obj);
                    }
                    break;
                default:
                    break;
            }
            // Returning false lets the Handler also run its own handleMessage. The work itself is
            // already done here.
            return false;
        }
    };

    //更新热词表
    @Override
    public void updateHotWord(final Bundle params, final IUpdateHotWordListener listener) {
        // Accepted while initing or inited, which also means init has created mAsrHandler. The
        // update is posted ahead of queued audio. It is tracked under the asr_start event name.
        if (mStatus != STATUS_UNINIT && mStatus != STATUS_DESTROYED) {
            EventTracker.getInstance().track(params, "asr_start");
            mAsrHandler.postAtFrontOfQueue(new Runnable() {
                @Override
                public void run() {
                    if (mRecognizer != null) {
                        mRecognizer.updateHotWord(params, listener);
                    }
                }
            });
        }
    }
}
