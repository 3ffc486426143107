package com.evmerel.cloud.syncsdk.interf;

/**
 * 同步数据结果回调接口
 *
 */
public interface ISyncCallback {

    /**
     * 获取分类类型
     *
     * @return int type
     */
    int getSyncType();

    /**
     * 获取module
     *
     * @return int module
     */
    int getModuleId();

    /**
     * 任务开始
     */
    void onStart();

    /**
     * 任务等待
     * 当前模块在同步队列中，但要等待前面的模块同步完成才能同步当前模块
     */
    void onWait();

    /**
     * 同步进度
     *
     * @param progress int
     */
    void onProgress(int progress);

    /**
     * 同步完成前
     *
     * @param cloudCount 云端数量
     */
    void onAfterCount(int cloudCount);

    /**
     * 任务结束
     */
    void onSuccess();

    /**
     * 任务失败
     *
     * @param code code
     * @param message message
     */
    void onFail(int code, String message);
}
