/*
 * Describes one function call (an id, a function name and an ordered list of ArgsBean arguments)
 * and converts it to and from JSON. The arguments are nested as a JSONArray, and each element is
 * handled by ArgsBean.toJson and ArgsBean.fromJson.
 */
package app.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class FunctionsBean {

    public static FunctionsBean ofSingle(String id, String function, ArgsBean bean) {
        FunctionsBean functionsBean = new FunctionsBean();
        functionsBean.id = id;
        functionsBean.function = function;
        functionsBean.args.add(bean);
        return functionsBean;
    }

    public static FunctionsBean ofList(String id, String function, List<ArgsBean> list) {
        FunctionsBean functionsBean = new FunctionsBean();
        functionsBean.id = id;
        functionsBean.function = function;
        // The list is appended in order; a null list makes addAll throw NullPointerException.
        functionsBean.args.addAll(list);
        return functionsBean;
    }

    public static FunctionsBean fromJson(JSONObject json) {
        FunctionsBean functionsBean = new FunctionsBean();
        functionsBean.readJson(json);
        return functionsBean;
    }

    public String id;
    public String function;
    /**
     * Starts empty rather than null, so the factories and readJson can append without a check.
     */
    public List<ArgsBean> args = new ArrayList<>();

    /**
     * Appends to args instead of replacing it, so calling readJson twice on one instance keeps the
     * earlier arguments.
     */
    public void readJson(JSONObject json) {
        if (json == null) {
            return;
        }
        id = json.optString("id");
        function = json.optString("function");
        JSONArray arr = json.optJSONArray("args");
        if (arr != null && arr.length() > 0) {
            for (int i = 0; i < arr.length(); i++) {
                // optJSONObject yields null for an element that is not an object, and
                // ArgsBean.fromJson(null) then returns a bean with null fields, so array positions
                // are kept.
                args.add(ArgsBean.fromJson(arr.optJSONObject(i)));
            }
        }
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.putOpt("id", id);
        json.putOpt("function", function);
        JSONArray arr = new JSONArray();
        for (ArgsBean arg : args) {
            arr.put(arg.toJson());
        }
        // The args key is always written, as an empty array when there are no arguments.
        json.putOpt("args", arr);
        return json;
    }

    @Override
    public String toString() {
        return "FunctionsBean{" +
                "id='" + id + '\'' +
                ", function='" + function + '\'' +
                ", args=" + args +
                '}';
    }
}
