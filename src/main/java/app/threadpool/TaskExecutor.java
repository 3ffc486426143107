/*
 * Keeps one looper thread per name and posts tasks to it. The first time a name is used,
 * obtainHandler creates a NamedHandlerThread and its TaggedHandler and registers them.
 * quitCallback, which is handed to every handler, removes that entry and quits its looper. Both
 * run under the class lock, so a name that is quit and then used again gets a fresh thread.
 */
package app.threadpool;

import android.os.Handler;
import android.os.Looper;

import com.vivo.ai.gpt.kit.core.utils.KitLogUtils;

import threading.NamedHandlerThread;
import threading.TaggedHandler;

import java.util.concurrent.ConcurrentHashMap;

public class TaskExecutor {
    /**
     * Shared by the singleton and quitCallback; this class adds and removes entries only under the
     * TaskExecutor.class lock.
     */
    public static final ConcurrentHashMap<String, TaggedHandler> handlerMap = new ConcurrentHashMap<>();

    public static final QuitCallback quitCallback = new QuitCallback() {
        @Override
        public final void onQuit(String name) {
            synchronized (TaskExecutor.class) {
                KitLogUtils.d("LiteTPool", "quit QuitThreadCallBack");
                // Removing the entry before quitting means the next obtainHandler call with this
                // name builds a new thread rather than returning a handler whose looper has quit.
                TaggedHandler handler = handlerMap.remove(name);
                if (handler != null) {
                    Looper looper = handler.getLooper();
                    if (looper != null) {
                        KitLogUtils.d("LiteTPool", "real quit " + name);
                        looper.quit();
                    }
                }
            }
        }
    };

    public static TaskExecutor getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * The holder class delays creating the instance until getInstance first runs.
     */
    public static final class SingletonHolder {
        public static final TaskExecutor instance = new TaskExecutor();
    }

    public final Handler obtainHandler(String name) {
        TaggedHandler temp;
        synchronized (TaskExecutor.class) {
            temp = handlerMap.get(name);
            if (null == temp) {
                NamedHandlerThread thread = new NamedHandlerThread(name);
                // Started before getLooper is called, so the new thread can prepare its looper.
                thread.start();
                temp = new TaggedHandler(thread.getLooper(), quitCallback, name);
                handlerMap.put(name, temp);
            }
        }
        return temp;
    }

    public void post2(Runnable task, String threadTag) {
        Handler handler = obtainHandler(threadTag);
        handler.post(task);
    }

}
