package listener;

/** Moves playback to a mark that was picked. */
public interface MarkTimeListener {
    void changeToMarkTime(long markTime);
}
