/*
 * Callbacks that a lasr service uses to report its initialisation outcome, upload progress and
 * upload results, task creation, recognition progress, final results and generic events. Most
 * callbacks carry a code and a result message. Several also pass the LasrSqlEntity that stores the
 * task.
 */
package com.vivo.speechsdk.module.api.lasr.listener;

import android.os.Bundle;

import com.vivo.speechsdk.module.api.lasr.bean.LasrResultEntity;
import com.vivo.speechsdk.module.api.lasr.bean.LasrSqlEntity;

import java.util.List;

public interface LASRServiceListener {
    /**
     * 创建服务结果回调
     */
    void onInitSuccess();
    /**
     * Failure counterpart to onInitSuccess, carrying an error code and a message.
     */
    void onInitFailed(int code, String resultMsg);

    /**
     * 上传音视频回调
     * @param taskId 任务Id
     */
    void onUploadFileResult(LasrSqlEntity sqlEntity, String taskId, String localId, String fileId, int code, String resultMsg);

    /**
     * 语音识别结果回调
     */
    void onTaskResult(LasrSqlEntity sqlEntity, List<LasrResultEntity> sqlEntityList, int code, String resultMsg);

    /**
     * 语音识别进度
     */
    void onTaskProcess(LasrSqlEntity sqlEntity, String taskId, String fileId, int totalTime, int syntTimeSoFar, String resultMsg);

    /**
     * Upload progress, reported against the caller's local id rather than a task id.
     */
    void onUploadFileProcess(String localId, int process);
    /**
     * 创建任务结果回调
     * @param code 错误码
     * @param resultMsg 结果信息
     */
    void onTaskCreate(LasrSqlEntity sqlEntity, String taskId, String localId,  int code, String resultMsg);

    /**
     * 事件回调
     */
    void onEvent(final int eventType, final Bundle bundle);
}
