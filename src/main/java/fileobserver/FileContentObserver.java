/*
 * Checks whether the audio row with the watched id still exists each time a change is reported,
 * and passes the answer to the callback as CHANGE_MODIFY or CHANGE_DELETE. The query runs on the
 * thread that delivers the change, which is the handler's when one was given.
 */
package fileobserver;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;

import com.vivo.recordbase.core.constant.PlayConstants;
import com.vivo.recordbase.core.utils.RecorderLog;

import app.RecordSdkGlobal;
import callback.PlayFileCallback;

/**
 * Watches the media row of the file a page plays: on a change it tells the page whether the file
 * is still there (2, modified: renamed or moved) or gone (3, deleted).
 */
public class FileContentObserver extends ContentObserver {
    private static final String TAG = "SR/FileContentObserver";
    public static final int CHANGE_MODIFY = 2;
    public static final int CHANGE_DELETE = 3;

    private final PlayFileCallback callback;
    private final int fileId;

    public FileContentObserver(Handler handler, PlayFileCallback callback, int fileId) {
        super(handler);
        this.callback = callback;
        this.fileId = fileId;
    }

    @Override
    public void onChange(boolean selfChange) {
        // The one-argument form funnels into the Uri form, so both paths share the same checks.
        onChange(selfChange, (Uri) null);
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        // Without a callback, or with an id of zero or less, there is nothing to look up, so the
        // change is dropped.
        if (callback == null || fileId <= 0) {
            return;
        }
        int state = fileExists() ? CHANGE_MODIFY : CHANGE_DELETE;
        RecorderLog.debugTagged(TAG, "onChange fileId=" + fileId + " state=" + state);
        callback.onChange(selfChange, state);
    }

    private boolean fileExists() {
        Context context = RecordSdkGlobal.getInstance().getContext();
        // A missing context or a failed query counts as present, so doubt reports a modify (2)
        // rather than a delete (3).
        if (context == null) {
            return true;
        }
        try (Cursor cursor = context.getContentResolver().query(PlayConstants.RecordUris.audioContentUri,
                new String[]{MediaStore.MediaColumns._ID}, MediaStore.MediaColumns._ID + " = ?",
                new String[]{String.valueOf(fileId)}, null)) {
            // A null cursor or zero matching rows means the id is gone.
            return cursor != null && cursor.getCount() > 0;
        } catch (Exception e) {
            RecorderLog.logError(TAG, "fileExists " + e);
            return true;
        }
    }
}
