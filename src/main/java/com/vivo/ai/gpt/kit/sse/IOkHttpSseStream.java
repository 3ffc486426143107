/*
 * Defines a streaming chat client built on the IKitInit lifecycle. A caller initializes it with a
 * project config map and an InitListener, registers an ISseListener for results, sends
 * GptKitQuestion chats, and can cancel, unregister or reset the config.
 */
package com.vivo.ai.gpt.kit.sse;

import com.vivo.ai.gpt.kit.core.IKitInit;
import com.vivo.ai.gpt.kit.core.init.InitListener;
import com.vivo.ai.gpt.kit.sse.http.GptKitQuestion;
import com.vivo.ai.gpt.kit.sse.http.ISseListener;

import java.util.HashMap;

public interface IOkHttpSseStream extends IKitInit {
    void init(HashMap<String, String> projectConfig, InitListener initListener);
    void registerListener(ISseListener listener);
    void sendChat(GptKitQuestion question);
    void cancel();
    void unregister();
    @Override
    void resetConfig(HashMap<String, String> proConfig);

    /**
     * Java callers use this static helper to run the unInit behaviour that IKitInit shares through
     * its own DefaultImpls.
     */
    final class DefaultImpls {
        public static void unInit(IOkHttpSseStream stream) {
            IKitInit.DefaultImpls.unInit(stream);
        }
    }
}
