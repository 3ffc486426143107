// Stand-in for the AI service's model-update SDK: events of a download task. The SDK's names don't
// follow the events: onCancel = started, onSuccess = running, onPartialResult = paused,
// onProgress = bytes, onError = package written, onStart = all done, onFinish = other event,
// onFailure = failed.
package ml.request;

import com.vivo.daltetra.galsaza.local.api.ResponseResult;

public interface MLResultListener {
    void onCancel(ResponseResult result);

    void onSuccess(ResponseResult result);

    void onPartialResult(ResponseResult result);

    void onProgress(long loaded, long total, ResponseResult result);

    void onError(int code, String msg, ResponseResult result);

    void onStart(ResponseResult result);

    void onFinish(ResponseResult result);

    void onFailure(int code, String msg, ResponseResult result);
}
