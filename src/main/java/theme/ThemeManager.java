package theme;

import android.content.Context;

import com.android.bbksoundrecorder.AppFeature;

import app.ui.ThemeColorUtils;

/**
 * The system theme's colours for the app's views. Colour type 1 is the theme's main colour, the
 * one the kit's views tint with (ThemeColorUtils); -1 means the theme gives no colour (system
 * colours not in use, or another type), and the caller keeps its own.
 */
public final class ThemeManager {
    private static final ThemeManager INSTANCE = new ThemeManager();

    public static ThemeManager getInstance() {
        return INSTANCE;
    }

    public int getColor(int type) {
        Context context = AppFeature.getAppContext();
        if (type != 1 || context == null || !ThemeColorUtils.shouldApplySystemColor(context)) {
            return -1;
        }
        return ThemeColorUtils.refreshSystemColor(context);
    }
}
