/*
 * Hands out ILog instances that put an id in front of each message and then pass it to LogUtil, so
 * the level check and the tag prefix stay in one place.
 */
package com.vivo.speechsdk.common.utils;

import android.os.Bundle;

/**
 * 按引擎/会话id 提供日志实例
 */
public class LoggerManager {

    public static ILog getLogger(int id) {
        // Each call builds a new logger; for id 42 every message starts with "[42] ".
        return new IdLogger(String.valueOf(id));
    }

    /** The id is the engine hash code the engine puts in its params. */
    public static ILog getLogger(Bundle params) {
        // A null bundle, or one without the key, gives id 0, so those logs start with "[0] ".
        int id = params == null ? 0 : params.getInt("key_engine_hash_code", 0);
        return getLogger(id);
    }

    private static class IdLogger implements ILog {
        private final String mPrefix;

        IdLogger(String id) {
            mPrefix = "[" + id + "] ";
        }

        @Override
        public void v(String tag, String msg) {
            LogUtil.v(tag, mPrefix + msg);
        }

        @Override
        public void d(String tag, String msg) {
            LogUtil.d(tag, mPrefix + msg);
        }

        @Override
        public void i(String tag, String msg) {
            LogUtil.i(tag, mPrefix + msg);
        }

        @Override
        public void w(String tag, String msg) {
            LogUtil.w(tag, mPrefix + msg);
        }

        @Override
        public void w(String tag, String msg, Throwable tr) {
            LogUtil.w(tag, mPrefix + msg, tr);
        }

        @Override
        public void e(String tag, String msg) {
            LogUtil.e(tag, mPrefix + msg);
        }

        @Override
        public void e(String tag, String msg, Throwable tr) {
            LogUtil.e(tag, mPrefix + msg, tr);
        }

        @Override
        public boolean isPrivateLog() {
            // Whether private content may be logged follows the global level, not the id.
            return LogUtil.isPrivateLog();
        }
    }
}
