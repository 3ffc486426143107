/*
 * Uploads one local file at a time in 5 MB slices, sending each slice as a multipart POST and
 * moving to the next slice only after the server answers code 0. asyncUploadFile sizes the file
 * and builds the shared request and ChunkFileEntity. upLoadData then reads the slice at the
 * entity's offset, posts it, and on success calls itself again from the OkHttp callback with
 * slice_num advanced, until the entity reports completion and handleSuccess parses the final
 * answer. isUploading blocks a second start while a transfer runs. The request and entity are
 * never cleared, so resumeUploadFile can continue after a failure or cancel, and mHttpCall holds
 * the in-flight slice for cancelUploadFile.
 */
package com.vivo.ai.gpt.kit.upload.http.chunk

import com.vivo.ai.gpt.kit.core.KitConfig
import com.vivo.ai.gpt.kit.core.KitContext
import com.vivo.ai.gpt.kit.core.utils.KitLogUtils
import com.vivo.ai.gpt.kit.upload.http.CheckFileRequest
import com.vivo.ai.gpt.kit.upload.http.CheckFileStatusCallback
import com.vivo.ai.gpt.kit.upload.http.FileResponse
import com.vivo.ai.gpt.kit.upload.http.UploadApi
import com.vivo.ai.gpt.kit.upload.http.UploadFileCallback
import com.vivo.ai.gpt.kit.upload.http.UploadInterceptor
import com.vivo.ai.gpt.kit.upload.http.UploadRequest
import com.vivo.ai.gptagent.taskmanager.protocol.business.chat.GsonUtils
import com.vivo.ai.gptagent.taskmanager.util.LogUtils
import network.NetworkUtils
import report.EngineReporter
import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import java.net.URLEncoder
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import okhttp3.Call
import okhttp3.Callback
import okhttp3.ConnectionPool
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject

object ChunkFileManager {
    const val TAG = "ChunkFileManager"
    /**
     * 5 * 1024 * 1024 = 5,242,880 bytes; the product fits in Int before it is widened to Long.
     */
    const val FILE_CHUNK_SIZE_5M: Long = 5 * 1024 * 1024 //5M的文件大小
    /**
     * Form field name of the file part; upLoadData skips this key in the parameter loop so the
     * part is added only once, carrying the slice bytes.
     */
    private const val NAME = "file"
    @Volatile
    internal var mChunkFileRequest: ChunkUploadRequest? = null
    @Volatile
    private var mHttpCall: Call? = null
    @Volatile
    internal var mChunkFileEntity: ChunkFileEntity? = null
    /**
     * One lazily built client, shared by slice uploads and status checks, so UploadInterceptor
     * sees every request.
     */
    private val okHttpClient : OkHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .addInterceptor(UploadInterceptor())
            .connectionPool(ConnectionPool(3, 5, TimeUnit.MINUTES))
            .readTimeout(60, TimeUnit.SECONDS)
            .build()
    }
    /**
     * Set by the compareAndSet in asyncUploadFile and resumeUploadFile, and cleared on success, on
     * failure or by cancelUploadFile.
     */
    private val isUploading = AtomicBoolean(false)
    /**
     * With a SupervisorJob, one failed upload coroutine does not cancel the scope for later
     * uploads.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Every value is sent as a string form field. For example, with total_num 3, slices 1 and 2
     * omit verify_code and slice 3 carries it.
     */
    private fun buildParamsMap(request: ChunkUploadRequest): HashMap<String, String> {
        var typeHashMap = hashMapOf(
            "file" to request.file,
            "type" to request.type,
            "file_id" to request.file_id,
            "file_name" to request.file_name,
            "source" to request.source,
            "sid" to request.sid,
            "openid" to request.openid,
            "request_id" to request.request_id,
            "model" to request.module,
            "experience" to request.experience.toString(),
            "batch_size" to request.batch_size.toString(),
            "extra" to request.extra,
            "trace_id" to request.trace_id,
            "file_path" to request.filePath,
            "slice_num" to request.slice_num.toString(),
            "total_num" to request.total_num.toString()
        )
        if(request.slice_num == request.total_num){
            typeHashMap["verify_code"] = request.verify_code//最后一片才需要校验码
        }
        // putAll runs last, so an extended parameter with the same key replaces the built-in
        // value.
        request.extendParams?.let { extendMap ->
            typeHashMap.putAll(extendMap)
        }
        return typeHashMap
    }
    /**
     * Builds a response carrying only the ids, code and message, used for fail and cancel
     * callbacks.
     */
    internal fun buildRepose(request: UploadRequest, code: Int, msg: String): FileResponse {
        return FileResponse(
            request.file_id,
            request.sid,
            code = code,
            desc = msg,
            trace_id = request.trace_id
        )
    }
    /**
     * Reports, logs, calls onFail and then clears isUploading so a new upload or a resume can
     * start; the stored request and entity are kept.
     */
    internal fun  handleFailure(request: UploadRequest, code: Int = -999, msg: String? = null , callback: UploadFileCallback){
        EngineReporter.reportUploadResult(request.sid, request.trace_id, request.request_id, request.file_id, false,
            "$msg", msg ?: "上传失败",true, false)
        KitLogUtils.e(TAG, "chunk file uploaded onFail, code = $code")
        KitLogUtils.d(TAG, "chunk file uploaded onFail, code = $code, msg = $msg")
        callback.onFail(request, buildRepose(request, code, msg ?: "上传失败"))
        isUploading.set(false)
    }
    /**
     * Turns the last slice's server answer into a FileResponse. Code 0 with a data object calls
     * onSuccess; code 0 without data fails with -400; any other code fails with the server's desc;
     * a parse exception fails with -400.
     */
    internal fun handleSuccess(request: UploadRequest, body: String?, callback: UploadFileCallback) {
        try {
            val responseBodyObject = JSONObject(body)
            val messageCode = responseBodyObject.optInt("code")
            // optInt returns 0 when "code" is absent, so a body without a code is treated as
            // success.
            if (messageCode == 0) {
                val fileResponse = responseBodyObject.optJSONObject("data")?.let {
                    val resFileId = it.optString("file_id", "")
                    val sId = it.optString("sid", "")
                    val cid = it.optString("cid", "")
                    val taskType = it.optString("task_type", "")
                    val url = it.optString("url", "")
                    val traceId = it.optString("trace_id", "")
                    val taskId = it.optString("task_id", "")
                    FileResponse(resFileId, sId, cid, taskType, url, traceId, messageCode, taskId = taskId)
                }
                if (fileResponse != null) {
                    KitLogUtils.d(TAG, "chunk file uploaded onSuccess:$fileResponse")
                    callback.onSuccess(fileResponse)
                    EngineReporter.reportUploadResult(request.sid, fileResponse.trace_id, request.request_id, request.file_id, false,
                        "", "",true, true)
                    // The flag is cleared only after onSuccess has returned.
                    isUploading.set(false)
                } else {
                    val errorMsg = "解析异常"
                    handleFailure(request, -400, errorMsg, callback)
                }
            } else {
                val msg = responseBodyObject.optString("desc") ?: "上传失败"
                handleFailure(request, messageCode, msg, callback)
            }
        } catch (e: Exception) {
            handleFailure(request, -400, e.message?: "解析异常", callback)
        }
    }
    /**
     * Synchronized plus compareAndSet: while busy, a call starts nothing and only reports the
     * running upload's progress.
     */
    @Synchronized
    fun asyncUploadFile(fileRequest: ChunkUploadRequest, callback: UploadFileCallback) {
        if (isUploading.compareAndSet(false, true)) {
            scope.launch {
                KitLogUtils.i(TAG, "asyncUploadFile begin")
                // The flag is already set by the check above, before launch, so a second call
                // that arrives before the coroutine starts does not pass it.
                isUploading.set(true)
                // Replaces any earlier request and entity, so state from a previous, unfinished
                // upload can no longer be resumed.
                mChunkFileRequest = fileRequest
                val file = File(fileRequest.filePath)
                if (file.exists() && file.canRead()) {
                    // For a 12,582,912-byte file: block 5,242,880, total 3 (two full slices plus a
                    // 2,097,152-byte remainder).
                    val blockSize = calculateBlockSize(file.length())
                    val chunkTotalNum = calculateChunkTotalNum(file.length(), blockSize)
                    mChunkFileEntity = ChunkFileEntity(fileRequest.filePath, fileRequest.file_id, file.length(),
                        fileRequest.request_id, blockSize, chunkTotalNum)
                    mChunkFileRequest!!.slice_num = 1//每次都从第一个分片开始传输
                    mChunkFileRequest!!.total_num = chunkTotalNum
                    // Runs on an IO thread; later slices are sent from OkHttp callback threads
                    // instead.
                    upLoadData(mChunkFileRequest!!, callback)
                } else {
                    // A missing or unreadable file fails with -100 and frees the flag without
                    // creating an entity.
                    KitLogUtils.e(TAG, "File cannot be empty")
                    callback.onFail(fileRequest, buildRepose(fileRequest, -100, "File cannot be empty"))
                    isUploading.set(false)
                }
            }
        }else{
            // Busy branch: no new upload, only a progress report if an entity exists.
            if (mChunkFileEntity != null){
                callback.onProgress(mChunkFileEntity!!.getUploadProgress())
            }
        }
    }
    /**
     * Any positive length gets the fixed 5 MB block; zero or negative length gives 0.
     */
    fun calculateBlockSize(fileLength: Long): Long {//获取分片块大小
        if(fileLength <= 0){
            return 0
        }
        return FILE_CHUNK_SIZE_5M
    }
    /**
     * Ceiling division: 10,485,760 / 5,242,880 gives 2, while 10,485,761 gives 2 plus 1 for the
     * remainder, so 3. A zero length or block size gives 0.
     */
    fun calculateChunkTotalNum(totalLength: Long,blockSize :Long): Int {
        if(totalLength == 0L || blockSize == 0L){
            return 0
        }
        var num = (totalLength / blockSize).toInt()
        if(totalLength % blockSize > 0){
            num++
        }
        return num
    }

    /**
     * Cancelling makes OkHttp fail the call with an IOException whose message is "Canceled", which
     * upLoadData maps to onCancel. The request and entity remain, so resumeUploadFile can
     * continue.
     */
    @Synchronized
    fun cancelUploadFile(){
        KitLogUtils.i(TAG, "cancelUploadFile")
        mHttpCall?.cancel()
        isUploading.set(false)
    }
    /**
     * Posts the Gson JSON of checkRequest; it neither reads nor changes the upload state.
     * Transport and parse errors both give -400, otherwise the server code and the whole JSON text
     * are passed on.
     */
    fun checkFileStatus(checkRequest: CheckFileRequest, callback: CheckFileStatusCallback) {
        val params = GsonUtils.toJson(checkRequest)
        val requestBody = RequestBody.create("application/json".toMediaTypeOrNull(), params)
        val url = UploadApi.getFileStatusUrl()
        val request = Request.Builder()
            .url(url)
            .post(requestBody)
            .build()
        KitLogUtils.i(TAG, "checkFileStatus")
        KitLogUtils.d(TAG, "checkFileStatus begin url=$url")
        okHttpClient.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                LogUtils.e(TAG, "checkFileStatus onFailure ")
                callback.onResult(-400, e.message?: "未知异常")
            }
            override fun onResponse(call: Call, response: Response) {
                // A missing body or non-JSON body is reported to callback.onResult as a -400 result.
                val result = try {
                    JSONObject(response.body?.string())
                } catch (e: Exception) {
                    LogUtils.e(TAG, "checkFileStatus parse error")
                    callback.onResult(-400, e.message ?: "解析异常")
                    return
                }
                val messageCode = result.optInt("code")
                LogUtils.i(TAG, "checkFileStatus messageCode=$messageCode")
                callback.onResult(messageCode,result.toString())
            }
        })
    }
    /**
     * Reads up to blockSize bytes starting at offset. Returns null at end of file or on an
     * IOException, and a shorter array for the tail; for example, offset 10,485,760 in a
     * 12,582,912-byte file returns 2,097,152 bytes.
     */
    fun getBlock(offset: Long, file: File, blockSize: Long): ByteArray? {
        var accessFile: RandomAccessFile? = null
        // Buffer length in bytes; the Int conversion holds for the 5 MB block.
        val fileOffset = blockSize.toInt()
        try {
            val b = ByteArray(fileOffset)
            accessFile = RandomAccessFile(file, "r")
            accessFile.seek(offset)
            val readIndex = accessFile.read(b)
            // -1 means the offset is at or past the end of the file.
            if (readIndex == -1) {
                return null
            } else if (readIndex == fileOffset) {
                return b
            } else {
                val bytes = ByteArray(readIndex)
                System.arraycopy(b, 0, bytes, 0, readIndex)
                return bytes
            }
        } catch (e: IOException) {
            // Falls through to the null return below, which upLoadData reports as -100.
            LogUtils.e(TAG, "ChunkFileManager getBlock e=$e")
        } finally {
            try {
                accessFile?.close()
            } catch (e: IOException) {
                LogUtils.e(TAG, "ChunkFileManager accessFile fail e=$e")
            }
        }
        return null
    }
    /**
     * 是否可以继续恢复上传文件
     * */
    fun isCanResumeChunkUploadFile(): Boolean {
        // Locks the same monitor as the @Synchronized methods, so it cannot see a half-finished
        // start.
        return synchronized(this@ChunkFileManager) {
            mChunkFileRequest != null
        }
    }
    /**
     * Needs a request from an earlier asyncUploadFile. slice_num is not reset, so sending
     * continues from the entity's current offset. While busy it only reports progress; with no
     * request it fails with -800 on an empty UploadRequest.
     */
    @Synchronized
    fun resumeUploadFile(callback: UploadFileCallback){
        KitLogUtils.i(TAG, "resumeUploadFile")
        if (mChunkFileRequest != null) {
            if (isUploading.compareAndSet(false, true)) {
                scope.launch {
                    KitLogUtils.i(TAG, "resumeUploadFile upLoadData")
                    upLoadData(mChunkFileRequest!!, callback)
                }
            }else if (mChunkFileEntity != null){
                callback.onProgress(mChunkFileEntity!!.getUploadProgress())
            }
        }else{
            KitLogUtils.e(TAG, "resumeUploadFile mChunkFileRequest==null")
            val uploadRequest = UploadRequest()
            callback.onFail(uploadRequest, buildRepose(uploadRequest, -800, "当前没有可恢复的文件上传任务"))
        }
    }
    /**
     * Sends exactly one slice per call. Recursive calls come from the OkHttp callback thread and
     * take the object lock again; isUploading stays true between slices.
     */
    @Synchronized
    fun upLoadData(fileRequest: ChunkUploadRequest,callback: UploadFileCallback) {
        if (mChunkFileEntity == null) {
            KitLogUtils.e(TAG, "upLoadData mChunkFileEntity == null")
            isUploading.set(false)
            return
        }
        // Once the entity reports completion nothing more is sent.
        if (mChunkFileEntity!!.isUploadSuccess()) {
            KitLogUtils.i(TAG, "upLoadData chunkFile isUploadSuccess")
            isUploading.set(false)
            return
        }

        val file = File(fileRequest.filePath)
        // Built from the current slice_num, so verify_code is added only when this is the last
        // slice.
        val paramsMap = buildParamsMap(fileRequest)
        okHttpClient?.let { client ->
            val currentBlockSize = getBlock(mChunkFileEntity?.getUploadOffset()?: 0, file, FILE_CHUNK_SIZE_5M)
            // Null means the offset reached end of file or the read failed.
            if (currentBlockSize == null) {
                KitLogUtils.e(TAG, "File cannot be empty")
                callback.onFail(fileRequest, buildRepose(fileRequest, -100, "File cannot be empty"))
                isUploading.set(false)
                return
            }
            //文件名转码
            val realName: String = URLEncoder.encode(file.name, "UTF-8")
            val requestBody = MultipartBody.Builder().setType(MultipartBody.FORM)
            for ((key, value) in paramsMap) {
                if (NAME != key) {
                    requestBody.addFormDataPart(key, value)
                }
            }
            //file 参数放在最后
            requestBody.addFormDataPart(NAME, realName, ChunkRequestBody(currentBlockSize, "multipart/form-data", mChunkFileEntity!!, callback))
            val multipartBody = requestBody.build()
            val url = UploadApi.getChunkFileUrl()
            val request = Request.Builder().url(url).post(multipartBody).build()
            // Stored before enqueueing so a cancel issued from now on reaches this slice.
            mHttpCall = client.newCall(request)
            KitLogUtils.d(TAG, "upLoadData begin url=$url")
            KitLogUtils.d(TAG, "upLoadData send request = $fileRequest")
            KitLogUtils.i(TAG, "upLoadData kitVersion=3.3.0.9,business=${KitConfig.initParams["businessName"]}")
            mHttpCall?.enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    // Maps transport errors to codes: listed connectivity messages or no network
                    // give -300, a cancel gives -700, anything else keeps -999.
                    var errorCode = -999
                    val message = e.message
                    if (message != null) {
                        if (message.contains("No address associated with hostname")) {
                            errorCode = -300
                        }else if (message.contains("Software caused connection abort")) {
                            errorCode = -300
                        } else if (message.contains("Failed to connect")) {
                            errorCode = -300
                        } else if (message == "Canceled") {
                            errorCode = -700
                            KitLogUtils.i(TAG, "onFailure Cancel file upload")
                            callback.onCancel(buildRepose(fileRequest, errorCode, "File Upload Cancel"))
                            return
                        }
                    }
                    // Runs after the message checks and can change any remaining code to -300 when
                    // the device is offline.
                    if (!NetworkUtils.isNetworkAvailable(KitContext.context)) {
                        errorCode = -300
                    }
                    KitLogUtils.e(TAG, "upLoadData onFailure $errorCode")
                    KitLogUtils.d(TAG, "upLoadData onFailure $errorCode,message=${e.message}")
                    handleFailure(fileRequest, errorCode, e.message, callback)
                }
                override fun onResponse(call: Call, response: Response) {
                    try {
                        if (mChunkFileEntity != null){
                            if (response.isSuccessful) {
                                // A body that is not a JSON object throws JSONException, which is
                                // handled below as -400.
                                val responseBodyObject = JSONObject(response.body?.string())
                                val messageCode = responseBodyObject.optInt("code")
                                KitLogUtils.i(TAG, "upLoadData onResponse response code = $messageCode")
                                KitLogUtils.d(TAG, "upLoadData onResponse response.body=$responseBodyObject")
                                // Only a code 0 answer advances chunkIndex; any other code ends
                                // the upload with a failure, and resume sends the same slice
                                // again.
                                if (messageCode == 0) {
                                    mChunkFileEntity!!.chunkIndex = mChunkFileEntity!!.chunkIndex + 1
                                    if (!mChunkFileEntity!!.isUploadSuccess()) {
                                        mChunkFileRequest?.apply {
                                            // slice_num is kept one above chunkIndex; for example,
                                            // when chunkIndex becomes 2 the next post is sent as
                                            // slice 3.
                                            mChunkFileRequest!!.slice_num = mChunkFileEntity!!.chunkIndex+1
                                            upLoadData(this,callback)
                                        }
                                    }else{
                                        KitLogUtils.i(TAG, "upLoadData Success")
                                        // Progress is forced to 100 before handleSuccess parses
                                        // this last answer's data object.
                                        callback.onProgress(100)
                                        handleSuccess(fileRequest, responseBodyObject.toString(), callback)
                                    }
                                } else {
                                    // The server code is used as the error code and the raw JSON
                                    // text as the message.
                                    handleFailure(fileRequest, messageCode, responseBodyObject.toString(), callback)
                                }
                            } else {
                                KitLogUtils.d(TAG, "upLoadData onResponse fail = ${response.code},message${response.message}")
                                // The HTTP status, for example 500, becomes the error code and the
                                // reason phrase becomes the message.
                                response.code.let {
                                    handleFailure(fileRequest, it, response.message, callback)
                                }
                            }
                        }
                    } catch (e: JSONException) {
                        KitLogUtils.e(TAG, "upLoadData onResponse JSONException")
                        // The message is the HTTP reason phrase, not the unparsable body.
                        handleFailure(fileRequest, -400, response.message, callback)
                    }
                }
            })
        } ?: run {
            KitLogUtils.e(TAG, "upLoadData okHttpClient == null")
            isUploading.set(false)
        }
    }
}
