/*
 * Serializable mark that pairs a long time with a name; two marks are equal when both fields
 * match.
 */
package com.android.bbksoundrecorder.bean;

import java.io.Serializable;

public class MarkItem implements Serializable {
    /**
     * Package-private, so same-package code can read and write these fields without the accessors.
     */
    long markTime;
    String markName;

    public long getMarkTime() {
        return markTime;
    }

    public void setMarkTime(long markTime) {
        this.markTime = markTime;
    }

    public String getMarkName() {
        return markName;
    }

    public void setMarkName(String markName) {
        this.markName = markName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        MarkItem markItem = (MarkItem) o;
        // The && stops at the time check, so names are compared only when the times match.
        return getMarkTime() == markItem.getMarkTime() &&
                getMarkName().equals(markItem.getMarkName());
    }

    /**
     * The hash comes from markTime and markName, matching equals.
     */
    @Override
    public int hashCode() {
        // Folds the 64-bit time into 32 bits by XOR of its high and low halves, then mixes in the
        // name. For example, markTime 5 with a null name gives 31 * 5 + 0 = 155.
        int result = (int) (markTime ^ (markTime >>> 32));
        result = 31 * result + (markName != null ? markName.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "MarkItem{" +
                "markTime=" + markTime +
                ", markName='" + markName + '\'' +
                '}';
    }
}
