package com.vivo.speechsdk.module.net.utils;

import android.net.Uri;

import com.vivo.speechsdk.module.api.net.Req;

import java.util.Map;

import okhttp3.Request;

/**
 * 请求地址工具
 */
public class UrlUtils {

    /** The Req as an okhttp request (url and headers; websocket requests carry no body). */
    public static Request toRequest(Req req) {
        Request.Builder builder = new Request.Builder().url(req.url());
        Map<String, String> headers = req.headers();
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                builder.header(header.getKey(), header.getValue());
            }
        }
        return builder.build();
    }

    /** Host and path only, for log lines, so that query values (ids, signatures) stay out of the log. */
    public static String formatForLog(String url) {
        if (url == null) {
            return "";
        }
        Uri uri = Uri.parse(url);
        return uri.getScheme() + "://" + uri.getAuthority() + uri.getPath();
    }

    /** A short tag of the url: its host and last path segment. */
    public static String getUrlTag(String url) {
        if (url == null) {
            return "";
        }
        Uri uri = Uri.parse(url);
        String last = uri.getLastPathSegment();
        return uri.getHost() + (last == null ? "" : "/" + last);
    }
}
