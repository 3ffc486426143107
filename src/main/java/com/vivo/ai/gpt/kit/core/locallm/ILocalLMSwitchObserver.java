/*
 * Receives the local LM switch state as a boolean when it changes.
 */
package com.vivo.ai.gpt.kit.core.locallm;

public interface ILocalLMSwitchObserver {
    void onChange(boolean isOpen);
}
