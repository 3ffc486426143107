package com.vivo.upgradelibrary.common.net;

import android.net.Uri;
import android.text.TextUtils;

import com.vivo.upgradelibrary.common.log.Logger;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * When the download host doesn't resolve: tries the same path on each other address given, with
 * the original host in the Host header, and keeps the first that answers.
 */
public final class FallbackConnector {
    private static final String TAG = "FallbackConnector";

    private FallbackConnector() {
    }

    public static HttpURLConnection connect(List<String> addresses, String url, String signToken) {
        if (addresses == null || TextUtils.isEmpty(url)) {
            return null;
        }
        Uri original = Uri.parse(url);
        String host = original.getHost();
        for (String address : addresses) {
            if (TextUtils.isEmpty(address)) {
                continue;
            }
            try {
                String target = host == null ? url : url.replaceFirst(java.util.regex.Pattern.quote(host), address);
                HttpURLConnection conn = ConnectionFactory.create(new URL(target), signToken,
                        host == null ? null : java.util.Collections.singletonMap("Host", host));
                conn.connect();
                return conn;
            } catch (IOException | IllegalStateException e) {
                Logger.warn(TAG, "fallback " + address + " failed: " + e);
            }
        }
        return null;
    }
}
