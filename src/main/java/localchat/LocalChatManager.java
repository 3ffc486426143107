package localchat;

import app.aiclient.ResultCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 端侧大模型对话的入口: 为每次对话建立一个 LocalChatClient; release 让这些客户端放下各自的请求
 */
public class LocalChatManager {

    private final List<LocalChatClient> clients = new ArrayList<>();

    public static LocalChatManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private LocalChatManager() {
    }

    public LocalChatClient createClient(ResultCallback callback) {
        LocalChatClient client = new LocalChatClient(callback);
        synchronized (clients) {
            clients.add(client);
        }
        return client;
    }

    /**
     * Every client made so far drops its request (later results for it are ignored) and is
     * forgotten; the connection to the AI service stays for the next chat.
     */
    public void release() {
        synchronized (clients) {
            for (LocalChatClient client : clients) {
                client.reset();
            }
            clients.clear();
        }
    }

    private static class InstanceHolder {
        private static final LocalChatManager INSTANCE = new LocalChatManager();
    }
}
