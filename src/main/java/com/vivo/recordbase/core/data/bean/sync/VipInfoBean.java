/*
 * Describes one entry with a size, a top flag, a label, a type string and an expire long.
 * VipStateBean keeps a list of these, and no field is validated.
 */
package com.vivo.recordbase.core.data.bean.sync;

import java.io.Serializable;

public class VipInfoBean implements Serializable {

    protected long size;
    protected boolean top;
    protected String label;
    protected String type;
    protected long expire;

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
        // label and type are printed inside single quotes, while size, top and expire are printed
        // bare. This matches the format of the other sync beans, so nested output reads
        // consistently.
        return "VipInfoBean{" +
                "size=" + size +
                ", top=" + top +
                ", label='" + label + '\'' +
                ", type='" + type + '\'' +
                ", expire=" + expire +
                '}';
    }
}
