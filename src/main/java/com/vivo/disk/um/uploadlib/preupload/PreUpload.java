/*
 * Runs the pre-upload step for one UploadInfo. If the info's stage is above 10, it rebuilds the
 * earlier server response stored on the info. Otherwise it gets the file's MD5 checksum, sends a
 * PreUploadRequest through the OSS client, turns a failed response into a coded
 * StopRequestException, and stores the response on the info and in the database. The private
 * helpers all read and change the shared UploadInfo, so their order matters. The DurationRecorder
 * records the time spent on the checksum and on the request.
 */
package com.vivo.disk.um.uploadlib.preupload;

import android.text.TextUtils;

import com.vivo.disk.commonlib.util.CoMd5Utils;
import com.vivo.disk.commonlib.util.DurationRecorder;
import com.vivo.disk.commonlib.util.FileUtil;
import com.vivo.disk.dm.downloadlib.util.DmLog;
import com.vivo.disk.oss.exception.StopRequestException;
import com.vivo.disk.oss.model.PreUploadRequest;
import com.vivo.disk.oss.network.OSS;
import com.vivo.disk.um.uploadlib.UploadInfo;
import com.vivo.disk.um.uploadlib.Uploads;
import com.vivo.disk.um.uploadlib.util.UmLog;

import java.io.File;
import java.net.URI;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;

public class PreUpload {
    private static final String TAG = "PreUpload";

    private final OSS mOSS;
    private final UploadInfo mInfo;
    private final DurationRecorder mDurationRecorder;

    public PreUpload(OSS client, UploadInfo info, DurationRecorder durationRecorder) {
        mInfo = info;
        mOSS = client;
        mDurationRecorder = durationRecorder;
    }

    /**
     * Runs only after dealServerErrorCode has passed the response. It resets the part data, then
     * copies the response fields onto the info.
     */
    private void addPreUploadToUploadInfo(PreUploadResp preUploadResp)
            throws StopRequestException {
        int realCount = getPartCount(preUploadResp.getPartSize());
        initUploadInfoAsPartByMd5(realCount);

        //update database
        mInfo.setPreUploadData(preUploadResp.getData());
        // These fields are set on the info before the meta id is checked. If the check then
        // throws, they stay set in memory, but writeToDatabase is not reached.
        mInfo.setMetaId(preUploadResp.getMetaId());
        mInfo.setNeedUpload(preUploadResp.isNeedUpload());
        String name = preUploadResp.getName();

        String metaId = preUploadResp.getMetaId();
        if (TextUtils.isEmpty(metaId)) {
            UmLog.w(TAG, name + " pre upload result meta id is empty!");
            throw new StopRequestException(475,
                    name + " pre upload result meta id is empty!");
        } else {
            // An empty name is only logged, and the info keeps its current title.
            if (TextUtils.isEmpty(name)) {
                UmLog.w(TAG, "pre upload name is empty " + name);
            } else {
                mInfo.setTitle(name);
            }
            mInfo.setUploadUrl(preUploadResp.getUploadUrl());
            mInfo.writeToDatabase("addPreUploadToUploadInfo");
        }
    }

    /**
     * Does nothing when the response succeeds. Otherwise the error checks run in a fixed order and
     * the first match throws, so a response that matches two checks gets the earlier code.
     */
    private void dealServerErrorCode(PreUploadResp preUploadResp) throws StopRequestException {
        if (!preUploadResp.isSuccess()) {
            if (preUploadResp.isAccountInvalid()) {
                throw new StopRequestException(451,
                        "preUpload error by  by account token invaild");
            } else if (preUploadResp.isErrorBySpace()) {
                throw new StopRequestException(450,
                        new StringBuilder("preUpload space error : preUploadResp code = ")
                                .append(preUploadResp.getStatusCode()).toString());
            } else if (preUploadResp.isErrorByLongNameSize()) {
                throw new StopRequestException(454,
                        new StringBuilder("preUpload too long name error : preUploadResp code = ")
                                .append(preUploadResp.getStatusCode()).toString());
            } else if (preUploadResp.isErrorMediaTypeNull()) {
                throw new StopRequestException(413,
                        new StringBuilder(
                                "preUpload media type null error : preUploadResp code = ")
                                .append(preUploadResp.getStatusCode()).toString());
            } else if (preUploadResp.isErrorStorageNotNegative()) {
                throw new StopRequestException(
                        414,
                        new StringBuilder(
                                "preUpload storage not negative error : preUploadResp code = ")
                                .append(preUploadResp.getStatusCode()).toString());
            } else if (preUploadResp.isErrorPropertyError()) {
                throw new StopRequestException(
                        415,
                        new StringBuilder("preUpload property error : preUploadResp code = ")
                                .append(preUploadResp.getStatusCode()).append(",msg:")
                                .append(preUploadResp.getMsg()).toString());
            } else if (preUploadResp.isErrorMetaIdNotFound()) {
                throw new StopRequestException(416,
                        new StringBuilder(
                                "preUpload metaId not found error : preUploadResp code = ")
                                .append(preUploadResp.getStatusCode())
                                .toString());
            } else if (preUploadResp.isErrorFolderError()) {
                throw new StopRequestException(417,
                        new StringBuilder("preUpload folder error : preUploadResp code = ")
                                .append(preUploadResp.getStatusCode())
                                .toString());
            } else if (preUploadResp.isErrorChecksumNotFound()) {
                throw new StopRequestException(418,
                        new StringBuilder("preUpload checksum not found error : preUploadResp " +
                                "code = ")
                                .append(preUploadResp.getStatusCode())
                                .toString());
            } else if (preUploadResp.isErrorMetaIdTooLong()) {
                throw new StopRequestException(419,
                        new StringBuilder("preUpload metaId too long error : preUploadResp code = ")
                                .append(preUploadResp.getStatusCode())
                                .toString());
            } else if (preUploadResp.isErrorCurrentLimiting()) {
                throw new StopRequestException(455,
                        new StringBuilder("preUpload current-limiting by too many uploads same md5" +
                                " file: preUploadResp code = ")
                                .append(preUploadResp.getStatusCode())
                                .toString());
            } else {
                // The fallback for any failure no check matched. Its message carries both the
                // service status code and the HTTP code.
                throw new StopRequestException(422,
                        new StringBuilder("preUpload error : preUploadResp code = ")
                                .append(preUploadResp.getStatusCode()).append(",http code:").append(preUploadResp.getHttpCode()).toString());
            }
        }
    }

    /**
     * Ceiling division of the file length by partSize. For example, 10 MB in 4 MB parts gives 2
     * with a remainder, so 3. A file of length 0 gives 0 parts, and a partSize of 0 makes the long
     * division throw ArithmeticException.
     */
    private int getPartCount(long partSize) {
        File file = new File(mInfo.getFilePath());
        long fileSize = file.length();
        int partCount = (int) (fileSize / partSize);
        // The product is computed in long, because partSize promotes the int count, so the
        // remainder check cannot overflow int.
        if (partCount * partSize < fileSize) {
            partCount++;
        }
        return partCount;
    }

    /**
     * Used when the stage shows pre-upload already ran. It rebuilds the response from the JSON
     * saved on the info and copies the upload URL and meta id back onto the info. The control flag
     * chooses between the cancel code 490 and the parse or missing-data code 421.
     */
    private PreUploadResp getPreUploadRespFromCache() throws StopRequestException {
        boolean deleteUploadCache = Uploads.Impl.isCancel(mInfo.getControl());
        String preUploadData = mInfo.getPreUploadData();
        if (!TextUtils.isEmpty(preUploadData)) {
            // A cancel of an upload whose bytes are all sent stops here with 490, before any
            // parsing.
            if (deleteUploadCache && isUploadComplete()) {
                UmLog.w(TAG, "delete complete upload by cancle error");
                throw new StopRequestException(490,
                        "delete complete upload data is null by cancle error");
            }
            PreUploadResp preUploadResp = new PreUploadResp();
            try {
                UmLog.v(TAG, "get preload data from database");
                preUploadResp.parseDababase(preUploadData);
                mInfo.setUploadUrl(preUploadResp.getUploadUrl());
                mInfo.setMetaId(preUploadResp.getMetaId());
                // This StopRequestException is not a JSONException, so the catch below lets it
                // through unchanged.
                if (TextUtils.isEmpty(preUploadResp.getMetaId())) {
                    UmLog.w(TAG, mInfo.getFilePath() + " pre upload cache meta id is " +
                            "empty!");
                    throw new StopRequestException(475,
                            mInfo.getFilePath() +
                                    " pre upload cache meta id is empty!");
                }
            } catch (JSONException e) {
                UmLog.w(TAG, "preUpload parse error", e);
                if (deleteUploadCache) {
                    UmLog.w(TAG, "delete upload by cancle error");
                    throw new StopRequestException(490,
                            new StringBuilder("delete upload by cancle error")
                                    .append(e.toString()).toString());
                }
                // Clears the saved response only in memory, here and in the no-data branch, so
                // that stale data is not reused in this object. Nothing is written to the
                // database.
                mInfo.setPreUploadData(null);
                throw new StopRequestException(421,
                        new StringBuilder("preUpload parse error").append(e.toString()).toString());
            }
            return preUploadResp;
        } else if (deleteUploadCache) {
            UmLog.w(TAG, "delete upload by cancel error");
            throw new StopRequestException(490,
                    "delete upload data is null by cancle error");
        } else {
            mInfo.setPreUploadData(null);
            throw new StopRequestException(421,
                    "preUpload error by data is null");
        }
    }

    /**
     * Reuses a checksum already stored on the info and only hashes the file when none is stored.
     * The result is stored back, so later calls skip the hashing.
     */
    private String getUploadFileChecksum() throws StopRequestException {
        String md5 =  mInfo.getCheckSum();
        if (TextUtils.isEmpty(md5)) {
            md5 = CoMd5Utils.getFileMd5Version2(mInfo.getFilePath());
        }
        if (TextUtils.isEmpty(md5)) {
            // Runs only when hashing gave nothing. Whatever this check does, an empty checksum
            // still ends in 457 if it returns.
            FileUtil.checkFileNotExist(mInfo.getFilePath());
            throw new StopRequestException(457,
                    "getUploadFileChecksum checksum is empty error");
        }
        mInfo.setCheckSum(md5);
        return md5;
    }

    /**
     * Resets the part-tracking state for a fresh upload. For example, realCount 3 stores the JSON
     * array ["","",""] as zone data and zeroes the zone size and current bytes.
     */
    private void initUploadInfoAsPartByMd5(int realCount) throws StopRequestException {
        String[] parts = new String[realCount];
        Arrays.fill(parts, "");
        try {
            // A JSONException while building the array becomes StopRequestException 470.
            mInfo.setZoneData(new JSONArray(parts).toString());
            mInfo.setZoneSize(0);
            mInfo.setCurrentBytes(0);
        } catch (JSONException e) {
            UmLog.w(TAG, "updateUploadInfoByPerUpdate error", e);
            throw new StopRequestException(470, e);
        }
    }

    /**
     * Requires totalBytes above zero, so an unknown or zero total never counts as complete, even
     * when currentBytes is also 0.
     */
    private boolean isUploadComplete() {
        long totalBytes = mInfo.getTotalBytes();
        if (totalBytes > 0 && totalBytes == mInfo.getCurrentBytes()) {
            return true;
        }
        return false;
    }

    /**
     * The only public entry point; callers get the response or a StopRequestException whose code
     * names the failure.
     */
    public PreUploadResp preUpload() throws StopRequestException {
        PreUploadResp resp;
        // Stage above 10 takes the saved response. Stage 10 or below runs the request again, which
        // resets the parts and recomputes the checksum if none is stored.
        if (mInfo.getStage() > 10) {
            resp = getPreUploadRespFromCache();
        } else {
            // The end mark is only recorded when the checksum succeeds, because an exception skips
            // the second record call. The same holds for the pre_upload timing.
            mDurationRecorder.record("md5_calculator", true);
            String checksum = getUploadFileChecksum();
            mDurationRecorder.record("md5_calculator", false);

            // URI.create throws IllegalArgumentException for a malformed pre-upload URL, and that
            // exception is not converted to a StopRequestException.
            PreUploadRequest preUploadRequest = new PreUploadRequest(
                        URI.create(mInfo.getPreUploadUrl()));
            preUploadRequest.setPreUploadReqData(mInfo.getPreUploadReqData());
            preUploadRequest.setRequestHeaders(mInfo.getRequestHeaders());
            preUploadRequest.setCheckSum(checksum);

            PreUploadResp preUploadResp;
            try {
                mDurationRecorder.record("pre_upload", true);
                preUploadResp = mOSS.preUpload(preUploadRequest);
                mDurationRecorder.record("pre_upload", false);
                UmLog.d(TAG, "" + "preUploadResp:" + (preUploadResp));
            } catch (JSONException  e) {
                DmLog.w(TAG, "pre upload exception " + e);
                throw new StopRequestException(421, e.getMessage());
            }
            // Errors are checked before anything is stored, so a failed response never changes the
            // info or the database.
            dealServerErrorCode(preUploadResp);
            addPreUploadToUploadInfo(preUploadResp);
            // Records the stage only after the response has been stored and written.
            mInfo.updateStage(10);
            resp = preUploadResp;
        }
        return resp;
    }
}
