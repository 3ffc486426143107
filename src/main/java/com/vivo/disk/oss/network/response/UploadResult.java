/*
 * Adds checks on the body status code that mark particular upload outcomes. It also holds the
 * reset flag that CompleteUploadResponseParser reads from data.reset.
 */
package com.vivo.disk.oss.network.response;

/**
 * DESC: 文件上传的结果
 */
public class UploadResult extends OSSResult {
    private static final int CODE_UPLOAD_THUMB_ERROR = 26004;
    private static final int FILE_UPLOAD_CALLBACK_FAILURE = 25999;
    private static final int MIN_INVALID_FAILURE = 29000;
    private static final int MAX_INVALID_FAILURE = 29999;
    private boolean mIsReset;

    public boolean isAuthInvalid() {
        return mStatusCode == 20006;
    }

    public boolean isMakeUpForThumbUpload() {
        return mStatusCode == CODE_UPLOAD_THUMB_ERROR;
    }

    public boolean isMetaInvalid() {
        // Both ends are inclusive: 29000 and 29999 give true, while 28999 and 30000 give false.
        return mStatusCode >= MIN_INVALID_FAILURE && mStatusCode <= MAX_INVALID_FAILURE;
    }

    public boolean isReset() {
        return mIsReset;
    }

    public boolean isUploadCallback() {
        return mStatusCode == FILE_UPLOAD_CALLBACK_FAILURE;
    }

    public void setReset(boolean reset) {
        mIsReset = reset;
    }
}
