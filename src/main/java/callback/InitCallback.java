package callback;

import com.vivo.recordbase.core.data.bean.RecognizeItem;

import java.util.List;

/** Steps of a long-audio recognition task: engine ready, upload, recognition progress and result. */
public interface InitCallback {
    void onInitSuccess();

    void onUploadProgress(int progress);

    void onUploadSuccess(String audioId, String sessionId);

    void onTaskProgress(int progress);

    void onResult(List<RecognizeItem> items);

    void onConvertError(int code, String message);
}
