/*
 * Bridges a bound client and the in-process ASR engine over the ISpeechSender binder interface, in
 * both directions. Client calls arrive through handleAction, which drives the engine and the
 * idle-release timer of RecognizerService, and through sendMessage, which receives the client's
 * own sender binder and init requests. Engine and hot-word callbacks become numbered messages,
 * with pooled bundles where there is a payload, and are pushed back to that client sender. Nothing
 * reaches the client until its sender has been delivered, and notifyInitResult waits a bounded
 * time for it. Engine errors and session ends are also reported to the service for its counters
 * and foreground state.
 */
package com.vivo.speechsdk.asr.service;

import android.os.Bundle;
import android.os.RemoteException;

import com.vivo.speechsdk.aidl.ISpeechSender;
import com.vivo.speechsdk.api.SpeechError;
import com.vivo.speechsdk.asr.api.ASREngine;
import com.vivo.speechsdk.asr.api.IRecognizerListener;
import com.vivo.speechsdk.asr.api.IUpdateHotWordListener;
import com.vivo.speechsdk.common.utils.BundlePool;
import com.vivo.speechsdk.common.utils.LogUtil;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class AsrSender extends ISpeechSender.Stub {

    private static final String TAG = "ASRSender";
    /**
     * Action and message id 0 are rejected by both binder entry points before any engine access.
     */
    private static final int INVALID_VALUE = 0;
    /**
     * Upper bound in milliseconds that notifyInitResult blocks for the client sender before
     * dropping the result.
     */
    private static final int CLIENT_WAIT_TIMEOUT = 3000; // 等待客户端sender的超时时间
    private static final int MISC_WAIT_TIMEOUT = 2000;

    /**
     * Replaced by RecognizerService through setEngine each time an idle engine is released and
     * recreated.
     */
    private ASREngine mEngine;
    /**
     * Client-side sender stored by sendMessage on message 10; null until then, and each listener
     * callback drops its notification while it is null.
     */
    private ISpeechSender mClient;
    private RecognizerService mService;
    /**
     * Created only when notifyInitResult finds no client yet; counted down by sendMessage when the
     * client sender arrives.
     */
    private CountDownLatch mClientCountDownLatch;


    /**
     * Engine callbacks forwarded to the client: lifecycle points become messages without a
     * payload, while volume, result, error and event messages carry a pooled bundle that is
     * recycled in finally, so it returns to the pool even when the binder call throws.
     */
    private IRecognizerListener mEngineListener = new IRecognizerListener() {


        @Override
        public void onRecordStart() {
            if (mClient != null) {
                try {
                    mClient.sendMessage(13, null);
                } catch (RemoteException e) {
                    LogUtil.w(TAG, "notify client onRecordStart failed");
                }
            }
        }

        @Override
        public void onSpeechStart() {
            if (mClient != null) {
                try {
                    mClient.sendMessage(11, null);
                } catch (RemoteException e) {
                    LogUtil.w(TAG, "notify client onSpeechStart failed");
                }
            }
        }

        @Override
        public void onSpeechEnd() {
            if (mClient != null) {
                try {
                    mClient.sendMessage(12, null);
                } catch (RemoteException e) {
                    LogUtil.w(TAG, "notify client onSpeechEnd failed");
                }
            }
        }

        @Override
        public void onRecordEnd() {
            if (mClient != null) {
                try {
                    mClient.sendMessage(14, null);
                } catch (RemoteException e) {
                    LogUtil.w(TAG, "notify client onRecordEnd failed");
                }
            }
        }


        @Override
        public void onVolumeChanged(int volume, byte[] bytes) {
            if (mClient != null) {
                Bundle bundle = BundlePool.getInstance().obtain();
                bundle.putInt("key_volume", volume);
                bundle.putByteArray("key_audio_data", bytes);
                try {
                    mClient.sendMessage(15, bundle);
                } catch (RemoteException e) {
                    LogUtil.w(TAG, "notify client onVolumeChanged failed");
                } finally {
                    BundlePool.getInstance().recycle(bundle);
                }
            }
        }

        @Override
        public void onResult(int resultCode, String result) {
            if (mClient != null) {

                Bundle bundle = BundlePool.getInstance().obtain();
                bundle.putInt("key_result_type", resultCode);
                bundle.putString("key_result", result);
                try {
                    mClient.sendMessage(10, bundle);
                } catch (RemoteException e) {
                    LogUtil.w(TAG, "notify client onResult failed");
                } finally {
                    BundlePool.getInstance().recycle(bundle);
                }
            } else {
                LogUtil.w(TAG, "mClient is NULL");
            }
        }

        @Override
        public void onError(SpeechError speechError) {
            if (mClient != null) {

                Bundle bundle = BundlePool.getInstance().obtain();
                bundle.putInt("key_error_code", speechError.getCode());
                bundle.putString("key_error_msg", speechError.getDescription());
                try {
                    mClient.sendMessage(16, bundle);
                } catch (RemoteException e) {
                    LogUtil.w(TAG, "notify client onError failed");
                } finally {
                    BundlePool.getInstance().recycle(bundle);
                }
            }
            // Unlike the other callbacks, the service hears about the error even when no client is
            // attached, so its start-error count still advances.
            mService.onSessionError(speechError.getCode());
        }

        @Override
        public void onEnd() {
            if (mClient != null) {
                try {
                    mClient.sendMessage(18, null);
                } catch (RemoteException e) {
                    LogUtil.w(TAG, "notify client onEnd failed");
                }
            }
            // Ending a session arms the idle-release timer, then drops the foreground state and
            // clears the start-error counts.
            mService.delayReleaseEngine();
            mService.onSessionEnd();
        }

        @Override
        public void onEvent(int eventTag, Bundle bundle) {
            if (mClient != null) {
                Bundle event = BundlePool.getInstance().obtain();
                event.putInt("key_event_id", eventTag);
                if (bundle != null) {
                    // putAll runs after the id is stored, so a key_event_id inside the payload
                    // overrides eventTag in what the client receives.
                    event.putAll(bundle);
                }
                try {
                    mClient.sendMessage(17, event);
                } catch (RemoteException e) {
                    LogUtil.w(TAG, "notify client onEvent failed");
                } finally {
                    BundlePool.getInstance().recycle(event);
                }
                // Event 5011 ends the whole process after it has been forwarded; the check sits
                // inside the client branch, so without a client the event is neither sent nor
                // acted on.
                if (eventTag == 5011 && mService != null) {
                    mService.killService("offline init timeout !!!");
                }
            }
        }

    };

    /**
     * Hot-word update outcome, sent as message 22 with code and text on failure or message 21 on
     * success.
     */
    private IUpdateHotWordListener mHotWordListener = new IUpdateHotWordListener() {
        @Override
        public void onError(SpeechError error) {
            if (mClient != null) {
                Bundle bundle = BundlePool.getInstance().obtain();
                bundle.putInt("key_error_code", error.getCode());
                bundle.putString("key_error_msg", error.getDescription());
                try {
                    mClient.sendMessage(22, bundle);
                } catch (RemoteException e) {
                    LogUtil.w(TAG, "notify client init error failed");
                } finally {
                    BundlePool.getInstance().recycle(bundle);
                }
            }

        }

        @Override
        public void onSuccess() {
            if (mClient != null) {
                try {
                    mClient.sendMessage(21, null);
                } catch (RemoteException e) {
                    LogUtil.w(TAG, "notify client init success failed");
                }
            }

        }
    };

    public AsrSender(RecognizerService service) {
        mService = service;
    }

    public synchronized void setEngine(ASREngine engine) {
        mEngine = engine;
    }

    /**
     * Destroys the current engine before reporting the error as message 16, so a later start
     * action finds an uninitialized engine and initializes it only if it carries a reload bundle.
     */
    public synchronized void notifyEngineError(int code, String msg) {
        mEngine.destroy();
        Bundle bundle = BundlePool.getInstance().obtain();
        bundle.putInt("key_error_code", code);
        bundle.putString("key_error_msg", msg);
        try {
            mClient.sendMessage(16, bundle);
            BundlePool.getInstance().recycle(bundle);
        } catch (RemoteException e) {
            LogUtil.w(TAG, "notify client onError failed");
        }
    }

    /**
     * Reports the SDK init result: code 0 becomes message 19, any other code message 20 with code
     * and text.
     */
    public synchronized void notifyInitResult(int code, String msg) {
        if (mClient == null) {
            // mClient可能尚未被赋值, 需要等待一定的时间
            mClientCountDownLatch = new CountDownLatch(1);
            try {
                mClientCountDownLatch.await(CLIENT_WAIT_TIMEOUT, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
            }
            // A count still at 1 means the wait timed out or was interrupted; the result is then
            // dropped without reaching the client.
            if (mClientCountDownLatch.getCount() == 1) {
                // 等待超时未返回
                LogUtil.w(TAG, "can not receive client sender");
                return;
            }
        }
        try {
            if (code == 0) {
                mClient.sendMessage(19, null);
            } else {
                Bundle bundle = BundlePool.getInstance().obtain();
                bundle.putInt("key_error_code", code);
                bundle.putString("key_error_msg", msg);
                mClient.sendMessage(20, bundle);
                BundlePool.getInstance().recycle(bundle);
            }
        } catch (Exception e) {
            LogUtil.w(TAG, "notify client init error failed0");
        }
    }

    @Override
    public int handleAction(int action, Bundle bundle) {
        // Action 0 is answered with 10002 without touching the engine or the release timer.
        if (action == INVALID_VALUE) {
            LogUtil.e(TAG, "INVALID_VALUE : " + INVALID_VALUE + " | bundle = "
                    + (bundle == null ? "null" : bundle.toString()));

            return 10002;
        }
        // Any valid action on an initialized engine touches the idle-release timer: while
        // listening the pending release is cancelled, otherwise it is restarted, so release
        // happens only after a full idle period with no actions.
        synchronized (this) {
            if (mEngine.isInit()) {
                if (mEngine.isListening()) {
                    mService.removeDelayReleaseEngineMessage();
                } else {
                    // 未在录音时延迟释放引擎
                    mService.delayReleaseEngine();
                }
            }
            switch (action) {
                case 3:
                    LogUtil.i(TAG, "receive action start , engine is init ? | " + mEngine.isInit());
                    // Start may carry init parameters: an uninitialized engine, for example after
                    // an idle release, is initialized from them, and an initialized one is
                    // re-initialized only when key_reload_engine is true. Either path can block
                    // while init waits for the SDK.
                    Bundle reInitBundle = bundle.getBundle("key_reload_engine_bundle");
                    if (reInitBundle != null) {
                        boolean needReInit = reInitBundle.getBoolean("key_reload_engine", false);
                        if (!mEngine.isInit()) {
                            LogUtil.w(TAG, "receive action start but engine not init!!!");
                            mService.init(reInitBundle, false);
                        } else if (needReInit) {
                            LogUtil.w(TAG, "receive action start but engine need reInit!!!");
                            mService.reInit(reInitBundle);
                        }
                    }
                    // A per-start release delay replaces the one given at init and takes effect
                    // the next time the timer is armed.
                    if (bundle.containsKey("key_engine_delay_release")) {
                        mService.setDelayReleaseTimeout(
                                bundle.getInt("key_engine_delay_release"));
                    }
                    // Foreground state is entered before the engine starts, and the engine's start
                    // code is returned to the client as the action result.
                    mService.onSessionStart();
                    return mEngine.start(bundle, mEngineListener);
                case 4:
                    LogUtil.i(TAG, "receive action stop");
                    mEngine.stop();
                    break;
                case 5:
                    LogUtil.i(TAG, "receive action cancel");
                    mEngine.cancel();
                    break;
                case 8:
                    // Action 8 is a listening query: 0 while listening, 1 otherwise.
                    if (mEngine.isListening()) {
                        return 0;
                    } else {
                        return 1;
                    }
                case 9:
                    byte[] data = bundle.getByteArray("key_audio_data");
                    int length = bundle.getInt("key_audio_data_length");
                    mEngine.feedAudioData(data, length);
                    break;

                case 11:
                    // The id is removed so the engine receives only the remaining payload, with
                    // the id passed separately.
                    int eventTag = bundle.getInt("key_event_id");
                    bundle.remove("key_event_id");
                    mEngine.doAction(eventTag, bundle);
                    break;
                case 7:
                    LogUtil.i(TAG, "receive action upload hotword");
                    mEngine.updateHotWord(bundle, mHotWordListener);
                    break;
            }
            // Stop, cancel, audio, event, hot-word and unrecognized actions all answer 0.
            return 0;
        }
    }

    @Override
    public void sendMessage(int what, Bundle bundle) {
        if (what == INVALID_VALUE) {
            LogUtil.e(TAG, "INVALID_VALUE : " + INVALID_VALUE + " | bundle = "
                    + (bundle == null ? "null" : bundle.toString()));
            return;
        }
        // Message 10 carries the client's sender binder; storing it also releases any
        // notifyInitResult that is waiting for it.
        if (what == 10) {
            LogUtil.i(TAG, "receive client sender");
            mClient = ISpeechSender.Stub.asInterface(bundle.getBinder("key_client_sender"));
            if (mClientCountDownLatch != null) {
                mClientCountDownLatch.countDown();
            }
        }
        // Message 2 initializes only an engine that is not yet initialized, so a repeated init
        // message leaves a running engine alone.
        if (what == 2) {
            LogUtil.i(TAG, "receive action init");
            if (!mEngine.isInit()) {
                mService.init(bundle, false);
            }
        }
    }
}
