/*
 * Message extension carrying a version string and the backward recommendations read from the JSON
 * key "recommendations"; only the list has a getter.
 */
package com.vivo.draritia.bean;

import com.google.gson.annotations.SerializedName;
import com.vivo.ai.gpt.kit.websocket.bean.base.BaseMessageExtents;

import java.util.List;

public class BackwardRecommendResultBean extends BaseMessageExtents {
    @SerializedName("version")
    private String version;
    @SerializedName("recommendations")
    private List<BackwardRecommendBean> backwardRecommendList;

    public List<BackwardRecommendBean> getBackwardRecommendList() {
        return backwardRecommendList;
    }
}
