/*
 * Carries the same intention levels as BaseIntentionRequest for the on-device model, but extends
 * BaseMessageExtents directly, so the two types can't stand in for each other. Here extra_data is
 * a map of strings, which Gson writes as a JSON object, not as one string.
 */
package com.vivo.ai.gpt.kit.websocket.bean.intention;

import com.google.gson.annotations.SerializedName;
import com.vivo.ai.gpt.kit.websocket.bean.base.BaseMessageExtents;

import java.util.HashMap;

/**
 * An intention for the on-device model; its extra data is a map (e.g. which model to use).
 */
public class BaseIntentionRequestLocal extends BaseMessageExtents {
    @SerializedName("first_intention")
    private String firstIntention;
    @SerializedName("second_intention")
    private String secondIntention;
    @SerializedName("third_intention")
    private String thirdIntention;
    /**
     * Only string values fit in this map; a null map is left out of the JSON under Gson's default
     * settings.
     */
    @SerializedName("extra_data")
    private HashMap<String, String> extraData;

    public String getFirstIntention() {
        return firstIntention;
    }

    public void setFirstIntention(String firstIntention) {
        this.firstIntention = firstIntention;
    }

    public String getSecondIntention() {
        return secondIntention;
    }

    public void setSecondIntention(String secondIntention) {
        this.secondIntention = secondIntention;
    }

    public String getThirdIntention() {
        return thirdIntention;
    }

    public void setThirdIntention(String thirdIntention) {
        this.thirdIntention = thirdIntention;
    }

    /**
     * Returns the stored map itself, so changes made through it show up in this request.
     */
    public HashMap<String, String> getExtraData() {
        return extraData;
    }

    public void setExtraData(HashMap<String, String> extraData) {
        this.extraData = extraData;
    }
}
