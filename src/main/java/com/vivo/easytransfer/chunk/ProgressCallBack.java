/*
 * Base progress callback for a backup or restore: subclasses implement onFinish and onProgress.
 * onProgressCount and onProgressSize pack two longs into a new Bundle under the key constants and
 * forward it to onProgress. onStart does nothing and isCancelling returns false unless overridden.
 */
package com.vivo.easytransfer.chunk;

import android.os.Bundle;

/**
 * Progress of a backup or restore. The count and size forms are packed into a progress bundle.
 */
public abstract class ProgressCallBack {

    public static final String KEY_TOTAL_COUNT = "total_count";
    public static final String KEY_CURRENT_COUNT = "current_count";
    public static final String KEY_TOTAL_SIZE = "total_size";
    public static final String KEY_CURRENT_SIZE = "current_size";

    public void onStart(int type) {
    }

    public abstract void onFinish(int result);

    public abstract void onProgress(Bundle info);

    public boolean isCancelling() {
        return false;
    }

    /**
     * Example: onProgressCount(10, 3) sends {total_count=10, current_count=3}; count and size keys
     * never share a bundle.
     */
    public void onProgressCount(long total, long current) {
        Bundle info = new Bundle();
        info.putLong(KEY_TOTAL_COUNT, total);
        info.putLong(KEY_CURRENT_COUNT, current);
        onProgress(info);
    }

    public void onProgressSize(long total, long current) {
        Bundle info = new Bundle();
        info.putLong(KEY_TOTAL_SIZE, total);
        info.putLong(KEY_CURRENT_SIZE, current);
        onProgress(info);
    }
}
