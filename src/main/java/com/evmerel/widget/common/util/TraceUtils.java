package com.evmerel.widget.common.util;

import android.os.Trace;

/**
 * Marks widget work in systrace: a section opened by traceBegin is closed by the next traceEnd
 * on the same thread.
 */
public final class TraceUtils {
    private TraceUtils() {
    }

    public static void traceBegin(String sectionName) {
        Trace.beginSection(sectionName);
    }

    public static void traceEnd() {
        Trace.endSection();
    }
}
