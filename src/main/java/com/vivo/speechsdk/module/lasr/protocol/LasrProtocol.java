/*
 * Builds the JSON bodies, signed gateway headers and URL query strings for requests to a speech
 * service, and supplies the user id those requests carry. Every method is static and keeps no
 * state. A caller builds a body with one of the build*Request methods, a query string with
 * buildQueryString, and headers with generateAuthHeaders. The four body builders share one rule
 * for extras: each "key=value" entry in bparams is merged into the body as a string field. The
 * body builders and buildQueryString log a failure and return null, generateAuthHeaders returns an
 * empty map, and urlEncode returns its input.
 */
package com.vivo.speechsdk.module.lasr.protocol;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import com.vivo.speechsdk.core.SpeechContext;
import com.vivo.speechsdk.common.module.ModuleManager;
import com.vivo.speechsdk.common.utils.DeviceUtils;
import com.vivo.speechsdk.common.utils.LogUtil;
import com.vivo.speechsdk.module.api.lasr.bean.LasrSqlEntity;
import com.vivo.speechsdk.module.api.net.INetFactory;
import com.vivo.speechsdk.module.api.security.ISignTool;

import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class LasrProtocol {

    private static final String TAG = "Protocol";

    /**
     * Builds the init body from four fixed fields. org.json's put drops a key whose value is null,
     * so a null userId, for example, yields a body with no "user_id" field. On JSONException it
     * logs and returns null.
     */
    public static String buildInitRequest(String requestId, String userId, String lang,
            String engineId) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("request_id", requestId);
            jsonObject.put("user_id", userId);
            jsonObject.put("lang", lang);
            jsonObject.put("engineid", engineId);
            return jsonObject.toString();
        } catch (JSONException e) {
            LogUtil.e(TAG, "makeTaskRequestJson", e);
        }

        return null;

    }

    /**
     * Builds the task body: task_id and x-sessionId (taken from audioId), language_code only when
     * non-empty, then the bparams extras. Because extras are put last, an entry such as
     * "task_id=7" replaces the task_id set above.
     */
    public static String buildTaskRequest(String taskId, String audioId, String language_codes,
            String[] bparams) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("task_id", taskId);
            jsonObject.put("x-sessionId", audioId);
            if (!TextUtils.isEmpty(language_codes)) {
                jsonObject.put("language_code", language_codes);
            }
            if (bparams != null) {
                for (String param : bparams) {
                    if (TextUtils.isEmpty(param)) {
                        continue;
                    }
                    // split drops trailing empty strings, so "vad=1" gives [vad, 1] and is added
                    // as "vad":"1". "vad=", "vad" and "a=b=c" all fail the length check and are
                    // skipped silently.
                    String[] val = param.split("=");
                    if (val.length == 2) {
                        jsonObject.put(val[0], val[1]);
                    }
                }
            }

            return jsonObject.toString();
        } catch (JSONException e) {
            LogUtil.e(TAG, "makeTaskRequestJson", e);
        }

        return null;

    }

    /**
     * Body for an audio request: the audio id, the entity's uuid as x-sessionId and its length as
     * audio_time. It adds language_code when audioLangs is non-empty, then the bparams extras. A
     * null entity returns null before any JSON is built, and a JSONException here is only logged
     * at debug level.
     */
    public static String buildAudioRequest(LasrSqlEntity entity, String[] bparams,
            boolean isTestUrl, String audioLangs) {

        if (entity == null) {
            return null;
        }

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("audio_id", entity.getAudioId());
            jsonObject.put("x-sessionId", entity.getUuid());
            jsonObject.put("audio_time", entity.getAudioLength());
            if (!TextUtils.isEmpty(audioLangs)) {
                jsonObject.put("language_code", audioLangs);
            }

            if (bparams != null) {
                for (String param : bparams) {
                    if (TextUtils.isEmpty(param)) {
                        continue;
                    }
                    String[] val = param.split("=");
                    if (val.length == 2) {
                        jsonObject.put(val[0], val[1]);
                    }
                }
            }

            return jsonObject.toString();
        } catch (JSONException e) {
            LogUtil.d(TAG, e.getMessage());
        }

        return null;
    }

    /**
     * Body describing how one audio is sliced: its uuid as x-sessionId, the total slice count and
     * the audio type. The bparams extras follow and can overwrite any of these three fields.
     */
    public static String buildSliceRequest(LasrSqlEntity entity, String[] bparams) {

        if (entity == null) {
            return null;
        }

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("x-sessionId", entity.getUuid());
            jsonObject.put("slice_num", entity.getSliceNum());
            jsonObject.put("audio_type", entity.getAudioType());

            if (bparams != null) {
                for (String param : bparams) {
                    if (TextUtils.isEmpty(param)) {
                        continue;
                    }
                    String[] val = param.split("=");
                    if (val.length == 2) {
                        jsonObject.put(val[0], val[1]);
                    }
                }
            }

            return jsonObject.toString();
        } catch (JSONException e) {
            LogUtil.d(TAG, e.getMessage());
        }

        return null;
    }

    /**
     * Produces the same body as buildAudioRequest except that language_code is never added.
     */
    public static String buildAudioIdRequest(LasrSqlEntity entity, String[] bparams) {
        if (entity == null) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("audio_id", entity.getAudioId());
            jsonObject.put("x-sessionId", entity.getUuid());
            jsonObject.put("audio_time", entity.getAudioLength());

            if (bparams != null) {
                for (String param : bparams) {
                    if (TextUtils.isEmpty(param)) {
                        continue;
                    }
                    String[] val = param.split("=");
                    if (val.length == 2) {
                        jsonObject.put(val[0], val[1]);
                    }
                }
            }
            return jsonObject.toString();
        } catch (JSONException e) {
            LogUtil.d(TAG, e.getMessage());
        }

        return null;
    }

    /**
     * Returns an empty map, without signing, unless appId and appKey from the bundle and
     * requestTarget are all non-empty. Otherwise the map holds five headers in insertion order:
     * app id, timestamp, nonce, the list of signed header names, and a Base64 signature. That
     * signature is computed with appKey over a six-line string that starts with the method, host
     * and requestTarget.
     */
    public static LinkedHashMap<String, String> generateAuthHeaders(String host, Bundle bundle,
            String requestTarget, String currentTimestamp) {
        LinkedHashMap<String, String> headers = new LinkedHashMap<>();

        String appId = bundle.getString("key_appid");
        String appKey = bundle.getString("key_appkey");

        if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey) && !TextUtils
                .isEmpty(requestTarget)) {

            ISignTool signTool = (ISignTool) ModuleManager.getInstance().getService("Security", bundle);
            String nonce = signTool.nonce(8);
            String signHeaders = "x-ai-gateway-app-id;x-ai-gateway-timestamp;x-ai-gateway-nonce";
            // The three signed headers are written as name:value lines in the same order as
            // signHeaders. This block is the last part of the string to sign, so its values must
            // match the headers put below.
            String canonicalHeader = String.format(
                    "x-ai-gateway-app-id:%s\nx-ai-gateway-timestamp:%s\nx-ai-gateway-nonce:%s", appId,
                    currentTimestamp, nonce);

            // 待签名串：各部分以换行连接，null 部分留空
            String[] signParts = {"POST", host, requestTarget, appId, currentTimestamp, canonicalHeader};
            // For host "h", target "/t", appId "a", timestamp "1" and nonce "n", the string is
            // POST, h, /t, a, 1 and then the three canonical lines, all joined by single newlines.
            StringBuilder authorizationStringToSign = new StringBuilder(96);
            for (int i = 0; i < signParts.length; i++) {
                if (i > 0) {
                    authorizationStringToSign.append("\n");
                }
                if (signParts[i] != null) {
                    authorizationStringToSign.append(signParts[i]);
                }
            }
            // The raw signature bytes come from the security service, keyed by appKey; no
            // algorithm is chosen in this method.
            byte[] signature = signTool.generateSignature(appKey, authorizationStringToSign.toString());

            // 拼接请求header
            headers.put("X-AI-GATEWAY-APP-ID", appId);
            headers.put("X-AI-GATEWAY-TIMESTAMP", currentTimestamp);
            headers.put("X-AI-GATEWAY-NONCE", nonce);
            headers.put("X-AI-GATEWAY-SIGNED-HEADERS", signHeaders);
            // NO_WRAP keeps the encoded signature free of line breaks, so it fits in one header
            // value.
            headers.put("X-AI-GATEWAY-SIGNATURE", Base64
                    .encodeToString(signature, Base64.NO_WRAP));

            if (ModuleManager.getInstance().getSpeechContext().isDebug()) {
                LogUtil.i(TAG, "generateAuthHeaders = " + headers + "\n" + "buf = "
                        + authorizationStringToSign.toString());
            }
        }

        return headers;
    }

    /**
     * Builds a query string starting with "?" that carries device, version, network and session
     * details. Each bundle value and the user id and time go through urlEncode, so null or blank
     * values appear as empty parameters such as "&model=". audio_id, slice_index, slice_num and
     * x-sessionId are added only when entity is non-null. Any exception makes the method log and
     * return null instead of a partial builder.
     */
    public static StringBuilder buildQueryString(Bundle bundle, String userid,
            String systemTime, boolean isTestUrl, LasrSqlEntity entity) {

        String device_model = bundle.getString("key_model");
        String device_rom = bundle.getString("key_rom");
        String systemVersion = bundle.getString("key_system_version");
        String clientVersion = bundle.getString("key_client_version");
        String deviceProduct = bundle.getString("key_product");
        String deviceBrand = bundle.getString("key_brand");
        String devicePackage = bundle.getString("key_package");
        String sdkVersion = bundle.getString("key_sdk_version");
        String androidVersion = bundle.getString("key_android_version");
        String businessAppid = bundle.getString("key_appid");
        String engineType = bundle.getString("key_engine_type");
        StringBuilder urlBuilder = new StringBuilder();

        try {
            INetFactory iNetFactory = (INetFactory) ModuleManager.getInstance()
                    .getFactory("Net");
            // Defaults to "1" and changes to "0" only when a net factory exists and reports no
            // Wi-Fi, so a missing factory is reported as "1".
            String netType = "1";
            if (iNetFactory != null) {
                if (!iNetFactory.createNetworkState().isWifiConnected()) {
                    netType = "0";  // 0: 移动网络
                }
            }
            urlBuilder.append("?android_version=");
            urlBuilder.append(urlEncode(androidVersion));

            if (entity != null) {
                urlBuilder.append("&audio_id=");
                urlBuilder.append(urlEncode(entity.getAudioId()));
            }

            if (!TextUtils.isEmpty(deviceBrand)) {
                urlBuilder.append("&brand=");
                urlBuilder.append(urlEncode(deviceBrand));
            }

            urlBuilder.append("&client_version=");
            urlBuilder.append(urlEncode(clientVersion));

            urlBuilder.append("&engineid=");
            urlBuilder.append(urlEncode(engineType));

            // The user id is sent a second time as imei only when the bundle explicitly sets
            // key_url_did_remove to false; an absent key counts as true.
            boolean isRemove = bundle.getBoolean("key_url_did_remove", true);
            if (!isRemove) {
                urlBuilder.append("&imei=");
                urlBuilder.append(urlEncode(userid));
            }

            urlBuilder.append("&model=");
            urlBuilder.append(urlEncode(device_model));

            urlBuilder.append("&net_type=");
            urlBuilder.append(urlEncode(netType));

            urlBuilder.append("&package=");
            urlBuilder.append(urlEncode(devicePackage));

            urlBuilder.append("&product=");
            urlBuilder.append(urlEncode(deviceProduct));

            urlBuilder.append("&rom=");
            urlBuilder.append(urlEncode(device_rom));

            urlBuilder.append("&sdk_version=");
            urlBuilder.append(urlEncode(sdkVersion));

            if (entity != null) {
                urlBuilder.append("&slice_index=");
                // slice_index is sent one-based: a stored index of 0 goes out as 1, so the last of
                // 3 slices gives slice_index=3&slice_num=3.
                urlBuilder.append(entity.getSliceIndex() + 1);

                urlBuilder.append("&slice_num=");
                urlBuilder.append(entity.getSliceNum());
            }

            urlBuilder.append("&system_time=");
            urlBuilder.append(urlEncode(systemTime));

            urlBuilder.append("&system_version=");
            urlBuilder.append(urlEncode(systemVersion));

            urlBuilder.append("&user_id=");
            urlBuilder.append(urlEncode(userid));

            if (entity != null) {
                urlBuilder.append("&x-sessionId=");
                urlBuilder.append(urlEncode(entity.getUuid()));
            }

            // When key_over_sea is true, four country codes from DeviceUtils are appended as
            // returned, without passing through urlEncode.
            boolean overSeas = bundle.getBoolean("key_over_sea", false);
            if (overSeas) {
                Context context = ModuleManager.getInstance().getSpeechContext().getContext();
                urlBuilder.append("&country_code_mobile=");
                urlBuilder.append(DeviceUtils.getISOCountryInfo(context));
                urlBuilder.append("&country_code_sim=");
                urlBuilder.append(DeviceUtils.getSIMCountryInfo(context));
                urlBuilder.append("&country_code_custom=");
                urlBuilder.append(DeviceUtils.getPersistCountryInfo(context));
                urlBuilder.append("&country_code=");
                urlBuilder.append(DeviceUtils.getCountryCode(context));
            }

            // Test URLs get neither the business identity nor the fixed flags. Otherwise exactly
            // one of appid or business_name is sent.
            if (!isTestUrl) {
                //如果配置了appid。传新的业务参数 appid
                if (TextUtils.isEmpty(businessAppid)) {
                    String businessName = bundle.getString("key_business_name");
                    urlBuilder.append("&business_name=");
                    // This value goes through urlEncode like the other fields. A null name
                    // becomes an empty string.
                    urlBuilder.append(urlEncode(businessName));
                } else {
                    urlBuilder.append("&appid=");
                    urlBuilder.append(urlEncode(businessAppid));
                }
                urlBuilder.append("&asr=1&tts=0&nlu=0");
            }

        } catch (Exception e) {
            LogUtil.e(TAG, "encode url error", e);
            return null;
        }

        return urlBuilder;
    }


    /**
     * Removes every space character (tabs and other whitespace stay), then URL-encodes the result
     * as UTF-8. Null, empty or all-space input gives "". For example "Android 13" becomes
     * "Android13" and "a&b" becomes "a%26b". If encoding throws, the original value is returned
     * unencoded.
     */
    public static String urlEncode(String value) {

        if (TextUtils.isEmpty(value)) {
            return "";
        }

        try {
            String newStr = value.replaceAll(" ", "");

            if (TextUtils.isEmpty(newStr)) {
                return "";
            } else {
                return URLEncoder.encode(newStr, "UTF-8");
            }

        } catch (Exception e) {
            LogUtil.e(TAG, "UnsupportedEncoding  | " + (value == null ? "null" : value));
        }

        return value;
    }

    /**
     * Reads key_user_id from the shared speech context, defaulting to "" when unset. Only when no
     * context exists does it make a random 32-character hex id (a UUID without its dashes). That
     * id is not stored, so each such call returns a different one.
     */
    public static String getUserId() {

        SpeechContext config = ModuleManager.getInstance().getSpeechContext();

        if (config != null) {
            return config.getString("key_user_id", "");
        } else {
            String ramdomUserId = UUID.randomUUID().toString().replace("-", "");
            LogUtil.e(TAG, "userId is ramdom !!!! " + ramdomUserId);
            return ramdomUserId;
        }

    }
}
