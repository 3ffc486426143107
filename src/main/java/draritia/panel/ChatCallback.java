/*
 * Defines the send operations a chat panel triggers, from intent extents and recommendations to
 * feature-card and free chat requests, with PanelChatCallback as the implementation shown here.
 */
package draritia.panel;

import com.vivo.ai.gpt.kit.websocket.bean.base.BaseMessageExtents;
import com.vivo.draritia.bean.ConfigBean;

public interface ChatCallback {
    void sendExtents(BaseMessageExtents baseExtents);
    void sendRecommendChat(String firstIntent, String recommendMeta);
    void sendRecommendWithIntention(String firstIntention, String secondIntention, String thirdIntention, String recommendText);
    void sendConfigRecommend(ConfigBean configBean, String quote, String message);
    void sendChat(ConfigBean configBean, String quote, String message);
}
