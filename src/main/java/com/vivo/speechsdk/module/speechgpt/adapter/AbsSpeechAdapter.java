/*
 * Keeps a registry of ICallback listeners that concrete speech adapters share, keyed by strings of
 * the form "<prefix>_<suffix>". Subclasses look listeners up by exact key or by prefix, broadcast
 * errors to all of them, or clear the registry.
 */
package com.vivo.speechsdk.module.speechgpt.adapter;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public abstract class AbsSpeechAdapter implements ISpeechAdapter {
    /**
     * ConcurrentHashMap lets results threads iterate while callbacks are added, and its iterators
     * never throw ConcurrentModificationException; it rejects null values, so a null callback
     * makes addCallback throw.
     */
    private final Map<String, ICallback> mCallbacks = new ConcurrentHashMap<>();

    @Override
    public void addCallback(int taskId, String traceId, ICallback callback) {
        // For example, taskId 7 and traceId "asr" give "asr_7", which is the key
        // getCallbackByTraceId("x-7", "asr") builds. Adding twice under the same key replaces the
        // earlier callback.
        String keyId = traceId+"_" + taskId;
        mCallbacks.put(keyId, callback);
    }

    @Override
    public void removeCallback(int taskId, String traceId) {

    }

    protected ICallback getCallbackByName(String bizName) {
        return mCallbacks.get(bizName);
    }

    protected ICallback getCallbackByTraceId(String traceId, String mainType) {
        // Key is mainType + "_" + the part of traceId after its last '-';
        // otherwise fall back to any callback whose key starts with mainType.
        String keyId = mainType + "_" + traceId.substring(traceId.lastIndexOf("-") + 1);
        ICallback callback = mCallbacks.get(keyId);
        if (callback == null) {
            Set<String> keys = mCallbacks.keySet();
            // The loop does not break, so when several keys share the prefix the last one visited
            // wins, and ConcurrentHashMap gives no defined order.
            for (String key : keys) {
                if (key.startsWith(mainType)) {
                    callback = mCallbacks.get(key);
                }
            }
        }
        return callback;
    }

    protected void removeAllCallbacks() {
        mCallbacks.clear();
    }

    protected void notifyError(String mainType, String subsType, int errorId, String errorMsg) {
        Set<Map.Entry<String, ICallback>> entrys = mCallbacks.entrySet();
        for (Map.Entry<String, ICallback> entry : entrys) {
            ICallback callback = entry.getValue();
            callback.onError(mainType, subsType, errorId, errorMsg);
        }
    }

    /**
     * Hands out the live map rather than a copy, so subclasses iterate the current registry.
     */
    public Map<String, ICallback> getCallbacks() {
        return mCallbacks;
    }
}
