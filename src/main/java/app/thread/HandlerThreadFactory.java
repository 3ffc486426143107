/*
 * Keeps one started HandlerThread per tag in a static map, so callers asking for the same tag
 * share one looper thread. makeHandlerThread returns the live thread for a tag or starts a new
 * one, replacing an entry whose thread has died. quitSafely stops a thread and drops its entry, so
 * the next request for that tag starts a fresh thread. Both methods lock on the map itself, which
 * keeps lookup, creation and removal atomic across callers.
 */
package app.thread;

import android.os.HandlerThread;
import android.text.TextUtils;

import java.util.HashMap;

import app.util2.VLogUtils2;

public class HandlerThreadFactory {
    private static HashMap<String, HandlerThread> threadMap = new HashMap<>();

    /**
     * 获取HandlerThread
     *
     * @param tag      thread tag
     * @param priority thread priority
     */
    public static HandlerThread makeHandlerThread(String tag, int priority) {
        // Null and empty tags all fall back to one default tag, so every such caller shares the
        // same thread.
        if (TextUtils.isEmpty(tag)) {
            VLogUtils2.debug("HandlerThreadFactory", "makeHandlerThread priority: invalid tag " + ", make default");
            tag = "HandlerThreadFactory";
        }
        synchronized (threadMap) {
            HandlerThread thread = threadMap.get(tag);
            if (thread != null) {
                VLogUtils2.debugIfEnabled("HandlerThreadFactory", "makeHandlerThread: already exist thread for tag:" + tag + " id:" + thread.getId() + " isAlive:" + thread.isAlive());
                if (!thread.isAlive()) { //异常清除新建
                    VLogUtils2.error("HandlerThreadFactory", "makeHandlerThread: already exist not alived thread for tag:" + tag + " id:" + thread.getId());
                    // The map's monitor is already held here; Java locks are reentrant, so this
                    // nested call removes the dead entry before the replacement is created below.
                    quitSafely(tag);
                } else {
                    // When a live thread is reused, the priority argument is ignored; it applies
                    // only to a newly created thread.
                    return thread;
                }
            }
            thread = new HandlerThread(tag);
            thread.setPriority(priority);
            thread.start();
            VLogUtils2.debugIfEnabled("HandlerThreadFactory", "makeHandlerThread for new Thread " + "tag :" + tag + " id:" + thread.getId());
            threadMap.put(tag, thread);
            VLogUtils2.debugIfEnabled("HandlerThreadFactory", "makeHandlerThread: current HandlerThread size:" + threadMap.size());
            return thread;
        }
    }

    public static void quitSafely(String tag) {
        if (TextUtils.isEmpty(tag)) {
            VLogUtils2.error("HandlerThreadFactory", "quitSafely: invalid tag");
            return;
        }
        synchronized (threadMap) {
            HandlerThread thread = threadMap.get(tag);
            if (thread != null) {
                // quitSafely lets messages that are already due run before the looper stops; the
                // entry is then removed so the tag can be used again.
                thread.quitSafely();
                VLogUtils2.debugIfEnabled("HandlerThreadFactory", "quitSafely for tag :" + tag + " id:" + thread.getId());
                threadMap.remove(tag);
                VLogUtils2.debugIfEnabled("HandlerThreadFactory", "quitSafely: current HandlerThread size" + threadMap.size());
            } else {
                VLogUtils2.debugIfEnabled("HandlerThreadFactory", "quitSafely: this HandlerThread is not exist, tag :" + tag);
            }
        }
    }
}
