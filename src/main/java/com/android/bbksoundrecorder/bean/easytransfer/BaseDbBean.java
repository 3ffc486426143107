/*
 * Holds the add and modify timestamps inherited by the record beans in this package; as it is
 * Serializable, its subclasses are Serializable too.
 */
package com.android.bbksoundrecorder.bean.easytransfer;

import java.io.Serializable;

public class  BaseDbBean implements Serializable{

     private long addTime;
     private long modifyTime;

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }
    public long getAddTime() {
        return addTime;
    }

    public long getModifyTime() {
        return modifyTime;
    }
}
