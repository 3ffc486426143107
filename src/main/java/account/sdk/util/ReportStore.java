/*
 * Keeps boolean flags in one private preferences file. A read gives false for a missing key or any
 * failure, such as a null context. A write uses apply, so the new value is visible in memory at
 * once and written to disk later; a failure is only logged.
 */
package account.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

public class ReportStore {

    public static boolean getPrefBoolean(Context context, String key) {
        try {
            return context.getSharedPreferences("accountSdk_shared_info", Context.MODE_PRIVATE)
                    .getBoolean(key, false);
        } catch (Exception e) {
            Logger.error("AccountPreferencesHelper", "getBoolean failed key: " + key);
        }
        return false;

    }

    public static void putPrefBoolean(Context context, String key, boolean set) {
        try {
            SharedPreferences.Editor editor = context.getSharedPreferences("accountSdk_shared_info", Context.MODE_PRIVATE).edit();
            editor.putBoolean(key, set);
            editor.apply();
        } catch (Exception e) {
            Logger.error("AccountPreferencesHelper", "setBoolean failed key: " + key);
        }
    }
}
