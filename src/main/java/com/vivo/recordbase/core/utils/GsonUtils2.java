/*
 * Wraps one shared Gson instance to convert between JSON and objects and to test whether a string
 * parses, logging each input first.
 */
package com.vivo.recordbase.core.utils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * Gson工具类
 */
public class GsonUtils2 {

    private static final Gson gson = new Gson();

    /**
     * 从JSON字符串转换为对象
     * @param json JSON字符串
     * @param clazz 要转换的目标类
     * @param <T> 目标类型
     * @return 转换后的对象
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        Logger.debugTagged("SDK/RecordSdkJsonUtils", "fromJson json=" + json);
        // Malformed input throws JsonSyntaxException here; only isValidJson catches it.
        return gson.fromJson(json, clazz);
    }

    /**
     * 从对象转换为JSON字符串
     * @param object 要转换为JSON的对象
     * @return JSON字符串
     */
    public static String toJson(Object object) {
        Logger.debugTagged("SDK/RecordSdkJsonUtils", "toJson object=" + object);
        return gson.toJson(object);
    }

    /**
     * 判断String类型是不是json格式
     */
    public static boolean isValidJson(String json) {
        Logger.debugTagged("SDK/RecordSdkJsonUtils", "isValidJson json=" + json);
        try {
            // Parsing into Object accepts any JSON shape, whether object, array or primitive. Only
            // a syntax error yields false; other exceptions propagate.
            gson.fromJson(json, Object.class);  // 尝试解析任意对象
            return true;
        } catch (JsonSyntaxException e) {
            return false;
        }
    }
}
