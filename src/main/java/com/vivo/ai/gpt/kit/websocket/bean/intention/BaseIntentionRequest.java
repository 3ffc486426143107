/*
 * Holds what a user asks for: the text and user status from BaseMessageExtents plus three
 * intention levels and a free-form extra string, turned to and from JSON by Gson under the
 * snake_case keys of the annotations.
 */
package com.vivo.ai.gpt.kit.websocket.bean.intention;

import com.google.gson.annotations.SerializedName;
import com.vivo.ai.gpt.kit.websocket.bean.base.BaseMessageExtents;

/**
 * What the user asks for: the text and the intention it falls under, from coarse to fine.
 */
public class BaseIntentionRequest extends BaseMessageExtents {
    /**
     * The annotation sets the JSON key, so renaming the Java field keeps the wire format, while
     * editing the key string changes what the other side reads.
     */
    @SerializedName("first_intention")
    private String firstIntention;
    @SerializedName("second_intention")
    private String secondIntention;
    @SerializedName("third_intention")
    private String thirdIntention;
    /**
     * Extra data travels as one plain string, so any structured content must already be serialized
     * by the caller; BaseIntentionRequestLocal uses a map under the same key.
     */
    @SerializedName("extra_data")
    private String extraData;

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

    public String getExtraData() {
        return extraData;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }
}
