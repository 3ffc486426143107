/*
 * Wraps one partial wake lock, created on the first acquire and taken with a ten-minute timeout
 * each time.
 */
package com.vivo.disk.commonlib.util;

import android.content.Context;
import android.os.PowerManager;

import com.vivo.disk.CoApplication;

/**
 * Keeps the CPU awake while a file is uploaded.
 */
public class WakeLockManager {

    private static final long MAX_HOLD_MS = 10 * 60 * 1000L;
    private PowerManager.WakeLock mWakeLock;

    public static WakeLockManager getInstance() {
        // Each call gives a fresh manager, so a lock acquired through one object must be released
        // through the same object.
        return new WakeLockManager();
    }

    public synchronized void acquire(String tag) {
        if (mWakeLock == null) {
            PowerManager pm = (PowerManager) CoApplication.getApplication().getSystemService(Context.POWER_SERVICE);
            // The tag of the first acquire names the lock, and later tags are ignored.
            mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, tag);
        }
        // The timeout makes the lock lapse after ten minutes if release is never called.
        mWakeLock.acquire(MAX_HOLD_MS);
    }

    public synchronized void release() {
        // The isHeld check skips the release when the lock timed out or was never taken.
        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
        }
    }
}
