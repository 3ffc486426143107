// Stand-in for the system helper of the maker's vcode event-tracking SDK (com.vivo.vcodecommon),
// which can't be had: each process keeps its own databases, so a database of another process than
// the app's main one carries that process's name before its own. A module's first launch is the
// first time it is asked about, kept in the tracking context's preferences.
package com.vivo.vcodecommon;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.vivo.vcodeimpl.TrackerConfigImpl;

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

    public static synchronized boolean isFirstLaunch(String moduleId) {
        Context context = TrackerConfigImpl.getInstance().getContext();
        if (context == null) {
            return false;
        }
        SharedPreferences prefs = context.getSharedPreferences("vcode_launch", Context.MODE_PRIVATE);
        if (prefs.getBoolean(moduleId, false)) {
            return false;
        }
        prefs.edit().putBoolean(moduleId, true).apply();
        return true;
    }
}
