package callback;

/**
 * Follows a text replacement effect from start through progress to its end. Only the end must be
 * handled; a listener that does not care about the start or the progress leaves them empty.
 */
public interface ReplacingTextFinishedListener {
    default void onStartReplacing(ReplacingController controller) {
    }

    default void onReplacing(float progress) {
    }

    void onReplacingTextFinished();
}
