/*
 * Uploads one file after the pre-upload response has decided what is needed. The steps are a
 * thumbnail upload on a background thread, a multipart upload of the file on the calling thread, a
 * server check of the uploaded parts, marking success, and an abort when the stage calls for it.
 * Each step reads the stage stored in the shared UploadInfo and skips work a previous run already
 * passed, so a retried run resumes where it stopped. Thumbnail and part results all go through
 * handleUploadResult. That method either returns, runs a callback confirmation, re-runs the
 * thumbnail upload, or throws StopRequestException to end the run.
 */
package com.vivo.disk.um.uploadlib;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Process;
import android.os.SystemClock;
import android.text.TextUtils;

import com.vivo.disk.CoApplication;
import com.vivo.disk.commonlib.GlobalConfigManager;
import com.vivo.disk.commonlib.auth.StsTokenHelper;
import com.vivo.disk.commonlib.thread.VThread;
import com.vivo.disk.commonlib.util.CoMd5Utils;
import com.vivo.disk.commonlib.util.DurationRecorder;
import com.vivo.disk.commonlib.util.FileUtil;
import com.vivo.disk.commonlib.util.WakeLockManager;
import com.vivo.disk.oss.exception.StopRequestException;
import com.vivo.disk.oss.internal.OSSAsyncTask;
import com.vivo.disk.oss.model.AbortUploadRequest;
import com.vivo.disk.oss.model.CompleteMultipartUploadResult;
import com.vivo.disk.oss.model.ConfirmPartUploadRequest;
import com.vivo.disk.oss.model.MultiUploadRequest;
import com.vivo.disk.oss.model.UploadRequest;
import com.vivo.disk.oss.network.OSS;
import com.vivo.disk.oss.network.callback.MultiUploadProgressCallback;
import com.vivo.disk.oss.network.callback.OSSProgressCallback;
import com.vivo.disk.oss.network.response.OSSResult;
import com.vivo.disk.oss.network.response.UploadResult;
import com.vivo.disk.um.uploadlib.preupload.PreUploadResp;
import com.vivo.disk.um.uploadlib.util.BitmapUtils;
import com.vivo.disk.um.uploadlib.util.UmLog;
import com.vivo.disk.um.uploadlib.util.UploadUtils;

import java.io.File;
import java.net.URI;

public class ReallyUploadManager {
    private static final String TAG = "ReallyUploadManager";

    /**
     * Client used for every network call: thumbnail, multipart, confirm, verify and abort.
     */
    private final OSS mOSS;
    /**
     * Shared upload record; its stage, status, bytes and speed are changed here and persisted
     * through UploadUtils or writeToDatabase.
     */
    private final UploadInfo mInfo;
    private final PreUploadResp mResp;
    /**
     * Timing helper; each key is recorded with true at start and false at end, and the end is
     * skipped when the step throws.
     */
    private DurationRecorder mDurationRecorder;

    /**
     * Smoothed upload speed in bytes per second; zero means no sample has been taken yet.
     */
    private long mSpeed = 0;

    public ReallyUploadManager(OSS inputOSS, UploadInfo info, PreUploadResp resp, DurationRecorder durationRecorder) {
        mOSS = inputOSS;
        mInfo = info;
        mResp = resp;
        mDurationRecorder = durationRecorder;
    }


    /**
     * Throttles progress events to at most one per configured gap and updates the smoothed speed.
     * Both last-update fields start at zero, so the first sample is measured against zero time and
     * zero bytes.
     */
    private void callbackProgress(long currentSize, long totalSize) {
        long timeNow = SystemClock.elapsedRealtime();
        long intervalTime = timeNow - mLastUpdateProgressTime;
        if (intervalTime < GlobalConfigManager.getInstance().getProgressGapMs()) {
            return;
        }
        // currentSize counts only this run's bytes, so bytes finished before the run are added to
        // get the overall position.
        long uploadSize = mInfo.getCurrentBytes() + currentSize;
        long bytesDiff = uploadSize - mLastUpdateBytes;
        // Example: 512000 new bytes over 500 ms gives 512000 * 1000 / 500 = 1024000 bytes per
        // second.
        long bytesPerSecond = bytesDiff * 1000 / intervalTime;
        if (mSpeed == 0) {
            mSpeed = bytesPerSecond;
        } else {
            //平滑处理，如果再次算速度，则该速度由当前算的速度和上次算的速度一起加权得出。
            mSpeed = (mSpeed * 3 + bytesPerSecond) / 4;
        }
        mInfo.setSpeed(mSpeed);
        mLastUpdateBytes = uploadSize;
        mLastUpdateProgressTime = timeNow;
        UploadEventManager.getInstance().dispatchUploadSize(mInfo, mInfo.getCurrentBytes() + currentSize,
                mInfo.getTotalBytes(), mSpeed);
    }

    /**
     * Builds compressed thumbnail bytes at the size and quality from the response. An existing
     * non-empty thumb file is used first. Otherwise upload type 1 decodes the image file and type
     * 2 takes a video frame, and any other type gives null. Both bitmaps are recycled in finally;
     * this happens after the return expression has already produced the byte array.
     */
    private byte[] createBitmapBytes(PreUploadResp resp) {
        Bitmap thumb = null;
        Bitmap originBitmap = null;
        String mimeType = mInfo.getMimeType();
        boolean needCreate = false;
        try {
            if (!TextUtils.isEmpty(mInfo.getThumbPath())) {
                File file = new File(mInfo.getThumbPath());
                if (file.exists() && file.length() > 0) {
                    thumb = BitmapFactory.decodeFile(mInfo.getThumbPath());
                    originBitmap = BitmapUtils.decodeImage(thumb, resp.getWidth(), resp.getHeight());
                } else {
                    needCreate = true;
                }
            } else {
                needCreate = true;
            }
            if (needCreate) {
                if (mInfo.getUploadType() == 1) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // With inJustDecodeBounds set, decodeFile returns null and only fills the size
                    // fields in options, so thumb stays null and options carries the dimensions
                    // into decodeImage.
                    options.inJustDecodeBounds = true;
                    thumb = BitmapFactory.decodeFile(mInfo.getFilePath(), options);
                    originBitmap = BitmapUtils.decodeImage(mInfo.getFilePath(), options, resp.getWidth(), resp.getHeight());
                } else if (mInfo.getUploadType() == 2) {
                    thumb = BitmapUtils.createVideoThumbnail(mInfo.getFilePath(), 0);
                    originBitmap = BitmapUtils.decodeImage(thumb, resp.getWidth(), resp.getHeight());
                }
            }

            // Reached as null when no branch applied or decoding failed; the caller treats null as
            // a thumbnail failure.
            if (originBitmap == null) {
                UmLog.w(TAG, "originBitmap is null");
                return null;
            }
            return BitmapUtils.bitmapToByte(mimeType, originBitmap, resp.getQuality());
        } finally {
            // Recycle errors are caught so they cannot replace the returned bytes or the original
            // exception.
            try {
                if (thumb != null) {
                    thumb.recycle();
                }
                if (originBitmap != null) {
                    originBitmap.recycle();
                }
            } catch (Exception e) {
                UmLog.w(TAG, "bitmapToByte recycle error", e);
            }
        }
    }

    /**
     * Uploads the thumbnail bytes with their MD5 as checksum version 2. Progress is ignored, but
     * shouldContinueWriting lets a stopped upload halt the write. The result goes to
     * handleUploadResult with part index -1 and mode 3.
     */
    private void doExecuteThumbUpload(PreUploadResp resp) throws StopRequestException {
        byte[] bitmapData = createBitmapBytes(resp);
        if (bitmapData == null) {
            UmLog.w(TAG, "bitmapdata is null");
            UploadEventManager.getInstance().dispatchThumbUploadFail(mInfo, mInfo.getMimeType() + " bitmap byte generate fail ");
            return;
        }

        String checkSum = CoMd5Utils.getByteMd5(bitmapData);
        UploadRequest uploadRequest = new UploadRequest(URI.create(mInfo.getThumbUploadUrl()), bitmapData);
        uploadRequest.setMetaId(mInfo.getMetaId());
        uploadRequest.setOpenId(CoApplication.getInstance().getAccountInfoCallback().getAccountAuth().getOpenId());
        uploadRequest.setCheckSum(checkSum);
        uploadRequest.setCheckSumVersion("2");
        uploadRequest.getRequestHeaders().putAll(mInfo.getRequestHeaders());
        uploadRequest.setProgressCallback(new OSSProgressCallback<UploadRequest>() {

            @Override
            public void onProgress(UploadRequest request, long currentSize, long totalSize) {

            }

            @Override
            public boolean shouldContinueWriting() {
                return UploadUtils.shouldContinueWriting(mInfo);
            }
        });
        UploadResult uploadResult = mOSS.uploadThumb(uploadRequest);
        // The failure is reported, but the result still goes through handleUploadResult, since a
        // failed result may be a callback or make-up case that is handled rather than thrown.
        if (!uploadResult.isSuccess()) {
            UploadEventManager.getInstance().dispatchThumbUploadFail(mInfo, mInfo.getMimeType() + " upload thumb fail by " + uploadResult.getStatusCode() + ",http code:" + uploadResult.getHttpCode());
        }
        handleUploadResult(resp, -1, checkSum, uploadResult, 3);
    }

    /**
     * Acts only when the stage is exactly 200. The cancel flag is cleared and status set to 490
     * whether or not the server abort succeeded; the outcome is only logged.
     */
    private void cancelUpload() {
        if (mInfo.getStage() != 200) {
            return;
        }
        AbortUploadRequest abortUploadRequest = new AbortUploadRequest(URI.create(mInfo.getCancelUploadUrl()), mInfo.getMetaId());
        abortUploadRequest.getRequestHeaders().putAll(mInfo.getRequestHeaders());
        OSSResult ossResult = mOSS.abortUpload(abortUploadRequest);
        mInfo.setCancel(false);
        mInfo.setStatus(490);
        if (ossResult == null || !ossResult.isSuccess()) {
            UmLog.w(TAG, "cancel upload fail : " + mInfo.getTitle() + (ossResult == null ? "null" : ossResult.getStatusCode()));
        } else {
            UmLog.w(TAG, "cancel upload success : " + mInfo.getTitle());
        }
    }

    /**
     * Skipped when the response asks for no thumbnail or the stage is past 30. Stage 30 is saved
     * before the background job is queued, so a second run does not queue another job. The job
     * swallows StopRequestException, so a thumbnail failure never fails the file upload.
     */
    private void executeThumbUpload(PreUploadResp resp) {
        if (!resp.isShouldCreate()) {
            UmLog.i(TAG, "don't need upload thumb.");
            return;
        }
        final int curStage = mInfo.getStage();
        if (curStage > 30) {
            UmLog.w(TAG, "cur Stage is " + curStage + " don't upload again.");
            return;
        }
        UploadUtils.setUploadInfoStageAndDatabase(mInfo, 30);
        VThread.getInstance().runOnNormal(() -> {
            try {
                mDurationRecorder.record("thumb_stream_upload", true);
                doExecuteThumbUpload(resp);
                mDurationRecorder.record("thumb_stream_upload", false);
            } catch (StopRequestException e) {
                UmLog.w(TAG, "thumb upload fail, errorStatus" + e.getFinalStatus() + ",message:" + e.getMessage() + " ignore thumb fail.");
                UploadEventManager.getInstance().dispatchThumbUploadFail(mInfo, mInfo.getMimeType() + " upload thumb fail by " + e.getMessage());
            }
        });
    }

    /**
     * Runs the file upload synchronously under a wake lock at background priority. It is skipped
     * when the server already has the file or the stage is past 50. Each finished part is passed
     * to handleUploadResult with mode 2 for the last part and 1 otherwise.
     */
    private void executeUpload(PreUploadResp resp) {
        if (!resp.isNeedUpload()) {
            UmLog.d(TAG, "congratulation don't need upload this file!");
            return;
        }

        final int curStage = mInfo.getStage();
        if (curStage > 50) {
            UmLog.i(TAG, "cur Stage is " + curStage + " don't upload again.");
            return;
        }
        // Lowers the priority of the calling thread itself, and the priority stays lowered after
        // this method returns.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        OSSAsyncTask<CompleteMultipartUploadResult> task = null;
        final WakeLockManager wakeLockManager = WakeLockManager.getInstance();
        try {
            wakeLockManager.acquire(TAG);
            MultiUploadRequest multiUploadRequest = new MultiUploadRequest(mInfo);
            multiUploadRequest.setNeedAsPart(resp.isNeedAsPart());
            multiUploadRequest.setPartSize(resp.getPartSize());
            multiUploadRequest.setUploadFilePath(mInfo.getFilePath());
            multiUploadRequest.setProgressCallback(new MultiUploadProgressCallback() {

                @Override
                public void onProgress(MultiUploadRequest request, long currentSize, long totalSize) {
                    callbackProgress(currentSize, totalSize);
                }

                @Override
                public void partUploadComplete(boolean last, int partIndex, UploadResult result, String partCheckSum) throws StopRequestException {
                    // Uses the mResp field; startUpload passes that same object as resp, so the
                    // two are the same.
                    handleUploadResult(mResp, partIndex, partCheckSum, result, last ? 2 : 1);
                }

                @Override
                public boolean shouldContinueWriting() {
                    // Asks UploadUtils, like the thumbnail callback.
                    return UploadUtils.shouldContinueWriting(mInfo);
                }
            });
            mDurationRecorder.record("file_stream_upload", true);
            task = mOSS.multipartUpload(multiUploadRequest);
            // getResult waits for the task to end; a StopRequestException thrown by a part
            // callback leaves through here.
            boolean isSuc = task.getResult().isSuc();
            mInfo.writeToDatabase("handleUploadFinally is suc:" + isSuc);
            mDurationRecorder.record("file_stream_upload", false);
        } finally {
            // Cancelling in finally stops the task if anything above threw, and the wake lock is
            // released on every path.
            if (task != null) {
                task.cancel();
            }
            wakeLockManager.release();
        }
    }


    /**
     * 处理分段上传的结果
     * partIndex == -1 是标记，这是上传缩略图的返回结果
     */
    private void handleUploadResult(PreUploadResp resp, int partIndex, String partCheckSum, UploadResult uploadResult, int confirmMode) throws StopRequestException {
        // Checks the source file path before the result is read. The branches are tested in order
        // and the first match wins. Modes are 1 for a middle part, 2 for the last part and 3 for
        // the thumbnail. The make-up branch re-runs doExecuteThumbUpload on the current thread,
        // which can be a part callback thread.
        FileUtil.checkFileNotExist(mInfo.getFilePath());
        if (uploadResult.isSuccess()) {
            UmLog.v(TAG, "upload success >> " + (partIndex == -1 ? "mode = " + confirmMode : "index = " + partIndex));
        } else if (uploadResult.isUploadCallback()) {
            //说明这次的是callback场景
            uploadConfirm(resp.getMetaId(), partIndex, partCheckSum, confirmMode);
        } else if (uploadResult.isMakeUpForThumbUpload()) {
            //缩略图上传失败,手动补位 and 不抛出异常
            doExecuteThumbUpload(resp);
        } else if (uploadResult.isAuthInvalid()) {
            // The cached STS token is cleared so the next attempt fetches a new one before this
            // run stops with 550.
            StsTokenHelper.getInstance().clearCacheStsToken();
            throw new StopRequestException(550,
                    "upload error by auth [" + confirmMode + "]");
        } else if (uploadResult.isMetaInvalid()) {
            throw new StopRequestException(460,
                    "upload error by meta invalid [" + confirmMode + "]");
        } else {
            //说明这次的是非callback场景
            throw new StopRequestException(StopRequestException.getUploadErrorByHttpCode(uploadResult.getHttpCode()),
                    "handleUploadResult error by index = " + partIndex + " ; code = " + uploadResult.getStatusCode() + "[" + confirmMode + "]");
        }
    }

    /**
     * Runs synchronously; on success the task itself advances the stage, and a failure escapes as
     * StopRequestException without being declared.
     */
    private void uploadConfirm(String metaId, int partIndex, String checkSum, int confirmMode) {
        new UploadCallbackConfirmTask(mOSS, mInfo, metaId, partIndex, checkSum, confirmMode).execute();
    }

    /**
     * Runs once per stage window: anything past 101 is left alone. Status 200 and full byte count
     * are set in both cases. Stage 100 marks a real upload and 101 marks the case where the server
     * needed no upload.
     */
    private void uploadSuccess(PreUploadResp resp) {
        if (mInfo.getStage() > 101) {
            return;
        }
        mInfo.setErrorMsg("");
        mInfo.setStatus(200);
        if (resp.isNeedUpload()) {
            mInfo.setCurrentBytes(mInfo.getTotalBytes());
            UploadUtils.setUploadInfoStageAndDatabase(mInfo, 100);
        } else {
            //秒传
            mInfo.setCurrentBytes(mInfo.getTotalBytes());
            UploadUtils.setUploadInfoStageAndDatabase(mInfo, 101);
        }
    }

    /**
     * Asks the server to confirm all parts of a multipart upload using the whole-file checksum and
     * the per-part checksum list in zoneData. It only runs up to stage 60 and only when the file
     * was uploaded in parts. On success the part data is cleared and stage 60 is saved. Otherwise
     * it throws 460 on reset, 451 on an invalid account and 426 for anything else.
     */
    private void verifyUploadToServer(PreUploadResp resp) throws StopRequestException {
        if (mInfo.getStage() > 60) {
            return;
        }
        if (!resp.isNeedUpload() || !resp.isNeedAsPart()) {
            UmLog.i(TAG, "isNeedAsPart = " + resp.isNeedAsPart() + " ; isNeedUpload = " + resp.isNeedUpload());
            return;
        }

        String zoneData = mInfo.getZoneData();
        String checkSum = mInfo.getCheckSum();
        // The part checksum list is validated before any request, and an invalid list stops the
        // run with 470.
        if (!UploadUtils.checkZoneDataValid(-1, zoneData)) {
            throw new StopRequestException(470,
                    "vertiryUploadToServer error by zoneData is " + zoneData);
        }
        mDurationRecorder.record("complete_verify", true);
        ConfirmPartUploadRequest confirmPartUploadRequest = new ConfirmPartUploadRequest(URI.create(mInfo.getConfirmRangeUploadUrl()));
        confirmPartUploadRequest.setMetaId(mInfo.getMetaId());
        confirmPartUploadRequest.setCheckSum(checkSum);
        confirmPartUploadRequest.setCheckSumVersion("2");
        confirmPartUploadRequest.setCheckSumList(zoneData);
        confirmPartUploadRequest.setRequestHeaders(mInfo.getRequestHeaders());
        UploadResult vertifyUploadResp = mOSS.confirmPartUpload(confirmPartUploadRequest);
        mDurationRecorder.record("complete_verify", false);
        if (vertifyUploadResp.isReset()) {
            throw new StopRequestException(460,
                    "vertiryUploadToServer error by vertifyUploadResp reset");
        }
        if (vertifyUploadResp.isSuccess()) {
            mInfo.setZoneData("");
            mInfo.setZoneSize(0);
            UploadUtils.setUploadInfoStageAndDatabase(mInfo, 60);
            return;
        }

        if (vertifyUploadResp.isAccountInvalid()) {
            throw new StopRequestException(451, "upload vertify error by account token invaild");
        } else {
            throw new StopRequestException(426,
                    "vertiryUploadToServer error by vertifyUploadResp is " + vertifyUploadResp.getStatusCode() + ",http code:" + vertifyUploadResp.getHttpCode());
        }
    }

    /**
     * Throttle state for callbackProgress; both start at zero.
     */
    private long mLastUpdateBytes;
    private long mLastUpdateProgressTime;

    /**
     * Steps run in a fixed order: thumbnail, file, verify, success, cancel. The thumbnail job may
     * still be running in the background while the later steps go on. Any StopRequestException
     * from a step stops the ones after it.
     */
    public void startUpload() throws StopRequestException {
        if (mInfo == null || mResp == null) {
            throw new StopRequestException(422, "object resp is null");
        }
        executeThumbUpload(mResp);
        executeUpload(mResp);
        verifyUploadToServer(mResp);
        uploadSuccess(mResp);
        // Runs last and changes nothing unless the stage equals 200.
        cancelUpload();
    }
}
