package dialogcallback;

/**
 * Told when a recording was renamed from the rename dialog.
 */
public interface RenameCallback {
    void onRenamed(int fileId, String filePath, String newName);
}
