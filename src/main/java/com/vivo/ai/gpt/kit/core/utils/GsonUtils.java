/*
 * Wraps Gson around one shared, pretty-printing instance that reads untyped numbers lazily.
 * toJson, both fromJson forms and formatJson all use that instance, while getGson builds a new
 * compact instance on each call. fromJson returns null for null or empty text instead of parsing
 * it.
 */
package com.vivo.ai.gpt.kit.core.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.ToNumberPolicy;

import java.lang.reflect.Type;

public class GsonUtils {
    private static final Gson gson = getGsonWithPretty();

    public static Gson getGson() {
        GsonBuilder gsonBuilder = new GsonBuilder();
        // LAZILY_PARSED_NUMBER keeps numbers read into Object fields as their text, so 12 comes
        // back as 12 rather than the Double 12.0.
        gsonBuilder.setObjectToNumberStrategy(ToNumberPolicy.LAZILY_PARSED_NUMBER);
        return gsonBuilder.create();
    }

    public static Gson getGsonWithPretty() {
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.setPrettyPrinting();
        gsonBuilder.setObjectToNumberStrategy(ToNumberPolicy.LAZILY_PARSED_NUMBER);
        return gsonBuilder.create();
    }

    public static String toJson(Object obj) {
        return gson.toJson(obj);
    }

    public static <T> T fromJson(String json, Class<T> cls) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return (T) gson.fromJson(json, cls);
    }

    public static <T> T fromJson(String json, Type type) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return (T) gson.fromJson(json, type);
    }

    /**
     * Only an object or array counts: "42" or "\"a\"" parse but give false, and malformed text
     * gives false through the catch.
     */
    public static boolean isJsonValid(String json) {
        try {
            JsonElement jsonElementParseString = JsonParser.parseString(json);
            return jsonElementParseString.isJsonObject() || jsonElementParseString.isJsonArray();
        } catch (JsonSyntaxException e) {
            return false;
        }
    }

    public static String formatJson(String json) {
        // Nothing is caught here, so malformed input throws JsonSyntaxException to the caller.
        return gson.toJson(JsonParser.parseString(json));
    }
}
