/*
 * Copies one named asset from the vipc assets folder into a fixed directory under /data, then sets
 * that file's permission bits. Instances come from create, and submit hands the runnable to the
 * shared TaskExecutor, which calls run to do the copy followed by the mode change.
 */
package miberio;

import android.content.Context;

import androidx.annotation.NonNull;

import executor.TaskExecutor;
import vipc.producer.VipcLog;

import java.io.File;

public class CopyAssetNuwaRunnable implements Runnable {
    @NonNull
    private final String fileName;

    @NonNull
    private final Context context;

    private CopyAssetNuwaRunnable(@NonNull Context context,
                                  @NonNull String fileName) {
        this.context = context;
        this.fileName = fileName;
    }

    public static CopyAssetNuwaRunnable create(Context context, @NonNull String srcNuwaFileName) {
        return new CopyAssetNuwaRunnable(context, srcNuwaFileName);
    }

    public void submit() {
        TaskExecutor.getInstance().execute(this);
    }

    @Override
    public void run() {
        VipcLog.debug("CopyAssetNuwaRunnable", "run: " + this);
        // copyAssets skips a destination that already exists, so a file already present is not
        // rewritten but its mode is still reset below.
        VipcFileUtils.copyAssets(context, "vipc" + File.separator + fileName,
                "/data/bbkcore" + File.separator + fileName);
        // rw-r--r-- (0644)
        VipcFileUtils.setMode("/data/bbkcore" + File.separator + fileName, 420);
    }

    @Override
    public String toString() {
        return "CopyAssetNuwaRunnable{" + "mContext=" + context + ", mSrcNuwaFileName='" + fileName
                + '\'' + '}';
    }
}
