/*
 * Summarises one backed-up module, with its id, byte size, item count and attachment flag,
 * together with the DataCompatInfo captured at backup. It converts to and from a JSONObject, with
 * the compat info nested as a child object under "mDataCompatInfo". checkValid decides whether a
 * summary is usable, and Builder fills a single instance.
 */
package com.evmerel.cloud.backupsdk.commondatabean.data;

import com.evmerel.cloud.backupsdk.interfaces.IJson;
import com.evmerel.cloud.backupsdk.utils.JsonParserUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据统计信息
 */
public class DataSummaryInfo implements IJson<DataSummaryInfo> {
    /**
     * 子类型
     */
    private int mModuleId;
    /**
     * 列表数据包含数据项的字节数
     */
    private long mDataSize;
    /**
     * 列表数据包含数据项的数量
     */
    private int mDataCount;
    /**
     * 是否有附件
     */
    private boolean mHasAttachment;
    /**
     * 备份配置信息
     */
    private DataCompatInfo mDataCompatInfo;

    /**
     * Key names equal the field names, the same convention DataCompatInfo uses.
     */
    private static final String MODULE_ID = "mModuleId";
    private static final String DATA_SIZE = "mDataSize";
    private static final String DATA_COUNT = "mDataCount";
    private static final String HAS_ATTACHMENT = "mHasAttachment";
    private static final String DATA_COMPAT_INFO = "mDataCompatInfo";

    public DataSummaryInfo() {}

    /**
     * Needs a module id above 0 and a nested compat info whose resolve version is above 0.
     * Example: module 3 with resolve version 1 passes; module 3 with resolve version 0, or with no
     * compat info set, fails. Size, count and the attachment flag are not checked.
     */
    public boolean checkValid(){
        return mModuleId > 0 && mDataCompatInfo != null && mDataCompatInfo.getResolveVersion() > 0;
    }

    public DataCompatInfo getDataCompatInfo() {
        return mDataCompatInfo;
    }

    public int getDataCount() {
        return mDataCount;
    }

    public long getDataSize() {
        return mDataSize;
    }

    public int getModuleId() {
        return mModuleId;
    }

    public boolean isHasAttachment() {
        return mHasAttachment;
    }

    public void setDataCompatInfo(DataCompatInfo dataCompatInfo) {
        mDataCompatInfo = dataCompatInfo;
    }

    public void setDataCount(int dataCount) {
        mDataCount = dataCount;
    }

    public void setDataSize(long dataSize) {
        mDataSize = dataSize;
    }

    public void setHasAttachment(boolean hasAttachment) {
        mHasAttachment = hasAttachment;
    }

    public void setModuleId(int moduleId) {
        mModuleId = moduleId;
    }

    /**
     * Reassigns all fields and returns this. The nested compat info is always replaced by a new
     * DataCompatInfo, which toData returns non-null, so the field is never null afterwards. If
     * getObject yields null, that child keeps its defaults with resolve version 0, and checkValid
     * then returns false.
     */
    @Override
    public DataSummaryInfo toData(JSONObject jsonObj) throws JSONException {
        if (jsonObj == null) {
            return this;
        }
        mModuleId = JsonParserUtil.getInt(MODULE_ID, jsonObj, 0);
        mDataSize = JsonParserUtil.getLong(DATA_SIZE, jsonObj, 0);
        mDataCount = JsonParserUtil.getInt(DATA_COUNT, jsonObj, 0);
        mHasAttachment = JsonParserUtil.getBoolean(HAS_ATTACHMENT, jsonObj);
        mDataCompatInfo = new DataCompatInfo().toData(JsonParserUtil.getObject(DATA_COMPAT_INFO, jsonObj));
        return this;
    }

    /**
     * The child object is written only when set, so a summary without compat info serializes
     * without that key, and reading it back gives the default child described in toData.
     */
    @Override
    public JSONObject toJsonObj() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(MODULE_ID, mModuleId);
        jsonObject.put(DATA_SIZE, mDataSize);
        jsonObject.put(DATA_COUNT, mDataCount);
        jsonObject.put(HAS_ATTACHMENT, mHasAttachment);
        if (mDataCompatInfo != null) {
            jsonObject.put(DATA_COMPAT_INFO, mDataCompatInfo.toJsonObj());
        }
        return jsonObject;
    }

    /**
     * As in DataCompatInfo.Builder, build returns the one instance the setters wrote into, not a
     * copy.
     */
    public static class Builder {
        private final DataSummaryInfo mDataSummaryInfo = new DataSummaryInfo();

        public Builder setModuleId(int moduleId) {
            mDataSummaryInfo.setModuleId(moduleId);
            return this;
        }

        public Builder setDataSize(long dataSize) {
            mDataSummaryInfo.setDataSize(dataSize);
            return this;
        }

        public Builder setDataCount(int dataCount) {
            mDataSummaryInfo.setDataCount(dataCount);
            return this;
        }

        public Builder setHasAttachment(boolean hasAttachment) {
            mDataSummaryInfo.setHasAttachment(hasAttachment);
            return this;
        }

        public Builder setDataCompatInfo(DataCompatInfo dataCompatInfo) {
            mDataSummaryInfo.setDataCompatInfo(dataCompatInfo);
            return this;
        }

        public DataSummaryInfo build() {
            return mDataSummaryInfo;
        }
    }
}
