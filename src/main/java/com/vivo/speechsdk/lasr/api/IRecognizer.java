package com.vivo.speechsdk.lasr.api;

import android.os.Bundle;

import com.vivo.speechsdk.module.api.lasr.bean.LasrSqlEntity;

/**
 * Contract for long-audio recognition; task and upload results arrive through the
 * IRecognizerListener passed to init rather than as return values.
 */
public interface IRecognizer {

    /**
     * 初始化
     *
     * @param params   参数
     * @param listener 回调
     */
    void init(Bundle params, IRecognizerListener listener);


    /**
     * 创建任务
     *
     * @param audioID   音频ID
     * @param taskParam task参数信息
     */
    void createTaskWithAudioId(String audioID, String taskParam);

    /**
     * 查询任务进度
     *
     * @param taskId  任务Id
     * @param audioId 音频Id
     */
    void queryTaskProcess(String taskId, String audioId);

    /**
     * 查询任务结果
     *
     * @param taskId  任务Id
     * @param audioId 音频Id
     */
    void queryTaskResult(String taskId, String audioId);

    /**
     * 上传音频文件
     *
     * @param path 音频文件路径
     */
    void uploadAudioFile(String path);


    /**
     * 上传续传文件
     *
     * @return 失败重传cached
     */
    LasrSqlEntity uploadResume();


    /**
     * 销毁
     */
    void destroy();

    /**
     * 判断是否初始化
     *
     * @return 是否成功 true 初始化成功
     */
    boolean isInit();


    /**
     * isAsr selects the kind of data collected; the outcome is reported only to the given
     * listener, not to the init listener.
     */
    void reqHttpDataCollect(boolean isAsr, Bundle bundle, IRecognizerHttpListener iRecognizerHttpListener);


    /**
     * Pairs with cancelUploadFile to check whether an upload is in progress before cancelling.
     */
    boolean isUploadFile();

    void cancelUploadFile();
}
