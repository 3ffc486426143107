package app.net;

import androidx.annotation.NonNull;

import org.json.JSONObject;

/**
 * Turns a server's JSON answer into the value a request hands on.
 */
public interface Converter<T> {
    T convert(@NonNull JSONObject source);
}
