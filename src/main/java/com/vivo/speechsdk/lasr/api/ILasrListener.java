package com.vivo.speechsdk.lasr.api;

import android.os.Bundle;

import com.vivo.speechsdk.api.InitListener;
import com.vivo.speechsdk.api.SpeechError;
import com.vivo.speechsdk.module.api.lasr.bean.LasrResultEntity;
import com.vivo.speechsdk.module.api.lasr.bean.LasrSqlEntity;

import java.util.List;

/**
 * LASR 引擎监听
 *
 */
public interface ILasrListener extends InitListener {

    /**
     * 上传文件结果
     * @param lasrSqlEntity 断点信息
     * @param audioId 音频Id
     * @param fileName 音频文件路径
     * @param extras 扩展参数
     * @param error 错误
     */
    void onUploadFileResult(LasrSqlEntity lasrSqlEntity, String audioId, String fileName, String extras, SpeechError error);

    /**
     * 创建任务结果
     * @param lasrSqlEntity 断点信息
     * @param taskId 任务ID
     * @param fileName 音频文件路径
     * @param error 错误
     */
    void onTaskCreate(LasrSqlEntity lasrSqlEntity, String taskId, String fileName, SpeechError error);

    /**
     * 查询结果
     * @param lasrSqlEntity 断点信息
     * @param lasrResultEntities 返回结果
     * @param error 错误
     */
    void onTaskResult(LasrSqlEntity lasrSqlEntity, List<LasrResultEntity> lasrResultEntities, SpeechError error);

    /**
     * 查询进度
     * @param lasrSqlEntity 断点信息
     * @param taskId 任务ID
     * @param extras 扩展参数
     * @param process 进度
     * @param error  错误
     */
    void onTaskProcess(LasrSqlEntity lasrSqlEntity, String taskId, String extras, int process, SpeechError error);

    /**
     * 上传文件进度
     * @param audioId 音频Id
     * @param progress 状态
     */
    void onUploadFileProcess(String audioId, int progress);

    /**
     * 通信事件
     * @param eventType 事件类型
     * @param session 会话类型
     */
    void onEvent(int eventType, Bundle session);

}
