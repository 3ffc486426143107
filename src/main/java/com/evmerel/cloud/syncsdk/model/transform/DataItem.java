/*
 * Holds one synced record and converts it to and from a JSONObject using the short keys declared
 * below. The record carries a local id and version, a cloud id and version, an operation type, a
 * payload string, a list of FileInfo, a conflict id, timestamps, a recycle flag and an extra JSON
 * object. toData fills the fields in place and returns this, building one FileInfo per element of
 * the file list array. toJsonObj walks the same fields back out, leaving out some optional keys
 * when they hold their unset value. Both setFileInfoList overloads replace the list that toJsonObj
 * serializes.
 */
package com.evmerel.cloud.syncsdk.model.transform;

import android.text.TextUtils;

import com.evmerel.cloud.syncsdk.interf.IJson;
import com.evmerel.cloud.syncsdk.util.CollectionUtils;
import com.evmerel.cloud.syncsdk.util.JsonParserUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 云端数据项数据结构
 *
 */
public class DataItem implements IJson<DataItem> {

    /**
     * toData and toJsonObj share these keys, so changing one changes the format in both
     * directions: JSON written with the old key reads back with that field's default.
     */
    private static final String LOCAL_ID = "lid";
    private static final String CONTENT_HASH = "ch";
    private static final String LOCAL_VERSION = "lv";
    private static final String GUID = "gid";
    private static final String CLOUD_VERSION = "cv";
    private static final String OP_TYPE = "op_tp";
    private static final String DATA = "data";
    private static final String FILE_INFO_LIST = "file_list";
    private static final String DATA_CLASS = "dc";
    private static final String CONFLICT_ID = "conflict_id";
    private static final String CLOUD_UPDATE_TIME = "cloud_u_t";
    private static final String LOCAL_DATA_VERSION = "ldv";
    private static final String RECYCLE = "rcy";
    private static final String EXTRA_JSON = "ext";

    /**
     * 本地数据标识
     */
    private String mLocalId;
    /**
     * 文件内容hash
     */
    private String mContentHash;
    /**
     * 数据类别
     */
    private int mDataClass = 0;
    /**
     * 本地数据版本
     */
    private String mLocalVersion;
    /**
     * 云端数据标识
     */
    private long mGuid;
    /**
     * 云端数据版本
     */
    private long mCloudVersion;
    /**
     * 操作类型
     */
    private int mOperationType;
    /**
     * 云端数据内容
     */
    private String mData;
    /**
     * 文件信息列表
     */
    private List<FileInfo> mFileInfoList;
    /**
     * 数据冲突学习Id
     */
    private long mConflictId;
    /**
     * 本条数据云端更新时间戳
     */
    private long mCloudUpdateTime = 0;
    /**
     * 本地数据版本
     */
    private int mLocalDataVersion = 0;
    /**
     * 该备份项是否回收
     */
    private int mRecycle = 0;

    /**
     * 额外的信息，键值对方式添加,用来传递自定义数据
     */
    private JSONObject mExtraJson;

    public void setFileInfoList(List<FileInfo> fileInfoList) {
        mFileInfoList = fileInfoList;
    }

    /**
     * Builds FileInfo entries that carry only a file id, one per comma-separated token. Null or
     * empty input returns early and leaves any earlier list in place; otherwise the list is
     * replaced. Empty tokens are skipped, so "a,,b" yields two entries, "a" and "b".
     */
    public void setFileInfoList(String fileIds) {
        if (TextUtils.isEmpty(fileIds)) {
            return;
        }
        String[] fileIdsArray = fileIds.split(",");
        // String.split drops trailing empty strings, so an input of only commas such as "," gives
        // a zero-length array and the current list is kept rather than replaced.
        if (fileIdsArray != null && fileIdsArray.length > 0) {
            mFileInfoList = new ArrayList<>();
            for (String fileId : fileIdsArray) {
                if (!TextUtils.isEmpty(fileId)) {
                    FileInfo fileInfo = new FileInfo();
                    fileInfo.setFileId(fileId);
                    mFileInfoList.add(fileInfo);
                }
            }
        }
    }

    /**
     * Numeric fields missing from the JSON fall back to 0. A null argument returns this with
     * nothing changed. The method only assigns fields, so reusing an instance overwrites them one
     * by one instead of resetting the whole object.
     */
    @Override
    public DataItem toData(JSONObject jsonObject) throws JSONException {
        if (jsonObject != null) {
            mLocalId = JsonParserUtil.getString(LOCAL_ID, jsonObject);
            mLocalVersion = JsonParserUtil.getString(LOCAL_VERSION, jsonObject);
            mGuid = JsonParserUtil.getLong(GUID, jsonObject, 0L);
            mCloudVersion = JsonParserUtil.getLong(CLOUD_VERSION, jsonObject, 0L);
            mOperationType = JsonParserUtil.getInt(OP_TYPE, jsonObject, 0);
            mData = JsonParserUtil.getString(DATA, jsonObject);
            mCloudUpdateTime = JsonParserUtil.getLong(CLOUD_UPDATE_TIME, jsonObject, 0L);
            mConflictId = JsonParserUtil.getLong(CONFLICT_ID, jsonObject, 0L);
            mContentHash = JsonParserUtil.getString(CONTENT_HASH, jsonObject);
            mDataClass = JsonParserUtil.getInt(DATA_CLASS, jsonObject, 0);

            // The file list is replaced only when the array has at least one element. An absent or
            // empty array leaves any earlier list, or null, in place, so a file_list of [] written
            // by toJsonObj reads back as the old value. getJSONObject throws JSONException if an
            // element is not an object.
            JSONArray jsonArray = JsonParserUtil.getJSONArray(FILE_INFO_LIST, jsonObject);
            if (jsonArray != null && jsonArray.length() > 0) {
                mFileInfoList = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    FileInfo fileInfo = new FileInfo();
                    fileInfo.toData(jsonArray.getJSONObject(i));
                    mFileInfoList.add(fileInfo);
                }
            }
            //本地数据版本
            mLocalDataVersion = JsonParserUtil.getInt(LOCAL_DATA_VERSION, jsonObject, 0);
            //是否回收
            mRecycle = JsonParserUtil.getInt(RECYCLE, jsonObject, 0);

            // ext is read as text and parsed with new JSONObject, which throws JSONException when
            // the text is not a JSON object; empty text leaves mExtraJson unchanged.
            String extraJson = JsonParserUtil.getString(EXTRA_JSON, jsonObject);
            if (!TextUtils.isEmpty(extraJson)) {
                mExtraJson = new JSONObject(extraJson);
            }
        }
        return this;
    }

    public long getCloudUpdateTime() {
        return mCloudUpdateTime;
    }

    /**
     * Boxes the primitive field, so the result is never null.
     */
    public Long getCloudVersion() {
        return mCloudVersion;
    }

    public long getConflictId() {
        return mConflictId;
    }

    public String getContentHash() {
        return mContentHash;
    }

    public String getData() {
        return mData;
    }

    public int getDataClass() {
        return mDataClass;
    }

    public JSONObject getExtraJson() {
        return mExtraJson;
    }

    public List<FileInfo> getFileInfoList() {
        return mFileInfoList;
    }

    public long getGuid() {
        return mGuid;
    }

    /**
     * 获取本地数据版本
     *
     * @return 本地数据版本
     */
    public int getLocalDataVersion() {
        return mLocalDataVersion;
    }

    public String getLocalId() {
        return mLocalId;
    }

    public String getLocalVersion() {
        return mLocalVersion;
    }

    public int getOperationType() {
        return mOperationType;
    }

    public int getRecycle() {
        return mRecycle;
    }

    public void setCloudUpdateTime(long cloudUpdateTime) {
        mCloudUpdateTime = cloudUpdateTime;
    }

    public void setCloudVersion(long cloudVersion) {
        mCloudVersion = cloudVersion;
    }

    public void setConflictId(long conflictId) {
        mConflictId = conflictId;
    }

    public void setContentHash(String contentHash) {
        mContentHash = contentHash;
    }

    public void setData(String data) {
        mData = data;
    }

    public void setDataClass(int dataClass) {
        mDataClass = dataClass;
    }

    public void setExtraJson(JSONObject extraJson) {
        mExtraJson = extraJson;
    }

    public void setGuid(long guid) {
        mGuid = guid;
    }

    /**
     * 设置本地数据版本
     *
     * @param localDataVersion 本地数据版本
     */
    public void setLocalDataVersion(int localDataVersion) {
        mLocalDataVersion = localDataVersion;
    }

    public void setLocalId(String localId) {
        mLocalId = localId;
    }

    public void setLocalVersion(String localVersion) {
        mLocalVersion = localVersion;
    }

    public void setOperationType(int operationType) {
        mOperationType = operationType;
    }

    public void setRecycle(int recycle) {
        mRecycle = recycle;
    }

    /**
     * cloud_u_t is written only when positive, ch only when non-empty and ext only when set.
     * file_list is always written, as an empty array when the list is null or empty. Passing null
     * to org.json's put removes the key, so a null lid, lv or data is simply absent from the
     * output.
     */
    @Override
    public JSONObject toJsonObj() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(LOCAL_ID, mLocalId);
        jsonObject.put(LOCAL_VERSION, mLocalVersion);
        jsonObject.put(GUID, mGuid);
        jsonObject.put(CLOUD_VERSION, mCloudVersion);
        jsonObject.put(OP_TYPE, mOperationType);
        jsonObject.put(DATA, mData);
        jsonObject.put(CONFLICT_ID, mConflictId);
        if (mCloudUpdateTime > 0) {
            jsonObject.put(CLOUD_UPDATE_TIME, mCloudUpdateTime);
        }
        if (!TextUtils.isEmpty(mContentHash)) {
            jsonObject.put(CONTENT_HASH, mContentHash);
        }
        jsonObject.put(DATA_CLASS, mDataClass);

        JSONArray jsonArray = new JSONArray();
        // A null list and an empty list both produce [], so the two cases cannot be told apart
        // after a round trip.
        if (!CollectionUtils.isEmpty(mFileInfoList)) {
            for (FileInfo fileInfo : mFileInfoList) {
                jsonArray.put(fileInfo.toJsonObj());
            }
        }
        jsonObject.put(FILE_INFO_LIST, jsonArray);
        jsonObject.put(LOCAL_DATA_VERSION, mLocalDataVersion);
        jsonObject.put(RECYCLE, mRecycle);
        if (mExtraJson != null) {
            jsonObject.put(EXTRA_JSON, mExtraJson);
        }
        return jsonObject;
    }

    /**
     * Prints every field, including the full data payload and the extra object, so the output can
     * be long.
     */
    @Override
    public String toString() {
        return "DataItem{" +
                "mLocalId='" + mLocalId + '\'' +
                ", mContentHash='" + mContentHash + '\'' +
                ", mDataClass='" + mDataClass + '\'' +
                ", mLocalVersion='" + mLocalVersion + '\'' +
                ", mGuid=" + mGuid +
                ", mCloudVersion=" + mCloudVersion +
                ", mOperationType=" + mOperationType +
                ", mData='" + mData + '\'' +
                ", mFileInfoList=" + mFileInfoList +
                ", mConflictId=" + mConflictId +
                ", mCloudUpdateTime=" + mCloudUpdateTime +
                ", mLocalDataVersion=" + mLocalDataVersion +
                ", mRecycle=" + mRecycle +
                ", mExtra=" + mExtraJson +
                '}';
    }
}
