package com.vivo.disk.um.uploadlib.util;

import android.text.TextUtils;

import com.vivo.disk.oss.exception.StopRequestException;
import com.vivo.disk.um.uploadlib.UploadInfo;
import com.vivo.disk.um.uploadlib.Uploads;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Helpers for checking and updating the upload state.
 */
public class UploadUtils {
    public static final String TAG = "UploadUtils";


    /**
     * Check for stop condition, and throw a {@link StopRequestException} if
     * the upload should stop: <br/>
     * 1. If the upload is canceled, throw with status 490.<br/>
     * 2. If the upload is paused by control, throw with status 193.<br/>
     * 3. If the upload status is an error, throw with that status.
     */
    public static synchronized void checkPausedOrCanceledOrError(UploadInfo uploadInfo) {
        // The catch rethrows StopRequestException unwrapped and unchanged through sneakyThrow, so
        // callers see the original exception.
        try {
            // Canceled state.
            if (uploadInfo.getStatus() == 490) {
                throw new StopRequestException(490, "current upload is cancled by stage = "
                        + uploadInfo.getStage() + " ; status = " + uploadInfo.getStatus());
            }
            // Paused state because of controller.
            int controlFlag = uploadInfo.getControl();
            if (controlFlag == 1) {
                throw new StopRequestException(193, "upload paused by control");
            } else if (controlFlag == 2) {
                // update the uploadInfo stage and write it to the database
                setUploadInfoStageAndDatabase(uploadInfo, 200);
            } else {
                // Error state.
                int status = uploadInfo.getStatus();
                // The error check runs only when control is neither 1 nor 2.
                if (Uploads.Impl.isStatusError(status)) {
                    throw new StopRequestException(status, uploadInfo.getErrorMsg() + " by check");
                }
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public static void setUploadInfoStageAndDatabase(UploadInfo uploadInfo, int stage) {
        uploadInfo.setStage(stage);
        uploadInfo.writeToDatabase("setUploadInfoStageAndDatabase");
    }

    /**
     * Returns false on stage 200, status 490, or control 1 or 2, so the write loop stops once the
     * upload is paused, canceled or finished.
     */
    public static boolean shouldContinueWriting(UploadInfo info) {
        if (info.getStage() == 200
                || info.getStatus() == 490) {
            return false;
        }
        // 当文件处于暂停状态时需要跳出去
        if (info.getControl() == 1) {
            return false;
        }
        if (info.getControl() == 2) {
            return false;
        }
        return true;
    }

    /**
     * 校验zonedata是否完整
     */
    public static boolean checkZoneDataValid(long totalCount, String zoneData) {
        if (TextUtils.isEmpty(zoneData)) {
            return false;
        }
        try {
            JSONArray array = new JSONArray(zoneData);
            // A totalCount of -1 means check every entry; otherwise only the first totalCount. If
            // totalCount exceeds the array length, getString throws and the check fails.
            long partCount = totalCount == -1 ? array.length() : totalCount;
            for (int i = 0; i < partCount; i++) {
                String text = array.getString(i);
                if (TextUtils.isEmpty(text)) {
                    UmLog.w(TAG, "checkZoneDataValid part check sum is empty,position:" + i);
                    return false;
                }
            }
        } catch (JSONException e) {
            return false;
        }
        return true;
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast lets a checked Throwable escape without a throws clause; the return
        // type only allows "throw sneakyThrow(t)".
        throw (T) thrown;
    }
}
