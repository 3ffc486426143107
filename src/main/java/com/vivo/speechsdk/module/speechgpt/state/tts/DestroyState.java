/*
 * Destroyed state of the TTS state machine. Only init() leaves it: it installs a new InitState on
 * the shared ITtsServiceState and returns whatever handle(0) returns. start, stop and destroy do
 * nothing here.
 */
package com.vivo.speechsdk.module.speechgpt.state.tts;

import com.vivo.speechsdk.module.speechgpt.state.ITtsServiceState;
import com.vivo.speechsdk.module.speechgpt.state.ITtsState;

public class DestroyState implements ITtsState {
    private final ITtsServiceState mState;

    public DestroyState(ITtsServiceState state) {
        this.mState = state;
    }

    @Override
    public int init() {
        mState.setState(new InitState(mState));
        return this.mState.handle(0);
    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }

    @Override
    public void destroy() {

    }
}
