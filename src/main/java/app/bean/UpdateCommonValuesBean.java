/*
 * Holds an id, type, value and valueId as strings and converts them to and from a flat JSONObject.
 * readJson turns missing keys into empty strings, and toJson leaves out null fields through
 * putOpt.
 */
package app.bean;

import org.json.JSONException;
import org.json.JSONObject;

import vipc.producer.VipcLog;

public final class UpdateCommonValuesBean {

    public static UpdateCommonValuesBean of(String id, String type, String value, String valueId) {
        UpdateCommonValuesBean valuesBean = new UpdateCommonValuesBean();
        valuesBean.id = id;
        valuesBean.type = type;
        valuesBean.value = value;
        valuesBean.valueId = valueId;
        return valuesBean;
    }

    public static UpdateCommonValuesBean fromJson(JSONObject json) {
        UpdateCommonValuesBean bean = new UpdateCommonValuesBean();
        bean.readJson(json);
        return bean;
    }

    public String id;
    public String type;
    public String value;
    public String valueId;

    /**
     * A null json is ignored, so fromJson(null) returns a bean whose four fields are all null.
     */
    public void readJson(JSONObject json) {
        if (json == null) {
            return;
        }
        id = json.optString("id");
        type = json.optString("type");
        value = json.optString("value");
        valueId = json.optString("valueId");
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.putOpt("id", id);
        json.putOpt("type", type);
        json.putOpt("value", value);
        json.putOpt("valueId", valueId);
        return json;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("UpdateCommonValuesBean{");
        sb.append("id='").append(id).append('\'');
        sb.append(", type='").append(type).append('\'');
        sb.append(", valueId='").append(valueId).append('\'');
        // value is appended only when VipcLog.debugEnabled is set; otherwise the string shows id,
        // type and valueId alone.
        if (VipcLog.debugEnabled) {
            sb.append(", value='").append(value).append('\'');
        }
        sb.append('}');
        return sb.toString();
    }
}
