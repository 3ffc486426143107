/*
 * Pairs a mark name with a mark time, plus the inherited add and modify timestamps; the values are
 * stored without validation.
 */
package com.android.bbksoundrecorder.bean.easytransfer;

public class  MarkBean extends BaseDbBean {

    private String markName;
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
