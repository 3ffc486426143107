/*
 * Carries a list of recommendations and a version string on top of the fields inherited from
 * BaseMessageExtents.
 */
package com.vivo.ai.gpt.kit.websocket.bean.recommend;

import com.vivo.ai.gpt.kit.websocket.bean.base.BaseMessageExtents;

import java.util.ArrayList;

public class BaseRecommendResult extends BaseMessageExtents {
    /**
     * Null until it is set or filled in; the getter returns the stored list itself, so changes
     * made by callers reach this object.
     */
    private ArrayList<BaseRecommendParams> recommendations;
    private String version;

    public final ArrayList<BaseRecommendParams> getRecommendations() {
        return this.recommendations;
    }

    public final String getVersion() {
        return this.version;
    }

    public final void setRecommendations(ArrayList<BaseRecommendParams> recommendations) {
        this.recommendations = recommendations;
    }

    public final void setVersion(String version) {
        this.version = version;
    }
}
