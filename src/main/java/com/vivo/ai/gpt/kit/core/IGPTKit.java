/*
 * Declares the kit's main entry point. init starts one GPTEngineType and reports through
 * InitListener, while initMulti takes several and reports per engine through InitMultiListener.
 * release comes in a no-argument form and a per-engine-type form. Getters hand out feature APIs
 * such as HTTP, SSE streaming, WebSocket, memory and file upload. The agent methods check support
 * and switch state, watch that switch until unobserveAgentSwitch is called, and register a message
 * receiver, while queryAuthStatus answers through IAccountResultCallback.
 */
package com.vivo.ai.gpt.kit.core;

import android.content.Context;

import com.vivo.ai.gpt.kit.core.account.IAccountResultCallback;
import com.vivo.ai.gpt.kit.core.init.GPTEngineType;
import com.vivo.ai.gpt.kit.core.init.InitListener;
import com.vivo.ai.gpt.kit.core.init.InitMultiListener;
import com.vivo.ai.gpt.kit.core.locallm.LocalLMSwitchManager;
import com.vivo.ai.gpt.kit.http.HttpApi;
import com.vivo.ai.gpt.kit.intent.IntentApi;
import com.vivo.ai.gpt.kit.locallm.ILocalLM;
import com.vivo.ai.gpt.kit.memory.IMemory;
import com.vivo.ai.gpt.kit.sse.IOkHttpSseStream;
import com.vivo.ai.gpt.kit.upload.IFileUpload;
import com.vivo.ai.gpt.kit.websocket.IAgentSwitchObserver;
import com.vivo.ai.gpt.kit.websocket.IWebSocket;

import app.task.TaskRequestHolder;

import java.util.HashMap;
import java.util.List;

public interface IGPTKit {
    void controlVCodeReport(Context context, boolean isOpen);

    IFileUpload getFileUpload();

    TaskRequestHolder getGptAgent();

    HttpApi getHttp();

    IntentApi getIntent();

    ILocalLM getLocalLM();

    IMemory getMemory();

    IOkHttpSseStream getSSe();

    shortcut.ShortCutApi getShortCut();

    vector.VectorApi getVector();

    IWebSocket getWs();

    void init(Context context, GPTEngineType gPTEngineType, HashMap<String, String> paramsMap, InitListener initListener);

    void initMulti(Context context, List<? extends GPTEngineType> list, HashMap<String, String> paramsMap, InitMultiListener initMultiListener);

    boolean isAgentFuncSupport(Context context, int funcId);

    boolean isAgentSwitchEnable(Context context);

    boolean isSupportAgent(Context context);

    LocalLMSwitchManager localLMSwitch();

    void observeAgentSwitch(Context context, IAgentSwitchObserver iAgentSwitchObserver);

    void queryAuthStatus(HashMap<String, String> paramsMap, IAccountResultCallback iAccountResultCallback);

    void registerAgentMsgReceiver(IAgentMsgReceiver iAgentMsgReceiver);

    void release();

    void release(GPTEngineType gPTEngineType);

    void unobserveAgentSwitch(Context context);
}
