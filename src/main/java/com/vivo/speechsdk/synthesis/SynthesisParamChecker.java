package com.vivo.speechsdk.synthesis;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * 合成参数校验: 不合法时返回 30003
 */
public class SynthesisParamChecker {
    /** Texts longer than this are refused. */
    private static final int MAX_TEXT_LENGTH = 10000;

    public static int checkInitParams(Bundle params, Context context) {
        if (params == null || context == null) {
            return 30003;
        }
        return 0;
    }

    /** A speak needs a text unless it streams text later (key_ability gpt). */
    public static int checkSpeakParams(Bundle params, int engineMode, Context context) {
        if (params == null || context == null) {
            return 30003;
        }
        String text = params.getString("key_text");
        if (!"gpt".equals(params.getString("key_ability")) && TextUtils.isEmpty(text)) {
            return 30003;
        }
        if (text != null && text.length() > MAX_TEXT_LENGTH) {
            return 30003;
        }
        return 0;
    }
}
