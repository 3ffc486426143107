/*
 * Pairs an errorCode with an errorHintStrResId. Both are package-private ints that default to 0,
 * and toString prints both.
 */
package com.vivo.recordbase.core.bean;

import java.io.Serializable;

/**
 * @FileName: CheckResBean
 */
public class CheckResBean implements Serializable {
    /**
     * Package-private, so code in the same package can read or write it directly as well as
     * through the accessors.
     */
    int errorHintStrResId;

    int errorCode;

    public int getErrorCode() {
        return errorCode;
    }

    public int getErrorHintStrResId() {
        return errorHintStrResId;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorHintStrResId(int ErrorHintStrResId) {
        this.errorHintStrResId = ErrorHintStrResId;
    }

    @Override
    public String toString() {
        return "CheckResBean{" +
                "errorHintStrResId=" + errorHintStrResId +
                ", errorCode=" + errorCode +
                '}';
    }
}
