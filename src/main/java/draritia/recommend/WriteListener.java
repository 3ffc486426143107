package draritia.recommend;

import com.vivo.ai.gpt.kit.websocket.bean.BaseResultParams;

/**
 * The host's side of an AI writing request: what the user typed, whether input is ignored now,
 * and the request's start, streamed results, whole responses and errors (onError answers true
 * when the host handled the error itself).
 */
public interface WriteListener {
    String getInputText();

    boolean shouldIgnoreInput();

    void onStart();

    void onResult(BaseResultParams baseResultParams, String result);

    void onResultReceived(String response);

    boolean onError(int code, String message);
}
