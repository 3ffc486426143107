/*
 * Builds version-prefixed SHA-256 signatures over lists of strings. getStringArray replaces null
 * entries with empty strings and can sort them. getStringSign then strips 4-byte UTF-8 characters
 * from each value, joins the values with a leading colon before each, hashes the text and prepends
 * the version and a bar.
 */
package com.evmerel.cloud.coresdk.sign;

import com.vivo.disk.commonlib.util.encode.Hex;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class SignUtilV2 {
    /**
     * Returns the hex text of the SHA-256 digest of the UTF-8 bytes, or an empty string if the
     * algorithm is unavailable.
     */
    private static String encode(String data) {
        String hashCode = "";
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            byte[] byteResult = md.digest(data.getBytes(StandardCharsets.UTF_8));
            hashCode = Hex.encodeHexString(byteResult);
        } catch (NoSuchAlgorithmException ignored) {
        }

        return hashCode;
    }

    /**
     * Example: version "2" with ["a", null] hashes ":a:" and gives "2|" plus the hex digest; an
     * empty array hashes the empty string.
     */
    static String getStringSign(String version, String[] list) {
        StringBuilder buff = new StringBuilder();
        for (String value : list) {
            if (value == null) {
                value = "";
            }
            buff.append(":").append(getUtf8OnlyString(value.toString()));
        }
        return version + "|" + encode(buff.toString());
    }

    /**
     * The caller's list itself is changed: nulls are replaced in place and, when sort is true, the
     * list is sorted in natural String order.
     */
    static String[] getStringArray(List<String> list, Boolean sort) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) == null) {
                list.set(i, "");
            }
        }

        if (sort) {
            Collections.sort(list);
        }
        return list.toArray(new String[0]);
    }

    private static String getUtf8OnlyString(String text) {
        try {

            List<Byte> bytes = new ArrayList<>();
            byte[] strBytes = text.getBytes(StandardCharsets.UTF_8);
            for (int i = 0, length = strBytes.length; i < length; i++) {
                byte b = strBytes[i];
                // A byte 11110xxx starts a four-byte character, which is dropped with its three
                // continuation bytes, so "a", an emoji and "b" give "ab"; a lead byte with fewer
                // than four bytes left is kept.
                if ((b & 0xF8) == 0xF0) {
                    // skip bytes of 4 byte utf8 char
                    if (length - i >= 4) {
                        i = i + 3;
                        continue;
                    }
                }
                bytes.add(b);
            }

            int size = bytes.size();
            byte[] filtered = new byte[size];
            for (int i = 0; i < size; i++) filtered[i] = bytes.get(i);


            return new String(filtered, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }
}
