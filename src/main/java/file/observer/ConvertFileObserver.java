/*
 * Watches one path and reports through a string callback when that watched path itself is deleted.
 * Only DELETE_SELF is registered, and nothing arrives until startWatching is called. release stops
 * watching and drops the callback, so any later events are ignored.
 */
package file.observer;

import android.os.FileObserver;

import com.vivo.recordbase.core.utils.Logger;

import java.io.File;

import callback2.StringCallback;

public class ConvertFileObserver extends FileObserver {

    private StringCallback listener;

    public ConvertFileObserver(String path, StringCallback l) {
        super(new File(path), FileObserver.DELETE_SELF);
        Logger.debugTagged("ConvertFileObserver", "ConvertFileObserver");
        listener = l;
    }

    public void release() {
        Logger.debugTagged("ConvertFileObserver", "onDestroy");
        stopWatching();
        listener = null;
    }

    @Override
    public void onEvent(int event, String path) {
        Logger.debugTagged("ConvertFileObserver", "onEvent event : " + event + "path : " + path);
        // onEvent runs on the FileObserver thread. Copying the field to a local keeps a concurrent
        // release, which nulls the field, from causing a null dereference between the check and
        // the call.
        StringCallback callback = listener;
        if (callback != null && event == FileObserver.DELETE_SELF) {
            callback.onResult(path);
        }
    }
}
