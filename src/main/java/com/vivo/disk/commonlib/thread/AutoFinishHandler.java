package com.vivo.disk.commonlib.thread;

import android.os.Handler;
import android.os.Looper;

/**
 * The handler of one VThread type, on that type's looper thread.
 */
public class AutoFinishHandler extends Handler {

    public AutoFinishHandler(String type, Looper looper) {
        super(looper);
    }
}
