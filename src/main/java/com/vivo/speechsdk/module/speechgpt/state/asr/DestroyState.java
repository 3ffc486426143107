/*
 * Destroyed recognition state. Only init leaves it: init moves to InitState and returns whatever
 * the service's DO_INIT handling reports.
 */
package com.vivo.speechsdk.module.speechgpt.state.asr;

import com.vivo.speechsdk.module.speechgpt.state.IAsrServiceState;
import com.vivo.speechsdk.module.speechgpt.state.IAsrState;

public class DestroyState implements IAsrState {
    private final IAsrServiceState mState;

    public DestroyState(IAsrServiceState mState) {
        this.mState = mState;
    }

    @Override
    public int init() {
        mState.setState(new InitState(mState));
        return mState.handle(IAsrServiceState.DO_INIT);
    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }

    @Override
    public void cancel() {

    }

    @Override
    public void destroy() {

    }

    /**
     * Audio fed while destroyed is dropped, neither cached nor sent.
     */
    @Override
    public void feedAudioData(byte[] data, int size) {

    }

}
