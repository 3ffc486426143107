/*
 * Holds one cached sync record and rebuilds it from a database row. dbToCacheData reads each
 * column of the cursor's current row by name and passes it through the setters, so the setters'
 * empty-input guards also apply to database values. File attachments are kept two ways: mFileIds
 * as a comma-terminated id string, and mFileInfos as a FileInfo list parsed from or serialized to
 * a JSON array string. equals and hashCode compare content fields only, leaving out the row id,
 * the FileInfo list and the conflict flag.
 */
package com.evmerel.cloud.syncsdk.model;

import android.database.Cursor;
import android.text.TextUtils;

import com.evmerel.cloud.syncsdk.interf.IDataClass;
import com.evmerel.cloud.syncsdk.model.transform.FileInfo;
import com.evmerel.cloud.syncsdk.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;

public class CacheData implements IDataClass {

    //主键，对应_id字段
    private long mId;
    //_id字段对应的module（对应数据所属模块）
    private int mModule;
    //_id字段对应的guid(对应数据所属模块下的唯一id)
    private long mGuid;
    //云端版本号
    private long mCloudVersion;
    //本地id
    private String mLocalId = "";
    //内容hash信息
    private String mContentHash = "";
    //数据类型
    private int mDataClass = 0;
    //本地版本号
    private String mLocalVersion = "";
    //操作类型
    private int mOperationType;
    //uuid
    private String mUuid = "";
    //以逗号结尾拼接的文件id
    private String mFileIds = "";
    //文件信息列表
    private List<FileInfo> mFileInfos;
    //回收站状态
    private int mRecycle = 0;

    //是否发生了冲突
    private boolean mIsUpdateConflict = false;

    public long getId() {
        return mId;
    }

    public void setId(long id) {
        this.mId = id;
    }

    public int getModule() {
        return mModule;
    }

    public void setModule(int module) {
        this.mModule = module;
    }

    public long getGuid() {
        return mGuid;
    }

    public void setGuid(long guid) {
        this.mGuid = guid;
    }

    public long getCloudVersion() {
        return mCloudVersion;
    }

    public void setCloudVersion(long cloudVersion) {
        this.mCloudVersion = cloudVersion;
    }

    public String getLocalId() {
        return mLocalId;
    }

    public void setLocalId(String localId) {
        this.mLocalId = localId;
    }

    public String getContentHash() {
        return mContentHash;
    }

    public void setContentHash(String contentHash) {
        this.mContentHash = contentHash;
    }

    @Override
    public int getDataClass() {
        return mDataClass;
    }

    public void setDataClass(int dataClass) {
        this.mDataClass = dataClass;
    }

    public String getLocalVersion() {
        return mLocalVersion;
    }

    public void setLocalVersion(String localVersion) {
        this.mLocalVersion = localVersion;
    }

    public int getOperationType() {
        return mOperationType;
    }

    public void setOperationType(int operationType) {
        this.mOperationType = operationType;
    }

    public String getUuid() {
        return mUuid;
    }

    public void setUuid(String uuid) {
        this.mUuid = uuid;
    }

    public String getFileIds() {
        return mFileIds;
    }

    /**
     * Null or empty input is ignored, so the field keeps its current value ("" on a new object)
     * and cannot be cleared through this overload.
     */
    public void setFileIds(String ids) {
        if (TextUtils.isEmpty(ids)) {
            return;
        }
        this.mFileIds = ids;
    }

    /**
     * 由附件资源 FileInfo 的 fileId 拼接文件id
     * @param fileInfos 附件资源 fileInfos
     */
    public void setFileIds(List<FileInfo> fileInfos) {
        // A null or empty list returns early and leaves mFileIds as it was.
        if (CollectionUtils.isEmpty(fileInfos)) {
            return;
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (FileInfo fileInfo : fileInfos) {
            // Entries with a null or empty fileId are skipped, so they leave no empty slot between
            // commas.
            if (TextUtils.isEmpty(fileInfo.getFileId())) {
                continue;
            }
            stringBuilder.append(fileInfo.getFileId());
            stringBuilder.append(",");
        }

        // The builder ends with a comma whenever it holds any id, so this keeps all of its text:
        // ids "a", "", "b" give "a,b,". If every id was empty the builder is empty, lastIndexOf
        // returns -1, and substring(0, 0) stores "", replacing any earlier value.
        mFileIds = stringBuilder.substring(0, stringBuilder.lastIndexOf(",") + 1);
    }

    public List<FileInfo> getFileInfoList() {
        return mFileInfos;
    }

    /**
     * 设置附件资源 FileInfo
     * @param fileInfos 附件资源 fileInfos
     */
    public void setFileBasicInfos(List<FileInfo> fileInfos) {
        // A null or empty list is ignored and the previous list stays; otherwise the caller's list
        // reference itself is stored, not a copy.
        if (CollectionUtils.isEmpty(fileInfos)) {
            return;
        }
        mFileInfos = fileInfos;
    }

    /**
     * 从 json 数组解析附件资源 FileInfo
     * @param fileBasicInfos json 数组字符串
     */
    private void setFileBasicInfos(String fileBasicInfos) {
        // Called only from dbToCacheData. Null or empty text leaves mFileInfos unchanged.
        if (TextUtils.isEmpty(fileBasicInfos)) {
            return;
        }
        try {
            JSONArray jsonArray = new JSONArray(fileBasicInfos);
            // An empty array such as "[]" also leaves the current list untouched rather than
            // setting an empty one.
            if (jsonArray.length() <= 0) {
                return;
            }
            List<FileInfo> fileInfos = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                FileInfo fileInfo = new FileInfo();
                fileInfo.toData(jsonArray.getJSONObject(i));
                fileInfos.add(fileInfo);
            }
            // The field is assigned only after every element has been parsed, so an exception part
            // way through keeps the previous list rather than a partial one.
            mFileInfos = fileInfos;
        } catch (Exception e) {
            // Any exception is printed and swallowed, including one thrown while filling a
            // FileInfo, and the caller gets no signal.
            e.printStackTrace();
        }
    }

    /**
     * Returns null, never "[]", when the list is null or empty or when serializing any FileInfo
     * throws. Otherwise it returns a JSON array string with one object per FileInfo, in list
     * order.
     */
    public String getFileBasicInfos() {
        if (CollectionUtils.isEmpty(mFileInfos)) {
            return null;
        }
        try {
            JSONArray jsonArray = new JSONArray();
            for (FileInfo fileInfo : mFileInfos) {
                jsonArray.put(fileInfo.toJsonObj());
            }
            return jsonArray.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public int hashCode() {
        // Hashes the same eleven fields that equals compares, which keeps the two consistent.
        // Because mId is left out, rows with different _id values but identical content are equal.
        return Objects.hash(mModule, mGuid, mCloudVersion, mLocalId, mContentHash, mDataClass,
                mLocalVersion, mOperationType, mUuid, mFileIds, mRecycle);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        CacheData other = (CacheData)obj;
        // Equality is decided by the fields listed in hashCode.
        return mModule == other.mModule && mGuid == other.mGuid
                && mCloudVersion == other.mCloudVersion && Objects.equals(mLocalId, other.mLocalId)
                && Objects.equals(mContentHash, other.mContentHash) && mDataClass == other.mDataClass
                && Objects.equals(mLocalVersion, other.mLocalVersion)
                && mOperationType == other.mOperationType && Objects.equals(mUuid, other.mUuid)
                && Objects.equals(mFileIds, other.mFileIds) && mRecycle == other.mRecycle;
    }

    /**
     * Reads the row the cursor currently points at. The caller must position the cursor first, and
     * this method neither moves nor closes it. getColumnIndexOrThrow throws
     * IllegalArgumentException if any of the thirteen named columns is missing.
     */
    public static CacheData dbToCacheData(Cursor cursor) {
        CacheData data = new CacheData();

        data.setId(cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
        data.setModule(cursor.getInt(cursor.getColumnIndexOrThrow("module")));
        data.setGuid(cursor.getLong(cursor.getColumnIndexOrThrow("guid")));
        data.setCloudVersion(cursor.getLong(cursor.getColumnIndexOrThrow("cloud_version")));
        data.setLocalId(cursor.getString(cursor.getColumnIndexOrThrow("local_id")));
        data.setContentHash(cursor.getString(cursor.getColumnIndexOrThrow("content_hash")));
        data.setDataClass(cursor.getInt(cursor.getColumnIndexOrThrow("data_class")));
        data.setLocalVersion(cursor.getString(cursor.getColumnIndexOrThrow("local_version")));
        data.setOperationType(cursor.getInt(cursor.getColumnIndexOrThrow("operation_type")));
        data.setUuid(cursor.getString(cursor.getColumnIndexOrThrow("uuid")));
        // This resolves to the String overload, so an empty or null file_ids value keeps the
        // default "".
        data.setFileIds(cursor.getString(cursor.getColumnIndexOrThrow("file_ids")));
        // This resolves to the private String overload, which parses the JSON array text into
        // FileInfo objects.
        data.setFileBasicInfos(cursor.getString(cursor.getColumnIndexOrThrow("file_basic_infos")));
        data.setRecycle(cursor.getInt(cursor.getColumnIndexOrThrow("recycle")));

        return data;
    }

    public int getRecycle() {
        return mRecycle;
    }

    public void setRecycle(int recycle) {
        mRecycle = recycle;
    }

    public boolean isUpdateConflict() {
        return mIsUpdateConflict;
    }

    /**
     * 设置是否发生了冲突
     * @param updateConflict 是否冲突
     */
    public void setUpdateConflict(boolean updateConflict) {
        // The conflict flag is not read from the cursor and is not part of equals or hashCode, so
        // only this setter changes it.
        this.mIsUpdateConflict = updateConflict;
    }
}
