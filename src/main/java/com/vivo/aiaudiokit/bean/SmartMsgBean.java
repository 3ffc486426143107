/*
 * Serializable message holder carrying an integer code, a message text and a file path, all
 * replaceable through setters without validation.
 */
package com.vivo.aiaudiokit.bean;

import java.io.Serializable;

public class SmartMsgBean implements Serializable {

    private int code;

    private String msg;

    private String filePath;

    /**
     * Delegates with an empty path, so objects built this way start with a non-null file path.
     */
    public SmartMsgBean(int code, String msg) {
        this(code, msg, "");
    }

    public SmartMsgBean(int code, String msg, String filePath) {
        this.code = code;
        this.msg = msg;
        this.filePath = filePath;
    }

    public int getCode() {
        return code;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getMsg() {
        return msg;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
