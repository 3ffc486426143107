/*
 * Null-tolerant readers for org.json objects that return a default or null instead of throwing.
 * The numeric getters fetch each value through getString and then parse it, so both a JSON number
 * and a numeric string work. A missing key, a JSON null, an empty key and a parse failure all fall
 * back to the default.
 */
package com.evmerel.cloud.syncsdk.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParserUtil {

    /**
     * The default Integer.MIN_VALUE and Long.MIN_VALUE are the most negative values, but
     * Float.MIN_VALUE is the smallest positive float (about 1.4e-45). A missing float therefore
     * reads as a tiny positive number.
     */
    public static float getFloat(String key, JSONObject json) {
        return getFloat(key, json, Float.MIN_VALUE);
    }

    public static int getInt(String key, JSONObject json) {
        return getInt(key, json, Integer.MIN_VALUE);
    }

    public static long getLong(String key, JSONObject json) {
        return getLong(key, json, Long.MIN_VALUE);
    }

    public static float getFloat(String key, JSONObject json, float defaultValue) {
        return convertFloat(getString(key, json), defaultValue);
    }

    /**
     * Worked cases: {"n":12} gives "12" and then 12. {"n":"12.5"} makes parseInt throw, so the
     * default is returned. {"n":null} is caught by the isNull check inside getString.
     */
    public static int getInt(String key, JSONObject json, int defaultValue) {
        return convertInt(getString(key, json), defaultValue);
    }

    public static long getLong(String key, JSONObject json, long defaultValue) {
        return convertLong(getString(key, json), defaultValue);
    }


    private static float convertFloat(String s, float defaultValue) {
        if (TextUtils.isEmpty(s)) {
            return defaultValue;
        }

        try {
            return Float.parseFloat(s);
        } catch (Exception e) {
            return defaultValue;
        }

    }

    private static int convertInt(String string, int defaultValue) {
        if (TextUtils.isEmpty(string)) {
            return defaultValue;
        }

        try {
            return Integer.parseInt(string);
        } catch (Exception e) {
            return defaultValue;
        }

    }


    private static long convertLong(String string, long defaultValue) {
        if (TextUtils.isEmpty(string)) {
            return defaultValue;
        }

        try {
            return Long.parseLong(string);
        } catch (Exception e) {
            return defaultValue;
        }

    }

    /**
     * A missing key, JSON null or a non-boolean value all give FALSE, so callers cannot tell an
     * absent flag from a false one.
     */
    public static Boolean getBoolean(String key, JSONObject json) {
        if (TextUtils.isEmpty(key) || json == null || json.isNull(key)) {
            return Boolean.FALSE;
        }

        try {
            return json.getBoolean(key);
        } catch (JSONException e) {
            return Boolean.FALSE;
        }
    }

    public static JSONArray getJSONArray(String key, JSONObject jsonObject) {
        if (TextUtils.isEmpty(key) || jsonObject == null || jsonObject.isNull(key)) {
            return null;
        }

        try {
            return jsonObject.getJSONArray(key);
        } catch (JSONException e) {
            return null;
        }
    }

    public static JSONObject getObject(String key, JSONObject jsonObject) {
        if (TextUtils.isEmpty(key) || jsonObject == null || jsonObject.isNull(key)) {
            return null;
        }

        try {
            return jsonObject.getJSONObject(key);
        } catch (JSONException e) {
            return null;
        }
    }


    /**
     * Every getter here shares the same guard: an empty key, a null object or a null value return
     * null before any lookup.
     */
    public static String getString(String key, JSONObject json) {
        if (TextUtils.isEmpty(key) || json == null || json.isNull(key)) {
            return null;
        }

        try {
            return json.getString(key);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * A missing key returns null. A key that is not an array is caught and yields an empty list.
     * Elements read before a failure stay in the returned list.
     */
    public static List<String> getStringArray(String name, JSONObject json) {
        if (TextUtils.isEmpty(name) || json == null || json.isNull(name)) {
            return null;
        }
        List<String> arrLt = new ArrayList<>();
        try {
            JSONArray array = json.getJSONArray(name);
            for (int i = 0; i < array.length(); i++) {
                arrLt.add(array.getString(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return arrLt;
    }

}
