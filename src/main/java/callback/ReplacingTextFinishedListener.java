package callback;

/** Follows a text replacement effect from start through progress to its end. */
public interface ReplacingTextFinishedListener {
    void onStartReplacing(ReplacingController controller);

    void onReplacing(float progress);

    void onReplacingTextFinished();
}
