package com.vivo.ai.gpt.kit.websocket.bean;

import com.google.gson.annotations.SerializedName;
import com.vivo.ai.gpt.kit.websocket.bean.base.BaseGptParams;

/**
 * One answer frame: the envelope plus its result code, whether it is the last frame of the
 * stream, and whether the server asks to clear the chat history.
 */
public class BaseResultParams extends BaseGptParams {
    private int code;
    private String desc;
    @SerializedName("is_last")
    private boolean isLast;
    @SerializedName("clear_history")
    private boolean clearHistory;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public boolean isLast() {
        return isLast;
    }

    public boolean getLast() {
        return isLast;
    }

    public void setLast(boolean last) {
        isLast = last;
    }

    public boolean getClearHistory() {
        return clearHistory;
    }

    /**
     * Code 0 is success; anything else is an error or a partial state the caller sorts out.
     */
    public boolean isSuccessful() {
        return code == 0;
    }
}
