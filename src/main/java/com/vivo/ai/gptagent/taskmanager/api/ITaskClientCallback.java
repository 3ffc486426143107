package com.vivo.ai.gptagent.taskmanager.api;

import com.vivo.ai.gptagent.taskmanager.aidl.TaskResponse;

/**
 * 结果回调接口
 */
public interface ITaskClientCallback {

    /**
     * 任务成功的回调
     *
     * @param response 任务执行结果
     */
    void onSuccess(TaskResponse response);

    /**
     * 任务失败的回调
     *
     * @param errorMsg 失败原因
     * @param response 任务执行结果
     */
    void onFail(String errorMsg, TaskResponse response);
}
