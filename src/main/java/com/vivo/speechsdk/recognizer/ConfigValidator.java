/*
 * Validates recognizer bundles, returning 0 on success and 30003 on rejection. checkStartParams
 * also writes defaults into the bundle it is given.
 */
package com.vivo.speechsdk.recognizer;

import android.os.Bundle;

/**
 * 识别参数校验: 不合法返回 30003, 缺省的时长参数补上默认值
 */
public class ConfigValidator {
    private static final int DEFAULT_ASR_TIME_OUT = 60 * 1000;
    private static final int DEFAULT_SILENCE_COUNT = Integer.MAX_VALUE;

    public static int checkEngineParams(Bundle params) {
        if (params == null) {
            return 30003;
        }
        int sampleRate = params.getInt("key_sample_rate", 16000);
        if (sampleRate != 8000 && sampleRate != 16000) {
            return 30003;
        }
        return 0;
    }

    public static int checkStartParams(Bundle params) {
        if (params == null) {
            return 30003;
        }
        // An absent timeout reads as the default and passes. Only an explicit zero or negative
        // value fails, and that leaves the bundle unchanged.
        if (params.getInt("key_asr_time_out", DEFAULT_ASR_TIME_OUT) <= 0) {
            return 30003;
        }
        // Defaults go in only for absent keys, so caller values survive: a 60000 ms timeout and an
        // Integer.MAX_VALUE silence count.
        if (!params.containsKey("key_asr_time_out")) {
            params.putInt("key_asr_time_out", DEFAULT_ASR_TIME_OUT);
        }
        if (!params.containsKey("key_silence_count")) {
            params.putInt("key_silence_count", DEFAULT_SILENCE_COUNT);
        }
        return 0;
    }
}
