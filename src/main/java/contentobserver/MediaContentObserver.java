package contentobserver;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

import java.util.Collection;

import mediaobserver.MediaChangeListener;

/**
 * Forwards the media store's change notifications to a MediaChangeListener, on the given
 * handler's thread (or the notifying thread when the handler is null).
 */
public class MediaContentObserver extends ContentObserver {
    private final MediaChangeListener listener;

    public MediaContentObserver(Handler handler, MediaChangeListener listener) {
        super(handler);
        this.listener = listener;
    }

    @Override
    public void onChange(boolean selfChange, Collection<Uri> uris, int flags) {
        if (listener != null) {
            listener.onMediaChanged(selfChange, flags);
        }
    }
}
