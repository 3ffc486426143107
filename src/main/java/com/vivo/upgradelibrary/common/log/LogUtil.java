package com.vivo.upgradelibrary.common.log;

/**
 * Short log call of the upgrade modes; goes through Logger.
 */
public final class LogUtil {
    private LogUtil() {
    }

    public static void log(String tag, String msg) {
        Logger.log(tag, msg);
    }
}
