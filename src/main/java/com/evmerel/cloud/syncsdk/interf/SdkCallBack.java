package com.evmerel.cloud.syncsdk.interf;

/**
 * sdk取用的回调接口
 * @param <D> 返回的结果对象
 *
 */
public interface SdkCallBack<D> {
    /**
     * 返回结果
     *
     * @param info 结果
     * @param code 状态码
     * @param msg  返回描述
     */
    void onResult(D info, int code, String msg);
}
