/*
 * Sends the server request by address instead of by name. For each non-empty IP in order, the host
 * in the URL text is swapped for the IP, a form POST is opened with the name kept in the Host
 * header, and the body is written. The connection returns once that write succeeds, and the caller
 * reads the answer. A null list, an empty URL, a URL without a host, or every address failing
 * gives null.
 */
package com.vivo.upgradelibrary.common.net;

import android.net.Uri;
import android.text.TextUtils;

import com.vivo.upgradelibrary.common.log.Logger;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.regex.Pattern;

/**
 * When the server's host name does not resolve: posts the same request to each address an outside
 * resolver gave, with the host name in the Host header, and keeps the first that answers.
 */
public final class DnsFallbackConnector {
    private static final String TAG = "DnsFallbackConnector";

    private DnsFallbackConnector() {
    }

    public static HttpURLConnection connectByIp(List<String> ips, String url, String body) {
        if (ips == null || TextUtils.isEmpty(url)) {
            return null;
        }
        String host = Uri.parse(url).getHost();
        if (host == null) {
            return null;
        }
        for (String ip : ips) {
            if (TextUtils.isEmpty(ip)) {
                continue;
            }
            try {
                // Pattern.quote keeps the host's dots literal, and only the first match is
                // swapped, so the host appearing again in the path stays as is.
                URL target = new URL(url.replaceFirst(Pattern.quote(host), ip));
                HttpURLConnection conn = (HttpURLConnection) target.openConnection();
                conn.setRequestProperty("Host", host);
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(10000);
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                byte[] bytes = (body == null ? "" : body).getBytes(java.nio.charset.StandardCharsets.UTF_8);
                // An IOException from opening, connecting or writing is caught below, and the next
                // address is tried.
                try (java.io.OutputStream out = conn.getOutputStream()) {
                    out.write(bytes);
                }
                return conn;
            } catch (IOException e) {
                Logger.warn(TAG, "ip " + ip + " failed: " + e);
            }
        }
        return null;
    }
}
