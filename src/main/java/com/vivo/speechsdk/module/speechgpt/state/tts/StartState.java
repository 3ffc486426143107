/*
 * Started state of the TTS state machine. stop() switches to StopState and calls handle(2), and
 * destroy() switches to DestroyState and calls handle(3). start() is ignored, and init() returns 0
 * without changing state.
 */
package com.vivo.speechsdk.module.speechgpt.state.tts;

import com.vivo.speechsdk.module.speechgpt.state.ITtsServiceState;
import com.vivo.speechsdk.module.speechgpt.state.ITtsState;

public class StartState implements ITtsState {
    private final ITtsServiceState mState;

    public StartState(ITtsServiceState state) {
        this.mState = state;
    }

    @Override
    public int init() {
        return 0;
    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {
        this.mState.setState(new StopState(mState));
        this.mState.handle(2);
    }

    @Override
    public void destroy() {
        this.mState.setState(new DestroyState(mState));
        this.mState.handle(3);
    }
}
