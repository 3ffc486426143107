package com.vivo.speechsdk.module.api.asr;

import android.os.Bundle;
import android.text.TextUtils;

import com.vivo.speechsdk.common.utils.LogUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 热词上传策略: 同一引擎类型的热词没有变化且上次上传成功时不再上传
 */
public class HotWordStrategy {
    private static final String TAG = "HotWordStrategy";
    /** Per engine type, the words last handed out for upload and whether that upload succeeded. */
    private static final Map<String, String> LAST_WORDS = new ConcurrentHashMap<>();
    private static final Map<String, Boolean> LAST_SUCCESS = new ConcurrentHashMap<>();

    /**
     * The hot words (key_hotword_json) to upload, or "" when there is nothing to send: none given
     * (listener gets 20104) or unchanged since a successful upload without force (listener gets
     * success).
     */
    public String getHotWords(Bundle config, String engine, boolean force, UpdateHotwordListener listener) {
        String words = config == null ? null : config.getString("key_hotword_json");
        if (TextUtils.isEmpty(words)) {
            if (listener != null) {
                listener.onError(20104, "hot words empty");
            }
            return "";
        }
        if (!force && words.equals(LAST_WORDS.get(engine)) && Boolean.TRUE.equals(LAST_SUCCESS.get(engine))) {
            LogUtil.i(TAG, engine + " hot words unchanged");
            if (listener != null) {
                listener.onSuccess();
            }
            return "";
        }
        LAST_WORDS.put(engine, words);
        LAST_SUCCESS.put(engine, false);
        return words;
    }

    public static void updateUploadFlag(String engine, int code, String msg, int engineId) {
        LAST_SUCCESS.put(engine, code == 0);
        LogUtil.i(TAG, "hot words upload " + engine + " code " + code + " " + msg + " engine " + engineId);
    }
}
