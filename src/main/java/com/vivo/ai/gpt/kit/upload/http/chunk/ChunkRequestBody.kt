/*
 * Sends one chunk's bytes as an OkHttp request body, writing them in 5120-byte slices and flushing
 * each one. It reports whole-file percentages through UploadFileCallback. Progress comes from the
 * shared ChunkFileEntity, whose curProgress it updates so only values above the last stored one
 * are reported.
 */
package com.vivo.ai.gpt.kit.upload.http.chunk

import com.vivo.ai.gpt.kit.upload.http.UploadFileCallback

import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

import okio.BufferedSink

/**
 * 分块续传RequestBody, 包含上传进度监听
 */
internal class ChunkRequestBody(
    private val content: ByteArray,                // 分块内容字节数组, 切割时, 设置为分块文件大小
    private val contentType: String,               // MediaType
    private var chunkFileEntity: ChunkFileEntity,  // 分块文件实体类
    private val callback: UploadFileCallback       // 上传进度回调
) : RequestBody() {
    private val ONE_CHUNK_SIZE = 5 * 1024          // 每块设置为 5 k
    override fun contentLength(): Long {
        return content.size.toLong()
    }

    override fun contentType(): MediaType? {
        return contentType.toMediaTypeOrNull()
    }

    override fun writeTo(sink: BufferedSink) {
        // This is ceiling division: 12000 bytes give count 3 with a 1760-byte last slice, and an
        // empty array writes nothing.
        val count: Int = content.size / ONE_CHUNK_SIZE + if (content.size % ONE_CHUNK_SIZE == 0) 0 else 1
        var curSize = 0
        // curTimes is checked before it is incremented, so the first report comes at slice 17 and
        // each later one 15 slices after.
        var curTimes = 0
        for (i in 0 until count) {
            val offset = if (i != count - 1) ONE_CHUNK_SIZE else content.size - curSize
            sink.write(content, curSize, offset)
            sink.flush() //立即写到sink
            curSize += offset
            // 每循环16次上传一次进度
            if (curTimes == 16) {
                // 上传当前进度, 进度增加时回调（每个分块文件按 5M 计算）
                val totalProgress = chunkFileEntity.chunkIndex * 5242880L + curSize
                // Earlier chunks count as 5242880 bytes each. For example, chunkIndex 1 and 87040
                // bytes over a 20000000-byte file give 26, and reaching the file length reports
                // nothing.
                if (totalProgress < chunkFileEntity.fileLength) {
                    val curProgress = (totalProgress * 100 / chunkFileEntity.fileLength).toInt()
                    if (curProgress > chunkFileEntity.curProgress) {
                        callback.onProgress(curProgress)
                        chunkFileEntity.curProgress = curProgress
                    }
                }
                // 每写入16次重置curTimes为0
                curTimes = 0
            }
            curTimes ++
        }
    }

}
