/*
 * Base for engines: gives each instance an id from a process-wide counter and stores the listener
 * and init params that init receives. destroy clears the listener, and subclasses read both
 * through the protected getters and override doAction.
 */
package com.vivo.speechsdk.engine;

import android.os.Bundle;

import com.vivo.speechsdk.api.IEngine;
import com.vivo.speechsdk.api.ISpeechEngine;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 引擎基类: 每个实例一个进程内唯一的id
 */
public abstract class BaseEngine<L> implements IEngine<L>, ISpeechEngine {
    /**
     * The atomic counter keeps ids unique when engines are built on different threads; they run 1,
     * 2, 3 in creation order.
     */
    private static final AtomicInteger ID_GENERATOR = new AtomicInteger(1);

    private final int mId;
    /**
     * volatile so a listener set in init on one thread is seen by callbacks on another; it is null
     * after destroy, so subclasses must check it before use.
     */
    private volatile L mListener;
    private volatile Bundle mInitParams;

    protected BaseEngine() {
        mId = ID_GENERATOR.getAndIncrement();
    }

    @Override
    public int getId() {
        return mId;
    }

    @Override
    public void init(Bundle params, L listener) {
        mInitParams = params;
        mListener = listener;
    }

    @Override
    public void destroy() {
        mListener = null;
    }

    /** Engine specific actions; engines that take none ignore them. */
    public void doAction(int type, Bundle params) {
    }

    public void doAction(int type) {
        doAction(type, null);
    }

    protected L getListener() {
        return mListener;
    }

    protected Bundle getInitParams() {
        return mInitParams;
    }
}
