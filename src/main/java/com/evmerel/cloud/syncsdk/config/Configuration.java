/*
 * Holds one module's sync settings: a module id fixed at construction, plus data classes,
 * permissions, tags and batch limits that callers write through plain setters and read through
 * getters. Field initializers supply the defaults, so an untouched instance relies on the local
 * version, allows 500 items per upload and per download request and declares no file attachment.
 * Data classes are sorted ascending whenever they are set. Reading them before any set fills in
 * the single class 0.
 */
package com.evmerel.cloud.syncsdk.config;

import com.evmerel.cloud.syncsdk.constants.SyncConstants;

import java.util.Arrays;

/**
 * sdk初始化配置
 */
public class Configuration {

    // 支持同步的数据类型
    private int[] mDataClasses;
    /**
     * Stores the caller's array by reference without copying, and stays null until setPermissions
     * is called.
     */
    private String[] mPermissions;
    // 模块id
    private int mModuleId;
    // 业务标签，不同的业务需求使用不同的tag
    private String mBizTag;
    /**
     * Has no default, so it is null until setCategory is called; mSource behaves the same way.
     */
    private String mCategory;
    private String mSource;
    // 该请求来自哪个模块
    private String mRequestFrom;

    // 是否依赖本地版本
    private boolean mRelyOnLocalVersion = true;
    // 本次同步是否支持相同localid的数据
    private boolean mIsSupportLocalIdRepeat = false;
    // 是否需要contentHash
    private boolean mIsNeedContentHash = false;
    // 是否支持打开开关时首次同步数据
    private boolean mIsSupportFirstSyncWhenOpenSwitch = false;
    // 上传的每次请求最多多少条数据
    private int mBatchUploadRequestContentNum = SyncConstants.DEFAULT_BATCH_REQUEST_CLOUD_DATA;
    // 下载的每次请求最多多少条数据
    private int mBatchDownloadRequestContentNum = SyncConstants.DEFAULT_BATCH_REQUEST_CLOUD_DATA;

    // 上传时，本地数据是否需要检测重复
    private boolean mIsSupportCheckLocalRepeat = false;
    // 是否支持打点上报数据
    private boolean mIsSupportTraceReportData = false;
    // 本次同步是否涉及文件
    private int mHasFileAttachment = SyncConstants.HasFileAttachmentType.TYPE_NO_EXIST;

    public Configuration(int moduleId) {
        this.mModuleId = moduleId;
    }

    /**
     * Sorts the stored array in place, so a caller's own array is reordered too; arrays of length
     * zero or one are already in order and are left untouched.
     */
    private void sortDataClasses() {
        if (this.mDataClasses.length <= 1) {
            return;
        }
        Arrays.sort(mDataClasses);
    }

    public int getBatchDownloadRequestContentNum() {
        return mBatchDownloadRequestContentNum;
    }

    public int getBatchUploadRequestContentNum() {
        return mBatchUploadRequestContentNum;
    }

    public String getBizTag() {
        return mBizTag;
    }

    public String getCategory() {
        return mCategory;
    }

    /**
     * Replaces an array that was never set with {0} and keeps it, so later calls return that same
     * array. An empty array stored through setSupportDataClass() is returned as it is and is not
     * replaced.
     */
    public int[] getDataClasses() {
        if (mDataClasses == null) {
            mDataClasses = new int[]{0};
        }
        return mDataClasses;
    }

    public int getHasFileAttachment() {
        return mHasFileAttachment;
    }

    public int getModuleId() {
        return mModuleId;
    }

    public String[] getPermissions() {
        return mPermissions;
    }

    public String getRequestFrom() {
        return mRequestFrom;
    }

    public String getSource() {
        return mSource;
    }

    public boolean isNeedContentHash() {
        return mIsNeedContentHash;
    }

    public boolean isRelyOnLocalVersion() {
        return mRelyOnLocalVersion;
    }

    public boolean isSupportCheckLocalRepeat() {
        return mIsSupportCheckLocalRepeat;
    }

    public boolean isSupportFirstSyncWhenOpenSwitch() {
        return mIsSupportFirstSyncWhenOpenSwitch;
    }

    public boolean isSupportLocalIdRepeat() {
        return mIsSupportLocalIdRepeat;
    }

    public void setBatchDownloadRequestContentNum(int batchDownloadRequestContentNum) {
        this.mBatchDownloadRequestContentNum = batchDownloadRequestContentNum;
    }

    public void setBatchUploadRequestContentNum(int batchUploadRequestContentNum) {
        this.mBatchUploadRequestContentNum = batchUploadRequestContentNum;
    }

    public void setBizTag(String bizTag) {
        this.mBizTag = bizTag;
    }

    public void setCategory(String category) {
        this.mCategory = category;
    }

    public void setHasFileAttachment(int hasFileAttach) {
        this.mHasFileAttachment = hasFileAttach;
    }

    public void setNeedContentHash(boolean needContentHash) {
        this.mIsNeedContentHash = needContentHash;
    }

    public void setPermissions(String[] permissions) {
        this.mPermissions = permissions;
    }

    public void setRelyOnLocalVersion(boolean relyOnLocalVersion) {
        this.mRelyOnLocalVersion = relyOnLocalVersion;
    }

    public void setRequestFrom(String requestFrom) {
        this.mRequestFrom = requestFrom;
    }

    public void setSource(String source) {
        this.mSource = source;
    }

    public void setSupportCheckLocalRepeat(boolean supportCheckLocalRepeat) {
        this.mIsSupportCheckLocalRepeat = supportCheckLocalRepeat;
    }

    public void setSupportDataClass(int... dataClasses) {
        // Sorting straight after the assignment keeps the array ascending for every reader;
        // setSupportDataClass(5, 2, 9) stores {2, 5, 9}.
        this.mDataClasses = dataClasses;
        sortDataClasses();
    }

    public void setSupportFirstSyncWhenOpenSwitch(boolean isSupportFirstSyncWhenOpenSwitch) {
        this.mIsSupportFirstSyncWhenOpenSwitch = isSupportFirstSyncWhenOpenSwitch;
    }

    public void setSupportLocalIdRepeat(boolean supportLocalIdRepeat) {
        this.mIsSupportLocalIdRepeat = supportLocalIdRepeat;
    }

    @Override
    public String toString() {
        // Reports only six settings, in a fixed order. Permissions print as the text null when
        // unset, and otherwise in Arrays.toString form such as [a, b].
        return "relyOnLocalVersion: " + mRelyOnLocalVersion
                + " , isSupportLocalIdRepeat: " + mIsSupportLocalIdRepeat
                + " , batchUploadRequestContentNum: " + mBatchUploadRequestContentNum
                + " , batchDownloadRequestContentNum: " + mBatchDownloadRequestContentNum
                + " , mPermissions: " + (mPermissions == null ? null : Arrays.toString(mPermissions))
                + " , mModuleId: " + mModuleId
                + "  ";
    }
}
