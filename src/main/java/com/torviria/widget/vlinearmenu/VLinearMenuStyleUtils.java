package com.torviria.widget.vlinearmenu;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.torviria.core.utils.VResUtils;
import com.torviria.widget.responsive.ResponsiveState;

/**
 * Sizes, colours and shadows of the linear menu, by menu type (floating or immersive), device
 * type and orientation.
 */
public class VLinearMenuStyleUtils {

    /** ROM 16 and later lay the menu out immersive (full width at the bottom); earlier ones floating. */
    public static int resolveLinearMenuType(float romVersion) {
        return romVersion >= 16.0f ? VLinearMenuView.VLINEAR_MENU_TYPE_IMMERSIVE : VLinearMenuView.VLINEAR_MENU_TYPE_FLOAT;
    }

    /** Room for the system navigation bar is kept under the menu in portrait. */
    public static boolean shouldAddAvoidanceBar(Context context) {
        return context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    /** Corner radius of the floating menu: level 1 (larger) or level 2. */
    public static int getFilletRadius(Context context, boolean level1) {
        return VResUtils.getDimensionPixelSize(context, level1 ? R.dimen.torviria_vlinearmenu_corner_radius_leve1_rom13_5
                : R.dimen.torviria_vlinearmenu_corner_radius_leve2_rom13_5);
    }

    public static int getImmersiveCornerRadius(Context context) {
        return VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vlinearmenu_immersive_corner_radius_rom16_0);
    }

    /** Font scale levels the titles follow: tablets allow one more than phones. */
    public static int getDefaultMaxFontLevel(Context context, ResponsiveState responsiveState) {
        return responsiveState != null && responsiveState.deviceType == ResponsiveState.DEVICE_TABLET ? 5 : 4;
    }

    public static int getItemHeight(Context context, ResponsiveState responsiveState, int linearMenuType, boolean land) {
        if (land) {
            return VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vlinearmenu_item_height_land_rom13_5);
        }
        return VResUtils.getDimensionPixelSize(context, linearMenuType == VLinearMenuView.VLINEAR_MENU_TYPE_IMMERSIVE
                ? R.dimen.torviria_vlinearmenu_item_height_immersive_rom16_0 : R.dimen.torviria_vlinearmenu_item_height_rom13_5);
    }

    /** Titles take two lines where the item is tall enough (portrait), one otherwise. */
    public static int getMaxLines(Context context, ResponsiveState responsiveState, int linearMenuType) {
        return responsiveState != null && responsiveState.orientation == Configuration.ORIENTATION_LANDSCAPE ? 1 : 2;
    }

    public static int getItemIconSize(Context context, ResponsiveState responsiveState, int linearMenuType, int shortcut) {
        return VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vlinearmenu_item_icon_size_rom13_5);
    }

    public static int getItemHorizontalPadding(Context context) {
        return VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vlinearmenu_item_padding_horizontal_rom13_5);
    }

    /** Gap between an item's icon and its title (beside it in land style, below it otherwise). */
    public static int getLandItemMargin(Context context, ResponsiveState responsiveState, int linearMenuType) {
        return VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vlinearmenu_item_icon_title_gap_rom13_5);
    }

    /** The icon area keeps the icon's height when the item has no title, so titleless items line up. */
    public static void applyIconStyle(View anchorView, boolean hasTitle, ResponsiveState responsiveState, int linearMenuType, float romVersion) {
        if (anchorView == null) {
            return;
        }
        anchorView.setMinimumHeight(hasTitle ? 0 : getItemIconSize(anchorView.getContext(), responsiveState, linearMenuType, 0));
    }

    public static void applyTitleStyle(TextView titleView, ResponsiveState responsiveState, int linearMenuType, float romVersion) {
        if (titleView == null) {
            return;
        }
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                VResUtils.getDimensionPixelSize(titleView.getContext(), R.dimen.torviria_vlinearmenu_title_text_size_rom13_5));
    }

    /** Width the item's title needs on one line, or the wider limit once it passes the display limit. */
    public static int measureItemTextWidth(VLinearMenuItem item, TextView textView, int maxDisplayWidth, int maxDisplayWidthIfExceed) {
        int width = (int) Math.ceil(measureTextOneLineWidth(textView, item.getTitle()));
        return width > maxDisplayWidth ? Math.min(width, maxDisplayWidthIfExceed) : width;
    }

    public static float measureTextOneLineWidth(TextView textView, CharSequence text) {
        if (textView == null || TextUtils.isEmpty(text)) {
            return 0f;
        }
        return textView.getPaint().measureText(text, 0, text.length());
    }

    /** Light source height and radius (px) of the floating menu's shadow. */
    public static float[] getLightSourceGeometry(float romVersion) {
        return new float[]{600f, 800f};
    }

    /** Ambient and spot shadow alpha of the floating menu. */
    public static float[] getLightSourceAlpha(Context context, float romVersion, int linearMenuType) {
        return new float[]{0.04f, 0.12f};
    }

    public static int getShadowSpotColor(Context context, float romVersion, int linearMenuType) {
        return VResUtils.getColor(context, R.color.torviria_vlinearmenu_shadow_color_rom13_5);
    }

    public static int getShadowElevation(Context context, float romVersion, int linearMenuType) {
        return VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vlinearmenu_elevation_rom13_5);
    }

    /** Fill colour of the menu's background. */
    public static int getSolidColorResId(VLinearMenuView menuView) {
        return R.color.torviria_vlinearmenu_background_color_rom13_5;
    }

    public static int getBackgroundColorResId(VLinearMenuView menuView) {
        return getSolidColorResId(menuView);
    }

    public static int getStrokeColorResId(VLinearMenuView menuView) {
        return R.color.torviria_vlinearmenu_stroke_color_rom13_5;
    }

    public static int getStrokeWidthResId(VLinearMenuView menuView) {
        return R.dimen.torviria_vlinearmenu_stroke_width_rom13_5;
    }
}
