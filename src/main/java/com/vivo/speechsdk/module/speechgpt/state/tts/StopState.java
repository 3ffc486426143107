/*
 * Stopped state of the TTS state machine. start() returns to StartState with handle(1), so stop
 * and start can alternate. destroy() goes to DestroyState with handle(3). stop() is ignored, and
 * init() returns 0.
 */
package com.vivo.speechsdk.module.speechgpt.state.tts;

import com.vivo.speechsdk.module.speechgpt.state.ITtsServiceState;
import com.vivo.speechsdk.module.speechgpt.state.ITtsState;

public class StopState implements ITtsState {
    private final ITtsServiceState mState;

    public StopState(ITtsServiceState state) {
        this.mState = state;
    }

    @Override
    public int init() {
        return 0;
    }

    @Override
    public void start() {
        this.mState.setState(new StartState(mState));
        this.mState.handle(1);
    }

    @Override
    public void stop() {

    }

    @Override
    public void destroy() {
        this.mState.setState(new DestroyState(mState));
        this.mState.handle(3);
    }
}
