/*
 * Uploads one file either in a single request (doCommonUpload) or part by part
 * (doMultipartUpload), building on the state held by BaseMultiUploadTask. Resume state lives in
 * mUploadInfo as a stage number and as zone data, which is a JSON array with one checksum per
 * finished part. uploadPartFinish writes each part's checksum into that array and persists the
 * record. getZoneDataReadIndexAndCheckSum reads the array back to find the last finished part, and
 * both the stage-40 confirm and the restart index come from it.
 * UploadUtils.checkPausedOrCanceledOrError runs at the start of each path, in preUploadPart and
 * again on failure.
 */
package com.vivo.disk.oss.internal;

import android.text.TextUtils;
import android.util.Pair;

import com.vivo.disk.CoApplication;
import com.vivo.disk.commonlib.StringBuilderFactory;
import com.vivo.disk.oss.exception.StopRequestException;
import com.vivo.disk.oss.model.CompleteMultipartUploadResult;
import com.vivo.disk.oss.model.MultiUploadRequest;
import com.vivo.disk.oss.model.UploadRequest;
import com.vivo.disk.oss.network.ExecutionContext;
import com.vivo.disk.oss.network.callback.OSSCompletedCallback;
import com.vivo.disk.oss.network.callback.OSSProgressCallback;
import com.vivo.disk.oss.network.response.UploadResult;
import com.vivo.disk.um.uploadlib.util.UmLog;
import com.vivo.disk.um.uploadlib.util.UploadUtils;

import java.net.URI;

import org.json.JSONArray;
import org.json.JSONException;

public class MultiUploadTask extends
        BaseMultiUploadTask<MultiUploadRequest, CompleteMultipartUploadResult> {
    private static final String TAG = "MultiUploadTask";

    public MultiUploadTask(InternalRequestOperation apiOperation, MultiUploadRequest request,
                    OSSCompletedCallback<MultiUploadRequest, CompleteMultipartUploadResult>
                            completedCallback,
                    ExecutionContext context) {
        super(apiOperation, request, completedCallback, context);
    }

    /**
     * 检查分片上传时的客户端一致性，如果被中断，这个阶段会有残留，需要处理一下
     */
    private void checkUploadAsPartCallbackConfirm() throws StopRequestException {
        // Only stage 40 leads to a confirm call, and any other stage returns at once. The last
        // finished part's index and checksum go to uploadConfirm with the literal 2, while the
        // single-request path passes -1 and 1.
        if (mUploadInfo.getStage() == 40) {
            Pair<Integer, String> lastCheckRet = getZoneDataReadIndexAndCheckSum();
            int lastPartIndex = 0;
            String lastCheckSum = null;
            if (lastCheckRet != null) {
                lastPartIndex = lastCheckRet.first;
                lastCheckSum = lastCheckRet.second;
            }
            UmLog.i(TAG, "checkUploadAsPartCallbackConfirm lastUploadPartIndex:"
                    + lastPartIndex + ",lastChecksum:" + lastCheckSum);
            uploadConfirm(
                    lastPartIndex,
                    lastCheckSum,
                    2);
        }
    }

    /**
     * Returns one past the last part recorded in zone data: ["a","b","",""] gives (1,"b") and so
     * 2, and an empty array gives (-1,"") and so 0. Empty zone data throws 470 from the helper
     * instead.
     */
    private int getStartUploadIndex() throws StopRequestException {
        Pair<Integer, String> lastCheckRet = getZoneDataReadIndexAndCheckSum();
        int startUploadIndex = 0;
        if (lastCheckRet != null) {
            startUploadIndex = lastCheckRet.first + 1;
        }
        return startUploadIndex;
    }

    /**
     * 获取最后上传成功的checksum分片
     *
     * @return Pair<Integer,String> Pair中存储着，最后一块校验分片的索引以及校验值
     * @throws StopRequestException 停止异常
     */
    private Pair<Integer,String> getZoneDataReadIndexAndCheckSum() throws StopRequestException {
        try {
            Pair<Integer,String> ret = null;
            String zoneDataStr = mUploadInfo.getZoneData();
            // A missing or empty zone data string cannot be scanned, so the caller stops with code
            // 470.
            if (TextUtils.isEmpty(zoneDataStr)) {
                UmLog.w(TAG, "zone data is null");
                throw new StopRequestException(470,
                        "getZoneDataReadIndexAndCheckSum zone data is null");
            }
            JSONArray zoneDataArray = new JSONArray(zoneDataStr);
            int len = zoneDataArray.length();
            // The first empty entry marks the gap: with ["a","","c"] the scan stops at index 1 and
            // returns (0,"a"), ignoring later entries.
            for (int index = 0; index < len; ++index) {
                String checkSum = zoneDataArray.optString(index);
                if (TextUtils.isEmpty(checkSum)) {
                    // 遇到空的校验值，取前一个分片
                    int preIndex = index - 1;
                    String preCheckSum = zoneDataArray.optString(preIndex);
                    ret = new Pair<>(preIndex, preCheckSum);
                    break;
                }
            }

            // With no empty entry the tail is the last finished part, so ["a","b","c"] yields
            // (2,"c"). An empty array yields (-1,"") because optString falls back to an empty
            // string out of range.
            if (ret == null) {
                // 全部都是完整的
                int tailIndex = len - 1;
                String tailCheckSum = zoneDataArray.optString(tailIndex);
                ret = new Pair<>(tailIndex, tailCheckSum);
            }
            return ret;
        } catch (JSONException e) {
            UmLog.w(TAG, "executeUploadAsPart error", e);
            throw new StopRequestException(423,
                    StringBuilderFactory.newStringBuilder(
                            "executeUploadAsPart error by getLastPartIndex")
                            .append(e.toString())
                            .toString());
        }
    }

    @Override
    public void abortThisUpload() {

    }

    /**
     * Single-request path. At stage 45 no data is sent; only uploadConfirm runs, with index -1 and
     * the whole-file checksum, and the returned result has no UploadResult and suc left false.
     */
    @Override
    public CompleteMultipartUploadResult doCommonUpload() throws StopRequestException {
        CompleteMultipartUploadResult multiUploadResult = new CompleteMultipartUploadResult();
        UploadUtils.checkPausedOrCanceledOrError(mUploadInfo);
        int stage = mUploadInfo.getStage();
        if (stage == 45) {
            uploadConfirm(-1, mUploadInfo.getCheckSum(),
                    1);
            return multiUploadResult;
        }
        UploadUtils.setUploadInfoStageAndDatabase(mUploadInfo, 50);
        UploadRequest uploadRequest = new UploadRequest(URI.create(mUploadInfo.getCommonUploadUrl()),
                mUploadFilePath);
        uploadRequest.setMetaId(mUploadInfo.getMetaId());
        // 设置openId参与校验
        uploadRequest.setOpenId(CoApplication.getInstance().getAccountInfoCallback().getAccountAuth().getOpenId());

        uploadRequest.setCheckSum(mUploadInfo.getCheckSum());
        uploadRequest.setCheckSumVersion("2");
        uploadRequest.getRequestHeaders().putAll(mUploadInfo.getRequestHeaders());
        uploadRequest.setProgressCallback(new OSSProgressCallback<UploadRequest>() {
            @Override
            public void onProgress(UploadRequest request, long currentBytes, long totalBytes) {
                MultiUploadTask.this.onProgressCallback(mRequest, currentBytes, totalBytes);
            }

            @Override
            public boolean shouldContinueWriting() {
                return UploadUtils.shouldContinueWriting(mUploadInfo);
            }
        });
        UploadResult uploadInfoResult = mApiOperation.putObject(uploadRequest, null);
        // 精简上传, partIndex设置成-1，checkSumList对应CheckSum
        mProgressCallback.partUploadComplete(
                false,
                -1,
                uploadInfoResult,
                mUploadInfo.getCheckSum());
        // Only this path fills the UploadResult; doMultipartUpload sets just the success flag.
        multiUploadResult.setUploadResult(uploadInfoResult);
        return multiUploadResult;
    }

    /**
     * Part-by-part path. Leftover stage-40 state is confirmed first, then the part count and
     * restart point are derived and each remaining part goes through uploadPart.
     */
    @Override
    public CompleteMultipartUploadResult doMultipartUpload()
            throws StopRequestException {
        CompleteMultipartUploadResult multiUploadResult = new CompleteMultipartUploadResult();
        // 准备阶段的事情
        prepareMultipartUpload();
        // This must follow prepareMultipartUpload, because the stage-40 confirm there would be
        // skipped once the stage reads 50.
        UploadUtils.setUploadInfoStageAndDatabase(mUploadInfo, 50);
        long needRestartIndex;
        long checkSumCount;
        try {
            needRestartIndex = mRequest.getPartSize();
            // The part count is the ceiling of length over part size. A 600000 length with
            // 262144-sized parts gives 2 whole parts plus 1 for the remainder, so 3, and 524288
            // gives exactly 2. A zero length gives 0, so the loop never runs.
            checkSumCount = (int) (mFileLength / needRestartIndex);
            int needRestart = mFileLength % needRestartIndex != 0 ? 0 : 1;
            checkSumCount += 1 - needRestart;
            int performedUpload = getStartUploadIndex();
            // Bytes before the restart index count as already sent: restarting at part 2 with
            // 262144-sized parts sets mUploadedLength to 524288.
            long uploadedLength = performedUpload * needRestartIndex;
            mUploadedLength = uploadedLength;
            // The loop also ends as soon as the context's cancellation handler reports
            // cancellation.
            for (int partIndex = performedUpload; partIndex < checkSumCount && !mContext.getCancellationHandler().isCancelled(); ++partIndex) {
                long startPosition = uploadedLength;
                int uploadPartSize = (int) needRestartIndex;
                // The last part takes whatever remains. In the 600000 example part 2 starts at
                // 524288 and is 75712 long, and for an exact multiple it equals the part size.
                if (partIndex == checkSumCount - 1) {
                    uploadPartSize = (int) (mFileLength - startPosition);
                }
                // uploadPart receives no offset, so uploadedLength here only sizes the last part.
                uploadedLength += uploadPartSize;
                uploadPart(partIndex, uploadPartSize, (int) checkSumCount);
            }
            multiUploadResult.setSuc(true);
            return multiUploadResult;
        } catch (Exception e) {
            // Every failure first passes the pause, cancel or error check. Stage 200 then turns it
            // into a result with suc false; other exceptions are wrapped as 423, and a
            // StopRequestException is rethrown unchanged.
            UploadUtils.checkPausedOrCanceledOrError(mUploadInfo);
            if (mUploadInfo.getStage() == 200) {
                multiUploadResult.setSuc(false);
                return multiUploadResult;
            }
            if (!(e instanceof StopRequestException)) {
                UmLog.w(TAG, "executeUploadAsPart error", e);
                throw new StopRequestException(423,
                        StringBuilderFactory.newStringBuilder("executeUploadAsPart error")
                                .append(e.toString())
                                .toString());
            }
            throw (StopRequestException) e;
        }
    }

    private void prepareMultipartUpload() throws StopRequestException {
        UploadUtils.checkPausedOrCanceledOrError(mUploadInfo);
        checkUploadAsPartCallbackConfirm();
    }

    @Override
    public void preUploadPart(int startChecksumIndex,
                              int partSize, int partCount) {
        UploadUtils.checkPausedOrCanceledOrError(mUploadInfo);
    }

    /**
     * Records the byte count and the part's checksum, then persists the record. The database write
     * runs only after the zone update succeeds, so a 470 from it leaves this part unsaved there.
     */
    @Override
    public void uploadPartFinish(
            MultiUploadRequest request, long currentBytes, long totalBytes, int partIndex,
            String partCheckSum) throws StopRequestException {
        UmLog.v(TAG, "uploadPartFinish uploadedLength:" + currentBytes + ","
                + "fileLength:" + totalBytes);
        mUploadInfo.setCurrentBytes(currentBytes);
        updateUploadInfoByUpdateZone(partIndex, partCheckSum);
        mUploadInfo.writeToDatabase("upload aspart update progress");
    }

    /**
     * Both the stored zone data and the new checksum must be non-empty, otherwise 470 is thrown
     * before anything changes.
     */
    private void updateUploadInfoByUpdateZone(int partIndex,
                                              String partCheckSum) throws StopRequestException {
        String zoneDataStr = mUploadInfo.getZoneData();
        if (TextUtils.isEmpty(zoneDataStr)) {
            UmLog.w(TAG, "zone data is null");
            throw new StopRequestException(470,
                    "zone data is null");
        }
        if (TextUtils.isEmpty(partCheckSum)) {
            UmLog.w(TAG, "zoneMd5 data is null");
            throw new StopRequestException(470,
                    "zoneMd5 data is null");
        }
        try {
            JSONArray zoneDataArray = new JSONArray(zoneDataStr);
            // Writing "c" at index 2 of ["a","b","",""] gives ["a","b","c",""], and the zone size
            // becomes 3, one past the written index.
            zoneDataArray.put(partIndex, partCheckSum);
            mUploadInfo.setZoneData(zoneDataArray.toString());
            mUploadInfo.setZoneSize(partIndex + 1);
            // Validation runs after the new array is already set on mUploadInfo, so a failure here
            // leaves the in-memory zone data updated but not persisted.
            if (!UploadUtils.checkZoneDataValid(
                    mUploadInfo.getZoneSize(), mUploadInfo.getZoneData())) {
                UmLog.w(TAG, "check zone data is invalid");
                throw new StopRequestException(470,
                        "check zone data is invalid");
            }
        } catch (JSONException e) {
            UmLog.w(TAG, "updateUploadInfoByUpdateZone error", e);
            throw new StopRequestException(470, e);
        }
    }


}
