/*
 * A named mark at a point in time with value equality on both fields, so duplicates can be found
 * in sets and maps; the BaseDbBean timestamps are left out of equals and hashCode.
 */
package com.vivo.recordbase.core.bean;

import java.io.Serializable;

/**
 * @FileName: MarkItem
 */
public class MarkItem extends BaseDbBean implements Serializable {
    String markName;
    long markTime;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses getClass rather than instanceof, so an instance of a subclass never equals a
        // MarkItem.
        if (o == null || getClass() != o.getClass()) return false;

        MarkItem markItem = (MarkItem) o;

        // Compares the time first and the name second.
        return getMarkTime() == markItem.getMarkTime() && getMarkName().equals(markItem.getMarkName());
    }

    public String getMarkName() {
        return markName;
    }

    public long getMarkTime() {
        return markTime;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit time into 32 bits by XOR-ing its high and low halves; for example,
        // markTime 0x1_00000001 gives 1 ^ 1 = 0.
        int result = (int) (markTime ^ (markTime >>> 32));
        // A null name adds 0. This stays consistent with equals because both methods use the same
        // two fields.
        result = 31 * result + (markName != null ? markName.hashCode() : 0);
        return result;
    }

    public void setMarkName(String markName) {
        this.markName = markName;
    }

    public void setMarkTime(long markTime) {
        this.markTime = markTime;
    }

    @Override
    public String toString() {
        return "MarkItem{" +
                "markTime=" + markTime +
                ", markName='" + markName + '\'' +
                '}';
    }
}
