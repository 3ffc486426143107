package com.vivo.ai.gpt.kit.websocket.bean.base;

import com.google.gson.annotations.SerializedName;

/**
 * The data part of a chat message: the text, and on answers the user's status.
 */
public class BaseMessageExtents {
    private String text;
    @SerializedName("user_status")
    private int userStatus;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getUserStatus() {
        return userStatus;
    }

    public void setUserStatus(int userStatus) {
        this.userStatus = userStatus;
    }
}
