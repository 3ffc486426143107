package threading;

import android.os.HandlerThread;

/**
 * A looper thread named after the task tag it serves.
 */
public class NamedHandlerThread extends HandlerThread {
    public NamedHandlerThread(String name) {
        super(name);
    }
}
