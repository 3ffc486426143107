/*
 * Computes MD5 digests of files, byte arrays and strings as 32-character lowercase hex text.
 */
package com.vivo.disk.commonlib.util;

import com.vivo.disk.um.uploadlib.util.UmLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CoMd5Utils {
    private static final String TAG = "Md5Utils";
    private static final int MD5_VERSION_TWO = 2;

    /**
     * @param filePath 读取文件的计算mad5
     */
    public static String getFileMd5Version2(String filePath) {
        File file = new File(filePath);
        if (!file.isFile()) {//非文件返回null
            return null;
        }
        return getFileMd5Version2(file);
    }

    /**
     * @param file 需要计算MD5的文件，出错时返回null
     */
    public static String getFileMd5Version2(File file) {
        MessageDigest digest = null;
        FileInputStream in = null;
        byte buffer[] = new byte[1024];
        int len;
        try {
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            // Reads the file in 1024-byte chunks so the whole file never sits in memory.
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            // Signum 1 keeps the digest positive; toString(16) drops leading zeros, so the loop
            // pads the result back to 32 digits.
            BigInteger bigInt = new BigInteger(1, digest.digest());
            StringBuilder md5 = new StringBuilder(bigInt.toString(16));
            while (md5.length() < 32) {
                md5.insert(0, "0");
            }
            return md5.toString();
        } catch (Exception e) {
            // Any failure, including a missing file or a read error, yields null.
            UmLog.e(TAG, "getFileMd5: e = " + e);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 将字节数组转换为小写十六进制字符串
     *
     * @param bData 要转换的字节数组
     */
    public static String byteArrayToHex(byte[] bData) {
        char cHexN[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a',
            'b', 'c', 'd', 'e', 'f'};
        char cHex[] = new char[2 * bData.length];
        int k = 0;
        for (byte b : bData) {
            // The high nibble comes first, and masking with 0xf undoes sign extension, so byte -1
            // gives "ff".
            cHex[k++] = cHexN[(b >>> 4) & 0xf];
            cHex[k++] = cHexN[b & 0xf];
        }
        String sRet = new String(cHex);
        return sRet;
    }

    public static String getByteMd5(byte[] bytes) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(bytes);
            BigInteger bigInt = new BigInteger(1, digest.digest());
            StringBuilder md5 = new StringBuilder(bigInt.toString(16));
            while (md5.length() < 32) {
                md5.insert(0, "0");
            }
            return md5.toString();
        } catch (NoSuchAlgorithmException e) {
            UmLog.e(TAG, "getByteMd5 e = " + e);
        }
        // Reached only when MD5 is unavailable; the value is then the decimal hash code of the
        // bytes decoded in the platform charset.
        return String.valueOf((new String(bytes)).hashCode());
    }

    /**
     * Delegates to the path overload, so a non-file path gives null.
     */
    public static String getFileMd5(String filePath) {
        return getFileMd5Version2(filePath);
    }

    /**
     * MD5版本，目前均为2
     */
    public static int getMd5Version() {
        return MD5_VERSION_TWO;
    }

    /**
     * Null input gives an empty string. The text is encoded with the platform default charset, so
     * the digest depends on that default.
     */
    public static String stringMD5(String message) {
        if (message == null) {
            return "";
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(message.getBytes());
            byte[] messageDigest = digest.digest();
            return byteArrayToHex(messageDigest);
        } catch (NoSuchAlgorithmException e) {
        }
        // Reached only when MD5 is unavailable.
        return null;
    }

}
