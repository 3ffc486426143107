package tracker;

import org.json.JSONObject;

import java.util.Map;

/**
 * Writes an event's parameters as the JSON object the upload body carries; no parameters give
 * null.
 */
public final class ParamConverter {

    private ParamConverter() {
    }

    public static String convertParams(Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return null;
        }
        return new JSONObject(params).toString();
    }
}
