/*
 * An empty final class with no members, state or behavior.
 */
package com.vivo.ai.gpt.kit.websocket;

public final class WebSocketHandlerKt {
}
