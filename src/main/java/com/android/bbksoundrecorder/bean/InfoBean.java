/*
 * Serializable record of a recording's duration, mark count and two integer flags, with snake_case
 * fields read through camel-case accessors.
 */
package com.android.bbksoundrecorder.bean;

import java.io.Serializable;

public class InfoBean implements Serializable {
    private long duration;
    private int mark_num;
    private int if_pic;
    private int if_ver;

    public InfoBean() {

    }

    public long getDuration() {
        return duration;
    }

    /**
     * Returns the int field if_pic exactly as stored, not as a boolean, so callers decide which
     * values count as set.
     */
    public int getHasPic() {
        return if_pic;
    }

    public int getHasVer() {
        return if_ver;
    }

    public int getMarkNum() {
        return mark_num;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setHasPic(int if_pic) {
        this.if_pic = if_pic;
    }

    public void setHasVer(int if_ver) {
        this.if_ver = if_ver;
    }

    public void setMarkNum(int mark_num) {
        this.mark_num = mark_num;
    }

    @Override
    public String toString() {
        // Prints the raw snake_case field names rather than the accessor names.
        return "{" +
                "duration=" + duration +
                ", mark_num=" + mark_num +
                ", if_pic=" + if_pic +
                ", if_ver=" + if_ver +
                '}';
    }
}
