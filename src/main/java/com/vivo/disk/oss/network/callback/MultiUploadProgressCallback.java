package com.vivo.disk.oss.network.callback;

import com.vivo.disk.oss.exception.StopRequestException;
import com.vivo.disk.oss.model.MultiUploadRequest;
import com.vivo.disk.oss.network.response.UploadResult;

/**
 * Progress of a multipart upload, and each part's result as it is uploaded.
 */
public interface MultiUploadProgressCallback extends OSSProgressCallback<MultiUploadRequest> {

    void partUploadComplete(boolean last, int partIndex, UploadResult result, String partCheckSum)
            throws StopRequestException;
}
