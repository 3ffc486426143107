/*
 * Declares the operations a recording controller exposes: seeking and reading the playback
 * position, updating the file path, saving records, and changing selection. It also covers
 * deleting and restoring items, edit-button visibility, and playing, pausing and switching audio
 * mode. Only the contract is declared here, and no call order is enforced.
 */
package callbacks2;

public interface RecordController {
    void seekTo(long position, String filePath);

    long getCurrentPosition();

    int getCallState();

    void setNewFilePath(String filePath, int fileId);

    void onItemLongClick(int i, String str);

    void saveRecord(int i, String str, String str2, int i2, boolean z);

    void switchAudioMode(boolean z);

    void setBackgroundFlag(boolean z);

    void updateSelectState(int i);

    void setBlocked(boolean z);

    void setPaused(boolean z);

    void restoreItem(Integer num);

    void setEditButtonVisible(boolean z);

    void deleteItem(Integer num);

    void doForExitEditButton();

    void pausePlayback();

    void startPlayOrPause(int audioId, int clickPosition, String filePath, int progress);
}
