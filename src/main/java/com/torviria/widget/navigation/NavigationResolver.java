/*
 * Maps ROM version and device kind to resource ids for the bottom navigation bar. Most getters
 * pick between an overseas merge ROM variant, chosen when isAarOverSeasMergeRom is true, and a
 * default variant. The resolve methods replace a value only when it equals the default resource,
 * so explicitly set values pass through. resolveBackgroundColor instead works through an ordered
 * set of cases.
 */
package com.torviria.widget.navigation;

import android.content.Context;

import com.torviria.core.utils.VDeviceUtils;
import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VPixelUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.resmap.ResMapManager;

public class NavigationResolver extends NavigationLayoutUtils {

    /**
     * Compares pixel sizes, not ids: a height equal to the default dimen's size is swapped for the
     * size of the dimen picked by ROM version. On a default ROM the picked dimen is the same one,
     * so the value comes back unchanged. On an overseas merge ROM it becomes the vos5_0 size.
     */
    public static int resolveItemMinHeight(int itemMinHeight, Context context) {
        float romVersion = VRomVersionUtils.getMergedRomVersion(context);
        if (itemMinHeight == context.getResources().getDimensionPixelSize(
                R.dimen.origin_navigation_item_min_height_rom13_5)) {
            itemMinHeight = context.getResources().getDimensionPixelSize(getItemMinHeightRes(romVersion));
        }
        return itemMinHeight;
    }

    /**
     * Only the default active style is replaced. On a pad the replacement is the pad style, which
     * is 0 on an overseas merge ROM; otherwise it is the ROM-chosen active style.
     */
    public static int resolveActiveTextAppearance(int activeTextAppearance, float romVersion) {
        if (activeTextAppearance == R.style.Vigour_TextAppearance_VBottomNavigationView_Active_Rom14_0) {
            activeTextAppearance = resolvePadActiveTextAppearance(romVersion);
        }
        return activeTextAppearance;
    }

    /**
     * Follows the same rule as the active appearance, using the inactive styles.
     */
    public static int resolveInactiveTextAppearance(int inactiveTextAppearance, float romVersion) {
        if (inactiveTextAppearance == R.style.Vigour_TextAppearance_VBottomNavigationView_Inactive_Rom14_0) {
            inactiveTextAppearance = resolvePadInactiveTextAppearance(romVersion);
        }
        return inactiveTextAppearance;
    }

    /**
     * Compares resource ids, not colors; on a default ROM getItemColor returns the same id, so
     * only overseas merge ROMs see a change.
     */
    public static int resolveItemColor(int itemColor, Context context) {
        float romVersion = VRomVersionUtils.getMergedRomVersion(context);
        if (itemColor == R.color.torviria_bottomnavigation_view_item_color_rom13_5) {
            itemColor = getItemColor(romVersion);
        }
        return itemColor;
    }

    /**
     * Cases are checked in order. An overseas merge ROM wins over any custom background. Next, a
     * custom background whose value is not an available resource id is returned as given.
     * Otherwise domestic style 15 with card style gets the card color, and every other case gets
     * the rom13_5 color.
     */
    public static int resolveBackgroundColor(VBottomNavigationView navigationView, int backgroundRect) {
        int identifier;
        if (VDeviceUtils.isAarOverSeasMergeRom(navigationView.getRomversion())) {
            return R.color.torviria_bottomnavigationview_background_color_vos6_0;
        }
        if (navigationView.isCustomBackground() && !VResUtils.isAvailableResId(backgroundRect)) {
            return backgroundRect;
        }
        navigationView.getRomversion();
        if (VRomVersionUtils.isDomesticStyle15(navigationView.getContext())) {
            if (NavigationLayoutUtils.isCardStyleDomestic(navigationView)) {
                identifier = R.color.torviria_bottomnavigationview_background_color_cardstyle_rom15_0;
            } else {
                identifier = R.color.torviria_bottomnavigationview_background_color_rom13_5;
            }
        } else {
            identifier = R.color.torviria_bottomnavigationview_background_color_rom13_5;
        }
        // The chosen id goes through the global theme lookup, which is told to apply the theme
        // only when both applyTheme and autoTheme are set.
        return VGlobalThemeUtils.getGlobalIdentifier(navigationView.getContext(), identifier, navigationView.isApplyTheme() && navigationView.isAutoTheme(), "vigour_bottom_bar_bg_light", "drawable", "vivo");
    }

    public static int resolveBadgeColor(float romVersion) {
        if (VDeviceUtils.isAarOverSeasMergeRom(romVersion)) {
            return R.color.torviria_badgedrawable_colortype_red_vos5_0;
        }
        return R.color.torviria_bottomnavigationview_item_badge_color_rom13;
    }

    public static int getItemMinHeightRes(float romVersion) {
        if (VDeviceUtils.isAarOverSeasMergeRom(romVersion)) {
            return R.dimen.origin_navigation_item_min_height_vos5_0;
        }
        return R.dimen.origin_navigation_item_min_height_rom13_5;
    }

    /**
     * The default returned here is the style that resolveActiveTextAppearance treats as unset, so
     * resolving an already resolved value leaves it unchanged.
     */
    public static int getActiveTextAppearance(float romVersion) {
        if (VDeviceUtils.isAarOverSeasMergeRom(romVersion)) {
            return R.style.Vigour_TextAppearance_VBottomNavigationView_Active_Vos5_0;
        }
        return R.style.Vigour_TextAppearance_VBottomNavigationView_Active_Rom14_0;
    }

    public static int getInactiveTextAppearance(float romVersion) {
        if (VDeviceUtils.isAarOverSeasMergeRom(romVersion)) {
            return R.style.Vigour_TextAppearance_VBottomNavigationView_Inactive_Vos5_0;
        }
        return R.style.Vigour_TextAppearance_VBottomNavigationView_Inactive_Rom14_0;
    }

    public static int getNormalTextColor(float romVersion) {
        if (VDeviceUtils.isAarOverSeasMergeRom(romVersion)) {
            return R.color.torviria_bottomnavigationview_item_normal_text_color_vos5_0;
        }
        return R.color.torviria_bottomnavigationview_item_normal_text_color_rom13;
    }

    public static int getItemColor(float romVersion) {
        if (VDeviceUtils.isAarOverSeasMergeRom(romVersion)) {
            return R.color.torviria_bottomnavigation_view_item_color_vos5_0;
        }
        return R.color.torviria_bottomnavigation_view_item_color_rom13_5;
    }

    public static int getItemMarginTop(float romVersion) {
        if (VDeviceUtils.isAarOverSeasMergeRom(romVersion)) {
            return R.dimen.origin_navigation_item_margin_top_vos5_0;
        }
        return R.dimen.origin_navigation_item_margin_top_rom14;
    }

    public static int resolvePadActiveTextAppearance(float romVersion) {
        if (VDeviceUtils.isPad()) {
            return getPadStyle(romVersion);
        }
        return getActiveTextAppearance(romVersion);
    }

    public static int resolvePadInactiveTextAppearance(float romVersion) {
        if (VDeviceUtils.isPad()) {
            return getPadStyle(romVersion);
        }
        return getInactiveTextAppearance(romVersion);
    }

    public static int getSelectTextColor(float romVersion) {
        if (VDeviceUtils.isAarOverSeasMergeRom(romVersion)) {
            return R.color.torviria_bottomnavigationview_item_select_text_color_vos5_0;
        }
        return R.color.torviria_bottomnavigationview_item_select_text_color_rom13;
    }

    public static int getTextIconMargin(float romVersion) {
        if (VDeviceUtils.isAarOverSeasMergeRom(romVersion)) {
            return R.dimen.origin_navigation_item_text_icon_margin_vos5_0;
        }
        return R.dimen.origin_navigation_item_text_icon_margin_rom13_5;
    }

    public static int getItemLayout(float romVersion) {
        if (VDeviceUtils.isAarOverSeasMergeRom(romVersion)) {
            return R.layout.torviria_vbottomnavigation_item_vos5_0;
        }
        return R.layout.torviria_vbottomnavigation_item_rom13_5;
    }

    /**
     * The resource is read through ResMapManager for the ROM version even when it is discarded.
     * Overseas merge ROMs use it directly; otherwise a pad gets a fixed 14 dp converted to pixels
     * and a phone gets the resource value.
     */
    public static int getItemMarginTopPx(Context context, float romVersion) {
        int marginTopPx = ResMapManager.byRomVer(context).getResources().getDimensionPixelSize(getItemMarginTop(romVersion));
        if (VDeviceUtils.isAarOverSeasMergeRom(romVersion)) {
            return marginTopPx;
        }
        return VDeviceUtils.isPad() ? VPixelUtils.dp2Px(14.0f) : marginTopPx;
    }

    /**
     * Returns the same color id for every ROM version.
     */
    public static int getDividerColor(float romVersion) {
        return R.color.torviria_bottomnavigationview_divider_color_rom13_5;
    }

    /**
     * Only pads depend on the version: below OS 5.0 they get the rom13_5 tablet divider and from
     * OS 5.0 on the rom15_0 one. Phones always get the phone divider.
     */
    public static int getDividerDimen(float romVersion) {
        if (VDeviceUtils.isPad()) {
            return VRomVersionUtils.isRomLessThanOS5_0(romVersion) ? R.dimen.origin_navigation_tablet_divider_rom13_5 : R.dimen.origin_navigation_tablet_divider_rom15_0;
        }
        return R.dimen.origin_navigation_divider_rom13_5;
    }

    /**
     * Returns 0 rather than a style id on an overseas merge ROM, and the pad resolvers pass that 0
     * straight back.
     */
    public static int getPadStyle(float romVersion) {
        if (VDeviceUtils.isAarOverSeasMergeRom(romVersion)) {
            return 0;
        }
        return R.style.Origin_VBottomNavigationView_Pad;
    }
}
