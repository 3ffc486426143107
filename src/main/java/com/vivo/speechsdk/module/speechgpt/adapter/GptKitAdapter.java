/*
 * Singleton adapter that connects the speech SDK to a GPT kit web socket. init builds credentials
 * from a nested gpt bundle plus the global config and picks an engine type. It initialises GPTKit
 * and blocks until the kit reports back, then obtains the socket by reflection and registers
 * mChatVoiceListener on it. Per-request GptTask objects live in mTaskMap under their trace id;
 * createGptTask, setGptParam, start, feedAudioData and stop look them up and do nothing when none
 * exists. Incoming JSON replies are routed by sendResult to callbacks in the inherited registry,
 * while sendMessage sends outgoing messages either to the agent's TaskRequest or as chat requests.
 */
package com.vivo.speechsdk.module.speechgpt.adapter;

import android.content.Context;
import android.os.BaseBundle;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.vivo.ai.gpt.kit.core.GPTKit;
import com.vivo.ai.gpt.kit.core.IChatListener;
import com.vivo.ai.gpt.kit.core.init.GPTEngineType;
import com.vivo.ai.gpt.kit.core.init.InitListener;
import com.vivo.ai.gpt.kit.websocket.IWebSocket;
import com.vivo.ai.gpt.kit.websocket.bean.BaseRequestParams;
import com.vivo.ai.gptagent.taskmanager.aidl.TaskRequest;
import com.vivo.speechsdk.common.module.ModuleManager;
import com.vivo.speechsdk.common.utils.JsonUtils;
import com.vivo.speechsdk.common.utils.LogUtil;
import com.vivo.speechsdk.common.utils.SessionUtils;
import com.vivo.speechsdk.module.speechgpt.api.SpeechGptParam;

import app.task.TaskRequestHolder;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

import org.json.JSONException;
import org.json.JSONObject;

public class GptKitAdapter extends AbsSpeechAdapter {
    private static final String TAG = "GptKitAdapter";

    public static final String EXPAND_PARAMS = "key_extend_params";

    /**
     * The four specialId values setGptParam recognises; they select putParams codes 1, 2, 4 and 8
     * respectively.
     */
    public static final String ASR_INFO = "asr_info";
    public static final String ASR_URL = "asr_url";
    public static final String TTS_INFO = "tts_info";
    public static final String TTS_URL = "tts_url";

    private static GptKitAdapter sInstance;

    /**
     * Stays null until init's success callback assigns it; createGptTask and resetConfig return
     * early while it is null.
     */
    private IWebSocket mChatVoice;
    /**
     * Read from the global config in init; handed to every new GptTask and, when true, triggers a
     * usage-limit query right after initialisation.
     */
    private boolean mOversea = false;

    /**
     * Obtained from GPTKit in init's success callback; the traceId-based sendMessage always
     * targets this holder.
     */
    private TaskRequestHolder mGptAgent;
    /**
     * Chosen in init and passed to GPTKit.release in destroy.
     */
    private GPTEngineType mGPTEngineType;

    /**
     * Keyed by trace id; a concurrent map because the chat listener clears it from the socket's
     * callback while callers add and look up tasks.
     */
    private final Map<String, ITask> mTaskMap = new ConcurrentHashMap<>();

    private final IChatListener mChatVoiceListener = new IChatListener() {

        @Override
        public void onChatError(int errorCode, @NonNull String msg, @NonNull String detailMsg) {
            // Whitespace is stripped only in debug mode, and the stripped detailMsg is also what
            // the callbacks below receive; otherwise they get it unchanged.
            if (ModuleManager.getInstance().getSpeechContext().isDebugMode()) {
                if (!TextUtils.isEmpty(detailMsg)) {
                    detailMsg = detailMsg.replace("\r", "")
                            .replace("\n", "").replace(" ", "");
                }
                LogUtil.e(TAG, "Gpt onChatError " + errorCode + " " + msg + " " + detailMsg);
            }
            // An error from the socket is broadcast with main type "-" and sub type "gpt". All
            // tasks are then dropped, so later start or feedAudioData calls for those trace ids
            // find nothing until createGptTask runs again; the callbacks stay registered.
            Set<Map.Entry<String, ICallback>> entrys = getCallbacks().entrySet();
            for (Map.Entry<String, ICallback> entry : entrys) {
                ICallback callback = entry.getValue();
                callback.onError("-", "gpt", errorCode, detailMsg);
            }
            mTaskMap.clear();
        }

        @Override
        public void onChatResult(@NonNull String txt) {
            sendResult(txt);
        }

        @Override
        public void onEnd() {
        }
    };

    /**
     * The traceId is not used; the message always goes to the holder captured in init.
     */
    @Override
    public void sendMessage(String traceId, Bundle bundle) {
        sendMessage(bundle, mGptAgent);
    }

    /**
     * Needs a non-empty "key_message" JSON string. When "key_message_to" is "agent", op, to and
     * body from that JSON are written onto the holder's TaskRequest. For "cloud" and for any other
     * value, including a missing key, the JSON becomes the data of a chat request; both of those
     * branches run the same steps.
     */
    public void sendMessage(Bundle bundle, TaskRequestHolder taskRequestHolderGptAgent) {
        String json = bundle.getString("key_message");
        if (TextUtils.isEmpty(json)) {
            return;
        }
        String to = bundle.getString("key_message_to");
        if ("agent".equals(to)) {
            if (taskRequestHolderGptAgent != null) {
                try {
                    // optString yields "" for a missing field, so absent op, to or body become
                    // empty strings on the request.
                    JSONObject jsonObject = new JSONObject(json);
                    TaskRequest taskRequest = taskRequestHolderGptAgent.getTaskRequest();
                    String op = jsonObject.optString("op");
                    String targetPackage = jsonObject.optString("to");
                    String body = jsonObject.optString("body");
                    taskRequest.setTo(targetPackage);
                    taskRequest.setOp(op);
                    taskRequest.setBody(body);
                    LogUtil.i(TAG, "sendMessage | " + taskRequest.toString());
                    // The request is edited in place and then handed back to the holder through
                    // its setter.
                    taskRequestHolderGptAgent.setTaskRequest(taskRequest);
                } catch (JSONException e) {
                    LogUtil.e(TAG, "sendMessage failed | " + e.getMessage());
                }
            }
        } else if ("cloud".equals(to)) {
            try {
                JSONObject dataJson = new JSONObject(json);
                // Business info is added first and the message fields second, so the message wins
                // on duplicate keys. For example, business {"a":1,"b":2} and message {"b":3} give
                // {"a":1,"b":3} in that insertion order.
                Map<String, Object> dataMap = new LinkedHashMap<>();
                Map<String, Object> fieldsMap = JsonUtils.jsonToMap(dataJson);
                String businessInfo = bundle.getString("key_business_info");
                if (!TextUtils.isEmpty(businessInfo)) {
                    JSONObject contentJson = new JSONObject(businessInfo);
                    Map<String, Object> contentMap = JsonUtils.jsonToMap(contentJson);
                    dataMap.putAll(contentMap);
                }
                dataMap.putAll(fieldsMap);
                BaseRequestParams chatParams = getGptParams(dataMap);
                // Any exception in this block, such as invalid JSON or a null socket, is swallowed
                // without a log entry.
                mChatVoice.sendChat(chatParams);
            } catch (Exception e) {

            }
        } else {
            try {
                JSONObject dataJson = new JSONObject(json);
                Map<String, Object> dataMap = new LinkedHashMap<>();
                Map<String, Object> fieldsMap = JsonUtils.jsonToMap(dataJson);
                String businessInfo = bundle.getString("key_business_info");
                if (!TextUtils.isEmpty(businessInfo)) {
                    JSONObject contentJson = new JSONObject(businessInfo);
                    Map<String, Object> contentMap = JsonUtils.jsonToMap(contentJson);
                    dataMap.putAll(contentMap);
                }
                dataMap.putAll(fieldsMap);
                BaseRequestParams chatParams = getGptParams(dataMap);
                // Same merge and send as the "cloud" branch.
                mChatVoice.sendChat(chatParams);
            } catch (Exception e) {

            }
        }
    }

    /**
     * Wraps the merged map as main type "data" with subs type "ask" and a fresh trace id for each
     * call.
     */
    private BaseRequestParams getGptParams(Map<String, Object> map) {
        BaseRequestParams chatParams = new BaseRequestParams();
        chatParams.setMainType("data");
        chatParams.setData(map);
        chatParams.setTraceId(SessionUtils.generateTraceId());
        chatParams.setSubsType("ask");
        return chatParams;
    }

    private GptKitAdapter() {
    }

    /**
     * Same class-locked lazy singleton as GptAgentAdapter.getInstance.
     */
    public static GptKitAdapter getInstance() {
        synchronized (GptKitAdapter.class) {
            if (sInstance == null) {
                sInstance = new GptKitAdapter();
            }
        }
        return sInstance;
    }

    /**
     * Builds an "asr"/"usage-limit" request whose data is {"asr_info":{"type":"started"}}. No
     * trace id is set, so a reply is matched to a callback only by the "asr" prefix fallback in
     * getCallbackByTraceId.
     */
    private BaseRequestParams queryUsageParam() {
        BaseRequestParams chatParams = new BaseRequestParams();
        chatParams.setMainType("asr");
        Map<String, Object> dataMap = new LinkedHashMap<>();
        Map<String, Object> asrMap = new LinkedHashMap<>();
        asrMap.put("type", "started");
        dataMap.put("asr_info", asrMap);
        chatParams.setData(dataMap);
        chatParams.setSubsType("usage-limit");
        return chatParams;
    }


    /**
     * Empty or non-JSON text is dropped without notice. optInt returns 0 when "code" is missing,
     * so such replies are treated as successes.
     */
    private void sendResult(String json) {
        if (TextUtils.isEmpty(json)) {
            return;
        }
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(json);
        } catch (Exception e) {
            return;
        }
        String mainType = jsonObject.optString("main_type");
        String specialId = jsonObject.optString("subs_type");
        int code = jsonObject.optInt("code");
        String msg = jsonObject.optString("desc");
        String traceId = jsonObject.optString("trace_id");
        // For example, trace_id "req-12" with main_type "asr" looks up "asr_12", then falls back
        // to any key starting with "asr".
        ICallback callback = getCallbackByTraceId(traceId, mainType);
        if (code == 0) {
            if ("asr".equals(mainType)) {
                if (callback != null) {
                    JSONObject data = jsonObject.optJSONObject("data");
                    JSONObject asr_package = null;
                    if (data != null) {
                        asr_package = data.optJSONObject("asr_package");
                    }
                    // An asr reply without data.asr_package reaches no callback.
                    if (asr_package != null) {
                        // Passing "usage-limit" as the type lets the callback tell the quota
                        // answer apart from ordinary recognition results.
                        if ("usage-limit".equals(specialId)) {
                            callback.onResult(traceId, specialId, asr_package.toString());
                        } else {
                            callback.onResult(traceId, mainType, asr_package.toString());
                        }
                    }
                }
            } else if ("tts".equals(mainType)) {
                if (callback != null) {
                    JSONObject data = jsonObject.optJSONObject("data");
                    // A tts reply without a "data" object is not delivered, since optJSONObject
                    // returns null.
                    if (data != null) {
                        callback.onResult(traceId, mainType, data.toString());
                    }
                }
            } else if ("data".equals(mainType)) {
                // Replies of type "data" go to every registered callback whatever their trace id,
                // and are skipped when the "data" object is missing.
                Set<Map.Entry<String, ICallback>> entrys = getCallbacks().entrySet();
                for (Map.Entry<String, ICallback> entry : entrys) {
                    ICallback cb = entry.getValue();
                    JSONObject data = jsonObject.optJSONObject("data");
                    if (data != null) {
                        cb.onResult(traceId, mainType, data.toString());
                    }
                }
            }
        } else {
            // A non-zero code is reported to every callback, with the trace id and main type as
            // the first two arguments; the callback looked up above is not consulted.
            Set<Map.Entry<String, ICallback>> entrys = getCallbacks().entrySet();
            for (Map.Entry<String, ICallback> entry : entrys) {
                ICallback cb = entry.getValue();
                cb.onError(traceId, mainType, code, msg);
            }
        }
    }

    @Override
    public void createGptTask(int requestId, String bizName, String traceId) {
        if (mChatVoice == null) {
            return;
        }
        // A task already stored for this trace id is kept, so repeated calls neither replace it
        // nor update its requestId or bizName.
        ITask task = mTaskMap.get(traceId);
        if (task == null) {
            LogUtil.i(TAG, "createGptTask " + traceId + " ,task size:" + mTaskMap.size());
            task = new GptTask(requestId, mOversea, traceId, bizName, mChatVoice);
            mTaskMap.put(traceId, task);
        }
    }

    @Override
    public void resetConfig(android.os.Bundle bundle) {
        if (mChatVoice == null) {
            return;
        }
        // Assembles the same credential map as init and pushes it to the existing socket. mOversea
        // and the engine type are left unchanged.
        BaseBundle config = ModuleManager.getInstance().getSpeechContext().getConfig();
        Bundle gptBundle = bundle.getBundle("key_gpt_bundle");
        if (gptBundle == null) {
            LogUtil.w(TAG, "GptKit resetConfig Parameters is Null");
        } else {
            // Values come from the nested "key_gpt_bundle" when present; otherwise the outer
            // bundle is read directly.
            bundle = gptBundle;
        }
        String vaid = config.getString("key_vaid");
        String appid = bundle.getString("key_appid");
        String appkey = bundle.getString("key_appkey");
        // Token and openid fall back to the global config when the bundle lacks them; vaid is
        // taken only from the config.
        String token = bundle.getString("key_token", config.getString("key_token"));
        String openId = bundle.getString("key_openid", config.getString("key_openid"));
        String businessName = bundle.getString("key_business_name");
        String protocolVersion = bundle.getString("key_protocol_version");
        HashMap<String, String> params = new HashMap<>();
        params.put("vaid", vaid);
        params.put("openId", openId);
        params.put("appId", appid);
        params.put("appKey", appkey);
        params.put("vivoToken", token);
        params.put("businessName", businessName);
        params.put("protocolVersion", protocolVersion);
        mChatVoice.resetConfig(params);
    }

    @Override
    public void destroy() {
        // Callbacks and tasks are cleared before the engine chosen in init is released.
        removeAllCallbacks();
        mTaskMap.clear();
        GPTKit.INSTANCE.release(mGPTEngineType);
    }

    @Override
    public synchronized void feedAudioData(byte[] bytes, String traceId) {
        ITask task = mTaskMap.get(traceId);
        if (task != null) {
            task.feedAudioData(bytes, bytes.length);
        } else {
            LogUtil.i(TAG, "feedAudioData failed, task is null. traceId:" + traceId);
        }
    }

    @Override
    public void setGptParam(String traceId, String specialId, Object value) {
        ITask task = mTaskMap.get(traceId);
        if (task != null) {
            if (ASR_INFO.equals(specialId)) {
                // String.valueOf turns a null value into the text "null".
                task.putParams(1, String.valueOf(value));
            } else if (ASR_URL.equals(specialId)) {
                task.putParams(2, String.valueOf(value));
            } else if (TTS_INFO.equals(specialId)) {
                task.putParams(4, String.valueOf(value));
            } else if (TTS_URL.equals(specialId)) {
                task.putParams(8, String.valueOf(value));
            } else {
                // For any other specialId only a Bundle value is applied, handed to the task as a
                // whole; values of other types are ignored.
                if (value instanceof Bundle) {
                    Bundle bundle = (Bundle) value;
                    task.putParams(bundle);
                }
            }
        }
    }

    @Override
    public void start(String bizName, String traceId, android.os.Bundle bundle) {
        ITask task = mTaskMap.get(traceId);
        LogUtil.i(TAG, "start " + traceId + " " + (task == null ? "null" : "GptTask " + bizName));
        // With no task for the trace id, start only logs.
        if (task != null) {
            task.start(bundle);
        }
    }

    @Override
    public void stop(String bizName, String traceId) {
        ITask task = mTaskMap.get(traceId);
        LogUtil.i(TAG, "stop " + traceId + " " + (task == null ? "null" : "GptTask") + " " + bizName);
        if (task != null) {
            // Names map to stop codes: "gpt" and "user" give 3, "asr" gives 1, "tts" gives 2; any
            // other name stops nothing.
            if ("gpt".equals(bizName) || "user".equals(bizName)) {
                task.stop(3);
            } else if ("asr".equals(bizName)) {
                task.stop(1);
            } else if ("tts".equals(bizName)) {
                task.stop(2);
            }
        }
    }

    @Override
    public boolean init(android.os.Bundle bundle) {
        Context context = ModuleManager.getInstance().getSpeechContext().getContext();
        BaseBundle config = ModuleManager.getInstance().getSpeechContext().getConfig();
        Bundle gptBundle = bundle.getBundle("key_gpt_bundle");
        if (gptBundle == null) {
            LogUtil.w(TAG, "GptKit Initialization Parameters is Null");
        } else {
            bundle = gptBundle;
        }
        // BaseBundle.getBoolean returns false when the key is absent.
        mOversea = config.getBoolean("key_over_sea");
        String vaid = config.getString("key_vaid");
        String appid = bundle.getString("key_appid");
        String appkey = bundle.getString("key_appkey");
        String token = bundle.getString("key_token", config.getString("key_token"));
        String openId = bundle.getString("key_openid", config.getString("key_openid"));
        String businessName = bundle.getString("key_business_name");
        String protocolVersion = bundle.getString("key_protocol_version");
        HashMap<String, String> params = new HashMap<>();
        params.put("vaid", vaid);
        params.put("openId", openId);
        params.put("appId", appid);
        params.put("appKey", appkey);
        params.put("vivoToken", token);
        params.put("businessName", businessName);
        params.put("protocolVersion", protocolVersion);
        // Each listener path counts down exactly once: reflection failure, success, or onError.
        // await has no timeout, so init returns only after one of these runs or the thread is
        // interrupted.
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        try {
            // Reads the ENGINE_SPEECH constant reflectively; if it cannot be read, the adapter
            // falls back to ENGINE_AGENT.
            Field field = GPTEngineType.class.getDeclaredField("ENGINE_SPEECH");
            field.setAccessible(true);
            mGPTEngineType = (GPTEngineType) field.get(null);
        } catch (Exception e) {
            mGPTEngineType = GPTEngineType.ENGINE_AGENT;
        }
        // An effectively final copy lets the anonymous listener see the engine type chosen above.
        GPTEngineType finalEngineType = mGPTEngineType;
        GPTKit.INSTANCE.init(context, mGPTEngineType, params, new InitListener() {
            @Override
            public void onSuccess() {
                GPTKit instance = GPTKit.INSTANCE;
                try {
                    Class<?> gptKitClazz = instance.getClass();
                    Method getWsMethod;
                    // The socket accessor must match the engine: getWs for ENGINE_AGENT and
                    // getSpeech for any other type.
                    if (finalEngineType == GPTEngineType.ENGINE_AGENT) {
                        getWsMethod = gptKitClazz.getDeclaredMethod("getWs");
                    } else {
                        getWsMethod = gptKitClazz.getDeclaredMethod("getSpeech");
                    }
                    mChatVoice = (IWebSocket) getWsMethod.invoke(instance);
                } catch (Exception e) {
                    LogUtil.e(TAG, "GptKit init error: " + e.getMessage(), e);
                    countDownLatch.countDown();
                    return;
                }
                // mGptAgent is assigned before the latch is released, so init's caller sees it
                // once await returns.
                mGptAgent = instance.getGptAgent();
                countDownLatch.countDown();
                // The usage query is sent from the listener's thread after the latch is released.
                if (mOversea) {
                    BaseRequestParams params = queryUsageParam();
                    mChatVoice.sendChat(params);
                }
            }

            @Override
            public void onError(int errorCode, @NonNull String msg) {
                countDownLatch.countDown();
                LogUtil.e(TAG, "GptKit init failed !!! code = " + errorCode + " msg = " + msg);
            }
        });
        try {
            countDownLatch.await();
        } catch (InterruptedException ignored) {
        }
        // mChatVoice is still null when GPTKit reported an error or the reflective accessor call
        // failed.
        if (mChatVoice == null) {
            LogUtil.e(TAG, "GptKit init failed:  mChatVoice is null");
            return false;
        }
        // Registers the listener so chat results reach sendResult and chat errors reach every
        // callback.
        mChatVoice.registerListener(mChatVoiceListener);
        return mChatVoice != null;
    }

    @Override
    public SpeechGptParam getGptParam() {
        return null;
    }

}
