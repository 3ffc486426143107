/*
 * Exposes file upload to the kit by sending plain uploads through OkManager and passing chunked
 * uploads, cancel, status checks and resume to ChunkFileManager, both called as shared objects.
 * init(kitParams) writes the protocol version and any supplied credentials into the shared
 * HttpUploadConfig. A batch upload sends each file on its own and collects every reply in one
 * list. Once the number of replies matches the batch size, it sends one more summary request that
 * lists the ids of the files that succeeded. Apart from per-file progress, the caller hears only
 * the result of that summary step.
 */
package com.vivo.ai.gpt.kit.upload

import com.google.gson.Gson
import com.vivo.ai.gpt.kit.core.KitBusinessManage
import com.vivo.ai.gpt.kit.core.init.InitListener
import com.vivo.ai.gpt.kit.core.utils.KitLogUtils
import com.vivo.ai.gpt.kit.core.version.BusinessCopilot
import com.vivo.ai.gpt.kit.core.version.BusinessNote
import com.vivo.ai.gpt.kit.ipc.IPCParamsCache
import com.vivo.ai.gpt.kit.ipc.KitTrackBus
import com.vivo.ai.gpt.kit.upload.http.CheckFileRequest
import com.vivo.ai.gpt.kit.upload.http.CheckFileStatusCallback
import com.vivo.ai.gpt.kit.upload.http.FileResponse
import com.vivo.ai.gpt.kit.upload.http.HttpUploadConfig
import com.vivo.ai.gpt.kit.upload.http.OkManager
import com.vivo.ai.gpt.kit.upload.http.UploadFileCallback
import com.vivo.ai.gpt.kit.upload.http.UploadRequest
import com.vivo.ai.gpt.kit.upload.http.chunk.ChunkFileManager
import com.vivo.ai.gpt.kit.upload.http.chunk.ChunkUploadRequest
import com.vivo.ai.gptagent.taskmanager.client.ITaskClient

import java.util.ArrayList
import java.util.HashMap
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList

internal class FileUploadImpl : IFileUpload {

    private val  TAG = "FileUpload"
    /**
     * Set only by the three-argument init. The map-only init leaves it false, so isInit() reports
     * only whether init(kitParams, taskClient, listener) has run.
     */
    private var mIsInit: Boolean = false
    override fun init(kitParams: HashMap<String, String>) {
        // Registers the note and copilot businesses with KitBusinessManage and takes the protocol
        // version it returns. Every call overwrites HttpUploadConfig.protocolVersion, even when no
        // other keys are present.
        val protocolVersion = KitBusinessManage.initBusiness(kitParams)
            .addBusiness(BusinessNote())
            .addBusiness(BusinessCopilot())
            .getProtocolVersion()
        HttpUploadConfig.protocolVersion = protocolVersion
        // Only overwrite config values that are present in the params
        kitParams["openId"]?.let { HttpUploadConfig.openId = it }
        kitParams["appId"]?.let { HttpUploadConfig.appId = it }
        kitParams["appKey"]?.let { HttpUploadConfig.appKey = it }
        kitParams["vivoToken"]?.let { HttpUploadConfig.vivoToken = it }
        kitParams["businessName"]?.let { HttpUploadConfig.businessName = it }
        kitParams["vaid"]?.let { HttpUploadConfig.vaid = it }
    }

    override fun uploadFile(
        fileRequest: UploadRequest,
        callback: UploadFileCallback
    ) {
        // Sends with isCache false and leaves OkManager's call list as it is, unlike the overload
        // below.
        OkManager.asyncUploadFile(fileRequest, false, callback)
    }

    fun uploadFile(
        fileRequest: UploadRequest,
        isCache: Boolean = false,
        callback: UploadFileCallback
    ) {
        // Clears OkManager's call list before starting, which the interface version above does not
        // do.
        OkManager.clearCallList()
        OkManager.asyncUploadFile(fileRequest, isCache, callback)
    }

    override fun init(kitParams: HashMap<String, String>, taskClient: ITaskClient, listener: InitListener?) {
        mIsInit = true
    }

    /**
     * Runs after each per-file reply and returns early until the batch is complete. It then turns
     * the successful replies into one summary upload and reports a single outcome to the caller.
     */
    private fun uploadFileIds(
        list: ArrayList<UploadRequest>,
        fileResponseList: CopyOnWriteArrayList<FileResponse>,
        callback: UploadFileCallback
    ) {
        // Wait until every file of the batch has responded
        if (list.isEmpty() || fileResponseList.size < list.size) {
            return
        }
        KitLogUtils.d(TAG, "uploadFileIds  start")

        val fileResponseIDList = ArrayList<String>()

        // Failed replies are skipped, so batch_size counts successes only. For example, with 3
        // files of which 1 fails, the JSON holds 2 ids and batch_size is 2.
        fileResponseList.forEach {
            if (it.isSuccessful) {
                fileResponseIDList.add(it.file_id)
            }
        }

        val json = Gson().toJson(fileResponseIDList)

        // Reuses and changes the caller's first request as the summary request. After this,
        // list[0] no longer describes its file: its type, ids, file payload, batch size and isFile
        // flag are all replaced.
        val uploadRequest = list[0]
        uploadRequest.type = "upload_image_list_state"
        uploadRequest.file_id = UUID.randomUUID().toString()
        uploadRequest.request_id = UUID.randomUUID().toString()
        uploadRequest.file = json
        uploadRequest.batch_size = fileResponseIDList.size
        uploadRequest.isFile = false

        // When no file succeeded, the summary is never sent and the caller gets onMultiInFail with
        // the per-file replies.
        if (fileResponseIDList.isEmpty()) {
            callback.onMultiInFail(list, fileResponseList)
            return
        }

        OkManager.asyncUploadFile(uploadRequest, true, object : UploadFileCallback() {
            override fun onFail(uploadRequest: UploadRequest, fileResponse: FileResponse) {
                KitLogUtils.d(TAG, "uploadFileIds onFail:$fileResponse")
                KitTrackBus.sendUp(IPCParamsCache.ipcParams.apply {
                    request = list
                    code = fileResponse.code
                    respons = fileResponse
                })
                // The first stored per-file reply is replaced by the summary failure, so the
                // caller finds that failure in slot 0.
                fileResponseList[0] = fileResponse
                callback.onMultiInFail(list, fileResponseList)
            }

            override fun onSuccess(fileResponse: FileResponse) {
                fileResponse.code = 0
                // A successful summary is not enough on its own. With 2 of 3 files successful, the
                // caller still gets onMultiInFail, with the failed reply kept in the list.
                if (fileResponseList.isEmpty() || fileResponseList.all { it.isSuccessful }) {
                    callback.onSuccess(fileResponse)
                } else {
                    callback.onMultiInFail(list, fileResponseList)
                }
                KitTrackBus.sendUp(IPCParamsCache.ipcParams.apply {
                    request = list
                    code = fileResponse.code
                    respons = fileResponse
                })
                KitLogUtils.d(TAG, "uploadFileIds onSuccess:$fileResponse")
            }
        })
    }

    override fun uploadFiles(
        fileRequestList: ArrayList<UploadRequest>,
        callback: UploadFileCallback
    ) {
        // Clears queued calls once for the whole batch. The per-file uploads below do
        // not clear again, so earlier files in the loop keep their calls.
        OkManager.clearCallList()
        val fileResponseList = CopyOnWriteArrayList<FileResponse>()
        fileRequestList.forEach { it ->
            OkManager.asyncUploadFile(it, true, object : UploadFileCallback() {
                override fun onFail(uploadRequest: UploadRequest, fileResponse: FileResponse) {
                    fileResponseList.add(fileResponse)
                    uploadFileIds(fileRequestList, fileResponseList, callback)
                }

                override fun onProgress(progress: Int) {
                    // Each file's progress is forwarded unchanged and is not combined into a
                    // single figure for the batch.
                    callback.onProgress(progress)
                }

                override fun onSuccess(fileResponse: FileResponse) {
                    // Forces the code to 0 before storing, so every stored success reply carries
                    // code 0.
                    fileResponse.code = 0
                    fileResponseList.add(fileResponse)
                    uploadFileIds(fileRequestList, fileResponseList, callback)
                }
            })
        }
    }

    override fun uploadFileWithChunk(
        fileRequest: ChunkUploadRequest,
        callback: UploadFileCallback
    ) {
        // Chunked uploads bypass OkManager and the call-list clearing, and their state is kept in
        // ChunkFileManager for cancel, status checks and resume.
        ChunkFileManager.asyncUploadFile(fileRequest, callback)
    }

    override fun cancelChunkUploadFile() {
        ChunkFileManager.cancelUploadFile()
    }

    override fun cancelUploadFile() {
        OkManager.cancelUpload()
    }

    override fun checkFileStatus(
        checkRequest: CheckFileRequest,
        callback: CheckFileStatusCallback
    ) {
        ChunkFileManager.checkFileStatus(checkRequest, callback)
    }

    override fun isCanResumeChunkUploadFile(): Boolean {
        return ChunkFileManager.isCanResumeChunkUploadFile()
    }

    override fun isInit(): Boolean {
        return mIsInit
    }

    override fun resumeChunkUploadFile(callback: UploadFileCallback) {
        ChunkFileManager.resumeUploadFile(callback)
    }

}
