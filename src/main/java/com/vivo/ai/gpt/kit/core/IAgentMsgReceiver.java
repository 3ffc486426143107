/*
 * Callback for agent messages: onMsgReceive gets a type, MSG_REAL_TIME (1) or MSG_UNREAL_TIME (2),
 * plus a Bundle; Companion repeats both constants.
 */
package com.vivo.ai.gpt.kit.core;

import android.os.Bundle;

public interface IAgentMsgReceiver {
    int MSG_REAL_TIME = 1;
    int MSG_UNREAL_TIME = 2;
    public static final Companion COMPANION = Companion.$$INSTANCE;

    void onMsgReceive(int msgType, Bundle bundle);

    public static final class Companion {
        public static final int MSG_REAL_TIME = 1;
        public static final int MSG_UNREAL_TIME = 2;
        public static final Companion $$INSTANCE = new Companion();

        private Companion() {
        }
    }
}
