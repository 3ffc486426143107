/*
 * Delays an observer's real registration until the next setValue, so an observer added through
 * observe never receives a value that was set before it registered. observe only records the
 * observer together with its owner. setValue then registers each recorded pair with the base
 * LiveData and clears the record, and from then on those observers get later values as usual.
 * observeForever goes through a wrapper kept per observer, and removeObserver maps an observer
 * back to that wrapper.
 */
package com.vivo.recordplay.livedatabus;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class NoStickyMutableLiveData<T> extends MutableLiveData<T> {
    private Map<Observer, Observer> observerWrappers = new HashMap<>();
    /**
     * Observers added through observe that are still waiting for the next setValue.
     * LiveDataBus.removeObservers also removes entries from this map.
     */
    private HashMap<Observer, LifecycleOwner> lifecycleOwners = new HashMap<>();

    public HashMap<Observer, LifecycleOwner> getLifecycleOwners() {
        return lifecycleOwners;
    }

    @Override
    public void observe(@NonNull  LifecycleOwner owner, @NonNull  Observer<? super T> observer) {
        lifecycleOwners.put(observer, owner);
        owner.getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                // On destroy, drops a waiting entry for this owner and removes this lifecycle
                // observer, so a destroyed owner is not registered later.
                if (event == Lifecycle.Event.ON_DESTROY) {
                    Iterator iterator = lifecycleOwners.keySet().iterator();
                    while (iterator.hasNext()) {
                        Observer observer = (Observer) iterator.next();
                        if (lifecycleOwners.get(observer) == owner) {
                            iterator.remove();
                            break;
                        }
                    }
                    source.getLifecycle().removeObserver(this);
                }
            }
        });
    }

    @Override
    public void observeForever(@NonNull Observer<? super T> observer) {
        if (!observerWrappers.containsKey(observer)) {
            // One wrapper per observer, so repeated calls and removeObserver all see the same
            // instance.
            observerWrappers.put(observer, new BusObserverWrapper<>(observer));
        }
        super.observeForever(observerWrappers.get(observer));
    }

    @Override
    public void removeObserver(@NonNull Observer<? super T> observer) {
        Observer realObserver = null;
        if (observerWrappers.containsKey(observer)) {
            realObserver = observerWrappers.remove(observer);
        } else {
            realObserver = observer;
        }
        lifecycleOwners.remove(observer);
        super.removeObserver(realObserver);
    }

    @Override
    public void setValue(T value) {
        super.setValue(value);
        for (Map.Entry<Observer, LifecycleOwner> entry : lifecycleOwners.entrySet()) {
            if (entry.getValue() != null && entry.getKey() != null) {
                // Registration happens after super.setValue, so the base version is already the
                // new one and each observer is handed this value, not an older one.
                super.observe(entry.getValue(), entry.getKey());
            }
        }
        lifecycleOwners.clear();
    }
}
