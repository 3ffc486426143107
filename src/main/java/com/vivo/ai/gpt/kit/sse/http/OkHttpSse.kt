/*
 * Opens a server-sent-event stream and relays what it receives to the listener. init copies caller
 * parameters into SseConfig. send then uses SseApi to build a signed JSON POST from the question
 * and forwards each event or failure to the listener. One shared client and one eventSource field
 * serve every call, so cancel stops only the most recently opened stream. The isCancel flag links
 * cancel to the failure callback, so a socket closed by cancellation ends quietly instead of being
 * reported as an error.
 */
package com.vivo.ai.gpt.kit.sse.http

import com.vivo.ai.gpt.kit.core.utils.KitLogUtils
import com.vivo.ai.gpt.kit.ipc.IPCParamsCache
import com.vivo.ai.gpt.kit.ipc.KitTrackBus
import com.vivo.ai.gpt.kit.sse.auth.AuthSigException
import com.vivo.ai.gpt.kit.sse.auth.AuthSigHelper
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.sse.EventSource
import okhttp3.sse.EventSourceListener
import okhttp3.sse.EventSources

object OkHttpSse {

    private const val CANCEL_MESSAGE = "stream was reset: CANCEL"

    private const val CONNECTION_ABORT = "Software caused connection abort"

    private const val SOCKET_CLOSE = "Socket closed"

    private const val HTTP_METHOD_NAME = "POST"

    /**
     * Holds only the stream opened by the latest send; each send overwrites it, so an earlier
     * stream can no longer be reached by cancel.
     */
    private var eventSource: EventSource? = null

    /**
     * The five-minute connect and read timeouts let a long-running stream sit idle between events
     * without OkHttp failing it.
     */
    private val okHttpClient: OkHttpClient = OkHttpClient.Builder()
        .retryOnConnectionFailure(true)
        .connectTimeout(5, TimeUnit.MINUTES)
        .readTimeout(5, TimeUnit.MINUTES)
        .build()

    /**
     * cancel sets this flag and each send clears it at the start. onFailure reads it to tell a
     * "Socket closed" caused by cancel from any other, then resets it.
     */
    internal val isCancel = AtomicBoolean(false)

    fun cancel() {
        // The flag is set before cancelling so that it is already true when the resulting failure
        // callback checks it.
        isCancel.set(true)
        eventSource?.cancel()
    }

    /**
     * Only keys present in the map overwrite SseConfig, and absent keys keep their earlier values.
     * Two calls with partial maps therefore merge.
     */
    fun init(kitParams: HashMap<String, String>) {
        kitParams["openId"]?.let {
            SseConfig.openId = it
        }
        kitParams["appId"]?.let {
            SseConfig.appId = it
        }
        kitParams["appKey"]?.let {
            SseConfig.appKey = it
        }
        kitParams["vivoToken"]?.let {
            SseConfig.vivoToken = it
        }
        kitParams["businessName"]?.let {
            SseConfig.businessName = it
        }
        kitParams["vaid"]?.let {
            SseConfig.vaid = it
        }
        KitTrackBus.sendKitInit(kitParams)

    }

    fun send(question: GptKitQuestion, sseListener: ISseListener) {
        // Clears any cancel flag left over from an earlier stream, so a later genuine "Socket
        // closed" failure is reported.
        isCancel.set(false)
        val api = SseApi
        val body = api.createRequestBody(question)
        // One timestamp feeds both the signature and the URL query, so the signed parameters match
        // the ones sent.
        val systemTime = System.currentTimeMillis().toString()
        val header = api.getHeaderBuilder()
        val requestBody: RequestBody = RequestBody.create(
            "application/json".toMediaTypeOrNull(),
            body
        )
        val sigHeaders: MutableMap<String, String> = HashMap()
        try {
            // Fills sigHeaders in place from the same parameters that getUrl encodes. If it throws
            // AuthSigException, the error is only logged and the request goes out without these
            // headers.
            AuthSigHelper.getSignature(
                SseConfig.appId, SseConfig.appKey, HTTP_METHOD_NAME,
                api.createMethod(), api.urlParams(systemTime),
                sigHeaders
            )
        }catch (e:AuthSigException){
            KitLogUtils.e("OkHttpSse","send AuthSigHelper getSignature error e=${e}")
        }
        sigHeaders.forEach { (key, value) -> header.add(key, value) }
        val url = api.getUrl(systemTime)
        IPCParamsCache.ipcParams.url = url
        header.add("vivo-token", SseConfig.vivoToken)
        val request = Request.Builder()
            .url(url)
            .headers(header.build())
            .post(requestBody)
            .build()
        KitLogUtils.d("OkHttpSse", "OkhttpSSe send url=$url")
        val factory = EventSources.createFactory(okHttpClient)
        // Replaces any previous handle. OkHttp starts the call at once, and the callbacks below
        // run on its threads, not on the caller's.
        eventSource = factory.newEventSource(request,object : EventSourceListener() {

            @Override
            override fun onEvent(eventSource: EventSource, id: String?, type: String?, data: String) {
                KitLogUtils.d("OkHttpSse", "event:" + (type ?: "message") +"  data:"+ data)
                // Events without a type are passed on as "message", the SSE default.
                sseListener.onChatResult(type ?: "message",data)
            }

            override fun onFailure(eventSource: EventSource, e: Throwable?, response: Response?) {
                val cause = e?.message
                // Stream resets and cancellations end silently, without calling onChatError.
                if (cause == CANCEL_MESSAGE || cause?.contains("Canceled") == true) {
                    KitLogUtils.i("GptKit-SSE","stream was reset: CANCEL, requestId: ${question.request_id}")
                    return
                }
                if (cause == CONNECTION_ABORT) {
                    KitLogUtils.i("GptKit-SSE", "software caused connection abort, requestId: ${question.request_id}")
                    return
                }

                // "Socket closed" is swallowed only after cancel; in every other case it falls
                // through to the error path.
                if (cause == SOCKET_CLOSE && isCancel.get()){
                    KitLogUtils.i("GptKit-SSE","cancel Socket closed, requestId: ${question.request_id}")
                    isCancel.set(false)
                    return
                }
                KitLogUtils.d("OkHttpSse", "code:${response?.code}, message: ${response?.message}, error:${e?.message}")
                val reponseMessage = response?.message ?: "Request unknown exception"
                val errorStr = "reponse message:${reponseMessage},error:${e?.message}"
                // When there is no HTTP response, for example after a network error, the code
                // passed on is -2 and the message falls back to the default text.
                sseListener.onChatError(response?.code ?: -2, errorStr, question.request_id, emptyMap())
            }

        })
    }

    /**
     * Merges exactly as init does, including another KitTrackBus.sendKitInit report.
     */
    fun updateConfig(kitParams: HashMap<String, String>) {
        init(kitParams)
    }
}
