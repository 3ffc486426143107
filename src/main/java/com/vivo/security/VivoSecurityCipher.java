/*
 * AES encryption and decryption of URLs, POST parameters, responses and raw bytes through the
 * native SecurityCryptor, with ciphertext wrapped in a CryptoEntry. aesEncryptBinary AES-encrypts
 * the bytes and packs them with key version 2, encrypt type 5 and a key token of "jnisgmain@" plus
 * the package name. aesDecryptBinary parses that envelope and checks those fields before
 * decrypting. The URL, POST and response methods add base64 around these two. Every public entry
 * point requires the SDK to be initialized, which the constructor attempts when needed.
 */
package com.vivo.security;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.security.jni.SecurityCryptor;

import java.util.HashMap;
import java.util.Map;
import rc.CryptoEntry;
import rc.CryptoEntryFactory;
import rc.CryptoHeader;
import util.Logger;
import tc.UrlParamBuilder;

public class VivoSecurityCipher {

    public final int cipherType;
    /**
     * urlencode长度控制 2048
     */
    private int maxUrlLength = 2048;
    private Context context;

    /**
     * Initialization errors are logged and swallowed. A null context leaves the context field
     * null, which aesEncryptBinary later needs for the package name.
     */
    public VivoSecurityCipher(Context context) {
        cipherType = 11;
        // jvq sdk initialize
        if (context != null) {
            this.context = context.getApplicationContext();
            if(!SecurityManager.getInstance().isInited()){
                try{
                    Logger.warn(SecurityManager.tag,"VivoSecurityCipher SecurityInit.initialize");
                    SdkInitializer.initialize(context);
                } catch (JVQException e) {
                    Logger.error(SecurityManager.tag, "VivoSecurityCipher", e);
                }
            }
        }
    }

    /**
     * encrypt get url api、网页url进行jvq加密
     *
     * @param url url
     * @return 参数加密后的url
     */
    public String aesEncryptUrl(String url) throws JVQException {
        if (TextUtils.isEmpty(url)) {
            throw new JVQException("invalid input params!", JVQException.JVQ_ERROR_INVALID_INPUT);
        }

        if (!SecurityManager.getInstance().isInited()) {
            throw new JVQException("not inited or init failed!",
                    JVQException.JVQ_ERROR_INIT_FAILED);
        }

        try {
            // domain end_point
            String urlBaseAddr = UrlParamBuilder.getBaseUrl(url);
            String params = UrlParamBuilder.getUrlParams(url, null);
            // A URL lacking either a query or a base part comes back unchanged rather than as an
            // error.
            if (TextUtils.isEmpty(params) || TextUtils.isEmpty(urlBaseAddr)) {
                Logger.warn(SecurityManager.tag, "request params(or baseUrl) of url is empty, return url!");
                return url;
            }

            byte[] bytes = aesEncryptBinary(params.getBytes("utf-8"));
            bytes = SecurityCryptor.nativeBase64Encrypt(bytes);
            // The base URL stays readable, and the encrypted query replaces all original
            // parameters as the single jvq_param.
            String encodeUrl = String.format("%s?jvq_param=%s", urlBaseAddr, new String(bytes, "US-ASCII"));

            // The 2048 limit is checked on the final string, so a long query fails only after the
            // encryption work is done.
            if (TextUtils.isEmpty(encodeUrl) || encodeUrl.length() > maxUrlLength) {
                Logger.warn(SecurityManager.tag, "url is invalid or encodeUrl > 2048!");
                throw new JVQException("encrypt url length > 2048!",
                        JVQException.JVQ_ERROR_URL_LEN);
            }
            return encodeUrl;

        } catch (Exception e) {
            Logger.error(SecurityManager.tag, "aesEncryptUrl", e);
            // 保留长度超限的错误码
            if (e instanceof JVQException
                    && ((JVQException) e).getErrorCode() == JVQException.JVQ_ERROR_URL_LEN) {
                throw new JVQException(e.getMessage(), JVQException.JVQ_ERROR_URL_LEN);
            }
            throw new JVQException(JVQException.JVQ_ERROR_UNKNOWN);
        }
    }

    public Map<String, String> encryptParams(Map<String, String> params) throws JVQException {
        return aesEncryptPostParams(params, false);
    }
    /**
     * encrypt post request api
     *
     * @param params       please refer to reference param builder
     * @param containsNull 是否包含值为null的参数
     * @return: jvq_param base64 encode params map:
     * <p/>
     * jvq_param xxxxxxxxxxxxxxxxxxxxx
     */
    public Map<String, String> aesEncryptPostParams(Map<String, String> params, boolean containsNull) throws JVQException {

        if (params == null || params.size() == 0) {
            throw new JVQException("invalid input params!", JVQException.JVQ_ERROR_INVALID_INPUT);
        }

        if (!SecurityManager.getInstance().isInited()) {
            throw new JVQException("not inited or init failed!",
                    JVQException.JVQ_ERROR_INIT_FAILED);
        }

        try {
            // The catch below maps every failure to JVQ_ERROR_UNKNOWN, including JVQException
            // codes from aesEncryptBinary. The returned map always has exactly one entry,
            // jvq_param.
            String paramString = containsNull ? UrlParamBuilder.buildParamsWithNull(params, false, true) : UrlParamBuilder.buildParams(params, false, true);
            byte[] bytes = aesEncryptBinary(paramString.getBytes("utf-8"));
            paramString = new String(SecurityCryptor.nativeBase64Encrypt(bytes),
                    "US-ASCII");

            Map<String, String> postParamsMap = new HashMap<String, String>();
            postParamsMap.put("jvq_param", paramString);

            return postParamsMap;
        } catch (Exception ee) {
            Logger.error(SecurityManager.tag, "aesEncryptPostParams", ee);
            throw new JVQException(JVQException.JVQ_ERROR_UNKNOWN);
        }
    }

    public String aesDecryptResponse(String encrypt) throws JVQException {
        if (TextUtils.isEmpty(encrypt)) {
            throw new JVQException("invalid input params!", JVQException.JVQ_ERROR_INVALID_INPUT);
        }

        if (!SecurityManager.getInstance().isInited()) {
            throw new JVQException("not inited or init failed!",
                    JVQException.JVQ_ERROR_INIT_FAILED);
        }
        try {
            // base64
            byte[] bytes = SecurityCryptor.nativeBase64Decrypt(encrypt.getBytes("US-ASCII"));
            bytes = aesDecryptBinary(bytes);
            return new String(bytes, "utf-8");
        } catch (Exception e) {
            Logger.error(SecurityManager.tag, "aesDecryptResponse", e);
            if (e instanceof JVQException) {
                throw new JVQException(e.getMessage(), ((JVQException) e).getErrorCode());
            } else {
                throw new JVQException(JVQException.JVQ_ERROR_UNKNOWN);
            }
        }
    }

    /**
     * 解密方法
     * @param binary:
     * @return
     * @throws JVQException
     */
    public byte[] aesDecryptBinary(byte[] binary) throws JVQException {
        CryptoEntry cryptoEntry;
        CryptoHeader header;
        String packageName;
        byte[] body;
        int keyVersion;

        if (binary == null) {
            throw new JVQException("invalid input params!", JVQException.JVQ_ERROR_INVALID_INPUT);
        }

        if (!SecurityManager.getInstance().isInited()) {
            throw new JVQException("not inited or init failed!",
                    JVQException.JVQ_ERROR_INIT_FAILED);
        }

        // The header and body checks run before the try, so their JVQ_ERROR_CRYPTO_HEADER and
        // JVQ_ERROR_CRYPTO_BODY codes reach the caller directly.
        cryptoEntry = CryptoEntryFactory.parse(binary, false);

        header = cryptoEntry.getHeader();
        if (header == null) {
            Logger.warn(SecurityManager.tag, "aesDecryptBinary CryptoHeader is null!");
            throw new JVQException("crypto header problem",
                    JVQException.JVQ_ERROR_CRYPTO_HEADER);
        }

        // The key token is read into packageName; aesEncryptBinary writes it as "jnisgmain@" plus
        // the sender's package name.
        packageName = header.getKeyToken();

        if (TextUtils.isEmpty(packageName)) {
            Logger.warn(SecurityManager.tag, "aesDecryptBinary CryptoHeader packageName is empty!");
            throw new JVQException("crypto header problem",
                    JVQException.JVQ_ERROR_CRYPTO_HEADER);
        }

        body = cryptoEntry.getBody();
        if (body == null) {
            Logger.warn(SecurityManager.tag, "aesDecryptBinary CryptoEntry body is null!");
            throw new JVQException("crypto body problem",
                    JVQException.JVQ_ERROR_CRYPTO_BODY);
        }

        try {
            keyVersion = header.getKeyVersion();
            int encryptType = header.getEncryptType();
            // 5 is the only encrypt type accepted and the one aesEncryptBinary writes; any other
            // gives JVQ_ERROR_ENCRYPT_TYPE.
            if (5 != encryptType) {
                Logger.warn(SecurityManager.tag, "encrypt type error!");
                throw new JVQException("encrypt type error!",
                        JVQException.JVQ_ERROR_ENCRYPT_TYPE);
            }

            // 密文最大为10M + 16(10 * 1024 * 1024 + 16 = 10485776)
            if (body.length > 10485776) {
                throw new JVQException("input length > 10M + 16",
                        JVQException.JVQ_ERROR_EK_DECRYPT_INPUT_LEN);
            }
            else if (packageName.contains("jnisgmain@") || 2 == keyVersion) {
                return SecurityCryptor.nativeAesDecrypt(body, 128);
            } else {
                Logger.warn(SecurityManager.tag,"keyToken or keyVersion error!");
                throw new JVQException("keyToken or keyVersion error!",JVQException.JVQ_ERROR_ENCRYPT_KEY);
            }
        } catch (Exception e) {
            // The rethrow builds a new exception carrying only the message and code; the original
            // cause and stack are not attached.
            Logger.error(SecurityManager.tag, "aesDecryptBinary", e);
            if (e instanceof JVQException) {
                // 重新抛出自定义异常,防止原错误码被覆盖！
                throw new JVQException(e.getMessage(), ((JVQException) e).getErrorCode());
            } else {
                throw new JVQException(JVQException.JVQ_ERROR_UNKNOWN);
            }
        }
    }

    /**
     * 加密方法
     * @param binary:
     * @return
     * @throws JVQException
     */
    public byte[] aesEncryptBinary(byte[] binary) throws JVQException {

        if (binary == null) {
            throw new JVQException("invalid input params!", JVQException.JVQ_ERROR_INVALID_INPUT);
        }

        // 10485760 is 10 * 1024 * 1024. The size check runs before the init check, so an oversized
        // input reports JVQ_ERROR_EK_ENCRYPT_INPUT_LEN even when the SDK is not initialized.
        if (binary.length > 10485760) {
            throw new JVQException("input length > 10M", JVQException.JVQ_ERROR_EK_ENCRYPT_INPUT_LEN);
        }

        if (!SecurityManager.getInstance().isInited()) {
            throw new JVQException("not inited or init failed!",
                    JVQException.JVQ_ERROR_INIT_FAILED);
        }

        // The entry is created outside the try and read after it. Because every catch path throws,
        // toByteArray runs only when packing finished without an exception.
        CryptoEntry entry = CryptoEntryFactory.create(1, false);
        try {
            // Needs the context stored by the constructor; when that was null, this throws and the
            // caller gets JVQ_ERROR_UNKNOWN.
            String packageName = context.getPackageName();

            byte[] bytes = SecurityCryptor.nativeAesEncrypt(binary, 128);
            String keyToken = "jnisgmain@" + packageName;

            // These fields are exactly what aesDecryptBinary checks: key version 2, encrypt type 5
            // and the "jnisgmain@" token.
            entry.setKeyVersion(2);
            entry.setBody(bytes);
            entry.setEncryptType(5);
            entry.setKeyToken(keyToken);
            entry.pack();
        } catch (Exception ee) {
            Logger.error(SecurityManager.tag, "aesEncryptBinary", ee);
            if (ee instanceof JVQException) {
                throw new JVQException(ee.getMessage(), ((JVQException) ee).getErrorCode());
            } else {
                throw new JVQException(JVQException.JVQ_ERROR_UNKNOWN);
            }
        }
        return entry.toByteArray();
    }
}
