/*
 * Singleton GptManager that forwards chat, listener and reset calls to
 * GPTKit.INSTANCE.getLocalLM(), reading it again on each call and logging an error instead of
 * throwing when it is null. init hands setup to GPTKit.INSTANCE.init, after which the local model
 * can appear; isAvailable and isInit2 let callers check for it first. Recommendations are not
 * supported on this engine, and cancelling a chat also takes the model out of its active state
 * using the stored intention request.
 */
package app.engine;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.ai.gpt.kit.core.GPTKit;
import com.vivo.ai.gpt.kit.core.IChatListener;
import com.vivo.ai.gpt.kit.core.init.GPTEngineType;
import com.vivo.ai.gpt.kit.core.init.InitListener;
import com.vivo.ai.gpt.kit.websocket.bean.BaseRequestParams;
import com.vivo.ai.gpt.kit.websocket.bean.intention.BaseIntentionRequestLocal;
import com.vivo.ai.gpt.kit.websocket.bean.recommend.BaseRecommendRequest;

import draritia.DrariTiaLog;

import java.util.HashMap;

public final class LocalGptManager implements GptManager {

    /**
     * Holder class, so INSTANCE is built on first access to InstanceHolder, and class
     * initialisation ensures a single instance.
     */
    public static class InstanceHolder {
        public static final LocalGptManager INSTANCE = new LocalGptManager();
    }

    /**
     * Passed to exitActiveState on each successful cancel; it stays null until a caller sets it.
     */
    public  BaseIntentionRequestLocal localIntentionRequest;

    @Override
    public void sendChat2( BaseRequestParams baseRequestParams) {
        if (GPTKit.INSTANCE.getLocalLM() != null) {
            GPTKit.INSTANCE.getLocalLM().sendChat(baseRequestParams);
        } else {
            DrariTiaLog.error("GPTKitLocalManager", "sendChat GPTKit.INSTANCE.getLocalLM() is null !");
        }
    }

    @Override
    public void unregisterListener2() {
        if (GPTKit.INSTANCE.getLocalLM() != null) {
            GPTKit.INSTANCE.getLocalLM().unregisterListener();
        } else {
            DrariTiaLog.error("GPTKitLocalManager", "unregisterListener GPTKit.INSTANCE.getLocalLM() is null !");
        }
    }

    @Override
    public void resetChat2() {
        if (GPTKit.INSTANCE.getLocalLM() != null) {
            GPTKit.INSTANCE.getLocalLM().resetChat();
        } else {
            DrariTiaLog.error("GPTKitLocalManager", "resetChat GPTKit.INSTANCE.getLocalLM() is null !");
        }
    }

    @Override
    public boolean isInit2() {
        boolean initEnd = false;
        if (GPTKit.INSTANCE.getLocalLM() != null) {
            initEnd = GPTKit.INSTANCE.getLocalLM().isInit();
        }
        return initEnd;
    }

    @Override
    public boolean isAvailable() {
        return GPTKit.INSTANCE.getLocalLM() != null;
    }

    @Override
    public void sendRecommend2(BaseRecommendRequest recommendRequest, BaseRequestParams baseRequestParams) {

        DrariTiaLog.error("GPTKitLocalManager", "sendRecommend use error gptkit type : " + GPTEngineType.ENGINE_LOCAL);
    }

    @Override
    public void registerListener2(IChatListener listener) {
        DrariTiaLog.debug("GPTKitLocalManager", "getLocalLM() <registerListener> ");
        if (GPTKit.INSTANCE.getLocalLM() != null) {
            GPTKit.INSTANCE.getLocalLM().registerListener(listener);
        } else {
            DrariTiaLog.error("GPTKitLocalManager", "registerListener GPTKit.INSTANCE.getLocalLM() is null !");
        }
    }

    @Override
    public void cancelChat2(String traceId) {
        DrariTiaLog.debug("GPTKitLocalManager", "<cancelChat> traceId: " + traceId);
        if (GPTKit.INSTANCE.getLocalLM() != null && !TextUtils.isEmpty(traceId)) {
            GPTKit.INSTANCE.getLocalLM().cancelChat(traceId);
            GPTKit.INSTANCE.getLocalLM().exitActiveState(localIntentionRequest);
        } else {
            DrariTiaLog.error("GPTKitLocalManager", "cancelChat GPTKit.INSTANCE.getLocalLM() is null !");
        }
    }

    @Override
    public void init(Context context, GPTEngineType type,  HashMap<String, String> map, InitListener listener) {

        GPTKit.INSTANCE.init(context, type, map, listener);
    }
}
