/*
 * Thin wrappers that forward each message to VLog at the same level with the tag prefixed, so the
 * tag "Clock" logs as "Widget-Clock"; the private constructor prevents instances.
 */
package com.evmerel.widget.common.util;

import vivo.util.VLog;

/**
 * The widget library's log, under the "Widget-" tag prefix.
 */
public final class Logit {
    private static final String PREFIX = "Widget-";

    private Logit() {
    }

    public static void d(String tag, String msg) {
        VLog.d(PREFIX + tag, msg);
    }

    public static void i(String tag, String msg) {
        VLog.i(PREFIX + tag, msg);
    }

    public static void w(String tag, String msg) {
        VLog.w(PREFIX + tag, msg);
    }

    public static void e(String tag, String msg) {
        VLog.e(PREFIX + tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        VLog.e(PREFIX + tag, msg, tr);
    }
}
