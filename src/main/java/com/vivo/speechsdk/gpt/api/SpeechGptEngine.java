/*
 * Keeps one process-wide engine that wraps a SpeechGptImpl core and runs the core's setup,
 * teardown and control commands on a dedicated HandlerThread. init starts or reuses that thread,
 * then queues MSG_INIT; doInit runs on that thread, builds the core and reports through a
 * MainThreadInitListener on the callback looper. Commands from doAction are posted to the same
 * thread and are dropped unless status is STATUS_INIT. Core events pass through coreCallback to
 * the MainThreadCallback made by registerEngineCallback. destroy puts MSG_DESTROY at the front of
 * the queue, quits the thread and unregisters the engine from EngineManager.
 */
package com.vivo.speechsdk.gpt.api;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.vivo.speechsdk.api.InitListener;
import com.vivo.speechsdk.api.SpeechError;
import com.vivo.speechsdk.api.SpeechSdk;
import com.vivo.speechsdk.asr.api.IRecognizerListener;
import com.vivo.speechsdk.core.tracker.EventTracker;
import com.vivo.speechsdk.engine.BaseEngine;
import com.vivo.speechsdk.engine.EngineManager;
import com.vivo.speechsdk.common.module.ModuleManager;
import com.vivo.speechsdk.common.utils.LogUtil;
import com.vivo.speechsdk.common.utils.StringUtils;
import com.vivo.speechsdk.gpt.dispatch.MainThreadCallback;
import com.vivo.speechsdk.gpt.dispatch.MainThreadInitListener;
import com.vivo.speechsdk.speechgpt.SpeechGptImpl;
import com.vivo.speechsdk.tts.api.ISynthesizeListener;

public class SpeechGptEngine extends BaseEngine<InitListener> implements ISpeechGpt {
    private static final String TAG = "SpeechGptEngine";

    /**
     * Lifecycle values held in status; after construction only doInit and the MSG_DESTROY case
     * change it, and both run on the work thread.
     */
    private static final int STATUS_UNINIT = 0;
    private static final int STATUS_INIT = 1;
    private static final int STATUS_DESTROYED = 2;


    public static final int ACTION_CONNECT = 100;
    /**
     * What-codes for workHandler messages; init removes any pending MSG_INIT before sending a new
     * one, so repeated init calls leave one queued.
     */
    private static final int MSG_INIT = 104;
    private static final int MSG_DESTROY = 105;

    /**
     * Made on the first init and reused after that; each init swaps in its listener, and because
     * doInit calls it from the work thread, results are re-posted to the callback looper.
     */
    private volatile MainThreadInitListener initCallback;
    /**
     * Stays null until registerEngineCallback runs; while it is null, coreCallback drops every
     * core event.
     */
    private MainThreadCallback engineCallbackWrapper;

    private ISynthesizeListener synthesizeListener;
    private IRecognizerListener recognizerListener;

    /**
     * init replaces these whenever isWorkThreadAlive fails; destroy nulls workThread but keeps
     * workHandler, whose ended thread init then joins.
     */
    private HandlerThread workThread;
    private Handler workHandler;

    private SpeechGptImpl gptCore;

    @Override
    public void doAction(final int what) {
        LogUtil.i(TAG, "doAction = " + what);
        if (!isInit() || gptCore == null) {
            return;
        }
        workHandler.post(new Runnable() {
            @Override
            public void run() {
                if (gptCore != null) {
                    gptCore.control(what, null);
                }
            }
        });
    }

    @Override
    public void doAction(final int what, final Bundle extras) {
        LogUtil.i(TAG, "doAction = " + what + " " + (extras == null ? "null" : extras.toString()));
        if (!isInit() || gptCore == null) {
            return;
        }
        workHandler.post(new Runnable() {
            @Override
            public void run() {
                if (gptCore != null) {
                    gptCore.control(what, extras);
                }
            }
        });
    }

    /**
     * Reached from workCallback's case 90 with the request id in arg1; it writes the id under
     * key_request_id and passes the bundle to control with the same code, so extras must be
     * non-null.
     */
    private void dispatchRequestWithId(Bundle extras, int requestId) {
        if (!isInit()) {
            return;
        }
        extras.putInt("key_request_id", requestId);
        gptCore.control(90, extras);
    }

    /**
     * Volatile because isInit and isDestroy read it from caller threads while the work thread
     * writes it.
     */
    private volatile int status;

    private SpeechGptEngine() {
        status = STATUS_UNINIT;
    }

    private static SpeechGptEngine instance;

    /**
     * Lazy double-checked singleton: every call returns the same instance, and the constructor
     * leaves it at STATUS_UNINIT.
     */
    public static SpeechGptEngine createEngine() {
        if (instance == null) {
            synchronized (SpeechGptEngine.class) {
                if (instance == null) {
                    instance = new SpeechGptEngine();
                    return instance;
                }
            }
        }
        return instance;
    }

    /**
     * 引擎初始化
     */
    private void doInit(Bundle extras) {
        // Runs on the work thread. Each early exit reports through initCallback and leaves status
        // unchanged: code 20002 when the SDK is not set up, 30003 when extras is null.
        if (!SpeechSdk.isInit()) {
            initCallback.onError(new SpeechError(20002));
            return;
        }

        if (extras == null) {
            initCallback.onError(new SpeechError(30003));
            return;
        }

        // A repeat init on an already initialized engine reports success at once and does not
        // build a second core.
        if (status == STATUS_INIT) {
            initCallback.onSuccess();
            LogUtil.d(TAG, "already init success status " + status);
            return;
        }

        EventTracker.getInstance().track(extras, "tts_init");
        // Tags extras with this engine's id before the core reads them; the same id goes to the
        // SpeechGptImpl constructor.
        extras.putInt("key_engine_hash_code", getId());

        gptCore = new SpeechGptImpl(getId(), coreCallback);
        // This local status shadows the field and holds the core's result code: 0 sets
        // STATUS_INIT, and any other value becomes the SpeechError code and sets STATUS_UNINIT,
        // including after a destroy.
        int status = gptCore.initEngines(extras);
        LogUtil.d(TAG, "gpt init result code " + status + " status " + this.status);
        if (status != 0) {
            this.status = STATUS_UNINIT;
            initCallback.onError(new SpeechError(status));
        } else {
            this.status = STATUS_INIT;
            initCallback.onSuccess();
        }
    }

    /**
     * True only when both the thread field and the handler's looper thread are alive; after
     * destroy nulls workThread this is false, which sends init down the path that makes a new
     * thread and handler.
     */
    private boolean isWorkThreadAlive() {
        if (workThread == null) {
            return false;
        }
        if (!workThread.isAlive()) {
            return false;
        }
        if (workHandler == null) {
            return false;
        }
        if (workHandler.getLooper() == null) {
            return false;
        }
        if (workHandler.getLooper().getThread() == null) {
            return false;
        }
        return workHandler.getLooper().getThread().isAlive();

    }

    @Override
    public void destroy() {
        super.destroy();
        if (isWorkThreadAlive()) {
            Message message = Message.obtain();
            message.what = MSG_DESTROY;
            // Drops pending commands and any queued MSG_INIT, then places MSG_DESTROY first, so
            // the core's teardown is the next thing the thread runs.
            workHandler.removeCallbacksAndMessages(null);
            workHandler.sendMessageAtFrontOfQueue(message);
        }
        if (workThread != null) {
            // quitSafely still runs messages already due, so the MSG_DESTROY placed at the front
            // executes before the looper ends.
            workThread.quitSafely();
            // The quitting thread may still be alive for a while; a later init starts a new one.
            workThread = null;
        }

        EngineManager.getInstance().unregister(this);
    }

    @Override
    public void feedAudioData(byte[] audioData, int audioType) {
        // Runs on the caller's thread, not the work thread, so audio reaches the core directly
        // without waiting behind queued commands.
        if (isInit() && gptCore != null) {
            gptCore.feedAudioData(audioData, audioType);
        }
    }

    @Override
    public String getVersion() {
        // The same string as the VERSION_NAME constants in the build-info classes.
        return "5.2.5.66";
    }

    @Override
    public void init(Bundle bundle, InitListener initListener) {
        super.init(bundle, initListener);
        LogUtil.i(TAG, StringUtils.concat("TTSEngine init SpeechSdk VERSION ", "5.2.5.66", " BUILD ", "251217_45c46a05d"));
        // The wrapper's looper is fixed on the first init; if the SDK is not set up by then,
        // results go to the main looper for the engine's whole lifetime.
        if (initCallback == null) {
            initCallback = new MainThreadInitListener(
                    SpeechSdk.isInit() ? ModuleManager.getInstance().getSpeechContext().getCallbackLooper() : null);
        }
        if (!isWorkThreadAlive()) {
            // A thread quit by destroy first ends its last work, the core's destroy among it.
            if (workHandler != null) {
                try {
                    // join blocks the calling thread until the old looper thread has finished.
                    workHandler.getLooper().getThread().join();
                } catch (InterruptedException ignored) {
                }
            }
            workThread = new HandlerThread("SpeechGpt_Thread");
            workThread.start();
        }
        // The handler is made when the thread check still fails: its thread was just started
        // above, and the old handler's has ended.
        if (!isWorkThreadAlive()) {
            workHandler = new Handler(workThread.getLooper(), workCallback);
        }

        // Set before MSG_INIT is sent, so this call's listener gets the result; a later init
        // replaces the listener, and then also gets the result of an init that is still queued.
        initCallback.setListener(initListener);

        EngineManager.getInstance().register(this);
        workHandler.removeMessages(MSG_INIT);
        // The bundle travels in obj; doInit reads it as the init extras and reports a null bundle
        // as error 30003.
        workHandler.obtainMessage(MSG_INIT, bundle).sendToTarget();
    }

    /**
     * Passed to every SpeechGptImpl; it reads engineCallbackWrapper on each event, so a callback
     * registered after init still receives later events.
     */
    private final ICallback coreCallback = new ICallback() {
        @Override
        public void onMessage(int msgType, Object event, int... data) {
            if (engineCallbackWrapper != null) {
                engineCallbackWrapper.onMessage(msgType, event, data);
            }
        }
    };

    /**
     * Runs every queued message on the work thread; returning false lets the Handler go on to its
     * own handleMessage, which does nothing for a plain Handler.
     */
    private final Handler.Callback workCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(android.os.Message msg) {
            LogUtil.i(TAG, "handleMessage what " + msg.what + " mStatus = " + status);
            switch (msg.what) {
                case MSG_INIT:
                    doInit((Bundle) msg.obj);
                    break;
                case MSG_DESTROY:
                    // Only an initialized engine is torn down; a destroy that arrives while not
                    // initialized leaves status and the core as they are.
                    if (status == STATUS_INIT) {
                        status = STATUS_DESTROYED;
                        gptCore.destroy();
                    }
                    break;
                // Codes 90 to 94 go to the core unchanged; only 90 carries data, a Bundle in obj
                // and a request id in arg1.
                case 90:
                    dispatchRequestWithId(((Bundle) msg.obj), msg.arg1);
                    break;
                case 91:
                    if (isInit()) {
                        gptCore.control(91, null);
                    }
                    break;
                case 92:
                    if (isInit()) {
                        gptCore.control(92, null);
                    }
                    break;
                case 93:
                    if (isInit()) {
                        gptCore.control(93, null);
                    }
                    break;

                case 94:
                    if (isInit()) {
                        gptCore.control(94, null);
                    }
                    break;
                default:
                    break;
            }
            return false;
        }
    };

    @Override
    public boolean isDestroy() {
        return status == STATUS_DESTROYED;
    }

    @Override
    public boolean isInit() {
        return status == STATUS_INIT;
    }

    /**
     * As in init, the wrapper's looper is chosen only once; later calls just replace the target,
     * and passing null stops delivery.
     */
    public void registerEngineCallback(ICallback callback) {
        if (engineCallbackWrapper == null) {
            engineCallbackWrapper = new MainThreadCallback(
                    SpeechSdk.isInit() ? ModuleManager.getInstance().getSpeechContext().getCallbackLooper() : null);
        }
        engineCallbackWrapper.setCallback(callback);
    }


    /**
     * 注册语音合成监听器
     */
    @Deprecated
    public void registerSynthesizeListener(ISynthesizeListener listener) {
        this.synthesizeListener = listener;
    }

    /**
     * 注册语音识别监听器
     */
    @Deprecated
    public void registerRecognizerListener(IRecognizerListener listener) {
        this.recognizerListener = listener;
    }

}
