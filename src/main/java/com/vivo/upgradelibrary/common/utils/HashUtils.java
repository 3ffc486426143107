package com.vivo.upgradelibrary.common.utils;

import com.vivo.upgradelibrary.common.log.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * SHA-256 digests of files and strings, as lower-case hex.
 */
public final class HashUtils {
    private static final String TAG = "HashUtils";
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private HashUtils() {
    }

    /**
     * The digest of the file at the path when it is a file, else of the string itself; null when
     * it can't be read.
     */
    public static String getSha256(String pathOrText) {
        if (pathOrText == null) {
            return null;
        }
        File file = new File(pathOrText);
        if (file.isFile()) {
            return getFileHash(file);
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            return toHex(digest.digest(pathOrText.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            Logger.error(TAG, "no sha-256", e);
            return null;
        }
    }

    /** The digest of the file's bytes; null when it can't be read. */
    public static String getFileHash(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            return toHex(digest.digest());
        } catch (IOException | NoSuchAlgorithmException e) {
            Logger.error(TAG, "hash " + file + " failed", e);
            return null;
        }
    }

    /** The first 8 bytes of a hex digest as a long (0 when there is none). */
    public static long hashToLong(String hexHash) {
        if (hexHash == null || hexHash.length() < 16) {
            return 0L;
        }
        long value = 0L;
        for (int i = 0; i < 16; i++) {
            value = (value << 4) | Character.digit(hexHash.charAt(i), 16);
        }
        return value;
    }

    private static String toHex(byte[] bytes) {
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            out[i * 2] = HEX[(bytes[i] >> 4) & 0xF];
            out[i * 2 + 1] = HEX[bytes[i] & 0xF];
        }
        return new String(out);
    }
}
