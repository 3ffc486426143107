package com.vivo.upgradelibrary.common.net;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Posts a request body to the upgrade server and reads its answer.
 */
public final class HttpConnector {
    private HttpConnector() {
    }

    /**
     * Opens a POST to the url with the body (a GET when the body is empty); the connection has sent
     * its request when this returns.
     */
    public static HttpURLConnection open(URL url, String body, int connectTimeout, int readTimeout,
            String userAgent, String contentType) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(connectTimeout);
        conn.setReadTimeout(readTimeout);
        conn.setUseCaches(false);
        if (!TextUtils.isEmpty(userAgent)) {
            conn.setRequestProperty("User-Agent", userAgent);
        }
        if (TextUtils.isEmpty(body)) {
            conn.setRequestMethod("GET");
            conn.connect();
            return conn;
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        if (!TextUtils.isEmpty(contentType)) {
            conn.setRequestProperty("Content-Type", contentType);
        }
        conn.setFixedLengthStreamingMode(bytes.length);
        try (OutputStream out = conn.getOutputStream()) {
            out.write(bytes);
        }
        return conn;
    }

    /** The answer's body as UTF-8 text. */
    public static String readBody(HttpURLConnection conn) throws IOException {
        try (InputStream in = conn.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
