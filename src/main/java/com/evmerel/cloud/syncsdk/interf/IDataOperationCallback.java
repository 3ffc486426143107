package com.evmerel.cloud.syncsdk.interf;

import java.util.List;

/**
 * 操作回调接口
 *
 */
public interface IDataOperationCallback<E> {

    /**
     * 返回结果
     *
     * @param result 结果
     */
    void onResult(List<E> result);

    /**
     * Error.
     *
     * @param errorCode errorCode
     * @param errorMsg  failMsg
     */
    void onError(int errorCode, String errorMsg);


}
