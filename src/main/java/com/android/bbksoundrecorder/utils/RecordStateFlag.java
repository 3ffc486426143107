/*
 * Process-wide holder for one boolean flag, created lazily through a holder class; it reads false
 * until setEnabled is called.
 */
package com.android.bbksoundrecorder.utils;

public final class RecordStateFlag {
    private boolean enabled;

    private RecordStateFlag() {
    }

    private static final class InstanceHolder {
        private static RecordStateFlag instance = new RecordStateFlag();
    }

    public static RecordStateFlag getInstance() {
        return InstanceHolder.instance;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
