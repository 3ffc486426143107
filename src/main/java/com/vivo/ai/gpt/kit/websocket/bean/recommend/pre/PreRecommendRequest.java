package com.vivo.ai.gpt.kit.websocket.bean.recommend.pre;

/**
 * A pre-recommendation request; the kit sends it as the extra data of a "rec_system" intention.
 */
public class PreRecommendRequest {
}
