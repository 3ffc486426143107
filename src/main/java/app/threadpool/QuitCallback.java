package app.threadpool;

/**
 * Told when the thread of a tag quits, so the pool drops it.
 */
public interface QuitCallback {
    void onQuit(String name);
}
