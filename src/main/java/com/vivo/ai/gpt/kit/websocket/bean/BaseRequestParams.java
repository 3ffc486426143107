package com.vivo.ai.gpt.kit.websocket.bean;

import com.vivo.ai.gpt.kit.websocket.bean.base.BaseGptParams;

/**
 * A chat request: the envelope, sent as a "data" message, and whether the user joined the
 * experience programme.
 */
public class BaseRequestParams extends BaseGptParams {
    private boolean experience;

    public BaseRequestParams() {
        setMainType("data");
    }

    public boolean getExperience() {
        return experience;
    }

    public void setExperience(boolean experience) {
        this.experience = experience;
    }
}
