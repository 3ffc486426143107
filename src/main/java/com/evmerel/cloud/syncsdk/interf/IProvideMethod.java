package com.evmerel.cloud.syncsdk.interf;

import android.os.Bundle;

import com.evmerel.cloud.syncsdk.CloudSyncSdkCallBack;

/**
 * 定义 系统 可调用 sdk 的接口
 *
 */
public interface IProvideMethod {

    /**
     * 调用本地
     *
     * @param params 参数
     * @param result 回调
     */
    void invoke(Bundle params, CloudSyncSdkCallBack result);
}
