/*
 * Computes a file's SHA-256 digest as a lowercase hex string. getFileSHA256 streams the file in
 * fixed-size chunks into a MessageDigest, then passes the digest bytes to bytesToHex. The
 * algorithm name for that MessageDigest comes from joining the four pieces returned by the nested
 * name class.
 */
package com.evmerel.cloud.syncsdk.util;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Sha256Utils {
    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();
    private static final String TAG = "Sha256Utils";
    private static final int BUFFER_SIZE = 8196;

    public interface ISHA {
        String getW();

        String getX();

        String getY();

        String getZ();
    }

    // 算法名分段拼接
    private static class Sha256AlgorithmName implements ISHA {
        @Override
        public String getW() {
            return "SH";
        }

        @Override
        public String getX() {
            return "A-";
        }

        @Override
        public String getY() {
            return "25";
        }

        @Override
        public String getZ() {
            return "6";
        }
    }

    /**
     * Each byte becomes two lowercase hex characters, high nibble first. Masking with 0xFF before
     * the shift stops sign extension, so byte -1 gives "ff" and 0x0A gives "0a".
     */
    private static String bytesToHex(byte[] bytes) {
        char[] chars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            byte b = bytes[i];
            chars[i * 2] = HEX_DIGITS[(b & 0xFF) >>> 4];
            chars[i * 2 + 1] = HEX_DIGITS[b & 0x0F];
        }
        return new String(chars);
    }

    public static String getFileSHA256(String path) {
        File file = new File(path);
        // Returns null for a missing path or a directory, but an empty string if reading or
        // hashing fails, so callers can tell the two cases apart.
        if (!file.isFile()) {
            return null;
        }
        try {
            MessageDigest digest = getSha256MessageDigest();
            try (FileInputStream fis = new FileInputStream(path)) {
                byte[] buffer = new byte[BUFFER_SIZE];
                int length;
                while ((length = fis.read(buffer)) != -1) {
                    // Only the first length bytes are fed in, since the final read can fill the
                    // buffer partially.
                    digest.update(buffer, 0, length);
                }
            }
            byte[] bytes = digest.digest();
            return bytesToHex(bytes);
        } catch (Exception e) {
            LogUtil.e(TAG, "calculateFileSHA256 fail by " + e.getMessage());
            return "";
        }
    }

    private static MessageDigest getSha256MessageDigest() throws NoSuchAlgorithmException {
        Sha256AlgorithmName nameParts = new Sha256AlgorithmName();
        return MessageDigest.getInstance(nameParts.getW() + nameParts.getX() + nameParts.getY() + nameParts.getZ());
    }
}
