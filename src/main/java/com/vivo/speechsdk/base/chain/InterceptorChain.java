/*
 * Links interceptors into a chain in the order they are added: each is attached to the session's
 * handler, config and id, then set as next of the previous tail. fireData and fireEvent hand work
 * only to the first interceptor, which passes it on.
 */
package com.vivo.speechsdk.base.chain;

import android.os.Bundle;
import android.os.Handler;

import com.vivo.speechsdk.interceptor.BaseInterceptor;

import java.util.ArrayList;
import java.util.List;

/**
 * 拦截器链: 事件和数据从第一个拦截器依次向后传递, 拦截器的状态消息发往会话的 Handler
 */
public class InterceptorChain<T> {
    private final Handler handler;
    private final Bundle config;
    private final int id;
    private final List<BaseInterceptor> interceptors = new ArrayList<>();

    public InterceptorChain(Handler handler, Bundle config, int id) {
        this.handler = handler;
        this.config = config;
        this.id = id;
    }

    /** Interceptors run in the order they are added. */
    public synchronized void addInterceptor(BaseInterceptor interceptor) {
        interceptor.attach(handler, config, id);
        if (!interceptors.isEmpty()) {
            interceptors.get(interceptors.size() - 1).setNext(interceptor);
        }
        interceptors.add(interceptor);
    }

    public void fireEvent(int event) {
        fireData(event, null, 0, 0);
    }

    public void fireData(int event, byte[] data, int arg1, int arg2) {
        BaseInterceptor first;
        synchronized (this) {
            // Only the read of the head is locked; process runs outside the lock, so a slow
            // interceptor can't block addInterceptor.
            first = interceptors.isEmpty() ? null : interceptors.get(0);
        }
        if (first != null) {
            first.process(event, data, arg1, arg2);
        }
    }

    public int getId() {
        return id;
    }
}
