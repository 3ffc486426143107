/*
 * Converter that returns the given JSON object itself, unchanged and unparsed.
 */
package app.net;

import androidx.annotation.NonNull;

import org.json.JSONObject;

public class JsonPassThrough implements Converter<JSONObject> {

    @Override
    @NonNull
    public JSONObject convert(@NonNull JSONObject source) {
        return source;
    }
}
