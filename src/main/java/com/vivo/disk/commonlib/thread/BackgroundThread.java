package com.vivo.disk.commonlib.thread;

import android.os.Process;

/**
 * A pool thread that runs its task at background priority.
 */
public class BackgroundThread extends Thread {

    public BackgroundThread(Runnable runnable, String name) {
        super(runnable, name);
    }

    @Override
    public void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        super.run();
    }
}
