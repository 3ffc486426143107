/*
 * Holds one recommendation as Gson maps it: an action type, content, a rec id, a query, three
 * intention levels and a map of extra data. SerializedName ties the camel-case fields to
 * snake_case JSON keys such as action_type and rec_id, while content and query keep their own
 * names.
 */
package com.vivo.ai.gpt.kit.websocket.bean.recommend;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class BaseRecommendParams {
    @SerializedName("action_type")
    private String actionType;
    private String content;
    /**
     * The wildcard value type lets a map of any value type be set. getExtraData hands back this
     * same map, not a copy, cast to Map<String, Object>.
     */
    @SerializedName("extra_data")
    private Map<String, ? extends Object> extraData;
    @SerializedName("first_intention")
    private String firstIntention;
    @SerializedName("rec_id")
    private String recId;
    @SerializedName("second_intention")
    private String secondIntention;
    @SerializedName("third_intention")
    private String thirdIntention;
    private String query;

    public final String getActionType() {
        return actionType;
    }

    public final String getContent() {
        return content;
    }

    /**
     * The cast is unchecked, so whatever values the stored map holds are read back as plain
     * Object.
     */
    public final Map<String, Object> getExtraData() {
        return (Map<String, Object>) extraData;
    }

    public final String getFirstIntention() {
        return firstIntention;
    }

    public final String getRecId() {
        return recId;
    }

    public final String getSecondIntention() {
        return secondIntention;
    }

    public final String getThirdIntention() {
        return thirdIntention;
    }

    public final void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public final void setContent(String content) {
        this.content = content;
    }

    public final void setExtraData(Map<String, ? extends Object> extraData) {
        this.extraData = extraData;
    }

    public final void setFirstIntention(String firstIntention) {
        this.firstIntention = firstIntention;
    }

    public final void setRecId(String recId) {
        this.recId = recId;
    }

    public final void setSecondIntention(String secondIntention) {
        this.secondIntention = secondIntention;
    }

    public final void setQuery(String query) {
        this.query = query;
    }

    public final void setThirdIntention(String thirdIntention) {
        this.thirdIntention = thirdIntention;
    }

    public final String getQuery() {
        return query;
    }
}
