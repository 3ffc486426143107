/*
 * Builds the two messages that open a streaming speech session with the cloud service: a URL query
 * string of device and client fields, and a JSON start message. The public queryString reads fixed
 * Bundle keys, passes each value through URLEncode, and returns the pairs without the leading '?'.
 * startProtocol puts the type, mode and request id into a JSON object, then adds nested asr_info
 * from getAsrInfo and tts_info from getTtsInfo whenever those return non-null. getAsrInfo merges
 * caller JSON into its defaults and, for the "auto" language, attaches a written-preference object
 * from getDefaultWrittenPreference. Every member is static, so the builders share no state between
 * calls.
 */
package com.vivo.speechsdk.module.speechgpt.protocal;

import android.os.Bundle;
import android.text.TextUtils;

import com.vivo.speechsdk.core.SpeechContext;
import com.vivo.speechsdk.common.module.ModuleManager;
import com.vivo.speechsdk.common.utils.DeviceUtils;
import com.vivo.speechsdk.common.utils.JsonUtils;
import com.vivo.speechsdk.common.utils.LogUtil;
import com.vivo.speechsdk.common.utils.LoggerManager;
import com.vivo.speechsdk.module.api.net.INetFactory;

import java.net.URLEncoder;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the JSON and query field names exchanged with the service, plus the static builders that
 * fill them from a Bundle.
 */
public class AsrProtocol {
    private static final String TAG = "AsrProtocol";

    /**
     * Action values the service reports; ACTION_START is also sent as the request "type" by
     * startProtocol.
     */
    public static final String ACTION_ERROR = "error";
    public static final String ACTION_START = "started";
    public static final String ACTION_RESULT = "result";
    public static final String ACTION_PONG = "pong";

    public static final String ACTION_HOTWORD = "hotword";

    // 客户端给云端发送请求参数key
    public static final String PRO_REQ_TYPE = "type";
    public static final String PRO_REQ_MODE = "mode";
    public static final String PRO_REQ_ID = "request_id";
    public static final String PRO_REQ_INVOKER = "invoker";

    public static final String PRO_REQ_SCENE = "scene";

    public static final String PRO_TTS_ENGINE_ID = "engineid";
    public static final String PRO_TTS_AUDIO_SELFTTS = "selftts";
    public static final String PRO_TTS_AUDIO_SPEED = "speed";
    public static final String PRO_TTS_AUDIO_AUDIO_CODE = "audio_code";
    // 存放当前选择的 发音人
    public static final String PRO_TTS_AUDIO_SPEAKER = "speaker";

    public static final String PRO_REQ_MODEL = "model";



    /*
    "asr_info":{
          "audio_type": "opus",
          "chinese2digital": 1,
          "punctuation": 1,
          "pinyin": 1,
          "lang": "zh",
          "nbest": 1,
          "front_vad_time": 3000,
          "end_vad_time": 1000,
          "mini_speech_time": 2000
      }
     */
    public static final String PRO_REQ_AUDIO_TYPE = "audio_type";
    // true = 1,false = 0
    public static final String PRO_REQ_CHN_TONUM = "chinese2digital";
    public static final String PRO_REQ_PUN = "punctuation";
    public static final String PRO_REQ_PINYIN = "pinyin";
    public static final String PRO_REQ_LANG = "lang";
    public static final String PRO_REQ_BEST_NUM = "nbest";
    /*
     * chinese_type:0 asr_res = 简体
	 * chinese_type:1 asr_res = 繁体
     */
    public static final String PRO_REQ_CHINESE_TYPE = "chinese_type";
    public static final String PRO_REQ_TARGET_LANG = "target_lang";
    // 最大输入的音频长度
    public static final String PRO_REQ_DURATION = "duration";
    // 前端/后端 vad 时间
    // 单位：ms（秒*1000）
    public static final String PRO_REQ_VAD_BOS = "front_vad_time";
    public static final String PRO_REQ_VAD_EOS = "end_vad_time";

    /**
     * Control strings for starting, ending and closing a session and for keepalive.
     */
    public static final String PRO_CMD_START = "--start--";
    public static final String PRO_CMD_END = "--end--";
    public static final String PRO_CMD_CLOSE = "--close--";
    public static final String PRO_CMD_KEEPALIVE = "keepalive";

    public static final String PRO_ASR_WRITTEN_PREFERENCES = "written_preferences";// 首选项 key
    public static final String PRO_ASR_AUDIO_TC = "tc"; // tc协议下开关

    public static final String PRO_RESP_REQID = "request_id";
    public static final String PRO_RESP_CODE = "code";
    public static final String PRO_RESP_DESC = "desc";
    public static final String PRO_RESP_DATA = "data";
    public static final String PRO_RESP_TEXT = "text";
    public static final String PRO_RESP_ACTION = "action";
    public static final String PRO_RESP_ISLAST = "is_last";
    public static final String PRO_RESP_ISFINISH = "is_finish";
    public static final String PRO_RESP_NLU = "nlu_info";
    public static final String PRO_RESP_STATUS = "status";
    public static final String PRO_RESP_TYPE = "type";
    public static final String PRO_RESP_SID = "sid";
    public static final String PRO_RESP_VADCODE = "vad_code";


    public static final String PRO_ASR_INFO = "asr_info";
    public static final String PRO_TTS_INFO = "tts_info";

    public static final String PRO_BUSINESS = "business";

    public static final String PRO_BIZ_INFO = "business_info";

    public static final String PRO_HOTWORD_INFO = "hotword_info";

    //TYPE解析自asr协议
    public static final String TYPE_ASR = "asr";
    public static final String TYPE_NLU = "nlu";
    public static final String TYPE_AST = "ast";
    public static final String TYPE_TTS = "tts";

    /**
     * Sent as end_vad_time when VAD is disabled; in the millisecond unit of the VAD fields,
     * 36,000,000 ms is 36,000 s, which is ten hours.
     */
    public static final int MAX_VAD_EOT = 36000000;


    public static final String PRO_REQ_NLU_INFO = "nlu_info";
    public static final String PRO_REQ_ENG = "eng_pgsnum";
    public static final String PRO_MINI_SPEECH_TIME = "mini_speech_time";
    public static final String PRO_REQ_CANDIDATE = "candidate";
    public static final String PRO_REQ_ROLE = "roletype";
    /**
     * Single space; URLEncode deletes every occurrence of it before encoding.
     */
    public static final String REGEX = " ";
    public static final String PRO_REQ_OUTPUT_CHANNELS = "output_channels";
    public static final String PRO_REQ_STREAMING_MODE = "streaming_mode";
    public static final String PRO_REQ_AUDIO_SOURCE = "audio_source";

    /**
     * Uses isRegister true, so imei, appid/business_name and the service flags are never included.
     * substring(1) drops the leading '?', so the result starts with "android_version=". An
     * encoding failure makes the builder return null, and this method then returns "".
     */
    public static String queryString(Bundle args, String reportedTimestamp) {
        StringBuilder sb = queryString(args, getUserId(), reportedTimestamp, true);
        if (sb == null) {
            return "";
        }
        String result = sb.substring(1);
        LoggerManager.getLogger(args).i(TAG, "queryString = " + result);
        return result;
    }

    /**
     * Keys are appended in alphabetical order, each value run through URLEncode, so a missing
     * Bundle entry yields an empty value such as "&rom=". The result starts with '?'. Null is
     * returned only when an exception escapes the appends.
     */
    private static StringBuilder queryString(Bundle args, String userId, String reportedTimestamp, boolean isRegister) {
        StringBuilder sb = new StringBuilder();

        String appId = args.getString("key_appid");
        String model = args.getString("key_model");
        String rom = args.getString("key_rom");
        String systemVersion = args.getString("key_system_version");
        String product = args.getString("key_product");
        String clientVersion = args.getString("key_client_version");
        String package_ = args.getString("key_package");
        String sdkVersion = args.getString("key_sdk_version");
        String androidVersion = args.getString("key_android_version");
        String engineType = args.getString("key_engine_type");
        // A missing key counts as enabled, giving user_info=1.
        boolean keepUserDataEnable = args.getBoolean("key_keep_user_data_enable", true);
        String user_info = keepUserDataEnable ? "1" : "0";
        INetFactory netFactory = (INetFactory) ModuleManager.getInstance().getFactory("Net");
        // net_type is "1" on Wi-Fi, and also when no "Net" factory is registered; otherwise it is
        // "0".
        String network = netFactory == null ? "1" : netFactory.createNetworkState().isWifiConnected() ? "1" : "0";

        try {
            sb.append("?");
            sb.append("android_version").append("=").append(URLEncode(androidVersion));
            sb.append("&client_version").append("=").append(URLEncode(clientVersion));
            sb.append("&engineid").append("=").append(URLEncode(engineType));
            // The flag defaults to true, so imei is added only for a non-register call where
            // key_url_did_remove was explicitly set false.
            boolean urlDidRemoved = args.getBoolean("key_url_did_remove", true);
            if (!isRegister && !urlDidRemoved) {
                sb.append("&imei").append("=").append(URLEncode(userId));
            }
            sb.append("&model").append("=").append(URLEncode(model));
            sb.append("&net_type").append("=").append(URLEncode(network));
            sb.append("&package").append("=").append(URLEncode(package_));
            sb.append("&product").append("=").append(URLEncode(product));
            sb.append("&rom").append("=").append(URLEncode(rom));
            sb.append("&sdk_version").append("=").append(URLEncode(sdkVersion));
            sb.append("&system_time").append("=").append(URLEncode(reportedTimestamp));
            sb.append("&system_version").append("=").append(URLEncode(systemVersion));
            sb.append("&user_id").append("=").append(URLEncode(userId));
            sb.append("&user_info").append("=").append(URLEncode(user_info));
            // Non-register requests identify the caller by appid, falling back to business_name
            // when appid is empty, then always append the fixed asr=1&tts=0&nlu=0 flags.
            if (!isRegister) {
                if (TextUtils.isEmpty(appId)) {
                    String businessName = args.getString("key_business_name");
                    // Like the other values, business_name goes through URLEncode.
                    sb.append("&business_name").append("=").append(URLEncode(businessName));
                } else {
                    sb.append("&appid").append("=").append(URLEncode(appId));
                }
                sb.append("&asr=1&tts=0&nlu=0");
            }

            return sb;
        } catch (Exception e) {
            LogUtil.e(TAG, "encode url error", e);
        }

        return null;
    }

    /**
     * Null or empty input gives "". Spaces are stripped before UTF-8 encoding, so "Android 13"
     * becomes "Android13", and all-space input also gives "". If encoding throws, the original
     * text is returned unencoded.
     */
    private static String URLEncode(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        String resultStr = "";
        try {
            resultStr = text.replaceAll(AsrProtocol.REGEX, "");
            if (TextUtils.isEmpty(resultStr)) {
                return "";
            }

            resultStr = URLEncoder.encode(resultStr, "UTF-8");
        } catch (Exception e) {
            resultStr = text;
            LogUtil.e(TAG, "UnsupportedEncoding  | " + (text == null ? "null" : text));
        }
        return resultStr;
    }


    /**
     * Assembles the asr_info object from Bundle keys. Optional fields are added only when set or
     * in range, and getInt without a default reads 0 for an absent key. Returns null on
     * JSONException, in which case startProtocol omits asr_info entirely.
     */
    private static JSONObject getAsrInfo(Bundle args) {
        try {
            JSONObject asrInfo = new JSONObject();
            String country = "";

            boolean vadEnable = args.getBoolean("key_vad_enable", true);
            // 前端vad时间 单位：ms
            int front_vad = args.getInt("key_vad_front_time");
            // When VAD is off, the configured end time is ignored and MAX_VAD_EOT is sent instead.
            // When VAD is on and the key is absent, 0 is sent.
            int end_vad = vadEnable ? args.getInt("key_vad_end_time") : MAX_VAD_EOT;
            asrInfo.put(AsrProtocol.PRO_REQ_VAD_BOS, front_vad);
            asrInfo.put(AsrProtocol.PRO_REQ_VAD_EOS, end_vad);

            // mini_speech_time is sent only if the key exists, so an explicit 0 is still sent.
            if (args.containsKey("key_mini_speech_time")) {
                int mini_speech = args.getInt("key_mini_speech_time");
                asrInfo.put(AsrProtocol.PRO_MINI_SPEECH_TIME, mini_speech);
            }

            // 音频格式，opus=压缩音频
            String type = args.getString("key_audio_stream_type", "opus");
            asrInfo.put(AsrProtocol.PRO_REQ_AUDIO_TYPE, type);

            // 0:不进行；1：进行转化
            boolean chineseToDigital = args.getBoolean("key_chinese_to_digital", true);
            asrInfo.put(AsrProtocol.PRO_REQ_CHN_TONUM, chineseToDigital ? 1 : 0);

            int punctuation = args.getInt("key_punctuation");
            asrInfo.put(AsrProtocol.PRO_REQ_PUN, punctuation);

            // eng_pgsnum is sent only when the key is present and positive; 0 or a negative value
            // is dropped.
            if (args.containsKey("key_eng_pgsnum")) {
                int engNun = args.getInt("key_eng_pgsnum");
                if (engNun > 0) {
                    asrInfo.put(AsrProtocol.PRO_REQ_ENG, engNun);
                }
            }

            // 0：不输出 1：输出
            boolean pinyin = args.getBoolean("key_pinyin");
            asrInfo.put(AsrProtocol.PRO_REQ_PINYIN, pinyin ? 1 : 0);

            // 识别语言，默认 auto
            String language = args.getString("key_language", "auto");
            asrInfo.put(AsrProtocol.PRO_REQ_LANG, language);

            // target_lang is always sent, as an empty string when unset.
            String targetLanguage = args.getString("key_target_language", "");
            asrInfo.put(AsrProtocol.PRO_REQ_TARGET_LANG, targetLanguage);

            boolean isTranditional = args.getBoolean("key_traditional_cn", false);
            asrInfo.put(AsrProtocol.PRO_REQ_CHINESE_TYPE, isTranditional ? 1 : 0);

            // nbest is omitted for any value below 1, including the default 0.
            int nBestNum = args.getInt("key_nbest_num", 0);
            if (nBestNum >= 1) {
                asrInfo.put(AsrProtocol.PRO_REQ_BEST_NUM, nBestNum);
            }

            String scene = args.getString("key_scene");
            if (!TextUtils.isEmpty(scene)) {
                asrInfo.put(AsrProtocol.PRO_REQ_SCENE, scene);
            }

            // audio_source is omitted for 0, so only a non-default source reaches the service.
            int audioFrom = args.getInt("key_audio_from", 0);
            if (audioFrom != 0) {
                asrInfo.put(AsrProtocol.PRO_REQ_AUDIO_SOURCE, audioFrom);
            }
            // 候选结果
            int candidate = args.getInt("key_candidate", 0);
            asrInfo.put(AsrProtocol.PRO_REQ_CANDIDATE, candidate);

            boolean tc = args.getBoolean("key_asr_tc_enable", false);
            asrInfo.put(AsrProtocol.PRO_ASR_AUDIO_TC, tc ? 1 : 0);

            boolean role_change_enable = args.getBoolean("key_separation_roles_enable", true);
            asrInfo.put(AsrProtocol.PRO_REQ_ROLE, role_change_enable ? 1 : 0);

            String gptModel = args.getString("key_gpt_model");
            if (!TextUtils.isEmpty(gptModel)) {
                asrInfo.put(AsrProtocol.PRO_REQ_MODEL, gptModel);
            }

            String outputChannels = args.getString("key_output_channels");
            if (!TextUtils.isEmpty(outputChannels)) {
                asrInfo.put(AsrProtocol.PRO_REQ_OUTPUT_CHANNELS, outputChannels);
            }

            int streamingMode = args.getInt("key_streaming_mode", 0);
            asrInfo.put(AsrProtocol.PRO_REQ_STREAMING_MODE, streamingMode);
            // Extra JSON from key_asr_info_params is merged into asrInfo through JsonUtils. No
            // direct put uses key_country_code, so that key can only arrive through this merge.
            JSONObject extraJa = JsonUtils.toJsonObject(args.getString("key_asr_info_params"));
            JsonUtils.mergeJsonObjects(asrInfo,extraJa);

            // For auto language, the country is the merged key_country_code if non-empty,
            // otherwise the device country code, upper-cased. For example, "in" becomes "IN"
            // before lookup.
            if ("auto".equals(language)){
                if (asrInfo.has("key_country_code")) {
                    country = asrInfo.getString("key_country_code");
                }
                asrInfo.put(PRO_ASR_WRITTEN_PREFERENCES, getDefaultWrittenPreference(
                                ((TextUtils.isEmpty(country) ? DeviceUtils.getCountryCode(ModuleManager.getInstance().getSpeechContext().getContext()) : country).toUpperCase()))
                );
            }
            // Removed for every language, so the helper key is never sent inside asr_info.
            asrInfo.remove("key_country_code");

            return asrInfo;
        } catch (
                JSONException e) {
            LogUtil.e(TAG, "getAsrInfo error e =" + e.toString());
        }
        return null;
    }

    /**
     * Combines a country rule with the default locale to fill written-preference pairs. Locale
     * rules run second and overwrite the same key. For example, with country "BY" and locale
     * "ru-RU", the switch puts ru-be=be and then the locale branch replaces it with ru-be=ru. A
     * JSONException is swallowed, and whatever has already been put is returned.
     */
    private static JSONObject getDefaultWrittenPreference(String country) {
        JSONObject writtenPreference = new JSONObject();
        String tags0 = Locale.getDefault().toLanguageTag();
        // Short Chinese tags are rewritten to script form so the later startsWith("zh-Hans") and
        // startsWith("zh-Hant") checks match them. For example, zh-CN becomes zh-Hans-CN and
        // yields cn=simplified.
        if ("zh-CN".equals(tags0)) {
            tags0 = "zh-Hans-CN";
        }
        if ("zh-HK".equals(tags0)) {
            tags0 = "zh-Hant-HK";
        }
        if ("zh-TW".equals(tags0)) {
            tags0 = "zh-Hant-TW";
        }
        LogUtil.e(TAG, "getDefaultWrittenPreference countryCode=" + country + " languageCode=" + tags0);
        try {
            // Each pair of countries shares one key, and the value depends on which of the two
            // matched. For example, "PK" gives hindustani=ur, while "IN" gives hindustani=in. Any
            // other country adds nothing here.
            switch (country) {
                case "RU":
                    // 俄罗斯
                case "BY":
                    // 白俄罗斯
                    writtenPreference.put("ru-be", (country.equals("BY") ? "be" : "ru"));
                    break;
                case "MY":
                    // 马来
                case "ID":
                    // 印尼
                    writtenPreference.put("ms-id", country.equals("ID") ? "id" : "ms");
                    break;
                case "PK":
                    // 巴基斯坦
                case "IN":
                    // 印度
                    writtenPreference.put("hindustani", country.equals("IN") ? "in" : "ur");
                    break;
                case "HK":
                    //香港
                case "TW":
                    // 中国台湾
                    writtenPreference.put("cn", "traditional");
                    break;
                case "PL":
                    // 波兰
                case "CZ":
                    // 捷克
                    writtenPreference.put("pl-cs", country.equals("CZ") ? "cs" : "pl");
                    break;
                default:

            }
            // Only the first matching prefix applies. With country "HK" and locale zh-CN, cn is
            // first set to traditional and then overwritten to simplified.
            if (tags0.startsWith("zh-Hans")) {
                writtenPreference.put("cn", "simplified");
            } else if (tags0.startsWith("zh-Hant")) {
                writtenPreference.put("cn", "traditional");
            } else if (tags0.startsWith("be-")) {
                writtenPreference.put("ru-be", "be");
            } else if (tags0.startsWith("ru-")) {
                writtenPreference.put("ru-be", "ru");
            } else if (tags0.startsWith("ms-")) {
                writtenPreference.put("ms-id", "ms");
            } else if (tags0.startsWith("id-")) {
                writtenPreference.put("ms-id", "id");
            } else if (tags0.startsWith("ur-")) {
                writtenPreference.put("hindustani", "ur");
            } else if (tags0.startsWith("hi-")) {
                writtenPreference.put("hindustani", "in");
            } else if (tags0.startsWith("pl-")) {
                writtenPreference.put("pl-cs", "pl");
            } else if (tags0.startsWith("cs-")) {
                writtenPreference.put("pl-cs", "cs");
            }
        } catch (JSONException e) {
        }
        LogUtil.e(TAG, "getDefaultWrittenPreference =" + writtenPreference);
        return writtenPreference;
    }

    /**
     * tts_info exists only in tc mode; otherwise null is returned and startProtocol leaves it out.
     * A missing speaker throws RuntimeException, which the JSONException catch here and in
     * startProtocol does not handle, so it reaches the caller.
     */
    private static JSONObject getTtsInfo(Bundle args) {
        JSONObject ttsInfo = new JSONObject();
        try {
            boolean tc = args.getBoolean("key_asr_tc_enable", false);
            if (!tc) {
                return null;
            }
            // Speed defaults to 50 and self-TTS is encoded as 1 or 0. engineid and model are sent
            // only when non-empty, while audio_code defaults to "opus".
            int speed = args.getInt("key_speed", 50);
            // 0-不使用，1-使用
            int useSelfTts = args.getBoolean("key_selftts_enable", false) ? 1 : 0;
            String audioCode = args.getString("key_tts_audio_code", "opus");
            String engineId = args.getString("key_selftts_id");
            String speaker = args.getString("key_speaker");
            ttsInfo.put(AsrProtocol.PRO_TTS_AUDIO_SELFTTS, useSelfTts);
            ttsInfo.put(AsrProtocol.PRO_TTS_AUDIO_SPEED, speed);
            if (TextUtils.isEmpty(speaker)){
                throw new RuntimeException("you must set speaker");
            }
            ttsInfo.put(AsrProtocol.PRO_TTS_AUDIO_SPEAKER, speaker);
            if (!TextUtils.isEmpty(engineId)) {
                ttsInfo.put(AsrProtocol.PRO_TTS_ENGINE_ID, engineId);
            }
            ttsInfo.put(AsrProtocol.PRO_TTS_AUDIO_AUDIO_CODE, audioCode);

            String model = args.getString("key_tts_model");
            if (!TextUtils.isEmpty(model)) {
                ttsInfo.put(AsrProtocol.PRO_REQ_MODEL, model);
            }
            return ttsInfo;
        } catch (JSONException e) {
            LogUtil.e(TAG, "getTtsInfo error e =" + e.toString());
        }
        return null;
    }

    /**
     * Reads key_user_id from the SpeechContext, defaulting to "". With no context, it returns a
     * fresh 32-character hex UUID with the dashes removed, different on every call, and logs it.
     */
    private static String getUserId() {
        SpeechContext speechContext =  ModuleManager.getInstance().getSpeechContext();
        if (speechContext != null) {
            return speechContext.getString("key_user_id","");
        }
        String uuid = UUID.randomUUID().toString().replace("-","");
        LogUtil.e(TAG, "userId is ramdom !!!! " + uuid);
        return uuid;
    }

    /**
     *   @param args                 请求参数
     */
    public static String startProtocol(Bundle args) {
        // Produces the start message as a JSON string, or "" if any put throws JSONException. For
        // example, it yields {"type":"started","mode":1,"request_id":...,"asr_info":{...}} when tc
        // is off.
        String asrResult = "";
        try {
            String requestId = args.getString("key_request_id");
            // mode defaults to 1 when the caller does not set key_request_mode.
            int mode = args.getInt("key_request_mode", 1);
            String businessInfo = args.getString("key_business_info");
            String nluInfo = args.getString("key_nlu_info");
            JSONObject asrParams = new JSONObject();
            asrParams.put(AsrProtocol.PRO_REQ_TYPE, AsrProtocol.ACTION_START);
            asrParams.put(AsrProtocol.PRO_REQ_MODE, mode);
            asrParams.put(AsrProtocol.PRO_REQ_ID, requestId);
            boolean tc = args.getBoolean("key_asr_tc_enable", false);
            // The invoker is sent only in tc mode, defaulting to "unknown", and in the same mode
            // getTtsInfo contributes tts_info.
            if (tc) {
                String invoker = args.getString("key_invoker","unknown");
                asrParams.put(AsrProtocol.PRO_REQ_INVOKER, invoker);
            }
            JSONObject asrInfo = getAsrInfo(args);
            if (asrInfo != null) {
                asrParams.put(AsrProtocol.PRO_ASR_INFO, asrInfo);
            }

            JSONObject ttsJson = getTtsInfo(args);
            if (ttsJson != null) {
                asrParams.put(AsrProtocol.PRO_TTS_INFO, ttsJson);
            }
            // Both values are put as plain strings rather than nested objects. Under the Android
            // JSONObject contract, a null value drops the key instead of writing null.
            asrParams.put(AsrProtocol.PRO_REQ_NLU_INFO, nluInfo);
            asrParams.put(AsrProtocol.PRO_BIZ_INFO, businessInfo);
            LoggerManager.getLogger(args).i(TAG,"startAsrParams = " + asrParams.toString());
            asrResult = asrParams.toString();
        } catch (JSONException e) {
            LogUtil.e(TAG, "getStartAsrParams error e =" + e.toString());
        }
        return asrResult;
    }

}
