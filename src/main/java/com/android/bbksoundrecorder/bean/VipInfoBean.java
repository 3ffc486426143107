/*
 * Serializable VIP record holding a top flag, an expire value, a type, a label and a size, with
 * plain accessors and a toString. The fields are protected, so same-package and subclass code can
 * read or write them without the accessors.
 */
package com.android.bbksoundrecorder.bean;

import java.io.Serializable;

public class VipInfoBean implements Serializable {
    protected boolean top;

    protected long expire;

    protected String type;

    protected String label;

    protected long size;


    public long getExpire() {
        return expire;
    }

    public String getLabel() {
        return label;
    }

    public long getSize() {
        return size;
    }

    public String getType() {
        return type;
    }

    public boolean isTop() {
        return top;
    }

    public void setExpire(long expire) {
        this.expire = expire;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setTop(boolean top) {
        this.top = top;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Prints size first and quotes both strings, so a null label shows as 'null' in quotes.
        return "VipInfoBean{" +
                "size=" + size +
                ", top=" + top +
                ", label='" + label + '\'' +
                ", type='" + type + '\'' +
                ", expire=" + expire +
                '}';
    }
}
