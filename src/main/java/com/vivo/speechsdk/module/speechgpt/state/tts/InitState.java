/*
 * Initialized state of the TTS state machine. start() switches to StartState and calls handle(1).
 * destroy() switches to DestroyState and calls handle(3). stop() only logs a warning, and init()
 * returns 0 without a transition. Each new state gets the same shared ITtsServiceState.
 */
package com.vivo.speechsdk.module.speechgpt.state.tts;

import com.vivo.speechsdk.common.utils.LogUtil;
import com.vivo.speechsdk.module.speechgpt.state.ITtsServiceState;
import com.vivo.speechsdk.module.speechgpt.state.ITtsState;

public class InitState implements ITtsState {
    private final ITtsServiceState mState;

    public InitState(ITtsServiceState state) {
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
        LogUtil.w(InitState.class.getName(), "init state can't stop");
    }

    @Override
    public void destroy() {
        this.mState.setState(new DestroyState(mState));
        this.mState.handle(3);
    }
}
