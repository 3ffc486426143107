/*
 * Holds the metadata of a local file about to be uploaded: parent folder meta id, name, times,
 * path, meta type, size, MIME type, dimensions, duration and orientation. Instances come from
 * create, which delegates to CoFileManager. PreUploadReq.setUploadReq reads these getters to fill
 * the pre-upload request parameters.
 */
package com.vivo.disk.um.uploadlib.module;

import com.vivo.disk.commonlib.util.CoFileManager;
import com.vivo.disk.oss.exception.StopRequestException;
import com.vivo.disk.um.uploadlib.util.UmLog;

public class UploadFileDetailInfo {
    private static final String TAG = "UploadFileDetailInfo";
    /**
     * Defaults to the string "-1" until a caller sets a real folder meta id.
     */
    private String mDirMetaId = "-1";
    private String mFileName;
    private long mCreateTime;
    private long mFileDateModified;
    private String mPath;
    private int mMetaType = -1;
    /**
     * Length, duration and orientation use -1 for not set, and PreUploadReq.setMedia leaves
     * duration and rotate out of the request when they are -1.
     */
    private long mLength = -1L;
    private String mMimeType;
    /**
     * Width and height start at 1080 and 720, and their setters refuse values of zero or below, so
     * they are never -1 and setMedia always sends them for meta types 1 and 2.
     */
    private int mWidth = 1080;
    private int mHeight = 720;
    private long mDuration = -1;
    private int mOrientation = -1;

    /**
     * Any Exception from the lookup, checked or not, is logged and rethrown as
     * StopRequestException 425, with the cause's toString appended to the message.
     */
    public static UploadFileDetailInfo create(String cacheFilePath) throws StopRequestException {
        try {
            return CoFileManager.getInstance().getFileDetailInfo(cacheFilePath);
        } catch (Exception e) {
            UmLog.e(TAG, "getCacheFileInfoToUpload error", e);
            throw new StopRequestException(425,
                    new StringBuilder("get upload file info error").append(e.toString())
                            .toString());
        }
    }

    public long getCreateTime() {
        return mCreateTime;
    }

    public String getDirMetaId() {
        return mDirMetaId;
    }

    public long getDuration() {
        return mDuration;
    }

    public long getFileDateModified() {
        return mFileDateModified;
    }

    public String getFileName() {
        return mFileName;
    }

    public int getHeight() {
        return mHeight;
    }

    public long getLength() {
        return mLength;
    }

    public int getMetaType() {
        return mMetaType;
    }

    public String getMimeType() {
        return mMimeType;
    }

    public int getOrientation() {
        return mOrientation;
    }

    public String getPath() {
        return mPath;
    }

    public int getWidth() {
        return mWidth;
    }

    public void setCreateTime(long createTime) {
        this.mCreateTime = createTime;
    }

    public void setDirMetaId(String dirMetaId) {
        this.mDirMetaId = dirMetaId;
    }

    public void setDuration(long duration) {
        this.mDuration = duration;
    }

    public void setFileDateModified(long fileDateModified) {
        this.mFileDateModified = fileDateModified;
    }

    public void setFileName(String fileName) {
        this.mFileName = fileName;
    }

    public void setHeight(int height) {
        // Zero or negative heights are ignored, so the last valid value stays; for example
        // setHeight(480) then setHeight(0) leaves 480.
        if (height <= 0) {
            return;
        }
        this.mHeight = height;
    }

    public void setLength(long length) {
        this.mLength = length;
    }

    public void setMetaType(int metaType) {
        this.mMetaType = metaType;
    }

    public void setMimeType(String mimeType) {
        this.mMimeType = mimeType;
    }

    public void setOrientation(int orientation) {
        this.mOrientation = orientation;
    }

    public void setPath(String path) {
        this.mPath = path;
    }

    public void setWidth(int width) {
        // Same guard as setHeight: a width of zero or below keeps 1080 or the last valid width.
        if (width <= 0) {
            return;
        }
        this.mWidth = width;
    }
}
