/*
 * Collects one session's events for statistics: init with a config and a Looper, then event calls,
 * a listener told when a session finishes, and release.
 */
package com.vivo.speechsdk.module.api.session;

import android.os.Bundle;
import android.os.Looper;

/**
 * 会话数据收集
 */
public interface ISessionCollect {
    void init(Bundle config, Looper looper);

    void setSessionListener(SessionListener listener);

    void event(int event, int arg1, int arg2, Object obj);

    void release();
}
