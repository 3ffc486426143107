/*
 * Holds one download row in memory and keeps it in step with the downloads provider. Reader copies
 * a cursor row into the object, pushing progress and failure count only forward. Each tracked
 * setter sets a bit in mIsModify when its value changes, and writeToDatabase writes just those
 * columns plus lastmod, then clears the bits. isReadyToStart, nextActionMillis and restartTime
 * decide when the download may run, and startDownloadIfReady submits a DownloadThread for this
 * object to the executor. mModifyLock guards the dirty bits and the write, while the object's own
 * monitor guards task submission and the one-time media scan.
 */
package com.vivo.disk.dm.downloadlib;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import com.vivo.disk.commonlib.util.NetUtils;
import com.vivo.disk.commonlib.util.StringUtil;
import com.vivo.disk.dm.downloadlib.util.DmLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

/**
 * Stores information about an individual download.
 */
public class DownloadInfo {

    private static final String TAG = "DownloadInfo";

    /**
     * Bit positions in mIsModify, one per persisted column; buildUpdateContentValues maps each set
     * bit to its column name. A new tracked field needs its own index below 64 and its own branch
     * there, or its changes are never written.
     */
    private static final int ETAG_INDEX = 0;
    private static final int TITLE_INDEX = 1;
    private static final int FILE_NAME_INDEX = 2;
    private static final int MIME_TYPE_INDEX = 3;
    private static final int RETRY_AFTER_INDEX = 4;
    private static final int TOTAL_BYTES_INDEX = 5;
    private static final int CURRENT_BYTES_INDEX = 6;
    private static final int STATUS_INDEX = 7;
    private static final int ERROR_MSG_INDEX = 8;
    private static final int FAILED_CONNECTIONS_INDEX = 9;
    private static final int CHECKSUM_INDEX = 10;
    private static final int URI_INDEX = 11;
    /**
     * Shortest delay before retrying a download whose restart time has passed.
     */
    private static final long MIN_RETYR_TIME = 500;

    /**
     * Original download id being stored in Downloads DB
     */
    private long mId;
    /**
     * The url the download is fetched from
     */
    private String mUri;
    /**
     * Filled from mUri on load only while it is still null. setRequestUri sets no dirty bit, so
     * this value is never written back.
     */
    private String mRequestUri;
    /**
     * The final path of the downloaded file
     */
    private String mFilePath;
    /**
     * The folder (or path) the caller asked to save the file in, stored under "hint".
     */
    private String mSavePath;
    private String mTitle;
    private String mDescription;
    private String mMetaId;
    private String mMimeType;
    private String mETag;
    private String mErrorMsg;
    private String mCheckSum;
    private String mSource;
    /**
     * Volatile because other threads read it; setStatus marks STATUS_INDEX dirty when the value
     * changes.
     */
    private volatile int mStatus;
    /**
     * 1 blocks any start in isReadyToStart. With 0, checkSelf moves status 193 back to 190.
     * setControl sets no dirty bit, so writeToDatabase never persists it.
     */
    private volatile int mControl;
    private int mNumFailed;
    private int mRetryAfter;
    private int mPriority;
    private int mPauseType;
    private int mAllowedNetType;
    private long mLastMod;
    /**
     * Stays -1 until known: Reader keeps it when total_bytes is NULL, and getAverageSpeed returns
     * -1 for any value of 0 or less.
     */
    private long mTotalBytes = -1;
    private long mCurrentBytes;
    private long mDuration;
    private volatile boolean mIsDownloading = false;
    /**
     * Set once, under this object's monitor, by startScanIfReady; never cleared, so each object is
     * scanned at most once.
     */
    private boolean mMediaScanned = false;
    /**
     * Replaced by Reader.readRequestHeaders on each newDownloadInfo; getHeaders and
     * getRequestHeaders both return this same list.
     */
    private final List<Pair<String, String>> mRequestHeaders = new ArrayList<Pair<String, String>>();
    /**
     * The context of the download requester.
     */
    private final Context mContext;
    /**
     * fuzz value to make download info different.
     */
    private int mFuzz;
    /**
     * Last future returned by the executor; startDownloadIfReady submits again only once this is
     * null or done.
     */
    private Future<?> mSubmittedTask;
    /**
     * Bit set of the fields modified since the last database write.
     */
    private volatile long mIsModify = 0;

    /**
     * Serialises setModify with the build-update-clear sequence in writeToDatabase and guards the
     * isModify read.
     */
    private final Object mModifyLock = new Object();

    /**
     * Private: instances come only from Reader.newDownloadInfo.
     */
    private DownloadInfo(Context context) {
        mContext = context;
        // nextInt(1001) gives 0 to 1000, so the default retry delay in restartTime, (mFuzz + 1000)
        // * 5, falls between 5000 and 10000 ms.
        mFuzz = new Random().nextInt(1001);
    }

    private boolean isModifyByIndex(int index) {
        // The shift is done on a long so indexes up to 63 work; e.g. STATUS_INDEX 7 tests bit
        // value 128.
        return (mIsModify & ((long) 1 << index)) != 0;
    }

    private void setModify(int index) {
        synchronized (mModifyLock) {
            // OR-assign is a read-modify-write on a volatile, not atomic, so the lock keeps
            // concurrent setters from losing each other's bits.
            mIsModify |= ((long) 1 << index);
        }
    }

    /**
     * check the current download control and status, and repair the status if it
     * does not fit the control.
     *
     * @return true if the status was changed, false if not.
     */
    public boolean checkSelf() {
        // Cancelled and completed downloads are never repaired.
        if (Downloads.Impl.isCancel(mStatus) || Downloads.Impl.isStatusCompleted(mStatus)) {
            return false;
        }
        boolean isFixed = false;
        // Control 1 with any other status is forced to 193, and control 0 with 193 goes to 190.
        // Both changes go through setStatus and setErrorMsg, so they are marked dirty but only
        // reach the database on the next writeToDatabase.
        if (mControl == 1 && mStatus != 193) {
            setStatus(193);
            setErrorMsg("download paused by repair");
            DmLog.v(TAG, "download paused by repair");
            isFixed = true;
        } else if (mControl == 0 && mStatus == 193) {
            setStatus(190);
            setErrorMsg("download pending by repair");
            DmLog.v(TAG, "download pending by repair");
            isFixed = true;
        }
        return isFixed;
    }

    /**
     * Average speed in KB per second over the whole file, or -1 when size or duration is
     * unknown or the sample is too small to be meaningful.
     */
    public long getAverageSpeed() {
        // Uses total size, not current bytes. Example: 10485760 bytes in 5000 ms gives 10240 KB /
        // 5 s = 2048 KB/s.
        if (mTotalBytes <= 0 || mDuration <= 0) {
            return -1;
        }
        final long waterKb = mTotalBytes / 1024;
        final long waterSec = mDuration / 1000;
        // Durations of 1 to 999 ms truncate to 0 seconds; returning here avoids dividing by zero.
        if (waterSec <= 0) {
            return -1;
        }
        final long speed = waterKb / waterSec;
        // Also -1 for files under 1024 bytes (waterKb 0), durations under 2 s, or speeds of 1 KB/s
        // or less; e.g. 3000 ms for 2048 bytes gives 2 KB / 3 s = 0, so -1.
        if (speed <= 1 || waterKb < 1 || waterSec < 2) {
            return -1;
        }
        return speed;
    }

    public String getCheckSum() {
        return mCheckSum;
    }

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

    public String getETag() {
        return mETag;
    }

    public String getErrorMsg() {
        return mErrorMsg;
    }

    public String getFilePath() {
        return mFilePath;
    }

    /**
     * The request headers, the same list as getRequestHeaders; changes to it are seen by both.
     */
    public List<Pair<String, String>> getHeaders() {
        return mRequestHeaders;
    }

    public long getId() {
        return mId;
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

    public int getPauseType() {
        return mPauseType;
    }

    public int getPriority() {
        return mPriority;
    }

    public List<Pair<String, String>> getRequestHeaders() {
        return mRequestHeaders;
    }

    public String getRequestUri() {
        return mRequestUri;
    }

    public int getRetryAfter() {
        return mRetryAfter;
    }

    public String getSavePath() {
        return mSavePath;
    }

    public String getSource() {
        return mSource;
    }

    public int getStatus() {
        return mStatus;
    }

    public String getTitle() {
        return mTitle;
    }

    public long getTotalBytes() {
        return mTotalBytes;
    }

    public String getUri() {
        return mUri;
    }

    /**
     * The row's provider uri; e.g. id 42 gives CONTENT_URI with "/42" appended.
     */
    public Uri getDownloadsUri() {
        return ContentUris.withAppendedId(Downloads.Impl.CONTENT_URI, mId);
    }

    public boolean isDownloading() {
        return mIsDownloading;
    }

    public boolean isModify() {
        synchronized (mModifyLock) {
            return (mIsModify != 0);
        }
    }

    /**
     * Returns whether this download should be enqueued.
     */
    public boolean isReadyToStart() {
        // A control of 1 overrides every status.
        if (mControl == 1) {
            // the download was paused, don't start
            return false;
        }
        switch (mStatus) {
            // These statuses may start at once.
            case 0:
            case 190:
            case 192:
                return true;
            // 194 waits until restartTime; with no recorded failures that is now, so it starts at
            // once.
            case 194:
                long now = System.currentTimeMillis();
                return (restartTime(now) <= now);
            // 427 and 428 start only when NetUtils reports a usable network; nothing here changes
            // their status.
            case 427:
            case 428:
                return NetUtils.checkCanUseNetwork() == NetUtils.NetworkState.OK;
            default:
                return false;
        }
    }

    /**
     * Checked by the download thread just before it starts: the same rules as for the queue.
     */
    public boolean isReadyToDownload() {
        return isReadyToStart();
    }

    /**
     * If the download is ready to start, @return 0; if the download is in a state
     * where we're waiting for a status change return Long.MAX_VALUE; otherwise return the delay
     * before which we should retry the download.
     */
    public long nextActionMillis(long now) {
        // Only control 0 with status 192 returns 0. Every status other than 194, including 190 and
        // 193, returns Long.MAX_VALUE.
        if (mControl == 0 && mStatus == 192) {
            return 0;
        }
        if (mStatus != 194) {
            return Long.MAX_VALUE;
        }
        // Example: lastMod 10000, one failure, retryAfter 0, fuzz 200 gives restart 16000. At now
        // 12000 the result is 4000 ms; at now 20000 it is MIN_RETYR_TIME, 500 ms.
        long when = restartTime(now);
        if (when <= now) {
            return MIN_RETYR_TIME;
        } else {
            return when - now;
        }
    }

    /**
     * Returns the time at which a failed download may be retried.
     */
    public long restartTime(long now) {
        // With no failures the restart time is always now, so a 194 download counts as ready at
        // once.
        if (mNumFailed == 0) {
            return now;
        }
        // A stored retry_x delay, in ms since lastmod, takes precedence over the fuzzed default.
        if (mRetryAfter > 0) {
            return mLastMod + mRetryAfter;
        }
        return mLastMod + (mFuzz + 1000) * 5;
    }

    public void setCheckSum(String checkSum) {
        // Setters mark a field only when its value actually changes; TextUtils.equals counts two
        // nulls as equal, so setting null over null marks nothing.
        if (!TextUtils.equals(mCheckSum, checkSum)) {
            setModify(CHECKSUM_INDEX);
        }
        this.mCheckSum = checkSum;
    }

    public void setControl(int newControl) {
        // setControl, setDownloading, setDuration, setLastMod and setRequestUri set no dirty bit,
        // so writeToDatabase never writes these fields.
        mControl = newControl;
    }

    public void setCurrentBytes(long currentBytes) {
        if (this.mCurrentBytes != currentBytes) {
            setModify(CURRENT_BYTES_INDEX);
        }
        this.mCurrentBytes = currentBytes;
    }

    public void setDownloading(boolean isDownloading) {
        mIsDownloading = isDownloading;
    }

    public void setDuration(long duration) {
        this.mDuration = duration;
    }

    public void setETag(String eTag) {
        if (!TextUtils.equals(mETag, eTag)) {
            setModify(ETAG_INDEX);
        }
        this.mETag = eTag;
    }

    public void setErrorMsg(String msg) {
        if (!TextUtils.equals(mErrorMsg, msg)) {
            setModify(ERROR_MSG_INDEX);
        }
        this.mErrorMsg = msg;
    }

    public void setFilePath(String filePath) {
        if (!TextUtils.equals(mFilePath, filePath)) {
            setModify(FILE_NAME_INDEX);
        }
        this.mFilePath = filePath;
    }

    public void setLastMod(long lastMod) {
        this.mLastMod = lastMod;
    }

    public void setMimeType(String mimeType) {
        if (!TextUtils.equals(mMimeType, mimeType)) {
            setModify(MIME_TYPE_INDEX);
        }
        this.mMimeType = mimeType;
    }

    public void setNumFailed(int numFailed) {
        if (this.mNumFailed != numFailed) {
            setModify(FAILED_CONNECTIONS_INDEX);
        }
        this.mNumFailed = numFailed;
    }

    public void setRequestUri(String requestUri) {
        this.mRequestUri = requestUri;
    }

    public void setRetryAfter(int retryAfter) {
        if (this.mRetryAfter != retryAfter) {
            setModify(RETRY_AFTER_INDEX);
        }
        this.mRetryAfter = retryAfter;
    }

    public void setStatus(int status) {
        if (this.mStatus != status) {
            setModify(STATUS_INDEX);
        }
        this.mStatus = status;
    }

    public void setTitle(String title) {
        if (!TextUtils.equals(mTitle, title)) {
            setModify(TITLE_INDEX);
        }
        this.mTitle = title;
    }

    public void setTotalBytes(long totalBytes) {
        if (this.mTotalBytes != totalBytes) {
            setModify(TOTAL_BYTES_INDEX);
        }
        this.mTotalBytes = totalBytes;
    }

    public void setUri(String uri) {
        if (!TextUtils.equals(mUri, uri)) {
            setModify(URI_INDEX);
        }
        this.mUri = uri;
    }

    /**
     * Start the download if it's ready; otherwise move a waiting download back to pending.
     *
     * @param checkExists whether the download holds a place in the downloading queue
     */
    public void startDownloadIfReady(ExecutorService taskService, boolean checkExists) {
        // Runs under this object's monitor so two callers can't both see no active task and submit
        // two threads.
        synchronized (this) {
            // Outside the downloading queue, a 192 download with no running thread is reset to 190
            // and written at once; otherwise nothing happens and no task is submitted.
            if (!checkExists) {
                if (!isDownloading() && getStatus() == 192) {
                    setStatus(190);
                    writeToDatabase("startDownloadIfReady pending");
                }
                return;
            }
            final boolean readyToStart = isReadyToStart();
            // Future.isDone is also true for a cancelled or failed task, so either allows a new
            // submission.
            final boolean isActive = (mSubmittedTask != null && !mSubmittedTask.isDone());
            if (readyToStart && !isActive) {
                DmLog.v(TAG, "start download mId:" + mId + ",isActive:" + isActive + ", downloading: " + mIsDownloading);
                // The thread receives this object itself, so its setters and writes act on the
                // shared instance.
                mSubmittedTask = taskService.submit(new DownloadThread(mContext, this));
            }
        }
    }

    /**
     * Hands a successfully downloaded file to the media scanner, once.
     */
    public void startScanIfReady(Context context) {
        // The flag is set inside the monitor and the scan runs outside it, so a second caller
        // returns early without holding the lock during the scanner call. The flag stays set even
        // if scanFile throws, so a failed scan is never retried.
        synchronized (this) {
            if (mMediaScanned || !Downloads.Impl.isStatusSuccess(mStatus) || TextUtils.isEmpty(mFilePath)) {
                return;
            }
            mMediaScanned = true;
        }
        try {
            // Null mime types and null callback: no types are given and no completion is reported.
            MediaScannerConnection.scanFile(context, new String[]{mFilePath}, null, null);
        } catch (Exception e) {
            DmLog.w(TAG, "startScanIfReady error " + e);
        }
    }

    /**
     * Returns a string representing the download.
     */
    @Override
    public String toString() {
        return new StringBuilder().append("[mId=").append(mId).append(",filePath=").append(mFilePath)
                .append(",status=").append(mStatus).append(",priority=").append(mPriority).append(" ]").toString();
    }

    /***
     * Writes the modified fields of this download to the database.
     */
    public int writeToDatabase(String msg) {
        // -1 means nothing was dirty or the update threw; otherwise it is the row count from
        // ContentResolver.update.
        int ret = -1;
        synchronized (mModifyLock) {
            // Building, updating and clearing all happen under mModifyLock, so a setModify call
            // waits until the write has finished.
            final ContentValues values = buildUpdateContentValues();
            if (values == null) {
                DmLog.d(TAG, msg + " not need write");
                return ret;
            }
            try {
                ret = mContext.getContentResolver().update(Downloads.Impl.CONTENT_URI, values,
                        "_id=?", new String[]{String.valueOf(mId)});
                // Bits are cleared only after update returns; if it throws they stay set and the
                // next write sends those columns again.
                mIsModify = 0;
            } catch (Exception e) {
                DmLog.w(TAG, "writeToDatabase error  : " + msg, e);
            }
            DmLog.v(TAG, "writeToDatabase() in: " + msg + " update rows:" + ret);
        }
        return ret;
    }

    private ContentValues buildUpdateContentValues() {
        // Null when nothing is dirty; writeToDatabase then skips the update, and lastmod is not
        // refreshed.
        if (mIsModify == 0) {
            return null;
        }
        final ContentValues values = new ContentValues();
        if (isModifyByIndex(ETAG_INDEX)) {
            values.put("etag", mETag);
        }
        if (isModifyByIndex(TITLE_INDEX)) {
            values.put("title", mTitle);
        }
        if (isModifyByIndex(FILE_NAME_INDEX)) {
            values.put("_data", mFilePath);
        }
        if (isModifyByIndex(MIME_TYPE_INDEX)) {
            values.put("mimetype", mMimeType);
        }
        if (isModifyByIndex(RETRY_AFTER_INDEX)) {
            values.put("retry_x", mRetryAfter);
        }
        if (isModifyByIndex(TOTAL_BYTES_INDEX)) {
            values.put("total_bytes", mTotalBytes);
        }
        if (isModifyByIndex(CURRENT_BYTES_INDEX)) {
            values.put("current_bytes", mCurrentBytes);
        }
        if (isModifyByIndex(STATUS_INDEX)) {
            values.put("status", mStatus);
        }
        if (isModifyByIndex(ERROR_MSG_INDEX)) {
            values.put("error_msg", mErrorMsg);
        }
        if (isModifyByIndex(FAILED_CONNECTIONS_INDEX)) {
            values.put("num_failed", mNumFailed);
        }
        if (isModifyByIndex(CHECKSUM_INDEX)) {
            values.put("checksum", mCheckSum);
        }
        if (isModifyByIndex(URI_INDEX)) {
            values.put("uri", mUri);
        }
        // lastmod is always refreshed on a write. restartTime measures retry delays from it.
        mLastMod = System.currentTimeMillis();
        values.put("lastmod", mLastMod);
        return values;
    }

    /**
     * Loads DownloadInfo from the data in the database
     */
    public static class Reader {

        /**
         * Reads whatever row the cursor is on; the caller positions the cursor before each call.
         */
        private ContentResolver mResolver;
        private Cursor mCursor;

        public Reader(ContentResolver resolver, Cursor cursor) {
            mResolver = resolver;
            mCursor = cursor;
        }

        private Long getLong(String column) {
            int index = mCursor.getColumnIndex(column);
            // A missing column or SQL NULL reads as 0; getInt below follows the same rule.
            return index < 0 || mCursor.isNull(index) ? 0L : mCursor.getLong(index);
        }

        private Integer getInt(String column) {
            int index = mCursor.getColumnIndex(column);
            return index < 0 || mCursor.isNull(index) ? 0 : mCursor.getInt(index);
        }

        private String getString(String column) {
            int index = mCursor.getColumnIndex(column);
            // An empty string reads as null, so an empty column ends header reading and clears
            // text fields on load.
            String value = index < 0 ? null : mCursor.getString(index);
            return (TextUtils.isEmpty(value)) ? null : value;
        }

        /**
         * Replaces the header list with the "http_header_N" columns of the row, each stored as
         * "Name: value".
         */
        private void readRequestHeaders(DownloadInfo downloadInfo) {
            downloadInfo.mRequestHeaders.clear();
            // Reads http_header_0, http_header_1 and so on until the first missing or empty
            // column; a gap ends the loop. Example: "Range: bytes=0-" becomes ("Range",
            // "bytes=0-"). Entries with no colon, or one at position 0, are skipped.
            for (int i = 0; ; i++) {
                String header = getString("http_header_" + i);
                if (header == null) {
                    break;
                }
                int colon = header.indexOf(':');
                if (colon > 0) {
                    downloadInfo.mRequestHeaders.add(new Pair<String, String>(
                            header.substring(0, colon).trim(), header.substring(colon + 1).trim()));
                }
            }
        }

        /**
         * Constructs a DownloadInfo object from the current data in the database.
         */
        public DownloadInfo newDownloadInfo(Context context) {
            // A fresh object has status 0, so the row's status is always taken on first load.
            DownloadInfo downloadInfo = new DownloadInfo(context);
            updateFromDatabase(downloadInfo);
            readRequestHeaders(downloadInfo);
            return downloadInfo;
        }

        /**
         * Copies the current cursor row into an existing object. None of these assignments set
         * dirty bits.
         */
        public void updateFromDatabase(DownloadInfo downloadInfo) {
            // Locks the Reader, not the DownloadInfo, so only calls through the same Reader are
            // serialised.
            synchronized (this) {
                downloadInfo.mId = getLong("_id");
                downloadInfo.mUri = getString("uri");
                downloadInfo.mTitle = getString("title");
                downloadInfo.mDescription = getString("description");
                downloadInfo.mMetaId = getString("metaId");
                downloadInfo.mSavePath = getString("hint");
                downloadInfo.mFilePath = getString("_data");
                downloadInfo.mMimeType = getString("mimetype");
                downloadInfo.mETag = getString("etag");
                downloadInfo.mSource = getString("source");
                downloadInfo.mPriority = getInt("priority");
                downloadInfo.mControl = getInt("control");
                downloadInfo.mAllowedNetType = getInt("allowed_network_types");
                downloadInfo.mPauseType = getInt("network_changed");
                // A success held in memory is never rolled back by an older row.
                if (!Downloads.Impl.isStatusSuccess(downloadInfo.mStatus)) {
                    downloadInfo.mStatus = getInt("status");
                }
                // The 0xfffffff mask keeps the low 28 bits, so a negative stored value becomes
                // non-negative; e.g. -1 becomes 268435455.
                downloadInfo.mRetryAfter = (int) (0xfffffff & getInt("retry_x"));
                downloadInfo.mLastMod = getLong("lastmod");
                // Checked by hand so a NULL total keeps the in-memory value, initially -1, instead
                // of the 0 that getLong would give.
                int totalIndex = mCursor.getColumnIndex("total_bytes");
                if (totalIndex >= 0 && !mCursor.isNull(totalIndex)) {
                    downloadInfo.mTotalBytes = mCursor.getLong(totalIndex);
                }
                long currentBytes = getLong("current_bytes");
                int numFailed = getInt("num_failed");
                String errorMsg = getString("error_msg");
                String checkSum = getString("checksum");
                // Progress and failure count only move forward on reload.
                if (downloadInfo.mCurrentBytes < currentBytes) {
                    downloadInfo.mCurrentBytes = currentBytes;
                }
                if (downloadInfo.mNumFailed < numFailed) {
                    downloadInfo.mNumFailed = numFailed;
                }
                // A null or empty error message or checksum in the row never erases the value held
                // in memory.
                if (!StringUtil.isNullOrEmpty(errorMsg)) {
                    downloadInfo.mErrorMsg = errorMsg;
                }
                if (!StringUtil.isNullOrEmpty(checkSum)) {
                    downloadInfo.mCheckSum = checkSum;
                }
                // Defaults to the uri only while still null, so a later uri change on reload
                // leaves it unchanged.
                if (downloadInfo.mRequestUri == null) {
                    downloadInfo.mRequestUri = downloadInfo.mUri;
                }
            }
        }
    }
}
