package listener;

/** Told whether a trash operation (delete, restore, scan) on recordings succeeded. */
public interface FileTaskListener {
    void onResult(boolean success);
}
