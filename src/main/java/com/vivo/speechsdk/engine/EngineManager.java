/*
 * Process-wide registry of live engines so the SDK can destroy them together. register ignores
 * null and duplicates; destroyAll empties the list first and then destroys each engine that is not
 * already destroyed.
 */
package com.vivo.speechsdk.engine;

import com.vivo.speechsdk.api.IEngine;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录已初始化的引擎, SDK销毁时统一销毁
 */
public class EngineManager {
    private static volatile EngineManager sInstance;
    private final List<IEngine<?>> mEngines = new ArrayList<>();

    public static EngineManager getInstance() {
        if (sInstance == null) {
            synchronized (EngineManager.class) {
                if (sInstance == null) {
                    sInstance = new EngineManager();
                }
            }
        }
        return sInstance;
    }

    public synchronized void register(IEngine<?> engine) {
        // contains uses equals, so an engine registered twice is kept once.
        if (engine != null && !mEngines.contains(engine)) {
            mEngines.add(engine);
        }
    }

    public synchronized void unregister(IEngine<?> engine) {
        mEngines.remove(engine);
    }

    public synchronized int size() {
        return mEngines.size();
    }

    public void destroyAll() {
        List<IEngine<?>> engines;
        synchronized (this) {
            // Copying and clearing under the lock, then destroying outside it, avoids a
            // ConcurrentModificationException if destroy calls unregister, and keeps other threads
            // from blocking while engines shut down.
            engines = new ArrayList<>(mEngines);
            mEngines.clear();
        }
        for (IEngine<?> engine : engines) {
            if (!engine.isDestroy()) {
                engine.destroy();
            }
        }
    }
}
