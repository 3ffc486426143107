/*
 * Builds and checks signatures of the form version|hash over a list of strings, using SignUtilV2.
 */
package com.vivo.disk.oss.network.sign;

import java.util.List;

/**
 * Description: 签名工具类
 */
public class VivoSign {
    public static final String VERSION = "2";

    public static boolean checkSign(String sign, List<String> params) {
        if (sign == null) {
            return false;
        }

        // The string '2|' splits into one part because trailing empties are dropped, so it fails.
        String[] split = sign.split("\\|");
        if (split.length != 2) {
            return false;
        }

        if (params == null){
            return false;
        }

        // Params are sorted only for version 2, in place in the caller's list.
        String[] paramsArray = SignUtilV2.getStringArray(params, VERSION.equals(split[0]));
        return sign.equals(SignUtilV2.getStringSign(split[0], paramsArray));

    }

    public static String getSign(List<String> data) {
        try {
            if (data == null){
                return "";
            }
            // Always sorts, so the caller's list is reordered and its nulls are replaced.
            String[] paramsArray = SignUtilV2.getStringArray(data, true);
            return SignUtilV2.getStringSign(VERSION, paramsArray);
        } catch (Exception ignore) {
            return "";
        }
    }

}
