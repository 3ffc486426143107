/*
 * Names event types by direction, with one enum for each direction, each holding a single value.
 */
package com.vivo.ai.gpt.kit.websocket.bean.constant;

public final class EventConstant {

    public static final EventConstant INSTANCE = new EventConstant();

    private EventConstant() {
    }

    public enum ClientToServer {
        /**
         * joint-control state synchronous event.
         */
        NOTIFY_AGENT_AUTH_CHECK_PERMISSION
    }

    public enum ServerToClient {
        NOTIFY_APP_AUTH_Permission
    }
}
