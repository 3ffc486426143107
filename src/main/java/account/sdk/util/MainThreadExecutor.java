/*
 * Lazily creates one Handler on the main looper, so anything posted to it runs on the main thread.
 * Creation uses double-checked locking on the volatile field, and getInstance and getHandler
 * return that same Handler.
 */
package account.sdk.util;

import android.os.Handler;
import android.os.Looper;

public class MainThreadExecutor {

    public static volatile Handler mainHandler;

    public static Handler getMainHandler() {
        if (mainHandler == null) {
            synchronized(MainThreadExecutor.class) {
                if (mainHandler == null)
                    mainHandler = new Handler(Looper.getMainLooper());
            }
        }
        return mainHandler;
    }

    public static Handler getInstance() {
        return getMainHandler();
    }

    public static Handler getHandler() {
        return getMainHandler();
    }
}
