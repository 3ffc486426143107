/*
 * Common contract for the chat engine managers: LocalGptManager forwards calls to the kit's local
 * model and WsGptManager to its websocket client, so callers switch engine by picking an
 * implementation. Before init there is no engine, and the calls only log.
 */
package app.engine;

import android.content.Context;

import com.vivo.ai.gpt.kit.core.IChatListener;
import com.vivo.ai.gpt.kit.core.init.GPTEngineType;
import com.vivo.ai.gpt.kit.core.init.InitListener;
import com.vivo.ai.gpt.kit.websocket.bean.BaseRequestParams;
import com.vivo.ai.gpt.kit.websocket.bean.recommend.BaseRecommendRequest;

import java.util.HashMap;

/**
 * 统一gpt 子类实现，内部区分ws，或者local
 * 逻辑收敛至子类处理
 */
public interface GptManager {
    void sendChat2(BaseRequestParams baseRequestParams);
    void unregisterListener2();
    void resetChat2();
    boolean isInit2();
    boolean isAvailable();
    void sendRecommend2(BaseRecommendRequest request, BaseRequestParams baseReqParams);
    void registerListener2(IChatListener listener);
    void cancelChat2(String traceId);
    void init(Context context, GPTEngineType engineType, HashMap<String, String> initParams, InitListener initListener);

}
