package com.vivo.speechsdk.lasr.api;

import android.os.Bundle;

import com.vivo.speechsdk.module.api.lasr.bean.LasrSqlEntity;

/**
 * LASR 引擎接口
 *
 */
public interface ILasr {

    /**
     * 上传文件
     * @param filePath 音频文件地址
     */
    void uploadAudioFile(String filePath);

    /**
     * 上传文件
     * @param filePath 音频文件地址
     * @param extras 扩展属性
     */
    void uploadAudioFile(String filePath, Bundle extras);

    /**
     * 取消上传
     */
    void cancelUploadFile();

    /**
     * 断点续传信息
     */
    LasrSqlEntity uploadResume();

    /**
     * 创建转写任务
     * @param audioId 音频Id
     * @param lfasrType 转写类型
     */
    void createTaskWithAudioId(String audioId, String lfasrType);

    /**
     * 查询转写结果
     * @param taskId 任务Id
     * @param resultType 结果类型
     */
    void queryTaskResult(String taskId, String resultType);

    /**
     * 查询转写进度
     * @param taskId 任务Id
     * @param resultType 结果类型
     */
    void queryTaskProcess(String taskId, String resultType);

    /**
     * 是否正在上传音频文件
     * @return 是否上传音频文件
     */
    boolean isUploadFile();

    /**
     * LASR 引擎是否初始化完成
     */
    boolean isInit();

}
