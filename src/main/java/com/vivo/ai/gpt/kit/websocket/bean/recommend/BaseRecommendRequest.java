package com.vivo.ai.gpt.kit.websocket.bean.recommend;

import com.vivo.ai.gpt.kit.websocket.bean.intention.BaseIntentionRequest;

/**
 * A request for recommendations, or a chat started from one: an intention request under its own
 * name.
 */
public class BaseRecommendRequest extends BaseIntentionRequest {
}
