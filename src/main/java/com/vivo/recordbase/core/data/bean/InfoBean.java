/*
 * A serializable record of a duration, a mark count, and int flags for pictures and version plus a
 * type. The accessor names differ from the field names: getHasPic reads if_pic, getHasVer reads
 * if_ver, and getMarkNum reads mark_num.
 */
package com.vivo.recordbase.core.data.bean;

import java.io.Serializable;

public class InfoBean implements Serializable {
    private long duration;
    private int mark_num;
    private int if_pic;
    private int if_ver;
    private int type;

    public long getDuration() {
        return duration;
    }


    public int getHasPic() {
        return if_pic;
    }

    public int getHasVer() {
        return if_ver;
    }

    public int getMarkNum() {
        return mark_num;
    }

    public int getType() {
        return type;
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

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Uses the raw field names (mark_num, if_pic, if_ver), so the logs show those names rather
     * than the accessor names.
     */
    public String toString() {
        return "{duration=" + this.duration + ", mark_num=" + this.mark_num + ", if_pic=" + this.if_pic + ", if_ver=" + this.if_ver + ", type=" + this.type + '}';
    }

}
