/*
 * Uploads a file, raw bytes or plain form fields as a multipart POST over one shared OkHttp client
 * and reports the outcome through an UploadFileCallback. asyncUploadFile runs on a background
 * coroutine: it builds the form fields with buildParamsMap, picks one of three body builders, gets
 * the endpoint from UploadApi, enqueues the call and stores it in mFilesHttpCallsMap under the
 * request id so cancelUpload can reach it. Every result goes to handleSuccess or handleFailure,
 * which build a FileResponse and report to EngineReporter. Unless isMutable is set, they also
 * forward the request and code through KitTrackBus.
 */
package com.vivo.ai.gpt.kit.upload.http

import com.vivo.ai.gpt.kit.core.KitConfig
import com.vivo.ai.gpt.kit.core.KitContext
import com.vivo.ai.gpt.kit.core.utils.KitLogUtils
import com.vivo.ai.gpt.kit.ipc.IPCParamsCache
import com.vivo.ai.gpt.kit.ipc.KitTrackBus
import id.zelory.compressor.Compressor
import id.zelory.compressor.constraint.default
import java.io.File
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import okhttp3.Call
import okhttp3.Callback
import okhttp3.ConnectionPool
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import org.json.JSONObject
import utils.ImageFileChecker
import network.NetworkUtils
import report.EngineReporter

object OkManager {

    /**
     * Built on first use and shared by every upload: connects within 10 s, waits up to 60 s per
     * read, and keeps at most 3 idle connections alive for 5 minutes. UploadInterceptor runs on
     * every request.
     */
    internal val okHttpClient: OkHttpClient
            by lazy {
                OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .addInterceptor(UploadInterceptor())
                    .connectionPool(
                        ConnectionPool(
                            3,
                            5,
                            TimeUnit.MINUTES
                        )
                    ).readTimeout(
                        60, TimeUnit.SECONDS
                    ).build()
            }

    /**
     * Matched against IOException messages so that closed sockets from cancelled uploads are not
     * reported as failures.
     */
    private const val SOCKET_CLOSE = "Socket closed"

    const val TAG = "FileUpload"

    /**
     * Maps request_id to its in-flight Call. A second upload with the same request_id replaces the
     * earlier entry, so cancelUpload can then reach only the newer call.
     */
    internal val mFilesHttpCallsMap: ConcurrentHashMap<String, Call> = ConcurrentHashMap<String, Call>()

    /**
     * Form part name for the uploaded content; the params entry with this key is skipped in
     * buildFileRequestBody so the file part takes its place.
     */
    private const val NAME = "file"

    /**
     * SupervisorJob keeps one failing upload coroutine from cancelling the others that share this
     * scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    fun asyncUploadFile(fileRequest: UploadRequest, isMutable : Boolean = false, callback: UploadFileCallback) {
        scope.launch {
            val builder = buildParamsMap(fileRequest)
            var requestBody: RequestBody
            // Branch order matters: a non-file request ignores bytes and path, non-empty bytes win
            // over filePath, and only then is the file on disk read.
            if (!fileRequest.isFile){
                requestBody = buildNomalRequest(builder)
            }else if(fileRequest.bytes.isNotEmpty()){
                requestBody = buildBytesRequest(builder, fileRequest.bytes, fileRequest.file_name)
            }else{
                var file = File(fileRequest.filePath)
                // A missing or unreadable file fails with code -100 straight to the callback,
                // bypassing handleFailure, so no EngineReporter or KitTrackBus event is sent.
                if (!file.exists() || !file.canRead()) {
                    KitLogUtils.d(TAG, "File cannot be empty")
                    callback.onFail(
                        fileRequest,
                        buildRepose(fileRequest, -100, "File cannot be empty")
                    )
                    return@launch
                }
                try {
                    // Only image files are compressed, scaled toward 800x800 at quality 80. The
                    // compressed copy replaces file, and a compression error ends the upload
                    // through handleFailure with -999.
                    if (fileRequest.isImageZip && ImageFileChecker.isImage(file.absolutePath)) {
                        file =
                            Compressor.compress(KitContext.context, file) {
                                default(800, 800, quality = 80)
                            }
                    }
                } catch (e: Exception) {
                    handleFailure(fileRequest, isMutable, messages = e.message, callback = callback)
                    return@launch
                }
                requestBody =
                    buildFileRequestBody(builder, NAME, file, callback)
            }
            // A failure to build the URL is reported as -999 and no request is sent.
            val url: String = try {
                UploadApi.getUrl()
            } catch (e: Exception) {
                handleFailure(fileRequest, isMutable, messages = e.message, callback = callback)
                return@launch
            }
            KitLogUtils.d(TAG, "asyncUploadFile begin url=$url")
            KitLogUtils.d(TAG, "asyncUploadFile send request = $fileRequest")
            KitLogUtils.i(TAG, "asyncUploadFile kitVersion=3.3.0.9,business=${KitConfig.initParams["businessName"]}")
            val request: Request =
                Request.Builder().url(url).post(requestBody).build()
            val call: Call = okHttpClient.newCall(request)
            call.enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    // Cancelled or closed connections are not reported as failures
                    if (SOCKET_CLOSE == e.message || e.message?.contains("Canceled") == true || e.message?.contains("Socket is closed") == true) {
                        KitLogUtils.i(TAG, "asyncUploadFile isCancel $SOCKET_CLOSE")
                        return
                    }
                    // Message text picks the code: a DNS, abort or connect failure gives -300
                    // (network), anything else -999. For example, a timeout gives -999, unless the
                    // next check finds no network, which forces -300.
                    var code: Int = if (e.message?.contains("No address associated with hostname") == true) {
                        -300
                    } else if (e.message?.contains("Software caused connection abort") == true) {
                        -300
                    } else if (e.message?.contains("Failed to connect") == true) {
                        -300
                    } else {
                        -999
                    }
                    if(!NetworkUtils.isNetworkAvailable(KitContext.context)){
                        code = -300
                    }
                    KitLogUtils.e(TAG, "asyncUploadFile onFailure $code")
                    KitLogUtils.d(TAG, "asyncUploadFile onFailure $code,message=${e.message}")
                    handleFailure(fileRequest, isMutable, code, e.message, callback)
                }

                override fun onResponse(call: Call, response: Response) {
                    KitLogUtils.i(TAG, "asyncUploadFile onResponse response")
                    KitLogUtils.d(TAG, "asyncUploadFile onResponse response=$response")
                    // A non-2xx status passes its HTTP status code and reason to handleFailure; a
                    // 2xx body is still checked for an application-level code.
                    if(response.isSuccessful){
                        handleSuccess(fileRequest,isMutable,response.body?.string(),callback)
                    } else {
                        handleFailure(fileRequest,isMutable,response.code, response.message, callback)
                    }
                }
            })

            // The call is stored only after enqueue, so cancelUpload finds nothing until this line
            // has run.
            mFilesHttpCallsMap[fileRequest.request_id] = call
        }
    }

    internal fun handleFailure(fileRequest: UploadRequest, isMutable: Boolean, code : Int = -999, messages : String? = null, callback: UploadFileCallback){
        // isMutable suppresses the KitTrackBus event only; EngineReporter is always told, with
        // success flagged false.
        if(!isMutable) KitTrackBus.sendUp(IPCParamsCache.ipcParams.also {
            it.request = fileRequest
            it.code = code
            it.respons = messages?:""
        })
        EngineReporter.tracker.report(
            fileRequest.sid,
            fileRequest.trace_id,
            fileRequest.request_id,
            fileRequest.file_id,
            isMutable,
            code.toString(),
            messages?:"上传失败",
            false,
            false
        )
        KitLogUtils.d(TAG, "Single file uploaded onFail, code = $code, msg = $messages")
        // A null message falls back to the fixed default failure text, both in the report and in
        // the FileResponse passed to onFail.
        callback.onFail(fileRequest, buildRepose(fileRequest, code, messages?:"上传失败"));
    }

    internal fun handleSuccess(fileRequest: UploadRequest, isMutable : Boolean, bodyString : String?, callback: UploadFileCallback){
        var data: FileResponse? = null
        var code = 0
        try {
            val jsonObject = JSONObject(bodyString)
            // optInt returns 0 when "code" is absent, so a body without a code counts as success.
            // Any non-zero value is passed on unchanged as the failure code, with "desc" as the
            // message.
            code = jsonObject.optInt("code")
            if (code != 0) {
                val desc = jsonObject.optString("desc")
                handleFailure(fileRequest, isMutable, code, desc?:"上传失败", callback)
                return
            }
            // A zero code still fails with -400 if "data" is missing. Each field missing inside
            // data becomes an empty string, not null.
            val objectData = jsonObject.optJSONObject("data")
            if (objectData != null) {
                val fileId = objectData.optString("file_id", "")
                val sid = objectData.optString("sid", "")
                val cid = objectData.optString("cid", "")
                val task_type = objectData.optString("task_type", "")
                val url = objectData.optString("url", "")
                val trace_id = objectData.optString("trace_id", "")
                val wordCount = objectData.optString("word_count", "")
                val docName = objectData.optString("doc_name", "")
                data = FileResponse(fileId, sid, cid, task_type, url, trace_id, code, null, null, docName, wordCount)
            }
            if(data == null){
                handleFailure(fileRequest, isMutable, -400, "解析异常", callback)
                return
            }
        }catch (e: Exception) {
            // A body that is not valid JSON ends here as a -400 failure.
            handleFailure(fileRequest, isMutable, -400, e.message?:"解析异常", callback)
            return
        }
        // If onSuccess or the success report throws, the error becomes a -400 failure, so onFail
        // can follow an onSuccess for the same request.
        try {
            KitLogUtils.d(TAG, "Single file uploaded onSuccess:$data")
            callback.onSuccess(data)
            EngineReporter.tracker.report(
                fileRequest.sid,
                data.trace_id,
                fileRequest.request_id,
                fileRequest.file_id,
                isMutable,
                "",
                "",
                false,
                true
            )
        } catch (e: Exception) {
            handleFailure(fileRequest, isMutable, -400, e.message?:"解析异常", callback)
            return
        }
        try {
            if(!isMutable && data != null){
                KitTrackBus.sendUp(IPCParamsCache.ipcParams.also {
                    it.request = fileRequest
                    it.code = code
                    it.respons = data?:""
                })
            }
        }catch (e: Exception) {
            handleFailure(fileRequest, isMutable, -400, e.message?:"解析异常", callback)
        }
    }

    /**
     * construct upload file info
     *
     */
    internal fun buildFileRequestBody(
        params: Map<String, String>,
        name: String,
        file: File,
        callback: UploadFileCallback
    ): RequestBody {
        val mBuilder = MultipartBody.Builder().setType(MultipartBody.FORM)
        for ((key, value) in params) {
            if (NAME != key) {
                mBuilder.addFormDataPart(key, value)
            }
        }
        val mediaType = "application/json".toMediaTypeOrNull()
        // The file is wrapped in CountingRequestBody together with the caller's callback before it
        // is added as the part named name.
        val body = RequestBody.create(mediaType, file)
        mBuilder.addFormDataPart(name, file.name, CountingRequestBody(body, callback))
        return mBuilder.build()
    }

    internal fun buildBytesRequest(params : Map<String, String>, bytes: ByteArray, file_name : String): RequestBody{
        val mBuilder = MultipartBody.Builder().setType(MultipartBody.FORM)
        for ((key, value) in params) {
            // Drops a "bytes" entry, which only extendParams could add, so the raw bytes are sent
            // only as the file part.
            if ("bytes" != key) {
                mBuilder.addFormDataPart(key, value)
            }
        }
        val mediaType = "multipart/form-data".toMediaTypeOrNull()
        val body = RequestBody.create(mediaType, bytes)
        mBuilder.addFormDataPart(NAME, file_name, body)
        return mBuilder.build()
    }

    /**
     * Sends only the text fields, for requests whose isFile is false.
     */
    internal fun buildNomalRequest(params : Map<String, String>): RequestBody{
        val mBuilder = MultipartBody.Builder().setType(MultipartBody.FORM)
        for ((key, value) in params) {
            mBuilder.addFormDataPart(key, value)
        }
        return mBuilder.build()
    }

    internal fun buildParamsMap(fileRequest: UploadRequest): MutableMap<String, String> {
        val params = hashMapOf(
            "file" to fileRequest.file,
            "type" to fileRequest.type,
            "file_id" to fileRequest.file_id,
            "file_name" to fileRequest.file_name,
            "source" to fileRequest.source,
            "sid" to fileRequest.sid,
            "openid" to fileRequest.openid,
            "request_id" to fileRequest.request_id,
            "model" to fileRequest.module,
            "experience" to fileRequest.experience.toString(),
            "batch_size" to fileRequest.batch_size.toString(),
            "extra" to fileRequest.extra,
            "trace_id" to fileRequest.trace_id,
            "file_path" to fileRequest.filePath,
            "verify_code" to fileRequest.verify_code
        )
        // extendParams is applied last, so its entries override the base fields; for example, an
        // extra "type" entry replaces fileRequest.type.
        fileRequest.extendParams?.let {
            params.putAll(it)
        }
        return params
    }

    /**
     * Builds the error FileResponse: ids come from the request, while cid, task type and url stay
     * null.
     */
    internal fun buildRepose(fileRequest: UploadRequest, code: Int, message: String): FileResponse{
        return FileResponse(
            fileRequest.file_id,
            fileRequest.sid,
            null,
            null,
            null,
            fileRequest.trace_id,
            code,
            message
        )
    }

    /**
     * Cancels every stored call, then empties the map; the cancelled calls end silently in
     * onFailure's cancel check.
     */
    fun cancelUpload() {
        KitLogUtils.i(TAG, "cancelUpload")
        if (mFilesHttpCallsMap.isNotEmpty()) {
            KitLogUtils.i(TAG, "cancelUpload HttpCallsMap")
            for ((_, call) in mFilesHttpCallsMap) {
                call.cancel()
            }
            mFilesHttpCallsMap.clear()
        }
    }

    /**
     * Forgets the stored calls without cancelling them, so cancelUpload can no longer stop those
     * uploads.
     */
    fun clearCallList() {
        mFilesHttpCallsMap.clear()
    }
}
