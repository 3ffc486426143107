/*
 * Computes a request signature from the values, not the names, of a request's query string and
 * POST parameters. signRequest gathers URL-decoded query values from parseUrlParams and raw POST
 * values from collectValues. signList sorts them, so order and keys do not affect the result.
 * computeSign joins them with ':' prefixes, drops four-byte UTF-8 characters, passes the string to
 * the native wave function and URL-encodes "2|" plus its output. Failure paths log and return an
 * empty string instead of throwing.
 */
package com.vivo.security;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.security.jni.SecurityCryptor;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import tc.LogConfig;
import util.Logger;

public class RequestSigner {
    private static final String logTag = LogConfig.tagPrefix + "Account.Wave";

    /**
     * Sorts paramsList in place, so the caller's list is reordered. A null or empty list yields ""
     * without calling native code. Example: values ["b", "a"] become ["a", "b"] and are signed as
     * ":a:b".
     */
    private static String signList(Context context, ArrayList<String> paramsList) {
        if (paramsList == null || paramsList.size() <= 0) {
            return "";
        }

        Collections.sort(paramsList);

        String[] sParams = new String[paramsList.size()];
        for (int i = 0; i < paramsList.size(); i++) {
            sParams[i] = paramsList.get(i);
        }

        String sign = computeSign(context, sParams);
        return sign;
    }

    /**
     * 收集postParams的value值，value为null时用""处理
     *
     * @param useDecode 是否进行decode
     * @return 返回postParams的value值
     */
    private static ArrayList<String> collectValues(HashMap<String, String> postParams, boolean useDecode) {
        ArrayList<String> postParamsList = new ArrayList<String>();
        if (postParams == null || postParams.isEmpty()) {
            return postParamsList;
        }
        String value = null;

        for (Map.Entry<String, String> entry : postParams.entrySet()) {
            value = entry.getValue();
            value = value == null ? "" : value;
            // http 的http参数进行一次decode
            if (useDecode) {
                try {
                    value = URLDecoder.decode(value, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    Logger.error(SecurityManager.tag, "UnsupportedEncodingException", e);
                }
            }
            postParamsList.add(value);
        }
        return postParamsList;
    }

    /**
     * Each param is prefixed with ':' and a null becomes empty, so ["a", null, "c"] yields
     * ":a::c". Catching Throwable means errors from the native call also end in an empty signature
     * rather than propagating.
     */
    private static String computeSign(Context context, Object... params) {
        if (context == null || params == null) {
            Logger.debug(logTag, "getSign  params contains null!");
            return "";
        }

        try {
            StringBuffer sb = new StringBuffer();
            for (Object param : params) {
                if (param == null) {
                    param = "";
                }
                sb.append(":");
                sb.append(param.toString());
            }
            String uucWaveString = stripFourByteChars(sb.toString());
            String wave = SecurityCryptor.nativeWaveStringNet(uucWaveString);
            // The '|' separator gets percent-encoded, so a native result of "xyz" is returned as
            // "2%7Cxyz".
            return URLEncoder.encode("2" + "|" + wave, "utf-8");
        } catch (Throwable e) {
            Logger.error(SecurityManager.tag, "getSign", e);
            return "";
        }
    }

    /**
     * Each character (using utf-8 encoding) is four bytes long if the character's code point (hex) is larger than 0xFFFF. Therefore, we can remove
     * characters which are four bytes long.
     *
     * @param src src
     * @return string
     */
    private static String stripFourByteChars(String src) {
        // A byte whose top five bits are 11110 starts a four-byte UTF-8 sequence. That byte and
        // the three after it are skipped, but only when at least four bytes remain; otherwise they
        // are kept. Example: "a", U+1F600, "b" encodes as 61 F0 9F 98 80 62 and comes back as
        // "ab".
        try {
            List<Byte> buffer = new ArrayList<Byte>();
            byte[] utf8Bytes = (src).getBytes("utf-8");
            int lenOfStr = utf8Bytes.length;
            for (int i = 0; i < lenOfStr; i++) {
                byte current = utf8Bytes[i];
                if ((0xf8 & current) == 0xf0 && lenOfStr - i >= 4) {
                    i += 3;
                } else {
                    buffer.add(current);
                }
            }
            byte[] result = new byte[buffer.size()];
            for (int i = 0; i < result.length; i++) {
                result[i] = buffer.get(i);
            }
            return new String(result, "utf-8");
        } catch (Exception e) {
            Logger.error(logTag, e.getMessage(), new Throwable());
            return "";
        }
    }

    /**
     * 对url中的参数值和postParams的value值一起进行签名
     *
     * @param postParams post请求参数
     * @param url        url
     * @param context    context
     * @return return
     */
    public static String signRequest(Context context, String url, HashMap<String, String> postParams) {
        if (TextUtils.isEmpty(url) || context == null) {
            Logger.error(logTag, "url or context is empty ", new Throwable());
            return "";
        }

        if (postParams == null) {
            Logger.error(logTag, "postParams is null", new Throwable());
            return "";
        }

        // 解析url 对参数进行url decode

        ArrayList<String> urlParamsList;
        // URLDecoder throws IllegalArgumentException on a malformed escape such as "%zz", so a bad
        // query gives an empty signature instead of an exception.
        try {
            urlParamsList = parseUrlParams(url);
        } catch (IllegalArgumentException e) {
            Logger.error(logTag, "parseUrlParams", e);
            return "";
        }
        // POST values are not decoded, unlike query values. Both lists merge into one and are
        // sorted later, so a value signs the same whether it came from the URL or the body.
        ArrayList<String> postParamsList = collectValues(postParams, false);

        if (urlParamsList != null && !urlParamsList.isEmpty()) {
            postParamsList.addAll(urlParamsList);
        }

        return signList(context, postParamsList);
    }

    /**
     * 取出keyUrl中的所有参数值并进行URLDecode
     *
     * @param keyUrl url
     * @return 参数值列表
     */
    private static ArrayList<String> parseUrlParams(String keyUrl) {
        String params = keyUrl;
        ArrayList<String> urlParamsList = new ArrayList<String>();
        // Only the text between the first and second '?' is used. A URL with no '?' is treated as
        // a bare query string. A trailing '?' leaves nothing after the split, so the index fails
        // and params becomes empty.
        if (params.contains("?")) {
            try {
                params = params.split("\\?")[1];
            } catch (Exception e) {
                Logger.error(SecurityManager.tag, "parseUrl", e);
                params = "";
            }
        }

        // Without any '=', the string counts as having no parameters, so "a?flag" yields an empty
        // list.
        if (TextUtils.isEmpty(params) || !params.contains("=")) {
            Logger.debug(logTag, "keyUrl is empty");
            return urlParamsList;
        }
        // Later duplicates replace earlier ones: for "a=1&b=2&a=3" the list ends as ["2", "3"]. A
        // value is the text after the first '=' up to any next '='. A name with no '=', as in
        // "a&b=2", contributes an empty string, giving ["", "2"].
        String[] paramsArray = params.split("&");
        HashMap<String, String> map = new HashMap<String, String>();
        for (int i = 0; i < paramsArray.length; i++) {
            String[] paramsItem = paramsArray[i].split("=");
            if (paramsItem.length > 1) {
                if (TextUtils.isEmpty(paramsItem[1])) {// value为空的情况用""处理
                    paramsItem[1] = "";
                }
                String value = paramsItem[1];

                try {
                    value = URLDecoder.decode(value, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    Logger.error(SecurityManager.tag, "UnsupportedEncodingException", e);
                }
                // 参数同名时移除之前记录的值
                if (map.containsKey(paramsItem[0])) {
                    urlParamsList.remove(map.get(paramsItem[0]));
                }
                urlParamsList.add(value);

                map.put(paramsItem[0], value);
            } else if (paramsItem.length == 1) {
                if (map.containsKey(paramsItem[0])) {
                    urlParamsList.remove(map.get(paramsItem[0]));
                }
                urlParamsList.add("");

                map.put(paramsItem[0], "");
            }
        }
        map.clear();
        return urlParamsList;
    }

}
