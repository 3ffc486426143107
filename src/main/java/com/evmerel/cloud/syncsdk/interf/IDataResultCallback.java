package com.evmerel.cloud.syncsdk.interf;

/**
 * 结果返回接口定义
 *
 */
public interface IDataResultCallback<T> {

    /**
     * 返回结果
     *
     * @param result    T
     * @param errorCode 错误码
     * @param traceId   traceId
     */
    void onResult(T result, int errorCode, String traceId);
}
