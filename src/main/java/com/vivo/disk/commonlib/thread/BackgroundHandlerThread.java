package com.vivo.disk.commonlib.thread;

import android.os.HandlerThread;
import android.os.Process;

/**
 * The looper thread of one VThread type, at background priority.
 */
public class BackgroundHandlerThread extends HandlerThread {

    public BackgroundHandlerThread(String name) {
        super(name, Process.THREAD_PRIORITY_BACKGROUND);
    }
}
