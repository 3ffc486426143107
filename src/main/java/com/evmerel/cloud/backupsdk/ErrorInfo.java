/*
 * A result that carries a code, a message and an optional data object, all held in final fields.
 * Success means the code equals SUCC (1), so any other code, including 0, counts as a failure.
 */
package com.evmerel.cloud.backupsdk;

public class ErrorInfo {

    public static final int SUCC = 1;
    private final int mCode;
    private final String mMsg;
    private final Object mDataObj;

    public ErrorInfo(int code, String msg) {
        this.mCode = code;
        this.mMsg = msg;
        this.mDataObj = null;
    }

    public ErrorInfo(int code, String msg, Object dataObj) {
        this.mCode = code;
        this.mMsg = msg;
        this.mDataObj = dataObj;
    }

    public int getCode() {
        return mCode;
    }

    public Object getDataObj() {
        return mDataObj;
    }

    public String getMsg() {
        return mMsg;
    }

    public boolean isSuccess() {
        return mCode == SUCC;
    }

    @Override
    public String toString() {
        // Leaves out the data object. For example, code 1 with msg ok prints code:1, msg:ok.
        return "code:" + mCode + ", msg:" + mMsg;
    }
}
