package com.torviria.widget.responsive;

import com.torviria.core.utils.VLogUtils;

/**
 * The grid system's log: debug lines only when the library's debug log is on, other lines always.
 */
public final class GridLog {

    private GridLog() {
    }

    public static void debug(String tag, String msg) {
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d(tag, msg);
        }
    }

    static void log(String tag, String msg) {
        VLogUtils.i(tag, msg);
    }
}
