/*
 * Serializable wrapper that pairs an integer code with a CloudDataBean payload; toString nests the
 * payload's own toString, or prints null when no data is set.
 */
package com.android.bbksoundrecorder.bean;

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
