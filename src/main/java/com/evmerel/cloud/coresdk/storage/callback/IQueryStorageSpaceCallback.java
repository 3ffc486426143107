package com.evmerel.cloud.coresdk.storage.callback;

/**
 * 用户存储空间查询回调.
 *
 */
public interface IQueryStorageSpaceCallback<T> {

    /**
     * 查询成功回调.
     * @param iStorageSpace 返回查询结果
     */
    void onSuccess(T iStorageSpace);

    /**
     * 失败回调.
     * @param code  错误码
     * @param message  错误信息
     */
    void onError(int code, String message);
}
