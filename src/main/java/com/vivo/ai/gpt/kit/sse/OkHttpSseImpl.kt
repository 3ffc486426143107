/*
 * Bridges the SSE chat engine to one registered ISseListener: init configures OkHttpSse,
 * registerListener stores the listener and registers a network callback once, and sendChat sends a
 * question only when the network is up. Raw events come back through chatSseListener into
 * dealBushRequire, which stitches incremental chunks into cumulative text before forwarding. The
 * stitching state and requestQuestion live for one request and are reset by clearRequestQuestion
 * on close, error, cancel and unregister. Results and errors are also written into the shared
 * IPCParamsCache.ipcParams and reported through KitTrackBus and EngineTracker.
 */
package com.vivo.ai.gpt.kit.sse

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Handler

import androidx.core.os.HandlerCompat

import com.vivo.ai.gpt.kit.core.KitConfig
import com.vivo.ai.gpt.kit.core.KitContext
import com.vivo.ai.gpt.kit.core.init.InitListener
import com.vivo.ai.gpt.kit.core.utils.KitLogUtils
import com.vivo.ai.gpt.kit.ipc.IPCParamsCache
import com.vivo.ai.gpt.kit.ipc.KitTrackBus
import com.vivo.ai.gpt.kit.sse.http.GptKitQuestion
import com.vivo.ai.gpt.kit.sse.http.ISseListener
import com.vivo.ai.gpt.kit.sse.http.OkHttpSse
import com.vivo.ai.gpt.kit.sse.http.SseConfig
import com.vivo.ai.gptagent.taskmanager.client.ITaskClient

import java.util.concurrent.atomic.AtomicBoolean

import com.vivo.ai.gpt.kit.websocket.getAppVersionName

import network.NetworkUtils

import tracker.EngineTracker

import org.json.JSONObject

class OkHttpSseImpl : IOkHttpSseStream {

    companion object {
        const val TAG = "GptKit-OkHttpSse"
    }

    /**
     * Question in flight; set by sendChat, read by cancel for tracking and by the onLost callback
     * to decide whether to recheck the network.
     */
    private var requestQuestion: GptKitQuestion? = null
    private var chatListener: ISseListener? = null
    private var connectivityManager: ConnectivityManager? = null
    /**
     * Set after the first registration attempt, even a failed one, and never reset, so the network
     * callback is registered at most once per instance.
     */
    private var isFirstRegest: Boolean = false

    // 增量内容拼接
    private val flowStream = StringBuilder()
    /**
     * Data object and whole event of the last stitched chunk; the close branch writes the full
     * text into them and forwards that event again.
     */
    private var flowDataObj = JSONObject()
    private var flowObj = JSONObject()

    /**
     * True once a chunk with a content field was stitched; only then does close forward the
     * accumulated text instead of the raw close payload.
     */
    private var curIsDataContent = false

    private val ENGINE_TYPE = "sse"

    /**
     * Handed to OkHttpSse.send; results pass through stitching, while errors go straight out to
     * chatListener.
     */
    private val chatSseListener = object : ISseListener {
        override fun onChatResult(type: String, flowResult: String) {
            // 对返回结果增量拼接处理
            dealBushRequire(type, flowResult)
        }

        override fun onChatError(
            code: Int,
            respons: String,
            requestId: String,
            extraData: Map<String, String>
        ) {
            // ipcParams is one shared object, so code and respons are overwritten before each
            // KitTrackBus report.
            IPCParamsCache.ipcParams.apply {
                this.code = code
                this.respons = respons
            }
            KitTrackBus.sendSse(IPCParamsCache.ipcParams)

            chatListener?.onChatError(code, respons, requestId, extraData);

            KitLogUtils.i(TAG, "onChatError code=$code,requestId=$requestId")
        }

    }

    private var mIsInitAtomic = AtomicBoolean(false)

    @Synchronized
    override fun init(
        kitParams: HashMap<String, String>,
        taskClient: ITaskClient,
        listener: InitListener?
    ) {
        SseConfig.setBusinessVersion(KitContext.context.getAppVersionName().toString())
        OkHttpSse.init(kitParams)
        // The flag is set before onSuccess here, whereas the two-argument init notifies first, so
        // isInit() called inside onSuccess returns true only with this overload.
        mIsInitAtomic.set(true)
        EngineTracker.trackInit(ENGINE_TYPE, kitParams, mIsInitAtomic.get())
        listener?.onSuccess()
    }

    override fun init(kitParams: HashMap<String, String>, listener: InitListener?) {
        KitLogUtils.i(TAG, "GPTKit.init OkHttpSseImpl begin")
        SseConfig.setBusinessVersion(KitContext.context.getAppVersionName().toString())
        OkHttpSse.init(kitParams)
        listener?.onSuccess()
        mIsInitAtomic.set(true)
        EngineTracker.trackInit(ENGINE_TYPE, kitParams, mIsInitAtomic.get())
        KitLogUtils.i(TAG, "GPTKit.init OkHttpSseImpl end success")
    }

    /**
     * Returns true when the network is available; otherwise reports code, -1 by default, with a
     * fixed message to chatListener and returns false without retrying.
     */
    private fun checkNetWorkStatus(code: Int = -1, requestId: String): Boolean {
        if (NetworkUtils.isNetworkAvailable(KitContext.context)) {
            return true
        }
        chatListener?.onChatError(code, "There is currently no network check network.", requestId, emptyMap())
        return false
    }

    /**
     * flowDataObj and flowObj keep their old values, but close reuses them only when
     * curIsDataContent is true, which requires a new content chunk that overwrites both.
     */
    private fun clearRequestQuestion() {
        flowStream.clear()
        requestQuestion = null
        curIsDataContent = false
    }

    /**
     * Routes one raw event by its type string: close and error end the request and reset state,
     * and anything else is a chunk to stitch.
     */
    private fun dealBushRequire(type: String, flowResult: String) {
        val itemOjb = JSONObject(flowResult)
        val netDataObj = itemOjb.optJSONObject("data")
        if (type == "close") {
            // Example: chunks with content "Hel" then "lo" leave flowStream "Hello", so close
            // resends the last chunk's event with content "Hello" under type close.
            if (flowStream.isNotEmpty() && curIsDataContent) {
                // 处理增量json流
                flowDataObj.putOpt("content", flowStream.toString())
                flowObj.putOpt("data", flowDataObj)
                chatListener?.onChatResult(type, flowObj.toString())
                IPCParamsCache.ipcParams.respons = flowObj.toString()
            } else {
                chatListener?.onChatResult(type, flowResult)
                IPCParamsCache.ipcParams.respons = flowResult
            }
            KitTrackBus.sendSse(IPCParamsCache.ipcParams.apply { code = 0 })
            clearRequestQuestion()

            val requestId = itemOjb.optString("request_id");
            KitLogUtils.i(TAG, "dealBushRequire SseEventType.CLOSE requestId=$requestId")
            EngineTracker.trackResult(ENGINE_TYPE, "", "", requestId, true)
        } else if (type == "error") {
            // Code, message and extra_data come from the event's data object; extra_data values
            // are copied as strings into a map for the listener.
            val errMsg = netDataObj.optString("message")
            val errCode = netDataObj.optInt("code")
            val requestId = itemOjb.optString("request_id");
            val extraObj = netDataObj.optJSONObject("extra_data")
            val extraData = mutableMapOf<String, String>()
            extraObj?.let {
                val keys = it.keys()
                if (keys != null) {
                    while (keys.hasNext()) {
                        val key = keys.next();
                        val value = it.optString(key);
                        extraData[key] = value;
                    }
                }
            }

            chatListener?.onChatError(errCode, errMsg, requestId, extraData);
            KitTrackBus.sendSse(IPCParamsCache.ipcParams.apply {
                code = errCode
                respons = errMsg
            })
            clearRequestQuestion()
            KitLogUtils.i(TAG, "dealBushRequire SseEventType.ERROR requestId=$requestId,code=$errCode")
            EngineTracker.trackResult(ENGINE_TYPE, "", "", requestId, false, errCode.toString(), errMsg)
        } else {
            try {
                // Shadows the event type string with the payload's integer type field; only type 1
                // payloads are stitched, others pass through unchanged.
                val type = itemOjb.optInt("type")
                if (type == 1) {
                    // Each chunk is appended and the event is forwarded with the running total, so
                    // the listener receives the full text so far rather than the delta.
                    if (isDataContent(netDataObj)) {
                        curIsDataContent = true
                        val content = netDataObj.optString("content")
                        flowStream.append(content)
                        netDataObj.putOpt("content", flowStream.toString())
                        itemOjb.putOpt("data", netDataObj)
                        flowDataObj = netDataObj
                        flowObj = itemOjb
                        chatListener?.onChatResult("message", itemOjb.toString())
                    } else if (isDataMessage(netDataObj)) {
                        val message = netDataObj.optString("message")
                        flowStream.append(message)
                        netDataObj.putOpt("message", flowStream.toString())
                        itemOjb.putOpt("data", netDataObj)
                        flowDataObj = netDataObj
                        flowObj = itemOjb
                        chatListener?.onChatResult("message", itemOjb.toString())
                    } else {
                        chatListener?.onChatResult("message", flowResult)
                    }
                } else {
                    chatListener?.onChatResult("message", flowResult)
                }
            } catch (e: Exception) {
                KitLogUtils.d(TAG, "JSON parsing failed")
            }
        }
    }

    private fun isDataContent(netDataObj: JSONObject?): Boolean {
        return netDataObj != null && netDataObj.has("content")
    }

    private fun isDataMessage(netDataObj: JSONObject?): Boolean {
        return netDataObj != null && netDataObj.has("message")
    }

    /**
     * Listens on cellular, Wi-Fi and Ethernet transports; the callback acts only on onLost.
     */
    private fun registerNetworkCallback() {
        if (!isFirstRegest) {
            if (connectivityManager == null) {
                connectivityManager =
                    KitContext.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            }
            val request =
                NetworkRequest.Builder().addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                    .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                    .addTransportType(NetworkCapabilities.TRANSPORT_ETHERNET)
            try {
                connectivityManager?.registerNetworkCallback(request.build(), netWorkCallback)
            } catch (e: Exception) {
                KitLogUtils.e(
                    TAG,
                    "registerNetworkCallback exception:${e.message}"
                )
            }
            isFirstRegest = true
        }
    }

    override fun cancel() {
        KitLogUtils.i(TAG, "cancel")
        OkHttpSse.cancel()
        // Captured before clearRequestQuestion nulls it, so the cancel is still tracked with its
        // request_id.
        val question = requestQuestion
        clearRequestQuestion()
        question?.let {
            EngineTracker.trackCancel(ENGINE_TYPE, "", "", it.request_id)
        }
    }

    @Synchronized
    override fun isInit(): Boolean {
        return mIsInitAtomic.get()
    }

    override fun registerListener(chatListener: ISseListener) {
        this.chatListener = chatListener
        registerNetworkCallback()
    }

    override fun resetConfig(kitParams: HashMap<String, String>) {
        KitLogUtils.i(TAG, "resetConfig")
        KitConfig.updateInitParams(kitParams)
        OkHttpSse.updateConfig(kitParams)
    }

    /**
     * Without network nothing is sent and only the error from checkNetWorkStatus reaches the
     * listener.
     */
    override fun sendChat(request: GptKitQuestion) {
        if (checkNetWorkStatus(requestId = request.request_id)) {
            requestQuestion = request
            OkHttpSse.send(request, chatSseListener)
            KitLogUtils.i(TAG, "sendChat requestId=${request.request_id}")
            EngineTracker.trackSend(ENGINE_TYPE, "", "", request.request_id)
        }
    }

    override fun unInit() {
        // Runs the interface's own unInit first, then clears the flag read by isInit.
        super.unInit()
        mIsInitAtomic.set(false)
    }

    /**
     * Cancels any stream, unregisters the network callback, then drops the listener and
     * per-request state.
     */
    override fun unregister() {
        KitLogUtils.i(TAG, "unregister")
        OkHttpSse.cancel()
        try {
            connectivityManager?.unregisterNetworkCallback(netWorkCallback)
        } catch (e: Exception) {
            KitLogUtils.e(
                TAG,
                "unregisterNetworkCallback exception:${e.message}"
            )
        }
        chatListener = null
        clearRequestQuestion()
    }

    /**
     * When a network is lost with a request in flight, waits 100 ms and rechecks; if still offline
     * the listener gets error -1. The post uses token "net" on a Handler bound to the calling
     * thread's looper.
     */
    private val netWorkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onLost(network: Network) {
            KitLogUtils.d(TAG, "NetworkCallback:onLost")
            requestQuestion?.let {
                HandlerCompat.postDelayed(Handler(), {
                    checkNetWorkStatus(requestId = it.request_id)
                }, "net", 100L)
            }

        }
    }
}
