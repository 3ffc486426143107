/*
 * Runs a naming request through GPTKit's agent engine from one shared instance and reports one
 * outcome per request to a NordaNorListener. startNordaNor stores the context, parameters, request
 * and listener. If the engine is not ready yet, it calls init, and init's success callback
 * registers the chat listener and then sends the queued text. Streamed onChatResult chunks fill
 * instance fields with text and quota values, and onEnd turns them into either a result or a
 * numeric error code. The ready, waiting and running flags are static, while the rest of the state
 * belongs to the single instance.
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
import com.vivo.ai.gpt.kit.websocket.bean.intention.BaseIntentionRequest;
import com.vivo.recordbase.core.constant.CodeConstants;
import com.vivo.recordbase.core.utils.NetUtils;
import com.vivo.recordbase.core.utils.FileNameHelper;
import com.vivo.recordbase.core.utils.ThreadPoolUtil;
import com.vivo.recordbase.core.utils.Logger;
import com.vivo.recordconvert.R;

import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Codes the listener can receive here: 102 for init failure or an unusable reply, 106 for cancel,
 * 107 and 108 for blacklist outcomes, 109 and 110 for server codes in the two CodeConstants lists,
 * 10018 passed through unchanged, and -100 for the kit's own -100 or a failed network check.
 */
public final class LormeNoNaming extends NamingEngine {

    /**
     * Set only by a successful init and cleared by an init error or destroy; startNordaNor reads
     * it to choose between sending at once and initialising first.
     */
    private static boolean sdkReady = false;
    private static boolean waitingStart = false;  // 标记是否等待sdk初始化后启动任务

    /**
     * Set when an intention is sent. Cleared by onEnd, a chat error, a server error reply,
     * cancelTask or destroy; isChatRunning reports it.
     */
    private static boolean chatRunning = false;

    /**
     * Holder idiom: the instance is built on the first getInstance call, and class initialisation
     * makes that happen once.
     */
    private static class InstanceHolder {
        private static final LormeNoNaming instance = new LormeNoNaming();
    }

    static boolean isWaitingStart() {
        return waitingStart;
    }

    public static LormeNoNaming getInstance() {
        return InstanceHolder.instance;
    }

    private int attempts = 0;
    /**
     * Collects the text pieces of the current chat; cleared by resetData on init success and at
     * each chat onStart.
     */
    private StringBuilder resultBuffer = new StringBuilder();
    private Handler mainHandler;
    private Context appContext;
    private NordaNorListener callback;
    private SmartNameBean request; // 请求参数备份
    private HashMap<String, String> initParams;
    private String requestText;
    private IChatListener chatListener;
    /**
     * matchType and userStatus are reset for each chat. maxToday and todayCount are never reset,
     * so they keep the last positive values received; -1 means none has arrived.
     */
    private String matchType = null;
    private int userStatus = -1;
    private int maxToday = -1;
    private int todayCount = -1;
    private int lastErrorCode = -1;

    private boolean expiring = false; // while set, chat errors are not reported

    private LormeNoNaming() {
        // do nothing
    }

    /**
     * Reads appContext and initParams, so it must run after startNordaNor has stored them.
     */
    public void init(HashMap<String, String> params) {
        Logger.debugTagged("LormeNo", "init");
        if (mainHandler == null) mainHandler = new Handler(Looper.getMainLooper());
        lastErrorCode = -1;
        // Passes the field initParams, not the params argument, so the map stored by
        // startNordaNor is what reaches the engine.
        GPTKit.INSTANCE.init(appContext, GPTEngineType.ENGINE_AGENT, initParams, new InitListener() {
            @Override
            public void onError(int code, @NonNull String msg) {
                Logger.debugTagged("LormeNo", "GPTKit init onError code=" + code + ",msg=" + msg);
                // Code -1000 only adds an extra log line; the listener still receives 102 below.
                if (-1000 == code) {
                    Logger.logError("LormeNo", "GPTKit onError " + "SMART_ONLINE_NOT_SUPPORT:");
                }
                // On init failure the caller's listener is told with error 102.
                sdkReady = false;
                chatRunning = false;
                if (callback != null) {
                    callback.onError(102, msg);
                }
            }

            @Override
            public void onSuccess() {
                Logger.debugTagged("LormeNo", "GPTKit init onSuccess:" + isWaitingStart());
                sdkReady = true;
                resetData();
                // On the main thread after 350 ms, the chat listener is registered and, if a start
                // is pending, the current requestText is sent. A second startNordaNor made during
                // init replaces the text that goes out.
                mainHandler.postDelayed(() -> {
                    registerChatListener();
                    if (isWaitingStart()) {
                        sendRequestText(requestText);
                    }
                }, 350);
            }
        });
    }

    public boolean isChatRunning() {
        return chatRunning;
    }

    /**
     * Clearing sdkReady makes the next startNordaNor run init again before sending.
     */
    public void destroy() {
        if (GPTKit.INSTANCE.getWs() != null) {
            GPTKit.INSTANCE.getWs().unregisterListener();
        }
        sdkReady = false;
        chatRunning = false;
    }

    public void startNordaNor(
            Application app,
            HashMap<String, String> initParams,
            SmartNameBean request,
            NordaNorListener listener
    ) {
        Logger.debugTagged("LormeNo", "startNordaNor:");
        // The listener's onStart fires before any state is stored. request must not be null,
        // because its naming text is read straight away.
        if (listener != null) {
            listener.onStart();
        }
        this.appContext = app;
        this.initParams = initParams;
        this.request = request;
        requestText = request.getNamingText();
        callback = listener;
        if (!sdkReady) {
            waitingStart = true;
            init(initParams);
            return;
        }
        sendRequestText(requestText);
        Logger.debugTagged("LormeNo", "startNordaNor sendRequestText:" + requestText);
    }

    /**
     * The listener receives 106 even when there is no websocket to cancel, and in that case
     * chatRunning keeps its value.
     */
    public void cancelTask() {

        Logger.debugTagged("LormeNo", "cancelTask");
        Logger.debugTagged("LormeNo", "cancelTask GPTKit.INSTANCE.getWs()=" + GPTKit.INSTANCE.getWs()
                + ", nordaNorListener=" + callback);
        if (GPTKit.INSTANCE.getWs() != null) {
            GPTKit.INSTANCE.getWs().cancelChat();
            chatRunning = false;
        }
        if (callback != null)
            callback.onError(106, "online cancelTask");
    }


    /**
     * Needs the websocket that init creates. If it is null, only an error is logged and no chat
     * listener is registered.
     */
    private void registerChatListener() {
        GPTKit kit = GPTKit.INSTANCE;
        if (kit.getWs() != null) {
            chatListener = new IChatListener() {

                @Override
                public void onStart() {
                    Logger.debugTagged("LormeNo", "onStart ");
                    resetData();
                }

                @Override
                public void onEnd() {
                    // Blacklist match types are checked before the reply text. For example,
                    // matchType "blacklist_next" gives 107 whatever text arrived.
                    String result = resultBuffer.toString();
                    Logger.debugTagged("LormeNo", "onEnd  result:" + result + "  userStatus:" + userStatus + "  matchType:" + matchType);
                    if (callback == null) return;
                    if ("blacklist_next".equals(matchType)) {
                        callback.onError(107, result);
                    } else if ("blacklist_daily_limit".equals(matchType)) {
                        // Example: with maxToday 5 and todayCount 3 the code is 108; with both at
                        // 5 it is 107. Both are -1 until positive counts arrive.
                        if (maxToday > todayCount) {
                            callback.onError(108, result);
                        } else {
                            callback.onError(107, result);
                        }
                    } else if (result.startsWith(appContext.getResources().getString(R.string.smart_online_result_start))) {
                        String trimmedResult = result.substring(3).trim();
                        Logger.debugTagged("LormeNo", "onEnd onResult:" + trimmedResult);
                        // An empty trimmed result yields error 102 only.
                        if (TextUtils.isEmpty(trimmedResult)) {
                            callback.onError(102, result);
                        } else {
                            // onResult and then onEnd are called only on this success path; every
                            // other branch gives a single onError.
                            callback.onResult(
                                    FileNameHelper.stripIllegalChars(trimmedResult),
                                    request
                            );
                            callback.onEnd();
                        }
                    } else {
                        callback.onError(102, result);
                    }
                    chatRunning = false;
                }

                @Override
                public void onReceiveEvent(
                        @NonNull EventConstant.ServerToClient serverToClient
                        , @Nullable String s
                ) {
                    Logger.debugTagged("LormeNo", "onReceiveEvent serverToClient:" + serverToClient + " s:" + s);
                }

                @Override
                public void onChatResult(@NonNull String result) {
                    // Each chunk is JSON whose "data" field holds a second JSON string, which is
                    // parsed again. Example: {"data":"{\"text\":\"ab\",\"cnt_today\":2}"} appends
                    // "ab" and sets todayCount to 2. A chunk that fails to parse is logged and
                    // dropped.
                    Logger.debugTagged("LormeNo", "onChatResult :" + result);
                    if (TextUtils.isEmpty(result)) return;
                    try {
                        JSONObject resultJson = new JSONObject(result);
                        String subTypeString = resultJson.optString("subs_type");
                        // Server error replies go through handleErrorResponse into onChatError, so
                        // they are classified like kit errors.
                        if ("error".equals(subTypeString)) {
                            // 错误消息
                            handleErrorResponse(resultJson);
                            return;
                        }

                        String data = resultJson.optString("data");
                        if (TextUtils.isEmpty(data)) return;
                        JSONObject dataJson = new JSONObject(data);
                        String match_type = dataJson.optString("match_type");
                        // An empty match_type keeps the earlier value. Likewise, the counters
                        // below are only overwritten by values above zero, so a cnt_today of 0
                        // leaves the previous count.
                        if (!TextUtils.isEmpty(match_type)) {
                            matchType = match_type;
                        }
                        int cnt_max_today = dataJson.optInt("cnt_max_today", -1);
                        if (cnt_max_today > 0) {
                            maxToday = cnt_max_today;
                        }
                        int cnt_today = dataJson.optInt("cnt_today", -1);
                        if (cnt_today > 0) {
                            todayCount = cnt_today;
                        }
                        int user_status = dataJson.optInt("user_status", -1);
                        if (user_status > 0) {
                            userStatus = user_status;
                        }
                        String text = dataJson.optString("text");
                        if (TextUtils.isEmpty(text)) return;
                        resultBuffer.append(text);
                    } catch (Exception e) {
                        Logger.logError("LormeNo", "onChatResult ,Exception = " + e);
                    }
                }

                @Override
                public void onChatError(int i, @NonNull String requestId, @NonNull String message) {
                    Logger.debugTagged("LormeNo", "onChatError i:" + i + " s:" + message + " flag:" + expiring );
                    chatRunning = false;
                    if (expiring) return;
                    int code = -1;
                    try {
                        JSONObject jsonObject = new JSONObject(message);
                        code = jsonObject.optInt("code", -1);
                        Logger.debugTagged("LormeNo", "dealAccountExpire errorCode : " + code + " lastErrorCode : " +lastErrorCode);
                        // Code 10018 is passed to the listener unchanged and skips the network
                        // check.
                        if (code == 10018) {
                            // 账号已过期
                            if (callback != null) {
                                callback.onError(10018, message);
                            }
                            return;
                        }
                    } catch (JSONException e) {
                        Logger.logError("LormeNo", "  onChatError JSONException : " + e );
                    }

                    if (callback != null) {
                        // i of -100 takes priority over any server code in the message.
                        if (i == -100) {
                            callback.onError(-100, message);
                            return;
                        }
                        if (code != -1) {
                            final int errorCode = code;
                            // Example: a server code found in CodeConstants.primaryCodes gives
                            // 109, one in secondaryCodes gives 110, and any other code falls
                            // through to the network check.
                            if (Arrays.stream(CodeConstants.primaryCodes).anyMatch(item -> item == errorCode)) {
                                callback.onError(109, message);
                                return;
                            } else if (Arrays.stream(CodeConstants.secondaryCodes).anyMatch(item -> item == errorCode)) {
                                callback.onError(110, message);
                                return;
                            }
                        }
                        // The listener is told asynchronously: -100 unless both the local network
                        // check and the probe result pass, otherwise 102.
                        NetUtils.checkNetworkAvailableAsync(appContext, "https://upgrade.example/pluginUpgrade", result -> {
                            boolean isConnect = NetUtils.isNetworkAvailable(appContext) && result;
                            Logger.debugTagged("LormeNo", "onChatError  isConnect= " + isConnect);
                            if (!isConnect) {
                                callback.onError(-100, message);
                                return;
                            }
                            callback.onError(102, message);
                        });
                    }
                }
            };
            kit.getWs().registerListener(chatListener);
        } else {
            Logger.logError("LormeNo", "regisiterGPTKit GPTKit.INSTANCE.getWs() is null");
        }
    }

    /**
     * Passes the reply's code as i and the whole JSON as message, so onChatError reads the same
     * code again. Example: {"subs_type":"error","code":10018} reaches the listener as 10018.
     */
    private void handleErrorResponse(JSONObject errorJson) {
        if (errorJson == null) return;

        int code = errorJson.optInt("code", -1);
        String reqId = errorJson.optString("request_id", "");
        if (chatListener != null) {
            chatListener.onChatError(code, reqId, errorJson.toString());
        }
        chatRunning = false;
    }

    /**
     * Leaves maxToday, todayCount and lastErrorCode untouched.
     */
    private void resetData() {
        Logger.debugTagged("LormeNo", "resetData");
        resultBuffer.setLength(0);
        userStatus = -1;
        matchType = null;
        expiring = false;
    }

    /**
     * Clears the pending-start flag before handing the send to a worker thread from
     * ThreadPoolUtil, so the init callback does not send the same text again.
     */
    private static void sendRequestText(String text) {
        waitingStart = false;
        ThreadPoolUtil.getInstance().executeOnNonCoreThread(() -> sendNordaNorRequest(text));
    }

    private static void sendNordaNorRequest(String text) {
        BaseIntentionRequest request = new BaseIntentionRequest();
        request.setFirstIntention("final_chat");
        request.setSecondIntention("recorder_summary");
        // A fixed suffix string resource is appended to the user's text. This needs appContext, so
        // startNordaNor must have run first.
        request.setText(text + getInstance().appContext.getResources().getString(R.string.smart_online_end_search));

        // chatRunning is set only when a websocket exists to send on.
        if (GPTKit.INSTANCE.getWs() != null) {
            GPTKit.INSTANCE.getWs().sendIntention(request);
            chatRunning = true;
        }
        Logger.debugTagged("LormeNo", "startNordaNor sendChat text:" + request.getText());
    }

}
