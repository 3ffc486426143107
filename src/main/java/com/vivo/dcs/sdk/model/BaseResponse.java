package com.vivo.dcs.sdk.model;

import java.io.Serializable;

/**
 * The result part every data-center response carries: its code (1000 success, 2000 failure, 4000
 * no route uri, 5000 invalid params, 5001 invalid route, 6000 not connected …) and error message.
 * DataResponse builds on it.
 */
public class BaseResponse implements Serializable {
    protected int code;
    protected String errorMsg;

    public int getCode() {
        return code;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
