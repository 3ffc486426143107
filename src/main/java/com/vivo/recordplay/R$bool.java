/*
 * Integer IDs for boolean resources, with type byte 0x05; the true or false value itself is read
 * through the platform's resource lookup, not held in these constants.
 */
package com.vivo.recordplay;

public final class R$bool{
    public static final int abc_action_bar_embed_tabs = 0x7f050000;
    public static final int abc_config_actionMenuItemAllCaps = 0x7f050001;
    public static final int config_materialPreferenceIconSpaceReserved = 0x7f050002;
    public static final int mtrl_btn_textappearance_all_caps = 0x7f050005;
    /**
     * The entry index jumps from 0x05 to 0x08 here, then runs through 0x0d without a gap.
     */
    public static final int torviria_vtablayout_collapsing_rom15_0 = 0x7f050008;
    public static final int torviria_vtablayout_collapsing_rom16_0 = 0x7f050009;
    public static final int torviria_vtablayout_collapsing_vos5_0 = 0x7f05000a;
    public static final int torviria_vtablayout_collapsing_vos7_0 = 0x7f05000b;
    public static final int torviria_vtablayout_full_width_vos5_0 = 0x7f05000c;
    public static final int torviria_vtablayout_full_width_vos7_0 = 0x7f05000d;

    private R$bool() {}
}
