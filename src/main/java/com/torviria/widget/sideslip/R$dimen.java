/*
 * Holds integer IDs of five dimension resources for the side-slip edit mode. Two are final fields
 * assigned in the static block, and three are initialised inline.
 */
package com.torviria.widget.sideslip;

public final class R$dimen {
    public static final int torviria_sideslip_editormode_check_margin_rom14_0;
    public static final int torviria_sideslip_editormode_check_range_rom14_0;
    public static final int torviria_sideslip_editormode_leftpadding_rom13_5 = 2131166817;
    public static final int torviria_sideslip_editormode_rightpadding_rom13_5 = 2131166818;
    public static final int torviria_sideslip_editormode_toppadding_rom13_5 = 2131166819;

    private R$dimen() {
    }

    static {
        torviria_sideslip_editormode_check_margin_rom14_0 = 2131166815;
        torviria_sideslip_editormode_check_range_rom14_0 = 2131166816;
    }
}
