/*
 * Sends one confirmation request for a thumbnail or file part when the server answered an upload
 * with a callback result. The request goes through either the OSS client or an internal request
 * operation, whichever the constructor supplied. After a successful confirmation the stored stage
 * advances: 20 for the thumbnail (mode 3), 40 for the last part (mode 2), and 45 for any other
 * part. A failure is thrown as StopRequestException without being declared, so it reaches callers
 * such as handleUploadResult as if they had thrown it.
 */
package com.vivo.disk.um.uploadlib;

import com.vivo.disk.oss.exception.StopRequestException;
import com.vivo.disk.oss.internal.InternalRequestOperation;
import com.vivo.disk.oss.model.UploadCallbackConfirmRequest;
import com.vivo.disk.oss.network.OSS;
import com.vivo.disk.oss.network.response.UploadResult;
import com.vivo.disk.um.uploadlib.util.UploadUtils;

import java.net.URI;

public class UploadCallbackConfirmTask {
    /**
     * Only one of these two is set, depending on the constructor; execute uses mOSS when it is
     * present.
     */
    private OSS mOSS;
    private InternalRequestOperation mInternalRequestOperation;
    private UploadInfo mUploadInfo;
    private String mMetaId;
    /**
     * Part index, or -1 for a thumbnail confirmation.
     */
    private int mPartIdx;
    private String mCheckSum;
    private int mMode;

    public UploadCallbackConfirmTask(OSS OSS, UploadInfo uploadInfo, String metaId, int partIdx, String checkSum, int mode){
        mOSS = OSS;
        mUploadInfo = uploadInfo;
        mMetaId = metaId;
        mPartIdx = partIdx;
        mCheckSum = checkSum;
        mMode = mode;
    }

    public UploadCallbackConfirmTask(InternalRequestOperation internalRequestOperation, UploadInfo uploadInfo, String metaId, int partIdx, String checkSum, int mode){
        mInternalRequestOperation = internalRequestOperation;
        mUploadInfo = uploadInfo;
        mMetaId = metaId;
        mPartIdx = partIdx;
        mCheckSum = checkSum;
        mMode = mode;
    }

    /**
     * Only called for a failed result. It maps the failure to a stop code: 451 for an invalid
     * account, 460 for a reset, or a code derived from the HTTP status. The local catch exists
     * only to pass the checked exception on through sneakyThrow.
     */
    private void dealUploadResultException(UploadResult uploadResult) {
        try {
            if (uploadResult.isAccountInvalid()) {
                throw new StopRequestException(451, "account token invaild");
            } else if (uploadResult.isReset()) {
                throw new StopRequestException(460, "upload reset");
            } else if (!uploadResult.isSuccess()) {
                throw new StopRequestException(StopRequestException.getUploadErrorByHttpCode(uploadResult.getHttpCode()),
                        "upload fail code = " + uploadResult.getStatusCode());
            }
        } catch (StopRequestException e) {
            // rethrown without declaring the checked exception
            throw sneakyThrow(e);
        }
    }

    /**
     * Builds the confirmation request with checksum version 2 and the upload's headers, then sends
     * it synchronously.
     */
    public void execute() {
        UploadCallbackConfirmRequest uploadCallbackConfirmRequest = new UploadCallbackConfirmRequest(URI.create(mUploadInfo.getConfirmUploadUrl()));
        uploadCallbackConfirmRequest.setMetaId(mMetaId);
        uploadCallbackConfirmRequest.setPartIdx(mPartIdx);
        uploadCallbackConfirmRequest.setCheckSum(mCheckSum);
        uploadCallbackConfirmRequest.setCheckSumVersion("2");
        uploadCallbackConfirmRequest.setMode(mMode);
        uploadCallbackConfirmRequest.getRequestHeaders().putAll(mUploadInfo.getRequestHeaders());

        UploadResult uploadResult;
        if(mOSS != null){
            uploadResult = mOSS.uploadCallbackConfirm(uploadCallbackConfirmRequest);
        } else {
            uploadResult = mInternalRequestOperation.uploadCallbackConfirm(uploadCallbackConfirmRequest);
        }

        // The failure check comes first, so the stage is only advanced after a confirmed success.
        if (!uploadResult.isSuccess()) {
            dealUploadResultException(uploadResult);
        }
        if (mMode == 3) {
            // 由于mode共用，mode = 3 为缩略图回调的意思
            // 不需要设置进度
            UploadUtils.setUploadInfoStageAndDatabase(mUploadInfo, 20);
        } else if (mMode == 2) {
            //最后一段
            UploadUtils.setUploadInfoStageAndDatabase(mUploadInfo, 40);
        } else {
            //中间段
            UploadUtils.setUploadInfoStageAndDatabase(mUploadInfo, 45);
        }
    }

    /**
     * Because of type erasure the cast to T does nothing at runtime, so a checked exception leaves
     * without a throws clause. The method never returns normally; the RuntimeException return type
     * only lets callers write throw sneakyThrow(e).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
