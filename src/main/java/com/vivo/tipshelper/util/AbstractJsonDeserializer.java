/*
 * Base Gson deserializer that parses each element with its own plain Gson, then passes the result
 * to a subclass hook for post-processing. Hook exceptions are logged and swallowed, so the parsed
 * object is still returned.
 */
package com.vivo.tipshelper.util;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.vivo.tipshelper.util.common.SLog;

import java.lang.reflect.Type;

abstract class AbstractJsonDeserializer<T> implements JsonDeserializer<T> {
    private static final Gson gson = new Gson();

    @Override
    public T deserialize(JsonElement json, Type type,
                         JsonDeserializationContext context) {
        // The plain Gson has no custom adapters, so this parse cannot call back into this
        // deserializer.
        T data = gson.fromJson(json, type);
        try {
            onDeserialized(data);
        } catch (Exception e) {
            SLog.e("AbstractJsonDeserialize", "deserialize:", e);
        }
        return data;
    }
    abstract void onDeserialized(T data);
}
