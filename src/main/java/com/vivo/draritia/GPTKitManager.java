/*
 * Sends AI chat, recommendation and intention requests through a local or a websocket engine,
 * chosen by engineType, and relays the engine's streamed callbacks to one weakly held
 * PreRecommendListener on the main thread. A request method stores the listener, registers
 * chatListener with the current engine, builds request params with a fresh UUID as requestId, and
 * sends. chatListener clears resultBuilder on start, appends each text chunk, hands both the chunk
 * and the running text to the listener, and then reports the end or a mapped error code. Two
 * main-handler timers guard a session: a 15 second watchdog that cancels a stalled chat, and a 15
 * second delay after an end or error that unregisters the listener. File uploads go to the kit's
 * uploader, and the last callback is kept so that a chunked upload can be resumed.
 */
package com.vivo.draritia;

import app.config.AppConfig;
import app.engine.GptManager;
import app.engine.LocalGptManager;
import app.engine.WsGptManager;

import draritia.DrariTiaLog;
import draritia.recommend.PreRecommendListener;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.vivo.ai.gpt.kit.core.GPTKit;
import com.vivo.ai.gpt.kit.core.IChatListener;
import com.vivo.ai.gpt.kit.core.init.GPTEngineType;
import com.vivo.ai.gpt.kit.core.utils.GsonUtils;
import com.vivo.ai.gpt.kit.upload.IFileUpload;
import com.vivo.ai.gpt.kit.upload.http.UploadFileCallback;
import com.vivo.ai.gpt.kit.upload.http.chunk.ChunkUploadRequest;
import com.vivo.ai.gpt.kit.websocket.bean.BaseRequestParams;
import com.vivo.ai.gpt.kit.websocket.bean.BaseResultParams;
import com.vivo.ai.gpt.kit.websocket.bean.base.BaseGptParams;
import com.vivo.ai.gpt.kit.websocket.bean.base.BaseMessageExtents;
import com.vivo.ai.gpt.kit.websocket.bean.intention.BaseIntentionRequest;
import com.vivo.ai.gpt.kit.websocket.bean.intention.BaseIntentionRequestLocal;
import com.vivo.ai.gpt.kit.websocket.bean.recommend.BaseRecommendRequest;
import com.vivo.draritia.bean.ConfigBean;
import com.vivo.draritia.bean.RequestExtraData;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import vivo.util.VLog;

public final class GPTKitManager {
    /**
     * Every listener notification and both timers go through this handler, so the listener is only
     * called on the main looper.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Holds the text gathered for the current chat; onStart clears it, and every onResult, onEnd
     * and onError receives its contents so far.
     */
    public final StringBuilder resultBuilder = new StringBuilder();
    /**
     * Set true by onStart and false by onEnd, onChatError and cancelChat. It is volatile because
     * engine callbacks write it and public methods read it. sendIntentionLocal refuses a new
     * request while it is true.
     */
    public volatile boolean isGptRunning = false;
    /**
     * Read only by sendIntentionLocal for the agent switch check; nothing in this class assigns
     * it, so the caller must.
     */
    public Context context;
    /**
     * Id of the most recent request, replaced on each send and passed to cancelChat2. For the
     * local engine it is the id returned by sendIntention, or empty when no local model exists.
     */
    public String requestId = "";
    /**
     * Kept so that continueUploadFile can resume a chunked upload with the same callback.
     */
    public UploadFileCallback uploadCallback;
    public ChunkUploadRequest uploadRequest;
    public final Gson gson = new Gson();
    /**
     * Decides which singleton getEngine returns; any value other than ENGINE_LOCAL selects the
     * websocket engine.
     */
    public GPTEngineType engineType = GPTEngineType.ENGINE_AGENT;
    /**
     * Weak, so this long-lived singleton does not keep a caller's listener alive; once the
     * listener is collected, every notification is skipped with a warning.
     */
    public WeakReference<PreRecommendListener> listenerRef;

    public GPTKitManager() {
    }

    public final Runnable overTimeRunnable = this::onOverTimeRunnable;

    /**
     * Watchdog that fires when no frame has arrived for 15 seconds. It cancels the engine request,
     * drops the chat listener, and then posts error 80004 carrying the partial text.
     */
    private void onOverTimeRunnable() {
        DrariTiaLog.debug("GPTKitManager", "<overTimeRunnable> cancel chat");
        cancelChat();
        unregisterListener();
        mainHandler.post(this::notifyOverTime);
    }

    public final Runnable finishSessionRunnable = this::onFinishSession;

    /**
     * Runs 15 seconds after an end or error (see cancelFinishSessionTask) and is removed when a
     * new chat starts, so the listener stays registered across a quick follow-up request.
     */
    private void onFinishSession() {
        DrariTiaLog.debug("GPTKitManager", "<finishSessionRunnable> ");
        unregisterListener();
    }


    private void notifyOverTime() {
        PreRecommendListener aiListener = getAiListener("overTimeRunnable");
        if (aiListener != null) {
            aiListener.onError(resultBuilder.toString(), 80004, "over time");
        }
    }

    /**
     * Returns the live listener or null; tag only prefixes the warning logged when the reference
     * is unset or already cleared.
     */
    public final PreRecommendListener getAiListener(String tag) {
        if (listenerRef == null || listenerRef.get() == null) {
            DrariTiaLog.warn("GPTKitManager", tag + "checkAiListenerNotNull aiChatListener is null!");
            return null;
        }
        return listenerRef.get();
    }

    /**
     * Engine callback sink installed by registerListener; each callback updates state on the
     * calling thread and defers listener calls to mainHandler.
     */
    public final IChatListener chatListener = new IChatListener() {
        @Override
        public void onChatError(int code, @NonNull String traceId, @NonNull String msg) {
            DrariTiaLog.debug("GPTKitManager", "onChatError code = " + code + "; msg = " + msg
                    + " traceId = " + traceId + ", isGptRunning = " + isGptRunning);
            // The watchdog is stopped before reporting, so a late timeout cannot send a second
            // error for the same chat.
            isGptRunning = false;
            mainHandler.removeCallbacks(overTimeRunnable);
            mainHandler.post(() -> handleChatError(code, msg));
            cancelFinishSessionTask();
        }

        // Codes -3 and 82010 finish the chat normally with the partial text. Other codes go to
        // onError, translated first when the local engine is active.
        private void handleChatError(int code, String msg) {
            PreRecommendListener aiListener = getAiListener("onChatError");
            if (aiListener == null) {
                return;
            }
            if (code == -3 || code == 82010) {
                aiListener.onEnd(resultBuilder.toString());
            } else {
                if (GPTEngineType.ENGINE_LOCAL == engineType) {
                    handleLocalEngineError(code, msg, aiListener);
                } else {
                    aiListener.onError(resultBuilder.toString(), code, msg);
                }
            }
        }

        // For the local engine, msg is the JSON of a BaseResultParams whose data carries the
        // user-facing text; if parsing fails or data has no text, the error text stays empty.
        // Codes 70006 to 70008 become 2 and 701001 to 701005 become 1, so 70007 is reported as
        // code 2 and 701003 as code 1; any other code passes through unchanged.
        private void handleLocalEngineError(int code, String msg, PreRecommendListener aiListener) {
            String errorMsg = "";
            try {
                BaseResultParams baseResultParams = GsonUtils.fromJson(msg, BaseResultParams.class);
                String json = GsonUtils.toJson(baseResultParams.getData());
                BaseMessageExtents bean2 = GsonUtils.fromJson(json, BaseMessageExtents.class);
                if (bean2 != null) {
                    errorMsg = bean2.getText();
                }
                DrariTiaLog.debug("GPTKitManager", "<handleLocalEngineError> errorMsg: " + errorMsg);
            } catch (Exception e) {
                DrariTiaLog.debug("GPTKitManager", "<handleLocalEngineError> " + e.getMessage());
            }
            if (code >= 70006 && code <= 70008) {
                aiListener.onError(resultBuilder.toString(), 2, errorMsg);
            } else if (code >= 701001 && code <= 701005) {
                aiListener.onError(resultBuilder.toString(), 1, errorMsg);
            } else {
                aiListener.onError(resultBuilder.toString(), code, errorMsg);
            }
        }

        @Override
        public void onChatResult(@NonNull String result) {
            DrariTiaLog.debug("GPTKitManager", "onChatResult result = [" + result.replaceAll("\n", "[LF]") +
                    "], len = " + result.length() + ", isGptRunning = " + isGptRunning);
            try {
                // Any exception while parsing or routing the frame is caught and only logged, so a
                // malformed frame produces no listener call.
                BaseResultParams baseResultParams = gson.fromJson(result, BaseResultParams.class);
                PreRecommendListener aiListener = getAiListener("onChatResult");
                // With no listener the frame is dropped before the watchdog is touched.
                if (aiListener == null) {
                    return;
                }
                String recommendType = "recommend";
                // Recommendation frames skip text accumulation and the watchdog. They are
                // forwarded only when AI recommend is enabled in AppConfig; otherwise they are
                // handled as ordinary chat frames.
                if (AppConfig.InstanceHolder.instance.enableAiRecommend
                        && recommendType.equalsIgnoreCase(baseResultParams.getSubsType())) {
                    mainHandler.post(() -> aiListener.onRecommend(gson.toJson(baseResultParams.getData()), baseResultParams));
                } else {
                    String json = gson.toJson(baseResultParams.getData());
                    BaseMessageExtents bean2 = gson.fromJson(json, BaseMessageExtents.class);
                    // Each ordinary frame restarts the 15 second watchdog, so a timeout fires only
                    // after 15 seconds pass with no frame.
                    mainHandler.removeCallbacks(overTimeRunnable);
                    mainHandler.postDelayed(overTimeRunnable, 15000L);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (baseResultParams.isSuccessful()) {
                                // A successful last frame, or one without data, carries no text;
                                // completion is reported by onEnd instead, so here it is only
                                // logged.
                                if (baseResultParams.isLast() || baseResultParams.getData() == null) {
                                    String msg = "onChatResult trace_id : " + baseResultParams.getTraceId();
                                    VLog.i(DrariTiaLog.buildTag("DrariTiaSdk-", "GPTKitManager"), msg);
                                    return;
                                }
                                appendResult(bean2, aiListener, baseResultParams);
                            } else {
                                // A failed frame stops the watchdog for this chat.
                                mainHandler.removeCallbacks(overTimeRunnable);
                                // code 200 is treated as a partial result, not as an error
                                if (baseResultParams.getCode() == 200) {
                                    if (!baseResultParams.isLast() && bean2 != null) {
                                        resultBuilder.append(bean2.getText());
                                        aiListener.onResult(bean2.getText(), resultBuilder.toString(), baseResultParams);
                                    }
                                    return;
                                }
                                // Any other failure reports the mapped error and then arms the
                                // finish-session timer.
                                notifyResultFail(bean2, aiListener, baseResultParams);
                                cancelFinishSessionTask();
                            }
                        }
                    });
                }
            } catch (Exception e) {
                DrariTiaLog.error("GPTKitManager", "onChatResult e = " + e);
            }
        }

        // Maps a failed frame to the listener's error code. Code 2006 is reported with empty text.
        // For code 1007 on a non-last frame, userStatus 1 or 2 becomes code 1 or 2, and any other
        // status keeps 1007; on a last frame with clearHistory set, it becomes 80005. For example,
        // 1007, not last, with userStatus 2 gives onError(partial, 2, text). Every other code
        // passes through with the frame's text, or with empty text when bean2 is null.
        private void notifyResultFail(BaseMessageExtents bean2, PreRecommendListener aiListener,
                                      BaseResultParams baseResultParams) {
            String text = bean2 == null ? "" : bean2.getText();
            if (baseResultParams.getCode() == 2006) {
                aiListener.onError(resultBuilder.toString(), 2006, "");
            } else if (baseResultParams.getCode() == 1007) {
                if (!baseResultParams.isLast()) {
                    if (bean2 != null && bean2.getUserStatus() == 1) {
                        aiListener.onError(resultBuilder.toString(), 1, text);
                    } else if (bean2 != null && bean2.getUserStatus() == 2) {
                        aiListener.onError(resultBuilder.toString(), 2, text);
                    } else {
                        aiListener.onError(resultBuilder.toString(), baseResultParams.getCode(), text);
                    }
                } else {
                    if (baseResultParams.getClearHistory()) {
                        aiListener.onError(resultBuilder.toString(), 80005, text);
                    } else {
                        aiListener.onError(resultBuilder.toString(), baseResultParams.getCode(), text);
                    }
                }
            } else {
                aiListener.onError(resultBuilder.toString(), baseResultParams.getCode(), text);
            }
        }

        // Appends the chunk text and reports it. When the data's string form contains code=0.0,
        // that string is reparsed as a JSONObject, and a frame whose code field reads 0.0 is
        // dropped. If that parse throws, the frame is logged and also dropped.
        private void appendResult(BaseMessageExtents bean2, PreRecommendListener aiListener,
                                  BaseResultParams baseResultParams) {
            if (baseResultParams.getData().toString().contains("code=0.0")) {
                try {
                    JSONObject jsonObject = new JSONObject(baseResultParams.getData().toString());
                    if (jsonObject.has("code") && jsonObject.getString("code").equals("0.0")) {
                        return;
                    }
                    resultBuilder.append(bean2.getText());
                    aiListener.onResult(bean2.getText(), resultBuilder.toString(), baseResultParams);
                } catch (JSONException e) {
                    DrariTiaLog.errorWithThrowable("GPTKitManager", "onChatResult json parsing error = ", e);
                }
            } else {
                resultBuilder.append(bean2.getText());
                aiListener.onResult(bean2.getText(), resultBuilder.toString(), baseResultParams);
            }
        }

        @Override
        public void onEnd() {
            DrariTiaLog.debug("GPTKitManager", "onEnd result =[" + resultBuilder.toString().replaceAll("\n", "[LF]")
                    + "], len=" + (resultBuilder.length()) + ", isGptRunning = " + isGptRunning);
            // The flag is cleared and the watchdog removed before onEnd is posted, and then the
            // finish-session timer is armed.
            isGptRunning = false;
            mainHandler.removeCallbacks(overTimeRunnable);
            mainHandler.post(() -> notifyEnd());
            cancelFinishSessionTask();
        }

        private void notifyEnd() {
            PreRecommendListener aiListener = getAiListener("onEnd");
            if (aiListener != null) {
                aiListener.onEnd(resultBuilder.toString());
            }
        }

        @Override
        public void onStart() {
            DrariTiaLog.debug("GPTKitManager", "onStart");
            // Clears text from the previous chat before any chunk of this one is appended.
            resultBuilder.setLength(0);
            isGptRunning = true;
            mainHandler.post(() -> notifyStart());
            // Prevents the previous session's pending finish timer from unregistering the listener
            // during the new chat.
            mainHandler.removeCallbacks(finishSessionRunnable);
        }

        private void notifyStart() {
            PreRecommendListener aiListener = getAiListener("onStart");
            if (aiListener != null) {
                aiListener.onStart();
            }
        }
    };

    /**
     * Restarts rather than cancels the finish-session timer: any pending run is removed and a new
     * one is posted 15 seconds out, so only the latest end or error counts.
     */
    private void cancelFinishSessionTask() {
        mainHandler.removeCallbacks(finishSessionRunnable);
        long duration = 1000L * 15;
        mainHandler.postDelayed(finishSessionRunnable, duration);
    }

    /**
     * Always removes the watchdog, but asks the engine to cancel only when a chat is marked
     * running, using the latest requestId.
     */
    public void cancelChat() {
        DrariTiaLog.debug("GPTKitManager", "<cancelChat> isGptRunning = " + isGptRunning);
        mainHandler.removeCallbacks(overTimeRunnable);
        if (isGptRunning) {
            getEngine().cancelChat2(requestId);
            isGptRunning = false;
        }
    }

    /**
     * Both arguments are required. The callback and request are stored only when the kit provides
     * an uploader, and before the path checks, so an empty path or a missing file returns without
     * invoking the callback.
     */
    public void uploadFile(ChunkUploadRequest request, UploadFileCallback call) {
        if (request == null || call == null) {
            DrariTiaLog.error("GPTKitManager", "uploadFile: request = " + request + " call = " + call);
            return;
        }
        DrariTiaLog.debug("GPTKitManager", "uploadFile request = " + request);
        IFileUpload fileUpload = GPTKit.INSTANCE.getFileUpload();
        if (fileUpload != null) {
            this.uploadCallback = call;
            this.uploadRequest = request;
            String filePath = request.getFilePath();
            if (TextUtils.isEmpty(filePath)) {
                return;
            }
            File file = new File(filePath);
            if (!file.exists()) {
                return;
            }
            // files above 6 MB are uploaded in chunks
            if (file.length() > 6291456L) {
                fileUpload.uploadFileWithChunk(request, call);
            } else {
                fileUpload.uploadFile(request, call);
            }
        }
    }

    /**
     * Needs an earlier uploadFile that reached the uploader; it resumes the chunked transfer using
     * only the stored callback.
     */
    public void continueUploadFile() {
        if (uploadCallback == null) {
            DrariTiaLog.error("GPTKitManager", "continueUploadFile: mUploadFileCallback null");
            return;
        }
        IFileUpload fileUpload = GPTKit.INSTANCE.getFileUpload();
        if (fileUpload != null) {
            fileUpload.resumeChunkUploadFile(uploadCallback);
        }
    }

    /**
     * Stores the listener and registers chatListener before sending, so the engine's first
     * callbacks already reach the listener.
     */
    public void sendIntention2(BaseMessageExtents baseIntentionRequest, PreRecommendListener aiChatListener) {
        listenerRef = new WeakReference<>(aiChatListener);
        registerListener();
        switchEngine(baseIntentionRequest);
    }

    private void switchEngine(BaseMessageExtents baseIntentionRequest) {
        if (engineType == GPTEngineType.ENGINE_LOCAL) {
            DrariTiaLog.debug("GPTKitManager", "sendIntentionLocal");
            sendIntentionLocal(baseIntentionRequest);
        } else {
            DrariTiaLog.debug("GPTKitManager", "sendIntentionWebSocket");
            sendIntentionWebSocket(baseIntentionRequest);
        }
    }

    /**
     * A fresh UUID serves as both the trace id and the request id. The request is sent only when
     * the kit's websocket exists and the request is a BaseIntentionRequest; otherwise only an
     * error is logged and no listener call follows.
     */
    private void sendIntentionWebSocket(BaseMessageExtents baseIntentionRequest) {
        BaseGptParams baseGptParams = new BaseRequestParams();
        requestId = UUID.randomUUID().toString();
        baseGptParams.setTraceId(requestId);
        baseGptParams.setRequestId(requestId);
        WsGptManager wsManager = WsGptManager.InstanceHolder.INSTANCE;
        DrariTiaLog.debug("GPTKitWsManager", "getWs() sendIntention ");
        GPTKit kit = GPTKit.INSTANCE;
        if (kit.getWs() != null && baseIntentionRequest instanceof BaseIntentionRequest) {
            wsManager.intentionRequest = (BaseIntentionRequest) baseIntentionRequest;
            kit.getWs().sendIntention(wsManager.intentionRequest, baseGptParams);
        } else {
            DrariTiaLog.error("GPTKitWsManager", "sendIntention GPTKit.INSTANCE.getWs() is null !");
        }
    }

    /**
     * Rejects with 80002 when the agent switch is off and with 80003 while a chat is running.
     * Otherwise the request must be a BaseIntentionRequestLocal, as it is cast without a check,
     * and the local model is put into its active state before the intention is sent.
     */
    private void sendIntentionLocal(BaseMessageExtents baseIntentionRequest) {
        String intentionReqId = "";
        PreRecommendListener aiChatListener = getAiListener("sendIntentionLocal");
        GPTKit kit = GPTKit.INSTANCE;
        if (!kit.isAgentSwitchEnable(context)) {
            if (aiChatListener != null) {
                aiChatListener.onError("", 80002, "ai service not enable");
            }
        } else if (isGptRunning) {
            if (aiChatListener != null) {
                aiChatListener.onError("", 80003, "ai service is running");
            }
        } else {
            LocalGptManager localManager = LocalGptManager.InstanceHolder.INSTANCE;
            if (kit.getLocalLM() != null) {
                localManager.localIntentionRequest = (BaseIntentionRequestLocal) baseIntentionRequest;
                kit.getLocalLM().enterActiveState(localManager.localIntentionRequest);
                intentionReqId = kit.getLocalLM().sendIntention(localManager.localIntentionRequest);
            }
            requestId = intentionReqId;
        }
    }

    /**
     * Unlike sendChatRequest, this wraps the recommend request as the params' data and sends it
     * with sendChat2. Both methods attach the rich-text setting as JSON extra data, the experience
     * flag, the sid when non-empty, and a new UUID as trace and request id.
     */
    public final void sendDataRequest(BaseRecommendRequest baseRecommendRequest, String sid) {
        RequestExtraData extraData = new RequestExtraData();
        AppConfig instance = AppConfig.InstanceHolder.instance;
        extraData.setEnableRichText(instance.enableRichText);
        String extraDataStr = GsonUtils.toJson(extraData);
        baseRecommendRequest.setExtraData(extraDataStr);
        BaseRequestParams baseGptParams = new BaseRequestParams();
        baseGptParams.setData(baseRecommendRequest);
        baseGptParams.setExperience(instance.userExperienceOpen);
        if (!TextUtils.isEmpty(sid)) {
            baseGptParams.setSid(sid);
        }
        requestId = UUID.randomUUID().toString();
        baseGptParams.setTraceId(requestId);
        baseGptParams.setRequestId(requestId);
        getEngine().sendChat2(baseGptParams);
    }

    /**
     * Sends the request and the params separately through sendRecommend2; here the params carry no
     * data.
     */
    public final void sendChatRequest(BaseRecommendRequest baseRecommendRequest, String sid) {
        RequestExtraData extraData = new RequestExtraData();
        AppConfig instance = AppConfig.InstanceHolder.instance;
        extraData.setEnableRichText(instance.enableRichText);
        String extraDataStr = GsonUtils.toJson(extraData);
        baseRecommendRequest.setExtraData(extraDataStr);
        BaseRequestParams baseGptParams = new BaseRequestParams();
        baseGptParams.setExperience(instance.userExperienceOpen);
        if (!TextUtils.isEmpty(sid)) {
            baseGptParams.setSid(sid);
        }
        requestId = UUID.randomUUID().toString();
        baseGptParams.setTraceId(requestId);
        baseGptParams.setRequestId(requestId);
        getEngine().sendRecommend2(baseRecommendRequest, baseGptParams);
    }

    /**
     * Stores the listener, builds the prompt from the config item, sends it, and arms the 15
     * second watchdog. If the engine is unavailable, only an error is logged and this method never
     * calls the listener.
     */
    public void doAiEntranceChat(ConfigBean item, String content, String sourceText,
                                 String sid, PreRecommendListener aiChatListener) {
        listenerRef = new WeakReference<>(aiChatListener);
        registerListener();
        if (getEngine().isAvailable()) {
            BaseRecommendRequest baseRecommendRequest = new BaseRecommendRequest();
            baseRecommendRequest.setFirstIntention(item.getFirstIntention());
            baseRecommendRequest.setSecondIntention(item.getSecondIntention());
            baseRecommendRequest.setThirdIntention(item.getThirdIntention());
            String realPrompt = item.getRealPrompt(content, sourceText);
            baseRecommendRequest.setText(realPrompt);
            DrariTiaLog.debug("GPTKitManager", "<doAiEntranceChat> fist:" + baseRecommendRequest.getFirstIntention() +
                    "; second:" + baseRecommendRequest.getSecondIntention() +
                    "; third:" + baseRecommendRequest.getThirdIntention());
            sendChatRequest(baseRecommendRequest, sid);
            // The watchdog starts at send time, so a request that never produces a frame still
            // times out.
            mainHandler.removeCallbacks(overTimeRunnable);
            long duration = 1000L * 15;
            mainHandler.postDelayed(overTimeRunnable, duration);
        } else {
            DrariTiaLog.error("GPTKitManager", "doRecommend GPTKit.INSTANCE is null !");
        }
    }

    /**
     * Does not replace listenerRef, so results go to the listener stored by an earlier call.
     * preMsg travels as the second intention under the fixed first intention final_chat.
     */
    public void doRecommendChat(String preMsg, String postMsg, String sid) {
        registerListener();
        if (getEngine().isAvailable()) {
            DrariTiaLog.debug("GPTKitManager", "<doRecommendChat> ");
            BaseRecommendRequest baseRecommendRequest = new BaseRecommendRequest();
            baseRecommendRequest.setFirstIntention("final_chat");
            baseRecommendRequest.setSecondIntention(preMsg);
            baseRecommendRequest.setText(postMsg);
            sendChatRequest(baseRecommendRequest, sid);
            mainHandler.removeCallbacks(overTimeRunnable);
            long duration = 1000L * 15;
            mainHandler.postDelayed(overTimeRunnable, duration);
        } else {
            DrariTiaLog.error("GPTKitManager", "doRecommend GPTKit.INSTANCE is null !");
        }
    }

    /**
     * Unlike the other chat entry points, this one arms no watchdog at send time; the timer starts
     * only with the first ordinary result frame.
     */
    public void onAiRecommendClick(String firstIntention, String secondIntention, String thirdIntention,
                                   String text, String sid, PreRecommendListener aiChatListener) {
        listenerRef = new WeakReference<>(aiChatListener);
        registerListener();
        if (getEngine().isAvailable()) {
            BaseRecommendRequest baseRecommendRequest = new BaseRecommendRequest();
            baseRecommendRequest.setFirstIntention(firstIntention);
            baseRecommendRequest.setSecondIntention(secondIntention);
            baseRecommendRequest.setThirdIntention(thirdIntention);
            baseRecommendRequest.setText(text);
            sendChatRequest(baseRecommendRequest, sid);
        } else {
            DrariTiaLog.error("GPTKitManager", "onAIRecommendClick GPTKit.INSTANCE is null !");
        }
    }

    /**
     * The engine is chosen afresh on every call, so changing engineType between register and
     * unregister would act on different engines.
     */
    public final GptManager getEngine() {
        return engineType == GPTEngineType.ENGINE_LOCAL ?
                LocalGptManager.InstanceHolder.INSTANCE : WsGptManager.InstanceHolder.INSTANCE;
    }

    public void registerListener() {
        getEngine().registerListener2(chatListener);
    }

    public void unregisterListener() {
        DrariTiaLog.debug("GPTKitManager", "<unregisterListener> ");
        getEngine().unregisterListener2();
    }

    /**
     * Single shared manager, created when the holder class is first loaded.
     */
    public static class InstanceHolder {
        public static final GPTKitManager instance = new GPTKitManager();
    }
}
