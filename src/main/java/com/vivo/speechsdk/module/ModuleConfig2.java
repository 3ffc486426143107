/*
 * Build constants and remote service endpoints for the module package: host names for recognition,
 * synthesis and related services, plus URL formats that take a host. Each format's %s is filled
 * with a host, and the full-text upload format ends with request_id= so a request id is appended
 * after formatting.
 */
package com.vivo.speechsdk.module;

public final class ModuleConfig2 {
    public static final boolean DEBUG = false;
    public static final String PACKAGE_NAME = "com.vivo.speechsdk.module";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 52566;
    public static final String VERSION_NAME = "5.2.5.66";

    /**
     * 打点上传地址
     */
    public static final String DATA_COLLECT_URL = "https://collect.speech.example/datacollect/upload";

    /**
     * 识别HOST
     */
    public static final String ASR_ALI_HOST = "asr-ali-v2.speech.example";
    public static final String ASR_HOST = "asr-v2.speech.example";


    public static final String AISPEECH_ALI_HOST = "aispeech-ali.speech.example";
    public static final String AISPEECH_HOST = "aispeech.speech.example";


    public static final String IN_ASR_HOST = "in-asr-v2.global-speech.example";
    public static final String ASIA_ASR_HOST = "asia-asr-v2.global-speech.example";

    /**
     * 合成HOST
     */
    public static final String TTS_HOST = "tts-v2.speech.example";
    /**
     * Each backup host holds the same name as its primary, so switching to the backup constant
     * reaches the same host.
     */
    public static final String TTS_BACKUP_HOST = "tts-v2.speech.example";
    public static final String TTS_LEGACY_HOST = "tts.speech.example";
    public static final String TTS_LEGACY_BACKUP_HOST = "tts.speech.example";

    /**
     * Formatting with a host fills %s; the request id is then appended after the trailing equals
     * sign.
     */
    public static final String UPLOAD_FULL_TEXT_URL_FORMAT = "https://%s/upload_full_text?request_id=";
    public static final String VCNS_CONFIG_URL_FORMAT = "https://%s/vcns_config";
    /**
     * 翻译合成的地址
     */
    public static final String TRANS_TTS_URL = "https://trans.speech.example/fy/tts";
}
