/*
 * Wraps another request body so that uploading it reports progress: writeTo puts a counting sink
 * between the delegate and the real sink, the delegate writes through a buffer over it, and each
 * write raises the reported percentage.
 */
package com.vivo.ai.gpt.kit.upload.http

import okhttp3.MediaType
import okhttp3.RequestBody
import okio.Buffer
import okio.BufferedSink
import okio.ForwardingSink
import okio.Sink
import okio.buffer

/**
 * Writes the wrapped body and tells the callback the percentage written each time it grows.
 */
class CountingRequestBody(
    private val delegate: RequestBody,
    private val callback: UploadFileCallback
) : RequestBody() {

    override fun contentType(): MediaType? = delegate.contentType()

    override fun contentLength(): Long = delegate.contentLength()

    override fun writeTo(sink: BufferedSink) {
        // Progress is only reported when the length is known and above zero.
        val total = contentLength()
        val countingSink = object : ForwardingSink(sink as Sink) {
            private var written = 0L
            private var lastProgress = -1

            override fun write(source: Buffer, byteCount: Long) {
                super.write(source, byteCount)
                written += byteCount
                if (total > 0) {
                    // For example, 512 of 2048 bytes gives 25.
                    val progress = (written * 100 / total).toInt()
                    if (progress > lastProgress) {
                        lastProgress = progress
                        callback.onProgress(progress)
                    }
                }
            }
        }
        val bufferedSink = countingSink.buffer()
        delegate.writeTo(bufferedSink)
        // Without this flush, the bytes still buffered would never reach the counting sink, and
        // the final percentage would be missed.
        bufferedSink.flush()
    }
}
