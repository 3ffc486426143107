/*
 * Holds one module's sync state and converts it to and from org.json objects: an id string, a
 * module number, the cloud's max version, two flags, an after count, and five DataItem lists for
 * add, update, delete, local conflicts and cloud conflicts. toData fills the instance from a
 * JSONObject and returns it, so a new ModuleData can be parsed in one expression. toJsonObj writes
 * the same keys back out, and each list element is handled by DataItem's own toData and toJsonObj.
 * The getters and setters hand the list references straight through, without copying.
 */
package com.evmerel.cloud.syncsdk.model.transform;

import com.evmerel.cloud.syncsdk.interf.IJson;
import com.evmerel.cloud.syncsdk.util.CollectionUtils;
import com.evmerel.cloud.syncsdk.util.JsonParserUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModuleData implements IJson<ModuleData> {
    private static final String ADD_LIST = "addList";
    private static final String AFTER_COUNT = "after_count";
    private static final String CLOUD_MAX_VERSION = "cloudMaxVersion";
    private static final String CONFLICTS_CLOUD_LIST = "conflict_cloud_list";
    private static final String CONFLICTS_LOCAL_LIST = "conflict_local_list";
    private static final String DELETE_LIST = "deleteList";
    private static final String HAS_DATA = "hasData";
    private static final String MODULE_ID = "module_id";
    private static final String NEED_CLOUD_UPDATE_LOCAL = "needCloudUpdateLocal";
    private static final String UPDATE_LIST = "updateList";
    private static final String UUID = "uuid";
    /**
     * Each of the five lists stays null until a setter or toData assigns it. toData assigns a list
     * only when its JSON array has at least one element, so callers must handle null rather than
     * expect an empty list.
     */
    private List<DataItem> mAddItemList;
    private int mAfterCount;
    private long mCloudMaxVersion;
    private List<DataItem> mConflictCloudItemList;
    private List<DataItem> mConflictLocalItemList;
    private List<DataItem> mDeleteItemList;
    private boolean mHasData;
    private int mModuleId;
    private boolean mNeedCloudToLocal;
    private List<DataItem> mUpdateItemList;
    private String mUuid;

    public List<DataItem> getAddItemList() {
        return this.mAddItemList;
    }

    public int getAfterCount() {
        return this.mAfterCount;
    }

    public long getCloudMaxVersion() {
        return this.mCloudMaxVersion;
    }

    public List<DataItem> getConflictCloudItemList() {
        return this.mConflictCloudItemList;
    }

    public List<DataItem> getConflictLocalItemList() {
        return this.mConflictLocalItemList;
    }

    public List<DataItem> getDeleteItemList() {
        return this.mDeleteItemList;
    }

    public int getModuleId() {
        return this.mModuleId;
    }

    public List<DataItem> getUpdateItemList() {
        return this.mUpdateItemList;
    }

    public String getUuid() {
        return this.mUuid;
    }

    public boolean isHasData() {
        return this.mHasData;
    }

    public boolean isNeedCloudToLocal() {
        return this.mNeedCloudToLocal;
    }

    public void setAddItemList(List<DataItem> list) {
        this.mAddItemList = list;
    }

    public void setAfterCount(int value) {
        this.mAfterCount = value;
    }

    public void setCloudMaxVersion(long value) {
        this.mCloudMaxVersion = value;
    }

    public void setConflictCloudItemList(List<DataItem> list) {
        this.mConflictCloudItemList = list;
    }

    public void setConflictLocalItemList(List<DataItem> list) {
        this.mConflictLocalItemList = list;
    }

    public void setDeleteItemList(List<DataItem> list) {
        this.mDeleteItemList = list;
    }

    public void setHasData(boolean value) {
        this.mHasData = value;
    }

    public void setModuleId(int value) {
        this.mModuleId = value;
    }

    public void setNeedCloudToLocal(boolean value) {
        this.mNeedCloudToLocal = value;
    }

    public void setUpdateItemList(List<DataItem> list) {
        this.mUpdateItemList = list;
    }

    public void setUuid(String value) {
        this.mUuid = value;
    }

    /**
     * Mutates and returns this same instance, so any value already present survives when the input
     * lacks that optional key. A null argument returns the instance unchanged.
     */
    public ModuleData toData(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) {
            return this;
        }
        // uuid and module_id are mandatory: org.json's getString and getInt throw JSONException
        // when the key is missing. This stops the parse partway, after any fields already
        // assigned.
        this.mUuid = jsonObject.getString(UUID);
        this.mModuleId = jsonObject.getInt(MODULE_ID);
        // The other scalars are read through JsonParserUtil. The version and the count pass 0 as
        // the fallback argument, while the two flags pass no fallback.
        this.mCloudMaxVersion = JsonParserUtil.getLong(CLOUD_MAX_VERSION, jsonObject, 0L);
        this.mNeedCloudToLocal = JsonParserUtil.getBoolean(NEED_CLOUD_UPDATE_LOCAL, jsonObject);
        this.mHasData = JsonParserUtil.getBoolean(HAS_DATA, jsonObject);
        this.mAfterCount = JsonParserUtil.getInt(AFTER_COUNT, jsonObject, 0);
        // One array variable is reused by all five list sections. Each section is independent and
        // runs only when its key is present.
        JSONArray jsonArray = null;
        if  (jsonObject.has(ADD_LIST)) {
            // getJSONArray throws if the key holds something other than an array, and
            // getJSONObject(i) throws on an element that is not an object. So a single malformed
            // entry fails the whole parse.
            jsonArray = jsonObject.getJSONArray(ADD_LIST);
            int length = jsonArray.length();
            // An empty array leaves the field as it was, which is null on a new instance, instead
            // of assigning an empty list. For example, "addList": [] leaves getAddItemList()
            // returning null.
            if (length > 0) {
                this.mAddItemList = new ArrayList<>();
                for (int i = 0; i < length; i++) {
                    // Each element is parsed into its own new DataItem by DataItem.toData, and the
                    // list keeps the order of the JSON array.
                    this.mAddItemList.add(new DataItem().toData(jsonArray.getJSONObject(i)));
                }
            }
        }
        if  (jsonObject.has(UPDATE_LIST)) {
            jsonArray = jsonObject.getJSONArray(UPDATE_LIST);
            int length = jsonArray.length();
            if (length > 0) {
                this.mUpdateItemList = new ArrayList<>();
                for (int i = 0; i < length; i++) {
                    this.mUpdateItemList.add(new DataItem().toData(jsonArray.getJSONObject(i)));
                }
            }
        }
        if  (jsonObject.has(DELETE_LIST)) {
            jsonArray = jsonObject.getJSONArray(DELETE_LIST);
            int length = jsonArray.length();
            if (length > 0) {
                this.mDeleteItemList = new ArrayList<>();
                for (int i = 0; i < length; i++) {
                    this.mDeleteItemList.add(new DataItem().toData(jsonArray.getJSONObject(i)));
                }
            }
        }
        if  (jsonObject.has(CONFLICTS_LOCAL_LIST)) {
            jsonArray = jsonObject.getJSONArray(CONFLICTS_LOCAL_LIST);
            int length = jsonArray.length();
            if (length > 0) {
                this.mConflictLocalItemList = new ArrayList<>();
                for (int i = 0; i < length; i++) {
                    this.mConflictLocalItemList.add(new DataItem().toData(jsonArray.getJSONObject(i)));
                }
            }
        }
        if  (jsonObject.has(CONFLICTS_CLOUD_LIST)) {
            jsonArray = jsonObject.getJSONArray(CONFLICTS_CLOUD_LIST);
            int length = jsonArray.length();
            if (length > 0) {
                this.mConflictCloudItemList = new ArrayList<>();
                for (int i = 0; i < length; i++) {
                    this.mConflictCloudItemList.add(new DataItem().toData(jsonArray.getJSONObject(i)));
                }
            }
        }
        return this;
    }

    /**
     * Builds a new JSONObject on every call. The six scalar keys are always put. A list key is
     * added only when CollectionUtils.isEmpty returns false for that list.
     */
    public JSONObject toJsonObj() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // org.json's put removes the key when the value is null. A null uuid therefore produces an
        // object without "uuid", and toData throws when reading it back.
        jsonObject.put(UUID, this.mUuid);
        jsonObject.put(MODULE_ID, this.mModuleId);
        jsonObject.put(CLOUD_MAX_VERSION, this.mCloudMaxVersion);
        jsonObject.put(NEED_CLOUD_UPDATE_LOCAL, this.mNeedCloudToLocal);
        jsonObject.put(HAS_DATA, this.mHasData);
        jsonObject.put(AFTER_COUNT, this.mAfterCount);
        JSONArray jsonArray;
        if (!CollectionUtils.isEmpty(this.mAddItemList)) {
            jsonArray = new JSONArray();
            for (DataItem addItem : this.mAddItemList) {
                // Null entries are skipped. A list holding only nulls is therefore written as an
                // empty array, which toData reads back as a null list.
                if (addItem != null) {
                    jsonArray.put(addItem.toJsonObj());
                }

            }
            jsonObject.put(ADD_LIST, jsonArray);
        }
        if (!CollectionUtils.isEmpty(this.mUpdateItemList)) {
            jsonArray = new JSONArray();
            for (DataItem updateItem : this.mUpdateItemList) {
                if (updateItem != null) {
                    jsonArray.put(updateItem.toJsonObj());
                }
            }
            jsonObject.put(UPDATE_LIST, jsonArray);
        }
        if (!CollectionUtils.isEmpty(this.mDeleteItemList)) {
            jsonArray = new JSONArray();
            for (DataItem deleteItem : this.mDeleteItemList) {
                if (deleteItem != null) {
                    jsonArray.put(deleteItem.toJsonObj());
                }
            }
            jsonObject.put(DELETE_LIST, jsonArray);
        }
        if (!CollectionUtils.isEmpty(this.mConflictLocalItemList)) {
            jsonArray = new JSONArray();
            for (DataItem conflictLocalItem : this.mConflictLocalItemList) {
                if (conflictLocalItem != null) {
                    jsonArray.put(conflictLocalItem.toJsonObj());
                }
            }
            jsonObject.put(CONFLICTS_LOCAL_LIST, jsonArray);
        }
        if (!CollectionUtils.isEmpty(this.mConflictCloudItemList)) {
            jsonArray = new JSONArray();
            for (DataItem conflictCloudItem : this.mConflictCloudItemList) {
                if (conflictCloudItem != null) {
                    jsonArray.put(conflictCloudItem.toJsonObj());
                }

            }
            jsonObject.put(CONFLICTS_CLOUD_LIST, jsonArray);
        }
        return jsonObject;
    }

    /**
     * Summarises the scalar fields and reports each list only by its size, with a null list
     * counted as 0, so item contents never appear in this text.
     */
    public String toString() {
        int conflictLocalSize = 0;
        StringBuilder append = new StringBuilder().append("ModuleData{mUuid='").append(this.mUuid).append('\'').append(", mModuleId=").append(this.mModuleId).append(", mCloudMaxVersion=").append(this.mCloudMaxVersion).append(", mNeedCloudToLocal=").append(this.mNeedCloudToLocal).append(", mHasData=").append(this.mHasData).append(", mAddItemList size=").append(this.mAddItemList == null ? 0 : this.mAddItemList.size()).append(", mDeleteItemList size=").append(this.mDeleteItemList == null ? 0 : this.mDeleteItemList.size()).append(", mUpdateItemList size=").append(this.mUpdateItemList == null ? 0 : this.mUpdateItemList.size()).append(", mConflictCloudItemList size=").append(this.mConflictCloudItemList == null ? 0 : this.mConflictCloudItemList.size()).append(", mConflictLocalItemList size=");
        if (this.mConflictLocalItemList != null) {
            conflictLocalSize = this.mConflictLocalItemList.size();
        }
        return append.append(conflictLocalSize).append(", mAfterCount size=").append(this.mAfterCount).append('}').toString();
    }
}
