/*
 * Stores a named mark with its time, plus the inherited add and modify times. It has the same
 * fields as MarkItem but no equals or hashCode, so two MarkBeans compare by identity.
 */
package com.vivo.recordbase.core.bean;

import java.io.Serializable;

/**
 * @FileName: MarkBean
 */
public class MarkBean extends BaseDbBean implements Serializable {
    private String markName;
    //场记打点时间
    private long markTime;

    public String getMarkName() {
        return markName;
    }

    public long getMarkTime() {
        return markTime;
    }

    public void setMarkName(String markName) {
        this.markName = markName;
    }

    public void setMarkTime(long markTime) {
        this.markTime = markTime;
    }
}
