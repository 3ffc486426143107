/*
 * Describes one file attached to a DataItem: names, local paths, a cloud id, classification
 * strings, a basic-info string and an extra JSON object holding check_sum, length and
 * last_modified. toData and toJsonObj map the fields to JSON under fixed keys, and toJsonObjServer
 * emits a smaller subset. setCheckSum and setFileExtraInfo create the extra object when it is
 * missing and add keys to it. getCheckSum and getFileLength read those keys back, and
 * equalsForUpload uses the length together with the name and classification strings to compare two
 * entries. Only the methods that change the extra object are synchronized.
 */
package com.evmerel.cloud.syncsdk.model.transform;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.evmerel.cloud.syncsdk.interf.IJson;
import com.evmerel.cloud.syncsdk.util.StringUtil;

import java.io.File;

import lombok.SneakyThrows;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件信息数据结构
 *
 */
public class FileInfo implements IJson<FileInfo> {

    /**
     * BASIC_INFO is the only public key. The rest are used only inside this class.
     */
    public static final String BASIC_INFO = "basic_info";
    private static final String FILE_NAME = "file_name";
    private static final String FILE_PATH = "file_path";
    private static final String FILE_SOURCE_PATH = "file_source_path";
    /**
     * The cloud id is stored under "metaId" in both toJsonObj and toJsonObjServer.
     */
    private static final String FILE_ID = "metaId";
    private static final String EXTRA_INFO = "extra_info";
    private static final String CHECK_SUM = "check_sum";
    private static final String FILE_LENGTH = "length";
    private static final String LAST_MODIFIED = "last_modified";
    private static final String CATEGORY = "category";
    private static final String SOURCE = "source";
    private static final String REQUEST_FROM = "request_from";
    private static final String BIZ_TAG = "bizFlag";
    private static final String UUID = "uuid";

    /**
     * 文件名称
     */
    private String mFileName;
    /**
     * 本地文件路径
     */
    private String mFilePath;
    /**
     * 本地文件源路径
     */
    private String mFileSourcePath;

    /**
     * 云端文件id
     */
    private String mFileId;

    /**
     * 文件类别
     */
    private String mCategory;

    /**
     * 文件来源
     */
    private String mSource;

    /**
     * 请求来源
     */
    private String mRequestFrom;

    /**
     * 额外的信息，键值对方式添加
     */
    private JSONObject mExtraJson;

    /**
     * 业务标签
     */
    private String mBizTag;

    /**
     * 数据标识
     */
    private String mUuid;

    /**
     * 上传的基本信息
     */
    private String mBasicInfo;

    /**
     * Each field is assigned only when its key is present, so absent keys leave earlier values in
     * place instead of clearing them. extra_info must hold a JSON object, or getJSONObject throws
     * JSONException. length and last_modified are not read separately; they arrive only inside
     * extra_info.
     */
    @Override
    public FileInfo toData(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) {
            return this;
        }
        if (jsonObject.has(FileInfo.UUID)) {
            mUuid = jsonObject.getString(FileInfo.UUID);
        }
        if (jsonObject.has(FILE_ID)) {
            mFileId = jsonObject.getString(FILE_ID);
        }
        if (jsonObject.has(FILE_NAME)) {
            mFileName = jsonObject.getString(FILE_NAME);
        }
        if (jsonObject.has(FILE_PATH)) {
            mFilePath = jsonObject.getString(FILE_PATH);
        }
        if (jsonObject.has(FILE_SOURCE_PATH)) {
            mFileSourcePath = jsonObject.getString(FILE_SOURCE_PATH);
        }

        if (jsonObject.has(EXTRA_INFO)) {
            mExtraJson = jsonObject.getJSONObject(EXTRA_INFO);
        }
        if (jsonObject.has(FileInfo.BIZ_TAG)) {
            mBizTag = jsonObject.getString(FileInfo.BIZ_TAG);
        }

        if (jsonObject.has(FileInfo.CATEGORY)) {
            mCategory = jsonObject.getString(FileInfo.CATEGORY);
        }
        if (jsonObject.has(FileInfo.SOURCE)) {
            mSource = jsonObject.getString(FileInfo.SOURCE);
        }
        if (jsonObject.has(FileInfo.REQUEST_FROM)) {
            mRequestFrom = jsonObject.getString(FileInfo.REQUEST_FROM);
        }
        if (jsonObject.has(FileInfo.BASIC_INFO)) {
            mBasicInfo = jsonObject.getString(FileInfo.BASIC_INFO);
        }

        return this;
    }

    /**
     * Returns 0 when the info is null, has no extra object, lacks a length key, or holds a length
     * that getLong cannot convert (the JSONException is caught). An entry with length 0 recorded
     * and an entry with no extra object therefore compare as equal in length.
     */
    private static long getFileLength(FileInfo fileInfo) {
        long length = 0;
        if (fileInfo != null && fileInfo.getExtraInfo() != null) {
            if (fileInfo.getExtraInfo().has(FILE_LENGTH)) {
                try {
                    length = fileInfo.getExtraInfo().getLong(FILE_LENGTH);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return length;
    }

    /**
     * 比较上传相关的字段是否一致
     */
    public boolean equalsForUpload(@NonNull FileInfo info) {
        // Checks name, recorded length, uuid, biz tag, category, source and request origin in that
        // order, and returns false at the first mismatch. The file id, paths, checksum,
        // last_modified and basic info are not compared.
        if (!StringUtil.equals(info.getFileName(), getFileName())) {
            return false;
        }

        if (getFileLength(this) != getFileLength(info)) {
            return false;
        }

        if (!StringUtil.equals(info.getUuid(), getUuid())) {
            return false;
        }
        if (!StringUtil.equals(info.getBizTag(), getBizTag())) {
            return false;
        }
        if (!StringUtil.equals(info.getCategory(), getCategory())) {
            return false;
        }
        if (!StringUtil.equals(info.getSource(), getSource())) {
            return false;
        }
        if (!StringUtil.equals(info.getRequestFrom(), getRequestFrom())) {
            return false;
        }
        return true;
    }

    public String getBasicInfo() {
        return mBasicInfo;
    }

    public String getBizTag() {
        return mBizTag;
    }

    public String getCategory() {
        return mCategory;
    }

    /**
     * Returns null when there is no extra object. A missing check_sum key also makes getString
     * throw, and the caught exception again leads to null.
     */
    public String getCheckSum() {
        /**
         * {
         *          "check_sum": "xxx",
         *          "length":"xxx",
         *          "last_modified":"xxx"
          * }
         */
        if (mExtraJson != null) {
            try {
                return mExtraJson.getString(CHECK_SUM);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public JSONObject getExtraInfo() {
        return mExtraJson;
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

    public String getFileSourcePath() {
        return mFileSourcePath;
    }

    public String getRequestFrom() {
        return mRequestFrom;
    }

    public String getSource() {
        return mSource;
    }

    public String getUuid() {
        return mUuid;
    }

    public void setBasicInfo(String basicInfo) {
        mBasicInfo = basicInfo;
    }

    public void setBizTag(String bizTag) {
        mBizTag = bizTag;
    }

    public void setCategory(String category) {
        mCategory = category;
    }

    /**
     * An empty checksum is ignored, so an existing value is kept. The extra object is created on
     * first use and shared with the length and last_modified keys.
     */
    public synchronized void setCheckSum(String checkSum) {
        if (TextUtils.isEmpty(checkSum)) {
            return;
        }
        try {
            if (mExtraJson == null) {
                mExtraJson = new JSONObject();
            }
            mExtraJson.put(CHECK_SUM, checkSum);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置json额外数据
     *
     * @param extraInfo 额外信息
     */
    public synchronized void setExtraInfo(JSONObject extraInfo) {
        mExtraJson = extraInfo;
    }

    /**
     * 设置文件扩展数据
     */
    public synchronized void setFileExtraInfo(String filePath) {
        // An empty path does nothing. For a path that is missing or is a directory, both length
        // and last_modified are still written, as 0, so getFileLength then returns 0. mFilePath is
        // not updated here.
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        long length = 0;
        long lastModified = 0;
        File file = new File(filePath);
        try {
            if (file.exists() && file.isFile()) {
                length = file.length();
                lastModified = file.lastModified();
            }
            if (mExtraJson == null) {
                mExtraJson = new JSONObject();
            }
            mExtraJson.put(FILE_LENGTH, length);
            mExtraJson.put(LAST_MODIFIED, lastModified);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setFileId(String fileId) {
        mFileId = fileId;
    }

    public void setFileName(String fileName) {
        mFileName = fileName;
    }

    public void setFilePath(String filePath) {
        mFilePath = filePath;
    }

    public void setFileSourcePath(String fileSourcePath) {
        mFileSourcePath = fileSourcePath;
    }

    public void setRequestFrom(String requestFrom) {
        mRequestFrom = requestFrom;
    }

    public void setSource(String source) {
        mSource = source;
    }

    public void setUuid(String uuid) {
        mUuid = uuid;
    }

    @Override
    @SneakyThrows
    public JSONObject toJsonObj() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(FILE_ID, mFileId);
        jsonObject.put(FILE_NAME, mFileName);
        jsonObject.put(FILE_PATH, mFilePath);
        jsonObject.put(FILE_SOURCE_PATH, mFileSourcePath);
        if (mExtraJson != null) {
            jsonObject.put(EXTRA_INFO, mExtraJson);
        }
        jsonObject.put(BIZ_TAG, mBizTag);
        jsonObject.put(CATEGORY, mCategory);
        jsonObject.put(SOURCE, mSource);
        jsonObject.put(REQUEST_FROM, mRequestFrom);
        jsonObject.put(UUID, mUuid);
        jsonObject.put(BASIC_INFO, mBasicInfo);
        return jsonObject;
    }

    /**
     * 生成提交给服务端的文件字段
     */
    public JSONObject toJsonObjServer() throws JSONException {
        // Sends only id, name, both paths and the biz tag. Extra info, category, source, request
        // origin, uuid and basic info are left out.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(FILE_ID, mFileId);
        jsonObject.put(FILE_NAME, mFileName);
        jsonObject.put(FILE_PATH, mFilePath);
        jsonObject.put(FILE_SOURCE_PATH, mFileSourcePath);
        jsonObject.put(BIZ_TAG, mBizTag);
        return jsonObject;
    }

    @Override
    public String toString() {
        // mFileSourcePath and mUuid are not printed.
        return "FileInfo{" +
                "mFileName=" + mFileName +
                ", mFilePath=" + mFilePath +
                ", mFileId=" + mFileId +
                ", mExtraJson=" + mExtraJson +
                ", mBizFlag=" + mBizTag +
                ", mCategory" + mCategory +
                ", mSource" + mSource +
                ", mRequestFrom" + mRequestFrom +
                ", mBasicInfo" + mBasicInfo +
                '}';
    }
}
