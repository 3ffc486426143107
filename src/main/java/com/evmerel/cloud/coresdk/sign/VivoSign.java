/*
 * Creates and checks list signatures through SignUtilV2, using version "2" for new ones.
 */
package com.evmerel.cloud.coresdk.sign;

import java.util.List;

public class VivoSign {

    final static String VERSION = "2";

    public static boolean checkSign(String sign, List<String> list) {
        if (sign == null) {
            return false;
        }
        // Only a "version|hash" pair passes; split drops trailing empty parts, so "2|" yields one
        // part and fails.
        String[] split = sign.split("\\|");
        if (split.length != 2) {
            return false;
        }
        if (list == null) {
            return false;
        }
        String version = split[0];
        // Recomputes with the signature's own version, sorting only for version "2", and compares
        // whole strings; the caller's list is modified.
        return sign.equals(SignUtilV2.getStringSign(version, SignUtilV2.getStringArray(list, VERSION.equals(version))));
    }

    public static String getSign(List<String> list) {
        if (list == null) {
            return "";
        }
        try {
            return SignUtilV2.getStringSign(VERSION, SignUtilV2.getStringArray(list, true));
        } catch (Exception e) {
            return "";
        }
    }
}
