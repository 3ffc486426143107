/*
 * Holds the IDs of boolean resources, type 0x05 in package 0x7F. Resources.getBoolean resolves an
 * ID to the value stored for the device's current configuration. These are static final ints, so
 * their values are copied into every class that reads them when that class is compiled, and
 * changing one means rebuilding those classes too.
 */
package com.android.bbksoundrecorder;

public final class R$bool {

    public static final int abc_action_bar_embed_tabs = 0x7F050000;

    public static final int abc_config_actionMenuItemAllCaps = 0x7F050001;

    public static final int config_materialPreferenceIconSpaceReserved = 0x7F050002;

    public static final int is_isolate_systemRes = 0x7F050003;

    public static final int is_support_globaltheme = 0x7F050004;

    public static final int mtrl_btn_textappearance_all_caps = 0x7F050005;

    public static final int torviria_vcoordinatorlayout_appbarlayout_fitsSystemWindows_rom14_0 = 0x7F050006;

    public static final int torviria_vcoordinatorlayout_fitsSystemWindows_rom14_0 = 0x7F050007;

    public static final int torviria_vtablayout_collapsing_rom15_0 = 0x7F050008;

    public static final int torviria_vtablayout_collapsing_rom16_0 = 0x7F050009;

    public static final int torviria_vtablayout_collapsing_vos5_0 = 0x7F05000A;

    public static final int torviria_vtablayout_collapsing_vos7_0 = 0x7F05000B;

    public static final int torviria_vtablayout_full_width_vos5_0 = 0x7F05000C;

    public static final int torviria_vtablayout_full_width_vos7_0 = 0x7F05000D;

    public static final int torviria_vtoolbar_drawInEdit_rom13_5 = 0x7F05000E;

    /**
     * This is the last entry, index 0x000F, which gives 16 boolean IDs from 0x7F050000 upward.
     */
    public static final int torviria_vtoolbar_isuselandstylewhenorientationland_rom13_5 = 0x7F05000F;

    private R$bool() {}
}
