/*
 * Contract for long-audio transcription: upload a file, create a task for the resulting audio id,
 * then query that task's progress and result by audio id and task id. init returns the service, so
 * calls can be chained.
 */
package com.vivo.speechsdk.module.api.lasr;

import android.os.Bundle;

import com.vivo.speechsdk.module.api.lasr.bean.LasrSqlEntity;
import com.vivo.speechsdk.module.api.lasr.listener.LASRServiceListener;

/**
 * 长语音转写服务
 */
public interface ILASRService {
    ILASRService init(Bundle config, LASRServiceListener listener);

    void uploadAudioFile(String filePath, Bundle extra);

    LasrSqlEntity uploadResume();

    void cancelUploadFile();

    boolean isUploadFile();

    void createTaskWithAudioId(String audioId, String extra);

    void queryTaskProcess(String audioId, String taskId);

    void queryTaskResult(String audioId, String taskId);

    void action(int action, Bundle params);

    void destroy();
}
