package localchat;

import aigc.client.ServiceClient;
import app.aiclient.ResultCallback;

/**
 * 端侧大模型对话的入口: 为每次对话建立一个 LocalChatClient, 用完后释放与 AI 服务的连接
 */
public class LocalChatManager {

    public static LocalChatManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private LocalChatManager() {
    }

    public LocalChatClient createClient(ResultCallback callback) {
        return new LocalChatClient(callback);
    }

    /**
     * Unbinds from the AI service; the next request binds again.
     */
    public void release() {
        ServiceClient.getInstance().release();
    }

    private static class InstanceHolder {
        private static final LocalChatManager INSTANCE = new LocalChatManager();
    }
}
