package com.vivo.upgradelibrary.common.bean;

/**
 * How many times the upgrade dialog was shown since a moment; kept in a global setting as
 * "time|count".
 */
public class DialogShowTimes {
    private long time;
    private int count;

    public DialogShowTimes(long time) {
        this.time = time;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public String toString() {
        return time + "|" + count;
    }
}
