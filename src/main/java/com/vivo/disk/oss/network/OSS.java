/*
 * Declares the object-storage operations: single-object download and upload, thumbnail upload,
 * pre-upload and pre-download, part upload with confirmation and abort, upload callback
 * confirmation, standby SSK lookup, STS token retrieval, and multipart download and upload. Most
 * calls return their result directly, while the two multipart calls return an OSSAsyncTask typed
 * by the completed result. confirmPartUpload and uploadPart declare StopRequestException, and
 * preUpload declares JSONException.
 */
package com.vivo.disk.oss.network;

import com.vivo.disk.dm.downloadlib.predownload.PreDownResp;
import com.vivo.disk.oss.exception.StopRequestException;
import com.vivo.disk.oss.internal.OSSAsyncTask;
import com.vivo.disk.oss.model.AbortUploadRequest;
import com.vivo.disk.oss.model.CompleteMultipartDownloadResult;
import com.vivo.disk.oss.model.CompleteMultipartUploadResult;
import com.vivo.disk.oss.model.ConfirmPartUploadRequest;
import com.vivo.disk.oss.model.GetObjectRequest;
import com.vivo.disk.oss.model.GetObjectResult;
import com.vivo.disk.oss.model.GetStsTokenRequest;
import com.vivo.disk.oss.model.MultiDownloadRequest;
import com.vivo.disk.oss.model.MultiUploadRequest;
import com.vivo.disk.oss.model.PreDownloadRequest;
import com.vivo.disk.oss.model.PreUploadRequest;
import com.vivo.disk.oss.model.StandBySSKRequest;
import com.vivo.disk.oss.model.StandBySSKResult;
import com.vivo.disk.oss.model.UploadCallbackConfirmRequest;
import com.vivo.disk.oss.model.UploadPartRequest;
import com.vivo.disk.oss.model.UploadPartResult;
import com.vivo.disk.oss.model.UploadRequest;
import com.vivo.disk.oss.network.response.StsTokenResult;
import com.vivo.disk.oss.network.response.UploadResult;
import com.vivo.disk.um.uploadlib.preupload.PreUploadResp;

import org.json.JSONException;

public interface OSS {
    GetObjectResult getObject(GetObjectRequest getObjectRequest);

    UploadResult putObject(UploadRequest uploadRequest);

    UploadResult abortUpload(AbortUploadRequest abortUploadRequest);

    /**
     * Declares StopRequestException, so callers must handle a stopped part request here.
     */
    UploadResult confirmPartUpload(ConfirmPartUploadRequest confirmPartUploadRequest)
        throws StopRequestException;

    PreUploadResp preUpload(PreUploadRequest postUploadRequest) throws JSONException;

    PreDownResp preDownload(PreDownloadRequest preDownloadRequest);

    UploadPartResult uploadPart(UploadPartRequest uploadPartRequest)
        throws StopRequestException;

    StandBySSKResult getStandBySSK(StandBySSKRequest standBySSKRequest);

    UploadResult uploadCallbackConfirm(UploadCallbackConfirmRequest uploadCallbackConfirmReq);

    StsTokenResult getStsToken(GetStsTokenRequest stsTokenReq);

    /**
     * Hands back a task for the whole multipart download rather than a finished result.
     */
    OSSAsyncTask<CompleteMultipartDownloadResult> multipartDownload(
        MultiDownloadRequest multiDownloadRequest);

    UploadResult uploadThumb(UploadRequest uploadRequest);

    /**
     * Like multipartDownload, hands back a task rather than a finished upload result.
     */
    OSSAsyncTask<CompleteMultipartUploadResult> multipartUpload(
        MultiUploadRequest mutilUploadRequest);
}
