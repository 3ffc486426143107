/*
 * Sends the blacklist-status request asynchronously and reports the outcome through
 * IAccountResultCallback. requestAuthStatus first builds the query params and URL through
 * AccountApi and rejects calls that lack appId or appKey. It then has AuthSigHelper fill a header
 * map, copies those entries onto the request along with the token header, and enqueues the request
 * on a shared client. The network callbacks run on OkHttp's callback thread, not on the caller's
 * thread.
 */
package com.vivo.ai.gpt.kit.core.account

import com.vivo.ai.gpt.kit.core.utils.KitLogUtils
import com.vivo.ai.gpt.kit.sse.auth.AuthSigException
import com.vivo.ai.gpt.kit.sse.auth.AuthSigHelper
import okhttp3.Callback
import okhttp3.Call
import okhttp3.ConnectionPool
import okhttp3.Headers
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException
import java.util.concurrent.TimeUnit

object AccountHttpManager {

    const val TAG = "AuthHttpManager"
    private const val NAME = "Auth"

    /**
     * Built on first use and shared by every request. Connections time out after 30 s and reads
     * after 60 s, and the pool keeps up to 3 idle connections for 5 minutes.
     */
    private val okHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .connectionPool(ConnectionPool(3, 5, TimeUnit.MINUTES))
            .readTimeout(60, TimeUnit.SECONDS)
            .build()
    }

    fun requestAuthStatus(
        params: HashMap<String, String>,
        callback: IAccountResultCallback
    ) {
        val urlParam = AccountApi.urlParams(params)
        // Taken from the generated params so that local failures report the same id that was sent
        // in the query.
        val requestId = urlParam["request_id"] ?: ""
        val authUrl = AccountApi.getUrl(urlParam)
        val appKey = params["appKey"] ?: ""
        val appId = params["appId"] ?: ""
        val vivoToken = params["vivoToken"] ?: ""
        // Missing credentials fail synchronously on the calling thread with CODE_MISS_PARAMS, and
        // nothing is sent. The URL is already built at this point, so the callback still gets a
        // request id.
        if (appId.isEmpty() || appKey.isEmpty()) {
            callback.onFail(AccountApi.CODE_MISS_PARAMS, "appId or appKey is empty", requestId)
            return
        }

        KitLogUtils.d(TAG, "requestAuthStatus authUrl:$authUrl")
        val builder = Headers.Builder()
        val header = HashMap<String, String>()
        try {
            // The signature is computed over the same urlParam map that produced the query string.
            // header is passed in empty, and whatever entries it holds afterward become request
            // headers.
            AuthSigHelper.getSignature(
                appId, appKey,
                AccountApi.HTTP_METHOD_NAME, AccountApi.createMethod(), urlParam, header
            )
        } catch (e: AuthSigException) {
            // A signing exception is only logged, and the request still goes out with whatever
            // header contains.
            KitLogUtils.e(TAG, "requestAuthStatus AuthSigHelper getSignature error e=$e")
        }
        for ((key, value) in header) {
            builder.add(key, value)
        }
        val headers = builder.build()
        // Request.Builder.header replaces any entry with the same name from the signature headers,
        // so the token value always comes from params.
        val request = Request.Builder()
            .url(authUrl)
            .headers(headers)
            .header(AccountApi.KEY_TOKEN, vivoToken)
            .build()
        okHttpClient.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                // An IOException whose message mentions an unresolved hostname is classed as
                // CODE_NET_ERROR. Any other failure, including one with a null message, gets
                // CODE_UNKNOWN_ERROR.
                callback.onFail(
                    if (e.message != null && e.message!!.contains("No address associated with hostname")) {
                        AccountApi.CODE_NET_ERROR
                    } else {
                        AccountApi.CODE_UNKNOWN_ERROR
                    },
                    e.message ?: "UnKnown Error",
                    requestId
                )
            }

            override fun onResponse(call: Call, response: Response) {
                try {
                    val json =
                        JSONObject(response.body?.string())
                    // optInt returns 0 when "code" is absent, and 0 equals CODE_SUCCESS, so a body
                    // without a code is treated as success.
                    val code = json.optInt("code")
                    // A server-reported failure carries the request id echoed in the body, not the
                    // locally generated one.
                    val reqId = json.optString("request_id")
                    if (code == AccountApi.CODE_SUCCESS) {
                        callback.onSuccess(json.toString())
                    } else {
                        callback.onFail(code, json.optString("desc"), reqId)
                    }
                } catch (e: JSONException) {
                    KitLogUtils.e(TAG, "requestAuthStatus onResponse json error")
                    callback.onFail(
                        AccountApi.CODE_UNKNOWN_ERROR,
                        "Response Json Error",
                        requestId
                    )
                } catch (e: IOException) {
                    // Reading the body can itself throw an IOException, which is reported the same
                    // way.
                    KitLogUtils.e(TAG, "requestAuthStatus onResponse read error e=$e")
                    callback.onFail(
                        AccountApi.CODE_UNKNOWN_ERROR,
                        e.message ?: "UnKnown Error",
                        requestId
                    )
                }
            }
        })
    }
}
