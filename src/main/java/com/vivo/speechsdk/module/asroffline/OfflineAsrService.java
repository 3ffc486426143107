/*
 * Runs one offline recognition service on top of the shared SessionManager. init resolves and
 * checks the resource folder, then starts the engine, counting down initLatch on every return.
 * Action 1000 waits for that latch on a pool thread and calls startRequest, which opens a session,
 * adds hot words and starts decoding with this object as result callback. Audio, stop and cancel
 * run as ThreadPool tasks, while results are posted to the handler's looper and handled there.
 * sessionPtr, cancelled and requestId are shared across those threads; releaseSession and destroy
 * swap sessionPtr to NO_SESSION under the object lock so each session is destroyed once.
 */
package com.vivo.speechsdk.module.asroffline;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.vivo.speechsdk.base.io.DataWriter;
import com.vivo.speechsdk.base.io.FileDataWriter;
import com.vivo.speechsdk.common.module.ModuleManager;
import com.vivo.speechsdk.common.thread.ThreadPool;
import com.vivo.speechsdk.common.utils.FileUtils;
import com.vivo.speechsdk.common.utils.LogUtil;
import com.vivo.speechsdk.module.api.asr.ASRServiceListener;
import com.vivo.speechsdk.module.api.asr.HotWordStrategy;
import com.vivo.speechsdk.module.api.asr.IASRService;
import com.vivo.speechsdk.module.api.asr.ResultInfo;
import com.vivo.speechsdk.module.api.asr.UpdateHotwordListener;

import dalvik.system.PathClassLoader;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本地ASR服务
 */
public class OfflineAsrService implements IASRService, OfflineResultCallback {
    private static final String TAG = "Offline_ASRService";
    private static final int LIMIT = 100;
    /**
     * Set once a request is stopped or cancelled, so later feedAudioData, stop and cancel calls do
     * nothing; startRequest resets it for the next session.
     */
    private volatile boolean cancelled = false;
    /**
     * Id of the latest request from action 1000; results whose session maps to any other id are
     * dropped.
     */
    private String requestId = "";
    /**
     * Native handle of the current session, or SessionManager.NO_SESSION (0) when none is open.
     */
    private long sessionPtr;
    private int punctuationMode;
    /**
     * Hot word JSON cached after the first file load or after updateHotWord, so later requests
     * skip reading the file.
     */
    private String hotWords = "";
    private int requestMode;
    private ASRServiceListener listener;
    private final Context context;
    /**
     * Bound to the constructor's looper; every result is handled on that thread.
     */
    private final Handler handler;
    private Bundle initBundle;
    /**
     * Created in init and counted down on each of its return paths; action 1000 waits on it so
     * startRequest never runs before the engine init attempt ends.
     */
    private CountDownLatch initLatch;
    /**
     * Last non-start action and its bundle, kept so that a 102 action sent before the session
     * exists can be replayed by startRequest.
     */
    private int pendingAction;
    private Bundle pendingBundle;
    /**
     * Maps the session handle to the request id it was started for; it is cleared on each new
     * request, so it holds at most one entry.
     */
    private final Map<Long, String> requestIds = new HashMap<>();

    /**
     * A result is kept only if its session's request id equals the current requestId. A stale
     * session's final result still triggers destruction of that session on a pool thread.
     */
    private void handleResult(String result, boolean isLast, long requestId) {
        if (TextUtils.isEmpty(result)) {
            return;
        }
        // The parameter requestId is the session handle here, while this.requestId is the request
        // string it is compared against.
        String id = this.requestIds.get(requestId);
        if (!this.requestId.equals(id)) {
            LogUtil.w(TAG, "request id not match , drop result");
            if (isLast) {
                ThreadPool.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        SessionManager.getInstance().destroySession(requestId);
                    }
                });
            }
            return;
        }
        int errorCode = 0;
        int vadCode = 0;
        try {
            JSONObject object = new JSONObject(result);
            // Missing fields default to 0, and a parse failure only logs, leaving both codes at 0.
            vadCode = object.optInt("vad_code", 0);
            errorCode = object.optInt("code", errorCode);
        } catch (JSONException e) {
            LogUtil.e(TAG, " get vadCode | " + result);
        }
        if (listener != null) {
            final ResultInfo resultInfo = ResultInfo.obtain();
            // The listener receives the JSON without internal fields; resType is 1 for any
            // non-zero request mode.
            resultInfo.mResultJson = stripResultFields(result, isLast);
            resultInfo.mResType = requestMode != 0 ? 1 : 0;
            resultInfo.mIsLast = isLast;
            resultInfo.mVadCode = vadCode;
            resultInfo.mCode = errorCode;
            resultInfo.mFrom = 2;
            listener.onResult(resultInfo);
            resultInfo.recycle();
        }
        // A non-zero vad_code asks the engine to stop; stop does nothing if the request was
        // already stopped or cancelled.
        if (vadCode != 0) {
            stop();
        }
        // On the final result the listener gets event 10004, and the session is destroyed off the
        // handler thread.
        if (isLast) {
            if (listener != null) {
                listener.onEvent(10004,null);
            }
            ThreadPool.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    releaseSession();
                }
            });
        }
    }

    @Override
    public void onResult(final String result, final boolean isLast, final long requestId) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                handleResult(result, isLast, requestId);
            }
        });
    }

    public OfflineAsrService(Looper looper, Context context) {
        handler = new Handler(looper);
        this.context = context;
    }

    /**
     * Runs on a pool thread once initLatch opens. A null session (engine not up) or a native
     * creation error makes it report an error plus event 10004 and return. Otherwise it ends with
     * event 10009, carrying 30121 when no handle came back and 0 otherwise.
     */
    private void startRequest(Bundle config) {
        this.punctuationMode = config.getInt("key_punctuation");
        this.requestMode = config.getInt("key_request_mode");
        SessionInfo sessionInfo = SessionManager.getInstance().createSession();
        if (sessionInfo == null) {
            if (this.listener != null) {
                this.listener.onError(30001, "");
                this.listener.onEvent(10004, null);
            }
            return;
        }
        if (sessionInfo.mErrorCode != 0) {
            if (this.listener != null) {
                this.listener.onError(sessionInfo.mErrorCode, "create session failed !!!");
                this.listener.onEvent(10004, null);
            }
            return;
        }
        // Hot words come from the cache, else from the per-package file; an empty result leaves
        // key_hotword_json unset, so decoding starts with an empty hot word string.
        if (sessionInfo.mHandlePtr != SessionManager.NO_SESSION) {
            if (TextUtils.isEmpty(this.hotWords)) {
                this.hotWords = loadHotWords(config);
                if (!TextUtils.isEmpty(this.hotWords)) {
                    config.putString("key_hotword_json", this.hotWords);
                }
            } else {
                config.putString("key_hotword_json", this.hotWords);
            }
            // key_package defaults to the speech context's value, falling back to the app's
            // package name.
            if (!config.containsKey("key_package")) {
                Context context = ModuleManager.getInstance().getSpeechContext().getAppContext();
                config.putString("key_package",
                        ModuleManager.getInstance().getSpeechContext().getString("key_package", context.getPackageName()));
            }
            // Only a pending 102 is replayed here, once, and then cleared; other pending actions
            // are not re-sent.
            int i = this.pendingAction;
            if (i == 102 && this.pendingBundle != null) {
                SessionManager.getInstance().applyAction(sessionInfo.mHandlePtr, i, this.pendingBundle);
                this.pendingAction = 0;
                this.pendingBundle = null;
            }
            SessionManager.getInstance().startDecoding(sessionInfo.mHandlePtr, config, this);
            // State is reset only after decoding has started, and the new request id is keyed by
            // the session handle for handleResult.
            this.cancelled = false;
            this.requestIds.clear();
            this.sessionPtr = sessionInfo.mHandlePtr;
            this.requestIds.put(sessionInfo.mHandlePtr, config.getString("key_request_id"));
        }
        if (sessionInfo.mHandlePtr == SessionManager.NO_SESSION) {
            notifyError(30121);
            return;
        }
        notifyError(0);
    }

    /**
     * Synchronized with destroy: clearing sessionPtr before the native destroy means a second
     * caller sees NO_SESSION and skips it.
     */
    private synchronized void releaseSession() {
        if (this.sessionPtr != SessionManager.NO_SESSION) {
            long sessionPtr = this.sessionPtr;
            this.sessionPtr = SessionManager.NO_SESSION;
            SessionManager.getInstance().destroySession(sessionPtr);
        }
    }

    /**
     * Reports the start outcome as event 10009, with engine type offline and the code, where 0 is
     * the success path.
     */
    private void notifyError(int error) {
        if (listener != null) {
            Bundle bd = new Bundle();
            bd.putString("key_engine_type", "offline");
            bd.putInt("key_error_code", error);
            listener.onEvent(10009, bd);
        }
    }

    @Override
    public void action(final int action, final Bundle bundle) {
        if (action == 1000) {
            this.requestId = bundle.getString("key_request_id");
            ThreadPool.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    // If init was never called, the latch is null and the request does not start.
                    if (initLatch != null) {
                        try {
                            // An interrupt ends the wait early, and startRequest still runs.
                            initLatch.await();
                        } catch (InterruptedException e) {
                        }
                        startRequest(bundle);
                    }
                }
            });
            return;
        }
        this.pendingAction = action;
        this.pendingBundle = bundle;
        ThreadPool.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if (sessionPtr != SessionManager.NO_SESSION) {
                    SessionManager.getInstance().applyAction(sessionPtr, action, bundle);
                }
            }
        });
    }

    @Override
    public void cancel() {
        ThreadPool.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if (!cancelled && sessionPtr != SessionManager.NO_SESSION) {
                    cancelled = true;
                    SessionManager.getInstance().cancelDecoding(sessionPtr);
                    releaseSession();
                }
            }
        });
    }

    @Override
    public void destroy() {
        synchronized (this) {
            if (sessionPtr != SessionManager.NO_SESSION) {
                long sessionPtr = this.sessionPtr;
                this.sessionPtr = SessionManager.NO_SESSION;
                if (!cancelled) {
                    cancelled = true;
                    SessionManager.getInstance().cancelDecoding(sessionPtr);
                }
                SessionManager.getInstance().destroySession(sessionPtr);
            }
        }
        SessionManager.getInstance().releaseEngine();
        notifyFinished();
    }

    @Override
    public void feedAudioData(final byte[] audioData, final int size) {
        ThreadPool.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if (!cancelled && sessionPtr != SessionManager.NO_SESSION) {
                    SessionManager.getInstance().writeAudio(audioData, size, sessionPtr);
                }
            }
        });
    }

    @Override
    public int init(Bundle engineConfig, ASRServiceListener listener) {
        this.initBundle = engineConfig;
        this.listener = listener;
        initLatch = new CountDownLatch(1);
        String resourcePath = engineConfig.getString("key_asr_res_path");
        if (TextUtils.isEmpty(resourcePath)) {
            PathClassLoader classLoader = (PathClassLoader) context.getClassLoader();
            String libPath = classLoader.findLibrary("vasrjni");
            if (TextUtils.isEmpty(libPath)) {
                LogUtil.w(TAG, "resource not found0");
                initLatch.countDown();
                return 30118;
            }
            // Uses the folder holding the native library; for example, /x/lib/libvasrjni.so gives
            // /x/lib.
            resourcePath = libPath.substring(0, libPath.lastIndexOf(File.separator));
        }
        int checkRT = checkResourcePath(resourcePath);
        if (checkRT != 0) {
            LogUtil.w(TAG, "verifyRes failed " + checkRT);
            initLatch.countDown();
            return checkRT;
        }
        LogUtil.d(TAG, "offline asr resource path | " + resourcePath);
        if (engineConfig.containsKey("key_not_match_for_test")) {
            initLatch.countDown();
            return 90005;
        }
        int err = SessionManager.getInstance().initEngine(resourcePath);
        if (err == 0) {
            LogUtil.i(TAG, "Engine Ver | " + SessionManager.getInstance().getVersion());
        }
        initLatch.countDown();
        return err;
    }

    /**
     * Returns 30117 for an empty path or one that is not a directory, 30118 when it has no entries
     * or cannot be listed, and 0 otherwise.
     */
    private int checkResourcePath(String resourcePath) {
        if (TextUtils.isEmpty(resourcePath)) {
            return 30117;
        }
        File path = new File(resourcePath);
        if (!path.exists() || !path.isDirectory()) {
            return 30117;
        }
        File[] files = path.listFiles();
        if (files == null || files.length == 0) {
            return 30118;
        }
        return 0;
    }

    private void notifyFinished() {
        if (this.listener != null) {
            this.listener.onEvent(10004, null);
        }
    }

    @Override
    public boolean isInit() {
        return SessionManager.getInstance().isSessionActive();
    }

    @Override
    public int start(Bundle config) {
        return 0;
    }

    @Override
    public void stop() {
        ThreadPool.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if (!cancelled && sessionPtr != SessionManager.NO_SESSION) {
                    cancelled = true;
                    SessionManager.getInstance().stopDecoding(sessionPtr);
                }
            }
        });
    }

    /**
     * Reads <package>_hw from the app's files directory, taking the package from config, else from
     * the speech context, else empty. Returns an empty string when the file is absent.
     */
    private String loadHotWords(Bundle config) {
        Context context = ModuleManager.getInstance().getSpeechContext().getAppContext();
        String packageName = config.getString("key_package",
                ModuleManager.getInstance().getSpeechContext().getString("key_package", ""));
        File hotWordsFile = new File(context.getFilesDir(), packageName + "_hw");
        if (hotWordsFile.exists()) {
            return FileUtils.readFile(hotWordsFile);
        }
        return "";
    }

    @Override
    public void updateHotWord(final Bundle config, final UpdateHotwordListener listener) {
        if (!isInit()) {
            if (listener != null) {
                listener.onError(30001, null);
            }
            return;
        }
        String hotWordResult =new HotWordStrategy().getHotWords(config, "ENGINE_OFFLINE",true,listener);
        // An empty result returns here without any listener call.
        if (TextUtils.isEmpty(hotWordResult)) return;
        Context context = ModuleManager.getInstance().getSpeechContext().getAppContext();
        String packageName = config.getString("key_package",
                ModuleManager.getInstance().getSpeechContext().getString("key_package", ""));
        int hashCodeKey = initBundle.getInt("key_engine_hash_code");
        if (TextUtils.isEmpty(packageName)) {
            if (listener != null) {
                listener.onError(20109, null);
            }
            HotWordStrategy.updateUploadFlag("ENGINE_OFFLINE",20109,"",hashCodeKey);
            LogUtil.w(TAG, "updateHotWord error | " + 20109);
        } else {
            File hotWordsFile = new File(context.getFilesDir(), packageName + "_hw");
            DataWriter writer = new FileDataWriter(hotWordsFile.getAbsolutePath(), false);
            writer.write(hotWordResult);
            writer.close(false);
            if (listener != null) {
                listener.onSuccess();
            }
            this.hotWords = hotWordResult;
            HotWordStrategy.updateUploadFlag("ENGINE_OFFLINE",0,"",hashCodeKey);

        }
    }

    /**
     * Always drops vad_code and is_finish, and drops lastpunct except on the final result in
     * punctuation mode 2; for example, a partial result in mode 2 loses lastpunct. Invalid JSON is
     * returned unchanged.
     */
    private String stripResultFields(String jsonStr, boolean isLast) {
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            jsonObject.remove("vad_code");
            jsonObject.remove("is_finish");
            if ((2 != punctuationMode) || !isLast) {
                jsonObject.remove("lastpunct");
            }
            return jsonObject.toString();
        } catch (Exception e) {
            LogUtil.w(TAG, "", e);
        }
        return jsonStr;
    }

    private  String extractText(String jsonStr) {
        String result = "";
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            result = jsonObject.optString("text", "");
            result += jsonObject.optString("lastpunct", "");
        } catch (JSONException e) {
            LogUtil.e(TAG, " get vadCode | " + jsonStr);
        }
        return result;
    }

    private void sleep(int time) {
        if (time <= 0) return;
        try {
            Thread.sleep(time);
        } catch (Exception e) {
        }
    }
}
