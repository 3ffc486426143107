package storage;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Where the device's shared (external) storage is, for screens that react to volumes being
 * mounted or ejected.
 */
public class StorageHelper {
    private Context context;

    public StorageHelper(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    /**
     * The primary shared storage directory, e.g. /storage/emulated/0.
     */
    public File getExternalDirectory() {
        return Environment.getExternalStorageDirectory();
    }

    public void release() {
        context = null;
    }
}
