/*
 * Initial recognition state before any start. init returns 0 and stays put. start moves to
 * StartState, and destroy moves to DestroyState. stop and cancel are refused with only a warning
 * log.
 */
package com.vivo.speechsdk.module.speechgpt.state.asr;

import com.vivo.speechsdk.common.utils.LogUtil;
import com.vivo.speechsdk.module.speechgpt.state.IAsrServiceState;
import com.vivo.speechsdk.module.speechgpt.state.IAsrState;

public class InitState implements IAsrState {
    private final IAsrServiceState mState;

    public InitState(IAsrServiceState mState) {
        this.mState = mState;
    }

    @Override
    public int init() {
        return 0;
    }

    @Override
    public void start() {
        // The new state is set before handle is called, so the service handles DO_START with
        // StartState already current.
        mState.setState(new StartState(mState));
        mState.handle(IAsrServiceState.DO_START);
    }

    @Override
    public void stop() {
        LogUtil.w(InitState.class.getName(), "init state can't stop");
    }

    @Override
    public void cancel() {
        LogUtil.w(InitState.class.getName(), "init state can't cancel");
    }

    @Override
    public void destroy() {
        mState.setState(new DestroyState(mState));
        mState.handle(IAsrServiceState.DO_DESTROY);
    }

    @Override
    public void feedAudioData(byte[] data, int size) {
        // Audio fed before start is cached for later rather than sent.
        mState.cacheAudioData(data, size);
    }

}
