/*
 * Builds query strings and a signed cookie-style string for cloud requests. addParam and addParams
 * append URL-encoded name=value pairs joined by '&', and turn the first '&' into '?' when the URL
 * has none. appendGeneralInformationCookie gathers token, device, OS and app details, has buildSSK
 * add a signature under ss, then joins the non-empty pairs as key=value; text.
 */
package com.evmerel.cloud.coresdk.network.util;

import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.evmerel.cloud.coresdk.CloudCoreSdk;
import com.evmerel.cloud.coresdk.controller.CloudCoreController;
import com.evmerel.cloud.coresdk.interf.IIdentifierInter;
import com.evmerel.cloud.coresdk.network.RequestParams;
import com.evmerel.cloud.coresdk.util.CLog;
import com.evmerel.cloud.coresdk.util.SignUtil;
import com.evmerel.cloud.coresdk.util.SystemUtil;
import com.vivo.security.RequestSigner;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UrlHelper {
    public static final String TAG = "UrlHelper";
    /**
     * Fixed value sent under the imei key in both the full cookie parameters and the signed
     * subset.
     */
    public static final String DEFAULT_IMEI = "012345678987654";

    public static String addParam(String url, String name, String value) {
        if (TextUtils.isEmpty(name)) {
            return url;
        }
        String[] extraParams = null;
        // A null or blank value is not split, so it takes the single-pair branch below.
        if (value != null && value.trim().length() > 0) {
            extraParams = value.split("&");
        }
        if (extraParams != null && extraParams.length > 1) {
            String first = addParamImpl(url, name, extraParams[0]);
            Map<String, String> params = parseParams(value.substring(extraParams[0].length() + 1));
            return addParams(first, params);
        } else {
            String result = addParamImpl(url, name, value);
            if (result.contains("?")) {
                return result;
            }
            return result.replaceFirst("&", "?");
        }
    }

    /**
     * Encodes name and value in UTF-8 and always joins with '&'; callers do the '?' fix-up.
     */
    private static String addParamImpl(String url, String name, String value) {
        if (name == null) {
            return url;
        }
        try {
            name = URLEncoder.encode(name, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (value != null) {
            try {
                value = URLEncoder.encode(value, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return url + "&" + name + "=" + value;
    }

    /**
     * Each entry goes through addParam, so a value holding '&' is split again. Pairs follow the
     * map's iteration order, and entries with null names are skipped.
     */
    public static String addParams(String url, Map<String, String> params) {
        if (url == null || params == null) {
            return url;
        }
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String name = entry.getKey();
            String value = entry.getValue();
            if (name != null) {
                url = addParam(url, name, value);
            }
        }
        if (url.contains("?")) {
            return url;
        }
        return url.replaceFirst("&", "?");
    }

    /**
     * Throws IllegalArgumentException when the controller has no identifier.
     */
    public static String appendGeneralInformationCookie(String url) {
        IIdentifierInter identifier = CloudCoreController.getInstance().getIdentifier();
        if (identifier == null) {
            throw new IllegalArgumentException("identifier must be non null.");
        }
        HashMap<String, String> params = new HashMap<>();
        params.put(RequestParams.TOKEN, identifier.getToken());
        params.put(RequestParams.IMEI, DEFAULT_IMEI);
        String emmcId = identifier.getEmmcid();
        params.put(RequestParams.EM, emmcId);
        String model = SystemUtil.getProductName();
        params.put(RequestParams.MODEL, model);
        params.put(RequestParams.ELAPSED_TIME, String.valueOf(SystemClock.elapsedRealtime()));
        params.put(RequestParams.OPEN_ID, identifier.getOpenId());
        params.put(RequestParams.ANDROID_VER, String.valueOf(Build.VERSION.SDK_INT));
        params.put(RequestParams.ADRVERNAME, Build.VERSION.RELEASE);
        int versionCode = SystemUtil.getVersionCode(SystemUtil.getCloudPackageName());
        params.put(RequestParams.APP_VERSION, String.valueOf(versionCode));
        String versionName = SystemUtil.getVersionName(SystemUtil.getCloudPackageName());
        params.put(RequestParams.APP_VERSION_NAME, versionName);
        String pkgName = SystemUtil.getCloudPackageName();
        params.put(RequestParams.APP_PKG_NAME, pkgName);
        // The same timestamp goes into both maps, so the signed value matches the one sent.
        String timeMillis = String.valueOf(System.currentTimeMillis());
        params.put(RequestParams.CS, "0");
        params.put(RequestParams.TIMESTAMP, timeMillis);
        // Only model, token, imei, openid, em and timestamp are handed to the request signer on
        // the non-prefixed path.
        HashMap<String, String> signParams = new HashMap<>();
        signParams.put(RequestParams.MODEL, model);
        signParams.put(RequestParams.TOKEN, CloudCoreController.getInstance().getIdentifier().getToken());
        signParams.put(RequestParams.IMEI, DEFAULT_IMEI);
        signParams.put(RequestParams.OPEN_ID, CloudCoreController.getInstance().getIdentifier().getOpenId());
        signParams.put(RequestParams.EM, emmcId);
        signParams.put(RequestParams.TIMESTAMP, timeMillis);
        // Must run before serialization so that the ss signature is part of the output.
        buildSSK(params, signParams, url);
        StringBuilder builder = new StringBuilder();
        // Null or empty values are skipped. Each value is URL-encoded and followed by ';', so the
        // string ends with ';'. Order follows HashMap iteration, and a pair whose encoding fails
        // is logged and dropped.
        for (String key : params.keySet()) {
            if (!TextUtils.isEmpty(params.get(key))) {
                try {
                    builder.append(key + "=" + URLEncoder.encode(params.get(key), "utf-8") + ";");
                } catch (UnsupportedEncodingException e) {
                    CLog.e(TAG, "UnsupportedEncodingException", e);
                }
            }
        }
        return builder.toString();
    }

    public static void buildSSK(HashMap<String, String> params, HashMap<String, String> signParams, String url) {
        if (url == null) {
            return;
        }
        // URLs with the cloud API prefix are signed by SignUtil over every param gathered so far;
        // other URLs are signed by RequestSigner from the url and the smaller signParams set.
        String sign = url.startsWith("https://cloud-api.example") ? SignUtil.getSign(params) : RequestSigner.signRequest(CloudCoreSdk.getInstance().getContext(), url, signParams);
        params.put(RequestParams.SS, sign);
    }

    /**
     * Always returns a new HashMap, empty for null or blank input, and values are not URL-decoded.
     */
    public static Map<String, String> parseParams(String params) {
        Map<String, String> requestParams = new HashMap<String, String>();
        if (params == null || params.trim().length() <= 0) {
            return requestParams;
        }
        // Pieces without '=' never match, so a=1&b&c=3 gives {a=1, c=3}. The first group is
        // greedy, so a=b=c gives key a=b and value c.
        String regEx = "([^&]*)[=]([^&]*)";
        Pattern pat = Pattern.compile(regEx);
        Matcher matcher = pat.matcher(params);
        while (matcher.find()) {
            // When a key repeats, the later value replaces the earlier one.
            requestParams.put(matcher.group(1), matcher.group(2));
        }
        return requestParams;
    }
}
