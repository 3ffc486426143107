package com.vivo.speechsdk.common.utils;

import android.os.Bundle;
import android.text.TextUtils;

import java.util.Arrays;

/**
 * 字符串工具
 */
public class StringUtils {

    public static String concat(Object... parts) {
        StringBuilder builder = new StringBuilder();
        if (parts != null) {
            for (Object part : parts) {
                builder.append(part);
            }
        }
        return builder.toString();
    }

    public static String toString(Bundle bundle) {
        if (bundle == null) {
            return "null";
        }
        StringBuilder builder = new StringBuilder("{");
        for (String key : bundle.keySet()) {
            if (builder.length() > 1) {
                builder.append(", ");
            }
            builder.append(key).append('=').append(bundle.get(key));
        }
        return builder.append('}').toString();
    }

    /** The query part of a url, without the '?'; empty when there is none. */
    public static String getUrlQuery(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        int index = url.indexOf('?');
        return index < 0 ? "" : url.substring(index + 1);
    }

    /** Sorts the query parameters of a url by their ASCII order; the path is kept. */
    public static String asciiSort(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        int index = url.indexOf('?');
        if (index < 0 || index == url.length() - 1) {
            return url;
        }
        String[] params = url.substring(index + 1).split("&");
        Arrays.sort(params);
        return url.substring(0, index + 1) + TextUtils.join("&", params);
    }

    /** Drops line breaks, tabs and other control characters that a url can't hold. */
    public static String filterSpecialCharacters(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c >= 0x20 && c != 0x7f) {
                builder.append(c);
            }
        }
        return builder.toString();
    }
}
