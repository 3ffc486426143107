/*
 * Mutable pair of total and current sizes; nothing keeps currentSize within allSize, so callers
 * computing a fraction must guard against an allSize of zero.
 */
package com.android.bbksoundrecorder.bean;

public class ProgressInfo {
    private long allSize;
    private long currentSize;

    public long getAllSize() {
        return allSize;
    }

    public void setAllSize(long allSize) {
        this.allSize = allSize;
    }

    public long getCurrentSize() {
        return currentSize;
    }

    public void setCurrentSize(long currentSize) {
        this.currentSize = currentSize;
    }
}
