/*
 * Base for commands whose result is computed on a pool thread, where execute queues a
 * CommandRunnable and onResult is an empty hook.
 */
package com.vivo.upgradelibrary.utils;

import android.os.Handler;
import android.os.Looper;

public abstract class ContentProviderAppStoreCommand<T> {

    public static final String TAG = "ContentProviderAppStoreCommand";

    /**
     * Bound to the looper of the thread that first loads this class, which therefore must have
     * one.
     */
    final static Handler handler = new Handler(Looper.myLooper());

    protected abstract T computeResult();

    protected void onResult(T result) {}

    public final void execute() {
        ThreadPool.getExecutor().execute(new CommandRunnable(this));
    }
}
