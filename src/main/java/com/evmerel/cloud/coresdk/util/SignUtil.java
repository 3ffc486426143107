/*
 * Collects five request fields from a map in a fixed order and returns what VivoSign.getSign makes
 * of that list.
 */
package com.evmerel.cloud.coresdk.util;

import com.evmerel.cloud.coresdk.sign.VivoSign;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 签名工具类.
 *
 */
public class SignUtil {


    /**
     * 返回签名后的sign.
     *
     * @param bundleData 参与签名的参数
     * @return sign
     */
    public static synchronized String getSign(HashMap<String, String> bundleData) {
        // The order openid, token, appPkgName, timestamp, appVersion is part of the input, and a
        // missing key adds null in its slot.
        List<String> params = new ArrayList<>(8);
        params.add(bundleData.get("openid"));
        params.add(bundleData.get("token"));
        params.add(bundleData.get("appPkgName"));
        params.add(bundleData.get("timestamp"));
        params.add(bundleData.get("appVersion"));
        return VivoSign.getSign(params);
    }
}
