/*
 * Builds HMAC-SHA256 request signatures for an AI gateway. The public overloads chain downward,
 * filling in the current time and then an 8-character alphanumeric nonce, to one method that does
 * the work. That method checks its inputs, turns sorted, URL-encoded query parameters and three
 * ordered gateway headers into a newline-joined string, signs it with the app key and
 * Base64-encodes the result. When a header map is given, it also writes the app id, timestamp,
 * nonce, signed-header list and signature into that map for the request. getParamString and
 * strJoin build each delimited string along the way.
 */
package com.vivo.ai.gpt.kit.sse.auth;

import android.text.TextUtils;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.lang3.RandomStringUtils;

public class AuthSigHelper {

    /**
     * Lowercase hex digits indexed by a nibble value from 0 to 15; only bytesToHex reads them.
     */
    private static final char[] sHexArray = "0123456789abcdef".toCharArray();

    private static final String HEADER_KEY_APP_ID = "x-ai-gateway-app-id";
    private static final String HEADER_KEY_TIMESTAMP = "x-ai-gateway-timestamp";
    private static final String HEADER_KEY_NONCE = "x-ai-gateway-nonce";

    /**
     * Evaluates to x-ai-gateway-app-id;x-ai-gateway-timestamp;x-ai-gateway-nonce, the same order
     * in which those headers enter the string to sign.
     */
    private static final String HEADER_VALUE_SIGNED_HEADERS = strJoin(
            ";", HEADER_KEY_APP_ID, HEADER_KEY_TIMESTAMP, HEADER_KEY_NONCE);

    /**
     * 使用当前时间戳生成签名.
     */
    public static String getSignature(String appId,
                                      String appKey,
                                      String method,
                                      String uri,
                                      Map<String, String> queryParameters,
                                      Map<String, String> signHeaders) throws AuthSigException {
        // The timestamp is taken from the current time, so every signature from this overload is
        // fresh.
        return getSignature(appId, appKey, method, uri, queryParameters, signHeaders, System.currentTimeMillis());
    }

    /**
     * 根据路径和参数等生成签名.
     *
     * @param appId             申请的appId
     * @param appKey            申请的appKey
     * @param method            http方法，例如GET、POST
     * @param uri               服务地址
     * @param queryParameters   请求参数
     * @param signHeaders       需要签名的header，会被填入各签名相关的header
     * @return 认证签名
     */
    public static String getSignature(String appId,
                                      String appKey,
                                      String method,
                                      String uri,
                                      Map<String, String> queryParameters,
                                      Map<String, String> signHeaders,
                                      long timestamp) throws AuthSigException {
        // The nonce is 8 random letters and digits from commons-lang RandomStringUtils, so two
        // calls in the same second very likely get different signatures.
        return getSignature(appId, appKey, method, uri, queryParameters, signHeaders,
                timestamp, RandomStringUtils.randomAlphanumeric(8));
    }
    /**
     * 根据路径和参数等生成签名.
     *
     * @param appId             申请的appId
     * @param appKey            申请的appKey
     * @param method            http方法，例如GET、POST
     * @param uri               服务地址
     * @param queryParameters   请求参数
     * @param signHeaders       需要签名的header，会被填入各签名相关的header
     * @param nonceStr          随机字符串
     * @return 认证签名
     */
    public static String getSignature(String appId,
                                      String appKey,
                                      String method,
                                      String uri,
                                      Map<String, String> queryParameters,
                                      Map<String, String> signHeaders,
                                      long timestamp,
                                      String nonceStr) throws AuthSigException {
        // Each required input is checked before any work starts. method and both maps may be null,
        // and a null method is appended to the string to sign as the text null.
        if (TextUtils.isEmpty(appId)) {
            throw new AuthSigException("empty appId");
        }
        if (TextUtils.isEmpty(appKey)) {
            throw new AuthSigException("empty appKey");
        }
        if (TextUtils.isEmpty(uri)) {
            throw new AuthSigException("empty uri");
        }
        if (TextUtils.isEmpty(nonceStr)) {
            throw new AuthSigException("empty nonceStr");
        }
        // Query parameters are sorted by key, and keys and values are URL-encoded as UTF-8. For
        // example, {b=2, a=x y} gives a=x+y&b=2, and a null or empty map gives an empty string.
        String parameterString = getParamString(true, "&", "=", queryParameters, sURLEncodeFunc);
        // Milliseconds are cut down to whole seconds, so 12345678 becomes 12345.
        String currentTs = Long.toString(timestamp / 1000);

        // canonical headers
        Map<String, String> headers = new LinkedHashMap<>();
        // LinkedHashMap keeps insertion order, so the headers are signed as app id, timestamp,
        // nonce, matching HEADER_VALUE_SIGNED_HEADERS.
        headers.put(HEADER_KEY_APP_ID, appId);
        headers.put(HEADER_KEY_TIMESTAMP, currentTs);
        headers.put(HEADER_KEY_NONCE, nonceStr);

        // Six newline-separated parts; the last is the unencoded key:value header lines. Method
        // POST, uri /chat, no query, app id A, timestamp 12345 and nonce n give
        // POST\n/chat\n\nA\n12345\nx-ai-gateway-app-id:A\nx-ai-gateway-timestamp:12345\nx-ai-gateway-nonce:n.
        String stringToSign = strJoin("\n", method, uri, parameterString,
                appId, currentTs, getParamString(false, "\n", ":", headers, sIdentityFunc));
        byte[] signBytes;
        try {
            Mac sha256 = Mac.getInstance("HmacSHA256");
            // The key and message bytes come from getBytes() with the platform default charset,
            // which on Android is UTF-8.
            sha256.init(new SecretKeySpec(appKey.getBytes(), "HmacSHA256"));
            signBytes = sha256.doFinal(stringToSign.getBytes());
        } catch (NoSuchAlgorithmException | InvalidKeyException e) {
            // Both checked crypto failures are wrapped, so callers handle only AuthSigException.
            throw new AuthSigException(e);
        }
        // NO_WRAP keeps the 44-character Base64 form of the 32-byte HMAC on one line, so it fits
        // in a header value.
        String signature = Base64.encodeToString(signBytes, Base64.NO_WRAP);

        // The caller's map is changed in place and must accept put; when it is null, no headers
        // are written and only the signature is returned.
        if (signHeaders != null) {
            signHeaders.put(HEADER_KEY_APP_ID, appId);
            signHeaders.put(HEADER_KEY_TIMESTAMP, currentTs);
            signHeaders.put(HEADER_KEY_NONCE, nonceStr);
            // The header carries the unencoded signature, the same value that is returned.
            signHeaders.put("X-AI-GATEWAY-SIGNED-HEADERS", HEADER_VALUE_SIGNED_HEADERS);
            signHeaders.put("X-AI-GATEWAY-SIGNATURE", signature);
        }
        // Base64 output holds only letters, digits, '+', '/' and '=', so none of these patterns
        // match and the signature is returned as it is.
        return signature.replaceAll("\\%25", "%").replaceAll("\\%21", "!")
                .replaceAll("\\%27", "'").replaceAll("\\%28", "(")
                .replaceAll("\\%29", ")").replaceAll("\\%7E", "~");
    }

    /**
     * Iterable form, used for the parameter list: null input returns null, no tokens returns an
     * empty string, and there is never a trailing delimiter.
     */
    private static String strJoin(CharSequence delimiter, Iterable<? extends CharSequence> tokens) {
        if (tokens == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        int i = 0;
        for (CharSequence token : tokens) {
            if (i > 0) {
                sb.append(delimiter);
            }
            sb.append(token);
            i++;
        }
        return sb.toString();
    }

    /**
     * Varargs form that joins its arguments in order; a null token is appended as the text null.
     */
    private static String strJoin(CharSequence delimiter, CharSequence... tokens) {
        if (tokens == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < tokens.length; i++) {
            if (i > 0) {
                sb.append(delimiter);
            }
            sb.append(tokens[i]);
        }
        return sb.toString();
    }

    /**
     * Each byte is masked to 0..255, and its high and low nibbles index sHexArray, so 0x3F becomes
     * 3f and the output is twice as long as the input.
     */
    private static String bytesToHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for ( int j = 0; j < bytes.length; j++ ) {
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = sHexArray[v >>> 4];
            hexChars[j * 2 + 1] = sHexArray[v & 0x0F];
        }
        return new String(hexChars);
    }
    /**
     * Unlike java.util.function.Function, apply may throw the checked AuthSigException, so
     * URL-encoding failures can reach the caller.
     */
    public interface MyFunction<T, R> {
        R apply(T t) throws AuthSigException;
    }

    /**
     * Leaves the text unchanged; it is used for the header lines.
     */
    public static final MyFunction<CharSequence, String> sIdentityFunc = CharSequence::toString;
    /**
     * Encodes in form style: a space becomes +, and characters other than letters, digits and . -
     * * _ become %XX in UTF-8.
     */
    public static final MyFunction<CharSequence, String> sURLEncodeFunc = (str) -> {
        try {
            return URLEncoder.encode(str.toString(), StandardCharsets.UTF_8.toString());
        } catch (UnsupportedEncodingException e) {
            throw new AuthSigException(e);
        }
    };

    public static String getParamString(boolean encode,
                                        CharSequence entryDelimiter,
                                        CharSequence kvDelimiter,
                                        Map<String, String> parameters,
                                        MyFunction<CharSequence, String> encodeFunc) throws AuthSigException {
        Map<String, String> params;
        if (encode) {
            // The encode flag only decides sorting; encodeFunc does the actual encoding. Entries
            // are copied into a TreeMap for natural key order, a map that is already a TreeMap is
            // used as it is, and null becomes an empty map.
            params = parameters == null ? Collections.emptyMap() : (parameters instanceof TreeMap ? parameters : new TreeMap<>(parameters));
        } else {
            // The caller's iteration order is kept, so only an ordered map such as LinkedHashMap
            // gives a stable result; null gives an empty string.
            params = parameters;
        }

        List<String> paramNameValues = new ArrayList<>();
        if (params != null) {
            for (Map.Entry<String, String> p : params.entrySet()) {
                String key = encodeFunc.apply(p.getKey());
                String value = encodeFunc.apply(p.getValue());
                paramNameValues.add(strJoin(kvDelimiter, key, value));
            }
        }
        // With & and = as delimiters, the entries a=1 and b=2 give a=1&b=2.
        return strJoin(entryDelimiter, paramNameValues);
    }
}
