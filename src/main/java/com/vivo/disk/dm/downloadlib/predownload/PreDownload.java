/*
 * Runs the pre-download step of a download: it asks the server for file info, maps error codes to
 * StopRequestException codes and updates the DownloadInfo. preDownload builds a request for the
 * task's meta id with part, direct-config and ignore-operator flags, sends it through the OSS
 * client and passes the response to dealPreDownResp. That method checks the server code first and
 * updates the DownloadInfo only when the code is a success, so a failed call leaves the stored
 * task unchanged. A JSONException from the request becomes stop code 451; other exceptions pass
 * through unchanged.
 */
package com.vivo.disk.dm.downloadlib.predownload;

import com.vivo.disk.commonlib.StringBuilderFactory;
import com.vivo.disk.dm.downloadlib.DownloadInfo;
import com.vivo.disk.dm.downloadlib.util.DmLog;
import com.vivo.disk.oss.exception.StopRequestException;
import com.vivo.disk.oss.model.PreDownloadRequest;
import com.vivo.disk.oss.network.OSS;

import java.net.URI;

import org.json.JSONException;

public class PreDownload {
    private static final String TAG = "Download";
    private OSS mOSS;
    private DownloadInfo mDownloadInfo;

    /**
     * Both objects are used for one preDownload call; the DownloadInfo is changed and saved on
     * success.
     */
    public PreDownload(OSS oss, DownloadInfo downloadInfo) {
        this.mOSS = oss;
        this.mDownloadInfo = downloadInfo;
    }

    /**
     * process predownload result.
     *
     * @param preDownResp 下载请求的返回值
     * @throws StopRequestException exception
     */
    private void dealPreDownResp(PreDownResp preDownResp) throws StopRequestException {
        // Throws on any non-success code, so updateDownloadInfo runs only for successful
        // responses.
        dealServerErrorCode(preDownResp);
        updateDownloadInfo(preDownResp);
    }

    /**
     * 服务器返回异常时，处理对应的异常码.
     *
     * @param serverRet server return result
     * @throws StopRequestException exception
     */
    private void dealServerErrorCode(PreDownResp serverRet) throws StopRequestException {
        if (serverRet.isSuccess()) {
            return;
        }

        // Known server codes map to distinct stop codes 452, 453 and 454; any other failure falls
        // through to 451.
        if (serverRet.isErrorMetaIdInvalid()) {
            throw new StopRequestException(452,
                    "pre download error by file id is invalid");
        }

        if (serverRet.isErrorFileUnNotSupport()) {
            throw new StopRequestException(453,
                    "pre download error by file is not support download");
        }

        if (serverRet.isErrorFileGetDetailFail()) {
            throw new StopRequestException(454,
                    "pre download error by server get file detail fail.");
        }
        // Fallback for unknown codes; the message carries the server status and HTTP code, for
        // example "pre download error 30001,http code:200".
        throw new StopRequestException(451,
                StringBuilderFactory.newStringBuilder("pre download error ")
                .append(serverRet.getStatusCode())
                .append(",http code:").append(serverRet.getHttpCode()).toString());
    }

    /**
     * 更新下载实体.
     *
     * @param serverRet 服务端返回信息
     */
    private void updateDownloadInfo(PreDownResp serverRet) {
        // Without metadata or a domain the DownloadInfo is left as is and nothing is written.
        if (serverRet.getMetaInfo() == null || serverRet.getMetaInfo().getDomain() == null) {
            return;
        }

        // The download URI is the returned domain plus a fixed path, and the request URI is set to
        // that same value.
        mDownloadInfo.setUri(serverRet.getMetaInfo().getDomain() + "/api/file/download.do");
        mDownloadInfo.setCheckSum(serverRet.getMetaInfo().getChecksum());
        mDownloadInfo.setTotalBytes(serverRet.getMetaInfo().getFileSize());
        mDownloadInfo.setRequestUri(mDownloadInfo.getUri());
        // Persists the new URI, checksum and size so later steps read them from storage.
        mDownloadInfo.writeToDatabase("updateInfo");
    }

    /**
     * 预下载.
     *
     * @return 预下载结果：path、domain、checksum、length、直传配置
     * @throws StopRequestException 发生异常时会抛该异常
     */
    public PreDownResp preDownload() throws StopRequestException {
        DmLog.i(TAG, "pre download start");
        PreDownResp downResp = null;
        PreDownloadRequest request = new PreDownloadRequest(
                URI.create("https://disk-api.example/disk-api/api/app/meta/ctenc/fileInfo.do"));
        request.setMetaId(mDownloadInfo.getMetaId());
        // Flags are sent as the string "true", not as booleans.
        request.setNeedPart("true");
        request.setNeedDirectCfg("true");
        request.setIgnoreOperator("true");
        try {
            downResp = mOSS.preDownload(request);
            dealPreDownResp(downResp);
        } catch (Exception ex) {
            // StopRequestExceptions from the error mapping are rethrown as they are; only parse
            // failures become stop code 451 with the parser's message.
            if (!(ex instanceof JSONException)) throw ex;
            DmLog.w(TAG, "predownload exception " + ex);
            throw new StopRequestException(451,
                    ex.getMessage());
        }
        return downResp;
    }


}
