/*
 * Message extension holding a version and the forward recommendations from the JSON key
 * "recommendations"; it mirrors BackwardRecommendResultBean with the forward element type.
 */
package com.vivo.draritia.bean;

import com.google.gson.annotations.SerializedName;
import com.vivo.ai.gpt.kit.websocket.bean.base.BaseMessageExtents;

import java.util.List;

public class ForwardRecommendResultBean extends BaseMessageExtents {
    @SerializedName("version")
    private String mVersion;
    @SerializedName("recommendations")
    private List<ForwardRecommendBean> mForwardRecommendList;

    public List<ForwardRecommendBean> getForwardRecommendList() {
        return mForwardRecommendList;
    }
}
