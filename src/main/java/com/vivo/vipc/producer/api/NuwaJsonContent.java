/*
 * Models a card update as two lists, value updates and function calls, and converts between that
 * model and JSON under the keys updateCommonValues and functions. Parsing appends entries from a
 * JSONObject to the existing lists. toJsonObj always writes both arrays, even when they are empty.
 * The Builder collects entries through helpers for image and text values and for visibility calls.
 * build hands the builder's own lists to the new object.
 */
package com.vivo.vipc.producer.api;

import android.view.View;

import app.bean.ArgsBean;
import app.bean.FunctionsBean;
import app.bean.UpdateCommonValuesBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json记录
 */
/*
Demo:
{
    "updateCommonValues":[
	    {
	    "id":"cardImage",
	    "type":"image",
	    "value":"<image url>"
	    },
	    {
	    "id":"cardImage2",
	    "type":"text",
	    "value":"P2"
	    }
    ],
    "functions":[
	    {
	    "id":"cardImage",
	    "function":"setVisibility",
	    "args":[
	    {
	    "type":"Integer",
	    "value":"8"
	    }]
	    }
    ]
}
  */
public class NuwaJsonContent {

    /**
     * Both constructors set these lists non-null, but as public fields they can be reassigned by
     * any caller.
     */
    public List<UpdateCommonValuesBean> updateCommonValues;
    public List<FunctionsBean> functions;

    public NuwaJsonContent() {
        this.updateCommonValues = new ArrayList<>();
        this.functions = new ArrayList<>();
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static NuwaJsonContent staticFrom(JSONObject json) {
        NuwaJsonContent bean = new NuwaJsonContent();
        bean.fromJsonObj(json);
        return bean;
    }

    /**
     * Appends to the lists rather than replacing them, so parsing twice into one object duplicates
     * every entry. A null json leaves the object unchanged.
     */
    public void fromJsonObj(JSONObject json) {
        if (json == null) {
            return;
        }

        JSONArray jsonArray = json.optJSONArray("updateCommonValues");
        // A missing key, or a value that is not an array, makes optJSONArray return null, and that
        // section is skipped.
        if (jsonArray != null && jsonArray.length() > 0) {

            for (int index = 0; index < jsonArray.length(); index++) {
                // optJSONObject returns null for an element that is not an object. That null is
                // passed to UpdateCommonValuesBean.fromJson as is.
                updateCommonValues.add(UpdateCommonValuesBean.fromJson(jsonArray.optJSONObject(index)));
            }
        }

        jsonArray = json.optJSONArray("functions");
        if (jsonArray != null && jsonArray.length() > 0) {
            for (int index = 0; index < jsonArray.length(); index++) {
                // Same handling as above, with each element given to FunctionsBean.fromJson.
                functions.add(FunctionsBean.fromJson(jsonArray.optJSONObject(index)));
            }
        }
    }

    /**
     * Each bean is serialised by its own toJson. JSONException can come from putOpt.
     */
    public JSONObject toJsonObj() throws JSONException {
        JSONObject json = new JSONObject();
        JSONArray jsonArray = new JSONArray();

        for (UpdateCommonValuesBean updateCommonValue : updateCommonValues) {
            jsonArray.put(updateCommonValue.toJson());
        }
        // putOpt skips only null values, and the array is never null, so the key is always
        // written. A fresh object gives {"updateCommonValues":[],"functions":[]}.
        json.putOpt("updateCommonValues", jsonArray);

        // A new array is needed here. Reusing the first one would add the function entries to the
        // array already stored under updateCommonValues.
        jsonArray = new JSONArray();

        for (FunctionsBean fb : functions) {
            jsonArray.put(fb.toJson());
        }
        json.putOpt("functions", jsonArray);

        return json;
    }

    @Override
    public String toString() {
        return "NuwaJsonContent{updateCommonValues=" + updateCommonValues + ", functions=" + functions + "}";
    }

    public static final class Builder {
        private List<UpdateCommonValuesBean> updateCommonValues = new ArrayList<>();
        private List<FunctionsBean> functions = new ArrayList<>();

        private Builder() {
        }

        public Builder setImg(String nuwaViewId, String imgUrl) {
            // Each setter adds an entry rather than replacing one, so setting the same view id
            // twice yields two entries in call order.
            UpdateCommonValuesBean bean = UpdateCommonValuesBean.of(nuwaViewId, "image", imgUrl, null);
            this.updateCommonValues.add(bean);
            return this;
        }

        public Builder setText(String nuwaViewId, String text) {
            UpdateCommonValuesBean bean = UpdateCommonValuesBean.of(nuwaViewId, "text", text, null);
            this.updateCommonValues.add(bean);
            return this;
        }

        /**
         * The schema goes in the fourth argument of UpdateCommonValuesBean.of. The two-argument
         * forms pass null there.
         */
        public Builder setImg(String nuwaViewId, String imgUrl, String schema) {
            UpdateCommonValuesBean bean = UpdateCommonValuesBean.of(nuwaViewId, "image", imgUrl, schema);
            this.updateCommonValues.add(bean);
            return this;
        }

        public Builder setText(String nuwaViewId, String text, String schema) {
            UpdateCommonValuesBean bean = UpdateCommonValuesBean.of(nuwaViewId, "text", text, schema);
            this.updateCommonValues.add(bean);
            return this;
        }

        public NuwaJsonContent build() {
            return new NuwaJsonContent(this);
        }

        public Builder setArgs(String id, List<ArgsBean> args) {
            // Unlike the single-value visibility helpers, this passes the caller's whole argument
            // list through FunctionsBean.ofList.
            FunctionsBean functionsBean = FunctionsBean.ofList(id, "setVisibility", args);

            this.functions.add(functionsBean);
            return this;
        }

        public Builder setGone(final String id) {
            // The visibility constant is written as a decimal string typed Integer, the same args
            // shape that fromJsonObj reads back.
            FunctionsBean functionsBean = FunctionsBean.ofSingle(
                    id,
                    "setVisibility",
                    ArgsBean.of("Integer", String.valueOf(View.GONE)) // 8
            );

            this.functions.add(functionsBean);
            return this;
        }

        public Builder setInvisible(final String id) {
            FunctionsBean functionsBean = FunctionsBean.ofSingle(
                    id,
                    "setVisibility",
                    ArgsBean.of("Integer", String.valueOf(View.INVISIBLE)) // 4
            );
            this.functions.add(functionsBean);
            return this;
        }

        public Builder setVisible(final String id) {
            FunctionsBean functionsBean = FunctionsBean.ofSingle(
                    id,
                    "setVisibility",
                    ArgsBean.of("Integer", String.valueOf(View.VISIBLE)) // 0
            );
            this.functions.add(functionsBean);
            return this;
        }
    }

    /**
     * Takes the builder's lists without copying them. Adding to the builder after build also
     * changes the built object.
     */
    private NuwaJsonContent(Builder builder) {
        updateCommonValues = builder.updateCommonValues;
        functions = builder.functions;
    }
}
