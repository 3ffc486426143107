/*
 * Holds an HTTP response body as its content type, its declared length and an open input stream. A
 * caller either takes the raw stream from byteStream() or lets string() drain it. The stream can
 * be read only once: string() closes it in its finally block, so a later byteStream() or second
 * string() cannot get the body again.
 */
package com.vivo.speechsdk.module.api.net;

import com.vivo.speechsdk.common.utils.IoUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * 响应体
 */
public class RespBody {
    private final String mContentType;
    private final long mContentLength;
    private final InputStream mStream;

    public RespBody(String contentType, long contentLength, InputStream stream) {
        mContentType = contentType;
        mContentLength = contentLength;
        mStream = stream;
    }

    public String contentType() {
        return mContentType;
    }

    public long contentLength() {
        return mContentLength;
    }

    public InputStream byteStream() {
        return mStream;
    }

    /** Reads the rest of the body as UTF-8 and closes it; null if it can't be read. */
    public String string() {
        if (mStream == null) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Reads 4 KB chunks until read returns -1 instead of trusting mContentLength, which
            // may be -1 when the length is unknown.
            byte[] buffer = new byte[4096];
            int n;
            while ((n = mStream.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // Decodes only after the whole body is buffered, so a multi-byte UTF-8 character split
            // across two chunks still decodes intact.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        } finally {
            // Runs after success and after an IOException alike, so the stream is released even
            // when reading fails.
            close();
        }
    }

    public void close() {
        IoUtil.closeQuietly(mStream);
    }
}
