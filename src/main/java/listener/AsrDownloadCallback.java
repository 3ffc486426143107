package listener;

/** Follows the download of the offline speech model. */
public interface AsrDownloadCallback {
    void onStatusChanged(String status, int progress);

    void onFailed(int errorCode, String msg);
}
