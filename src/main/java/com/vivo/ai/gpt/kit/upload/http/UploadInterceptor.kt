/*
 * Rewrites each upload request before it is sent. It appends device, version and account query
 * parameters, stores the resulting URL in IPCParamsCache, and adds signature headers and a token
 * to the original headers. The timestamp and request id are read once in intercept and passed to
 * both helpers, so the URL and the signature carry the same two values. urlParamsMap runs twice
 * per request and rereads the other config values each time.
 */
package com.vivo.ai.gpt.kit.upload.http

import com.vivo.ai.gpt.kit.core.KitConfig
import com.vivo.ai.gpt.kit.core.utils.KitLogUtils
import com.vivo.ai.gpt.kit.ipc.IPCParamsCache
import com.vivo.ai.gpt.kit.sse.auth.AuthSigException
import com.vivo.ai.gpt.kit.sse.auth.AuthSigHelper
import deviceinfo.JoviButtonDeviceUtil
import okhttp3.Headers
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

/**
 * 上传文件接口拦截器
 */
internal class UploadInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        // 请求参数构建
        val systemTime = HttpUploadConfig.systemTime
        // These two values are read once here so the query string and the signature below cannot
        // disagree on them.
        val requestId = HttpUploadConfig.requestId
        val urlParamList = urlParamsMap(systemTime, requestId)
        // 将请求参数添加到url
        val urlBuilder = originalRequest.url.newBuilder()
        // addQueryParameter appends rather than replaces, so a same-named parameter already on the
        // original URL ends up twice.
        for ((key, value) in urlParamList) {
            urlBuilder.addQueryParameter(key, value)
        }
        // 存储url
        val url = urlBuilder.build()
        // The full URL, including the added parameters, is cached before the request is sent.
        IPCParamsCache.ipcParams.url = url.toString()
        val requestBuilder = originalRequest.newBuilder().url(url)
        // 鉴权加密请求头
        val headers = addHeaders(originalRequest, systemTime, requestId)
        val newRequest = requestBuilder
                .headers(headers)
                .build()
        // 返回response
        return chain.proceed(newRequest)
    }

    /**
     * 请求参数构建
     */
    private fun urlParamsMap(systemTime: String, requestId: String): HashMap<String, String> {
        val urlParamList = HashMap<String, String>()
        //请求唯一id
        urlParamList["requestId"] = requestId
        //安卓版本号
        urlParamList["android_version"] = HttpUploadConfig.androidVersion
        //客户端版本号
        urlParamList["client_version"] = HttpUploadConfig.businessVersion
        //系统版本号
        urlParamList["system_version"] = HttpUploadConfig.systemVersion
        //业务名称
        urlParamList["business_name"] = KitConfig.initParams["businessName"] as String? ?: ""
        //网络类型
        urlParamList["net_type"] = HttpUploadConfig.netType
        //请求时间戳
        urlParamList["system_time"] = systemTime
        //手机款式号
        urlParamList["model"] = HttpUploadConfig.model
        //产品号
        urlParamList["product"] = HttpUploadConfig.product
        //设备vaid
        urlParamList["vaid"] = HttpUploadConfig.vaid
        // A missing initParams key becomes an empty string, but a non-String value makes the cast
        // throw ClassCastException.
        urlParamList["appid"] = KitConfig.initParams["appId"] as String? ?: ""
        urlParamList["openid"] = KitConfig.initParams["openId"] as String? ?: ""
        // 协议版本
        urlParamList["protocol_version"] = KitConfig.initParams["protocolVersion"] as String? ?: ""
        urlParamList["device"] = JoviButtonDeviceUtil.getDevice()
        return urlParamList
    }

    /**
     * 鉴权加密请求头
     */
    private fun addHeaders(
        oldRequest: Request,
        systemTime: String,
        requestId: String
    ): Headers {
        val httpUrl = oldRequest.url
        val path = httpUrl.encodedPath
        val method = oldRequest.method
        val singMap = HashMap<String, String>()
        try {
            // singMap starts empty, and whatever entries it holds after this call become request
            // headers.
            AuthSigHelper.getSignature(
                HttpUploadConfig.appId,
                HttpUploadConfig.appKey,
                method, path,
                urlParamsMap(systemTime, requestId),
                singMap
            )
        } catch (e: AuthSigException) {
            // A signing failure is only logged, and the request is still sent with whatever
            // singMap holds, possibly nothing.
            KitLogUtils.e(TAG, "addHeaders AuthSigHelper getSignature error e=$e")
        }

        // The builder starts from the original headers, and add appends, so an existing name gains
        // a second value.
        val builder = oldRequest.headers.newBuilder()
        for (key in singMap.keys) {
            val value = singMap[key]
            builder.add(key, value!!)
        }
        // token
        builder.add("vivoToken", HttpUploadConfig.vivoToken)
        return builder.build()
    }

    companion object {
        private const val TAG = "UploadInterceptor"
    }

}
