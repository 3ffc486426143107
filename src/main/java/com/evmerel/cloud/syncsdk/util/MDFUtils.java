/*
 * Computes a file's MD5 checksum as a lowercase hex string padded to 32 characters. The public
 * method rejects anything that is not a regular file. The private overload streams the file
 * through a MessageDigest whose algorithm name is joined from the three IMDF parts that Md5Parts
 * returns. Read and digest errors are logged and give null.
 */
package com.evmerel.cloud.syncsdk.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MDFUtils {
    private static final String TAG = "MDFUtils";

    /**
     * Returns null for a path that does not exist or that names a directory.
     */
    public static String getFileMDFVersion2(String path) {
        File file = new File(path);
        if (!file.isFile()) return null;
        return getFileMDFVersion2(file);
    }

    private static String getFileMDFVersion2(File file) {
        FileInputStream in = null;
        String result;
        byte[] buffer = new byte[1024];
        try {
            result = null;
            MessageDigest messageDigest = getMDFMessageDigest();
            in = new FileInputStream(file);
            int len;
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                messageDigest.update(buffer, 0, len);
            }
            // Signum 1 makes the BigInteger read the 16-byte digest as positive, but toString(16)
            // drops leading zeros. The loop below restores them: a digest starting with byte 0x0a
            // prints as 31 characters starting with "a", and one inserted "0" brings it back to
            // 32.
            BigInteger bi = new BigInteger(1, messageDigest.digest());
            result = bi.toString(16);
            StringBuilder stringBuilder = new StringBuilder(result);
            while (stringBuilder.length() < 32) {
                stringBuilder.insert(0, '0');
            }
            result = stringBuilder.toString();
        } catch (Exception e) {
            LogUtil.e(TAG, "getFileMdf: e = " + e);
            result = null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }

    private static String byteArrayToHex(byte[] bytes) {
        char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8',
                '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        char[] resultCharArray = new char[bytes.length * 2];
        int index = 0;
        for (byte b : bytes) {
            resultCharArray[index++] = hexDigits[b >>> 4 & 0xf];
            resultCharArray[index++] = hexDigits[b & 0xf];
        }
        return new String(resultCharArray);
    }

    /**
     * Concatenates getX, getY and getZ in that order, which gives "MD5". A
     * NoSuchAlgorithmException is caught by the caller and turned into a null result.
     */
    private static MessageDigest getMDFMessageDigest() throws NoSuchAlgorithmException {
        Md5Parts md5Existed = new Md5Parts();
        return MessageDigest.getInstance(md5Existed.getX()
                + md5Existed.getY() + md5Existed.getZ());
    }

    public interface IMDF {
        String getX();

        String getY();

        String getZ();
    }

    private static class Md5Parts implements IMDF {

        Md5Parts() {
        }

        @Override
        public String getX() {
            return "M";
        }

        @Override
        public String getY() {
            return "D";
        }

        @Override
        public String getZ() {
            return "5";
        }
    }
}
