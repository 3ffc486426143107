/*
 * Builds what the online recognition client sends, all read from one configuration Bundle of
 * "key_*" entries: the signed WebSocket URL with its query string, the gateway authentication
 * headers, the "started" JSON request and the hotword JSON message. buildSignedUrl fetches the
 * user id once and has buildQueryParams build the query; it then signs a subset of the same values
 * through the Security service. generateAuthHeaders instead signs a newline-joined text with the
 * app key. getStartAsrParams puts the results of getAsrInfo and getTtsInfo into one message. Most
 * failures are logged and become null or an empty string rather than an exception.
 */
package com.vivo.speechsdk.module.asronline.network;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import com.vivo.speechsdk.common.module.ModuleManager;
import com.vivo.speechsdk.common.utils.DeviceUtils;
import com.vivo.speechsdk.common.utils.JsonUtils;
import com.vivo.speechsdk.common.utils.LogUtil;
import com.vivo.speechsdk.common.utils.LoggerManager;
import com.vivo.speechsdk.common.utils.StringUtils;
import com.vivo.speechsdk.core.SpeechContext;
import com.vivo.speechsdk.module.api.asr.HotWordStrategy;
import com.vivo.speechsdk.module.api.net.INetFactory;
import com.vivo.speechsdk.module.api.security.ISignTool;

import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 构建在线识别协议实体
 */

public class AsrProtocol2 {
    /**
     * 请求识别指令（STARTED）的相关字段：
     */
    // 请求指令
    public static final String TYPE_KEY = "type";
    public static final String STARTED_TYPE = "started";

    //请求指令-请求参数
    public static final String MODE_KEY = "mode";
    public static final String ASR_INFO_KEY = "asr_info";
    public static final String AUDIO_TYPE_KEY = "audio_type";
    public static final String FRONT_VAD_TIME_KEY = "front_vad_time";
    public static final String END_VAD_TIME_KEY = "end_vad_time";
    public static final String MINI_SPEECH_TIME_KEY = "mini_speech_time";
    public static final String CHINESE_TO_DIGITAL_KEY = "chinese2digital";
    public static final String PUNCTUATION_KEY = "punctuation";
    public static final String ENG_PGSNUM_KEY = "eng_pgsnum";
    public static final String PINYIN_KEY = "pinyin";
    public static final String LANG_KEY = "lang";
    public static final String TARGET_LANG_KEY = "target_lang";
    public static final String CHINESE_TYPE_KEY = "chinese_type";
    public static final String NBEST_KEY = "nbest";
    public static final String SCENE_KEY = "scene";
    public static final String AUDIO_SOURCE_KEY = "audio_source";
    public static final String CANDIDATE_KEY = "candidate";
    public static final String TC_KEY = "tc";
    public static final String ROLE_TYPE_KEY = "roletype";
    public static final String WRITTEN_PREFERENCES_KEY = "written_preferences";
    public static final String TTS_INFO_KEY = "tts_info";
    public static final String SELF_TTS_KEY = "selftts";
    public static final String SPEED_KEY = "speed";
    public static final String VOLUME_KEY = "volume";
    public static final String SPEAKER_KEY = "speaker";
    public static final String ENGINE_ID_KEY = "engineid";
    public static final String NLU_INFO_FIELD = "nlu_info";
    public static final String BUSINESS_INFO_KEY = "business_info";

    /**
     * 请求指令返回的字段
     */
    public static final String REQUEST_ID_KEY = "request_id";
    public static final String CODE_KEY = "code";

    /**
     * 真正开始识别指令（START）的相关字段
     */
    public static final String ACTION_KEY = "action";
    public static final String START_MARK = "--start--";

    /**
     * 结束指令End的相关字段
     */
    public static final String END_MARK = "--end--";

    /**
     * 结束指令Close的相关字段
     */
    public static final String CLOSE_MARK = "--close--";

    /**
     * 识别结果返回的相关字段
     */
    public static final String MSG_TYPE_KEY = "type";
    public static final String RESULT_TYPE = "result";
    public static final String DATA_KEY = "data";
    public static final String NLU_INFO_KEY = "nlu_info";
    public static final String ASR_KEY = "asr";
    public static final String DESC_KEY = "desc";
    public static final String NLU_KEY = "nlu";
    public static final String SID_KEY = "sid";
    public static final String TTS_KEY = "tts";
    public static final String TEXT_KEY = "text";
    public static final String VAD_CODE_KEY = "vad_code";
    public static final String IS_LAST_KEY = "is_last";
    public static final String IS_FINISH_KEY = "is_finish";
    public static final String SPACE = " ";
    public static final String KEEPALIVE_MARK = "keepalive";

    /*指令类型 识别结束：error；关键词：hotword*/
    public static final String ERROR_TYPE = "error";
    public static final String HOTWORD_TYPE = "hotword";/*关键词返回类型*/

    public static final String AST_KEY = "ast";

    /**
     * 关键词信息字段
     */
    public static final String HOTWORD_INFO_KEY = "hotword_info";
    public static final String BUSINESS_KEY = "business";

    /**
     * Holds the same "request_id" literal as REQUEST_ID_KEY. NLU_INFO_FIELD and NLU_INFO_KEY
     * likewise share "nlu_info", and MSG_TYPE_KEY and TYPE_KEY share "type".
     */
    public static final String REQUEST_ID_FIELD = "request_id";

    public static final String AUDIO_CODE_KEY = "audio_code";

    // 10小时
    public static final int TIMEOUT_MS = 3600 * 10 * 1000;

    private static final String TAG = "Protocol";

    /**
     * Falls back to defaultUrl when url is empty or parses without a host, so a scheme-less
     * "speech" yields the default URL's host. If defaultUrl has no host either, the result is
     * whatever Uri.getHost returns for it, which can be null.
     */
    public static String extractHost(String url, String defaultUrl) {
        if (TextUtils.isEmpty(url)) {
            url = defaultUrl;
        }
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        if (TextUtils.isEmpty(host)) {
            uri = Uri.parse(defaultUrl);
            host = uri.getHost();
        }

        return host;
    }


    /**
     * 获取tts相关属性，拼接为JSONObject
     */
    private static JSONObject getTtsInfo(Bundle config) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Returns null whenever key_asr_tc_enable is false or absent, and getStartAsrParams
            // then leaves tts_info out. The tc flag sent inside asr_info is read from this same
            // key.
            boolean isTc = config.getBoolean("key_asr_tc_enable", false);
            // 未开启tc时不传tts_info
            if (!isTc) {
                return null;
            }
            // Defaults when entries are missing: speed 50, volume 50, selftts 0 and audio code
            // "opus-wb".
            int speed = config.getInt("key_speed", 50);
            int volume = config.getInt("key_volume", 50);
            boolean selfTts = config.getBoolean("key_selftts_enable", false);
            String audioCode = config.getString("key_tts_audio_code", "opus-wb");
            String engineId = config.getString("key_selftts_id");
            String speaker = config.getString("key_speaker");
            jsonObject.put(SELF_TTS_KEY, selfTts ? 1 : 0);
            jsonObject.put(SPEED_KEY, speed);
            jsonObject.put(VOLUME_KEY, volume);
            if (!TextUtils.isEmpty(speaker)) {
                jsonObject.put(SPEAKER_KEY, speaker);
            } else {
                // Only JSONException is caught below, so this RuntimeException propagates out of
                // getTtsInfo and getStartAsrParams. Once tc is enabled, a speaker is mandatory.
                throw new RuntimeException("you must set speaker");
            }
            // engineid is added only when key_selftts_id is non-empty.
            if (!TextUtils.isEmpty(engineId)) {
                jsonObject.put(ENGINE_ID_KEY, engineId);
            }
            jsonObject.put(AUDIO_CODE_KEY, audioCode);
        } catch (JSONException e) {
            LogUtil.e(TAG, "getTtsInfo error e =" + e.toString());
            return null;
        }
        return jsonObject;
    }

    public static String buildSignedUrl(Bundle config, String timestamp, boolean isAuth, String defaultUrl) {
        // The user id is read once and reused for the query and for the signed params. This keeps
        // the two equal even when getUserId falls back to a random id that changes on every call.
        String userId = getUserId();
        final String appId = config.getString("key_appid");
        final String appKey = config.getString("key_appkey");
        StringBuilder sb = buildQueryParams(config, userId, timestamp, isAuth);

        // appid与appkey都存在时追加签名参数
        if (sb != null && !isAuth && !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey)) {
            ISignTool signTool =
                (ISignTool)ModuleManager.getInstance().getService("Security", config);
            String nonceStr = signTool.nonce(16);
            String packageName = config.getString("key_package");

            // The five signed pairs are in alphabetical key order and repeat values that
            // buildQueryParams also puts in the query. No other query parameter is covered by the
            // signature.
            String[] params = new String[5];
            params[0] = "appid=" + appId;
            params[1] = "nonce_str=" + nonceStr;
            params[2] = "package=" + packageName;
            params[3] = "system_time=" + timestamp;
            params[4] = "user_id=" + userId;

            String sign = signTool.sign(params, appKey);
            // nonce_str is URL-encoded here, but the sign value is appended exactly as
            // signTool.sign returns it.
            sb.append(
                String.format("&nonce_str=%s&sign=%s", urlEncode(nonceStr), sign));
        }

        // A null query leaves just the base, for example the bare defaultUrl.
        String urlParams = sb != null ? sb.toString() : "";

        // Falls back to defaultUrl, so the entry is expected to be a full URL base; the query,
        // which starts with "?", is appended to it directly.
        String host = config.getString("key_ws_host", defaultUrl);
        String url = host + urlParams;
        // The URL is logged after StringUtils.asciiSort, while the returned form additionally goes
        // through filterSpecialCharacters.
        url = StringUtils.asciiSort(url);
        logProtocol(TAG, url, config);
        return StringUtils.filterSpecialCharacters(url);
    }

    public static LinkedHashMap<String, String> generateAuthHeaders(Bundle config, String url, String timestamp) {
        LinkedHashMap<String, String> headers = new LinkedHashMap<>();
        final String appId = config.getString("key_appid");
        final String appKey = config.getString("key_appkey");
        // If either credential or the URL is missing, the caller gets an empty map, never null,
        // and nothing is signed.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            return headers;
        }
        if (TextUtils.isEmpty(url)) {
            return headers;
        }

        String httpMethod = "GET";
        String uri = "/asr/v2";
        // The whole url argument is used as the host line of the signed text, not a parsed host.
        // The method and path are fixed to GET and /asr/v2.
        String host = url;
        ISignTool signTool = (ISignTool)ModuleManager.getInstance().getService("Security", config);
        String nonce = signTool.nonce(8);
        // These three lines of the signed text match, in the same order, the header names listed
        // in X-AI-GATEWAY-SIGNED-HEADERS.
        String signedHeaders = String.format("x-ai-gateway-app-id:%s\nx-ai-gateway-timestamp:%s\nx-ai-gateway-nonce:%s", appId, timestamp, nonce);
        // 以换行拼接待签名内容，null项留空
        String[] parts = {httpMethod, uri, host, appId, timestamp, signedHeaders};
        StringBuilder textBuilder = new StringBuilder(96);
        // Joins six parts with newlines. signedHeaders adds two newlines of its own, so the text
        // has eight lines: GET, /asr/v2, the url, the app id, the timestamp, and then the app-id,
        // timestamp and nonce header lines.
        for (int i = 0; i < parts.length; i++) {
            if (i > 0) {
                textBuilder.append("\n");
            }
            if (parts[i] != null) {
                textBuilder.append(parts[i]);
            }
        }
        String text = textBuilder.toString();
        // LinkedHashMap keeps insertion order, so headers come out as app id, timestamp, nonce,
        // the signed-headers list and then the signature.
        headers.put("X-AI-GATEWAY-APP-ID", appId);
        headers.put("X-AI-GATEWAY-TIMESTAMP", timestamp);
        headers.put("X-AI-GATEWAY-NONCE", nonce);
        headers.put("X-AI-GATEWAY-SIGNED-HEADERS", "x-ai-gateway-app-id;x-ai-gateway-timestamp;x-ai-gateway-nonce");
        byte[] signatureBytes = signTool.generateSignature(appKey, text);
        // NO_WRAP keeps the Base64 signature on a single line, as a header value needs.
        String signature = Base64.encodeToString(signatureBytes, Base64.NO_WRAP);
        headers.put("X-AI-GATEWAY-SIGNATURE", signature);

        if (ModuleManager.getInstance().getSpeechContext().isLogEnabled()) {
            logProtocol(TAG, "generateAuthHeaders = " + headers + "\n" + "buf = " + text, config);
        }
        return headers;
    }

    private static StringBuilder buildQueryParams(Bundle config, String userId, String timestamp, boolean isAuth) {
        StringBuilder sb = new StringBuilder();
        String appId = config.getString("key_appid");
        String model = config.getString("key_model");
        String rom = config.getString("key_rom");
        String systemVersion = config.getString("key_system_version");
        String product = config.getString("key_product");
        String brand = config.getString("key_brand");
        String clientVersion = config.getString("key_client_version");
        String packageName = config.getString("key_package");
        String sdkVersion = config.getString("key_sdk_version");
        String androidVersion = config.getString("key_android_version");
        String engineId = config.getString("key_engine_type");
        boolean keepUserData = config.getBoolean("key_keep_user_data_enable", true);
        final String userInfo = keepUserData ? "1" : "0";
        // Stays "1" when no Net factory is registered.
        String netType = "1";
        /**
         * 1: WIFI
         * 0: 2G， 3G， 4G
         */
        INetFactory factory = (INetFactory)ModuleManager.getInstance().getFactory("Net");
        if (factory != null) {
            netType = factory.createNetworkState().isWifiConnected() ? "1" : "0";
        }
        try {
            // 客户信息查询参数
            sb.append("?android_version=").append(urlEncode(androidVersion));
            //品牌，为空时不传
            if (!TextUtils.isEmpty(brand)) {
                sb.append("&brand=").append(urlEncode(brand));
            }
            sb.append("&client_version=").append(urlEncode(clientVersion));
            sb.append("&engineid=").append(urlEncode(engineId));
            // imei is sent only for non-auth URLs when key_url_did_remove is explicitly false, so
            // by default it is left out.
            boolean isUrlDidRemove = config.getBoolean("key_url_did_remove", true);
            if (!isAuth && !isUrlDidRemove) {
                sb.append("&imei=").append(urlEncode(userId));
            }
            sb.append("&model=").append(urlEncode(model));
            sb.append("&net_type=").append(urlEncode(netType));
            sb.append("&package=").append(urlEncode(packageName));
            sb.append("&product=").append(urlEncode(product));
            sb.append("&rom=").append(urlEncode(rom));
            sb.append("&sdk_version=").append(urlEncode(sdkVersion));
            sb.append("&system_time=").append(urlEncode(timestamp));
            sb.append("&system_version=").append(urlEncode(systemVersion));
            sb.append("&user_id=").append(urlEncode(userId));
            sb.append("&user_info=").append(urlEncode(userInfo));
            // Auth URLs carry no appid, business_name or capability flags, which are exactly the
            // fields AsrConnectionPolicy compares.
            if (!isAuth) {
                if (TextUtils.isEmpty(appId)) {
                    String businessName = config.getString("key_business_name");
                    // business_name is URL-encoded like the other values.
                    sb.append("&business_name=").append(urlEncode(businessName));
                } else {
                    sb.append("&appid=").append(urlEncode(appId));
                }
                // The capability flags do not depend on config: recognition is on, and tts and nlu
                // are off.
                String asr = "1";
                String tts = "0";
                String nlp = "0";
                sb.append("&asr=").append(asr);
                sb.append("&tts=").append(tts);
                sb.append("&nlu=").append(nlp);
            }
            return sb;
        } catch (Exception e) {
            LogUtil.e(TAG, "encode url error", e);
        }
        // Reached only after an exception; buildSignedUrl treats null as an empty query.
        return null;
    }

    /**
     * 根据开发者自定义参数拼接出具体的JSONObject
     */
    private static JSONObject getAsrInfo(Bundle config) {
        String countryCode = "";
        try {
            JSONObject jsonObject = new JSONObject();
            // Bundle.getInt returns 0 for a missing key, so both VAD times and punctuation are
            // sent as 0 when unset.
            jsonObject.put(FRONT_VAD_TIME_KEY, config.getInt("key_vad_front_time"));
            jsonObject.put(END_VAD_TIME_KEY, config.getInt("key_vad_end_time"));
            // Optional fields left out otherwise: mini_speech_time, eng_pgsnum (only above 0),
            // nbest (only 1 or more), scene (only when non-empty) and audio_source (only when
            // non-zero).
            if (config.containsKey("key_mini_speech_time")) {
                jsonObject.put(MINI_SPEECH_TIME_KEY, config.getInt("key_mini_speech_time"));
            }
            // Defaults: audio type "opus", chinese2digital on, pinyin off, lang "auto",
            // target_lang "", chinese_type 0, candidate 0 and roletype on.
            jsonObject.put(AUDIO_TYPE_KEY, config.getString("key_audio_stream_type", "opus"));
            boolean chineseToDigital =
                config.getBoolean("key_chinese_to_digital", true);
            jsonObject.put(CHINESE_TO_DIGITAL_KEY, chineseToDigital ? 1 : 0);
            jsonObject.put(PUNCTUATION_KEY, config.getInt("key_punctuation"));
            if (config.containsKey("key_eng_pgsnum")) {
                final int eng_pgsnum = config.getInt("key_eng_pgsnum");
                if(eng_pgsnum > 0) jsonObject.put(ENG_PGSNUM_KEY, eng_pgsnum);
            }
            boolean pinyin = config.getBoolean("key_pinyin");
            jsonObject.put(PINYIN_KEY, pinyin ? 1 : 0);

            String language = config.getString("key_language", "auto");
            jsonObject.put(LANG_KEY, language);
            String target_lang = config.getString("key_target_language", "");
            jsonObject.put(TARGET_LANG_KEY, target_lang);

            boolean traditionalCN = config.getBoolean("key_traditional_cn", false);
            jsonObject.put(CHINESE_TYPE_KEY, traditionalCN ? 1 : 0);

            int nbestNum = config.getInt("key_nbest_num", 0);
            if (nbestNum >= 1) {
                jsonObject.put(NBEST_KEY, nbestNum);
            }

            String scene =
                config.getString("key_scene");
            if (!TextUtils.isEmpty(scene)) {
                jsonObject.put(SCENE_KEY, scene);
            }

            int audioFrom =
                config.getInt("key_audio_from", 0);
            if (audioFrom != 0) {
                jsonObject.put(AUDIO_SOURCE_KEY, audioFrom);
            }
            jsonObject.put(CANDIDATE_KEY, config.getInt("key_candidate", 0));

            boolean isTc = config.getBoolean("key_asr_tc_enable", false);
            jsonObject.put(TC_KEY, isTc ? 1 : 0);

            boolean isRoleType = config.getBoolean("key_separation_roles_enable", true);
            jsonObject.put(ROLE_TYPE_KEY, isRoleType ? 1 : 0);
            String asrInfoParams = config.getString("key_asr_info_params");
            // 合并自定义参数
            JSONObject customParams = JsonUtils.toJsonObject(asrInfoParams);
            JsonUtils.mergeJsonObjects(jsonObject, customParams);
            // 自动识别时需要传入国家/地区信息
            if ("auto".equals(language)) {
                if (jsonObject.has("key_country_code")) {
                    countryCode = jsonObject.getString("key_country_code");
                }
                if (TextUtils.isEmpty(countryCode)) {
                    // 如果业务方没有设置国家区域，获取默认国家码
                    countryCode = DeviceUtils.getCountryCode(ModuleManager.getInstance().getSpeechContext().getContext());
                }
                // The country code is upper-cased before matching, so "tw" selects the same
                // preference as "TW".
                jsonObject.put(WRITTEN_PREFERENCES_KEY, getDefaultWrittenPreference(countryCode.toUpperCase()));
            }
            // Removed on every successful path, so key_country_code is never sent inside asr_info,
            // even when lang is not auto.
            jsonObject.remove("key_country_code");
            return jsonObject;
        } catch (JSONException e) {
            LogUtil.e(TAG, "getAsrInfo error e =" + e.toString());
        }
        // Returned only when JSON building fails; getStartAsrParams then omits asr_info.
        return null;
    }

    /**
     * 获取默认首选书写语言
     *
     * @param countryCode 国家/地区标识
     * @return 根据国家返回默认首选书写语言
     */
    private static JSONObject getDefaultWrittenPreference(String countryCode) {
        final JSONObject written_preferences = new JSONObject();
        String languageTags = Locale.getDefault().toLanguageTag();

        LogUtil.e(TAG, "getDefaultWrittenPreference countryCode=" +countryCode + " languageCode=" +languageTags);

        try {
            // The country gives a first choice for a single script family; any other country adds
            // nothing here.
            switch (countryCode) {
                case "IN":
                    written_preferences.put("hindustani", "in");
                    break;
                case "PK":
                    written_preferences.put("hindustani", "ur");
                    break;
                case "TW":
                case "HK":
                    written_preferences.put("cn", "traditional");
                    break;

                case "MY":
                    written_preferences.put("ms-id", "ms");
                    break;
                case "ID":
                    written_preferences.put("ms-id", "id");
                    break;

                case "RU":
                    written_preferences.put("ru-be", "ru");
                    break;
                case "BY":
                    written_preferences.put("ru-be", "be");
                    break;

                case "PL":
                    written_preferences.put("pl-cs", "pl");
                    break;
                case "CZ":
                    written_preferences.put("pl-cs", "cs");
                    break;
            }
            // 根据系统语言标签覆盖
            if (languageTags.startsWith("zh-Hans")) {
                written_preferences.put("cn", "simplified");
            } else if (languageTags.startsWith("zh-Hant")) {
                written_preferences.put("cn", "traditional");
            } else if (languageTags.startsWith("be-")) {
                written_preferences.put("ru-be", "be");
            } else if (languageTags.startsWith("ru-")) {
                written_preferences.put("ru-be", "ru");
            } else if (languageTags.startsWith("ms-")) {
                written_preferences.put("ms-id", "ms");
            } else if (languageTags.startsWith("id-")) {
                written_preferences.put("ms-id", "id");
            } else if (languageTags.startsWith("ur-")) {
                written_preferences.put("hindustani", "ur");
            } else if (languageTags.startsWith("hi-")) {
                written_preferences.put("hindustani", "in");
            } else if (languageTags.startsWith("pl-")) {
                written_preferences.put("pl-cs", "pl");
            } else if (languageTags.startsWith("cs-")) {
                written_preferences.put("pl-cs", "cs");
            }
        } catch (JSONException e) {

        }

        LogUtil.e(TAG, "getDefaultWrittenPreference =" + written_preferences);

        // The result is empty when neither the country nor the language tag matches, and it is
        // still sent as written_preferences.
        return written_preferences;
    }

    /**
     * @return 返回用户id
     */
    private static String getUserId() {
        String userId = "";
        SpeechContext context = ModuleManager.getInstance().getSpeechContext();
        // With a context, the id is key_user_id, or "" when unset. Without a context, each call
        // makes a fresh 32-character hex UUID, so repeated calls return different ids.
        if (context != null) {
            userId =
                context.getString("key_user_id", "");
        } else {
            userId = UUID.randomUUID().toString().replace("-", "");
            LogUtil.e(TAG, "userId is ramdom !!!! " + userId);
        }
        return userId;
    }

    /**
     * urlEncode 数据
     *
     * @param data 要编码的数据
     * @return 去除空格后按UTF-8编码，异常时返回原始输入数据
     */
    private static String urlEncode(String data) {
        if (TextUtils.isEmpty(data)) {
            return "";
        }
        try {
            // Every space is removed before encoding, so "a b" is sent as "ab" and an all-space
            // value becomes "".
            String tmp = data.replaceAll(SPACE, "");
            if (TextUtils.isEmpty(tmp)) {
                return "";
            }
            tmp = URLEncoder.encode(tmp, "UTF-8");
            return tmp;
        } catch (Exception e) {
            LogUtil.e(TAG, "UnsupportedEncoding  | " + (data != null ? data
                : "null"));
        }
        // On an encoding failure, the raw input is returned unencoded.
        return data;
    }

    private static void logProtocol(String tag, String log, Bundle config) {
        if (config == null) {
            return;
        }
        // Logs at verbose level to the logger selected by key_engine_hash_code, which is 0 when
        // absent; a null config logs nothing.
        int hashCode = config.getInt("key_engine_hash_code");
        LoggerManager.getLogger(hashCode).v(tag, log);
    }

    public static String hotwordProtocol(Bundle config) {
        // 关键词
        try {
            HotWordStrategy hotWordStrategy = new HotWordStrategy();
            // Hotwords come from HotWordStrategy for "ENGINE_TC". When there are none the result
            // is an empty string, as it is on a JSON failure.
            String hotword = hotWordStrategy.getHotWords(config, "ENGINE_TC", false, null);
            if (TextUtils.isEmpty(hotword)) {
                return "";
            }

            // Produces {"type":"hotword","hotword_info":{"business":{"hotWord":...}}}.
            JSONObject jObject = new JSONObject();
            jObject.put(TYPE_KEY, HOTWORD_TYPE);
            JSONObject businessObj = new JSONObject();
            businessObj.put(BUSINESS_KEY, new JSONObject().put("hotWord", hotword));
            jObject.put(HOTWORD_INFO_KEY, businessObj);
            return jObject.toString();
        } catch (JSONException e) {
            LogUtil.e(TAG, "hotwordProtocol error e =" + e.toString());
        }
        return "";
    }

    public static String getStartAsrParams(Bundle config) {
        try {
            String requestId = config.getString("key_request_id");
            int mode =
                config.getInt("key_request_mode", 1);
            String businessInfo = config.getString("key_business_info");
            String nluInfo = config.getString("key_nlu_info");
            // 拼接请求指令
            JSONObject startAsrParams = new JSONObject();
            startAsrParams.put(TYPE_KEY, STARTED_TYPE);
            startAsrParams.put(MODE_KEY, mode);
            // Android's JSONObject.put removes the key for a null value, so request_id, nlu_info
            // and business_info are absent when their config entries are missing.
            startAsrParams.put(REQUEST_ID_KEY, requestId);

            //get AsrInfo
            JSONObject asrInfo = getAsrInfo(config);
            if (asrInfo != null) {
                startAsrParams.put(ASR_INFO_KEY, asrInfo);
            }
            //get ttsInfo
            JSONObject ttsInfo = getTtsInfo(config);
            if (ttsInfo != null) {
                startAsrParams.put(TTS_INFO_KEY, ttsInfo);
            }
            startAsrParams.put(NLU_INFO_FIELD, nluInfo);
            startAsrParams.put(BUSINESS_INFO_KEY, businessInfo);
            String strParams = startAsrParams.toString();
            LogUtil.i(TAG, "startAsrParams = " + strParams);
            return strParams;
        } catch (JSONException e) {
            LogUtil.e(TAG, "getStartAsrParams error e =" + e.toString());
        }
        // An empty string tells the caller that the started message could not be built.
        return "";
    }
}
