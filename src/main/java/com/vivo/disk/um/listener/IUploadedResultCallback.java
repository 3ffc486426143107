/*
 * Receives one UploadedResultModel each time an upload result is delivered.
 */
package com.vivo.disk.um.listener;

import com.vivo.disk.um.model.UploadedResultModel;

public interface IUploadedResultCallback {

    /**
     * 上传结果回调
     */
    void uploadResult(UploadedResultModel uploadedResultModel);

}
