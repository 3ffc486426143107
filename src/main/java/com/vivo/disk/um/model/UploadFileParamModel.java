/*
 * Carries the parameters for one file upload as a mutable bean: callers fill it through setters
 * and read it back through matching getters, with no validation, copying or derived values in
 * between. Numeric fields start at zero and string fields at null, except the relate flag, which
 * starts as "0". Only the file path and category show up in toString.
 */
package com.vivo.disk.um.model;

/**
 * 上传文件的参数包装类
 */
public class UploadFileParamModel {
    /**
     * Starts at 0 until setPriority is called, so an unset model carries priority 0 rather than a
     * missing value.
     */
    private int mPriority;//上传优先级
    /**
     * Held as a long, so sizes above the int range, such as 3 GB or 3221225472 bytes, keep their
     * exact value.
     */
    private long mFileSize;//文件大小

    private String mMetaId;//关联id
    private String mBizTag;//业务标识
    private String mRequestFrom;//文件请求标识
    private String mFilePath;//源文件路径
    private String mThumbPath;//文件缩略图路径
    private String mFileName;//自定义文件名称
    private String mCategory;//云盘分类
    private String mMd5;//文件md5值
    /**
     * Stored as an int and defaults to 0, so a model for a file with no duration cannot be told
     * apart from one whose duration is zero.
     */
    private int mDuration;//媒体文件时长
    private String mPreUploadUrl;//预请求上传地址
    private String mFileId;//文件id
    /**
     * The only field with a non-default start value; getRelateFlag returns "0" unless
     * setRelateFlag replaces it, and passing null to that setter makes it return null.
     */
    private String mRelateFlag = "0";//关联标识
    private String mSource;//来源标识
    private String mCheckSum;//上传校验和
    private String mDiskHeaderCp;// 云盘CP
    private String mDiskHeaderExtendInfo;// 云盘扩展
    private String mDiskHeaderClientType;// 客户端类型


    public String getBizTag() {
        return mBizTag;
    }

    public String getCategory() {
        return mCategory;
    }

    public String getCheckSum() {
        return mCheckSum;
    }

    public String getDiskHeaderClientType() {
        return mDiskHeaderClientType;
    }

    public String getDiskHeaderCp() {
        return mDiskHeaderCp;
    }

    public String getDiskHeaderExtendInfo() {
        return mDiskHeaderExtendInfo;
    }

    public int getDuration() {
        return mDuration;
    }

    public String getFileId() {
        return mFileId;
    }

    public String getFileName() {
        return mFileName;
    }

    public String getFilePath() {
        return mFilePath;
    }

    public long getFileSize() {
        return mFileSize;
    }

    public String getMd5() {
        return mMd5;
    }

    public String getMetaId() {
        return mMetaId;
    }

    public String getPreUploadUrl() {
        return mPreUploadUrl;
    }

    public int getPriority() {
        return mPriority;
    }

    public String getRelateFlag() {
        return mRelateFlag;
    }

    public String getRequestFrom() {
        return mRequestFrom;
    }

    public String getSource() {
        return mSource;
    }

    public String getThumbPath() {
        return mThumbPath;
    }

    public void setBizTag(String bizTag) {
        mBizTag = bizTag;
    }

    public void setCategory(String category) {
        mCategory = category;
    }

    public void setCheckSum(String checkSum) {
        mCheckSum = checkSum;
    }

    public void setDiskHeaderClientType(String diskHeaderClientType) {
        mDiskHeaderClientType = diskHeaderClientType;
    }

    public void setDiskHeaderCp(String diskHeaderCp) {
        mDiskHeaderCp = diskHeaderCp;
    }

    public void setDiskHeaderExtendInfo(String diskHeaderExtendInfo) {
        mDiskHeaderExtendInfo = diskHeaderExtendInfo;
    }

    public void setDuration(int duration) {
        mDuration = duration;
    }

    public void setFileId(String fileId) {
        mFileId = fileId;
    }

    public void setFileName(String fileName) {
        mFileName = fileName;
    }

    public void setFileSize(long fileSize) {
        mFileSize = fileSize;
    }

    public void setMd5(String md5) {
        mMd5 = md5;
    }

    public void setMetaId(String metaId) {
        mMetaId = metaId;
    }

    /**
     * This is the only setter for mFilePath, and getFilePath reads back the value it stores; the
     * names differ, so code that looks for setFilePath will not find it.
     */
    public void setPath(String filePath) {
        mFilePath = filePath;
    }

    public void setPreUploadUrl(String preUploadUrl) {
        mPreUploadUrl = preUploadUrl;
    }

    public void setPriority(int priority) {
        mPriority = priority;
    }

    public void setRelateFlag(String relateFlag) {
        // No check is made on the value, so any string, empty or null, replaces the "0" default.
        mRelateFlag = relateFlag;
    }

    public void setRequestFrom(String requestFrom) {
        mRequestFrom = requestFrom;
    }

    public void setSource(String source) {
        mSource = source;
    }

    public void setThumbPath(String thumbPath) {
        mThumbPath = thumbPath;
    }

    @Override
    public String toString() {
        // Builds a short form with only the path and category, so md5, checksum, upload url and
        // header values never appear in logged output of this model.
        return "UploadFileParamModel{mFilePath='" + mFilePath + '\'' + ", mCategory='" + mCategory + '\'' + '}';
    }
}
