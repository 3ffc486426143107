package callback;

/** What the speech-to-text page asks of the screen that hosts it. */
public interface RecognizeCallback {
    void seekTo(long time);

    void deleteRecognizePage();

    void onRecognizeUpdate();
}
