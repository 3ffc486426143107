/*
 * Streams an InputStream as an OkHttp request body in chunks of at most 2048 bytes. It reports the
 * running byte count to the progress callback, which can also stop the upload midway. The length,
 * content type, callback and request are captured from the caller and the ExecutionContext at
 * construction.
 */
package com.vivo.disk.oss.network;

import com.vivo.disk.oss.network.callback.OSSProgressCallback;
import com.vivo.disk.oss.network.request.OSSRequest;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

public class ProgressTouchableRequestBody<T extends OSSRequest> extends RequestBody {

    private static final int SEGMENT_SIZE = 2048;

    private long contentLength;

    private String contentType;

    private InputStream inputStream;

    private OSSProgressCallback callback;

    private T request;

    public ProgressTouchableRequestBody(InputStream inputStream, long contentLength, String contentType,
        ExecutionContext executionContext) {
        this.inputStream = inputStream;
        this.contentType = contentType;
        this.contentLength = contentLength;
        this.callback = executionContext.getProgressCallback();
        // Unchecked cast, so the context's request must really be of type T.
        this.request = (T)executionContext.getRequest();
    }

    @Override
    public long contentLength() {
        return contentLength;
    }

    @Override
    public MediaType contentType() {
        // Parsed on every call; an unparseable string yields null.
        return MediaType.parse(contentType);
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        long total = 0;
        long read;
        long toRead = 0;
        Source in = Okio.source(inputStream);
        // Stops at contentLength even if the stream holds more, or earlier at end of stream or
        // when the callback asks to stop. For example, 5000 bytes go out as 2048, 2048 and 904.
        while (total < contentLength) {
            toRead = Math.min(contentLength - total, SEGMENT_SIZE);
            read = in.read(sink.buffer(), toRead);

            if (read == -1) {
                break;
            }

            total += read;
            // Flushes after each chunk so the reported progress counts bytes pushed to the sink,
            // not just buffered ones.
            sink.flush();

            if (callback == null) {
                continue;
            }

            if (!callback.shouldContinueWriting()) {
                break;
            }

            // Reports cumulative bytes against the total, for example 4096 of 5000 after the
            // second chunk.
            if (total != 0) {
                callback.onProgress(request, total, contentLength);
            }
        }
        // Closing the Okio source also closes the wrapped InputStream.
        in.close();
    }
}
