package com.evmerel.cloud.syncsdk.interf;

/**
 * Switch and net-type setters report only success or an error code and message, never a value.
 */
public interface ISyncSwitchCallback {
    /**
     * 成功
     */
    void onSuc();

    /**
     * 失败回调
     *
     * @param errorCode 失败状态码
     * @param errorMsg  失败状态信息
     */
    void onError(int errorCode, String errorMsg);
}
