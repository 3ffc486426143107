/*
 * Wraps a cloud reply as an integer code plus a CloudDataBean payload. toString nests the
 * payload's own toString and prints "data=null" when no payload was set.
 */
package com.vivo.recordbase.core.data.bean.sync;

import java.io.Serializable;

public class CloudCodeDataBean implements Serializable {

    protected int code;
    protected CloudDataBean data;

    public int getCode() {
        return code;
    }

    public CloudDataBean getData() {
        return data;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(CloudDataBean data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "CloudCodeDataBean{" +
                "code=" + code +
                ", data=" + data +
                '}';
    }
}
