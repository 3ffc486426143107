/*
 * Builds the request pieces for a text-to-speech session from a session Bundle: a URL query string
 * of device and client fields, and a JSON start body carrying the text and voice settings. It also
 * holds shared constants for response keys, speakers, languages, sample rates and audio encodings.
 * The static request-id map links the two halves of a session: getStartTtsParams records a request
 * id under the caller's local id, getRequestId looks it up later, and removeRequestId drops it.
 * Because the map is static and shared, an entry stays until removeRequestId is called for that
 * local id.
 */
package com.vivo.speechsdk.module.speechgpt.protocal;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import com.vivo.speechsdk.core.SpeechContext;
import com.vivo.speechsdk.common.module.ModuleManager;
import com.vivo.speechsdk.common.utils.LogUtil;
import com.vivo.speechsdk.common.utils.LoggerManager;
import com.vivo.speechsdk.common.utils.SessionUtils;
import com.vivo.speechsdk.module.api.net.INetFactory;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class TtsProtocol {
    private static final String TAG = "TtsProtocol";

    public static final String TASK_ID = "app";

    /**
     * Field names of the server's response JSON, alongside slice and pcm_bytes below.
     */
    public static final String PRO_RESP_PROGRESS = "progress";
    public static final String PRO_RESP_DATA = "data";
    public static final String PRO_RESP_SID = "sid";
    public static final String PRO_RESP_STATUS = "status";
    public static final String PRO_RESP_AUDIO = "audio";
    public static final String PRO_RESP_CODE = "error_code";
    public static final String PRO_RESP_MSG = "error_msg";

    public static final String PRO_RESP_VER = "ver";

    public static final String PRO_RESP_ISMS = "is_ms";
    public static final String PRO_RESP_HIT = "hit";
    public static final String PRO_RESP_ID = "req_id";

    /**
     * 返回json中的slice信息
     */
    public static final String PRO_RESP_SLICE = "slice";

    /**
     * 返回json中的音频总大小
     */
    public static final String PRO_RESP_TOTAL = "pcm_bytes";

    /**
     * 男声
     */
    public static final String VCN_MAN = "man";

    /**
     * 女声
     */
    public static final String VCN_WOMEN = "women";

    /**
     * 默认的发音人
     */
    public static final String VCN_VIVOHELPER = "vivoHelper";


    /**
     * 默认的中文编码
     */
    public static final String LANG_CHINA = "zh-CHS";
    /**
     * 默认英文编码
     */
    public static final String LANG_ENGINE = "en-USA";
    /**
     * 默认法语编码
     */
    public static final String LANG_FRENCH = "fr";


    public static final String REGEX = " ";

    public static final int SAMPLE_RATE_16K = 16000;
    public static final int SAMPLE_RATE_24K = 24000;
    public static final int SAMPLE_RATE_48K = 48000;
    public static final int SAMPLE_RATE_32K = 32000;

    /**
     * Format strings sent as the auf field, built from the int rates above, e.g.
     * "audio/L16;rate=24000"; the 8000 variant is written out as a literal.
     */
    public static final String RATE_16K = "audio/L16;rate=" + SAMPLE_RATE_16K;
    public static final String RATE_24K = "audio/L16;rate=" + SAMPLE_RATE_24K;
    public static final String RATE_48K = "audio/L16;rate=" + SAMPLE_RATE_48K;
    public static final String RATE_32K = "audio/L16;rate=" + SAMPLE_RATE_32K;
    public static final String RATE_8K = "audio/L16;rate=8000";

    /**
     * PCM
     */
    public static final int AUE_PCM = 0;
    /**
     * opus
     */
    public static final int AUE_OPUS = 1;
    /**
     * wav
     */
    public static final int AUE_WAV = 2;
    /**
     * mp3
     */
    public static final int AUE_MP3 = 3;

    /**
     * 音量、音调、语速的默认值
     */
    public static final int DEF_VOLUME = 50, DEF_PITCH = 50, DEF_SPEED = 50;

    /**
     * Maps a caller's local id to the request id sent in its start JSON. A ConcurrentHashMap
     * rejects null keys with a NullPointerException, so a null local id fails here.
     */
    public static final Map<String, String> mRequestIdMap = new ConcurrentHashMap<>();

    /**
     * 根据fid等获取queryString
     */
    public static String queryString(Bundle sessionParams, String local) {
        // Passes isWss as true, so appid and imei are never part of this query; the user id stands
        // in as fid.
        StringBuilder queryBuilder = queryString(sessionParams, getUserId(), local, true);
        // Null means encoding threw inside the builder; callers then get an empty string rather
        // than null.
        if (null == queryBuilder) {
            return "";
        }
        // Drops the leading "?" the builder starts with, e.g. "?android_version=13&..." becomes
        // "android_version=13&...".
        String queryString = queryBuilder.substring(1);
        LoggerManager.getLogger(sessionParams).i(TAG, "queryString = " + queryString);
        return queryString;
    }

    /**
     * Uses the SpeechContext user id, or "" when that key is unset. With no context, it returns a
     * fresh 32-character UUID without dashes, so two calls give different ids.
     */
    private static String getUserId() {
        SpeechContext speechContext = ModuleManager.getInstance().getSpeechContext();
        if (speechContext != null) {
            return speechContext.getString("key_user_id", "");
        }
        String userId = UUID.randomUUID().toString().replace("-", "");
        LogUtil.e(TAG, "userId is ramdom !!!! " + userId);
        return userId;
    }

    public static StringBuilder queryString(Bundle sessionParams, String fid, String local,
                                            boolean isWss) {
        // Any of these may be null; URLEncode turns null into "", so the key still appears with an
        // empty value.
        String appId = sessionParams.getString("key_appid");
        String model = sessionParams.getString("key_model");
        String rom = sessionParams.getString("key_rom");
        String systemVersion = sessionParams.getString("key_system_version");
        String product = sessionParams.getString("key_product");
        String clientVersion = sessionParams.getString("key_client_version");
        String pkg = sessionParams.getString("key_package");
        String sdkVersion = sessionParams.getString("key_sdk_version");
        String androidVersion = sessionParams.getString("key_android_version");
        String mfr = sessionParams.getString("key_mfr", "v");
        String sdkMode = sessionParams.getString("key_engine_type");

        // net_type is "1" when Wi-Fi is connected or no Net factory is registered, and "0" only
        // when a factory reports no Wi-Fi.
        INetFactory factory = (INetFactory) ModuleManager.getInstance().getFactory("Net");
        String netType = "1";
        if (null != factory && !factory.createNetworkState().isWifiConnected()) {
            netType = "0";
        }
        // Keys are appended in a fixed alphabetical order, each after "&" except the first.
        StringBuilder builder = new StringBuilder().append("?");
        try {
            builder.append("android_version")
                    .append("=").append(URLEncode(androidVersion));
            if (!isWss) {
                builder.append("&").append("appid")
                        .append("=").append(URLEncode(appId));
            }
            builder.append("&").append("client_version")
                    .append("=").append(URLEncode(clientVersion));
            builder.append("&").append("engineid")
                    .append("=").append(URLEncode(sdkMode));
            // imei is added only for non-wss queries whose session explicitly sets
            // key_url_did_remove to false; the default of true leaves it out.
            boolean isRemoveImei = sessionParams.getBoolean("key_url_did_remove", true);
            if (!isWss && !isRemoveImei) {
                builder.append("&").append("imei")
                        .append("=").append(URLEncode(fid));
            }
            builder.append("&").append("mfr")
                    .append("=").append(URLEncode(mfr));
            builder.append("&").append("model")
                    .append("=").append(URLEncode(model));
            builder.append("&").append("net_type")
                    .append("=").append(URLEncode(netType));
            builder.append("&").append("package")
                    .append("=").append(URLEncode(pkg));
            builder.append("&").append("product")
                    .append("=").append(URLEncode(product));
            builder.append("&").append("rom")
                    .append("=").append(URLEncode(rom));
            builder.append("&").append("sdk_version")
                    .append("=").append(URLEncode(sdkVersion));
            builder.append("&").append("system_time")
                    .append("=").append(URLEncode(local));
            builder.append("&").append("system_version")
                    .append("=").append(URLEncode(systemVersion));
            builder.append("&").append("user_id")
                    .append("=").append(URLEncode(fid));
        } catch (Exception e) {
            // Returning null signals failure; the one-argument overload maps it to "".
            LogUtil.e(TAG, "encode url error", e);
            return null;
        }
        return builder;
    }

    /**
     * Removes every space character before encoding, e.g. "Android 13" becomes "Android13"; null
     * or all-space input gives "". If encoding throws, the original text is returned with its
     * spaces and not encoded.
     */
    private static String URLEncode(String source) {
        if (source == null) {
            return "";
        }
        String stripped = source.replaceAll(" ", "");
        if (TextUtils.isEmpty(stripped)) {
            return "";
        }
        try {
            return URLEncoder.encode(stripped, "UTF-8");
        } catch (Exception e) {
            LogUtil.e(TAG, "UnsupportedEncoding  | " + source);
        }
        return source;
    }

    /**
     * Only 24000, 32000 and 48000 get their own string; any other value, including 0 from a
     * missing key and 8000, falls back to the 16 kHz string, e.g. 44100 gives
     * "audio/L16;rate=16000".
     */
    public static String getAuf(int sampleRate) {
        switch (sampleRate) {
            case TtsProtocol.SAMPLE_RATE_24K :
                return TtsProtocol.RATE_24K;
            case TtsProtocol.SAMPLE_RATE_32K: {
                return TtsProtocol.RATE_32K;
            }
            case TtsProtocol.SAMPLE_RATE_48K:
                return TtsProtocol.RATE_48K;

            default:
                return TtsProtocol.RATE_16K;
        }
    }

    /**
     * Returns null if no start body was built for this id or it was already removed.
     */
    public static String getRequestId(String localId) {
        return mRequestIdMap.get(localId);
    }

    public static String getStartTtsParams(String localId, Bundle sessionParams, String text) {
        try {
            // A caller-supplied request id wins; otherwise one is generated. It is stored before
            // the JSON is built, so the map keeps it even if a later step throws and "" is
            // returned.
            String reqId = sessionParams.getString("key_request_id", "");
            if (TextUtils.isEmpty(reqId)) {
                reqId = String.valueOf(SessionUtils.generateReqId());
            }
            mRequestIdMap.put(localId, reqId);
            JSONObject start = new JSONObject();
            start.put("rdn", sessionParams.getInt("key_rdn", 0));
            String engineType = sessionParams.getString("key_engine_type");
            // The ent field is left out when the engine type is null or empty.
            if (!TextUtils.isEmpty(engineType)) {
                start.put("ent", engineType);
            }
            // Empty or null text leaves the text field out; otherwise UTF-8 bytes are Base64
            // encoded without line breaks, e.g. "hi" becomes "aGk=".
            if (!TextUtils.isEmpty(text)) {
                // 文本以Base64编码
                start.put("text", Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
            }
            start.put("encoding", sessionParams.getString("key_text_encoding", "utf8"));// 文本编码格式
            start.put("vcn", sessionParams.getString("key_speaker", TtsProtocol.VCN_VIVOHELPER));// 发音人
            start.put("reg", sessionParams.getInt("key_reg", 2));


            // 语速
            start.put("speed", sessionParams.getInt("key_speed", TtsProtocol.DEF_SPEED));
            // 音频编码
            start.put("aue", sessionParams.getInt("key_audio_encode", TtsProtocol.AUE_OPUS));
            // 音量
            start.put("volume", sessionParams.getInt("key_volume", TtsProtocol.DEF_VOLUME));
            // 采样率信息
            start.put("auf", TtsProtocol.getAuf(sessionParams.getInt("key_sample_rate")));
            // 音调
            start.put("pitch", sessionParams.getInt("key_pitch", TtsProtocol.DEF_PITCH));

            // sfl and business_info are added only when the session holds those keys, so the
            // server sees them absent rather than defaulted.
            if (sessionParams.containsKey("key_sfl")) {
                start.put("sfl", sessionParams.getInt("key_sfl"));
            }
            if (sessionParams.containsKey("key_business_info")) {
                start.put("business_info", sessionParams.getString("key_business_info"));
            }

            // 情绪播报
            String emotion = sessionParams.getString("key_emotion");
            if (!TextUtils.isEmpty(emotion)) {
                start.put("emotion", emotion);
            }
            // The same reqId value is stored in the map, so getRequestId returns what the server
            // received.
            start.put("reqId", reqId);
            String startText = start.toString();
            LoggerManager.getLogger(sessionParams).i(TAG, "getStartTtsParams = " + startText);
            return startText;
        } catch (Exception e) {
            // Any failure, such as a null local id or a null Bundle, is logged and produces an
            // empty string.
            LogUtil.e(TAG, "getStartTtsParams error e =" + e.toString());
        }
        return "";
    }

    /**
     * Must be called once a session ends, or its entry stays in the static map.
     */
    public static void removeRequestId(String localId) {
        mRequestIdMap.remove(localId);
    }

}
