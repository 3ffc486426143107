/*
 * Reads and writes booleans in the private "daltetra_common" preferences file, reached through
 * FbeCompat's global context. Every failure is logged and swallowed.
 */
package daltetra.util;

import android.content.SharedPreferences;

import com.vivo.daltetra.fbe.FbeCompat;

public class PrefsUtils {
    private static SharedPreferences getPrefs() {
        try {
            return FbeCompat.getGlobalContext().getSharedPreferences("daltetra_common", 0);
        } catch (Exception e) {
            DalteTraLog.errorTagged("SPUtils", "getSp e: " + e);
            // Callers get null here, so their next call on it throws. Their own catch then turns
            // that into the default value or a logged write failure.
            return null;
        }
    }

    public static boolean getBoolean2(String key, boolean defValue) {
        try {
            return getPrefs().getBoolean(key, defValue);
        } catch (Exception e) {
            DalteTraLog.errorTagged("SPUtils", "readSp e: " + e);
            return defValue;
        }
    }

    public static void putBoolean(String key, boolean value) {
        try {
            SharedPreferences prefs = getPrefs();
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(key, value);
            // apply queues the write in the background, so a failure that happens later is never
            // reported to the caller.
            editor.apply();
        } catch (Exception e) {
            DalteTraLog.errorTagged("SPUtils", "writeSp e: " + e);
        }
    }
}
