/*
 * Carries cloud storage figures: total and used sizes as longs, a text label for the total, a long
 * named currentMills, a VipStateBean and a version string. No value is derived from or checked
 * against another, so usedSize is never compared with totalSize.
 */
package com.vivo.recordbase.core.data.bean.sync;

import java.io.Serializable;

public class CloudDataBean implements Serializable {

    protected long totalSize;
    protected String totalSizeLabel;
    protected long currentMills;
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
        // String fields are wrapped in single quotes and numbers are not, so a null label prints
        // as 'null'. vipState is rendered through VipStateBean.toString, which in turn prints its
        // VipInfoBean list.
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
