/*
 * Holds the content of one record: its identifiers, versions, hash, data string, an extra JSON
 * object, attached FileInfo entries, recycle state and a conflict flag. Apart from the file list
 * and extra JSON, which are created lazily, every member is a plain field with a getter and
 * setter. No member validates its values.
 */
package com.evmerel.cloud.syncsdk.model;

import android.text.TextUtils;

import com.evmerel.cloud.syncsdk.interf.IDataClass;
import com.evmerel.cloud.syncsdk.model.transform.FileInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DataContent implements IDataClass {
    private static final String TAG = "DataContentInfo";

    private int mDataClass = 0;
    /**
     * An int version kept apart from the String mLocalVersion; nothing here ties the two together.
     */
    private int mLocalDataVersion = 0;
    private long mCloudUpdateTime;
    //数据的guid
    private long mGuid;
    //本地id
    private String mLocalId;
    //内容hash信息
    private String mContentHash;
    //本地版本号
    private String mLocalVersion;
    //数据
    private String mData;
    //扩展字段
    private JSONObject mExtraJson;
    //附件资源 FileInfo
    private List<FileInfo> mFileInfoList;
    //回收站状态
    private int mRecycle = 0;

    //是否发生了冲突
    private boolean mIsUpdateConflict = false;


    public long getCloudUpdateTime() {
        return mCloudUpdateTime;
    }

    public void setCloudUpdateTime(long cloudUpdateTime) {
        this.mCloudUpdateTime = cloudUpdateTime;
    }

    public long getGuid() {
        return mGuid;
    }

    public void setGuid(long guid) {
        this.mGuid = guid;
    }

    public String getLocalId() {
        return mLocalId;
    }

    public void setLocalId(String localId) {
        this.mLocalId = localId;
    }

    public int getLocalDataVersion() {
        return mLocalDataVersion;
    }

    public void setLocalDataVersion(int version) {
        this.mLocalDataVersion = version;
    }

    public String getContentHash() {
        return mContentHash;
    }

    public void setContentHash(String contentHash) {
        this.mContentHash = contentHash;
    }

    public String getData() {
        return mData;
    }

    public void setData(String data) {
        this.mData = data;
    }

    @Override
    public int getDataClass() {
        return mDataClass;
    }

    public void setDataClass(int dataClass) {
        this.mDataClass = dataClass;
    }

    /**
     * Replaces the list reference outright, even with null, whereas addToFileList appends to
     * whatever list is held.
     */
    @Deprecated
    public void setFileInfoList(List<FileInfo> fileInfos) {
        this.mFileInfoList = fileInfos;
    }

    /**
     * Null entries are ignored. The list is created on the first add, so getFileInfoList returns
     * null until something is added or set.
     */
    public void addToFileList(FileInfo fileInfo) {
        if (fileInfo != null) {
            if (mFileInfoList == null) {
                mFileInfoList = new ArrayList<>();
            }
            mFileInfoList.add(fileInfo);
        }
    }

    public List<FileInfo> getFileInfoList() {
        return mFileInfoList;
    }

    public JSONObject getExtraJson() {
        return mExtraJson;
    }

    /**
     * Replaces the whole extra object. Later key writes through setExtraJson(String, String) go
     * into this same object.
     */
    public void setExtraJson(JSONObject json) {
        this.mExtraJson = json;
    }

    /**
     * 向扩展 json 写入一个键值对，键或值为空时不写入
     * @param key 键
     * @param value 值
     * @return 是否写入成功
     */
    public boolean setExtraJson(String key, String value) {
        if(TextUtils.isEmpty(key) || TextUtils.isEmpty(value)){
            return false;
        }

        // The object is created on the first write, so getExtraJson stays null until a pair is
        // stored or an object is set.
        if (mExtraJson == null) {
            mExtraJson = new JSONObject();
        }

        try {
            // put replaces any value already stored under the same key.
            mExtraJson.put(key, value);
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Reached only when put throws; the exception is printed and false is returned.
        return false;
    }

    public int getRecycle() {
        return mRecycle;
    }

    public void setRecycle(int recycle) {
        mRecycle = recycle;
    }

    public String getLocalVersion() {
        return mLocalVersion;
    }

    public void setLocalVersion(String localVersion) {
        mLocalVersion = localVersion;
    }

    public boolean isUpdateConflict() {
        return mIsUpdateConflict;
    }

    /**
     * 设置是否发生了冲突
     * @param updateConflict 是否冲突
     */
    public void setUpdateConflict(boolean updateConflict) {
        this.mIsUpdateConflict = updateConflict;
    }
}
