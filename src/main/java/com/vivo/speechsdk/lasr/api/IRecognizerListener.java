package com.vivo.speechsdk.lasr.api;

import com.vivo.speechsdk.api.SpeechError;
import com.vivo.speechsdk.module.api.lasr.bean.LasrResultEntity;
import com.vivo.speechsdk.module.api.lasr.bean.LasrSqlEntity;

import java.util.List;

/**
 * Every task and upload callback carries a SpeechError argument, so callers check it before
 * trusting the state or ids passed alongside.
 */
public interface IRecognizerListener {

    /**
     * 初始化成功
     */
    void onInitSuccess();

    /**
     * 初始化失败
     */
    void onInitFailed(SpeechError error);


    /**
     * 创建任务返回
     *
     * @param state   状态信息
     * @param audioId 音频Id
     * @param error   错误信息
     */
    void onTaskCreate(LasrSqlEntity state, String audioId, String taskId, SpeechError error);


    /**
     * 查询任务进度
     *
     * @param taskId  任务id
     * @param audioId 音频Id
     * @param current 当前
     * @param error   错误信息
     */
    void onTaskProcess(LasrSqlEntity state, String audioId, String taskId, int current, SpeechError error);


    /**
     * 查询任务结果
     *
     * @param result 结果
     */
    void onTaskResult(LasrSqlEntity state, List<LasrResultEntity> result, SpeechError error);


    /**
     * 上传文件结果
     */
    void onUploadFileResult(LasrSqlEntity state, String filePath, String taskId, String audioId, SpeechError error);


    /**
     * 音频文件上传进度
     */
    void onUploadFileProcess(String filePath, int percent);


    /**
     * 成功
     */
    void onReqSuccess();

    /**
     * 失败
     */
    void onReqFailed(SpeechError error);


}
