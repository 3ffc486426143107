/*
 * Serves as the public entry point: it builds an OSSImpl from an Android context and a
 * configuration and forwards every OSS call to it unchanged. createConfiguration fills a
 * ClientConfiguration from the GlobalConfigManager singleton, and its output can be passed to the
 * constructor. Passing null instead makes OSSImpl fall back to its default configuration.
 */
package com.vivo.disk.oss.network;

import android.content.Context;

import com.vivo.disk.commonlib.GlobalConfigManager;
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

public class OSSClient implements OSS {

    /**
     * Does all the work through this delegate; the class adds no state or behavior of its own.
     */
    private final OSS mOss;

    public OSSClient(Context context, ClientConfiguration conf) {
        // OSSImpl calls context.getApplicationContext(), so context must not be null.
        mOss = new OSSImpl(context, conf);
    }

    public static ClientConfiguration createConfiguration() {
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(GlobalConfigManager.getInstance().getConnectTimeOutMs());
        // The socket timeout reuses the connect timeout value rather than a separate setting.
        conf.setSocketTimeout(GlobalConfigManager.getInstance().getConnectTimeOutMs());
        // The core pool size doubles as the concurrent-request cap, which InnerNetClient hands to
        // its OkHttp dispatcher when given such a configuration.
        conf.setMaxConcurrentRequest(GlobalConfigManager.getInstance().getCoreSize());
        conf.setMaxErrorRetry(GlobalConfigManager.getInstance().getMaxErrorRetry());
        return conf;
    }

    @Override
    public GetObjectResult getObject(GetObjectRequest getObjectRequest) {
        // Returns the delegate's result as is, with no wrapping or checks.
        return mOss.getObject(getObjectRequest);
    }

    @Override
    public UploadResult putObject(UploadRequest uploadRequest) {
        return mOss.putObject(uploadRequest);
    }

    @Override
    public UploadResult abortUpload(AbortUploadRequest abortUploadRequest) {
        return mOss.abortUpload(abortUploadRequest);
    }

    @Override
    public UploadResult confirmPartUpload(ConfirmPartUploadRequest confirmPartUploadRequest)
        throws StopRequestException {
        // A StopRequestException from the delegate reaches the caller unchanged.
        return mOss.confirmPartUpload(confirmPartUploadRequest);
    }

    @Override
    public PreUploadResp preUpload(PreUploadRequest postUploadRequest) throws JSONException {
        // A JSONException from the delegate reaches the caller unchanged.
        return mOss.preUpload(postUploadRequest);
    }

    @Override
    public PreDownResp preDownload(PreDownloadRequest preDownloadRequest) {
        return mOss.preDownload(preDownloadRequest);
    }

    @Override
    public UploadPartResult uploadPart(UploadPartRequest uploadPartRequest)
        throws StopRequestException {
        // A StopRequestException from a part upload reaches the caller unchanged.
        return mOss.uploadPart(uploadPartRequest);
    }

    @Override
    public StandBySSKResult getStandBySSK(StandBySSKRequest standBySSKRequest) {
        return mOss.getStandBySSK(standBySSKRequest);
    }

    @Override
    public UploadResult uploadCallbackConfirm(UploadCallbackConfirmRequest uploadCallbackConfirmRequest) {
        return mOss.uploadCallbackConfirm(uploadCallbackConfirmRequest);
    }

    @Override
    public StsTokenResult getStsToken(GetStsTokenRequest stsTokenReq) {
        return mOss.getStsToken(stsTokenReq);
    }

    @Override
    public UploadResult uploadThumb(UploadRequest uploadRequest) {
        return mOss.uploadThumb(uploadRequest);
    }

    @Override
    public OSSAsyncTask<CompleteMultipartDownloadResult> multipartDownload(
        MultiDownloadRequest multiDownloadRequest) {
        // Returns the delegate's task itself, so the caller gets the same task object OSSImpl
        // produced.
        return mOss.multipartDownload(multiDownloadRequest);
    }

    @Override
    public OSSAsyncTask<CompleteMultipartUploadResult> multipartUpload(
        MultiUploadRequest multiUploadRequest) {
        // Returns the delegate's upload task itself, the same object OSSImpl produced.
        return mOss.multipartUpload(multiUploadRequest);
    }
}
