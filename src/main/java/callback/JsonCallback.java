/*
 * Callback contract that delivers either a JSON result or an error code with a message.
 */
package callback;

import org.json.JSONObject;

public interface JsonCallback {
    void onResult(JSONObject result);

    void onError(int code, String message);
}
