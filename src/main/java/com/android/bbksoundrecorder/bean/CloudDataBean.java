/*
 * Serializable holder for cloud storage figures: total and used size, a total size label, a
 * millisecond value, a version string and a nested VipStateBean. The fields are protected, so
 * same-package and subclass code can write them without the setters. The accessors store and
 * return values with no conversion or checks.
 */
package com.android.bbksoundrecorder.bean;

import java.io.Serializable;

public class CloudDataBean implements Serializable {
    /**
     * Raw total is held as a long; totalSizeLabel is stored separately, and nothing here keeps the
     * two in step.
     */
    protected long totalSize;

    protected String totalSizeLabel;

    protected long currentMills;

    /**
     * No check ties usedSize to totalSize.
     */
    protected long usedSize;

    protected VipStateBean vipState;

    protected String version;

    public long getCurrentMills() {
        return currentMills;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public String getTotalSizeLabel() {
        return totalSizeLabel;
    }

    public long getUsedSize() {
        return usedSize;
    }

    public String getVersion() {
        return version;
    }

    public VipStateBean getVipState() {
        return vipState;
    }

    public void setCurrentMills(long currentMills) {
        this.currentMills = currentMills;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public void setTotalSizeLabel(String totalSizeLabel) {
        this.totalSizeLabel = totalSizeLabel;
    }

    public void setUsedSize(long usedSize) {
        this.usedSize = usedSize;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setVipState(VipStateBean vipState) {
        this.vipState = vipState;
    }

    @Override
    public String toString() {
        // Quotes the strings and prints vipState through its own toString, giving one nested line.
        return "CloudDataBean{" +
                "totalSize=" + totalSize +
                ", totalSizeLabel='" + totalSizeLabel + '\'' +
                ", currentMills=" + currentMills +
                ", usedSize=" + usedSize +
                ", vipState=" + vipState +
                ", version='" + version + '\'' +
                '}';
    }
}
