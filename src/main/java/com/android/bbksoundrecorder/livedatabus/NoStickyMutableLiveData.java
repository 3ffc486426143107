/*
 * Keeps observers from receiving the value that was set before they subscribed. observe registers
 * normally, then uses reflection on LiveData's private observer map to copy the data's current
 * version into the new observer's wrapper, so only later updates reach it. observeForever instead
 * registers a BusObserverWrapper, kept in a map keyed by the caller's observer, and removeObserver
 * unregisters that same wrapper.
 */
package com.android.bbksoundrecorder.livedatabus;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.vivo.recordplay.livedatabus.BusObserverWrapper;

import logging.Logger;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

// MutableLiveData that does not replay the current value to newly added observers
public class NoStickyMutableLiveData<T> extends MutableLiveData<T> {
    /**
     * Maps each caller's forever-observer to its wrapper, so a repeat registration reuses the
     * wrapper and removal finds the instance LiveData actually holds.
     */
    private Map<Observer, Observer> observerWrappers = new HashMap<>();

    private void syncLastVersion(@NonNull Observer<T> observer) {
        try {
            Field mObserverField = LiveData.class.getDeclaredField("mObservers");
            mObserverField.setAccessible(true);
            Object mObserver = mObserverField.get(this);

            // The map's get returns the entry for the key, or null when the observer is not
            // registered.
            Method getMethod = mObserver.getClass().getDeclaredMethod("get", Object.class);
            getMethod.setAccessible(true);

            //get目标wrapper
            Object entry = getMethod.invoke(mObserver, observer);
            Object observerWrapper = null;
            if (entry instanceof Map.Entry) {
                observerWrapper = ((Map.Entry) entry).getValue();
            }

            if (observerWrapper != null) {
                // Example: after three setValue calls the version is 2; the new wrapper's last
                // version goes from -1 to 2, so it is skipped until the next set makes the version
                // 3.
                Field mLastVersionField = observerWrapper.getClass().getSuperclass().getDeclaredField("mLastVersion");
                mLastVersionField.setAccessible(true);

                //get当前的version
                Field mVersionField = LiveData.class.getDeclaredField("mVersion");
                mVersionField.setAccessible(true);
                Object mVersion = mVersionField.get(this);

                //将version赋值给目标wrapper的mLastVersion字段，以达到同步mVersion的目的
                mLastVersionField.set(observerWrapper, mVersion);
            }
        } catch (Exception e) {
            if (e instanceof NoSuchFieldException) {
                Logger.e("NoStickyMutableLiveData", "e= NoSuchFieldException");
            }
            if (e instanceof NullPointerException) {
                Logger.e("NoStickyMutableLiveData", "e= NullPointerException");
            }
            if (e instanceof SecurityException) {
                Logger.e("NoStickyMutableLiveData", "e= SecurityException");
            }
            // Every failure is logged and swallowed; the observer stays registered but receives
            // the current value.
            Logger.e("NoStickyMutableLiveData", "hook " + e);
        }
    }

    @Override
    public void observe(@NonNull LifecycleOwner owner, @NonNull Observer<? super T> observer) {
        // Registering first is required, because the wrapper must already be in the map for
        // syncLastVersion to find it.
        super.observe(owner, observer);
        try {
            syncLastVersion((Observer<T>) observer);
        } catch (Exception e) {
            Logger.e("NoStickyMutableLiveData", "observe " + e);
        }
    }

    @Override
    public void observeForever(@NonNull Observer<? super T> observer) {
        if (!observerWrappers.containsKey(observer)) {
            observerWrappers.put(observer, new BusObserverWrapper<>(observer));
        }
        super.observeForever(observerWrappers.get(observer));
    }

    @Override
    public void removeObserver(@NonNull Observer<? super T> observer) {
        // Observers never passed to observeForever are removed unwrapped.
        super.removeObserver(observerWrappers.containsKey(observer) ?
                observerWrappers.remove(observer) : observer);
    }

}
