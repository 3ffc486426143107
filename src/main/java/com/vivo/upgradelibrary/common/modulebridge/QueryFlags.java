package com.vivo.upgradelibrary.common.modulebridge;

import com.vivo.upgradelibrary.UpgradeConfigure;

/**
 * Holds the configure of the query being started and answers which UpgrageModleHelper.FLAG_*
 * bits it carries.
 */
public final class QueryFlags {
    /** No flag set: every option at its default. */
    public static final int DEFAULT = 0;

    private static volatile UpgradeConfigure configure;

    private QueryFlags() {
    }

    public static void setConfigure(UpgradeConfigure upgradeConfigure) {
        configure = upgradeConfigure;
    }

    /**
     * The flags of the current configure; DEFAULT when the query was started without one.
     */
    public static int getFlag() {
        UpgradeConfigure current = configure;
        return current == null ? DEFAULT : current.getFlag();
    }

    public static boolean hasFlag(int flags, int flag) {
        return FlagUtils.hasFlag(flags, flag);
    }
}
