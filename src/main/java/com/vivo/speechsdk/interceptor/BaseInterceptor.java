/*
 * Base of a chain of interceptors: each handles events in process and may pass them on through
 * forward to the link set by setNext. attach supplies the session Handler, config and id.
 * notifyEvent routes by number, so one call raises either a chain event or a session message; the
 * postEvent, postData and emitState helpers all go through it.
 */
package com.vivo.speechsdk.interceptor;

import android.os.Bundle;
import android.os.Handler;

/**
 * 拦截器基类. 事件号小于 100 的是链上的命令/数据(0 开始, 1 引擎已启动, 2 停止, 3 取消, 4 音频,
 * 5 销毁 ...), 交给下一个拦截器; 100 及以上的是发给会话 Handler 的消息(103 录音开始, 105 事件,
 * 106 错误, 107 模块结束 ...).
 */
public abstract class BaseInterceptor {
    protected Bundle config;
    protected int id;
    private Handler sessionHandler;
    /**
     * volatile so a link set by setNext on one thread is seen by process running on another.
     */
    private volatile BaseInterceptor next;

    public void attach(Handler handler, Bundle config, int id) {
        this.sessionHandler = handler;
        this.config = config;
        this.id = id;
    }

    public void setNext(BaseInterceptor next) {
        this.next = next;
    }

    public abstract void process(int event, byte[] data, int arg1, int arg2);

    /** Passes the event on to the next interceptor; the last one ends it. */
    protected void forward(int event, byte[] data, int arg1, int arg2) {
        // Reading next once into a local stops a concurrent setNext(null) from causing a null call
        // between the check and the call.
        BaseInterceptor n = next;
        if (n != null) {
            n.process(event, data, arg1, arg2);
        }
    }

    protected void notifyEvent(int what, int arg1, int arg2, Object obj) {
        // Example: notifyEvent(106, code, 0, msg) becomes a Handler message, while notifyEvent(4,
        // 0, 0, bytes) goes down the chain as audio.
        if (what >= 100) {
            Handler handler = sessionHandler;
            // Before attach there is no handler, and session messages are dropped.
            if (handler != null) {
                handler.obtainMessage(what, arg1, arg2, obj).sendToTarget();
            }
        } else {
            // Below 100, obj must be a byte[] or null; anything else throws ClassCastException.
            forward(what, (byte[]) obj, arg1, arg2);
        }
    }

    protected void notifyEvent(int what, int arg1) {
        notifyEvent(what, arg1, 0, null);
    }

    protected void notifyEvent(int what) {
        notifyEvent(what, 0, 0, null);
    }

    protected void notifyEvent(int what, int arg1, int arg2) {
        notifyEvent(what, arg1, arg2, null);
    }

    protected void notifyEvent(int what, byte[] data) {
        notifyEvent(what, 0, 0, data);
    }

    protected void postEvent(int what, int arg1, int arg2, Object obj) {
        notifyEvent(what, arg1, arg2, obj);
    }

    protected void postEvent(int what, int arg1) {
        notifyEvent(what, arg1, 0, null);
    }

    protected void postEvent(int what, int arg1, int arg2) {
        notifyEvent(what, arg1, arg2, null);
    }

    protected void postData(int what, byte[] data) {
        notifyEvent(what, data);
    }

    /**
     * A state below 100 goes down the chain, and 100 or above goes to the session.
     */
    protected void emitState(int state) {
        notifyEvent(state, 0, 0, null);
    }
}
