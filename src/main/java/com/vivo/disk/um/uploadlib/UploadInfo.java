/*
 * Holds the in-memory state of one upload row and keeps it in step with the uploads content
 * provider. Setters for persisted fields compare the new value with the old one and, on a change,
 * set a bit in the mIsModify mask. writeToDatabase turns only the flagged fields into
 * ContentValues, updates the row at getUploadsUri() and clears the mask. The nested Reader builds
 * or refreshes an instance from the current cursor row and the row's "headers" sub-URI, merging so
 * that progress fields do not move backward. isReadyToStart, nextActionMillis and restartTime
 * decide when startUploadIfReady submits an UploadThread to an executor.
 */
package com.vivo.disk.um.uploadlib;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.vivo.disk.commonlib.util.NetUtils;
import com.vivo.disk.commonlib.util.StringUtil;
import com.vivo.disk.dm.downloadlib.util.DmLog;
import com.vivo.disk.um.uploadlib.util.UmLog;
import com.vivo.disk.um.uploadlib.util.UploadUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

/**
 * Stores information about an individual upload.
 */
public class UploadInfo {

    private static final String TAG = "UploadInfo";

    /**
     * Bit positions in mIsModify, one per persisted column. buildUpdateContentValues maps each bit
     * back to its column name, so a new persisted field needs its own unused index, a setter that
     * calls setModify with it, and a matching branch there.
     */
    private static final int ETAG_INDEX = 0;
    private static final int TITLE_INDEX = 1;
    private static final int FILE_NAME_INDEX = 2;
    private static final int MIME_TYPE_INDEX = 3;
    private static final int RETRY_AFTER_X_REDIRECT_COUNT_INDEX = 4;
    private static final int TOTAL_BYTES_INDEX = 5;
    private static final int CURRENT_BYTES_INDEX = 6;
    private static final int ZONE_SIZE_INDEX = 7;
    private static final int CURRENT_SPEED_INDEX = 8;
    private static final int STAGE_INDEX = 9;
    private static final int STATUS_INDEX = 10;
    private static final int ERROR_MSG_INDEX = 11;
    private static final int FAILED_CONNECTIONS_INDEX = 12;
    private static final int UPLOAD_TYPE_INDEX = 13;
    private static final int PRE_UPLOADED_DATA_INDEX = 14;
    private static final int PRE_UPLOADED_REQ_DATA_INDEX = 15;
    private static final int NETWORK_CHANGED_INDEX = 16;
    private static final int ZONE_DATA_INDEX = 17;
    private static final int CHECKSUM_INDEX = 18;
    private static final int REMOTE_PATH_INDEX = 19;
    private static final int META_ID_INDEX = 20;
    /**
     * Shortest delay before retrying an upload whose restart time has passed.
     */
    private static final long MIN_RETYR_TIME = 500;
    /**
     * Original upload id being stored in Uploads DB
     */
    private long mId;
    /**
     * The flag of relate to other upload
     */
    private String mRelateFlag;
    /**
     * The url to use for uploading this upload
     */
    private String mUploadUrl = "https://upload.cloud.example";
    /**
     * The url to use for uploading pre-upload this upload
     */
    private String mPreUploadUrl = "https://cloud-api.example/vcloud-disk-api/api/app/meta/tob/preUpload.do";
    /**
     * The url to use for uploading confirm-upload this upload
     */
    private String mConfirmUploadUrl = "https://cloud-api.example/vcloud-disk-api/api/app/meta/confirmUpload.do";
    /**
     * The url to use for uploading confirm-range-upload this upload
     */
    private String mConfirmRangeUploadUrl = "https://cloud-api.example/vcloud-disk-api/api/app/meta/confirmRangeUpload.do";
    /**
     * The url to use for cancel-upload this upload
     */
    private String mCancelUploadUrl = "https://cloud-api.example/vcloud-disk-api/api/app/meta/abortUpload.do";
    /**
     * The filename where the original upload is stored
     */
    private String mFilePath;
    /**
     * The thumbnail filename of the original upload
     */
    private String mThumbPath;
    /**
     * The remote path where the file upload to.
     */
    private String mRemotePath;
    /**
     * Current status of this upload
     */
    private volatile int mStatus;
    /**
     * Loaded from the "visibility" column by Reader; it has no modification bit, so
     * writeToDatabase never writes it back.
     */
    private int mVisibility;
    private String mETag;
    private String mErrorMsg;
    private String mMimeType;
    /**
     * Failure count. Zero makes restartTime return now, so a failed-status upload with no recorded
     * failures is retryable at once; any other value switches to the delayed retry time.
     */
    private int mNumFailed;

    /**
     * Row modification time in ms as read by Reader; restartTime adds the retry delay to it.
     * buildUpdateContentValues stamps the "lastmod" column with the current time on each write but
     * leaves this field as it was.
     */
    private long mLastMod;

    /**
     * Notification extras of this upload
     */
    private String mExtras;

    /**
     * Bytes sent so far. Reader only ever raises it from the database value, so an older row
     * cannot roll back in-memory progress.
     */
    private long mCurrentBytes;

    private String mTitle;
    private String mDescription;
    /**
     * Volatile because other threads read it; isDelete treats a stored stage of 200 as finished,
     * and checkSelf sets 200 when it handles control 2.
     */
    private volatile int mStage;
    private long mSpeed;
    /**
     * Returned by getPauseType; Reader reads it from the "network_changed" column.
     */
    private int mNetworkChanged;
    /**
     * The address of the upload client
     */
    private String mAddress;
    /**
     * The response data of pre-upload.
     */
    private String mPreUploadData;

    /**
     * The request json of pre-upload.
     */
    private String mPreUploadReqData;
    /**
     * Allow Cancel?
     */
    private boolean mIsAllowCancelReq = true;
    /**
     * Allowed network types
     */
    private int mAllowedNetType;
    /**
     * 是否忽略https证书验证
     */
    private boolean mSkipHttpsVerify;
    /**
     * Set through setRequestUri; not read anywhere in this class.
     */
    private String mRequestUri;
    /**
     * Defaults to true; only setSupportBreakPoint changes it, and Reader does not load it.
     */
    private boolean mSupportBreakPoint = true;
    /**
     * Control value from the "control" column. checkSelf, isReadyToStart, nextActionMillis and
     * startUploadIfReady branch on the values 0, 1 and 2. It has no modification bit, so it is
     * never written back from here.
     */
    private volatile int mControl;
    private long mTotalBytes;
    /**
     * Volatile flag that startUploadIfReady checks before moving a status of 192 back to 190.
     */
    private volatile boolean mIsUploading = false;
    /**
     * Loaded from the "priority" column; it appears in toString but has no modification bit.
     */
    private int mPriority;
    private String mUploadStartTime;
    private String mUploadEndTime;
    private String mSource;
    private String mDurationRecord;
    /**
     * Filled by Reader.readRequestHeaders and replaced wholesale by setRequestHeaders;
     * getRequestHeaders returns this same map, not a copy.
     */
    private Map<String, String> mRequestHeaders = new HashMap<String, String>();
    /**
     * The context of the upload requester.
     */
    private final Context mContext;
    /**
     * fuzz value to make upload info different .make the loading upload more valid.
     */
    private int mFuzz;
    /**
     * Persisted under CHECKSUM_INDEX; Reader only replaces it with a non-empty database value.
     */
    private String mCheckSum;
    /**
     * Type of this upload.
     */
    private int mUploadType;
    /**
     * Delay in ms after the last modification before retrying this upload.
     */
    private int mRetryAfter;
    /**
     * Total upload zone size.
     */
    private long mZoneSize;
    /**
     * Zone data for this upload
     */
    private String mZoneData;
    /**
     * Read from "file_date_modified" by Reader; nothing in this class reads it afterward.
     */
    private long mFileDateModified;
    /**
     * Meta Id for this upload
     */
    private String mMetaId;
    /**
     * Loaded from "complete_notification_shown" (1 means true); it has no modification bit.
     */
    private boolean mCompleteShown;
    /**
     * if need upload file to remote server. or only update upload info to remote.
     */
    private boolean mNeedUpload;
    /**
     * if this upload is to resume upload.
     */
    private boolean mResume = false;
    /**
     * Bit set of the fields modified since the last database write.
     */
    private volatile long mIsModify = 0;

    /**
     * Serialises setModify, removeModify, isModify and writeToDatabase, so no bit can be set while
     * the mask is being turned into ContentValues and cleared.
     */
    private final Object mModifyLock = new Object();

    /**
     * Loaded from "last_network" by Reader; no method in this class reads it.
     */
    @Deprecated
    public int mLastNetwork;

    /**
     * Public and volatile so other threads can read and update it directly without the accessors.
     */
    public volatile long mLastBytes;
    /**
     * Future of the last UploadThread submitted by startUploadIfReady; while it is not done, no
     * second task is submitted.
     */
    private Future<?> mSubmittedTask;
    /**
     * Elapsed upload time in ms; getAverageSpeed divides by it after converting it to seconds.
     */
    private long mDuration;

    /**
     * Private, so instances come only from createFailUploadInfo or Reader.newUploadInfo.
     * nextInt(1001) gives a fuzz from 0 to 1000 inclusive, which spreads restartTime delays across
     * uploads.
     */
    private UploadInfo(Context context) {
        mContext = context;
        mFuzz = new Random().nextInt(1001);
    }

    /**
     * Builds a detached instance carrying only a path, status and message. mId stays 0, so
     * getUploadsUri points at id 0. The three setters flag their fields in the mask.
     */
    public static UploadInfo createFailUploadInfo(Context context, String filePath, int status, String msg) {
        UploadInfo uploadInfo = new UploadInfo(context);
        uploadInfo.setFilePath(filePath);
        uploadInfo.setStatus(status);
        uploadInfo.setErrorMsg(msg);
        return uploadInfo;
    }

    /**
     * Check to see if the upload has already completed or been cancelled.
     *
     * @return whether the upload has finished
     */
    public static boolean isDelete(UploadInfo uploadInfo, ContentResolver contentResolver, long selfId) {
        // Queries control, status and stage for this instance's row. Control 2 returns true;
        // otherwise stage 200 returns true. Any other row, a missing row or a query exception
        // returns false. The cursor is closed in finally on every path, including the early
        // returns.
        boolean result = false;
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(uploadInfo.getUploadsUri(), new String[]{
                    "control", "status", "stage"
            }, null, null, null);

            if (cursor != null && cursor.moveToFirst()) {
                int control = cursor.getInt(0);
                if (control == 2) {
                    result = true;
                } else {
                    int stage = cursor.getInt(2);
                    if (stage == 200) {
                        result = true;
                    }
                }
                return result;
            } else {
                return false;
            }
        } catch (Exception e) {
            UmLog.w(TAG, "queryUploadStatus error", e);
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        return false;
    }

    /**
     * Tests one bit of the mask. For example, with mIsModify equal to 1024 (bit 10, STATUS_INDEX)
     * only the status branch passes.
     */
    private boolean isMofityByIndex(int index) {
        return (mIsModify & (1 << index)) > 0;
    }

    /**
     * Reads one integer column of row uploadId. It returns -1 both when the row is missing and
     * when the query throws, so a stored -1 cannot be told apart from those cases.
     */
    public static int queryUploadColumnInt(ContentResolver contentResolver, long uploadId, String column) {
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(ContentUris.withAppendedId(Uploads.Impl.CONTENT_URI,
                    uploadId), new String[]{column}, null, null, null);

            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getInt(0);
            } else {
                UmLog.w(TAG, "query column " + " not in database, return -1");
                return -1;
            }
        } catch (Exception e) {
            UmLog.w(TAG, "queryUploadColumnInt error", e);
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }

        return -1;
    }

    /**
     * Query the status of an upload.
     *
     * @return the status, 200 if the upload is not in the database, -1 on error
     */
    public static int queryUploadStatus(ContentResolver contentResolver, long uploadId) {
        // Any exception during the query falls through to -1, which is distinct from the 200
        // returned for a missing row.
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(ContentUris.withAppendedId(Uploads.Impl.CONTENT_URI,
                    uploadId), new String[]{"status"}, null, null, null);

            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getInt(0);
            } else {
                UmLog.w(TAG, "queryUploadStatus not in database, return success!!!");
                return 200;
            }
        } catch (Exception e) {
            UmLog.w(TAG, "queryUploadStatus error", e);
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        return -1;
    }

    /**
     * Clears one bit under the lock. The shift is done on a long, so indexes above 31 are covered.
     */
    private void removeModify(int index) {
        synchronized (mModifyLock) {
            mIsModify &= (~((long) 1 << index));
        }
    }

    /**
     * Sets one bit under the lock. Casting to long before shifting keeps an index of 32 or more
     * from wrapping into the low word.
     */
    private void setModify(int index) {
        synchronized (mModifyLock) {
            mIsModify |= ((long) 1 << index);
        }
    }

    /**
     * Writes one column of row uploadId directly, bypassing the mask and this class's fields. It
     * returns the number of rows updated, or -1 if the resolver throws.
     */
    public static int updateUploadColumnInt(ContentResolver contentResolver, long uploadId, String column, int value) {

        try {
            ContentValues values = new ContentValues();
            values.put(column, value);

            return contentResolver.update(ContentUris.withAppendedId(Uploads.Impl.CONTENT_URI,
                    uploadId), values, null, null);
        } catch (Exception e) {
            UmLog.d(TAG, "updateUploadColumnInt failed");
        }
        return -1;
    }

    /**
     * check the current upload control and status, and repair the status if it
     * does not fit the control.
     *
     * @return true if the status was changed, false if not.
     */
    public boolean checkSelf() {
        // only check uploading status.
        if (Uploads.Impl.isDelete(mStatus)) {
            return false;
        }
        // Control 1 forces status 193. Control 2 forces status 192 and stage 200 unless the status
        // already counts as an error. Control 0 with status 193 goes back to 190. For example,
        // control 0 and status 193 yields status 190 and a returned true. Changes go through the
        // setters, so they are only flagged here and need a later writeToDatabase to persist.
        boolean isFixed = false;
        if (mControl == 1) {
            setStatus(193);
            setErrorMsg("upload paused by repair");
            UmLog.v(TAG, "upload paused by repair");
            isFixed = true;
        } else if (mControl == 2
                && !Uploads.Impl.isStatusError(mStatus)) {
            setStatus(192);
            setStage(200);
            setErrorMsg("upload canceled by repair");
            UmLog.v(TAG, "upload canceled by repair");
            isFixed = true;
        } else if (mControl == 0
                && mStatus == 193) {
            setStatus(190);
            setErrorMsg("upload pending by repair");
            UmLog.v(TAG, "upload pending by repair");
            isFixed = true;
        }
        return isFixed;
    }

    /***
     * Deletes the upload from the database.
     */
    public int delToDatabase(String msg) {
        // Deletes this instance's row by id and returns the deleted row count, or -1 if the
        // resolver throws; the in-memory fields are left untouched.
        int ret = -1;
        try {
            ret = mContext.getContentResolver().delete(getUploadsUri(), null, null);
        } catch (Exception e) {
            UmLog.e(TAG, "delToDatabase error : " + msg, e);
        }
        UmLog.v(TAG, "delToDatabase() in: " + msg + " del rows:" + ret);
        return ret;
    }

    public String getAddress() {
        return mAddress;
    }

    /**
     * the url for range upload
     */
    public String getAspartUploadUrl() {
        // Built from mUploadUrl, like getCommonUploadUrl and getThumbUploadUrl, so setUploadUrl
        // changes all three endpoints at once.
        return mUploadUrl + "/api/file/rangeUpload.do";
    }

    /**
     * Returns KB/s using integer division, or -1 whenever the sample is not usable. Example:
     * 10,485,760 total bytes over 5000 ms gives 10240 KB over 5 s, so 2048 is returned. The same
     * bytes over 1500 ms give 1 s, which fails the two-second minimum, so -1 is returned.
     */
    public long getAverageSpeed() {
        if (!mNeedUpload) {
            // do not print log, too many logs.
            return -1;
        }
        if (mResume) {
            // resume mode, not get the correct average speed.
            return -1;
        }
        if (mTotalBytes <= 0) {
            //do not print log, too many logs.
            return -1;
        }
        // mDuration is ms and mTotalBytes is b,so we has to convert mDuration to s and
        // mTotalBytes to kb.
        if (mDuration <= 0) {
            return -1;
        }
        final long waterKb = mTotalBytes / 1024;
        final long waterSec = mDuration / 1000;
        if (waterSec <= 0) {
            DmLog.d(TAG, "getAverageSpeed timeConsume <= 0, return");
            return -1;
        }
        final long speed = waterKb / waterSec;
        // A computed speed of 0 or 1 is also rejected, as are files under 1 KB.
        if (speed <= 1 || waterKb < 1 || waterSec < 2) {
            // speed or sample too small to be meaningful.
            return -1;
        }
        return speed;
    }

    public String getCancelUploadUrl() {
        return mCancelUploadUrl;
    }

    public String getCheckSum() {
        return mCheckSum;
    }

    /**
     * the url for upload
     */
    public String getCommonUploadUrl() {
        return mUploadUrl + "/api/file/upload.do";
    }

    public String getConfirmRangeUploadUrl() {
        return mConfirmRangeUploadUrl;
    }

    public String getConfirmUploadUrl() {
        return mConfirmUploadUrl;
    }

    /**
     * Returns the application context of the upload requester.
     */
    public Context getContext() {
        return mContext;
    }

    public int getControl() {
        return mControl;
    }

    public long getCurrentBytes() {
        return mCurrentBytes;
    }

    public String getDescription() {
        return mDescription;
    }

    public long getDuration() {
        return mDuration;
    }

    public String getDurationRecord() {
        return mDurationRecord;
    }

    public String getETag() {
        return mETag;
    }

    public String getErrorMsg() {
        return mErrorMsg;
    }

    public String getExtras() {
        return mExtras;
    }

    public String getFilePath() {
        return mFilePath;
    }

    public int getFuzz() {
        return mFuzz;
    }

    public long getId() {
        return mId;
    }

    public long getLastBytes() {
        return mLastBytes;
    }

    public long getLastMod() {
        return mLastMod;
    }

    public String getMetaId() {
        return mMetaId;
    }

    public String getMimeType() {
        return mMimeType;
    }

    public int getNumFailed() {
        return mNumFailed;
    }

    /**
     * @return the network changed value stored for this upload
     */
    public int getPauseType() {
        return mNetworkChanged;
    }

    public String getPreUploadData() {
        return mPreUploadData;
    }

    public String getPreUploadReqData() {
        return mPreUploadReqData;
    }

    public String getPreUploadUrl() {
        return mPreUploadUrl;
    }

    /**
     * return upload priority according to local value
     */
    public int getPriority() {
        return mPriority;
    }

    public String getRelateFlag() {
        return mRelateFlag;
    }

    public String getRemotePath() {
        return mRemotePath;
    }

    public Map<String, String> getRequestHeaders() {
        return mRequestHeaders;
    }

    public String getRequestUri() {
        return mRequestUri;
    }

    public int getRetryAfter() {
        return mRetryAfter;
    }

    public String getSource() {
        return mSource;
    }

    public long getSpeed() {
        return mSpeed;
    }

    public int getStage() {
        return mStage;
    }

    public int getStatus() {
        return mStatus;
    }

    public Future<?> getSubmittedTask() {
        return mSubmittedTask;
    }

    public String getThumbPath() {
        return mThumbPath;
    }

    public String getThumbUploadUrl() {
        return mUploadUrl + "/api/file/thumbUpload.do";
    }

    public String getTitle() {
        return mTitle;
    }

    public long getTotalBytes() {
        return mTotalBytes;
    }

    public String getUploadEndTime() {
        return mUploadEndTime;
    }

    public String getUploadStartTime() {
        return mUploadStartTime;
    }

    public int getUploadType() {
        return mUploadType;
    }

    public Uri getUploadsUri() {
        return ContentUris.withAppendedId(Uploads.Impl.CONTENT_URI, mId);
    }

    public int getVisibility() {
        return mVisibility;
    }

    /**
     * get zone data of upload for break point upload
     */
    public String getZoneData() {
        return mZoneData;
    }

    /**
     * get zone size of upload for break point upload
     */
    public long getZoneSize() {
        return mZoneSize;
    }

    public boolean isAllowCancelReq() {
        return mIsAllowCancelReq;
    }

    public boolean isCompleteShown() {
        return mCompleteShown;
    }

    /**
     * True when any field has been flagged since the last successful write.
     */
    public boolean isModify() {
        synchronized (mModifyLock) {
            return (mIsModify > 0);
        }
    }

    /**
     * Returns whether this upload should be enqueued.
     */
    public boolean isReadyToStart() {
        // Control is checked before status: 1 always blocks, and 2 returns the cancel-request flag
        // (true by default) whatever the status is.
        if (mControl == 1) {
            // the upload was paused, don't start
            return false;
        }

        if (mControl == 2) {
            // the upload was cancell
            return isAllowCancelReq();
        }

        switch (mStatus) {
            case 0:
            case 190:
            case 192:
                // there's nothing to do regardless of whether or not the
                // upload has
                // completed, this needs to be here so the uploader doesn't
                // get confused
                // into thinking that the upload has failed if it completed
                // before
                // having any of the ancillary information written to the DB
                return true;
            case 194:
                // Ready once the computed restart time has been reached. With mNumFailed 0,
                // restartTime returns now itself, so the upload is ready at once.
                long now = System.currentTimeMillis();
                return (restartTime(now) <= now);
            case 429:
                UmLog.w(TAG, "upload not ready because of "
                        + "STATUS_DEVICE_NOT_FOUND_ERROR " + mId);
                return false;
            // These two statuses become ready only when NetUtils reports the network as OK; any
            // other state keeps them waiting.
            case 427:
            case 428:
                NetUtils.NetworkState networkState = NetUtils.checkCanUseNetwork();
                if (networkState == NetUtils.NetworkState.OK) {
                    return true;
                } else {
                    return false;
                }
            // Every other status, including 193 and 200, is not ready.
            default:
                return false;
        }
    }

    public boolean isResume() {
        return mResume;
    }

    public boolean isSkipHttpsVerify() {
        return mSkipHttpsVerify;
    }

    public boolean isSupportBreakPoint() {
        return mSupportBreakPoint;
    }

    public boolean isUploading() {
        return mIsUploading;
    }

    /**
     * If the upload is ready to start, @return 0; if the upload is in a state
     * where we're waiting for a status change (cancellation, deletion, network
     * connectivity) return Long.MAX_VALUE; otherwise return the delay before
     * which we should retry the upload.
     */
    public long nextActionMillis(long now) {
        // Control 0 with status 192 returns 0, meaning act now. Every status other than 194 waits
        // indefinitely. For 194, an overdue restart still returns MIN_RETYR_TIME rather than 0.
        // Example: mLastMod 10000, mRetryAfter 3000 and now 11000 give when 13000, so 2000 is
        // returned.
        if (mControl == 0 && mStatus == 192) {
            return 0;
        }

        if (mStatus != 194) {
            return Long.MAX_VALUE;
        }
        long when = restartTime(now);

        if (when <= now) {
            // we realize we need to restart the upload immediately
            return MIN_RETYR_TIME;
        } else {
            return when - now;
        }
    }

    /**
     * Returns the time at which a failed upload may be retried.
     */
    public long restartTime(long now) {
        // mRetryAfter wins when positive; otherwise the delay is (mFuzz + 1000) * 5 ms, which runs
        // from 5000 to 10005 ms. For example, a fuzz of 200 gives 6000 ms after mLastMod.
        if (mNumFailed == 0) {
            return now;
        }
        UmLog.v(TAG, "restartTime() mRetryAfter:" + mRetryAfter);
        if (mRetryAfter > 0) {
            return mLastMod + mRetryAfter;
        }

        // Otherwise wait a fuzzed interval after the last modification.
        return mLastMod + (mFuzz + 1000) * 5;
    }

    public void setAddress(String address) {
        this.mAddress = address;
    }

    public void setAllowedNetType(int allowedNetType) {
        this.mAllowedNetType = allowedNetType;
    }


    public void setCancel(boolean isAllowCancelReq) {
        this.mIsAllowCancelReq = isAllowCancelReq;
    }

    public void setCancelUploadUrl(String url) {
        this.mCancelUploadUrl = url;
    }

    public void setCheckSum(String checkSum) {
        // Null and empty count the same through TextUtils.isEmpty, so an empty-to-null change is
        // ignored. Otherwise the field is flagged when the value differs, and the new value is
        // stored even when unchanged. The other string setters below follow the same pattern.
        final boolean emptyCheckSum = TextUtils.isEmpty(mCheckSum);
        final boolean emptyInCheckSum = TextUtils.isEmpty(checkSum);
        if (emptyCheckSum && emptyInCheckSum) {
            return;
        }
        // When the old value is empty, no equals call is made, which avoids a null dereference. A
        // non-empty old value compared with a null or empty new value is flagged, and the column
        // is then written with that value.
        if (emptyCheckSum || !mCheckSum.equals(checkSum)) {
            setModify(CHECKSUM_INDEX);
        }
        this.mCheckSum = checkSum;
    }

    public void setCompleteShown(boolean mCompleteShown) {
        this.mCompleteShown = mCompleteShown;
    }

    public void setConfirmRangeUploadUrl(String url) {
        this.mConfirmRangeUploadUrl = url;
    }

    public void setConfirmUploadUrl(String url) {
        this.mConfirmUploadUrl = url;
    }

    /**
     * 任务控制
     *
     * @param newControl
     */
    public void setControl(int newControl) {
        // Not tracked in the mask, so the control column is never written from here;
        // updateUploadColumnInt is the direct route for that.
        mControl = newControl;
    }

    public void setCurrentBytes(long mCurrentBytes) {
        // Numeric setters flag their field only on an actual change, so repeating the same
        // progress value triggers no write.
        if (this.mCurrentBytes != mCurrentBytes) {
            setModify(CURRENT_BYTES_INDEX);
        }
        this.mCurrentBytes = mCurrentBytes;
    }

    public void setDescription(String mDescription) {
        this.mDescription = mDescription;
    }

    public void setDuration(long duration) {
        this.mDuration = duration;
    }

    public void setDurationRecord(String durationRecord) {
        this.mDurationRecord = durationRecord;
    }

    public void setETag(String eTag) {
        final boolean emptyETag = TextUtils.isEmpty(mETag);
        final boolean emptyInETag = TextUtils.isEmpty(eTag);
        if (emptyETag && emptyInETag) {
            return;
        }
        if (emptyETag || !mETag.equals(eTag)) {
            setModify(ETAG_INDEX);
        }
        this.mETag = eTag;
    }

    public void setErrorMsg(String msg) {
        final boolean emptyErrorMsg = TextUtils.isEmpty(mErrorMsg);
        final boolean emptyInErrorMsg = TextUtils.isEmpty(msg);
        if (emptyErrorMsg && emptyInErrorMsg) {
            return;
        }
        if (emptyErrorMsg || !mErrorMsg.equals(msg)) {
            setModify(ERROR_MSG_INDEX);
        }
        this.mErrorMsg = msg;
    }

    public void setExtras(String extras) {
        this.mExtras = extras;
    }

    public void setFilePath(String filePath) {
        final boolean emptyFileName = TextUtils.isEmpty(mFilePath);
        final boolean emptyInFileName = TextUtils.isEmpty(filePath);
        if (emptyFileName && emptyInFileName) {
            return;
        }
        if (emptyFileName || !mFilePath.equals(filePath)) {
            setModify(FILE_NAME_INDEX);
        }
        this.mFilePath = filePath;
    }

    public void setFuzz(int mFuzz) {
        this.mFuzz = mFuzz;
    }

    public void setId(long id) {
        this.mId = id;
    }

    public void setLastBytes(long mLastBytes) {
        this.mLastBytes = mLastBytes;
    }

    public void setLastMod(long mLastMod) {
        this.mLastMod = mLastMod;
    }

    public void setMetaId(String metaId) {
        // Unlike the other string setters, there is no shortcut for both values being empty: an
        // empty old value always flags META_ID_INDEX, even when the new one is empty too.
        if (TextUtils.isEmpty(mMetaId) || !mMetaId.equals(metaId)) {
            setModify(META_ID_INDEX);
        }
        this.mMetaId = metaId;
    }

    public void setMimeType(String mimeType) {
        final boolean emptyTitle = TextUtils.isEmpty(mMimeType);
        final boolean emptyInTitle = TextUtils.isEmpty(mimeType);
        if (emptyTitle && emptyInTitle) {
            return;
        }
        if (emptyTitle || !mMimeType.equals(mimeType)) {
            setModify(MIME_TYPE_INDEX);
        }
        this.mMimeType = mimeType;
    }

    public void setNeedUpload(boolean mNeedUpload) {
        this.mNeedUpload = mNeedUpload;
    }

    public void setNetworkChanged(int networkChanged) {
        // Flags NETWORK_CHANGED_INDEX, so the next writeToDatabase stores the value that
        // getPauseType later returns.
        if (this.mNetworkChanged != networkChanged) {
            setModify(NETWORK_CHANGED_INDEX);
        }
        this.mNetworkChanged = networkChanged;
    }

    public void setNumFailed(int mNumFailed) {
        if (this.mNumFailed != mNumFailed) {
            setModify(FAILED_CONNECTIONS_INDEX);
        }
        this.mNumFailed = mNumFailed;
    }

    public void setPreUploadData(String preUploadData) {
        final boolean emptyPreUploadData = TextUtils.isEmpty(mPreUploadData);
        final boolean emptyInPreUploadData = TextUtils.isEmpty(preUploadData);
        if (emptyPreUploadData && emptyInPreUploadData) {
            return;
        }
        if (emptyPreUploadData || !mPreUploadData.equals(preUploadData)) {
            setModify(PRE_UPLOADED_DATA_INDEX);
        }
        this.mPreUploadData = preUploadData;
    }

    public void setPreUploadReqData(String preUploadReqData) {

        final boolean emptyPreUploadReqData = TextUtils.isEmpty(mPreUploadReqData);
        final boolean emptyInPreUploadReqData = TextUtils.isEmpty(preUploadReqData);
        if (emptyPreUploadReqData && emptyInPreUploadReqData) {
            return;
        }
        if (emptyPreUploadReqData || !mPreUploadReqData.equals(preUploadReqData)) {
            setModify(PRE_UPLOADED_REQ_DATA_INDEX);
        }
        this.mPreUploadReqData = preUploadReqData;
    }

    public void setPreUploadUrl(String url) {
        this.mPreUploadUrl = url;
    }

    public void setRemotePath(String path) {
        final boolean emptyRemotePath = TextUtils.isEmpty(mRemotePath);
        final boolean emptyInRemotePath = TextUtils.isEmpty(path);
        if (emptyRemotePath && emptyInRemotePath) {
            return;
        }
        if (emptyRemotePath || !mRemotePath.equals(path)) {
            setModify(REMOTE_PATH_INDEX);
        }

        this.mRemotePath = path;
    }

    /**
     * Replaces the request headers of this upload.
     *
     * @param requestHeaders
     */
    public void setRequestHeaders(Map<String, String> requestHeaders) {
        this.mRequestHeaders = requestHeaders;
    }

    /**
     * 通过不同的url，传递上传请求给不同的服务器
     *
     * @param requestUri
     */
    public void setRequestUri(String requestUri) {
        this.mRequestUri = requestUri;
    }

    public void setResume(boolean resume) {
        mResume = resume;
    }

    public void setRetryAfter(int mRetryAfter) {
        if (this.mRetryAfter != mRetryAfter) {
            setModify(RETRY_AFTER_X_REDIRECT_COUNT_INDEX);
        }
        this.mRetryAfter = mRetryAfter;
    }

    public void setSkipHttpsVerify(boolean skipHttpsVerify) {
        this.mSkipHttpsVerify = skipHttpsVerify;
    }

    public void setSpeed(long speed) {
        if (this.mSpeed != speed) {
            setModify(CURRENT_SPEED_INDEX);
        }
        this.mSpeed = speed;
    }

    public void setStage(int stage) {
        // Stage is volatile and read by other threads; updateStage combines this setter with an
        // immediate write.
        if (this.mStage != stage) {
            setModify(STAGE_INDEX);
        }
        this.mStage = stage;
    }

    public void setStatus(int status) {
        if (this.mStatus != status) {
            setModify(STATUS_INDEX);
        }
        this.mStatus = status;
    }

    public void setSubmittedTask(Future<?> mSubmittedTask) {
        this.mSubmittedTask = mSubmittedTask;
    }

    /**
     * set upload file support break point or not.
     *
     * @param isSupport
     */
    public void setSupportBreakPoint(boolean isSupport) {
        this.mSupportBreakPoint = isSupport;
    }

    public void setTitle(String title) {
        final boolean emptyTitle = TextUtils.isEmpty(mTitle);
        final boolean emptyInTitle = TextUtils.isEmpty(title);
        if (emptyTitle && emptyInTitle) {
            return;
        }
        if (emptyTitle || !mTitle.equals(title)) {
            setModify(TITLE_INDEX);
        }
        this.mTitle = title;
    }

    public void setTotalBytes(long mTotalBytes) {
        if (this.mTotalBytes != mTotalBytes) {
            setModify(TOTAL_BYTES_INDEX);
        }
        this.mTotalBytes = mTotalBytes;
    }

    public void setUploadEndTime(String mUploadEndTime) {
        this.mUploadEndTime = mUploadEndTime;
    }

    public void setUploadStartTime(String mUploadStartTime) {
        this.mUploadStartTime = mUploadStartTime;
    }

    public void setUploadType(int uploadType) {
        if (this.mUploadType != uploadType) {
            setModify(UPLOAD_TYPE_INDEX);
        }
        this.mUploadType = uploadType;
    }

    public void setUploadUrl(String url) {
        this.mUploadUrl = url;
    }

    /**
     * 标记任务上传情况，给调用者先判断是否已存在等待区
     *
     * @param isUploading
     */
    public void setUploading(boolean isUploading) {
        this.mIsUploading = isUploading;
    }

    public void setVisibility(int visibility) {
        this.mVisibility = visibility;
    }

    /**
     * set zone data of upload for break point upload
     */
    public void setZoneData(String zoneData) {
        final boolean emptyZoneData = TextUtils.isEmpty(mZoneData);
        final boolean emptyInZoneData = TextUtils.isEmpty(zoneData);
        if (emptyZoneData && emptyInZoneData) {
            return;
        }
        if (emptyZoneData || !mZoneData.equals(zoneData)) {
            setModify(ZONE_DATA_INDEX);
        }
        this.mZoneData = zoneData;
    }

    /**
     * set zone size of upload for break point upload
     */
    public void setZoneSize(long mZoneSize) {
        if (this.mZoneSize != mZoneSize) {
            setModify(ZONE_SIZE_INDEX);
        }
        this.mZoneSize = mZoneSize;
    }

    /**
     * Start the upload if it's ready; otherwise move a waiting upload back to pending.
     *
     * @param checkExists
     */
    public void startUploadIfReady(ExecutorService taskService, boolean checkExists) {
        // Synchronized on this so two callers cannot both see no active task and submit twice.
        // With checkExists false and control not 2, the method only moves an idle 192 upload back
        // to 190, writes that, and returns without submitting. Otherwise it submits when
        // isReadyToStart passes and no earlier task is still running.
        boolean isActive = false;
        synchronized (this) {
            if (!checkExists && mControl != 2) {
                // isUploading is checked so that a status of 192 set while a thread is actually
                // working is left in place.
                if (!isUploading() && getStatus() == 192) {
                    setStatus(190);
                    writeToDatabase("startUploadIfReady pending");
                }
                return;
            }
            final boolean readyToStart = isReadyToStart();
            isActive = (mSubmittedTask != null && !mSubmittedTask.isDone());
            // Submits when the upload is ready and there is no unfinished task. The old Future is
            // replaced, not cancelled.
            if (readyToStart && !isActive) {
                UmLog.v(TAG, "start upload mId:" + mId + ",isActive:" + isActive + ", uploading: " + mIsUploading);
                // The UploadThread receives this instance itself, so field changes made by the
                // thread are visible through this object.
                mSubmittedTask = taskService.submit(new UploadThread(mContext, this));
            }

        }
    }

    /**
     * Returns a string representing the upload.
     */
    @Override
    public String toString() {
        // Lists only id, path, status and priority, for logging.
        return new StringBuilder().append("[mId=").append(mId).append(",filePath=").append(mFilePath)
                .append(",status=").append(mStatus).append(",priority=").append(mPriority).append(" ]").toString();
    }

    /**
     * The write also persists any other fields already flagged, not just the stage.
     */
    public void updateStage(int stage) {
        setStage(stage);
        writeToDatabase("setUploadStage");
    }

    /***
     * Writes the modified fields of this upload to the database.
     */
    public int writeToDatabase(String msg) {
        // The lock is held across building, updating and clearing, so a setter flagging a field
        // waits until the mask is reset. A null from buildUpdateContentValues returns -1 with no
        // query. The mask is cleared only after update returns, so on an exception the bits
        // survive and the next call retries them. An update that matches 0 rows still clears the
        // mask.
        int ret = -1;
        synchronized (mModifyLock) {
            final ContentValues values = buildUpdateContentValues();
            if (values == null) {
                UmLog.d(TAG, msg + " not need write");
                return ret;
            }
            try {
                ret = mContext.getContentResolver().update(getUploadsUri(), values, null, null);
                mIsModify = 0;
            } catch (Exception e) {
                UmLog.w(TAG, "writeToDatabase error  : " + msg, e);
            }
            UmLog.v(TAG, "writeToDatabase() in: " + msg + " update rows:" + ret);
        }
        return ret;
    }

    /**
     * Only a success status combined with an empty meta id is replaced, with 551, 552 or 553
     * chosen by the caller's tag. The third message includes the caller's stack trace. Nothing is
     * written here; the new status and message are only flagged.
     */
    public void checkMetaIdEmptyBySuccess(String from) {
        if (Uploads.Impl.isStatusSuccess(mStatus) && TextUtils.isEmpty(mMetaId)) {
            if ("thread".equals(from)) {
                setStatus(551);
                setErrorMsg("meta id is null by upload thread!");
            } else if ("service".equals(from)) {
                setStatus(552);
                setErrorMsg("meta id is null by upload service!");
            } else {
                setStatus(553);
                setErrorMsg("meta id is null by other " + Log.getStackTraceString(new Throwable()));
            }
        }
    }

    /**
     * Called under mModifyLock from writeToDatabase. It returns null when nothing is flagged;
     * otherwise it puts each flagged field under its column name and always adds a fresh
     * "lastmod". Fields with no index, such as control, visibility and priority, are never
     * included.
     */
    private ContentValues buildUpdateContentValues() {
        if (mIsModify == 0) {
            UmLog.d(TAG, "data not changed");
            return null;
        }
        final ContentValues values = new ContentValues();
        if (isMofityByIndex(ETAG_INDEX)) {
            values.put("etag", mETag);
        }
        if (isMofityByIndex(TITLE_INDEX)) {
            values.put("title", mTitle);
        }
        if (isMofityByIndex(FILE_NAME_INDEX)) {
            values.put("file_name", mFilePath);
        }
        if (isMofityByIndex(MIME_TYPE_INDEX)) {
            values.put("mimetype", mMimeType);
        }
        if (isMofityByIndex(RETRY_AFTER_X_REDIRECT_COUNT_INDEX)) {
            values.put("retry_x", mRetryAfter);
        }
        if (isMofityByIndex(TOTAL_BYTES_INDEX)) {
            values.put("total_bytes", mTotalBytes);
        }
        if (isMofityByIndex(CURRENT_BYTES_INDEX)) {
            values.put("current_bytes", mCurrentBytes);
        }
        if (isMofityByIndex(PRE_UPLOADED_DATA_INDEX)) {
            values.put("pre_upload_data", mPreUploadData);
        }
        if (isMofityByIndex(UPLOAD_TYPE_INDEX)) {
            values.put("upload_type", mUploadType);
        }
        if (isMofityByIndex(FAILED_CONNECTIONS_INDEX)) {
            values.put("num_failed", mNumFailed);
        }
        if (isMofityByIndex(ERROR_MSG_INDEX)) {
            values.put("error_msg", mErrorMsg);
        }
        if (isMofityByIndex(STATUS_INDEX)) {
            values.put("status", mStatus);
        }
        if (isMofityByIndex(STAGE_INDEX)) {
            values.put("stage", mStage);
        }
        if (isMofityByIndex(CURRENT_SPEED_INDEX)) {
            values.put("current_speed", mSpeed);
        }
        if (isMofityByIndex(ZONE_SIZE_INDEX)) {
            values.put("zone_size", mZoneSize);
        }
        if (isMofityByIndex(PRE_UPLOADED_REQ_DATA_INDEX)) {
            values.put("pre_upload_req_data", mPreUploadReqData);
        }
        if (isMofityByIndex(NETWORK_CHANGED_INDEX)) {
            values.put("network_changed", mNetworkChanged);
        }
        if (isMofityByIndex(ZONE_DATA_INDEX)) {
            values.put("zone_data", mZoneData);
        }
        if (isMofityByIndex(CHECKSUM_INDEX)) {
            values.put("checksum", mCheckSum);
        }
        if (isMofityByIndex(REMOTE_PATH_INDEX)) {
            values.put("remote_path", mRemotePath);
        }
        if (isMofityByIndex(META_ID_INDEX)) {
            values.put("meta_id", mMetaId);
        }
        values.put("lastmod", System.currentTimeMillis());
        return values;
    }

    /**
     * Loads UploadInfo from the data in the database
     */
    public static class Reader {

        /**
         * Reads from whatever row the caller has positioned the cursor on; the Reader neither
         * moves nor closes mCursor.
         */
        private ContentResolver mResolver;
        private Cursor mCursor;

        public Reader(ContentResolver resolver, Cursor cursor) {
            mResolver = resolver;
            mCursor = cursor;
        }

        private void addHeader(UploadInfo uploadInfo, String header, String value) {
            uploadInfo.mRequestHeaders.put(header, value);
        }

        private Long getLong(String column) {
            // getColumnIndexOrThrow raises IllegalArgumentException when the column is absent, so
            // a schema mismatch fails loudly instead of reading the wrong column.
            return mCursor.getLong(mCursor.getColumnIndexOrThrow(column));
        }

        private String getString(String column) {
            // Empty strings come back as null, so "" and NULL in the database load alike, matching
            // the setters' use of TextUtils.isEmpty.
            int index = mCursor.getColumnIndexOrThrow(column);
            String s = mCursor.getString(index);
            return (TextUtils.isEmpty(s)) ? null : s;
        }

        /**
         * Clears the map first, then reads the headers sub-URI of this upload's row. On an empty
         * cursor, moveToFirst leaves isAfterLast true and the loop is skipped. A repeated header
         * name keeps the last row's value, because the map is a HashMap. On an exception, headers
         * read before the failure stay in the map.
         */
        private void readRequestHeaders(UploadInfo uploadInfo) {
            uploadInfo.mRequestHeaders.clear();
            Uri uri = Uri.withAppendedPath(uploadInfo.getUploadsUri(), "headers");

            Cursor cursor = null;

            try {
                cursor = mResolver.query(uri, null, null, null, null);
                if (cursor != null) {
                    int headerIndex = cursor
                            .getColumnIndexOrThrow("header");
                    int valueIndex = cursor
                            .getColumnIndexOrThrow("value");

                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        addHeader(uploadInfo, cursor.getString(headerIndex),
                                cursor.getString(valueIndex));
                        cursor.moveToNext();
                    }
                } else {
                    UmLog.w(TAG, "readRequestHeaders error by cursor is null");
                }
            } catch (Exception e) {
                UmLog.w(TAG, "readRequestHeaders error", e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                    cursor = null;
                }
            }
        }

        /**
         * Uses the same throw-on-missing-column lookup as getLong and getString.
         */
        public Integer getInt(String column) {
            return mCursor.getInt(mCursor.getColumnIndexOrThrow(column));
        }

        /**
         * Constructs a UploadInfo object from the current data in the database.
         *
         * @param context context
         */
        public UploadInfo newUploadInfo(Context context) {
            // On a fresh instance every comparison in updateFromDatabase starts from zero or null,
            // so database values are taken as-is. Fields are assigned directly, so the mask stays
            // 0 and a write right after loading does nothing. The id must be read before
            // readRequestHeaders, because the headers URI is built from it.
            UploadInfo uploadInfo = new UploadInfo(context);
            updateFromDatabase(uploadInfo);
            readRequestHeaders(uploadInfo);
            return uploadInfo;
        }

        /**
         * Synchronized on the Reader, not on the UploadInfo, and fields are assigned directly,
         * bypassing the setters and the mask. Most columns overwrite the instance; the block from
         * "meta_id" onward merges instead.
         */
        public void updateFromDatabase(UploadInfo uploadInfo) {
            synchronized (this) {
                uploadInfo.mId = getLong("_id");
                uploadInfo.mRemotePath = getString("remote_path");
                uploadInfo.mFilePath = getString("file_name");

                uploadInfo.mMimeType = getString("mimetype");
                uploadInfo.mVisibility = getInt("visibility");
                // Once the in-memory status counts as success, a stale database status cannot
                // overwrite it.
                if (!Uploads.Impl.isStatusSuccess(uploadInfo.mStatus)) {
                    uploadInfo.mStatus = getInt("status");
                }
                // Keeps only the low 28 bits, so a negative stored value becomes a non-negative
                // delay; for example, -1 becomes 268435455.
                uploadInfo.mRetryAfter = (int) (0xfffffff & getInt("retry_x"));
                uploadInfo.mLastMod = getLong("lastmod");
                uploadInfo.mExtras = getString(
                        "notificationextras");
                uploadInfo.mTotalBytes = getLong("total_bytes");
                uploadInfo.mSpeed = getLong("current_speed");
                uploadInfo.mTitle = getString("title");
                uploadInfo.mETag = getString("etag");

                uploadInfo.mDescription = getString("description");
                uploadInfo.mNetworkChanged = getInt("network_changed");

                uploadInfo.mAllowedNetType = getInt("allowed_network_types");
                uploadInfo.mSkipHttpsVerify = getInt("ignore_https_verify") == 1;
                uploadInfo.mCompleteShown =
                        getInt("complete_notification_shown") == 1;
                uploadInfo.mLastNetwork = getInt("last_network");
                uploadInfo.mUploadStartTime = getString("uploadStartTime");
                uploadInfo.mUploadEndTime = getString("uploadEndTime");
                uploadInfo.mSource = getString("source");
                uploadInfo.mRelateFlag = getString("relateFlag");
                uploadInfo.mUploadType = getInt("upload_type");
                uploadInfo.mControl = getInt("control");
                uploadInfo.mNetworkChanged = getInt("network_changed");
                uploadInfo.mPriority = getInt("priority");

                uploadInfo.mThumbPath = getString("thumb_path");
                uploadInfo.mFileDateModified = getLong("file_date_modified");

                // These columns merge into the instance instead of overwriting it, so a refresh
                // from an older row does not lose newer in-memory progress.
                String metaId = getString("meta_id");
                String checkSum = getString("checksum");
                String preUploadUrl = getString("preUploadUrl");
                String zoneData = getString("zone_data");
                String preUploadData = getString("pre_upload_data");
                String preUploadReqData = getString("pre_upload_req_data");
                int numFailed = getInt("num_failed");
                int stage = getInt("stage");
                long currentBytes = getLong("current_bytes");
                String errorMsg = getString("error_msg");
                long zoneSize = getInt("zone_size");

                // Stage, current bytes and failure count only ever increase. For example, 4096
                // bytes in memory against 1024 in the row keeps 4096.
                if (uploadInfo.mStage < stage) {
                    uploadInfo.mStage = stage;
                }
                if (uploadInfo.mCurrentBytes < currentBytes) {
                    uploadInfo.mCurrentBytes = currentBytes;
                }
                if (uploadInfo.mNumFailed < numFailed) {
                    uploadInfo.mNumFailed = numFailed;
                }
                // Only non-empty database strings replace the in-memory value; empty or null
                // leaves it unchanged.
                if (!StringUtil.isNullOrEmpty(errorMsg)) {
                    uploadInfo.mErrorMsg = errorMsg;
                }
                if (!StringUtil.isNullOrEmpty(preUploadData)) {
                    uploadInfo.mPreUploadData = preUploadData;
                }
                if (!StringUtil.isNullOrEmpty(preUploadReqData)) {
                    uploadInfo.mPreUploadReqData = preUploadReqData;
                }
                if (!StringUtil.isNullOrEmpty(preUploadUrl)) {
                    uploadInfo.mPreUploadUrl = preUploadUrl;
                }
                if (!StringUtil.isNullOrEmpty(metaId)) {
                    uploadInfo.mMetaId = metaId;
                }
                if (!StringUtil.isNullOrEmpty(checkSum)) {
                    uploadInfo.mCheckSum = checkSum;
                }
                // Zone size only grows, and only when UploadUtils.checkZoneDataValid accepts the
                // stored pair; size and data are then replaced together, so they stay consistent.
                if (uploadInfo.mZoneSize < zoneSize) {
                    if (UploadUtils.checkZoneDataValid(zoneSize, zoneData)) {
                        uploadInfo.mZoneSize = zoneSize;
                        uploadInfo.mZoneData = zoneData;
                    }
                }
            }
        }
    }

    /**
     * Separate from NetUtils.NetworkState, which isReadyToStart compares against.
     */
    public enum NetworkState {
        OK, NO_CONNECTION, BLOCKED, MOBILE, WIFI,
    }
}
