package com.evmerel.cloud.coresdk.storage.callback;

/**
 * 用户存储空间查询任务.
 *
 */
public interface IQueryStorageSpaceTask {

    /**
     * 查询任务执行入口.
     */
    void execute();

    /**
     * 获取查询版本.
     * @return 查询版本
     */
    String getQueryVersion();
}
