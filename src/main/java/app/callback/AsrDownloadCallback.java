/*
 * Callback interface reporting an error code together with a type string or a model name.
 */
package app.callback;

public interface AsrDownloadCallback {
    void onNamedIndex(String type, int errCode);
    void onIndexNamed(int errCode, String modelName);
}
