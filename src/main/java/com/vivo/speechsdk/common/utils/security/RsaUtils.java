package com.vivo.speechsdk.common.utils.security;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

/**
 * RSA 工具
 */
public class RsaUtils {

    /** The RSA public key from its X.509 (DER) encoding; null when the bytes are not one. */
    public static PublicKey readRSAPublicKey(byte[] encoded) {
        try {
            return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(encoded));
        } catch (Exception e) {
            return null;
        }
    }
}
