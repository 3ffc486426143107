package threading;

import android.os.Handler;
import android.os.Looper;

import app.threadpool.QuitCallback;

/**
 * The handler of one tag's thread; it knows its tag and whom to tell when the thread quits.
 */
public class TaggedHandler extends Handler {
    private final QuitCallback quitCallback;
    private final String name;

    public TaggedHandler(Looper looper, QuitCallback quitCallback, String name) {
        super(looper);
        this.quitCallback = quitCallback;
        this.name = name;
    }
}
