/*
 * Wraps one shared Gson: both fromJson overloads return null for null or empty text before Gson
 * sees it, toJson serializes directly, and getGson hands out that same instance.
 */
package com.vivo.ai.gptagent.taskmanager.protocol.business.chat;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class GsonUtils {
    private static final Gson gson = new Gson();

    public static <T> T fromJson(String json, Class<T> classOfT) {
        T object = null;
        if (TextUtils.isEmpty(json)) {
            return object;
        }
        return gson.fromJson(json, classOfT);
    }

    /**
     * This overload takes a Type, so generic targets such as a TypeToken-built List type can be
     * parsed, which a Class cannot describe.
     */
    public static <T> T fromJson(String json, Type typeOfT) {
        T object = null;
        if (TextUtils.isEmpty(json)) {
            return object;
        }
        return gson.fromJson(json, typeOfT);
    }

    public static String toJson(Object src) {
        return gson.toJson(src);
    }

    public static Gson getGson() {
        return gson;
    }
}
