/*
 * Cancelled recognition state. start resumes through StartState, and destroy moves to
 * DestroyState. stop and cancel do nothing here.
 */
package com.vivo.speechsdk.module.speechgpt.state.asr;

import com.vivo.speechsdk.module.speechgpt.state.IAsrServiceState;
import com.vivo.speechsdk.module.speechgpt.state.IAsrState;

public class CancelState implements IAsrState {
    private final IAsrServiceState mState;

    public CancelState(IAsrServiceState mState) {
        this.mState = mState;
    }

    @Override
    public int init() {
        return 0;
    }

    @Override
    public void start() {
        mState.setState(new StartState(mState));
        mState.handle(IAsrServiceState.DO_START);
    }

    @Override
    public void stop() {

    }

    @Override
    public void cancel() {

    }

    @Override
    public void destroy() {
        mState.setState(new DestroyState(mState));
        mState.handle(IAsrServiceState.DO_DESTROY);
    }

    @Override
    public void feedAudioData(byte[] data, int size) {
        // Audio arriving after cancel is cached by the service, not sent.
        mState.cacheAudioData(data, size);
    }
}
