package com.evmerel.cloud.syncsdk.interf;

import org.json.JSONObject;

/**
 * Receives query results as a JSONObject, or an error code and message through onError.
 */
public interface IQueryInfoCallback {
    /**
     * 返回成功的数据
     * @param info json 结果
     */
    void onResult(JSONObject info);

    /**
     * 错误回调
     * @param errorCode 错误码
     * @param errorMsg 错误消息
     */
    void onError(int errorCode, String errorMsg);
}
