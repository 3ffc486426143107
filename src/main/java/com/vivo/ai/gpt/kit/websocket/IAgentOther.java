package com.vivo.ai.gpt.kit.websocket;

/**
 * The interface clarifies AIE's joint-control with Kit.
 */
public interface IAgentOther {
    /**
     * Observe the agent status.
     *
     * @param observer The data callback to observe the agent status.
     */
    void observeAgentSwitch(IAgentSwitchObserver observer);

    /**
     * Remove the observation of the agent status.
     */
    void unobserveAgentSwitch();

    /**
     * Determines whether the agent can be used, returning boolean.
     *
     * @return "true" means available, otherwise, "false".
     */
    boolean isAgentSwitchEnable();
}
