package com.vivo.recordplay.livedatabus;

import androidx.lifecycle.Observer;

/**
 * Passes changes on to the wrapped observer, except the current value that LiveData replays
 * while the observer is being registered through observeForever: a bus event reaches only
 * observers that were there when it was posted.
 */
public class BusObserverWrapper<T> implements Observer<T> {
    private final Observer<? super T> observer;

    public BusObserverWrapper(Observer<? super T> observer) {
        this.observer = observer;
    }

    @Override
    public void onChanged(T t) {
        if (observer == null || isCalledFromObserveForever()) {
            return;
        }
        observer.onChanged(t);
    }

    private boolean isCalledFromObserveForever() {
        for (StackTraceElement element : Thread.currentThread().getStackTrace()) {
            if ("androidx.lifecycle.LiveData".equals(element.getClassName())
                    && "observeForever".equals(element.getMethodName())) {
                return true;
            }
        }
        return false;
    }
}
