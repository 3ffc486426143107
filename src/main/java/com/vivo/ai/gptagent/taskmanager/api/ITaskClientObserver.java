package com.vivo.ai.gptagent.taskmanager.api;

import com.vivo.ai.gptagent.taskmanager.aidl.TaskResponse;

/**
 * 结果回调接口
 */
public interface ITaskClientObserver {

    /**
     * 任务回调
     * @param result 任务执行结果
     */
    void onReceive(TaskResponse result);
}
