package com.vivo.disk.oss.network.sign;

import com.evmerel.cloud.syncsdk.util.CollectionUtils;
import com.vivo.disk.commonlib.util.encode.Hex;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Description: 公共签名工具类
 */
public class SignUtilV2 {

    private static String encode(String str) {
        String result;
        result = "";
        try {
            result = Hex.encodeHexString(
                    MessageDigest.getInstance("SHA-256").digest(str.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException ignore) {
        }
        return result;
    }

    public static String[] getStringArray(List<String> params, Boolean needSort) {
        if (CollectionUtils.isEmpty(params)) {
            return new String[]{};
        }

        for (int index = 0; index < params.size(); index++) {
            if (params.get(index) == null) {
                params.set(index, "");
            }
        }

        if (needSort) {
            Collections.sort(params);
        }
        return params.toArray(new String[] {});
    }

    public static String getStringSign(String version, String[] stringArray) {
        StringBuilder needMd5 = new StringBuilder();
        for (String param : stringArray) {
            if (param == null) {
                param = "";
            }
            needMd5.append(":");
            needMd5.append(getUtf8OnlyString(param.toString()));
        }
        return version + "|" + encode(needMd5.toString());
    }

    /**
     * 去除字符串中UTF-8编码为四个字节的字符
     *
     * @param str -不定长字符串
     *            <p>
     *            a\u0001啊\uD83D\uDC37\u039Cb  ->  a\u0001啊\u039Cb
     */
    private static String getUtf8OnlyString(String str) {
        try {
            List<Byte> list = new ArrayList<>();
            byte[] bytes = str.getBytes(StandardCharsets.UTF_8);
            int length = bytes.length;
            int i = 0;
            while (i < length) {
                byte currentByte = bytes[i];
                if ((currentByte & 0xF8) == 0xF0 && length - i >= 4) {
                    // 为当前字节类型是0xf开头, 并且剩余字节满足4位, 此为四个字节构成, 则跳过当前四个字节
                    // 非当前类型字节, 则不予处理
                    i += 3;
                } else {
                    list.add(currentByte);
                }
                i++;
            }
            int newLen = list.size();
            byte[] res = new byte[newLen];
            for (int j = 0; j < newLen; j++) {
                res[j] = list.get(j);
            }
            return new String(res, StandardCharsets.UTF_8);
        } catch (Exception ignore) {
            return "";
        }
    }


}
