/*
 * Keeps one process-wide map from string keys to LiveData channels, so separate components can
 * post and observe by name. The first request for a key creates its channel, non-sticky by
 * default, and later requests return that same instance. removeObservers clears only the pending
 * registrations that non-sticky channels hold for an owner.
 */
package com.vivo.recordplay.livedatabus;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.HashMap;
import java.util.Map;

/**
 * 消息转发桥
 */
public final class LiveDataBus {
    /**
     * Entries are never removed, so a key keeps its first channel, and that channel's kind, for as
     * long as the singleton lives.
     */
    private final Map<String, MutableLiveData<?>> liveDataMap;

    private LiveDataBus() {
        this.liveDataMap = new HashMap<>();
    }

    public static LiveDataBus getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void removeObservers(LifecycleOwner owner) {
        for (String key : liveDataMap.keySet()) {
            MutableLiveData<?> liveData = liveDataMap.get(key);
            if (liveData instanceof NoStickyMutableLiveData) {
                HashMap<Observer, LifecycleOwner> map =  ((NoStickyMutableLiveData<?>) liveData).getLifecycleOwners();
                // Owners are matched by identity, and sticky channels are skipped because they
                // keep no such map.
                map.keySet().removeIf(observer -> isOwnedBy(map, owner, observer));
            }
        }
    }

    private static boolean isOwnedBy(HashMap map, LifecycleOwner owner, Observer observer) {
        return map.get(observer) == owner;
    }

    public MutableLiveData<Object> getLiveData(String key) {
        // Returns whatever channel the key already has, so a key first created as sticky stays
        // sticky here.
        return getNoStickyLiveData(key, Object.class);
    }

    public <T> MutableLiveData<T> getNoStickyLiveData(String key, Class<T> cls) {
        if (!liveDataMap.containsKey(key)) {
            liveDataMap.put(key, new NoStickyMutableLiveData<>());
        }
        // The cast is unchecked and cls only fixes T, so a key first used with another type still
        // returns that same channel.
        return (MutableLiveData<T>) liveDataMap.get(key);
    }

    public <T> MutableLiveData<T> getConfigurableLiveData(String key, Class<T> cls, boolean sticky) {
        if (!liveDataMap.containsKey(key)) {
            if (sticky) {
                liveDataMap.put(key, new MutableLiveData<>());
            } else {
                liveDataMap.put(key, new NoStickyMutableLiveData<>());
            }
        }
        return (MutableLiveData<T>) liveDataMap.get(key);
    }

    private static class SingletonHolder {
        private static final LiveDataBus INSTANCE = new LiveDataBus();
    }
}
