/*
 * Turns the data-center client's JSON into beans through one shared Gson instance. Each method
 * takes a JSON tree object, a JSON array or a raw string, and logs any parse failure before giving
 * null.
 */
package dcs.common;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

/**
 * Reads request bodies of the data-center client into beans; malformed input gives null.
 */
public final class GsonUtil {
    private static final Gson GSON = new Gson();

    private GsonUtil() {
    }

    public static <T> T fromJsonObject(JsonObject json, Class<T> type) {
        try {
            // A null input returns null here without a log line, so a null result can mean either
            // no input or bad input.
            return json == null ? null : GSON.fromJson(json, type);
        } catch (JsonParseException e) {
            DcsLog.error("GsonUtil", "fromJsonObject " + e);
            return null;
        }
    }

    /**
     * A TypeToken keeps the full generic type, such as a list of a bean class, which a plain Class
     * cannot express.
     */
    public static <T> T fromJsonArray(JsonArray json, TypeToken<T> type) {
        try {
            return json == null ? null : GSON.fromJson(json, type.getType());
        } catch (JsonParseException e) {
            DcsLog.error("GsonUtil", "fromJsonArray " + e);
            return null;
        }
    }

    public static <T> T fromJsonString(String json, Class<T> type) {
        try {
            return json == null ? null : GSON.fromJson(json, type);
        } catch (JsonParseException e) {
            DcsLog.error("GsonUtil", "fromJsonString " + e);
            return null;
        }
    }
}
