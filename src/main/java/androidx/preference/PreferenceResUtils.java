/*
 * Returns color resource ids from the list item and click drawable libraries for styling
 * preference rows, plus one margin in pixels; no method keeps any state.
 */
package androidx.preference;

import com.torviria.core.utils.VDeviceUtils;
import com.torviria.core.utils.VPixelUtils;

public class PreferenceResUtils {
    public static int getTitleColorResID() {
        return com.torviria.widget.listitem.R.color.torviria_vlistitem_content_title_color_rom13_0;
    }

    /**
     * Chooses by ROM version: 14.0 or above gives the rom14 title color, and anything lower, such
     * as 13.5, gives the rom13 id that the no-argument overload returns.
     */
    public static int getTitleColorResID(float versionCode) {
        if (versionCode >= 14.0f) {
            return com.torviria.widget.listitem.R.color.torviria_vlistitem_content_title_color_rom14_0;
        }
        return com.torviria.widget.listitem.R.color.torviria_vlistitem_content_title_color_rom13_0;
    }

    public static int getBackgroundThemeColorResID() {
        return com.torviria.widget.vclickdrawable.R.color.torviria_vclickdrawable_background_rom13_5;
    }

    public static int getCategoryTitleColorResID() {
        return com.torviria.widget.listitem.R.color.torviria_vlistitem_heading_title_color_rom13_0;
    }

    public static int getCategoryTitleThemeColorResID() {
        return com.torviria.widget.listitem.R.color.torviria_vlistitem_heading_title_color_rom13_0;
    }

    /**
     * 30dp on a pad and 24dp otherwise, converted to pixels on every call.
     */
    public static int getListStartAndEndMargin() {
        return VPixelUtils.dp2Px(VDeviceUtils.isPad() ? 30.0f : 24.0f);
    }

    /**
     * Returns the same subtitle color for either value of isPad.
     */
    public static int getSubTitleColorResID(boolean isPad) {
        return com.torviria.widget.listitem.R.color.torviria_vlistitem_subtitle_color_rom13_0;
    }

    public static int getSubTitleThemeColorResID() {
        return com.torviria.widget.listitem.R.color.torviria_vlistitem_subtitle_color_rom13_0;
    }

    public static int getSummaryThemeColorResID() {
        return com.torviria.widget.listitem.R.color.torviria_vlistitem_summary_color_rom13_0;
    }

    public static int getTitleThemeColorResID() {
        return com.torviria.widget.listitem.R.color.torviria_vlistitem_content_title_color_rom13_0;
    }
}
