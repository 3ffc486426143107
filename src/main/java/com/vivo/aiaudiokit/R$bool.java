/*
 * Holds integer identifiers for boolean resources, which callers pass to an Android resource
 * lookup to read a true or false setting; the flag values themselves live in the resources, not
 * here. The class has no methods or state, and the private constructor blocks instantiation.
 */
package com.vivo.aiaudiokit;

public final class R$bool {
    public static final int abc_action_bar_embed_tabs = 2131034112;
    public static final int abc_config_actionMenuItemAllCaps = 2131034113;
    public static final int config_materialPreferenceIconSpaceReserved = 2131034114;
    public static final int mtrl_btn_textappearance_all_caps = 2131034117;
    public static final int torviria_vcoordinatorlayout_appbarlayout_fitsSystemWindows_rom14_0 = 2131034118;
    public static final int torviria_vcoordinatorlayout_fitsSystemWindows_rom14_0 = 2131034119;
    /**
     * Four vtablayout_collapsing flags differ only in suffix and are separate identifiers,
     * 2131034120 through 2131034123.
     */
    public static final int torviria_vtablayout_collapsing_rom15_0 = 2131034120;
    public static final int torviria_vtablayout_collapsing_rom16_0 = 2131034121;
    public static final int torviria_vtablayout_collapsing_vos5_0 = 2131034122;
    public static final int torviria_vtablayout_collapsing_vos7_0 = 2131034123;
    public static final int torviria_vtablayout_full_width_vos5_0 = 2131034124;
    public static final int torviria_vtablayout_full_width_vos7_0 = 2131034125;
    public static final int torviria_vtoolbar_drawInEdit_rom13_5 = 2131034126;
    public static final int torviria_vtoolbar_isuselandstylewhenorientationland_rom13_5 = 2131034127;

    private R$bool() {
    }
}
