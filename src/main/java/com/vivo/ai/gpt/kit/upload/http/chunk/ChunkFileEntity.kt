/*
 * Tracks the state of one file uploaded in chunks, deriving progress, byte offset and completion
 * from chunkIndex.
 */
package com.vivo.ai.gpt.kit.upload.http.chunk

/**
 * 分块文件实体类，用于分块续传逻辑
 */
internal class ChunkFileEntity(
    var filePath: String,
    var fileId: String,
    var fileLength: Long,
    var requestId: String,
    var blockSize: Long,
    var chunkTotalNum: Int
) {
    var chunkIndex: Int = 0                // 分块文件编号，即当前上传第 chunkIndex+1 个分文件
    var curProgress: Int = 0              //当前进度

    /**
     *  获取已上传文件大小与总大小比例
     */
    fun getUploadProgress(): Int {
        // With chunkTotalNum 5 and chunkIndex 2 this gives 3*100/5 = 60.
        return if (chunkIndex < 0) {
            0
        } else {
            (chunkIndex + 1) * 100 / chunkTotalNum
        }
    }

    fun getUploadOffset(): Long {
        // For example, blockSize 5242880 and chunkIndex 2 give offset 10485760.
        return blockSize * chunkIndex
    }

    fun isUploadSuccess(): Boolean {
        // True once chunkIndex reaches chunkTotalNum, e.g. 4*100/4 = 100.
        return chunkIndex > 0 && chunkIndex * 100 / chunkTotalNum == 100
    }
}
