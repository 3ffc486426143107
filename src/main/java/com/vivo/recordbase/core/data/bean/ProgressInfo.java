/*
 * Holds a total size and a current size, neither of which is checked against the other. A caller
 * computing a ratio from them must handle an allSize of 0 on its own.
 */
package com.vivo.recordbase.core.data.bean;

import java.io.Serializable;

public class ProgressInfo implements Serializable {
    private long allSize;
    private long currentSize;

    public long getAllSize() {
        return allSize;
    }

    public long getCurrentSize() {
        return currentSize;
    }

    public void setAllSize(long allSize) {
        this.allSize = allSize;
    }

    public void setCurrentSize(long currentSize) {
        this.currentSize = currentSize;
    }
}
