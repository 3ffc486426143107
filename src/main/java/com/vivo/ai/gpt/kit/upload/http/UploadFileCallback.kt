package com.vivo.ai.gpt.kit.upload.http

/**
 * All hooks default to no-ops, so subclasses override only what they need. onFail receives the
 * original request together with a response carrying the code and message.
 */
abstract class UploadFileCallback {
    /**
     * upload file succeeded
     *
     */
    open fun onSuccess(fileResponse: FileResponse) {}

    /**
     * upload file falied
     *
     */
    open fun onFail(uploadRequest: UploadRequest, fileResponse: FileResponse) {}

    /**
     * upload file progress
     *
     */
    open fun onProgress(progress: Int) {}

    /**
     * upload file cancelled
     *
     */
    open fun onCancel(fileResponse: FileResponse){}

    /**
     * 多文件上传部分失败汇总
     */
    open fun onMultiInFail(uploadRequest: List<UploadRequest>, fileResponses: List<FileResponse>) {}
}
