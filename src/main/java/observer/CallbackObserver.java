/*
 * Forwards each content change to an ObserverCallback as (selfChange, 0), dropping any URI the
 * change came with.
 */
package observer;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

import callback.ObserverCallback;

/** A content observer that hands each change to an {@link ObserverCallback}. */
public class CallbackObserver extends ContentObserver {
    private final ObserverCallback callback;

    public CallbackObserver(Handler handler, ObserverCallback callback) {
        super(handler);
        this.callback = callback;
    }

    @Override
    public void onChange(boolean selfChange) {
        // Routes the URI-less overload into the URI one, so both reach the callback the same way.
        onChange(selfChange, (Uri) null);
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        // With a null callback, changes are ignored.
        if (callback != null) {
            callback.onChange(selfChange, 0);
        }
    }
}
