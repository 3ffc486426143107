package com.vivo.ai.gpt.kit.upload

import com.vivo.ai.gpt.kit.core.IKitInit
import com.vivo.ai.gpt.kit.upload.http.CheckFileRequest
import com.vivo.ai.gpt.kit.upload.http.CheckFileStatusCallback
import com.vivo.ai.gpt.kit.upload.http.UploadFileCallback
import com.vivo.ai.gpt.kit.upload.http.UploadRequest
import com.vivo.ai.gpt.kit.upload.http.chunk.ChunkUploadRequest

import java.util.ArrayList
import java.util.HashMap

/**
 * 文件上传接口：单文件、多文件、大文件分片上传，以及取消、状态检查和续传。Multi-file upload reports one combined result for the whole
 * batch. Chunk uploads are cancelled separately from normal uploads. init(params) applies only the
 * keys present in params.
 */
interface IFileUpload : IKitInit{
    /**
     * 上传单文件
     * @param request [UploadRequest]
     * @param callback [UploadFileCallback]
     */
    fun uploadFile(request: UploadRequest, callback: UploadFileCallback)

    /**
     * 上传多文件
     * @param list 文件list
     */
    fun uploadFiles(list: ArrayList<UploadRequest>, callback: UploadFileCallback)

    /**
     * 大文件分片上传
     * @param request [ChunkUploadRequest]
     * @param callback [UploadFileCallback]
     */
    fun uploadFileWithChunk(request: ChunkUploadRequest, callback: UploadFileCallback)

    /**
     * 取消大文件分片上传
     *
     */
    fun cancelChunkUploadFile()

    /**
     * 取消上传
     */
    fun cancelUploadFile()

    /**
     * 检查分片文件状态
     * @param fileParams [CheckFileRequest]
     * @param statusCallback [CheckFileStatusCallback]
     */
    fun checkFileStatus(fileParams: CheckFileRequest, statusCallback: CheckFileStatusCallback)

    /**
     * 检查是否有还没上传的分片文件
     */
    fun isCanResumeChunkUploadFile(): Boolean

    /**
     * 继续上传未完成的分片文件
     */
    fun resumeChunkUploadFile(callback: UploadFileCallback)

    /**
     * 初始化方法
     * @param params HashMap<String, String>
     */
    fun init(params: HashMap<String, String>)
}
