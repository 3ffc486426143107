package com.evmerel.cloud.backupsdk.utils;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSONObject Parser Util
 *
 */
public class JsonParserUtil {

    /**
     * getFloat
     *
     * @param objectKey key
     * @param jsonObject jsonObject
     * @return float value
     */
    public static float getFloat(String objectKey, JSONObject jsonObject) {
        // Float.MIN_VALUE is the smallest positive float, not a negative value, so it can be
        // confused with a real tiny number.
        return getFloat(objectKey, jsonObject, Float.MIN_VALUE);
    }

    /**
     * getInt
     *
     * @param objectKey key
     * @param jsonObject jsonObject
     * @return int value
     */
    public static int getInt(String objectKey, JSONObject jsonObject) {
        // Integer.MIN_VALUE marks a missing or unparsable value.
        return getInt(objectKey, jsonObject, Integer.MIN_VALUE);
    }

    /**
     * getLong
     *
     * @param objectKey key
     * @param jsonObject jsonObject
     * @return long value
     */
    public static long getLong(String objectKey, JSONObject jsonObject) {
        return getLong(objectKey, jsonObject, Long.MIN_VALUE);
    }

    /**
     * getFloat
     *
     * @param objectKey key
     * @param jsonObject jsonObject
     * @return float value
     */
    public static float getFloat(String objectKey, JSONObject jsonObject, float defaultValue) {
        // The value is read as a string and parsed, so JSON numbers and numeric strings both work.
        return convertFloat(getString(objectKey, jsonObject), defaultValue);
    }

    /**
     * getInt
     *
     * @param objectKey key
     * @param jsonObject jsonObject
     * @return int value
     */
    public static int getInt(String objectKey, JSONObject jsonObject, int defaultValue) {
        // Parsing goes through the string form, so a double such as 3.5 falls back to the default.
        return convertInt(getString(objectKey, jsonObject), defaultValue);
    }

    /**
     * getLong
     *
     * @param objectKey key
     * @param jsonObject jsonObject
     * @return long value
     */
    public static long getLong(String objectKey, JSONObject jsonObject, long defaultValue) {
        return convertLong(getString(objectKey, jsonObject), defaultValue);
    }


    /**
     * 字符串转float
     *
     * @param value        要转的值
     * @param defaultValue 默认值
     * @return float
     */
    private static float convertFloat(String value, float defaultValue) {
        // Empty and null strings both give the default without trying to parse.
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        try {
            return Float.parseFloat(value);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * 字符串转int
     *
     * @param value        要转的值
     * @param defaultValue 默认值
     * @return int
     */
    private static int convertInt(String value, int defaultValue) {
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        try {
            // Out-of-range text such as 3000000000 makes parseInt throw, which also gives the
            // default.
            return Integer.parseInt(value);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * 字符串转long
     *
     * @param value        要转的值
     * @param defaultValue 默认值
     * @return long
     */
    private static long convertLong(String value, long defaultValue) {
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        try {
            return Long.parseLong(value);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * getBoolean
     *
     * @param objectKey  key
     * @param jsonObject jsonObject
     * @return Boolean
     */
    public static Boolean getBoolean(String objectKey, JSONObject jsonObject) {
        // A missing key or a JSON null gives false, the same result as an explicit false.
        if (TextUtils.isEmpty(objectKey) || jsonObject == null || jsonObject.isNull(objectKey)) {
            return false;
        } else {
            try {
                // getBoolean also accepts the strings "true" and "false".
                return jsonObject.getBoolean(objectKey);
            } catch (JSONException e) {
                return false;
            }
        }
    }


    /**
     * getJSONArray
     *
     * @param objectKey  key
     * @param jsonObject jsonObject
     * @return JSONArray
     */
    public static JSONArray getJSONArray(String objectKey, JSONObject jsonObject) {
        if (TextUtils.isEmpty(objectKey) || jsonObject == null || jsonObject.isNull(objectKey)) {
            return null;
        } else {
            try {
                return jsonObject.getJSONArray(objectKey);
            } catch (JSONException e) {
                return null;
            }
        }
    }

    /**
     * getObject
     *
     * @param objectKey  key
     * @param jsonObject jsonObject
     * @return JSONObject
     */
    public static JSONObject getObject(String objectKey, JSONObject jsonObject) {
        if (TextUtils.isEmpty(objectKey) || jsonObject == null || jsonObject.isNull(objectKey)) {
            return null;
        } else {
            try {
                return jsonObject.getJSONObject(objectKey);
            } catch (JSONException e) {
                return null;
            }
        }
    }

    /**
     * getString
     *
     * @param objectKey  key
     * @param jsonObject jsonObject
     * @return String
     */
    public static String getString(String objectKey, JSONObject jsonObject) {
        if (TextUtils.isEmpty(objectKey) || jsonObject == null || jsonObject.isNull(objectKey)) {
            return null;
        } else {
            try {
                // getString turns non-string values into text, for example 5 becomes "5".
                return jsonObject.getString(objectKey);
            } catch (JSONException e) {
                return null;
            }
        }
    }

    /**
     * getStringArray
     *
     * @param objectKey  key
     * @param jsonObject jsonObject
     * @return List
     */
    public static List<String> getStringArray(String objectKey, JSONObject jsonObject) {
        // Returns null only when the key is missing or null; a parse failure returns the items
        // read so far, possibly an empty list.
        if (TextUtils.isEmpty(objectKey) || jsonObject == null || jsonObject.isNull(objectKey)) {
            return null;
        } else {
            List<String> returnList = new ArrayList<>();
            try {
                JSONArray ja = jsonObject.getJSONArray(objectKey);
                for (int i = 0; i < ja.length(); i++) {
                    returnList.add(ja.getString(i));
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            return returnList;
        }
    }
}
