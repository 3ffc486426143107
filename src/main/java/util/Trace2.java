package util;

import android.os.Trace;

/**
 * Trace sections around effect drawing; a section is only opened while tracing is on, and
 * endSection closes only a section this class opened on the same thread.
 */
public final class Trace2 {

    private static final ThreadLocal<int[]> OPEN = ThreadLocal.withInitial(() -> new int[1]);

    private Trace2() {
    }

    public static void beginSection(String name) {
        if (Trace.isEnabled()) {
            Trace.beginSection(name.length() > 127 ? name.substring(0, 127) : name);
            OPEN.get()[0]++;
        }
    }

    public static void endSection() {
        int[] open = OPEN.get();
        if (open[0] > 0) {
            open[0]--;
            Trace.endSection();
        }
    }

    public static void begin(String name) {
        beginSection(name);
    }

    public static void end() {
        endSection();
    }
}
