package data;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.vivo.recordbase.core.utils.RecorderLog;

/**
 * Where the screens learn that a recording's marks changed outside them (a mark added from the
 * playback notification is written to the database by the list screen): the id of the last file
 * whose marks changed.
 */
public final class MarkRepository {
    private static final String TAG = "SR/MarkRepository";
    private static final MarkRepository INSTANCE = new MarkRepository();

    private final MutableLiveData<Integer> changedFileId = new MutableLiveData<>();

    private MarkRepository() {
    }

    public static MarkRepository getInstance() {
        return INSTANCE;
    }

    /** A mark of fileId was stored; from names the caller for the log. */
    public void addMark(int fileId, String from) {
        RecorderLog.debugTagged(TAG, "addMark fileId=" + fileId + " from " + from);
        changedFileId.postValue(fileId);
    }

    public LiveData<Integer> getChangedFileId() {
        return changedFileId;
    }
}
