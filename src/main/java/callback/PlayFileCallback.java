package callback;

/** Told when the file being played changes on disk; the state says how. */
public interface PlayFileCallback {
    void onChange(boolean selfChange, int changeState);
}
