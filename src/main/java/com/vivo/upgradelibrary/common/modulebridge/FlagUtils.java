package com.vivo.upgradelibrary.common.modulebridge;

/**
 * Bit tests on the UpgrageModleHelper.FLAG_* values a query runs with.
 */
public final class FlagUtils {
    private FlagUtils() {
    }

    public static boolean hasFlag(int flags, int flag) {
        return (flags & flag) == flag;
    }

    /**
     * The flags of a query made with no configure: none set.
     */
    public static int defaultFlags() {
        return 0;
    }
}
