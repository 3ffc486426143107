/*
 * Picks horizontal margins for the navigation bar on large screens from a ResponsiveState. One
 * path chooses a dimension resource id by ROM version, device type and window shape; the other
 * computes a pixel margin from the grid layout code. For grid layouts 4 and 8, getTabletMarginPx
 * first writes a dp margin from getTabletMarginDp back into the state's GridSpec and then converts
 * it. Because of that write, any code that reads the same GridSpec afterwards sees the new margin.
 * A separate check tells whether a bar is card-styled, unthemed and in the domestic 15 style.
 */
package com.torviria.widget.navigation;

import android.content.Context;

import com.torviria.core.utils.VPixelUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.widget.responsive.GridSpec;
import com.torviria.widget.responsive.ResponsiveState;
import com.torviria.widget.responsive.ResponsiveUtils;

public class NavigationLayoutUtils {
    /**
     * Returns a margin in dp: 30 for device type 2 and 24 for every other type, with 2 dp added
     * when overseas (32 or 26).
     */
    private static int getTabletMarginDp(ResponsiveState responsiveState) {
        boolean isFoldableDevice = (responsiveState.deviceType == 2);
        boolean isOversea = VReflectionUtils.isOverSeas();
        if (isFoldableDevice) {
            return isOversea ? 32 : 30;
        } else {
            return isOversea ? 26 : 24;
        }
    }

    /**
     * 是否为卡片风格、未应用主题且为国内15风格
     * @param view
     * @return
     */
    public static boolean isCardStyleDomestic(VBottomNavigationView view) {
        // A null view, a non-card view or a themed view gives false before the ROM style is
        // queried.
        if (view != null && view.isCardStyle() && !view.isApplyTheme()) {
            return VRomVersionUtils.isDomesticStyle15(view.getContext());
        } else {
            return false;
        }
    }

    public static int getTabletMarginStartEndRes(float rom, ResponsiveState responsiveState) {
        // Starts from the ROM 12 resource; only device type 2 at ROM 13.0 or above replaces it, so
        // for example rom 12.5 always keeps this value.
        int marginStartEndRes = R.dimen.origin_navigation_padtablet_margingstart_end_rom12_0;
        if (responsiveState.deviceType == 2) {
            if (rom >= 13.0) {
                // Config type 1 or window type 256 takes the ROM 13 resource even when the window
                // type is 16.
                if ((ResponsiveUtils.getConfigType(responsiveState.windowConfig) == 1) || (responsiveState.windowType == 256)) {
                    marginStartEndRes = R.dimen.origin_navigation_padtablet_margingstart_end_rom13_0;
                } else {
                    // Example: rom 13.0, device type 2, config type not 1, window type 16 gives
                    // the landscape ROM 13 resource; any other window type gives the plain ROM 13
                    // one.
                    if (responsiveState.windowType == 16) {
                        marginStartEndRes = R.dimen.origin_navigation_padtablet_margingstart_end_land_rom13_0;
                    } else {
                        marginStartEndRes = R.dimen.origin_navigation_padtablet_margingstart_end_rom13_0;
                    }
                }
            }
        }
        return marginStartEndRes;
    }

    public static int getTabletMarginPx(Context context, ResponsiveState responsiveState) {
        // Layout codes other than 2, 4 and 8 fall through and return 0.
        int margin = 0;
        GridSpec gridSpec = responsiveState.getGridSpec();
        if (gridSpec.getLayout() == 2) {
            margin = 0;
        } else if (gridSpec.getLayout() == 4) {
            // setMargins changes the GridSpec held by responsiveState, so the dp value read back
            // on the next line is the one just set.
            gridSpec.setMargins(getTabletMarginDp(responsiveState));
            margin = VPixelUtils.dp2Px(context, gridSpec.getMargins());
        } else if (gridSpec.getLayout() == 8) {
            boolean isLandscape = (responsiveState.windowType == 16);
            // Device types 1 and 4 use the dp margin only in landscape (window type 16); every
            // other case takes the wider branch below.
            if ((responsiveState.deviceType == 1 || responsiveState.deviceType == 4) && isLandscape) {
                gridSpec.setMargins(getTabletMarginDp(responsiveState));
                margin = VPixelUtils.dp2Px(context, gridSpec.getMargins());
            } else {
                // Outer margin plus one column plus one gutter: with margins 24 dp and space 16 dp
                // at density 2, this gives 48 + itemWidth + 32 px. The column width is added as
                // calculateItemWidth returns it, with no dp conversion.
                margin = VPixelUtils.dp2Px(context,gridSpec.getMargins()) + gridSpec.calculateItemWidth(gridSpec.getWindowWidth()) + VPixelUtils.dp2Px(context,gridSpec.getSpace());
            }
        }
        return margin;
    }
}
