/*
 * Parses a function description given as JSON text and flattens its declared parameters into
 * name|type|flag strings. Parse errors leave through sneakyThrow as unchecked exceptions, so
 * callers need not declare JSONException.
 */
package com.vivo.ai.gptlinksdk;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FunctionUtils {
    public static String[] getNameTypes(String jsonStr) {
        try {
            JSONObject json = new JSONObject(jsonStr);
            JSONObject parameters = json.optJSONObject("parameters");
            // A missing parameters object yields null, but a parameters object without a
            // properties object throws.
            if (parameters == null) return null;
            JSONObject properties = parameters.getJSONObject("properties");
            JSONArray requireds = parameters.optJSONArray("required");
            ArrayList<String> requiredNames = new ArrayList<>();
            for (int i = 0; requireds != null && i < requireds.length(); i++) {
                requiredNames.add(requireds.getString(i));
            }
            Iterator<String> keys = properties.keys();
            ArrayList<String> nameTypes = new ArrayList<>();
            while (keys.hasNext()) {
                String prop = keys.next();
                JSONObject propValue = properties.getJSONObject(prop);
                // With properties {city:{type:string}} and required [city], the entry is
                // city|string|1; a missing required array makes every flag 0.
                String nameType = String.format("%s|%s|%s", prop, propValue.getString("type"), requiredNames.contains(prop) ? "1" : "0");
                nameTypes.add(nameType);
            }
            return nameTypes.toArray(new String[0]);
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    public static void transformParameters(String infoJsonOrFile, String paramsJsonOrFile) throws JSONException {
        JSONObject infoJson = new JSONObject(infoJsonOrFile);
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
