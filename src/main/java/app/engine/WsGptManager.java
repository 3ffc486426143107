/*
 * Singleton GptManager that routes chat, recommendation, listener and reset calls to the websocket
 * client from GPTKit.INSTANCE.getWs(), fetching it again on each call, so it picks up a client
 * created after init. When the client is null, each method logs an error and returns, and
 * isAvailable and isInit2 report false. Unlike the local manager it supports recommendations.
 */
package app.engine;

import android.content.Context;

import com.vivo.ai.gpt.kit.core.GPTKit;
import com.vivo.ai.gpt.kit.core.IChatListener;
import com.vivo.ai.gpt.kit.core.init.GPTEngineType;
import com.vivo.ai.gpt.kit.core.init.InitListener;
import com.vivo.ai.gpt.kit.websocket.bean.BaseRequestParams;
import com.vivo.ai.gpt.kit.websocket.bean.intention.BaseIntentionRequest;
import com.vivo.ai.gpt.kit.websocket.bean.recommend.BaseRecommendRequest;

import draritia.DrariTiaLog;

import java.util.HashMap;

public final class WsGptManager implements GptManager {

    /**
     * Holder class, so INSTANCE is created on first access to InstanceHolder.
     */
    public static class InstanceHolder {
        public static final WsGptManager INSTANCE = new WsGptManager();
    }

    public  BaseIntentionRequest intentionRequest;

    @Override
    public void sendChat2(BaseRequestParams baseRequestParams) {
        if (GPTKit.INSTANCE.getWs() != null) {
            GPTKit.INSTANCE.getWs().sendChat(baseRequestParams);
        } else {
            DrariTiaLog.error("GPTKitWsManager", "sendChat GPTKit.INSTANCE.getWs() is null !");
        }
    }

    @Override
    public void unregisterListener2() {
        if (GPTKit.INSTANCE.getWs() != null) {
            GPTKit.INSTANCE.getWs().unregisterListener();
        } else {
            DrariTiaLog.error("GPTKitWsManager", "unregisterListener GPTKit.INSTANCE.getWs() is null !");
        }
    }

    @Override
    public void resetChat2() {
        if (GPTKit.INSTANCE.getWs() != null) {
            GPTKit.INSTANCE.getWs().resetChat();
        } else {
            DrariTiaLog.error("GPTKitWsManager", "resetChat GPTKit.INSTANCE.getWs() is null !");
        }
    }

    @Override
    public boolean isInit2() {
        boolean initEnd = false;
        if (GPTKit.INSTANCE.getWs() != null) {
            initEnd = GPTKit.INSTANCE.getWs().isInit();
        }
        return initEnd;
    }

    @Override
    public boolean isAvailable() {
        return GPTKit.INSTANCE.getWs() != null;
    }

    @Override
    public void sendRecommend2(BaseRecommendRequest recommendRequest, BaseRequestParams baseRequestParams) {

        DrariTiaLog.debug("GPTKitWsManager", "getWs() sendRecommend recommendRequest = " + recommendRequest);
        if (GPTKit.INSTANCE.getWs() != null) {
            GPTKit.INSTANCE.getWs().sendRecommend(recommendRequest, baseRequestParams);
        } else {
            DrariTiaLog.error("GPTKitWsManager", "sendRecommend GPTKit.INSTANCE.getWs() is null !");
        }
    }

    @Override
    public void registerListener2(IChatListener listener) {
        DrariTiaLog.debug("GPTKitWsManager", "getWs() <registerListener> ");
        if (GPTKit.INSTANCE.getWs() != null) {
            GPTKit.INSTANCE.getWs().registerListener(listener);
        } else {
            DrariTiaLog.error("GPTKitWsManager", "registerListener GPTKit.INSTANCE.getWs() is null !");
        }
    }

    @Override
    public void cancelChat2(String traceId) {
        if (GPTKit.INSTANCE.getWs() != null) {
            GPTKit.INSTANCE.getWs().cancelChat();
        } else {
            DrariTiaLog.error("GPTKitWsManager", "cancelChat GPTKit.INSTANCE.getWs() is null !");
        }
    }

    @Override
    public void init(Context context, GPTEngineType type,  HashMap<String, String> map, InitListener listener) {

        GPTKit.INSTANCE.init(context, type, map, listener);
    }
}
