/*
 * Active recognition state, and the only one that sends fed audio to the service directly. stop,
 * cancel and destroy each set their state first and then let the service handle the matching
 * event.
 */
package com.vivo.speechsdk.module.speechgpt.state.asr;

import com.vivo.speechsdk.module.speechgpt.state.IAsrServiceState;
import com.vivo.speechsdk.module.speechgpt.state.IAsrState;

public class StartState implements IAsrState {
    private final IAsrServiceState mState;

    public StartState(IAsrServiceState mState) {
        this.mState = mState;
    }

    @Override
    public int init() {
        return 0;
    }

    /**
     * A repeated start while already started is ignored.
     */
    @Override
    public void start() {
    }

    @Override
    public void stop() {
        mState.setState(new StopState(mState));
        mState.handle(IAsrServiceState.DO_STOP);
    }

    @Override
    public void cancel() {
        mState.setState(new CancelState(mState));
        mState.handle(IAsrServiceState.DO_CANCEL);
    }

    @Override
    public void destroy() {
        mState.setState(new DestroyState(mState));
        mState.handle(IAsrServiceState.DO_DESTROY);
    }

    @Override
    public void feedAudioData(byte[] data, int size) {
        mState.sendAudioData(data, size);
    }
}
