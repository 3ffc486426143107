/*
 * A serializable holder of a text start time, a text end time and an isBackground flag. The flag
 * is an int, not a boolean, so callers compare its value instead of testing it directly.
 */
package com.vivo.recordbase.core.data.bean;

import java.io.Serializable;

public class ConvertJumpBean implements Serializable {
    private int isBackground;
    private long textEndTime;
    private long textStartTime;

    public int getIsBackground() {
        return isBackground;
    }

    public long getTextEndTime() {
        return textEndTime;
    }

    public long getTextStartTime() {
        return textStartTime;
    }

    public void setIsBackground(int isBackground) {
        this.isBackground = isBackground;
    }

    public void setTextEndTime(long textEndTime) {
        this.textEndTime = textEndTime;
    }

    public void setTextStartTime(long textStartTime) {
        this.textStartTime = textStartTime;
    }
}
