/*
 * Implements ChatCallback by forwarding each send to the GPTKitManager singleton, attaching the
 * PanelManager's chatListener where the call takes one. sendChat differs: it registers that
 * listener on the manager itself, builds the request text, sends it and arms a 15-second timeout
 * on the manager's main handler.
 */
package draritia.panel;

import com.vivo.ai.gpt.kit.websocket.bean.base.BaseMessageExtents;
import com.vivo.ai.gpt.kit.websocket.bean.recommend.BaseRecommendRequest;
import com.vivo.draritia.GPTKitManager;
import com.vivo.draritia.R;
import com.vivo.draritia.bean.ConfigBean;
import com.vivo.draritia.panel.PanelManager;
import draritia.recommend.PreRecommendListener;

import java.lang.ref.WeakReference;

import draritia.DrariTiaLog;

public class PanelChatCallback implements ChatCallback {
    public final PanelManager panelManager;

    public PanelChatCallback(PanelManager panelManager) {
        this.panelManager = panelManager;
    }

    /**
     * 发送意图调用
     */
    @Override
    public void sendExtents(BaseMessageExtents baseExtents) {
        GPTKitManager.InstanceHolder.instance.sendIntention2(baseExtents, panelManager.chatListener);
    }

    /**
     * 推荐发送
     */
    @Override
    public void sendRecommendChat(String firstIntent, String recommendMeta) {
        DrariTiaLog.debug("PanelManager", "<CmdPanel::onSendRecommendChat> secondIntention: " + firstIntent);
        // No listener is passed here, unlike the other sends.
        GPTKitManager.InstanceHolder.instance.doRecommendChat(firstIntent, recommendMeta, "");
    }

    /**
     * 带意图的推荐发送
     */
    @Override
    public void sendRecommendWithIntention(String firstIntention, String secondIntention, String thirdIntention, String recommendText) {
        DrariTiaLog.debug("PanelManager",
            "<CmdPanel::onSendRecommendWithIntention> 1st intent: " + firstIntention + ", 2nd intent: " + secondIntention + ", 3rd intent: " + thirdIntention);
        GPTKitManager.InstanceHolder.instance.onAiRecommendClick(firstIntention, secondIntention, thirdIntention, recommendText, "", panelManager.chatListener);
    }

    /**
     * 功能卡片发送
     */
    @Override
    public void sendConfigRecommend(ConfigBean configBean, String quote, String message) {
        GPTKitManager.InstanceHolder.instance.doAiEntranceChat(configBean, quote, message, "", panelManager.chatListener);
    }

    /**
     * 发送对话请求，有引用内容时按配置的提示词拼接
     */
    @Override
    public void sendChat(ConfigBean configBean, String quote, String message) {
        GPTKitManager manager = GPTKitManager.InstanceHolder.instance;
        PreRecommendListener listener = this.panelManager.chatListener;
        // The listener is held weakly and registered before the availability check, so it is in
        // place even when no request is sent.
        manager.listenerRef = new WeakReference<>(listener);
        manager.registerListener();
        if (manager.getEngine().isAvailable()) {
            BaseRecommendRequest request = new BaseRecommendRequest();
            // A null, empty or whitespace-only quote sends the message unchanged.
            if (quote != null && !quote.isEmpty() && !quote.trim().isEmpty()) {
                String prompt;
                if (configBean != null) {
                    prompt = configBean.getPrompt();
                    // A config with no prompt falls back to the default prompt resource, as does a
                    // null config.
                    if (prompt == null || prompt.isEmpty()) {
                        prompt = manager.context.getString(R.string.gpt_chat_default_prompt);
                    }
                } else {
                    prompt = manager.context.getString(R.string.gpt_chat_default_prompt);
                }
                DrariTiaLog.debug("GPTKitManager", "sendChat defaultPrompt = " + prompt);
                // Placeholders are filled quote first, so a prompt "{quote} -> {query}" with quote
                // "abc" and message "why" becomes "abc -> why"; a "{query}" inside the quote text
                // would also be replaced by the message.
                request.setText(prompt.replace("{quote}", quote).replace("{query}", message));
            } else {
                request.setText(message);
            }
            manager.sendChatRequest(request, "");
            // Removing the pending timeout first leaves one timeout per manager, restarted 15000
            // ms after the latest request.
            manager.mainHandler.removeCallbacks(manager.overTimeRunnable);
            manager.mainHandler.postDelayed(manager.overTimeRunnable, 15000L);
        } else {
            DrariTiaLog.error("GPTKitManager", "sendChat GPTKit.INSTANCE is null !");
        }
    }
}
