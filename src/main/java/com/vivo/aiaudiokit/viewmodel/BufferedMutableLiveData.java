/*
 * Holds back each value set while observers exist but none is active, then replays the queued
 * values in order once one becomes active, so none is coalesced away. When there is an active
 * observer, or no observer at all, a set goes straight through and drops anything still queued.
 */
package com.vivo.aiaudiokit.viewmodel;

import androidx.lifecycle.MutableLiveData;

import java.util.LinkedList;

public class BufferedMutableLiveData<T> extends MutableLiveData<T> {

    private final LinkedList<T> pendingValues = new LinkedList<>();

    public BufferedMutableLiveData() {
        super();
    }

    public BufferedMutableLiveData(T value) {
        super(value);
    }

    @Override
    protected void onActive() {
        super.onActive();
        while (!pendingValues.isEmpty()) {
            super.setValue(pendingValues.poll());
        }
    }

    @Override
    public void setValue(final T value) {
        if (hasActiveObservers()) {
            pendingValues.clear();
            super.setValue(value);
        } else if (hasObservers()) {
            // getValue keeps returning the older value until the queue drains.
            pendingValues.add(value);
        } else {
            pendingValues.clear();
            super.setValue(value);
        }
    }
}
