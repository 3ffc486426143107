/*
 * Base64 request encoding and response decoding through the native SecurityCryptor routines. The
 * constructor tries to initialize the SDK when the singleton is not ready but swallows failure, so
 * later calls must cope with an uninitialized state: encodeParams falls back to the plain map,
 * while decodeString throws. decryptResponse base64-decodes a response into URL-style parameters
 * and AES-decrypts the base64 value of its encrypt field.
 */
package com.vivo.security;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.security.jni.SecurityCryptor;

import java.util.HashMap;
import java.util.Map;
import util.Logger;
import tc.UrlParamBuilder;
import tc.VersionUtils;

public class SecurityCipher {

    public final int cipherType;
    /**
     * urlencode长度控制 2048
     */
    private int maxUrlLength = 2048;
    private Context context;

    /**
     * A null context skips both storing the context and initialization, leaving the SDK untouched.
     */
    public SecurityCipher(Context context) {
        cipherType = 11;
        // 初始化jvq sdk
        if (context != null) {
            this.context = context.getApplicationContext();
            if(!SecurityManager.getInstance().isInited()){
                try{
                    Logger.warn(SecurityManager.tag,"SecurityCipher SecurityInit.initialize");
                    SdkInitializer.initialize(context);
                } catch (JVQException e) {
                    Logger.error(SecurityManager.tag, "JVQException", e);
                }
            }
        }
    }

    // 请求参数base64加密，未初始化时返回原参数
    public Map<String, String> encodeParams(Map<String, String> params) throws JVQException {

        if (params == null || params.size() == 0) {
            throw new JVQException("invalid input params!", JVQException.JVQ_ERROR_INVALID_INPUT);
        }

        // not encrypted if not inited
        if (!SecurityManager.getInstance().isInited()) {
            return params;
        }

        // Any failure here, including charset or native errors, returns the original params
        // unencrypted rather than throwing.
        try {
            boolean isSupport2 = false;
            String version = "1.0.9";
            if (VersionUtils.compareVersion(version, "1.1.0") >= 0) {
                isSupport2 = true;
            }

            String paramsA = UrlParamBuilder.buildParams(params, false, isSupport2);
            Map<String, String> postParamsMap = new HashMap<String, String>();
            // The plain query string gets "&jvq_type=0" appended before native base64 encoding.
            // The result is sent as "param", beside a "jvq" entry holding the version string.
            paramsA += String.format("&jvq_type=%s", "0");
            byte[] bytes = SecurityCryptor.nativeBase64Encrypt(paramsA.getBytes("utf-8"));
            postParamsMap.put("param", new String(bytes));
            postParamsMap.put("jvq", version);
            return postParamsMap;
        } catch (Exception ee) {
            Logger.error(SecurityManager.tag, "encodeUrlParams", ee);
            return params;
        }
    }

    public String decodeString(String encrypt) throws JVQException {
        if (TextUtils.isEmpty(encrypt)) {
            throw new JVQException("invalid input params!", JVQException.JVQ_ERROR_INVALID_INPUT);
        }

        if (!SecurityManager.getInstance().isInited()) {
            throw new JVQException("not inited or init failed!",
                    JVQException.JVQ_ERROR_INIT_FAILED);
        }
        try {
            // base64 decode
            byte[] bytes = SecurityCryptor.nativeBase64Decrypt(encrypt.getBytes());
            return new String(bytes, "utf-8");
        } catch (Exception e) {
            Logger.error(SecurityManager.tag, "decodeString", e);
            // The underlying error is only logged; callers see JVQ_ERROR_UNKNOWN with no cause
            // attached.
            throw new JVQException(JVQException.JVQ_ERROR_UNKNOWN);
        }
    }

    /**
     * 解密response，取其中base64加密的encrypt字段的值进行解密
     * @param response
     * @return
     * @throws JVQException
     */
    public String decryptResponse(String response) throws JVQException {
        if (TextUtils.isEmpty(response)) {
            throw new JVQException("invalid input params!", JVQException.JVQ_ERROR_INVALID_INPUT);
        }

        try {
            // base64 decode
            byte[] bytes = SecurityCryptor.nativeBase64Decrypt(response.getBytes("US-ASCII"));
            byte[] encryptBytes = ((String) UrlParamBuilder.parseToMap(new String(bytes,"US-ASCII")).get("encrypt")).getBytes("US-ASCII");
            bytes = SecurityCryptor
                    .nativeAesDecrypt(SecurityCryptor.nativeBase64Decrypt(encryptBytes),
                            128);
            return new String(bytes, "utf-8");
        } catch (Exception e) {
            Logger.error(SecurityManager.tag, "decryptResponse", e);
            throw new JVQException(JVQException.JVQ_ERROR_UNKNOWN);
        }
    }
}
