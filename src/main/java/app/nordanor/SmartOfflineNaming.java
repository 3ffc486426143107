/*
 * Runs the naming request through GPTKit's on-device engine (ENGINE_LOCAL, model key
 * "llm_common_3b") from one shared instance. startNordaNor stores the context, request and
 * listener. Before the engine is ready it calls init, whose success callback registers the chat
 * listener after 100 ms and sends the queued text. Each send first calls enterActive on the
 * caller's thread, then sends on a worker thread and keeps the returned request id for cancelTask.
 * Only chunks flagged is_last add text, and onEnd delivers it unless the cancelled flag is set.
 */
package app.nordanor;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vivo.ai.gpt.kit.core.GPTKit;
import com.vivo.ai.gpt.kit.core.IChatListener;
import com.vivo.ai.gpt.kit.core.init.GPTEngineType;
import com.vivo.ai.gpt.kit.core.init.InitListener;
import com.vivo.ai.gpt.kit.websocket.bean.constant.EventConstant;
import com.vivo.ai.gpt.kit.websocket.bean.intention.BaseIntentionRequestLocal;
import com.vivo.recordbase.core.utils.FileNameHelper;
import com.vivo.recordbase.core.utils.ThreadPoolUtil;
import com.vivo.recordbase.core.utils.Logger;

import java.util.HashMap;

import org.json.JSONObject;

public final class SmartOfflineNaming extends NamingEngine {
    /**
     * Set only by a successful init and cleared by an init error or destroy; while it is false,
     * startNordaNor runs init instead of sending.
     */
    private static boolean sdkReady = false;
    private static boolean waitingStart = false;  // 标记是否等待sdk初始化后启动任务
    private static boolean chatRunning = false;

    private static class InstanceHolder {
        private static final SmartOfflineNaming instance = new SmartOfflineNaming();
    }

    static boolean isWaitingStart() {
        return waitingStart;
    }

    public static SmartOfflineNaming getInstance() {
        return InstanceHolder.instance;
    }

    private StringBuilder resultBuffer = new StringBuilder();
    private Context appContext;
    private NordaNorListener callback;
    private SmartNameBean request; // 请求参数备份
    /**
     * Set by cancelTask. Cleared by a new startNordaNor and after the next onEnd, chat error or
     * init error, so it silences the listener for the next outcome only.
     */
    private boolean cancelled;
    private HashMap<String, String> initParams;
    private String requestText;
    private Handler mainHandler;
    /**
     * The id returned by the latest send; cancelTask needs it, and it is never cleared.
     */
    private String requestId;

    private SmartOfflineNaming() {
    }

    /**
     * Runs on a worker thread. requestId and chatRunning change only when a local model exists;
     * otherwise only the log line runs.
     */
    private void sendTextIntention(String text) {
        BaseIntentionRequestLocal request = new BaseIntentionRequestLocal();
        request.setFirstIntention("direct_llm");
        request.setSecondIntention("text_summary");
        request.setThirdIntention("recorder");
        request.setText(text);
        HashMap<String, String> extraData = new HashMap<>();
        extraData.put("model", "llm_common_3b");
        request.setExtraData(extraData);
        if (GPTKit.INSTANCE.getLocalLM() != null) {
            requestId = GPTKit.INSTANCE.getLocalLM().sendIntention(request);
            chatRunning = true;
        }
        Logger.debugTagged("SmartOffline3B", "startNordaNor sendChat text:" + request.getText());
    }

    /**
     * Returns without registering anything when no local model exists after init.
     */
    private void registerChatListener() {
        Logger.debugTagged("SmartOffline3B", "regisiterGPTKit");
        if (GPTKit.INSTANCE.getLocalLM() == null) return;
        GPTKit.INSTANCE.getLocalLM().registerListener(new IChatListener() {
            @Override
            public void onStart() {
                Logger.debugTagged("SmartOffline3B", "onStart ");
                resetData();
            }

            @Override
            public void onReceiveEvent(@NonNull EventConstant.ServerToClient serverToClient, @Nullable String s) {
                Logger.debugTagged("SmartOffline3B", "onReceiveEvent serverToClient:" + serverToClient + " s:" + s);
            }

            @Override
            public void onChatResult(@NonNull String payload) {
                Logger.debugTagged("SmartOffline3B", "onChatResult :" + requestId + " s1:" + payload);
                if (TextUtils.isEmpty(payload)) return;
                try {
                    JSONObject json = new JSONObject(payload);
                    // Only the final chunk is used. Example:
                    // {"is_last":true,"data":"{\"text\":\"Notes\"}"} appends "Notes", while
                    // earlier chunks are ignored even if they carry text.
                    boolean isLast = json.optBoolean("is_last");
                    if (isLast){
                        String data = json.optString("data");
                        if (TextUtils.isEmpty(data)) return;
                        JSONObject dataJson = new JSONObject(data);
                        String text = dataJson.optString("text");
                        if (TextUtils.isEmpty(text)) return;
                        resultBuffer.append(text);
                    }
                } catch (Exception e) {
                    Logger.logError("SmartOffline3B", "onChatResult ,Exception = " + e);
                }
            }

            @Override
            public void onChatError(int code, @NonNull String requestId, @NonNull String result) {
                Logger.debugTagged("SmartOffline3B", "onChatError code:" + code + " msg:" + result + "  requestId:" + requestId);
                chatRunning = false;
                if (!cancelled && callback != null) {
                    callback.onError(103, result);
                }
                cancelled = false;
            }

            @Override
            public void onEnd() {
                String result = resultBuffer.toString();
                Logger.debugTagged("SmartOffline3B", "onEnd result:" + result);
                if (callback == null) return;
                try {
                    // Nothing is delivered after a cancel. cancelled is reset to false in either
                    // case.
                    if (callback != null && !cancelled) {
                        // An empty buffer gives 102. Otherwise the text, passed through
                        // FileNameHelper.stripIllegalChars, goes to onResult, followed by onEnd.
                        if (TextUtils.isEmpty(result)) {
                            callback.onError(102, result);
                        } else {
                            callback.onResult(
                                    FileNameHelper.stripIllegalChars(result),
                                    request
                            );
                            callback.onEnd();
                        }
                    }
                    cancelled = false;
                } catch (Exception e) {
                    Logger.logError("SmartOffline3B", "onChatResult ,Exception = " + e);
                }

                chatRunning = false;
            }
        });
    }

    private void resetData() {
        Logger.debugTagged("SmartOffline3B", "resetData");
        resultBuffer.setLength(0);
    }

    /**
     * enterActive runs on the calling thread before the send is queued, and the waiting flag is
     * cleared so init's callback does not send again.
     */
    private void sendRequestText(String text) {
        enterActive();
        waitingStart = false;
        ThreadPoolUtil.getInstance().executeOnNonCoreThread(() -> sendTextIntention(text));
    }

    public void startNordaNor(
            Application app,
            HashMap<String, String> initParams,
            SmartNameBean request,
            NordaNorListener listener
    ) {
        Logger.debugTagged("SmartOffline3B", "startNordaNor:");
        if (listener != null) {
            listener.onStart();
        }
        this.appContext = app;
        this.initParams = initParams;
        this.request = request;
        requestText = request.getNamingText();
        callback = listener;
        // Cleared so that a cancel of an earlier task cannot silence this task's outcome.
        cancelled = false;
        if (!sdkReady) {
            waitingStart = true;
            init(initParams);
            return;
        }
        sendRequestText(request.getNamingText());
        Logger.debugTagged("SmartOffline3B", "startNordaNor sendRequestText:" + request);
    }

    public void cancelTask() {
        Logger.debugTagged("SmartOffline3B", "cancelTask");
        cancelled = true;
        // Cancelling needs both a local model and an id from a prior send. Otherwise no cancel
        // is sent and chatRunning keeps its value.
        if (GPTKit.INSTANCE.getLocalLM() != null && !TextUtils.isEmpty(requestId)) {
            GPTKit.INSTANCE.getLocalLM().cancelChat(requestId);
            chatRunning = false;
        }
    }

    /**
     * Uses the same intentions and model as sendTextIntention but no text; does nothing without a
     * local model. exitActive below mirrors it.
     */
    public void enterActive() {
        if (GPTKit.INSTANCE.getLocalLM() == null) return;
        BaseIntentionRequestLocal request = new BaseIntentionRequestLocal();
        request.setFirstIntention("direct_llm");
        request.setSecondIntention("text_summary");
        request.setThirdIntention("recorder");
        HashMap<String, String> extraData = new HashMap<>();
        extraData.put("model", "llm_common_3b");
        request.setExtraData(extraData);
        GPTKit.INSTANCE.getLocalLM().enterActiveState(request);
    }

    public void exitActive() {
        if (GPTKit.INSTANCE.getLocalLM() == null) return;
        BaseIntentionRequestLocal request = new BaseIntentionRequestLocal();
        request.setFirstIntention("direct_llm");
        request.setSecondIntention("text_summary");
        request.setThirdIntention("recorder");
        HashMap<String, String> extraData = new HashMap<>();
        extraData.put("model", "llm_common_3b");
        request.setExtraData(extraData);
        GPTKit.INSTANCE.getLocalLM().exitActiveState(request);
    }

    /**
     * Passes its params argument to the engine. The listener below handles both outcomes of
     * initialisation.
     */
    public void init(HashMap<String, String> params) {
        Logger.debugTagged("SmartOffline3B", "init ");
        if (mainHandler == null) mainHandler = new Handler(Looper.getMainLooper());
        // Uses appContext, so startNordaNor must have set it before init is called directly.
        GPTKit.INSTANCE.init(appContext, GPTEngineType.ENGINE_LOCAL, params, new InitListener() {
            @Override
            public void onError(int code, @NonNull String msg) {
                Logger.debugTagged("SmartOffline3B", "GPTKit init onError code=" + code + ",msg=" + msg);
                if (-1000 == code) {
                    Logger.logError("SmartOffline3B", "GPTKit onError " + "SMART_ONLINE_NOT_SUPPORT:");
                }
                sdkReady = false;
                chatRunning = false;
                // An init failure reaches the listener as 103 unless a cancel is pending.
                if (!cancelled && callback != null) {
                    callback.onError(103, msg);
                }
                cancelled = false;
            }

            @Override
            public void onSuccess() {
                Logger.debugTagged("SmartOffline3B", "GPTKit init onSuccess isWaitStartSmartName:" + isWaitingStart());
                sdkReady = true;
                resetData();
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        registerChatListener();
                        // Runs only when startNordaNor arrived before the engine was ready; a
                        // start made after init queues nothing here and sends directly instead.
                        if (isWaitingStart()) {
                            sendRequestText(requestText);
                        }
                    }
                }, 100);
            }
        });
    }

    public boolean isChatRunning() {
        return chatRunning;
    }

    /**
     * Order: sdkReady is cleared, the model leaves its active state and the listener is
     * unregistered while the local model still exists, and then the local engine is released. The
     * next startNordaNor runs init again.
     */
    public void destroy() {
        Logger.debugTagged("SmartOffline3B", "onDestroy");
        sdkReady = false;
        exitActive();
        if (GPTKit.INSTANCE.getLocalLM() != null) {
            GPTKit.INSTANCE.getLocalLM().unregisterListener();
            chatRunning = false;
        }
        GPTKit.INSTANCE.release(GPTEngineType.ENGINE_LOCAL);
    }

}
