package callbacks2;

/**
 * Control surface for recording: state, marks, saving, item updates and playback flags. Parameter
 * meanings are not fixed here.
 */
public interface RecordController {
    void addMark(long j, String str);

    long getDuration();

    int getState();

    void onError2(String str, int i);

    void renameItem(int i, String str);

    void saveRecord(int i, String str, String str2, int i2, boolean z);

    void setEnabled2(boolean z);

    void setLooping(boolean z);

    void setMode(int i);

    void setMuted(boolean z);

    void setPaused(boolean z);

    void setProgress(Integer num);

    void setVisible(boolean z);

    void setVolume(Integer num);

    void start2();

    void stop();

    void updateItem(int i, int i2, String str, int i3);
}
