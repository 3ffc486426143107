/*
 * Carries one primitive/value string pair and maps it to and from a JSONObject under the keys
 * "primitive" and "value"; of fills the fields directly, while fromJson makes an empty instance
 * and fills it through readJson.
 */
package app.bean;

import org.json.JSONException;
import org.json.JSONObject;

public final class ArgsBean {

    public static ArgsBean of(String primitive, String value) {
        ArgsBean argsBean = new ArgsBean();
        argsBean.primitive = primitive;
        argsBean.value = value;
        return argsBean;
    }

    public static ArgsBean fromJson(JSONObject json) {
        ArgsBean argsBean = new ArgsBean();
        argsBean.readJson(json);
        return argsBean;
    }

    public String primitive;
    public String value;

    /**
     * A null json leaves the fields unchanged; a missing key becomes "" through optString, so a
     * null field skipped by putOpt in toJson reads back as "" rather than null.
     */
    public void readJson(JSONObject json) {
        if (json == null) {
            return;
        }
        primitive = json.optString("primitive");
        value = json.optString("value");
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.putOpt("primitive", primitive);
        json.putOpt("value", value);
        return json;
    }

    @Override
    public String toString() {
        return "ArgsBean{" +
                "primitive='" + primitive + '\'' +
                ", value='" + value + '\'' +
                '}';
    }
}
