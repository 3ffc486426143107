package draritia.recommend;

import com.vivo.ai.gpt.kit.websocket.bean.BaseResultParams;

/**
 * Follows one AI chat request: its start, each streamed result (the newest piece and everything
 * so far), recommendations, an error with its code, and the end with the whole response.
 */
public interface PreRecommendListener {
    void onStart();

    void onResult(String result, String currentResult, BaseResultParams baseResultParams);

    void onRecommend(String result, BaseResultParams baseResultParams);

    void onError(String response, int code, String message);

    void onEnd(String response);
}
