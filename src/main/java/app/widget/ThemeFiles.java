/*
 * Checks whether either theme directory exists on disk and combines that check with the night-mode
 * setting.
 */
package app.widget;

import android.content.Context;

import com.vivo.recordbase.core.utils.DeviceUtils3;
import com.vivo.recordbase.core.utils.GlobalUtils;

import java.io.File;

public class ThemeFiles {
    public static String themePath = "/data/bbkcore/theme/com.android.bbksoundrecorder";

    public static String nightModeThemePath = "/data/bbkcore/theme/com.android.bbksoundrecorder_nightmode";

    /**
     * True only in night mode when neither the day nor the night-mode theme directory exists.
     */
    public static boolean isThemeAvailable(Context context) {
        return GlobalUtils.isNightMode(context) && !hasThemeFiles();
    }

    public static boolean hasThemeFiles() {
        File theme = new File(themePath);
        File nightTheme = new File(nightModeThemePath);
        return theme.exists() || nightTheme.exists();
    }
}
