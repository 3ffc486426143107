/*
 * Recommendation entry whose fields Gson maps to snake_case JSON keys; it adds text, type, score
 * and visibility fields to the inherited recommend parameters.
 */
package com.vivo.draritia.bean;

import com.google.gson.annotations.SerializedName;
import com.vivo.ai.gpt.kit.websocket.bean.recommend.BaseRecommendParams;

import java.util.HashMap;

public class BackwardRecommendBean extends BaseRecommendParams {
    @SerializedName("description")
    public String description; // 推荐语
    @SerializedName("operation_type")
    public String operationType; // 操作类型
    @SerializedName("rec_nature")
    public String recNature; // 推荐类型
    @SerializedName("rec_type")
    public String recType; // 推荐类型
    @SerializedName("score")
    public int score; // 评分
    @SerializedName("score_map")
    public HashMap<String, Integer> scoreMap; // 评分
    /**
     * Kept as an int from the JSON, not a boolean.
     */
    @SerializedName("show")
    public int show; // 是否显示
}
