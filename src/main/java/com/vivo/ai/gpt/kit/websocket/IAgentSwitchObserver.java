package com.vivo.ai.gpt.kit.websocket;

/**
 * The interface return the data of the joint-control agent status.
 */
public interface IAgentSwitchObserver {
    /**
     * Update status after the agent switch changes.
     *
     * @param enable Switch state.
     */
    void onChange(boolean enable);
}
