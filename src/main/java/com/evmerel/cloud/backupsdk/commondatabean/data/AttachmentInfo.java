/*
 * Describes one attachment by name, source path, download path, byte size and MD5, and converts it
 * to and from a JSONObject through toData and toJsonObj. Each JSON key equals its field name
 * except the MD5, which is stored under "mMD5". checkValid accepts an instance only when name,
 * source path and a positive size are present.
 */
package com.evmerel.cloud.backupsdk.commondatabean.data;

import android.text.TextUtils;

import com.evmerel.cloud.backupsdk.interfaces.IJson;
import com.evmerel.cloud.backupsdk.utils.JsonParserUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class AttachmentInfo implements IJson<AttachmentInfo> {

    private String mAttachmentName;
    private String mAttachmentAbsPath;
    private String mDownloadAttachmentAbsPath;
    private long mAttachmentSize;
    private String mAttachmentMd5;

    private static final String ATTACHMENT_NAME = "mAttachmentName";
    private final static String ATTACHMENT_ABS_PATH = "mAttachmentAbsPath";
    private static final String DOWNLOAD_ATTACHMENT_ABS_PATH = "mDownloadAttachmentAbsPath";
    private static final String ATTACHMENT_SIZE = "mAttachmentSize";
    /**
     * The key differs from the field name, so JSON read by toData must carry the MD5 under "mMD5"
     * for it to be picked up.
     */
    private static final String ATTACHMENT_MD5 = "mMD5";

    /**
     * Name and source path must be non-empty and size strictly positive; MD5 and download path are
     * not checked. Example: a named file at a path with size 0 gives false, the same with size
     * 1024 gives true.
     */
    public boolean checkValid() {
        return !TextUtils.isEmpty(mAttachmentName) && !TextUtils.isEmpty(mAttachmentAbsPath) && mAttachmentSize > 0;
    }

    public String getAttachmentName() {
        return mAttachmentName;
    }

    public String getAttachmentAbsPath() {
        return mAttachmentAbsPath;
    }

    public long getAttachmentSize() {
        return mAttachmentSize;
    }

    public String getAttachmentMd5() {
        return mAttachmentMd5;
    }

    public void setAttachmentName(String mAttachmentName) {
        this.mAttachmentName = mAttachmentName;
    }

    public void setAttachmentAbsPath(String mAttachmentAbsPath) {
        this.mAttachmentAbsPath = mAttachmentAbsPath;
    }

    /**
     * The download path is kept apart from the source path, and checkValid looks only at the
     * source path.
     */
    public void setDownloadAttachmentAbsPath(String downloadAttachmentAbsPath) {
        this.mDownloadAttachmentAbsPath = downloadAttachmentAbsPath;
    }

    public String getDownloadAttachmentAbsPath() {
        return mDownloadAttachmentAbsPath;
    }

    public void setAttachmentSize(long mAttachmentSize) {
        this.mAttachmentSize = mAttachmentSize;
    }

    public void setAttachmentMd5(String mAttachmentMd5) {
        this.mAttachmentMd5 = mAttachmentMd5;
    }

    /**
     * Overwrites every field from jsonObj and returns this instance, so it chains as new
     * AttachmentInfo().toData(obj); the size passes 0 as its fallback. A null jsonObj leaves all
     * fields as they were and still returns this.
     */
    @Override
    public AttachmentInfo toData(JSONObject jsonObj) throws JSONException {
        if (jsonObj == null) {
            return this;
        }
        mAttachmentName = JsonParserUtil.getString(ATTACHMENT_NAME, jsonObj);
        mAttachmentAbsPath = JsonParserUtil.getString(ATTACHMENT_ABS_PATH, jsonObj);
        mDownloadAttachmentAbsPath = JsonParserUtil.getString(DOWNLOAD_ATTACHMENT_ABS_PATH, jsonObj);
        mAttachmentSize = JsonParserUtil.getLong(ATTACHMENT_SIZE, jsonObj, 0);
        mAttachmentMd5 = JsonParserUtil.getString(ATTACHMENT_MD5, jsonObj);
        return this;
    }

    /**
     * Writes all five keys, but with org.json a put of a null String removes the key, so unset
     * strings are absent from the result.
     */
    @Override
    public JSONObject toJsonObj() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(ATTACHMENT_NAME, mAttachmentName);
        jsonObject.put(ATTACHMENT_ABS_PATH, mAttachmentAbsPath);
        jsonObject.put(DOWNLOAD_ATTACHMENT_ABS_PATH, mDownloadAttachmentAbsPath);
        jsonObject.put(ATTACHMENT_SIZE, mAttachmentSize);
        jsonObject.put(ATTACHMENT_MD5, mAttachmentMd5);
        return jsonObject;
    }

    @Override
    public String toString() {
        return "AttachmentInfo{" +
                "mAttachmentName='" + mAttachmentName + '\'' +
                ", mAttachmentAbsPath='" + mAttachmentAbsPath + '\'' +
                ", mDownloadAttachmentAbsPath='" + mDownloadAttachmentAbsPath + '\'' +
                ", mAttachmentSize=" + mAttachmentSize +
                ", mAttachmentMd5='" + mAttachmentMd5 + '\'' +
                '}';
    }
}
