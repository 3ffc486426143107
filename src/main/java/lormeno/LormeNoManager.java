/*
 * Runs cloud file naming through GPTKit from a single shared instance. startNordaNor stores the
 * caller's application, SDK params, bean, naming text and listener, then calls initSdk while the
 * static initialized flag is false, or sendRequestText otherwise. On GPTKit init success a
 * main-looper handler waits 100 ms, registers the chat listener and, if started is set, calls
 * sendRequestText with the stored text. The chat listener clears per-request state in onStart,
 * gathers text and count fields in onChatResult, and in onEnd reports onResult or a numbered
 * onError to whichever listener was stored last. release unregisters the chat listener and clears
 * initialized.
 */
package lormeno;

import android.app.Application;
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
import com.vivo.recordbase.core.constant.CodeConstants;
import com.vivo.recordbase.core.utils.NetUtils;
import com.vivo.recordbase.core.utils.FileNameHelper;
import com.vivo.recordbase.core.utils.RecorderLog;

import java.util.Arrays;
import java.util.HashMap;

import app.nordanor.NamingEngine;
import app.nordanor.SmartNameBean;
import app.nordanor.NordaNorListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cloud naming engine built on GPTKit. One instance holds the state of the current request, so a
 * new startNordaNor replaces the listener and bean of any earlier call.
 */
public final class LormeNoManager extends NamingEngine {
    private int mode = 0;
    /**
     * Collects text fragments from onChatResult; resetData clears it and onEnd reads it.
     */
    private StringBuilder resultBuilder = new StringBuilder();
    private NordaNorListener listener;
    /**
     * Stays null unless a result chunk carries a non-empty match_type; onEnd branches on it.
     */
    private String matchType = null;
    /**
     * Only positive user_status values are stored; -1 means none has arrived since the last reset.
     */
    private int userStatus = -1;
    private Application mApplication;
    private SmartNameBean mSmartNameBean;

    /**
     * These count fields keep only positive values, and resetData does not clear them, so they
     * carry over from earlier requests into the daily-limit check in onEnd.
     */
    private int maxCountToday = -1;
    private int countToday = -1;
    private int lastErrorCode = -1;
    private HashMap<String, String> mSdkParams;

    private static class SingletonHolder {
        private static final LormeNoManager INSTANCE = new LormeNoManager();
    }

    private LormeNoManager() {
    }

    private void resetData() {
        RecorderLog.debugTagged("SR/LormeNoEx", "resetData");
        resultBuilder.setLength(0);
        userStatus = -1;
        matchType = null;
    }

    private static void sendRequestText(String text) {
        RecorderLog.debugTagged("SR/LormeNoEx", "sendRequestText");
    }

    public static LormeNoManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Created lazily in initSdk on the main looper, so the delayed listener registration runs on
     * the main thread.
     */
    private Handler mHandler;

    /**
     * Each call registers a new IChatListener whose callbacks read and write this instance's
     * fields; it is called from the init success path.
     */
    private void registerGPTKitListener() {
        RecorderLog.debugTagged("SR/LormeNoEx", "regisiterGPTKit");
        GPTKit.INSTANCE.getWs().registerListener(new IChatListener() {
            @Override
            public void onChatError(int stateCode, @NonNull String requestId, @NonNull String message) {
                RecorderLog.debugTagged("SR/LormeNoEx", "onChatError i:" + stateCode + " s:" + message);
                // Stays -1 when message is not JSON or has no code field, which sends the flow on
                // to the stateCode and network checks below.
                int errorCode = -1;
                try {
                    errorCode = new JSONObject(message).optInt("code", -1);
                    RecorderLog.debugTagged("SR/LormeNoEx",
                            "dealAccountExpire errorCode : " + errorCode + " lastErrorCode : " + lastErrorCode);
                    // Reported as 10018 when a listener is set, and the method returns either way
                    // before the stateCode check, so this code wins even when stateCode is -100.
                    if (errorCode == 10018) {
                        if (listener != null) {
                            listener.onError(10018, message);
                        }
                        return;
                    }
                } catch (JSONException e) {
                    RecorderLog.logError("SR/LormeNoEx", "  onChatError JSONException : " + e);
                }
                if (listener != null) {
                    if (stateCode == -100) {
                        listener.onError(-100, message);
                    } else {
                        if (errorCode != -1) {
                            // Copied into effectively final locals because the lambdas cannot
                            // capture errorCode, which is reassigned. Primary codes are checked
                            // first, so a code in both arrays maps to 109.
                            int errCode = errorCode;
                            if (Arrays.stream(CodeConstants.primaryCodes)
                                    .anyMatch(code -> errCode == code)) {
                                listener.onError(109, message);
                                return;
                            }
                            int errCode2 = errorCode;
                            if (Arrays.stream(CodeConstants.secondaryCodes)
                                    .anyMatch(code -> errCode2 == code)) {
                                listener.onError(110, message);
                                return;
                            }
                        }
                        // 通过接口调用判断是网络问题还是服务端问题
                        NetUtils.checkNetworkAvailableAsync(mApplication, "https://upgrade.example/pluginUpgrade", connect -> {
                            // Both the system's network state and the probe must succeed. For
                            // example, an active network whose probe fails still reports -100, and
                            // only both true gives 102.
                            boolean ret = NetUtils.isNetworkAvailable(mApplication) && connect;
                            RecorderLog.debugTagged("SR/LormeNoEx", "onChatError  isConnect= " + ret);
                            if (!ret) {
                                listener.onError(-100, message);
                            } else {
                                listener.onError(102, message);
                            }
                        });
                    }
                }
            }

            @Override
            public void onChatResult(@NonNull String result) {
                RecorderLog.debugTagged("SR/LormeNoEx", "onChatResult :" + result);
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                try {
                    JSONObject root = new JSONObject(result);
                    // The data field is itself a JSON string and is parsed a second time;
                    // optString returns an empty string when it is missing.
                    String data = root.optString("data");
                    if (!TextUtils.isEmpty(data)) {
                        JSONObject dataObj = new JSONObject(data);
                        String matchTypeTmp = dataObj.optString("match_type");
                        if (!TextUtils.isEmpty(matchTypeTmp)) {
                            matchType = matchTypeTmp;
                        }

                        int cntMaxToday = dataObj.optInt("cnt_max_today", -1);
                        // A missing key defaults to -1 and 0 is also skipped, so either case keeps
                        // the value from an earlier chunk or request.
                        if (cntMaxToday > 0) {
                            maxCountToday = cntMaxToday;
                        }

                        int cntToday = dataObj.optInt("cnt_today", -1);
                        if (cntToday > 0) {
                            countToday = cntToday;
                        }

                        int userStatusTmp = dataObj.optInt("user_status", -1);
                        if (userStatusTmp > 0) {
                            userStatus = userStatusTmp;
                        }

                        String text = dataObj.optString("text");
                        // Chunks without text still update the fields above before returning.
                        if (TextUtils.isEmpty(text)) {
                            return;
                        }
                        resultBuilder.append(text);
                    }
                } catch (Exception e) {
                    // A malformed chunk is logged and dropped; text already in resultBuilder is
                    // kept.
                    RecorderLog.logError("SR/LormeNoEx", "onChatResult ,Exception = " + e);
                }
            }

            @Override
            public void onReceiveEvent(@NonNull EventConstant.ServerToClient serverToClient,
                                       @Nullable String s) {
                RecorderLog.debugTagged("SR/LormeNoEx",
                        "onReceiveEvent serverToClient:" + serverToClient + " s:" + s);
            }

            @Override
            public void onStart() {
                RecorderLog.debugTagged("SR/LormeNoEx", "onStart ");
                resetData();
            }

            @Override
            public void onEnd() {
                String result = resultBuilder.toString();
                // result是ai返回的文件名，可能存在特殊字符{}/\等
                RecorderLog.debugTagged("SR/LormeNoEx",
                        "onEnd  result:" + result + "  userStatus:" + userStatus + "  matchType:"
                                + matchType);
                if (listener == null) {
                    return;
                }

                // Blacklist match types override any collected text and report 107 or 108 instead
                // of a result.
                if ("blacklist_next".equals(matchType)) {
                    listener.onError(107, result);
                } else if ("blacklist_daily_limit".equals(matchType)) {
                    // For example, max 5 and count 3 give 108, while 5 and 5, or both still -1,
                    // give 107.
                    if (maxCountToday > countToday) {
                        listener.onError(108, result);
                    } else {
                        listener.onError(107, result);
                    }
                } else {
                    RecorderLog.debugTagged("SR/LormeNoEx", "onEnd onResult:" + result);
                    // onResult always runs in this branch, even for empty text. Emptiness is then
                    // tested on the raw result rather than the stripped name, giving 102 or onEnd.
                    listener.onResult(FileNameHelper.stripIllegalChars(result), mSmartNameBean);
                    if (TextUtils.isEmpty(result)) {
                        listener.onError(102, result);
                    } else {
                        listener.onEnd();
                    }
                }
            }
        });
    }

    private String pendingText;
    // SDK 是否已初始化成功
    private static boolean initialized = false;
    // 初始化完成前已请求命名
    private static boolean started = false;

    /**
     * onStart reaches the caller before any state is stored; smartNameBean must not be null
     * because getNamingText is called on it.
     */
    @Override
    public void startNordaNor(Application application, HashMap<String, String> params,
                                 SmartNameBean smartNameBean, NordaNorListener nordaNorListener) {
        RecorderLog.debugTagged("SR/LormeNoEx", "startNordaNor:");
        if (nordaNorListener != null) {
            nordaNorListener.onStart();
        }
        mApplication = application;
        mSdkParams = params;
        mSmartNameBean = smartNameBean;
        pendingText = smartNameBean.getNamingText();
        listener = nordaNorListener;
        // Each call made while initialized is false starts initSdk again and sets started for the
        // deferred send.
        if (!initialized) {
            started = true;
            initSdk(params);
        } else {
            sendRequestText(pendingText);
            RecorderLog.debugTagged("SR/LormeNoEx", "startNordaNor sendRequestText:" + pendingText);
        }
    }

    /**
     * The 106 error goes to the current listener whether or not GPTKit has a websocket to cancel.
     */
    @Override
    public void cancelTask() {
        RecorderLog.debugTagged("SR/LormeNoEx", "cancelTask");
        if (GPTKit.INSTANCE.getWs() != null) {
            GPTKit.INSTANCE.getWs().cancelChat();
        }
        if (listener != null) {
            listener.onError(106, "online cancelTask");
        }
    }

    public void initSdk(HashMap<String, String> params) {
        RecorderLog.debugTagged("SR/LormeNoEx", "init mSdkParams ： " + mSdkParams);
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        // The params argument is ignored. Init uses mSdkParams as set by startNordaNor.
        lastErrorCode = -1;
        GPTKit.INSTANCE.init(mApplication, GPTEngineType.ENGINE_AGENT, mSdkParams,
                new InitListener() {
                    @Override
                    public void onError(int code, @NonNull String msg) {
                        RecorderLog.debugTagged("SR/LormeNoEx",
                                "GPTKit init onError code=" + code + ",msg=" + msg);
                        // -1000 gets an extra log line; every init failure leaves initialized
                        // false, so the next startNordaNor retries init.
                        if (-1000 == code) {
                            RecorderLog.logError("SR/LormeNoEx", "GPTKit onError SMART_ONLINE_NOT_SUPPORT:");
                        }
                        initialized = false;
                    }

                    @Override
                    public void onSuccess() {
                        RecorderLog.debugTagged("SR/LormeNoEx", "GPTKit init onSuccess:" + started);
                        initialized = true;
                        resetData();
                        // The 100 ms delay runs on the main thread, and started is read when the
                        // runnable runs, not when init succeeded.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                registerGPTKitListener();
                                if (started) {
                                    sendRequestText(pendingText);
                                }
                            }
                        }, 100);
                    }
                });
    }

    @Override
    public boolean isAvailable() {
        return false;
    }

    /**
     * Only initialized is cleared; started, the handler and the stored request state remain for
     * the next call.
     */
    @Override
    public void release() {
        if( GPTKit.INSTANCE.getWs() != null ) {
            GPTKit.INSTANCE.getWs().unregisterListener();
        }
        initialized = false;
    }
}
