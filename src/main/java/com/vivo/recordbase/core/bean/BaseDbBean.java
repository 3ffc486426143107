/*
 * Base class shared by the table beans, holding an add time and a modify time as longs that stay 0
 * until set.
 */
package com.vivo.recordbase.core.bean;

import java.io.Serializable;

/**
 * @FileName: BaseDbBean
 */
public class BaseDbBean implements Serializable {
    private long addTime;
    private long modifyTime;

    public long getAddTime() {
        return addTime;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }
}
