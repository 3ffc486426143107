/*
 * Reads global system settings as int or float, returning the caller's default when the context is
 * null or the setting is absent.
 */
package app.effect;

import android.content.Context;
import android.provider.Settings;

public class SettingsUtils {
    public static int getGlobalInt(Context context, String name, int defValue) {
        return context == null ? defValue : Settings.Global.getInt(context.getContentResolver(), name, defValue);
    }

    public static float getGlobalFloat(Context context, String name, float defValue) {
        return context == null ? defValue : Settings.Global.getFloat(context.getContentResolver(), name, defValue);
    }
}
