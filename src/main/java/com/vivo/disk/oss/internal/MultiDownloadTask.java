/*
 * Downloads one object in a single HTTP stream into a temp file named after the meta id, then
 * renames it to the final path once the byte count checks out. doMultipartDownload loops one
 * attempt at a time: it refreshes auth headers, checks for a partial temp file to resume, sends a
 * GET, and runs executeDownload. A redirect ends the attempt with RedirectRetryDownload, and the
 * loop tries again. State lives across attempts and carries the redirect count, request URI, paths
 * and open streams. InnerState is rebuilt per attempt and holds byte counts and response headers.
 * Every other failure leaves as a StopRequestException carrying a download status code, while
 * progress and metadata are written back to mDownloadInfo and its database row.
 */
package com.vivo.disk.oss.internal;

import android.text.TextUtils;
import android.util.Pair;

import com.vivo.disk.CoApplication;
import com.vivo.disk.commonlib.CoGlobalConstants;
import com.vivo.disk.commonlib.GlobalConfigManager;
import com.vivo.disk.commonlib.auth.StsTokenHelper;
import com.vivo.disk.commonlib.util.CloseUtils;
import com.vivo.disk.commonlib.util.FileUtil;
import com.vivo.disk.commonlib.util.NetUtils;
import com.vivo.disk.commonlib.util.ServerLog;
import com.vivo.disk.dm.downloadlib.DownloadInfo;
import com.vivo.disk.dm.downloadlib.Downloads;
import com.vivo.disk.dm.downloadlib.Helpers;
import com.vivo.disk.dm.downloadlib.SpaceHelper;
import com.vivo.disk.dm.downloadlib.util.DmLog;
import com.vivo.disk.oss.exception.StopRequestException;
import com.vivo.disk.oss.model.CompleteMultipartDownloadResult;
import com.vivo.disk.oss.model.GetObjectRequest;
import com.vivo.disk.oss.model.GetObjectResult;
import com.vivo.disk.oss.model.MultiDownloadRequest;
import com.vivo.disk.oss.network.ExecutionContext;
import com.vivo.disk.oss.network.UrlHelpers;
import com.vivo.disk.oss.network.callback.OSSCompletedCallback;
import com.vivo.disk.oss.network.callback.OSSProgressCallback;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class MultiDownloadTask extends BaseMultiDownloadTask<MultiDownloadRequest, CompleteMultipartDownloadResult> {

    private static final String TAG = "MultiDownloadTask";

    public MultiDownloadTask(InternalRequestOperation apiOperation, MultiDownloadRequest request,
                             OSSCompletedCallback<MultiDownloadRequest, CompleteMultipartDownloadResult> completedCallback, ExecutionContext context) {
        super(apiOperation, request, completedCallback, context);
    }


    @Override
    public void preDownloadPart(int partNumber, int partStart, int partEnd) {

    }


    @Override
    public void abortThisDownload() {

    }

    @Override
    public CompleteMultipartDownloadResult doMultipartDownload() throws StopRequestException {
        checkCancel();

        CompleteMultipartDownloadResult result = null;
        State state = new State(mDownloadInfo);

        boolean finished = false;
        while (!finished) {

            // A fresh InnerState per attempt means byte counts and headers from a redirected
            // attempt are not reused; setupDestinationFile rebuilds them from the temp file on
            // disk.
            InnerState innerState = new InnerState();
            NetUtils.checkConnectivity();

            //header add at common place
            completeRequestHeader();
            setupDestinationFile(state, innerState);

            GetObjectRequest getObjectRequest = createGetObjectRequest(state, innerState);

            OSSAsyncTask<GetObjectResult> getObjectResultOSSAsyncTask = mApiOperation.getObject(getObjectRequest, null);

            try {
                result = executeDownload(getObjectResultOSSAsyncTask, innerState, state);
                finished = true;
            } catch (RedirectRetryDownload retry) {
                DmLog.w(TAG, "Redirect retry download");
            } finally {
                getObjectResultOSSAsyncTask.cancel();
                closeIO(state);
            }
        }

        return result;
    }

    private CompleteMultipartDownloadResult executeDownload(
            OSSAsyncTask<GetObjectResult> getObjectResultOSSAsyncTask,
            InnerState innerState, State state) throws RedirectRetryDownload, StopRequestException {
        // The HTTP status is inspected before any header or body is used; each abnormal status
        // throws, so the lines below only run for the expected 200 or 206.
        GetObjectResult result = getObjectResultOSSAsyncTask.getResult();
        DmLog.v(TAG, "GetObjectResult result------->" + result);

        handleExceptionalStatus(state, innerState, result);
        DmLog.d(TAG, "received response for " + mDownloadInfo.getUri());

        processResponseHeaders(state, innerState, result);
        logBeforeTransferDownloadInfo();

        checkPausedOrCanceledOrError();

        state.mInputStream = result.getObjectContent();
        // The buffer size comes from the global config and the same array is reused for every read
        // of this attempt.
        transferData(state, innerState, new byte[GlobalConfigManager.getInstance().getBufferSize()], state.mInputStream);

        handleDownloadSuccess();

        CompleteMultipartDownloadResult completeResult = new CompleteMultipartDownloadResult();
        completeResult.setDownloadInfo(mDownloadInfo);
        completeResult.setSuc(true);
        return completeResult;
    }

    private void completeRequestHeader() throws
            StopRequestException {
        DmLog.d(TAG, "completeRequestHeader");
        List<Pair<String, String>> headers = mDownloadInfo.getRequestHeaders();
        // When the download has no request header list, nothing is added and no STS token is
        // fetched.
        if (null != headers) {
            String stsToken = StsTokenHelper.getInstance().getDownloadStsToken(mApiOperation);
            if (TextUtils.isEmpty(stsToken)) {
                // sts invalid
                throw new StopRequestException(455, "cloud disk exception: get stsToken fail");
            }

            // Checked after the token fetch, so a cancel during that call stops the download
            // before any header is touched.
            checkCancel();

            // drop stale headers, they are added again below
            for (Iterator<Pair<String,String>> iterator = headers.iterator(); iterator.hasNext();){
                Pair<String,String> header = iterator.next();
                if ("Cookie".equals(header.first)) {
                    iterator.remove();
                }

                if ("x-yun-ststoken".equals(header.first)) {
                    iterator.remove();
                }

                if ("x-yun-openid".equals(header.first)) {
                    iterator.remove();
                }
            }

            headers.add(new Pair<>("x-yun-metaid", mDownloadInfo.getMetaId()));
            headers.add(new Pair<>("Cookie", UrlHelpers.appendGeneralInformationInCookie(mDownloadInfo.getRequestUri())));

            headers.add(new Pair<>("x-yun-ststoken", stsToken));

            // The openid header is only added when both the account callback and its auth object
            // are present; otherwise the request goes out without it.
            if (CoApplication.getInstance().getAccountInfoCallback() != null
                    && CoApplication.getInstance().getAccountInfoCallback().getAccountAuth() != null) {
                headers.add(new Pair<>("x-yun-openid", CoApplication.getInstance()
                        .getAccountInfoCallback().getAccountAuth().getOpenId()));
            }
        }

    }

    private GetObjectRequest createGetObjectRequest(State state, InnerState innerState) {
        GetObjectRequest getObjectRequest;
        getObjectRequest = new GetObjectRequest(URI.create(state.mRequestUri));
        addRequestHeaders(getObjectRequest, innerState);
        // The listener reports progress against the outer MultiDownloadRequest, not the inner
        // GetObjectRequest. Without a progress callback, writing continues.
        getObjectRequest.setProgressListener(new OSSProgressCallback<GetObjectRequest>() {
            @Override
            public void onProgress(GetObjectRequest request, long currentSize, long totalSize) {
                if(mProgressCallback != null){
                    mProgressCallback.onProgress(mRequest, currentSize, totalSize);

                }
            }

            @Override
            public boolean shouldContinueWriting() {
                DmLog.d(TAG, "shouldContinueWriting");
                if(mProgressCallback != null){
                    return mProgressCallback.shouldContinueWriting();
                }
                return true;

            }
        });
        return getObjectRequest;
    }

    private void logBeforeTransferDownloadInfo() {
        DmLog.d(TAG, new StringBuilder()
                .append("filename:")
                .append(mDownloadInfo.getFilePath())
                .append(",title:")
                .append(mDownloadInfo.getTitle())
                .append(",currentBytes:")
                .append(mDownloadInfo.getCurrentBytes())
                .append(",totalBytes:")
                .append(mDownloadInfo.getTotalBytes())
                .toString());
    }

    /**
     * Picks a status for a network read failure. With no connection it is 427. With fewer than
     * three recorded failures it is 194 and mCountRetry is set. From the third failure on it is
     * 495. For example, getNumFailed() of 2 gives 194 and 3 gives 495.
     */
    private int getFinalStatusForHttpError(State state) {
        int finalStatus;
        if (NetUtils.isConnectNull(CoApplication.getApplication())) {
            finalStatus = 427;
        } else if (mDownloadInfo.getNumFailed() < 3) {
            state.mCountRetry = true;
            finalStatus = 194;
        } else {
            DmLog.w(TAG, "reached max retries for " + mDownloadInfo.getId());
            finalStatus = 495;
        }
        return finalStatus;
    }

    private void addRequestHeaders(GetObjectRequest getObjectRequest, InnerState innerState) {
        // Adds the download's own headers first. The resume headers are appended only when
        // setupDestinationFile found a partial temp file.
        for (Pair<String, String> header : mDownloadInfo.getHeaders()) {
            getObjectRequest.addHeader(header.first, header.second);
        }

        if (innerState.mContinuingDownload) {
            // mHeaderETag is set from mDownloadInfo.getETag() in setupDestinationFile, so the
            // If-Match value equals the stored tag. A changed object then fails the precondition
            // instead of being appended to old bytes.
            if (innerState.mHeaderETag != null) {
                getObjectRequest.addHeader("If-Match", mDownloadInfo.getETag());
            }
            // An open-ended range starts at the bytes already on disk; with 1048576 bytes saved
            // the header is "bytes=1048576-", so the server sends the rest of the object.
            getObjectRequest.addHeader("Range", new StringBuilder()
                    .append("bytes=")
                    .append(innerState.mBytesSoFar)
                    .append("-")
                    .toString());
        }
    }

    private void handleDownloadSuccess() {
        DmLog.d(TAG, "handleDownloadSuccess()");
        // Status, time and error message change under the same lock that
        // checkPausedOrCanceledOrError takes, so that check never sees a partly updated state.
        synchronized (mDownloadInfo) {
            mDownloadInfo.setStatus(200);
            mDownloadInfo.setLastMod(System.currentTimeMillis());

            mDownloadInfo.setErrorMsg("");
        }
    }

    /**
     * Called before the body is read and again after every chunk. Pause (control 1) is checked
     * first, then status 490, then any status Downloads.Impl.isStatusError accepts, which is
     * rethrown with the stored error message.
     */
    private void checkPausedOrCanceledOrError() throws StopRequestException {
        synchronized (mDownloadInfo) {
            if (mDownloadInfo.getControl() == 1) {
                DmLog.v(TAG, " checkPausedOrCanceledOrError CONTROL_PAUSED");
                throw new StopRequestException(193, "download paused by owner or  network change");
            }

            if (mDownloadInfo.getStatus() == 490) {
                DmLog.v(TAG, " checkPausedOrCanceledOrError STATUS_CANCELED");
                throw new StopRequestException(490, "download canceled");
            }

            int status = mDownloadInfo.getStatus();
            if (Downloads.Impl.isStatusError(status)) {
                DmLog.d(TAG, "checkPausedOrCanceledOrError status:" + status);
                throw new StopRequestException(status, mDownloadInfo.getErrorMsg());
            }
        }
    }

    private void handleExceptionalStatus(State state, InnerState innerState, GetObjectResult result) throws RedirectRetryDownload, StopRequestException {
        // The checks run in order and most branches throw. A 429 only reaches
        // handleServiceUnavailable while fewer than three failures are recorded; otherwise it
        // falls to the expected-status check. A redirect without a Location header also falls
        // through, and as a 3xx it ends in handleOtherStatus with 493.
        int statusCode = result.getHttpCode();
        if (statusCode == 429 && mDownloadInfo.getNumFailed() < 3) {
            handleServiceUnavailable(state, result);
        }
        if (statusCode == 301 || statusCode == 302 || statusCode == 303 || statusCode == 307) {
            handleRedirect(state, result, statusCode);
        }
        if (statusCode == 400) {
            handleStstokenInvalid(result);
        }
        // A resumed download sends a Range header and so expects 206 Partial Content; a fresh one
        // expects 200.
        int expectedStatus = innerState.mContinuingDownload ? 206 : 200;
        if (statusCode != expectedStatus) {
            handleOtherStatus(state, innerState, statusCode);
        }
    }

    /**
     * Maps an unexpected HTTP status to a download status. Codes accepted by isStatusError pass
     * through unchanged, other 3xx give 493, and 200 on a resume gives 489. A 200 there means the
     * server ignored the Range and sent the whole object, which cannot be appended to the partial
     * file. Anything else gives 494.
     */
    private void handleOtherStatus(State state, InnerState innerState, int statusCode) throws StopRequestException {
        int finalStatus;
        if (Downloads.Impl.isStatusError(statusCode)) {
            finalStatus = statusCode;
        } else if (statusCode >= 300 && statusCode < 400) {
            finalStatus = 493;
        } else if (innerState.mContinuingDownload && statusCode == 200) {
            finalStatus = 489;
        } else {
            finalStatus = 494;
        }
        throw new StopRequestException(finalStatus, "http error " + statusCode);
    }

    /**
     * Every 400 stops the download: the server's "code" header value 20006 gives 455, the same
     * status used when no STS token can be fetched, and any other value gives 494.
     */
    private void handleStstokenInvalid(GetObjectResult result) throws StopRequestException {
        String errorCode = result.header("code");
        DmLog.d(TAG, "http 400, errorCode:" + errorCode);
        if (String.valueOf(20006).equals(errorCode)) {
            throw new StopRequestException(455, "cloud disk exception: 20006");
        } else {
            throw new StopRequestException(494, "server error code " + errorCode);
        }
    }

    private void handleServiceUnavailable(State state, GetObjectResult result) throws StopRequestException {
        DmLog.d(TAG, "handleServiceUnavailable got HTTP response code 429");
        state.mCountRetry = true;

        // Retry-After is read as whole seconds. A negative value becomes 0. Otherwise it is
        // clamped to 30..86400, a random 0..30 is added, and it is turned into milliseconds. For
        // example "10" is raised to 30, becomes 30..60, and is stored as 30000..60000; "100000"
        // ends as 86400000..86430000. A value that does not parse leaves mRetryAfter unchanged.
        String header = result.header("Retry-After");
        if (header != null) {
            try {
                DmLog.d(TAG, "Retry-After :" + header);
                int retryInt = Integer.parseInt(header);
                state.mRetryAfter = retryInt;
                if (retryInt < 0) {
                    state.mRetryAfter = 0;
                } else {
                    if (state.mRetryAfter < 30) {
                        state.mRetryAfter = 30;
                    } else if (state.mRetryAfter > 86400) {
                        state.mRetryAfter = 86400;
                    }
                    state.mRetryAfter += (Helpers.sRandom.nextInt(31));
                    state.mRetryAfter *= 1000;
                }
            } catch (NumberFormatException numberFormatException) {
            }
        }

        // The 429 always ends the download with 194, whether or not a usable Retry-After was
        // found.
        throw new StopRequestException(194, "got 429 Service Unavailable, will retry later");
    }

    private void handleRedirect(State state, GetObjectResult result, int statusCode) throws RedirectRetryDownload, StopRequestException {
        DmLog.v(TAG, new StringBuilder()
                .append("got HTTP redirect ")
                .append(statusCode)
                .append(",mRedirectCount:")
                .append(state.mRedirectCount)
                .toString());
        // The count lives in State and grows by one per followed redirect. Counts 0 to 6 are
        // followed, so the eighth redirect in one download throws 497.
        if (state.mRedirectCount >= 7) {
            throw new StopRequestException(497, "too many redirects");
        }

        String header = result.header("Location");
        if (header == null) {
            return;
        }

        String str;
        try {
            // A relative Location is resolved against mDownloadInfo.getUri(), not against the
            // current state.mRequestUri; for example "/x/y" keeps that URI's scheme and host.
            str = new URI(mDownloadInfo.getUri()).resolve(new URI(header)).toString();
        } catch (URISyntaxException e) {
            DmLog.v(TAG, "Couldn't resolve redirect URI " + header + " for " + mDownloadInfo.getUri());
            throw new StopRequestException(495, "Couldn't resolve redirect URI");
        }

        state.mRedirectCount += 1;
        state.mRequestUri = str;
        // Only 301 and 303 record the target in mNewUri; 302 and 307 change just the URI used for
        // the next attempt.
        if (statusCode == 301 || statusCode == 303) {
            state.mNewUri = str;
        }

        // Thrown instead of returned, so executeDownload unwinds at once; the loop in
        // doMultipartDownload catches it and starts a new attempt with the updated mRequestUri.
        throw new RedirectRetryDownload();
    }

    private void processResponseHeaders(State state, InnerState innerState, GetObjectResult result) throws StopRequestException {
        DmLog.d(TAG, "processResponseHeaders innerState.mContinuingDownload:" + innerState.mContinuingDownload);
        // A resumed download keeps the path, size, type and ETag restored in setupDestinationFile,
        // so response headers are not read again.
        if (innerState.mContinuingDownload) {
            return;
        }
        readResponseHeaders(state, innerState, result);
        generateFileName(state, innerState);

        updateDatabaseInfo(state, innerState);

        //may be Insufficient space error
        SpaceHelper.checkSpace(CoApplication.getApplication(), state.mFinalFilePath, innerState.mTotalBytes);
    }

    /**
     * Collects disposition, location, type, ETag and length headers into the two state objects.
     * The mime type from the response is used only when the stored download had none.
     */
    private void readResponseHeaders(State state, InnerState innerState, GetObjectResult result) throws StopRequestException {
        String disposition = result.header("Content-Disposition");
        if (disposition != null) {
            innerState.mHeaderContentDisposition = disposition;
        }
        String location = result.header("Content-Location");
        if (location != null) {
            innerState.mHeaderContentLocation = location;
        }

        if (state.mMimeType == null) {
            String mimeType = result.header("Content-Type");
            if (mimeType != null) {
                state.mMimeType = sanitizeMimeType(mimeType);
            }
        }

        String etag = result.header("ETag");
        if (etag != null) {
            innerState.mHeaderETag = etag;
        }

        String transferEncoding = null;
        String defaultEncoding = result.header("Transfer-Encoding");
        if (defaultEncoding != null) {
            transferEncoding = defaultEncoding;
        }

        // Any Transfer-Encoding header, chunked or not, makes Content-Length ignored, and
        // mTotalBytes then stays 0.
        if (transferEncoding == null) {
            String cTypeStr = result.header("Content-Length");
            if (cTypeStr != null) {
                innerState.mHeaderContentLength = cTypeStr;
                innerState.mTotalBytes = Long.parseLong(cTypeStr);
            }
        } else {
            if (transferEncoding.equalsIgnoreCase("chunked")) {
                ServerLog.logDebug("Transfer-encoding is chunked, not support break point download");
            }
            ServerLog.logDebug("ignoring content-length because of xfer-encoding");
        }
        ServerLog.logDebug("Content-Disposition: " + innerState.mHeaderContentDisposition);
        ServerLog.logDebug("Content-Length: " + innerState.mHeaderContentLength);
        ServerLog.logDebug("Content-Type: " + state.mMimeType);
        ServerLog.logDebug("ETag: " + innerState.mHeaderETag);
        ServerLog.logDebug("Transfer-Encoding: " + transferEncoding);

        // The size must be known one way or another: a chunked body may run without a length, but
        // a response with neither a length nor chunked encoding stops with 495.
        if (innerState.mHeaderContentLength == null && (transferEncoding == null || !transferEncoding.equalsIgnoreCase("chunked"))) {
            throw new StopRequestException(495, "can't know size of download, giving up");
        }
    }

    /**
     * An existing final path wins. Otherwise Helpers.generateSaveFile builds one from title, URI,
     * save path and response headers. If that is still empty, the name falls back to the default
     * download directory plus the title, or "downloadfile" when there is no title.
     */
    private void generateFileName(State state, InnerState innerState) throws StopRequestException {
        String fileName = state.mFinalFilePath;
        if (TextUtils.isEmpty(fileName)) {
            try {
                fileName = Helpers.generateSaveFile(mDownloadInfo.getTitle(), mDownloadInfo.getUri(), mDownloadInfo.getSavePath(), innerState.mHeaderContentDisposition, innerState.mHeaderContentLocation, null);
            } catch (IOException e) {
                throw new StopRequestException(492, "Failed to generate filename: " + e);
            }
        }

        if (TextUtils.isEmpty(fileName)) {
            DmLog.d(TAG, "mFileName is null, reset by default");
            String defaultDownloadPath = GlobalConfigManager.getInstance().getDefaultDownloadPath();
            if (!TextUtils.isEmpty(mDownloadInfo.getTitle())) {
                fileName = new StringBuilder()
                        .append(defaultDownloadPath)
                        .append(File.separator)
                        .append(mDownloadInfo.getTitle())
                        .toString();
            } else {
                fileName = new StringBuilder()
                        .append(defaultDownloadPath)
                        .append(File.separator)
                        .append("downloadfile")
                        .toString();
            }

            // ensure the default download dir exists
            File defaultDownloadDir = new File(defaultDownloadPath);
            if (!defaultDownloadDir.exists()) {
                defaultDownloadDir.mkdirs();
            }
        }
        state.mFinalFilePath = fileName;
        NetUtils.checkCanUseNetwork();
    }

    /**
     * Called at first response, on throttled progress, on a read failure and at end of stream,
     * each time persisting with writeToDatabase. Type, ETag and retry delay are written only while
     * the stored value is empty or 0, so the first known value stays.
     */
    private void updateDatabaseInfo(State state, InnerState innerState) {
        //update final file path
        mDownloadInfo.setFilePath(state.mFinalFilePath);

        //update file title
        mDownloadInfo.setTitle(Helpers.getNameFromPath(state.mFinalFilePath));

        //update total bytes
        if (mDownloadInfo.getTotalBytes() == -1) {
            if (innerState.mHeaderContentLength == null && state.mFinish) {
                mDownloadInfo.setTotalBytes(innerState.mBytesSoFar);
            } else {
                mDownloadInfo.setTotalBytes(innerState.mTotalBytes);
            }
        }
        if (state.mFinish) {
            mDownloadInfo.setTotalBytes(innerState.mBytesSoFar);
        }
        mDownloadInfo.setCurrentBytes(innerState.mBytesSoFar);


        //update mime type
        if (TextUtils.isEmpty(mDownloadInfo.getMimeType())) {
            mDownloadInfo.setMimeType(state.mMimeType);
        }

        //update etag
        if (TextUtils.isEmpty(mDownloadInfo.getETag())) {
            mDownloadInfo.setETag(innerState.mHeaderETag);
        }

        //update RetryAfter
        if (mDownloadInfo.getRetryAfter() == 0) {
            mDownloadInfo.setRetryAfter(state.mRetryAfter);
        }
        mDownloadInfo.writeToDatabase("updateDatabaseInfo");
    }

    /**
     * Reads until end of stream. Each chunk is written, counted, reported, then checked against
     * pause or cancel and against the temp file having been deleted, which stops with 462. On end
     * of stream mFinish is set before handleEndOfStream, so updateDatabaseInfo records the final
     * size.
     */
    private void transferData(State state, InnerState innerState, byte[] data, InputStream entityStream) throws StopRequestException {
        DmLog.v(TAG, "start transfer data");
        for (; ; ) {
            int bytesRead = readFromResponse(state, innerState, data, entityStream);
            if (bytesRead == -1) { // success, end of stream already reached
                state.mFinish = true;
                handleEndOfStream(state, innerState);
                return;
            }

            state.mGotData = true;
            writeDataToDestination(state, data, bytesRead);
            innerState.mBytesSoFar += bytesRead;
            reportProgress(state, innerState);

            checkPausedOrCanceledOrError();
            checkFileNotExist(state.mTempFilePath);
        }
    }

    private void writeDataToDestination(State state, byte[] data, int bytesRead) throws StopRequestException {
        // A resume already opened the file and seeked to its end in setupDestinationFile. A fresh
        // download opens it here on the first chunk, writing from offset 0.
        if (state.mRandomAccessFile == null) {
            try {
                state.mRandomAccessFile = new RandomAccessFile(state.mTempFilePath, "rw");
            } catch (FileNotFoundException fileNotFoundException) {
                throw new StopRequestException(458, new StringBuilder()
                        .append("create random access file fail because of file not found ")
                        .append(fileNotFoundException.getMessage())
                        .toString());
            }
        }

        try {
            state.mRandomAccessFile.write(data, 0, bytesRead);
        } catch (IOException e) {
            // A failed write is classified in order: unmounted external media gives 460, fewer
            // free bytes than this chunk gives 459, and anything else gives 492.
            if (!Helpers.isExternalMediaMounted()) {
                throw new StopRequestException(460, "external media not mounted while writing destination file");
            }

            long availableBytes = Helpers.getAvailableBytes(Helpers.getFilesystemRoot(state.mTempFilePath));
            if (availableBytes < bytesRead) {
                throw new StopRequestException(459, "insufficient space while writing destination file", e);
            } else {
                throw new StopRequestException(492, "while writing destination file: " + e.toString(), e);
            }
        }
    }

    private void reportProgress(State state, InnerState innerState) {

        long now = System.currentTimeMillis();
        // Both limits must pass: more than 4096 new bytes and more than one second since the last
        // write. mTimeLastNotification starts at 0, so the first save happens once 4097 bytes have
        // arrived.
        if (innerState.mBytesSoFar - innerState.mBytesNotified > 4096L
                && now - innerState.mTimeLastNotification > 1000L) {
            updateDatabaseInfo(state, innerState);
            innerState.mBytesNotified = innerState.mBytesSoFar;
            innerState.mTimeLastNotification = now;
        }
    }

    private int readFromResponse(State state, InnerState innerState, byte[] data, InputStream entityStream) throws StopRequestException {
        int read;
        try {
            read = entityStream.read(data);
        } catch (IOException e) {
            // Progress reached so far is saved before the status is chosen, so a later resume can
            // rely on it.
            updateDatabaseInfo(state, innerState);
            // A failure after some data without an ETag gives 489; otherwise
            // getFinalStatusForHttpError decides between 427, 194 and 495.
            if (cannotResume(innerState)) {
                String msg = "while reading response: " + e.getMessage() + ", can't resume interrupted download with no ETag";
                throw new StopRequestException(489, msg, e);
            } else {
                throw new StopRequestException(getFinalStatusForHttpError(state), "while reading response: " + e.getMessage(), e);
            }
        }
        return read;
    }

    private void handleEndOfStream(State state, InnerState innerState) throws StopRequestException {
        DmLog.d(TAG, "handleEndOfStream");

        // This is checked only when a Content-Length is known. With a resume it is the stored
        // total, which is compared against all bytes on disk. The check comes before the rename,
        // so on a length mismatch the data stays in the temp file, where a retry resumes it.
        boolean lengthMismatched = (
                innerState.mHeaderContentLength != null && innerState.mBytesSoFar != Long.parseLong(innerState.mHeaderContentLength));
        if (lengthMismatched) {
            if (cannotResume(innerState)) {
                throw new StopRequestException(489, "mismatched content length");
            } else {
                throw new StopRequestException(getFinalStatusForHttpError(state), "closed socket before end of file");
            }
        }

        // The final database update runs after the rename and with mFinish set, so the stored path
        // and total match the completed file.
        renameTempFilename(state);
        updateDatabaseInfo(state, innerState);

        // Verifies the renamed file exists before the download is reported as successful.
        checkFileNotExist(state.mFinalFilePath);
    }

    /**
     * Decides between a fresh download and a resume from the temp file. A missing file means
     * fresh. An empty file is deleted and fresh. A file with no known ETag is also deleted and
     * fresh. Otherwise the file is opened at its end, its length becomes mBytesSoFar, and the
     * stored total and ETag are loaded for the Range and If-Match headers.
     */
    private void setupDestinationFile(State state, InnerState innerState) throws StopRequestException {

        if (!TextUtils.isEmpty(state.mTempFilePath)) {

            if (!Helpers.isFilenameValid(FileUtil.getFileNameFromPath(state.mTempFilePath))) {
                throw new StopRequestException(492, "found invalid internal destination filename");
            }

            File file = new File(state.mTempFilePath);
            DmLog.i(TAG, "setupDestinationFile file exists?" + file.exists());
            if (file.exists()) {
                long fileLength = file.length();
                if (fileLength == 0) {
                    file.delete();
                    return;
                }

                // An empty final path with data on disk means the stored record lost its details,
                // so the checksum is used as the ETag for If-Match.
                if (TextUtils.isEmpty(state.mFinalFilePath)) {
                    DmLog.w(TAG, "databases has cleared! some info must get by other way!");
                    state.mDatabasesHasCleared = true;
                    mDownloadInfo.setETag(mDownloadInfo.getCheckSum());
                }

                if (mDownloadInfo.getETag() == null) {
                    file.delete();
                    return;
                }

                try {
                    innerState.mBytesSoFar = fileLength;
                    state.mRandomAccessFile = new RandomAccessFile(state.mTempFilePath, "rw");
                    state.mRandomAccessFile.seek(innerState.mBytesSoFar);
                } catch (FileNotFoundException fex) {
                    throw new StopRequestException(492,
                            "while opening destination for resuming: " + fex.toString(), fex);
                } catch (IOException ioe) {
                    throw new StopRequestException(492,
                            "while seek to access file: " + ioe.toString(), ioe);
                }

                DmLog.i(TAG, "local exist file fileLength:" + fileLength + ",db:" + mDownloadInfo.getCurrentBytes());

                if (mDownloadInfo.getTotalBytes() != -1) {
                    innerState.mHeaderContentLength = Long.toString(mDownloadInfo.getTotalBytes());
                }
                innerState.mHeaderETag = mDownloadInfo.getETag();
                innerState.mContinuingDownload = true;

                // processResponseHeaders skips naming on a resume, so the final path is rebuilt
                // here when the record was cleared.
                if (state.mDatabasesHasCleared) {
                    generateFileName(state,innerState);
                }
            }
        }
    }

    /**
     * Only paths ending in ".download" are renamed. An empty final path or a failed rename gives
     * 463, and a missing temp file gives 462. Afterwards mTempFilePath points at the final file,
     * so later uses refer to the renamed file.
     */
    private void renameTempFilename(State state) throws StopRequestException {

        if (!state.mTempFilePath.endsWith(".download")) {
            DmLog.w(TAG, "file name is not endsWith .download, notice!");
            return;
        }
        boolean success;

        if (TextUtils.isEmpty(state.mFinalFilePath)) {
            throw new StopRequestException(463, "final file path is empty");
        }

        File tempFile = new File(state.mTempFilePath);
        if (!tempFile.exists()) {
            throw new StopRequestException(462, "temp file lose");
        }
        File destFile = new File(state.mFinalFilePath);
        success = tempFile.renameTo(destFile);
        if (!success) {
            throw new StopRequestException(463, "temp file rename error");
        }
        state.mTempFilePath = state.mFinalFilePath;
    }

    /**
     * Resuming needs an ETag for If-Match; with bytes already received and no ETag, a failure is
     * reported as 489.
     */
    private boolean cannotResume(InnerState innerState) {
        return innerState.mBytesSoFar > 0 && innerState.mHeaderETag == null;
    }

    /**
     * Trims, lowercases and drops parameters, so " Text/HTML; charset=UTF-8" becomes "text/html".
     * A null input hits the caught NullPointerException and yields null.
     */
    private static String sanitizeMimeType(String mimeType) {
        try {
            mimeType = mimeType.trim().toLowerCase(Locale.ENGLISH);
            final int semicolonIndex = mimeType.indexOf(';');
            if (semicolonIndex != -1) {
                mimeType = mimeType.substring(0, semicolonIndex);
            }
            return mimeType;
        } catch (NullPointerException npe) {
            return null;
        }
    }

    /**
     * A null name passes; only a named file that is absent gives 462.
     */
    private static void checkFileNotExist(String fileName) throws StopRequestException {
        if (fileName != null && !new File(fileName).exists()) {
            throw new StopRequestException(462, "checkFileExist error by file no exists");
        }
    }

    private void closeIO(State state) {
        CloseUtils.close(state.mRandomAccessFile, state.mInputStream);
    }


    /**
     * A Throwable used purely as a signal from handleRedirect to the retry loop. The private
     * constructor keeps anyone outside this class from creating it.
     */
    public static class RedirectRetryDownload extends Throwable {

        private static final long serialVersionUID = 1L;

        private RedirectRetryDownload() {
        }


    }


    /**
     * Built once per download call and shared by every attempt, so redirect count, request URI,
     * paths, retry flags and the open file and stream survive from one attempt to the next.
     */
    public static class State {

        public String mMimeType;
        public boolean mCountRetry = false;
        /**
         * Holds milliseconds after handleServiceUnavailable scales it; 0 means no delay was set.
         */
        public int mRetryAfter = 0;
        public int mRedirectCount = 0;

        public String mNewUri;
        public boolean mGotData = false;
        public String mSavePath;

        public boolean mDatabasesHasCleared = false;
        public String mChecksum;
        public String mFinalFilePath;
        public String mTempFilePath;
        public String mMetaId;
        public String mRequestUri;
        public boolean mFinish;
        public InputStream mInputStream;
        public RandomAccessFile mRandomAccessFile;

        public State(DownloadInfo downloadInfo) {
            mMimeType = sanitizeMimeType(downloadInfo.getMimeType());
            mMetaId = downloadInfo.getMetaId();
            mRequestUri = downloadInfo.getRequestUri();
            mSavePath = downloadInfo.getSavePath();
            mFinalFilePath = downloadInfo.getFilePath();
            mChecksum = downloadInfo.getCheckSum();
            initTempFilePath();
        }

        /**
         * The temp file sits in the parent that Helpers.chooseParent picks for the save path,
         * falling back to CoGlobalConstants.DEFAULT_SD_PARENT when that throws IOException, and is
         * named meta id plus ".download", the suffix renameTempFilename checks for.
         */
        private void initTempFilePath() {
            String tempPath = CoGlobalConstants.DEFAULT_SD_PARENT;
            try {
                File downloadParentFile = Helpers.chooseParent(mSavePath);
                tempPath = downloadParentFile.getPath();
            } catch (IOException ignored) {}
            mTempFilePath = new StringBuilder()
                    .append(tempPath)
                    .append(File.separator)
                    .append(mMetaId)
                    .append(".download")
                    .toString();
        }
    }


    /**
     * Per-attempt counters and response headers. mBytesSoFar counts bytes in the temp file
     * including any resumed prefix, and the two notification fields throttle reportProgress.
     */
    public static class InnerState {

        public long mBytesSoFar = 0;
        public boolean mContinuingDownload = false;
        public String mHeaderContentDisposition;
        public String mHeaderContentLength;

        public String mHeaderContentLocation;
        public String mHeaderETag;
        public long mTotalBytes;
        public long mBytesNotified = 0;
        public long mTimeLastNotification = 0;

        private InnerState() {
        }

    }

}
