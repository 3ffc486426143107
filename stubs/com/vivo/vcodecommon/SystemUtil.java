// Stand-in for the system helper of the maker's vcode event-tracking SDK (com.vivo.vcodecommon),
// which can't be had: each process keeps its own databases, so a database of another process than
// the app's main one carries that process's name before its own.
package com.vivo.vcodecommon;

import android.app.Application;
import android.content.Context;
import android.os.Build;

public final class SystemUtil {

    private SystemUtil() {
    }

    public static String getProcessDBName(Context context, String dbName) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return dbName;
        }
        String process = Application.getProcessName();
        if (process == null || context == null || process.equals(context.getPackageName())) {
            return dbName;
        }
        return process.replace(':', '_') + "_" + dbName;
    }
}
