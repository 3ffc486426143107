/*
 * Callbacks through which a naming job reports its start, result, error, end, file id and queue
 * changes.
 */
package app.nordanor;

public interface NordaNorListener {
    void onStart();

    void onResult(String smartName, SmartNameBean smartNameBean);

    void onError(int errorCode, String errorMsg);

    void onEnd();

    void onFileIdChanged(int fileId);

    void onQueueChanged();
}
