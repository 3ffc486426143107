package com.torviria.widget.tabs;

/**
 * The dimension resources of a tab item's indicator: its corner radius, the largest radius of
 * its glow (halo) and its height.
 */
final class TabDimenIds {

    private TabDimenIds() {
    }

    static int getIndicatorRadiusId() {
        return R.dimen.torviria_vtablayout_item_indicator_radius_rom16_0;
    }

    static int getShadowRadiusId() {
        return R.dimen.torviria_vtablayout_item_indicator_shadow_radius_rom16_0;
    }

    static int getIndicatorHeightId() {
        return R.dimen.torviria_vtablayout_item_indicator_height_rom16_0;
    }
}
