/*
 * Implements OSS package-privately: it resolves a configuration, builds one
 * InternalRequestOperation bound to the application context and hands each call to it. Most
 * methods return the operation's value directly. getObject instead calls getResult on what the
 * operation returns and casts it. putObject, getObject and both multipart calls pass null as the
 * operation's second argument. The class keeps no per-call state, so all calls share the same
 * operation object.
 */
package com.vivo.disk.oss.network;

import android.content.Context;

import com.vivo.disk.dm.downloadlib.predownload.PreDownResp;
import com.vivo.disk.oss.exception.StopRequestException;
import com.vivo.disk.oss.internal.InternalRequestOperation;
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

class OSSImpl implements OSS {
    private final InternalRequestOperation mInternalRequestOperation;
    /**
     * Never null after construction: it falls back to ClientConfiguration.getDefaultConf() when
     * conf is null.
     */
    private ClientConfiguration mConfiguration;

    public OSSImpl(Context context, ClientConfiguration conf) {
        mConfiguration = conf == null ? ClientConfiguration.getDefaultConf() : conf;
        // Passes the process-wide application context rather than the caller's context, which
        // therefore must not be null.
        mInternalRequestOperation = new InternalRequestOperation(context.getApplicationContext(), mConfiguration);
    }

    @Override
    public GetObjectResult getObject(final GetObjectRequest getObjectRequest) {
        // Casts getResult's value to GetObjectResult; a value of another type would throw
        // ClassCastException here.
        return (GetObjectResult) mInternalRequestOperation.getObject(getObjectRequest, null).getResult();
    }

    @Override
    public UploadResult putObject(final UploadRequest uploadRequest) {
        // Passes null for the operation's second parameter, as getObject and the multipart calls
        // do.
        return mInternalRequestOperation.putObject(uploadRequest, null);
    }

    @Override
    public UploadResult abortUpload(final AbortUploadRequest abortUploadRequest) {
        return mInternalRequestOperation.abortUpload(abortUploadRequest);
    }

    @Override
    public UploadResult confirmPartUpload(final ConfirmPartUploadRequest confirmPartUploadRequest)
        throws StopRequestException {
        // A StopRequestException raised by the operation propagates to the caller.
        return mInternalRequestOperation.confirmPartUpload(confirmPartUploadRequest);
    }

    @Override
    public PreUploadResp preUpload(PreUploadRequest postUploadRequest) throws JSONException {
        // A JSONException raised while building or reading pre-upload data propagates to the
        // caller.
        return mInternalRequestOperation.preUpload(postUploadRequest);
    }

    @Override
    public PreDownResp preDownload(PreDownloadRequest preDownloadRequest) {
        return mInternalRequestOperation.preDownload(preDownloadRequest);
    }

    @Override
    public UploadPartResult uploadPart(final UploadPartRequest uploadPartRequest)
        throws StopRequestException {
        // A StopRequestException raised by the part upload propagates to the caller.
        return mInternalRequestOperation.uploadPart(uploadPartRequest);
    }

    @Override
    public StandBySSKResult getStandBySSK(StandBySSKRequest standBySSKRequest) {
        return mInternalRequestOperation.getStandBySSK(standBySSKRequest);
    }

    @Override
    public UploadResult uploadCallbackConfirm(UploadCallbackConfirmRequest uploadCallbackConfirmRequest) {
        return mInternalRequestOperation.uploadCallbackConfirm(uploadCallbackConfirmRequest);
    }

    @Override
    public StsTokenResult getStsToken(GetStsTokenRequest stsTokenReq) {
        return mInternalRequestOperation.getStsToken(stsTokenReq);
    }

    @Override
    public UploadResult uploadThumb(UploadRequest uploadRequest) {
        return mInternalRequestOperation.uploadThumb(uploadRequest);
    }

    @Override
    public OSSAsyncTask<CompleteMultipartDownloadResult> multipartDownload(
        MultiDownloadRequest multiDownloadRequest) {
        // Passes null as the second argument and returns the operation's task as is.
        return mInternalRequestOperation.multipartDownload(multiDownloadRequest, null);
    }

    @Override
    public OSSAsyncTask<CompleteMultipartUploadResult> multipartUpload(
        MultiUploadRequest multiUploadRequest) {
        return mInternalRequestOperation.multipartUpload(multiUploadRequest, null);
    }
}
