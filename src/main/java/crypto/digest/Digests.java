/*
 * Creates JDK MessageDigest instances by algorithm name and computes MD5 hashes.
 */
package crypto.digest;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Digests {

    public static MessageDigest getDigest(String format) {
        try {
            return createDigest(format);
        } catch (NoSuchAlgorithmException e) {
            // The checked exception becomes unchecked, so callers need no try/catch; the original
            // exception stays as the cause.
            throw new IllegalArgumentException(e);
        }
    }

    public static MessageDigest getMd5Digest() {
        return getDigest("MD5");
    }

    private static MessageDigest createDigest(String algorithm) throws NoSuchAlgorithmException {
        return MessageDigest.getInstance(algorithm);
    }

    public static byte[] md5(byte[] src) {
        return getMd5Digest().digest(src);
    }
}
