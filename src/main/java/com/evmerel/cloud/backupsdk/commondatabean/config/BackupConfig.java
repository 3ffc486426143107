/*
 * Holds the list of per-module backup configurations and converts it to and from JSON under the
 * key mSubModuleList, handing each element to SubModuleBackupConfig. toData fills the list from a
 * JSONObject, addModuleConfig appends while keeping module ids unique, and toJsonObj writes the
 * list back out.
 */
package com.evmerel.cloud.backupsdk.commondatabean.config;

import com.evmerel.cloud.backupsdk.interfaces.IJson;
import com.evmerel.cloud.syncsdk.util.CollectionUtils;
import com.evmerel.cloud.backupsdk.utils.JsonParserUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackupConfig implements IJson<BackupConfig> {

    private static final String SUB_MODULE_LIST = "mSubModuleList";
    private List<SubModuleBackupConfig> mSubModuleBackupConfigList;

    @Override
    public BackupConfig toData(JSONObject jSONObject) throws JSONException {
        if (jSONObject == null) {
            return this;
        }
        JSONArray jSONArray = JsonParserUtil.getJSONArray(SUB_MODULE_LIST, jSONObject);
        int length = jSONArray == null ? 0 : jSONArray.length();
        if (length > 0) {
            mSubModuleBackupConfigList = new ArrayList<>();
            for (int i = 0; i < length; i++) {
                mSubModuleBackupConfigList.add(new SubModuleBackupConfig().toData(jSONArray.getJSONObject(i)));
            }
        }
        return this;
    }

    private boolean checkConfigValid() {
        if (CollectionUtils.isEmpty(mSubModuleBackupConfigList)) {
            return false;
        }
        return true;
    }

    /**
     * Skips a config whose module id is already present, so the first one added for an id is kept;
     * adding id 3 twice leaves one entry. The argument must not be null, since its getModuleId is
     * read.
     */
    public void addModuleConfig(SubModuleBackupConfig subModuleBackupConfig) {
        if (mSubModuleBackupConfigList == null) {
            mSubModuleBackupConfigList = new ArrayList<>();
        }
        Iterator<SubModuleBackupConfig> iterator = mSubModuleBackupConfigList.iterator();
        while(iterator.hasNext()) {
            if(subModuleBackupConfig.getModuleId() == iterator.next().getModuleId()) {
                return;
            }
        }
        mSubModuleBackupConfigList.add(subModuleBackupConfig);
    }

    /**
     * Returns the field itself, not a copy, and null until toData, addModuleConfig or the setter
     * provides a list.
     */
    public List<SubModuleBackupConfig> getSubModuleInfoList() {
        return mSubModuleBackupConfigList;
    }

    public void setSubModuleInfoList(List<SubModuleBackupConfig> list) {
        mSubModuleBackupConfigList = list;
    }

    @Override
    public JSONObject toJsonObj() throws JSONException {
        JSONObject jSONObject = new JSONObject();
        if (!CollectionUtils.isEmpty(mSubModuleBackupConfigList)) {
            JSONArray jSONArray = new JSONArray();
            for (SubModuleBackupConfig subModuleBackupConfig : mSubModuleBackupConfigList) {
                if (subModuleBackupConfig != null) {
                    jSONArray.put(subModuleBackupConfig.toJsonObj());
                }
            }
            jSONObject.put(SUB_MODULE_LIST, jSONArray);
        }
        return jSONObject;
    }
}
