/*
 * Keeps a duplicate-free list of observers that subclasses can read, and locks every add, remove
 * and clear on that list. Each method returns the receiver cast to O, so calls can be chained on
 * the subclass type.
 */
package com.vivo.vipc.internal.manager;

import java.util.ArrayList;

/**
 * A generic class that provides a facility for thread-safe observer
 * registration and unregistration.
 * 观察者注册抽象类
 */
public abstract class ObserverRegistry<O extends ObserverRegistry, T> {

    /**
     * This list is also the lock. Subclasses that iterate it need to hold the same lock to see a
     * consistent list.
     */
    protected final ArrayList<T> mObservers = new ArrayList<T>();

    public O registerObserver(T observer) {
        if (observer == null) {
            throw new IllegalArgumentException("The observer is null.");
        }
        synchronized (mObservers) {
            // contains uses equals, so registering an observer equal to one already present does
            // nothing.
            if (!mObservers.contains(observer)) {
                mObservers.add(observer);
            }
        }

        return (O) this;
    }

    public O unregisterAllObservers() {
        synchronized (mObservers) {
            mObservers.clear();
        }

        return (O) this;
    }

    public O unregisterObserver(T observer) {
        if (observer == null) {
            throw new IllegalArgumentException("The observer is null.");
        }
        synchronized (mObservers) {
            // Removes only the first match by equals, and an observer that is absent is ignored.
            int index = mObservers.indexOf(observer);
            if (index != -1) {
                mObservers.remove(index);
            }
        }

        return (O) this;
    }
}
