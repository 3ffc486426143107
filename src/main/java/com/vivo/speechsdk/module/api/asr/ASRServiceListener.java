/*
 * Callbacks from an ASR service: results, numbered events with a detail Bundle, and errors.
 */
package com.vivo.speechsdk.module.api.asr;

import android.os.Bundle;

/**
 * 识别服务回调
 */
public interface ASRServiceListener {
    void onResult(ResultInfo result);

    void onEvent(int type, Bundle params);

    void onError(int code, String info);
}
