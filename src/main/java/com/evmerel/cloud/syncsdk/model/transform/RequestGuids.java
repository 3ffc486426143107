/*
 * Pairs a cloud max version with a list of long GUIDs and converts both to and from a compact JSON
 * object under the keys "cmv" and "guids".
 */
package com.evmerel.cloud.syncsdk.model.transform;

import com.evmerel.cloud.syncsdk.interf.IJson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestGuids implements IJson<RequestGuids> {
    private static final String CLOUD_MAX_VERSION = "cmv";
    private static final String REQUEST_GUID_LIST = "guids";
    private long mCloudMaxVersion;
    private List<Long> mGuidList;

    public long getCloudMaxVersion() {
        return this.mCloudMaxVersion;
    }

    public List<Long> getGuidList() {
        return this.mGuidList;
    }

    public void setCloudMaxVersion(long value) {
        this.mCloudMaxVersion = value;
    }

    public void setGuidList(List<Long> list) {
        this.mGuidList = list;
    }

    /**
     * Both keys are required: getLong and getJSONArray throw JSONException when either key is
     * missing, and every array element must read as a long. Each successful parse replaces
     * mGuidList with a newly built list, so an empty array yields an empty list, not null.
     */
    public RequestGuids toData(JSONObject jsonObject) throws JSONException {
        if (jsonObject != null) {
            List<Long> list = new ArrayList<>();
            this.mCloudMaxVersion = jsonObject.getLong(CLOUD_MAX_VERSION);
            JSONArray jsonArray = jsonObject.getJSONArray(REQUEST_GUID_LIST);
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    list.add(Long.valueOf(jsonArray.getLong(i)));
                }
            }
            this.mGuidList = list;
        }
        return this;
    }

    /**
     * mGuidList must be set first: a null list or a null element throws NullPointerException in
     * the loop. The GUIDs keep their list order in the "guids" array.
     */
    public JSONObject toJsonObj() throws JSONException {
        JSONArray jsonArray = new JSONArray();
        for (Long longValue : this.mGuidList) {
            jsonArray.put(longValue.longValue());
        }
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(REQUEST_GUID_LIST, jsonArray);
        jsonObject.put(CLOUD_MAX_VERSION, this.mCloudMaxVersion);
        return jsonObject;
    }
}
