package com.vivo.upgradelibrary.common.net;

import android.text.TextUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Opens a download connection: time-outs, the sign token in a header, and any extra headers.
 */
public final class ConnectionFactory {
    static final int TIMEOUT_MS = 45000;
    /** The header the sign token travels in. */
    public static final String HEADER_SIGN = "X-Upgrade-Sign";

    private ConnectionFactory() {
    }

    public static HttpURLConnection create(URL url, String signToken, Map<String, String> headers) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(TIMEOUT_MS);
        conn.setReadTimeout(TIMEOUT_MS);
        if (!TextUtils.isEmpty(signToken)) {
            conn.setRequestProperty(HEADER_SIGN, signToken);
        }
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                conn.setRequestProperty(header.getKey(), header.getValue());
            }
        }
        return conn;
    }
}
