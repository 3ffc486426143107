/*
 * Logging contract with the usual levels, plus isPrivateLog to check whether private content may
 * be written.
 */
package com.vivo.speechsdk.common.utils;

/**
 * 日志接口, 每个引擎/会话一个实例, 日志带上实例id
 */
public interface ILog {
    void v(String tag, String msg);

    void d(String tag, String msg);

    void i(String tag, String msg);

    void w(String tag, String msg);

    void w(String tag, String msg, Throwable tr);

    void e(String tag, String msg);

    void e(String tag, String msg, Throwable tr);

    boolean isPrivateLog();
}
