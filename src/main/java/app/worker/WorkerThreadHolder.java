/*
 * Holder for the parts of a background worker: a HandlerThread, a Handler, a Handler.Callback, an
 * integer state and a priority. It only stores and returns these and does not start, stop or
 * connect anything itself.
 */
package app.worker;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.concurrent.atomic.AtomicInteger;

public class WorkerThreadHolder {
    private HandlerThread handlerThread;
    private Handler handler;
    private Handler.Callback callback;
    /**
     * An AtomicInteger makes state reads and writes visible across threads. The state starts at 0,
     * and callers decide what each value means.
     */
    private final AtomicInteger state = new AtomicInteger(0);
    /**
     * Stays 1 until setPriority is called.
     */
    private int priority = 1;

    public Handler.Callback getCallback() {
        return callback;
    }

    public void setState(int state) {
        this.state.set(state);
    }

    public void setCallback(Handler.Callback callback) {
        this.callback = callback;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setHandlerThread(HandlerThread handlerThread) {
        this.handlerThread = handlerThread;
    }

    public int getState() {
        return state.get();
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public Handler getHandler() {
        return handler;
    }

    public HandlerThread getHandlerThread() {
        return handlerThread;
    }

    public int getPriority() {
        return priority;
    }

}
