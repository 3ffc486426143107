package com.vivo.disk.um.dataport;

import java.util.HashMap;

/**
 * Gets every upload report as an event code plus a map of string values. All maps include the
 * network type and OS fields appended by the manager.
 */
public interface UploadDataReportListener {
    /**
     * 新建上传任务数据上报
     * @param eventCode 上报事件code
     * @param hashMap 参数信息
     */
    void reportNewUploadTask(String eventCode,HashMap<String, String> hashMap);

    /**
     * 取消上传任务数据上报
     * @param eventCode 上报事件code
     * @param hashMap 参数信息
     */
    void reportUploadCancel(String eventCode,HashMap<String, String> hashMap);


    /**
     * 恢复上传数据上报
     * @param eventCode 上报事件code
     * @param hashMap 参数信息
     */

    void reportUploadContinue(String eventCode,HashMap<String, String> hashMap);

    /**
     * 上传错误数据上报
     * @param eventCode 上报事件code
     * @param hashMap 参数信息
     */
    void reportUploadFailed(String eventCode,HashMap<String, String> hashMap);

    /**
     * 上传中断数据上报
     * @param eventCode 上报事件code
     * @param hashMap 参数信息
     */
    void reportUploadInterrupt(String eventCode,HashMap<String, String> hashMap);


    /**
     * 上传暂停数据上报
     * @param eventCode 上报事件code
     * @param hashMap 参数信息
     */
    void reportUploadPause(String eventCode,HashMap<String, String> hashMap);


    /**
     * 上传速率数据上报
     * @param eventCode 上报事件code
     * @param hashMap 参数信息
     */
    void reportUploadSpeed(String eventCode,HashMap<String, String> hashMap);


    /**
     * 上传成功数据上报
     * @param eventCode 上报事件code
     * @param hashMap 参数信息
     */
    void reportUploadSuccess(String eventCode,HashMap<String, String> hashMap);

    /**
     * 文件列表上传时候，缩略图上传失败的时候的上报
     * @param eventCode 上报事件code
     * @param hashMap 参数信息
     */
    void reportUploadThumbFail(String eventCode,HashMap<String, String> hashMap);


}
