package callbacks2;

/**
 * Control surface for recording: state, marks, saving, item updates and playback flags. Parameter
 * meanings are not fixed here.
 */
public interface RecordController {
    void seekTo(long j, String str);

    long getCurrentPosition();

    int getCallState();

    void setNewFilePath(String str, int i);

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

    void startPlayOrPause(int i, int i2, String str, int i3);
}
